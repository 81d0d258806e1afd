/*
 * Holds a school's guid and its name, which is stored in the field schNme.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * Description :学校
 */
public class School implements Serializable{
    private static final long serialVersionUID = -6150012394821253613L;

    public String guid;
    public String schNme;
}
