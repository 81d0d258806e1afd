/*
 * Holds one postage option: a guid, a name and a price.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

public class SPostage implements Serializable{

    public String guid;
    public String name;
    public double price;

}
