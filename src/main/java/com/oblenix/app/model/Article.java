package com.oblenix.app.model;

import java.io.Serializable;

/**
 * A cached HTML article (e.g. the about page), kept in the article table.
 */
public class Article implements Serializable {
	private static final long serialVersionUID = 1L;

	private String guid;
	private String content;

	public Article() {
		super();
	}

	public Article(String guid, String content) {
		super();
		this.guid = guid;
		this.content = content;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
