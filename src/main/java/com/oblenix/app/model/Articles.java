/*
 * Plain bean for a list article; it has only the no-argument constructor, so every field starts
 * null until its setter is called.
 */
package com.oblenix.app.model;

import java.io.Serializable;

/**
 * An article of the article list: its guid, title and HTML content.
 */
public class Articles implements Serializable {
	private static final long serialVersionUID = 1L;

	private String guid;
	private String title;
	/**
	 * content is stored as given; nothing here parses or trims it.
	 */
	private String content;

	public Articles() {
		super();
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
