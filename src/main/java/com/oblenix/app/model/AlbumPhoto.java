/*
 * Holds one album photo as a plain bean: the two constructors and the get/set pairs only store and
 * return fields, with no checks, copies or defaults beyond Java's null for unset strings.
 */
package com.oblenix.app.model;

import java.io.Serializable;

/**
 * A photo of an album, kept in the photo table.
 */
public class AlbumPhoto implements Serializable {
	/**
	 * Fixed at 1, so serialized copies stay readable only while the field set is kept compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String guid;
	private String albumGuid;
	/**
	 * thumbImg and img are separate fields; nothing here derives one from the other.
	 */
	private String thumbImg;
	private String title;
	private String img;
	private String content;

	public AlbumPhoto() {
		super();
	}

	public AlbumPhoto(String guid, String albumGuid, String thumbImg, String title, String img, String content) {
		super();
		this.guid = guid;
		this.albumGuid = albumGuid;
		this.thumbImg = thumbImg;
		this.title = title;
		this.img = img;
		this.content = content;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getAlbumGuid() {
		return albumGuid;
	}

	public void setAlbumGuid(String albumGuid) {
		this.albumGuid = albumGuid;
	}

	public String getThumbImg() {
		return thumbImg;
	}

	public void setThumbImg(String thumbImg) {
		this.thumbImg = thumbImg;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
