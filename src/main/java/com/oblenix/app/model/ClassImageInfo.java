/*
 * Serializable record of one class image entry. It holds a guid, a ptrGuid, a name, a topic guid,
 * content text and a time string, with a full constructor and getters and setters.
 */
package com.oblenix.app.model;

import java.io.Serializable;

public class ClassImageInfo implements Serializable {
	private static final long serialVersionUID = 5056125194374588618L;
	private String guid;
	private String ptrGuid;
	private String name;
	private String topicGuid;
	private String content;
	private String time;

	public ClassImageInfo() {
		super();
	}

	/**
	 * The topic_guid parameter fills the topicGuid field. All six values are stored exactly as
	 * given, with no null or format checks, and time stays a plain string.
	 */
	public ClassImageInfo(String guid, String ptrGuid, String name,
			String topic_guid, String content, String time) {
		super();
		this.guid = guid;
		this.ptrGuid = ptrGuid;
		this.name = name;
		this.topicGuid = topic_guid;
		this.content = content;
		this.time = time;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getPtrGuid() {
		return ptrGuid;
	}

	public void setPtrGuid(String ptrGuid) {
		this.ptrGuid = ptrGuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTopicGuid() {
		return topicGuid;
	}

	public void setTopicGuid(String topicGuid) {
		this.topicGuid = topicGuid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
