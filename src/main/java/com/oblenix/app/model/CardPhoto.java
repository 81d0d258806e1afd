package com.oblenix.app.model;

import java.io.Serializable;

/**
 * A photo taken by the card terminal when a card was swiped, with the time of the swipe.
 */
public class CardPhoto implements Serializable {
	private static final long serialVersionUID = 1L;

	private String imgUrl;
	private String time;

	public CardPhoto() {
		super();
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
