/*
 * Progress snapshot with int current and total counts. The three constructors all set rate,
 * counts, state, type and media type, and differ only in whether they also store a url, a bitmap,
 * or neither. Fields no constructor touches keep their defaults: uid null, operate 0 and guid
 * "-1".
 */
package com.oblenix.app.model.eventbus;

import android.graphics.Bitmap;

import java.util.UUID;

public class UpdateProgress {
    public int rate;
    public UUID uid;
    public int totalCount;
    public int curCount;
    public int operate = 0;
    public int type = 0;
    public int state;
    public String guid = "-1";
    public int mediaType;
    public String url;
    public Bitmap bitmap;
    /**
     * Takes curCount before totalCount, the reverse of field order, and both are ints, so a swap
     * compiles silently; bitmap stays null.
     */
    public UpdateProgress(int rate, int curCount, int totalCount, int state, String url, int type, int mediaType) {
        super();
        this.rate = rate;
        this.totalCount = totalCount;
        this.curCount = curCount;
        this.state = state;
        this.type = type;
        this.url = url;
        this.mediaType = mediaType;
    }
    /**
     * Same arguments as the url form but stores a bitmap, leaving url null.
     */
    public UpdateProgress(int rate, int curCount, int totalCount, int state, Bitmap bitmap, int type, int mediaType) {
        super();
        this.rate = rate;
        this.totalCount = totalCount;
        this.curCount = curCount;
        this.state = state;
        this.type = type;
        this.bitmap = bitmap;
        this.mediaType = mediaType;
    }
    /**
     * Leaves both url and bitmap null, for updates that carry neither.
     */
    public UpdateProgress(int rate, int curCount, int totalCount, int state, int type, int mediaType) {
        super();
        this.rate = rate;
        this.totalCount = totalCount;
        this.curCount = curCount;
        this.state = state;
        this.type = type;
        this.mediaType = mediaType;
    }
}
