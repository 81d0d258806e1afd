/*
 * Holds one public guid string, assigned by its single constructor.
 */
package com.oblenix.app.model.eventbus;

public class Delete {
    public String guid;
    public Delete(String guid) {
        this.guid = guid;
    }
}
