/*
 * One prize in a user's prize list: name, image guid, count and a separately set image URL.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 用户奖品列表
 */
public class PrizeChild implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;
    private String prizeName;   //奖品名称
    private String prizeImg;    //奖品图片guid
    private int prizeNumber;
    private String prizeImgUrl;

    /**
     * Empty constructor for setter-based filling; every field starts null or 0.
     */
    public PrizeChild(){
    }
    /**
     * Sets name, image guid and count only; prizeImgUrl stays null until setPrizeImgUrl is called,
     * so the URL must be set separately.
     */
    public PrizeChild(String prizeName, String prizeImg, int prizeNumber) {
        super();
        this.prizeName = prizeName;
        this.prizeImg = prizeImg;
        this.prizeNumber = prizeNumber;
    }

    public String getPrizeName() {
        return prizeName;
    }
    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }
    public String getPrizeImg() {
        return prizeImg;
    }
    public void setPrizeImg(String prizeImg) {
        this.prizeImg = prizeImg;
    }
    public int getPrizeNumber() {
        return prizeNumber;
    }
    public void setPrizeNumber(int prizeNumber) {
        this.prizeNumber = prizeNumber;
    }

    public String getPrizeImgUrl() {
        return prizeImgUrl;
    }

    public void setPrizeImgUrl(String prizeImgUrl) {
        this.prizeImgUrl = prizeImgUrl;
    }
}
