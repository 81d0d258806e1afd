/*
 * Wraps one public int type, set by its single constructor.
 */
package com.oblenix.app.model.eventbus;

public class Permission {
    public int type;

    public Permission(int type) {
        this.type = type;
    }
}
