/*
 * Serializable student record: login name, sex and akstustate ints, user guid and name, class guid
 * and name, headurl, tel.
 */
package com.oblenix.app.classes.model;

import java.io.Serializable;

public class StudentSame implements Serializable{

    public String loginName;
    public int sex;
    public String userGuid;
    public String userName;
    public int akstustate;
    public String clsGuid;
    public String clsName;
    public String headurl;
    public String tel;
}
