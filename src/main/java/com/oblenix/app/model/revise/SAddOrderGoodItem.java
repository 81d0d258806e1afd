/*
 * One ordered item: plan guid, activity guid and quantity.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

public class SAddOrderGoodItem implements Serializable {

    public String planGuid;

    public String activeGuid;

    public int number;

}
