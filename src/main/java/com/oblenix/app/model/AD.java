package com.oblenix.app.model;

import java.io.Serializable;

/**
 * An advertisement: its material image (url), the link it opens, the last day it shows and the
 * place (type) it belongs to. Parsed from the server's ad list and kept in the ad table.
 */
public class AD implements Serializable {
	private static final long serialVersionUID = 1L;

	private String guid;
	private String materialGuid;
	private String url;
	private String linkUrl;
	private String endTime;
	private String type;

	public AD() {
		super();
	}

	public AD(String guid, String materialGuid, String url, String linkUrl, String endTime, String type) {
		super();
		this.guid = guid;
		this.materialGuid = materialGuid;
		this.url = url;
		this.linkUrl = linkUrl;
		this.endTime = endTime;
		this.type = type;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getMaterialGuid() {
		return materialGuid;
	}

	public void setMaterialGuid(String materialGuid) {
		this.materialGuid = materialGuid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
