/*
 * Attaches the views of the note detail screen to the fields of a CommunityNoteDetailActivity and
 * clears them again. bind looks up each view by id in source and casts it into the matching field;
 * ButterKnife's finder throws with the quoted description if a view is absent or of the wrong
 * type. For left, right, backTop and btn_send it also installs a click listener that forwards to
 * the target's onViewClicked. unbind nulls the same eleven fields.
 */
package com.oblenix.app.activity.revise.community;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.DynamicListView;

public class CommunityNoteDetailActivity$$ViewBinder<T extends CommunityNoteDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, so each field must be assigned from it before the
        // next lookup overwrites it.
        View view;
        view = (View) finder.findRequiredView(source, R.id.left, "field 'left' and method 'onViewClicked'");
        target.left = (Button) finder.castView(view, R.id.left, "field 'left'");
        // DebouncingOnClickListener ignores clicks that follow too closely on one already
        // delivered, so a quick double tap reaches onViewClicked once. All four buttons share that
        // method, which tells them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
        view = (View) finder.findRequiredView(source, R.id.waitUploadNum, "field 'waitUploadNum'");
        target.waitUploadNum = (TextView) finder.castView(view, R.id.waitUploadNum, "field 'waitUploadNum'");
        view = (View) finder.findRequiredView(source, R.id.waitUploadLayout, "field 'waitUploadLayout'");
        target.waitUploadLayout = (LinearLayout) finder.castView(view, R.id.waitUploadLayout, "field 'waitUploadLayout'");
        view = (View) finder.findRequiredView(source, R.id.right, "field 'right' and method 'onViewClicked'");
        target.right = (Button) finder.castView(view, R.id.right, "field 'right'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = (DynamicListView) finder.castView(view, R.id.listView, "field 'listView'");
        view = (View) finder.findRequiredView(source, R.id.backTop, "field 'backTop' and method 'onViewClicked'");
        target.backTop = (Button) finder.castView(view, R.id.backTop, "field 'backTop'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.contentET, "field 'contentET'");
        target.contentET = (EditText) finder.castView(view, R.id.contentET, "field 'contentET'");
        // The layout id is btn_send while the field is btnSend. The description string names the
        // field, so a failed lookup points at the right member.
        view = (View) finder.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onViewClicked'");
        target.btnSend = (Button) finder.castView(view, R.id.btn_send, "field 'btnSend'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tip, "field 'tip'");
        target.tip = (TextView) finder.castView(view, R.id.tip, "field 'tip'");
        view = (View) finder.findRequiredView(source, R.id.sendLayout, "field 'sendLayout'");
        target.sendLayout = (LinearLayout) finder.castView(view, R.id.sendLayout, "field 'sendLayout'");
    }

    /**
     * Only the fields are cleared here. The click listeners set in bind stay on the views and
     * still hold target until those views are released.
     */
    @Override
    public void unbind(T target) {
        target.left = null;
        target.title = null;
        target.waitUploadNum = null;
        target.waitUploadLayout = null;
        target.right = null;
        target.listView = null;
        target.backTop = null;
        target.contentET = null;
        target.btnSend = null;
        target.tip = null;
        target.sendLayout = null;
    }
}
