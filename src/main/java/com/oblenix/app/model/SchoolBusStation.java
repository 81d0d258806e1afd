/*
 * Plain bean for a route station with only a no-argument constructor, so every field is set
 * through its setter.
 */
package com.oblenix.app.model;

import java.io.Serializable;

/**
 * A station of a school-bus route: name, id, planned time, position, and whether the bus has passed it (hasGone 1).
 */
public class SchoolBusStation implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String stationId;
	private String time;
	/**
	 * longitude and latitude are Strings; callers must parse them before using them as numbers,
	 * and a null or malformed value fails there, not here.
	 */
	private String longitude;
	private String latitude;
	/**
	 * hasGone is an int defaulting to 0 until setHasGone runs; no value is range-checked.
	 */
	private int hasGone;

	public SchoolBusStation() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public int getHasGone() {
		return hasGone;
	}

	public void setHasGone(int hasGone) {
		this.hasGone = hasGone;
	}
}
