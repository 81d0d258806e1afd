/*
 * Declares two boolean queries, canPullDown and canPullUp, that implementing types must answer.
 */
package com.oblenix.app.view.revise;

public interface Pullable {
	boolean canPullDown();

	boolean canPullUp();

}
