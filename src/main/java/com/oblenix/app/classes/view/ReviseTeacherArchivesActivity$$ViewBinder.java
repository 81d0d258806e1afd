/*
 * Connects the roster activity's fields to its layout views and clears those links again. bind
 * looks up each of seven views by id in the given source, casts it to the field's type and stores
 * it on the target. The back button and the manage button also get a click listener that forwards
 * to the target's onViewClicked. unbind clears the same seven fields.
 */
package com.oblenix.app.classes.view;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseTeacherArchivesActivity$$ViewBinder<T extends ReviseTeacherArchivesActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error that names the field when the id is absent, so
        // every id used here must exist in the layout passed to bind.
        view = finder.findRequiredView(source, R.id.left, "field 'left' and method 'onViewClicked'");
        target.left = finder.castView(view, R.id.left, "field 'left'");
        // The debouncing listener drops a click that comes right after one it just handled, so a
        // quick double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.right, "field 'right'");
        target.right = finder.castView(view, R.id.right, "field 'right'");
        view = finder.findRequiredView(source, R.id.itemList, "field 'itemList'");
        target.itemList = finder.castView(view, R.id.itemList, "field 'itemList'");
        view = finder.findRequiredView(source, R.id.classNameAndNum, "field 'classNameAndNum'");
        target.classNameAndNum = finder.castView(view, R.id.classNameAndNum, "field 'classNameAndNum'");
        view = finder.findRequiredView(source, R.id.rosterGridView, "field 'rosterGridView'");
        target.rosterGridView = finder.castView(view, R.id.rosterGridView, "field 'rosterGridView'");
        view = finder.findRequiredView(source, R.id.guanli_btn, "field 'guanliBtn' and method 'onViewClicked'");
        target.guanliBtn = finder.castView(view, R.id.guanli_btn, "field 'guanliBtn'");
        // This second listener goes to the same onViewClicked, which tells the two buttons apart
        // by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Nulls each field that bind assigned; the activity reaches this through ButterKnife.unbind in
     * onDestroy.
     */
    @Override
    public void unbind(T target) {
        target.left = null;
        target.title = null;
        target.right = null;
        target.itemList = null;
        target.classNameAndNum = null;
        target.rosterGridView = null;
        target.guanliBtn = null;
    }
}
