/*
 * One giver's reward record with two separate int coin counts, MCount and SCount; no
 * serialVersionUID is declared.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

public class RewardDetail implements Serializable {
    /**
     * 打赏者GUID
     */
    public String guid;

    /**
     * 打赏者头像
     */
    public String headurl;

    /**
     * 打赏者名字
     */
    public String name;

    /**
     * 打赏M币数
     */
    public int MCount;

    /**
     * 打赏S币数
     */
    public int SCount;
}
