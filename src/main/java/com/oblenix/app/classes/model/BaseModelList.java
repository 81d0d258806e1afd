/*
 * Generic holder pairing a list of Rows with an int Total.
 */
package com.oblenix.app.classes.model;

import java.util.List;

public class BaseModelList<T> {
    public List<T> Rows;
    public int Total;
}
