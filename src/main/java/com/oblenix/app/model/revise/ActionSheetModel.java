/*
 * Pairs a text string with an int drawableId, both set by the constructor.
 */
package com.oblenix.app.model.revise;

public class ActionSheetModel {
    public ActionSheetModel(String text, int drawableId) {
        this.text = text;
        this.drawableId = drawableId;
    }
    public String text;
    public int drawableId;
}
