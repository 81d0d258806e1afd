/*
 * Carries the record of one prize award as a mutable bean: the guid and prizeGuid references, the
 * prize name and image, an award time, an int Type, and a dealState with its dealTime. It also
 * holds Courier, address, phone, No and rmk values. An instance is created empty or through the
 * thirteen-argument constructor. Every field then has a plain getter and setter that store and
 * return values unchanged. The fields are declared after the constructors, which works because the
 * constructor assigns them by name rather than by position.
 */
package com.oblenix.app.model;

import java.io.Serializable;

/**
 * @ClassName: MyPrize
 */
public class MyPrize implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;//序列化

    public MyPrize() {
    }

    /**
     * The two int parameters sit in the fourth and sixth positions and every other argument is a
     * String, so mistakes in the order of the String arguments are not caught by the compiler.
     */
    public MyPrize(String guid, String prizeName, String No, int Type, String createTime,
                   int dealState, String dealTime, String Courier, String address,
                   String phone, String prizeGuid, String prizeImg, String rmk) {
        super();
        this.guid = guid;
        this.prizeName = prizeName;
        this.No = No;
        this.Type = Type;
        this.createTime = createTime;
        this.dealState = dealState;
        this.dealTime = dealTime;
        this.Courier = Courier;
        this.address = address;
        this.phone = phone;
        this.prizeGuid = prizeGuid;
        this.prizeImg = prizeImg;
        this.rmk = rmk;
    }

    private String guid;//奖励编号
    private String prizeName;//奖品名称
    private String No;
    private int Type;
    private String createTime;//获奖时间
    private int dealState;
    private String dealTime;
    private String Courier;
    private String address;
    private String phone;
    private String prizeGuid;
    private String prizeImg;//奖品图片
    private String rmk;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getNo() {
        return No;
    }

    public void setNo(String no) {
        // The parameter is lower-case while the field is capitalized, so this bare assignment
        // reaches the field; giving the parameter the field's name would shadow it and turn the
        // line into a self-assignment. The same holds in setType and setCourier.
        No = no;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getDealState() {
        return dealState;
    }

    public void setDealState(int dealState) {
        this.dealState = dealState;
    }

    public String getDealTime() {
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public String getCourier() {
        return Courier;
    }

    public void setCourier(String courier) {
        Courier = courier;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPrizeGuid() {
        return prizeGuid;
    }

    public void setPrizeGuid(String prizeGuid) {
        this.prizeGuid = prizeGuid;
    }

    public String getPrizeImg() {
        return prizeImg;
    }

    public void setPrizeImg(String prizeImg) {
        this.prizeImg = prizeImg;
    }

    public String getRmk() {
        return rmk;
    }

    public void setRmk(String rmk) {
        this.rmk = rmk;
    }

}
