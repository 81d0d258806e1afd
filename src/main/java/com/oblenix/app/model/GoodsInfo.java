/*
 * Plain bean for a mall goods item: constructors and accessors store and return values with no
 * validation or conversion.
 */
package com.oblenix.app.model;

import java.io.Serializable;

/**
 * A goods item of the mall list: picture, short intro, price, market price, name and how many bought it.
 */
public class GoodsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String guid;
	private String img;
	private String intro;
	/**
	 * price and oldprice are boxed Double, so either can be null, and unboxing a null into a
	 * double throws NullPointerException; nothing here compares the two prices.
	 */
	private Double price;
	private Double oldprice;
	private String name;
	/**
	 * buyCount is a primitive int, so it is 0, not null, when the no-argument constructor is used
	 * and it is never set.
	 */
	private int buyCount;

	public GoodsInfo() {
		super();
	}

	/**
	 * Takes the prices as Double objects, passing nulls through unchanged.
	 */
	public GoodsInfo(String guid, String img, String intro, Double price, Double oldprice, String name, int buyCount) {
		super();
		this.guid = guid;
		this.img = img;
		this.intro = intro;
		this.price = price;
		this.oldprice = oldprice;
		this.name = name;
		this.buyCount = buyCount;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getOldprice() {
		return oldprice;
	}

	public void setOldprice(Double oldprice) {
		this.oldprice = oldprice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(int buyCount) {
		this.buyCount = buyCount;
	}
}
