/*
 * Wires the views of ReviseMNutritionSettingActivity for ButterKnife. bind looks up each view by
 * id in the source and casts it into the matching target field. For nine of the eleven views it
 * also attaches a click listener that forwards to target.click. unbind nulls the same eleven
 * fields. bind must run before any of these fields are read. Every lookup is required, so a layout
 * lacking one of these ids fails inside bind rather than later with a null field.
 */
package com.oblenix.app.activity.revise.teacher;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseMNutritionSettingActivity$$ViewBinder<T extends ReviseMNutritionSettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each block reassigns it before casting and
        // attaching a listener, so the blocks do not depend on one another's order.
        View view;
        // The description string only feeds the error message raised when the id is absent; it
        // names both the field and the click method this view serves.
        view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
        target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
        ((View) view).setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    // Every listener routes to the single click method, which tells the views
                    // apart by getId, so a newly clickable view also needs a case there.
                    target.click(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.right, "field 'mRight' and method 'click'");
        target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
        ((View) view).setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.click(p0);
                }
            });
        // mTitle and contentLayout get no listener: the title is only written to, and
        // contentLayout is only shown or hidden by the activity.
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.contentLayout, "field 'contentLayout'");
        target.contentLayout = finder.castView(view, R.id.contentLayout, "field 'contentLayout'");
        view = finder.findRequiredView(source, R.id.stateLayout, "field 'stateLayout' and method 'click'");
        target.stateLayout = finder.castView(view, R.id.stateLayout, "field 'stateLayout'");
        ((View) view).setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.click(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.stateToggle, "field 'stateToggle' and method 'click'");
        target.stateToggle = finder.castView(view, R.id.stateToggle, "field 'stateToggle'");
        ((View) view).setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.click(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.curDayLayout, "field 'curDayLayout' and method 'click'");
        target.curDayLayout = finder.castView(view, R.id.curDayLayout, "field 'curDayLayout'");
        ((View) view).setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.click(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.curDayRadio, "field 'curDayRadio' and method 'click'");
        target.curDayRadio = finder.castView(view, R.id.curDayRadio, "field 'curDayRadio'");
        ((View) view).setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.click(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.dayBeforeLayout, "field 'dayBeforeLayout' and method 'click'");
        target.dayBeforeLayout = finder.castView(view, R.id.dayBeforeLayout, "field 'dayBeforeLayout'");
        ((View) view).setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.click(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.dayBeforeRadio, "field 'dayBeforeRadio' and method 'click'");
        target.dayBeforeRadio = finder.castView(view, R.id.dayBeforeRadio, "field 'dayBeforeRadio'");
        ((View) view).setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.click(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.time, "field 'time' and method 'click'");
        target.time = finder.castView(view, R.id.time, "field 'time'");
        ((View) view).setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.click(p0);
                }
            });
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the set that bind filled, so a field added to bind must be nulled here
        // too; the activity's fetch callback checks time for null to notice that this has
        // happened.
        target.mLeft = null;
        target.mRight = null;
        target.mTitle = null;
        target.contentLayout = null;
        target.stateLayout = null;
        target.stateToggle = null;
        target.curDayLayout = null;
        target.curDayRadio = null;
        target.dayBeforeLayout = null;
        target.dayBeforeRadio = null;
        target.time = null;
    }
}
