package com.oblenix.app.view.swipeBackLayout;

/**
 * What a screen with swipe-back offers: its SwipeBackLayout, switching the gesture on or off, and
 * sliding itself away to finish.
 */
public interface SwipeBackActivityBase {

	/** The layout wrapping this screen's content. */
	SwipeBackLayout getSwipeBackLayout();

	/** Turns the edge-drag gesture on or off. */
	void setSwipeBackEnable(boolean enable);

	/** Slides the content out to the right, then finishes the screen. */
	void scrollToFinishActivity();
}
