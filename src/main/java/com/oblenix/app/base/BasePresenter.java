/*
 * Declares the one start() hook that every presenter implementation must provide.
 */
package com.oblenix.app.base;

/**
 * Base操作<br>
 */
public interface BasePresenter {

    void start();
}
