/*
 * Plain serializable holder for one card's data: a card number, a second number string, a name,
 * two guids, two integer codes and a head image URL. Only the no-argument constructor exists, so
 * every field starts as null or zero until its setter is called.
 */
package com.oblenix.app.model;

import java.io.Serializable;

public class CardInfo implements Cloneable,Serializable {
    private static final long serialVersionUID = 1L;
    private String cardNo;
    private String number;
    private String fname;
    private String cardGuid;
    private String prtGuid;
    /**
     * akState and flag are raw integer codes. No range is checked here, so any value the setter
     * receives is stored.
     */
    private int akState;
    private String headImgUrl;
    private int flag;
    public CardInfo() {
        super();
    }
    
   
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public String getCardGuid() {
		return cardGuid;
	}
	public void setCardGuid(String cardGuid) {
		this.cardGuid = cardGuid;
	}
	public String getPrtGuid() {
		return prtGuid;
	}
	public void setPrtGuid(String prtGuid) {
		this.prtGuid = prtGuid;
	}
	public int getAkState() {
		return akState;
	}
	public void setAkState(int akState) {
		this.akState = akState;
	}
	public String getHeadImgUrl() {
		return headImgUrl;
	}
	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
    
    
}
