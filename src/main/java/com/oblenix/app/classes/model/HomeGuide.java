/*
 * Plain string record: headurl, name, content, guid and update time text.
 */
package com.oblenix.app.classes.model;

public class HomeGuide {
    public String headurl;
    public String name;
    public String content;
    public String guid;
    public String updateTimeStr;
}
