/*
 * Plain string record with guid, name, templateImg, rmk and creation time text.
 */
package com.oblenix.app.classes.model;

public class ChangJingXiu {

    public String guid;
    public String name;
    public String templateImg;
    public String rmk;
    public String createTimeStr;
}
