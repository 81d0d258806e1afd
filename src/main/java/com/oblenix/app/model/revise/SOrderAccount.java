/*
 * Holds a long points total and a double money amount.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

public class SOrderAccount implements Serializable {

    public long points;

    public double money;

}
