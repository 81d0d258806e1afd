/*
 * Lets a view receive the presenter of type T that it works with.
 */
package com.oblenix.app.base;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
