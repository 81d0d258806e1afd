/*
 * Carries one public int count, num, set by its single constructor.
 */
package com.oblenix.app.model.eventbus;

public class UploadQueue {
    public int num;
    public UploadQueue(int num) {
        this.num = num;
    }
}
