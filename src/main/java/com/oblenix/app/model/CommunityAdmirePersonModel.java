/*
 * Pairs one user's guid with their name. Both fields are public and start null.
 */
package com.oblenix.app.model;

public class CommunityAdmirePersonModel {
    /** 用户的Guid */
    public String guid;
    /** 姓名*/
    public String name;
}
