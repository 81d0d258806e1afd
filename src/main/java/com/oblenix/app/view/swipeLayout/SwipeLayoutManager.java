package com.oblenix.app.view.swipeLayout;

/**
 * Keeps track of the one SwipeLayout whose delete button is showing, so that only one row is open
 * at a time.
 */
public class SwipeLayoutManager {
	private static final SwipeLayoutManager INSTANCE = new SwipeLayoutManager();
	private SwipeLayout openInstance;

	private SwipeLayoutManager() {
	}

	public static SwipeLayoutManager getInstance() {
		return INSTANCE;
	}

	void setOpenInstance(SwipeLayout layout) {
		openInstance = layout;
	}

	void clearOpenInstance(SwipeLayout layout) {
		if (openInstance == layout) {
			openInstance = null;
		}
	}

	/** True when no other row is open, so this one may be swiped. */
	boolean isShouldSwipe(SwipeLayout layout) {
		return openInstance == null || openInstance == layout;
	}

	/** Closes the open row, if any. */
	public void closeOpenInstance() {
		if (openInstance != null) {
			openInstance.close();
			openInstance = null;
		}
	}
}
