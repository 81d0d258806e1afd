/*
 * Plain bean for a day's menu: two constructors and accessors store fields without checks, while
 * the picture fields are public and have no accessors.
 */
package com.oblenix.app.model;

import java.io.Serializable;

/**
 * The menu of one day (periods, e.g. 星期一) of a school week, with its pictures
 * (imgs/thumbImgs comma-joined; newImgs holds uploaded pictures still to add).
 */
public class NutritionalDiet implements Serializable {
	private static final long serialVersionUID = 1L;

	private String week;
	private String guid;
	/**
	 * id is an int beside the String guid; both are stored as given and nothing here ties them
	 * together.
	 */
	private int id;
	private String content;
	private String periods;
	private String time;
	public String imgs;
	public String thumbImgs;
	/**
	 * newImgs is set by no constructor, so it stays null until assigned directly.
	 */
	public String newImgs;

	public NutritionalDiet() {
		super();
	}

	/**
	 * Leaves imgs, thumbImgs and newImgs null; use the eight-argument form when picture strings
	 * are known.
	 */
	public NutritionalDiet(String week, String guid, int id, String content, String periods, String time) {
		super();
		this.week = week;
		this.guid = guid;
		this.id = id;
		this.content = content;
		this.periods = periods;
		this.time = time;
	}

	/**
	 * Same as the six-argument form plus imgs and thumbImgs, stored as passed without splitting.
	 */
	public NutritionalDiet(String week, String guid, int id, String content, String periods, String time, String imgs, String thumbImgs) {
		super();
		this.week = week;
		this.guid = guid;
		this.id = id;
		this.content = content;
		this.periods = periods;
		this.time = time;
		this.imgs = imgs;
		this.thumbImgs = thumbImgs;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPeriods() {
		return periods;
	}

	public void setPeriods(String periods) {
		this.periods = periods;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
