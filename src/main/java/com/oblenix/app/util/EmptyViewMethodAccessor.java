package com.oblenix.app.util;

import android.view.View;

/**
 * An accessor so that we can call setEmptyView.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Sets the view to show if the adapter is empty
     */
    public void setEmptyView(View emptyView);
    
    public void setEmptyViewInternal(View emptyView);
}
