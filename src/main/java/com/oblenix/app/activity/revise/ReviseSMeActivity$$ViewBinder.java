/*
 * Wires a ReviseSMeActivity to its layout. bind looks up nineteen views in source through the
 * Finder and stores each in the matching field of the target. It also attaches a debounced click
 * listener to twelve of them, each forwarding to target.click, where the view id selects the
 * action. unbind clears the same nineteen fields so the activity no longer holds views after
 * teardown. bind must run after the content view is set, because every lookup is required and a
 * missing id fails binding with the quoted description.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

/**
 * Generic over T so a subclass of ReviseSMeActivity can reuse this binder; only the fields and the
 * click method declared on ReviseSMeActivity are touched.
 */
public class ReviseSMeActivity$$ViewBinder<T extends ReviseSMeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every step reuses the single local view: each listener is attached before the variable is
   * reassigned to the next lookup, so moving a lookup between a cast and its setOnClickListener
   * would put the listener on the wrong view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the click method, so a failed lookup reports
    // everything that depended on this id.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    // castView converts to the field's declared type, Button here, so a layout whose left view has
    // another type fails during binding instead of at first use.
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // DebouncingOnClickListener ignores taps that arrive before the previous one has been handled,
    // so a quick double tap on the back button reaches click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The right button and the title get no listener; the activity only hides the right button and
    // sets the title text.
    view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.myOrder, "field 'myOrder' and method 'click'");
    target.myOrder = finder.castView(view, R.id.myOrder, "field 'myOrder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.notPay, "field 'notPay' and method 'click'");
    target.notPay = finder.castView(view, R.id.notPay, "field 'notPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.notShip, "field 'notShip' and method 'click'");
    target.notShip = finder.castView(view, R.id.notShip, "field 'notShip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hadShip, "field 'hadShip' and method 'click'");
    target.hadShip = finder.castView(view, R.id.hadShip, "field 'hadShip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.notComment, "field 'notComment' and method 'click'");
    target.notComment = finder.castView(view, R.id.notComment, "field 'notComment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // These five counters are display-only; getTJ and the collect event fill them, and none of
    // them is clickable.
    view = finder.findRequiredView(source, R.id.notPayNum, "field 'notPayNum'");
    target.notPayNum = finder.castView(view, R.id.notPayNum, "field 'notPayNum'");
    view = finder.findRequiredView(source, R.id.notShipNum, "field 'notShipNum'");
    target.notShipNum = finder.castView(view, R.id.notShipNum, "field 'notShipNum'");
    view = finder.findRequiredView(source, R.id.hadShipNum, "field 'hadShipNum'");
    target.hadShipNum = finder.castView(view, R.id.hadShipNum, "field 'hadShipNum'");
    view = finder.findRequiredView(source, R.id.notCommentNum, "field 'notCommentNum'");
    target.notCommentNum = finder.castView(view, R.id.notCommentNum, "field 'notCommentNum'");
    view = finder.findRequiredView(source, R.id.collectNum, "field 'collectNum'");
    target.collectNum = finder.castView(view, R.id.collectNum, "field 'collectNum'");
    view = finder.findRequiredView(source, R.id.myCollect, "field 'myCollect' and method 'click'");
    target.myCollect = finder.castView(view, R.id.myCollect, "field 'myCollect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.myAddr, "field 'myAddr' and method 'click'");
    target.myAddr = finder.castView(view, R.id.myAddr, "field 'myAddr'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.account, "field 'account' and method 'click'");
    target.account = finder.castView(view, R.id.account, "field 'account'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.myCoupon, "field 'myCoupon' and method 'click'");
    target.myCoupon = finder.castView(view, R.id.myCoupon, "field 'myCoupon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.service, "field 'service' and method 'click'");
    target.service = finder.castView(view, R.id.service, "field 'service'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.help, "field 'help' and method 'click'");
    target.help = finder.castView(view, R.id.help, "field 'help'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Sets to null exactly the nineteen fields bind assigned; the click listeners stay on the views,
   * and the activity's network callback checks mTitle for null to detect that this has run.
   */
  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.myOrder = null;
    target.notPay = null;
    target.notShip = null;
    target.hadShip = null;
    target.notComment = null;
    target.notPayNum = null;
    target.notShipNum = null;
    target.hadShipNum = null;
    target.notCommentNum = null;
    target.collectNum = null;
    target.myCollect = null;
    target.myAddr = null;
    target.account = null;
    target.myCoupon = null;
    target.service = null;
    target.help = null;
  }
}
