/*
 * Single-method callback that receives one string value.
 */
package com.oblenix.app.util.net.revise;

public interface UploadFileCallBack {
    public abstract void uploadData(String paramString);
}
