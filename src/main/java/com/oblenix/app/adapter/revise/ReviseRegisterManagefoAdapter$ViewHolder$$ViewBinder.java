/*
 * Wires a holder's nine view fields to the views with matching ids inside a row, and clears them
 * again. bind looks up each id with findRequiredView and then casts the view to the field's widget
 * type, passing a field description that the finder uses in its error if the view is missing or of
 * the wrong type. unbind sets every field back to null so the holder stops referencing the row's
 * views.
 */
package com.oblenix.app.adapter.revise;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

public class ReviseRegisterManagefoAdapter$ViewHolder$$ViewBinder<T extends ReviseRegisterManagefoAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The one local view is reused for each lookup, and each pair finds the view by id and
        // then casts it, so an id and its field must name the same widget type.
        View view = (View) finder.findRequiredView(source, R.id.add, "field 'add'");
        target.add = (Button) finder.castView(view, R.id.add, "field 'add'");
        view = (View) finder.findRequiredView(source, R.id.cardNullLayout, "field 'cardNullLayout'");
        target.cardNullLayout = (LinearLayout) finder.castView(view, R.id.cardNullLayout, "field 'cardNullLayout'");
        view = (View) finder.findRequiredView(source, R.id.state_tv, "field 'state'");
        target.state = (TextView) finder.castView(view, R.id.state_tv, "field 'state'");
        view = (View) finder.findRequiredView(source, R.id.time_tv, "field 'time'");
        target.time = (TextView) finder.castView(view, R.id.time_tv, "field 'time'");
        view = (View) finder.findRequiredView(source, R.id.name_tv, "field 'name'");
        target.name = (TextView) finder.castView(view, R.id.name_tv, "field 'name'");
        view = (View) finder.findRequiredView(source, R.id.phone_tv, "field 'phone'");
        target.phone = (TextView) finder.castView(view, R.id.phone_tv, "field 'phone'");
        view = (View) finder.findRequiredView(source, R.id.intent, "field 'intent'");
        target.intent = (TextView) finder.castView(view, R.id.intent, "field 'intent'");
        view = (View) finder.findRequiredView(source, R.id.cardLayout, "field 'cardLayout'");
        target.cardLayout = (LinearLayout) finder.castView(view, R.id.cardLayout, "field 'cardLayout'");
        view = (View) finder.findRequiredView(source, R.id.intentLayout, "field 'intentLayout'");
        target.intentLayout = (LinearLayout) finder.castView(view, R.id.intentLayout, "field 'intentLayout'");
    }

    @Override
    public void unbind(T target) {
        // Nulls exactly the set of fields that bind fills, so a field added to bind needs a
        // matching line here.
        target.add = null;
        target.cardNullLayout = null;
        target.state = null;
        target.time = null;
        target.name = null;
        target.phone = null;
        target.intent = null;
        target.cardLayout = null;
        target.intentLayout = null;
    }
}
