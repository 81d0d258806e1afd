/*
 * Holds a guid, a name and an int count called num.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

public class SMallType implements Serializable{

    public String guid;
    public String name;
    public int num;

}
