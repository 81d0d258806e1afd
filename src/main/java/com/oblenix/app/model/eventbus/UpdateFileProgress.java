/*
 * Progress snapshot whose constructor fills rate, Long current and total counts, state, url, type
 * and media type. The uid, mUid, operate, bitmap and guid fields keep their defaults until
 * assigned directly.
 */
package com.oblenix.app.model.eventbus;

import android.graphics.Bitmap;

import java.util.UUID;

public class UpdateFileProgress {
    public int rate;
    public UUID uid;
    /**
     * Boxed Long, so both counts may be null as well as exceed the int range.
     */
    public Long totalCount;
    public Long curCount;
    public int operate = 0;
    public int type = 0;
    public int state;
    public String guid = "-1";
    public int mUid;
    public int mediaType;
    public String url;
    public Bitmap bitmap;
    public UpdateFileProgress(int rate, Long curCount, Long totalCount, int state, String url, int type, int mediaType) {
        super();
        this.rate = rate;
        this.totalCount = totalCount;
        this.curCount = curCount;
        this.state = state;
        this.type = type;
        this.url = url;
        this.mediaType = mediaType;
    }
}
