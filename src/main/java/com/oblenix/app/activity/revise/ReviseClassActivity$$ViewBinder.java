/*
 * Connects the views inside a ReviseClassActivity header to that activity's fields by resource id,
 * and sends clicks on the eight card slots to its click method. bind runs once for each
 * ButterKnife.bind call. Its source argument is the view that is searched, which here is the
 * header inflated in initView. unbind clears the same fields.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseClassActivity$$ViewBinder<T extends com.oblenix.app.activity.revise.ReviseClassActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is missing from source, and names the field in its message,
   * so every view listed here must exist in the header layout. castView casts each view to the
   * declared type of its field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.changePic, "field 'changepic'");
    target.changepic = finder.castView(view, R.id.changePic, "field 'changepic'");
    view = finder.findRequiredView(source, R.id.className, "field 'className'");
    target.className = finder.castView(view, R.id.className, "field 'className'");
    view = finder.findRequiredView(source, R.id.facePic, "field 'facePic'");
    target.facePic = finder.castView(view, R.id.facePic, "field 'facePic'");
    view = finder.findRequiredView(source, R.id.itemLayout, "field 'itemLayout'");
    target.itemLayout = finder.castView(view, R.id.itemLayout, "field 'itemLayout'");
    view = finder.findRequiredView(source, R.id.topLayout, "field 'topLayout'");
    target.topLayout = finder.castView(view, R.id.topLayout, "field 'topLayout'");
    view = finder.findRequiredView(source, R.id.belowLayout, "field 'belowLayout'");
    target.belowLayout = finder.castView(view, R.id.belowLayout, "field 'belowLayout'");
    // Each card slot gets its own debouncing listener that passes the clicked view to
    // target.click, which picks a screen from the card's label. Repeat taps that arrive before the
    // listener re-enables are dropped, so a quick double tap does not open two screens.
    view = finder.findRequiredView(source, R.id.layout1, "field 'layout1' and method 'click'");
    target.layout1 = finder.castView(view, R.id.layout1, "field 'layout1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.layout2, "field 'layout2' and method 'click'");
    target.layout2 = finder.castView(view, R.id.layout2, "field 'layout2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.layout3, "field 'layout3' and method 'click'");
    target.layout3 = finder.castView(view, R.id.layout3, "field 'layout3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.layout4, "field 'layout4' and method 'click'");
    target.layout4 = finder.castView(view, R.id.layout4, "field 'layout4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.layout5, "field 'layout5' and method 'click'");
    target.layout5 = finder.castView(view, R.id.layout5, "field 'layout5'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.layout6, "field 'layout6' and method 'click'");
    target.layout6 = finder.castView(view, R.id.layout6, "field 'layout6'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.layout7, "field 'layout7' and method 'click'");
    target.layout7 = finder.castView(view, R.id.layout7, "field 'layout7'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.layout8, "field 'layout8' and method 'click'");
    target.layout8 = finder.castView(view, R.id.layout8, "field 'layout8'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0
        );
      }
    });
    // mDefaultImage is bound only as a field and gets no listener.
    view = finder.findRequiredView(source, R.id.defaultImage, "field 'mDefaultImage'");
    target.mDefaultImage = finder.castView(view, R.id.defaultImage, "field 'mDefaultImage'");
  }

  /**
   * Sets every field assigned in bind back to null so the activity no longer holds the header
   * views. Any code that reads these fields after ButterKnife.unbind, such as a late network
   * callback, must check them for null.
   */
  @Override public void unbind(T target) {
    target.changepic = null;
    target.className = null;
    target.facePic = null;
    target.itemLayout = null;
    target.topLayout = null;
    target.belowLayout = null;
    target.layout1 = null;
    target.layout2 = null;
    target.layout3 = null;
    target.layout4 = null;
    target.layout5 = null;
    target.layout6 = null;
    target.layout7 = null;
    target.layout8 = null;
    target.mDefaultImage = null;
  }
}
