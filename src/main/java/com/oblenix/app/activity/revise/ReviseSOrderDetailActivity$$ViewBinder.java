/*
 * Connects the order detail screen's view fields to the views in its layout and routes taps on
 * four of those views to the screen's click handler. bind looks up each view by id in source
 * through finder, casts it to the field's type and stores it on target. For the back button, the
 * copy button and the two action texts, bind also attaches a listener that calls target.click.
 * unbind sets every field that bind assigned back to null, so bind must run before the screen
 * reads these fields, and the fields are unusable after unbind.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.iwgang.countdownview.CountdownView;

import com.oblenix.app.activity.R;

/**
 * The type bound T extends the detail activity, so this binder also serves subclasses of it; the
 * fields are written directly on target, so they must stay non-private in the activity.
 */
public class ReviseSOrderDetailActivity$$ViewBinder<T extends ReviseSOrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, which throws if source has no view with that id; the
   * quoted description names the field (and method) so the error points at the member whose view
   * is missing. Any view removed from the layout therefore needs its field and binding removed
   * too.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so a listener must be attached right after its own
    // lookup, before the next assignment replaces view.
    View view;
    // The description mentions both the field and the click method because this view receives a
    // listener in the lines that follow.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    // castView converts the found View to the field's declared type and fails with the description
    // if the view in the layout has another type.
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // DebouncingOnClickListener drops further clicks that arrive before the previous click has
    // been released, so a quick double tap reaches click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is captured as final so each listener forwards to the same activity instance;
        // click then switches on the tapped view's id.
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.contentLayout, "field 'contentLayout'");
    target.contentLayout = finder.castView(view, R.id.contentLayout, "field 'contentLayout'");
    view = finder.findRequiredView(source, R.id.orderDetailHeadLayout, "field 'orderDetailHeadLayout'");
    target.orderDetailHeadLayout = finder.castView(view, R.id.orderDetailHeadLayout, "field 'orderDetailHeadLayout'");
    // The layout id is headImg3 while the field is headImg; renaming either side must keep this
    // pairing.
    view = finder.findRequiredView(source, R.id.headImg3, "field 'headImg'");
    target.headImg = finder.castView(view, R.id.headImg3, "field 'headImg'");
    view = finder.findRequiredView(source, R.id.countdownLayout, "field 'countdownLayout'");
    target.countdownLayout = finder.castView(view, R.id.countdownLayout, "field 'countdownLayout'");
    view = finder.findRequiredView(source, R.id.countdown, "field 'countdown'");
    target.countdown = finder.castView(view, R.id.countdown, "field 'countdown'");
    view = finder.findRequiredView(source, R.id.headText, "field 'headText'");
    target.headText = finder.castView(view, R.id.headText, "field 'headText'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.phone, "field 'phone'");
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = finder.castView(view, R.id.address, "field 'address'");
    view = finder.findRequiredView(source, R.id.orderNum, "field 'orderNum'");
    target.orderNum = finder.castView(view, R.id.orderNum, "field 'orderNum'");
    // The copy view is both stored and made clickable; click copies the loaded order number only
    // after the detail response has arrived.
    view = finder.findRequiredView(source, R.id.copy, "field 'copy' and method 'click'");
    target.copy = finder.castView(view, R.id.copy, "field 'copy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.goodLayout, "field 'goodLayout'");
    target.goodLayout = finder.castView(view, R.id.goodLayout, "field 'goodLayout'");
    view = finder.findRequiredView(source, R.id.eventLayout, "field 'eventLayout'");
    target.eventLayout = finder.castView(view, R.id.eventLayout, "field 'eventLayout'");
    view = finder.findRequiredView(source, R.id.event, "field 'event'");
    target.event = finder.castView(view, R.id.event, "field 'event'");
    view = finder.findRequiredView(source, R.id.eventPrice, "field 'eventPrice'");
    target.eventPrice = finder.castView(view, R.id.eventPrice, "field 'eventPrice'");
    view = finder.findRequiredView(source, R.id.postageLineLayout, "field 'postageLineLayout'");
    target.postageLineLayout = finder.castView(view, R.id.postageLineLayout, "field 'postageLineLayout'");
    view = finder.findRequiredView(source, R.id.postageLayout, "field 'postageLayout'");
    target.postageLayout = finder.castView(view, R.id.postageLayout, "field 'postageLayout'");
    view = finder.findRequiredView(source, R.id.postage, "field 'postage'");
    target.postage = finder.castView(view, R.id.postage, "field 'postage'");
    view = finder.findRequiredView(source, R.id.postagePrice, "field 'postagePrice'");
    target.postagePrice = finder.castView(view, R.id.postagePrice, "field 'postagePrice'");
    view = finder.findRequiredView(source, R.id.couponLayout, "field 'couponLayout'");
    target.couponLayout = finder.castView(view, R.id.couponLayout, "field 'couponLayout'");
    view = finder.findRequiredView(source, R.id.couponPrice, "field 'couponPrice'");
    target.couponPrice = finder.castView(view, R.id.couponPrice, "field 'couponPrice'");
    view = finder.findRequiredView(source, R.id.pointLayout, "field 'pointLayout'");
    target.pointLayout = finder.castView(view, R.id.pointLayout, "field 'pointLayout'");
    view = finder.findRequiredView(source, R.id.pointPrice, "field 'pointPrice'");
    target.pointPrice = finder.castView(view, R.id.pointPrice, "field 'pointPrice'");
    view = finder.findRequiredView(source, R.id.accountLayout, "field 'accountLayout'");
    target.accountLayout = finder.castView(view, R.id.accountLayout, "field 'accountLayout'");
    view = finder.findRequiredView(source, R.id.accountPrice, "field 'accountPrice'");
    target.accountPrice = finder.castView(view, R.id.accountPrice, "field 'accountPrice'");
    view = finder.findRequiredView(source, R.id.operateLayout1, "field 'operateLayout1'");
    target.operateLayout1 = finder.castView(view, R.id.operateLayout1, "field 'operateLayout1'");
    // The first action text is clickable; click reads its current label at tap time, so what the
    // tap does depends on the label getOrderDetail set.
    view = finder.findRequiredView(source, R.id.operateText1, "field 'operateText1' and method 'click'");
    target.operateText1 = finder.castView(view, R.id.operateText1, "field 'operateText1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.operateLayout2, "field 'operateLayout2'");
    target.operateLayout2 = finder.castView(view, R.id.operateLayout2, "field 'operateLayout2'");
    // Same as the first action text: the label shown when tapped decides the action.
    view = finder.findRequiredView(source, R.id.operateText2, "field 'operateText2' and method 'click'");
    target.operateText2 = finder.castView(view, R.id.operateText2, "field 'operateText2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.noteLayout, "field 'noteLayout'");
    target.noteLayout = finder.castView(view, R.id.noteLayout, "field 'noteLayout'");
    view = finder.findRequiredView(source, R.id.note, "field 'note'");
    target.note = finder.castView(view, R.id.note, "field 'note'");
    // The price and time views are looked up last; their order here does not matter, because each
    // lookup is independent.
    view = finder.findRequiredView(source, R.id.realPrice, "field 'realPrice'");
    target.realPrice = finder.castView(view, R.id.realPrice, "field 'realPrice'");
    view = finder.findRequiredView(source, R.id.orderTime, "field 'orderTime'");
    target.orderTime = finder.castView(view, R.id.orderTime, "field 'orderTime'");
  }

  /**
   * Clears the same fields bind assigned, so that after this call the activity holds no reference
   * to views of the layout.
   */
  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.contentLayout = null;
    target.orderDetailHeadLayout = null;
    target.headImg = null;
    target.countdownLayout = null;
    target.countdown = null;
    target.headText = null;
    target.name = null;
    target.phone = null;
    target.address = null;
    target.orderNum = null;
    target.copy = null;
    target.goodLayout = null;
    target.eventLayout = null;
    target.event = null;
    target.eventPrice = null;
    target.postageLineLayout = null;
    target.postageLayout = null;
    target.postage = null;
    target.postagePrice = null;
    target.couponLayout = null;
    target.couponPrice = null;
    target.pointLayout = null;
    target.pointPrice = null;
    target.accountLayout = null;
    target.accountPrice = null;
    target.operateLayout1 = null;
    target.operateText1 = null;
    target.operateLayout2 = null;
    target.operateText2 = null;
    target.noteLayout = null;
    target.note = null;
    target.realPrice = null;
    target.orderTime = null;
  }
}
