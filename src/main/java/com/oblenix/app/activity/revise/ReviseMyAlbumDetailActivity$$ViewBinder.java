/*
 * Copies four views from the album detail header into the activity's fields and clears those
 * fields again on unbind.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

public class ReviseMyAlbumDetailActivity$$ViewBinder<T extends ReviseMyAlbumDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each view is a required lookup, so the source view must contain all four ids. castView then
     * assigns each view to the field of matching type.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.likeLauout, "field 'likeLauout'");
        target.likeLauout = finder.castView(view, R.id.likeLauout, "field 'likeLauout'");
        view = finder.findRequiredView(source, R.id.commentLayout, "field 'commentLayout'");
        target.commentLayout = finder.castView(view, R.id.commentLayout, "field 'commentLayout'");
        view = finder.findRequiredView(source, R.id.likeNum, "field 'likeNum'");
        target.likeNum = finder.castView(view, R.id.likeNum, "field 'likeNum'");
        view = finder.findRequiredView(source, R.id.commentNum, "field 'commentNum'");
        target.commentNum = finder.castView(view, R.id.commentNum, "field 'commentNum'");
    }

    @Override
    public void unbind(T target) {
        // Nulling these fields lets the activity's late callbacks detect an unbound header through
        // their null checks.
        target.likeLauout = null;
        target.commentLayout = null;
        target.likeNum = null;
        target.commentNum = null;
    }
}
