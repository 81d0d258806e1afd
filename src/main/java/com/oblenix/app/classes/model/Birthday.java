/*
 * Plain string record: guid, name, birthday time text, tel, headurl and clsDepName.
 */
package com.oblenix.app.classes.model;

public class Birthday {
    public String guid;
    public String name;
    public String birthdayTimeStr;
    public String tel;
    public String headurl;
    public String clsDepName;
}
