/*
 * Holds an int state; the constructor always overwrites the default of 1.
 */
package com.oblenix.app.model.eventbus;

public class ReFresh {
    public int state = 1;
    public ReFresh(int state) {
        this.state = state;
    }
}
