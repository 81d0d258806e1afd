/*
 * Serializable holder for one publish entry: ids, a long time, data, model id and remark.
 */
package com.oblenix.app.model;

import java.io.Serializable;

public class TempPublish implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public String uid;
    public long time;
    public String data;
    public int modelId;
    public String remark;
}
