/*
 * Connects ReviseSAddOrderActivity to its layout. bind looks up each of the 29 views by id in
 * source, casts it to the type of the matching target field and stores it. It also attaches a
 * click listener to six of those views, and each listener forwards to target.click. unbind later
 * sets every one of those fields back to null. The activity's network callbacks check mTitle or
 * mLeft for null to tell whether unbind has already run.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

/**
 * Typed on the activity class so bind and unbind can assign its package-visible view fields and
 * call its click method directly.
 */
public class ReviseSAddOrderActivity$$ViewBinder<T extends com.oblenix.app.activity.revise.ReviseSAddOrderActivity> implements ViewBinder<T> {
  /**
   * findRequiredView fails with an error when the id is not found in source, and the string
   * argument names the field in that error. A layout lacking any of these ids therefore stops
   * binding at that view.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The left button needs both a field and a listener, so the looked-up view is reused for
    // setOnClickListener. The debouncing listener drops a repeated click until it re-enables
    // itself on the main thread, so a quick double tap reaches click once.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Views bound only as fields get no listener; mRight is still required because initView clears
    // and hides it.
    view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.contentLayout, "field 'contentLayout'");
    target.contentLayout = finder.castView(view, R.id.contentLayout, "field 'contentLayout'");
    // receiverLayout, couponLayout, the two discount rows and submit all route to the same click
    // method, which switches on the view id, so the listeners carry no per-view logic.
    view = finder.findRequiredView(source, R.id.receiverLayout, "field 'receiverLayout' and method 'click'");
    target.receiverLayout = finder.castView(view, R.id.receiverLayout, "field 'receiverLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.aName, "field 'aName'");
    target.aName = finder.castView(view, R.id.aName, "field 'aName'");
    view = finder.findRequiredView(source, R.id.aPhone, "field 'aPhone'");
    target.aPhone = finder.castView(view, R.id.aPhone, "field 'aPhone'");
    view = finder.findRequiredView(source, R.id.aDefault, "field 'aDefault'");
    target.aDefault = finder.castView(view, R.id.aDefault, "field 'aDefault'");
    view = finder.findRequiredView(source, R.id.aAddress, "field 'aAddress'");
    target.aAddress = finder.castView(view, R.id.aAddress, "field 'aAddress'");
    view = finder.findRequiredView(source, R.id.addAddress, "field 'addAddress'");
    target.addAddress = finder.castView(view, R.id.addAddress, "field 'addAddress'");
    view = finder.findRequiredView(source, R.id.addressLayout, "field 'addressLayout'");
    target.addressLayout = finder.castView(view, R.id.addressLayout, "field 'addressLayout'");
    view = finder.findRequiredView(source, R.id.goodLayout, "field 'goodLayout'");
    target.goodLayout = finder.castView(view, R.id.goodLayout, "field 'goodLayout'");
    view = finder.findRequiredView(source, R.id.totalPrice, "field 'totalPrice'");
    target.totalPrice = finder.castView(view, R.id.totalPrice, "field 'totalPrice'");
    view = finder.findRequiredView(source, R.id.eventLayout, "field 'eventLayout'");
    target.eventLayout = finder.castView(view, R.id.eventLayout, "field 'eventLayout'");
    view = finder.findRequiredView(source, R.id.event, "field 'event'");
    target.event = finder.castView(view, R.id.event, "field 'event'");
    view = finder.findRequiredView(source, R.id.eventPrice, "field 'eventPrice'");
    target.eventPrice = finder.castView(view, R.id.eventPrice, "field 'eventPrice'");
    view = finder.findRequiredView(source, R.id.postageLayout, "field 'postageLayout'");
    target.postageLayout = finder.castView(view, R.id.postageLayout, "field 'postageLayout'");
    view = finder.findRequiredView(source, R.id.postage, "field 'postage'");
    target.postage = finder.castView(view, R.id.postage, "field 'postage'");
    view = finder.findRequiredView(source, R.id.postagePrice, "field 'postagePrice'");
    target.postagePrice = finder.castView(view, R.id.postagePrice, "field 'postagePrice'");
    view = finder.findRequiredView(source, R.id.postageLine, "field 'postageLine'");
    target.postageLine = finder.castView(view, R.id.postageLine, "field 'postageLine'");
    // Wired like receiverLayout; in the activity a tap opens the coupon picker only while some
    // amount is still left to pay.
    view = finder.findRequiredView(source, R.id.couponLayout, "field 'couponLayout' and method 'click'");
    target.couponLayout = finder.castView(view, R.id.couponLayout, "field 'couponLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.couponPrice, "field 'couponPrice'");
    target.couponPrice = finder.castView(view, R.id.couponPrice, "field 'couponPrice'");
    // The points and account rows both forward to click, which works out the allowed maximum
    // before opening a picker.
    view = finder.findRequiredView(source, R.id.pointsDiscountLayout, "field 'pointsDiscountLayout' and method 'click'");
    target.pointsDiscountLayout = finder.castView(view, R.id.pointsDiscountLayout, "field 'pointsDiscountLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pointsDiscountPrice, "field 'pointsDiscountPrice'");
    target.pointsDiscountPrice = finder.castView(view, R.id.pointsDiscountPrice, "field 'pointsDiscountPrice'");
    view = finder.findRequiredView(source, R.id.accountDiscountLayout, "field 'accountDiscountLayout' and method 'click'");
    target.accountDiscountLayout = finder.castView(view, R.id.accountDiscountLayout, "field 'accountDiscountLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.accountDiscountPrice, "field 'accountDiscountPrice'");
    target.accountDiscountPrice = finder.castView(view, R.id.accountDiscountPrice, "field 'accountDiscountPrice'");
    view = finder.findRequiredView(source, R.id.note, "field 'note'");
    target.note = finder.castView(view, R.id.note, "field 'note'");
    view = finder.findRequiredView(source, R.id.realPrice, "field 'realPrice'");
    target.realPrice = finder.castView(view, R.id.realPrice, "field 'realPrice'");
    // submit is the last view bound; its click either shows the unavailable-goods dialog or sends
    // the order.
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'click'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Clears every field that bind set, so the activity no longer holds its views. Once this has
   * run, the activity's pending network callbacks find mTitle or mLeft null and skip their UI
   * updates.
   */
  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.contentLayout = null;
    target.receiverLayout = null;
    target.aName = null;
    target.aPhone = null;
    target.aDefault = null;
    target.aAddress = null;
    target.addAddress = null;
    target.addressLayout = null;
    target.goodLayout = null;
    target.totalPrice = null;
    target.eventLayout = null;
    target.event = null;
    target.eventPrice = null;
    target.postageLayout = null;
    target.postage = null;
    target.postagePrice = null;
    target.postageLine = null;
    target.couponLayout = null;
    target.couponPrice = null;
    target.pointsDiscountLayout = null;
    target.pointsDiscountPrice = null;
    target.accountDiscountLayout = null;
    target.accountDiscountPrice = null;
    target.note = null;
    target.realPrice = null;
    target.submit = null;
  }
}
