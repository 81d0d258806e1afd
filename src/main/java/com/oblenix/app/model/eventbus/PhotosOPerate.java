/*
 * Wraps one public int type, set by its single constructor.
 */
package com.oblenix.app.model.eventbus;

public class PhotosOPerate {
    public int type;

    public PhotosOPerate(int type) {
        this.type = type;
    }
}
