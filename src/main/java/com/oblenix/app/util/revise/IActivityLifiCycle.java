/*
 * Declares onStart and onStop callbacks for implementers, with no arguments or results.
 */
package com.oblenix.app.util.revise;

/**
 * 生命周期的接口
 *
 */
public interface IActivityLifiCycle {

	public void onStart();

	public void onStop();
}
