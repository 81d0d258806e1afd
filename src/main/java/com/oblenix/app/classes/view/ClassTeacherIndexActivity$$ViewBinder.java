/*
 * Binds each view field of the class-teacher activity to its view in the layout, and clears those
 * fields again. bind walks a fixed list of ids. For each id it looks up the required view in the
 * source, casts it to the field's declared type and stores it on the target. The quoted field name
 * labels any failure. unbind sets the same fields to null, so the activity no longer holds views
 * after teardown. ButterKnife.bind(this) in the activity's onCreate drives bind, and
 * ButterKnife.unbind in its onDestroy drives unbind.
 */
package com.oblenix.app.classes.view;

import android.view.View;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

/**
 * The bound on T lets this binder fill the activity or any subclass of it. The target's fields are
 * written directly, so they must not be private.
 */
public class ClassTeacherIndexActivity$$ViewBinder<T extends com.oblenix.app.classes.view.ClassTeacherIndexActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Here source is the activity itself. findRequiredView fails at bind time, rather than returning
   * null, when an id is missing from the inflated layout. The message string names the field that
   * could not be bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair reuses the local view and then casts it. castView takes the wanted type from the
    // field being assigned, so a type mismatch between the layout and the field declaration
    // surfaces here.
    view = finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.titleBar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.titleLayout, "field 'mTitleLayout'");
    target.mTitleLayout = finder.castView(view, R.id.titleLayout, "field 'mTitleLayout'");
    view = finder.findRequiredView(source, R.id.titleImage, "field 'mTitleImage'");
    target.mTitleImage = finder.castView(view, R.id.titleImage, "field 'mTitleImage'");
    view = finder.findRequiredView(source, R.id.changePic, "field 'changePic'");
    target.changePic = finder.castView(view, R.id.changePic, "field 'changePic'");
    view = finder.findRequiredView(source, R.id.className, "field 'className'");
    target.className = finder.castView(view, R.id.className, "field 'className'");
    view = finder.findRequiredView(source, R.id.facePic, "field 'facePic'");
    target.facePic = finder.castView(view, R.id.facePic, "field 'facePic'");
    view = finder.findRequiredView(source, R.id.konwLayout, "field 'konwLayout'");
    target.konwLayout = finder.castView(view, R.id.konwLayout, "field 'konwLayout'");
    view = finder.findRequiredView(source, R.id.konw, "field 'konw'");
    target.konw = finder.castView(view, R.id.konw, "field 'konw'");
    view = finder.findRequiredView(source, R.id.classAlbum, "field 'classAlbum'");
    target.classAlbum = finder.castView(view, R.id.classAlbum, "field 'classAlbum'");
    view = finder.findRequiredView(source, R.id.schoolDynamic, "field 'schoolDynamic'");
    target.schoolDynamic = finder.castView(view, R.id.schoolDynamic, "field 'schoolDynamic'");
    view = finder.findRequiredView(source, R.id.birthdays, "field 'birthdays'");
    target.birthdays = finder.castView(view, R.id.birthdays, "field 'birthdays'");
    view = finder.findRequiredView(source, R.id.classSetting, "field 'classSetting'");
    target.classSetting = finder.castView(view, R.id.classSetting, "field 'classSetting'");
    view = finder.findRequiredView(source, R.id.messageMonitor, "field 'messageMonitor'");
    target.messageMonitor = finder.castView(view, R.id.messageMonitor, "field 'messageMonitor'");
    view = finder.findRequiredView(source, R.id.homeGuide, "field 'homeGuide'");
    target.homeGuide = finder.castView(view, R.id.homeGuide, "field 'homeGuide'");
    view = finder.findRequiredView(source, R.id.teachPlan, "field 'teachPlan'");
    target.teachPlan = finder.castView(view, R.id.teachPlan, "field 'teachPlan'");
    view = finder.findRequiredView(source, R.id.childManage, "field 'childManage'");
    target.childManage = finder.castView(view, R.id.childManage, "field 'childManage'");
    view = finder.findRequiredView(source, R.id.cardRecord, "field 'cardRecord'");
    target.cardRecord = finder.castView(view, R.id.cardRecord, "field 'cardRecord'");
    view = finder.findRequiredView(source, R.id.nutritionalDiet, "field 'nutritionalDiet'");
    target.nutritionalDiet = finder.castView(view, R.id.nutritionalDiet, "field 'nutritionalDiet'");
    view = finder.findRequiredView(source, R.id.task, "field 'task'");
    target.task = finder.castView(view, R.id.task, "field 'task'");
    view = finder.findRequiredView(source, R.id.waitUploadLayout, "field 'waitUploadLayout'");
    target.waitUploadLayout = finder.castView(view, R.id.waitUploadLayout, "field 'waitUploadLayout'");
    view = finder.findRequiredView(source, R.id.waitUploadNum, "field 'waitUploadNum'");
    target.waitUploadNum = finder.castView(view, R.id.waitUploadNum, "field 'waitUploadNum'");
    view = finder.findRequiredView(source, R.id.noClass, "field 'noClass'");
    target.noClass = finder.castView(view, R.id.noClass, "field 'noClass'");
    view = finder.findRequiredView(source, R.id.retry, "field 'retry'");
    target.retry = finder.castView(view, R.id.retry, "field 'retry'");
    view = finder.findRequiredView(source, R.id.contentLayout, "field 'contentLayout'");
    target.contentLayout = finder.castView(view, R.id.contentLayout, "field 'contentLayout'");
    // The ids gridView and gridLayout feed the fields mGridView and mGridLayout. The error labels
    // use the field names, not the id names.
    view = finder.findRequiredView(source, R.id.gridView, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.gridView, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.gridLayout, "field 'mGridLayout'");
    target.mGridLayout = finder.castView(view, R.id.gridLayout, "field 'mGridLayout'");
  }

  /**
   * Nulls every field that bind assigned, in the same order. A new binding added to bind needs a
   * matching line here, or that view stays referenced after unbind.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.mTitleLayout = null;
    target.mTitleImage = null;
    target.changePic = null;
    target.className = null;
    target.facePic = null;
    target.konwLayout = null;
    target.konw = null;
    target.classAlbum = null;
    target.schoolDynamic = null;
    target.birthdays = null;
    target.classSetting = null;
    target.messageMonitor = null;
    target.homeGuide = null;
    target.teachPlan = null;
    target.childManage = null;
    target.cardRecord = null;
    target.nutritionalDiet = null;
    target.task = null;
    target.waitUploadLayout = null;
    target.waitUploadNum = null;
    target.noClass = null;
    target.retry = null;
    target.contentLayout = null;
    target.mGridView = null;
    target.mGridLayout = null;
  }
}
