/*
 * Connects ReviseManagerActivity's fields to the views in its layout, wires their clicks, and
 * later releases those references. bind looks up each id in the source, casts the view to the
 * field's type and stores it on the target. Sixteen of the LinearLayouts also get a debounced
 * listener that forwards the tapped view to target.click, while the two ImageViews get no
 * listener. unbind, called from the activity's onDestroy, sets every field assigned in bind back
 * to null.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

/**
 * The activity's bound fields have no access modifier, so this class can assign them directly only
 * because it is in the same package; making them private would stop this code from compiling.
 */
public class ReviseManagerActivity$$ViewBinder<T extends ReviseManagerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * target is final because each anonymous listener below captures it. The single local view is
   * reassigned for each id, so each block must finish its cast and listener before the next lookup
   * replaces it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the layout has no view with this id. The description
    // string goes into that error message, which is why it names both the field and the click
    // method.
    view = finder.findRequiredView(source, R.id.functionManager, "field 'functionManager' and method 'click'");
    // castView converts to the field's declared type, here LinearLayout, so a layout that uses a
    // different widget for this id fails during bind rather than at first use.
    target.functionManager = finder.castView(view, R.id.functionManager, "field 'functionManager'");
    // DebouncingOnClickListener drops further clicks on any debounced view until the main thread
    // runs a posted re-enable. A quick double tap therefore opens only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Every listener passes the clicked view to the same click method, which tells the tiles
        // apart by view.getId().
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nutrition, "field 'nutrition' and method 'click'");
    target.nutrition = finder.castView(view, R.id.nutrition, "field 'nutrition'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.schoolDynamic, "field 'schoolDynamic' and method 'click'");
    target.schoolDynamic = finder.castView(view, R.id.schoolDynamic, "field 'schoolDynamic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.album, "field 'album' and method 'click'");
    target.album = finder.castView(view, R.id.album, "field 'album'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.terminalManager, "field 'terminalManager' and method 'click'");
    target.terminalManager = finder.castView(view, R.id.terminalManager, "field 'terminalManager'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.classDynamic, "field 'classDynamic' and method 'click'");
    target.classDynamic = finder.castView(view, R.id.classDynamic, "field 'classDynamic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.childArchives, "field 'childArchives' and method 'click'");
    target.childArchives = finder.castView(view, R.id.childArchives, "field 'childArchives'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.teacherArchives, "field 'teacherArchives' and method 'click'");
    target.teacherArchives = finder.castView(view, R.id.teacherArchives, "field 'teacherArchives'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.childCare, "field 'childCare' and method 'click'");
    target.childCare = finder.castView(view, R.id.childCare, "field 'childCare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.teacherCard, "field 'teacherCard' and method 'click'");
    target.teacherCard = finder.castView(view, R.id.teacherCard, "field 'teacherCard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.moneyManager, "field 'moneyManager' and method 'click'");
    target.moneyManager = finder.castView(view, R.id.moneyManager, "field 'moneyManager'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.noticeSetting, "field 'noticeSetting' and method 'click'");
    target.noticeSetting = finder.castView(view, R.id.noticeSetting, "field 'noticeSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.contentCheck, "field 'contentCheck' and method 'click'");
    target.contentCheck = finder.castView(view, R.id.contentCheck, "field 'contentCheck'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.birdayNotice, "field 'birdayNotice' and method 'click'");
    target.birdayNotice = finder.castView(view, R.id.birdayNotice, "field 'birdayNotice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.changjingxiu, "field 'changjingxiu' and method 'click'");
    target.changjingxiu = finder.castView(view, R.id.changjingxiu, "field 'changjingxiu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The id is recruit but the field is mRecruit, and the error text uses the field name.
    view = finder.findRequiredView(source, R.id.recruit, "field 'mRecruit' and method 'click'");
    target.mRecruit = finder.castView(view, R.id.recruit, "field 'mRecruit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Both ImageViews are only assigned, with no listener, matching their absence from the
    // activity's @OnClick id list.
    view = finder.findRequiredView(source, R.id.imageView5, "field 'mImageView5'");
    target.mImageView5 = finder.castView(view, R.id.imageView5, "field 'mImageView5'");
    view = finder.findRequiredView(source, R.id.imageView6, "field 'mImageView6'");
    target.mImageView6 = finder.castView(view, R.id.imageView6, "field 'mImageView6'");
  }

  /**
   * After this runs, every bound field is null. Code that can run after onDestroy, such as a
   * network callback, must null-check these fields, as getFunSetting does for terminalManager.
   */
  @Override public void unbind(T target) {
    target.functionManager = null;
    target.nutrition = null;
    target.schoolDynamic = null;
    target.album = null;
    target.terminalManager = null;
    target.classDynamic = null;
    target.childArchives = null;
    target.teacherArchives = null;
    target.childCare = null;
    target.teacherCard = null;
    target.moneyManager = null;
    target.noticeSetting = null;
    target.contentCheck = null;
    target.birdayNotice = null;
    target.changjingxiu = null;
    target.mRecruit = null;
    target.mImageView5 = null;
    target.mImageView6 = null;
  }
}
