/*
 * Binds each widget field of the content check screen to its view by id and routes clicks on the
 * tab labels, arrow, state selector, approve-all button and search controls to the screen's single
 * click handler. bind looks up each required view in the source, casts it to the field's type,
 * stores it on the target and, for clickable views, attaches a debouncing listener that forwards
 * to target.click. unbind clears the same fields, so it must run after bind and before the screen
 * is discarded; once it runs, code that still holds the target sees null views.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

/**
 * The type parameter lets one binder serve the screen class or any subclass, since it only touches
 * fields and the click method declared on that class.
 */
public class ReviseMContentCheckActivity$$ViewBinder<T extends com.oblenix.app.activity.revise.ReviseMContentCheckActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs the binding in layout order; each lookup reuses the local view so that a listener can be
   * attached right after the field is set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is only used in the error raised when the id is absent or of the
    // wrong type, so it names both the field and the method being wired.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // DebouncingOnClickListener drops a repeat click that arrives before the main thread
    // re-enables clicks, so a quick double tap on a tab triggers click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Every clickable view forwards to the same click method, which tells them apart by view
        // id.
        target.click(p0);
      }
    });
    // The title-bar right button is wired the same way as the left one; click opens the settings
    // screen for it.
    view = finder.findRequiredView(source, R.id.right, "field 'mRight' and method 'click'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Title, list and scroll container are bound without listeners because click does not handle
    // their ids.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.topScrollView, "field 'topScrollView'");
    target.topScrollView = finder.castView(view, R.id.topScrollView, "field 'topScrollView'");
    view = finder.findRequiredView(source, R.id.speak, "field 'speak' and method 'click'");
    target.speak = finder.castView(view, R.id.speak, "field 'speak'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The underline views are stored as plain View fields, so no cast is needed and the looked-up
    // view is assigned directly.
    view = finder.findRequiredView(source, R.id.speakLine, "field 'speakLine'");
    target.speakLine = view;
    view = finder.findRequiredView(source, R.id.detail, "field 'detail' and method 'click'");
    target.detail = finder.castView(view, R.id.detail, "field 'detail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.detailLine, "field 'detailLine'");
    target.detailLine = view;
    view = finder.findRequiredView(source, R.id.homework, "field 'homework' and method 'click'");
    target.homework = finder.castView(view, R.id.homework, "field 'homework'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.homeworkLine, "field 'homeworkLine'");
    target.homeworkLine = view;
    view = finder.findRequiredView(source, R.id.plan, "field 'plan' and method 'click'");
    target.plan = finder.castView(view, R.id.plan, "field 'plan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.planLine, "field 'planLine'");
    target.planLine = view;
    view = finder.findRequiredView(source, R.id.teacherComment, "field 'teacherComment' and method 'click'");
    target.teacherComment = finder.castView(view, R.id.teacherComment, "field 'teacherComment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.teacherCommentLine, "field 'teacherCommentLine'");
    target.teacherCommentLine = view;
    view = finder.findRequiredView(source, R.id.comment, "field 'comment' and method 'click'");
    target.comment = finder.castView(view, R.id.comment, "field 'comment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.commentLine, "field 'commentLine'");
    target.commentLine = view;
    view = finder.findRequiredView(source, R.id.album, "field 'album' and method 'click'");
    target.album = finder.castView(view, R.id.album, "field 'album'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.albumLine, "field 'albumLine'");
    target.albumLine = view;
    view = finder.findRequiredView(source, R.id.classAlbum, "field 'classAlbum' and method 'click'");
    target.classAlbum = finder.castView(view, R.id.classAlbum, "field 'classAlbum'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.classAlbumLine, "field 'classAlbumLine'");
    target.classAlbumLine = view;
    view = finder.findRequiredView(source, R.id.classNotice, "field 'classNotice' and method 'click'");
    target.classNotice = finder.castView(view, R.id.classNotice, "field 'classNotice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.classNoticeLine, "field 'classNoticeLine'");
    target.classNoticeLine = view;
    view = finder.findRequiredView(source, R.id.message, "field 'message' and method 'click'");
    target.message = finder.castView(view, R.id.message, "field 'message'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.messageLine, "field 'messageLine'");
    target.messageLine = view;
    // The arrow is bound as an image view because click swaps its drawable when it scrolls the tab
    // strip to the other end.
    view = finder.findRequiredView(source, R.id.rightArrow, "field 'rightArrow' and method 'click'");
    target.rightArrow = finder.castView(view, R.id.rightArrow, "field 'rightArrow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The empty-state label is looked up as required even though it starts hidden, so the layout
    // must still contain it.
    view = finder.findRequiredView(source, R.id.noData, "field 'noData'");
    target.noData = finder.castView(view, R.id.noData, "field 'noData'");
    view = finder.findRequiredView(source, R.id.stateView, "field 'stateView' and method 'click'");
    target.stateView = finder.castView(view, R.id.stateView, "field 'stateView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The approve-all container is bound separately from its button so visibility can be toggled
    // on the whole row while clicks go to the button.
    view = finder.findRequiredView(source, R.id.allGoLayout, "field 'allGoLayout'");
    target.allGoLayout = finder.castView(view, R.id.allGoLayout, "field 'allGoLayout'");
    view = finder.findRequiredView(source, R.id.allGo, "field 'allGo' and method 'click'");
    target.allGo = finder.castView(view, R.id.allGo, "field 'allGo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.findLayout, "field 'findLayout'");
    target.findLayout = finder.castView(view, R.id.findLayout, "field 'findLayout'");
    // The search field has no click listener; its text changes and search key are handled by
    // listeners set up in the screen's initView.
    view = finder.findRequiredView(source, R.id.findET, "field 'findET'");
    target.findET = finder.castView(view, R.id.findET, "field 'findET'");
    view = finder.findRequiredView(source, R.id.findBtn, "field 'findBtn' and method 'click'");
    target.findBtn = finder.castView(view, R.id.findBtn, "field 'findBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The clear button is clickable; click empties the search field and refreshes the list.
    view = finder.findRequiredView(source, R.id.clean, "field 'clean' and method 'click'");
    target.clean = finder.castView(view, R.id.clean, "field 'clean'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Nulls exactly the fields that bind assigned, releasing the view references; listeners attached
   * to the views are left in place.
   */
  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.mListView = null;
    target.topScrollView = null;
    target.speak = null;
    target.speakLine = null;
    target.detail = null;
    target.detailLine = null;
    target.homework = null;
    target.homeworkLine = null;
    target.plan = null;
    target.planLine = null;
    target.teacherComment = null;
    target.teacherCommentLine = null;
    target.comment = null;
    target.commentLine = null;
    target.album = null;
    target.albumLine = null;
    target.classAlbum = null;
    target.classAlbumLine = null;
    target.classNotice = null;
    target.classNoticeLine = null;
    target.message = null;
    target.messageLine = null;
    target.rightArrow = null;
    target.noData = null;
    target.stateView = null;
    target.allGoLayout = null;
    target.allGo = null;
    target.findLayout = null;
    target.findET = null;
    target.findBtn = null;
    target.clean = null;
  }
}
