/*
 * Holds one chat message as a Serializable bean, filled either through the no-argument constructor
 * and setters or through one constructor that sets every field except thumbImgs. Nothing splits
 * the joined media path strings; they are stored and returned as given.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * One message of a one-to-one chat: who sent it, its text, its voice/picture/video paths
 * ("||"-joined) and when it was sent. msgType is true for a message from the other side.
 */
public class Session implements Serializable {
	private static final long serialVersionUID = 1L;

	private String sendUserGuid;
	private String content;
	private String sendTimeStr;
	private String voices;
	private String imgs;
	private String videos;
	private String bodyGuid;
	/**
	 * A boolean rather than a code, so only two message sides can be told apart; it is false by
	 * default, including after the no-argument constructor.
	 */
	private boolean msgType;
	private String uid;
	/**
	 * Public yet also reachable through getThumbImgs and setThumbImgs, so it can change without
	 * going through the setter.
	 */
	public String thumbImgs;

	public Session() {
		super();
	}

	/**
	 * Sets nine of the ten fields; thumbImgs is left null and must be set separately.
	 */
	public Session(String sendUserGuid, String content, String sendTimeStr, String voices, String imgs,
			String videos, String bodyGuid, boolean msgType, String uid) {
		super();
		this.sendUserGuid = sendUserGuid;
		this.content = content;
		this.sendTimeStr = sendTimeStr;
		this.voices = voices;
		this.imgs = imgs;
		this.videos = videos;
		this.bodyGuid = bodyGuid;
		this.msgType = msgType;
		this.uid = uid;
	}

	public String getSendUserGuid() {
		return sendUserGuid;
	}

	public void setSendUserGuid(String sendUserGuid) {
		this.sendUserGuid = sendUserGuid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendTimeStr() {
		return sendTimeStr;
	}

	public void setSendTimeStr(String sendTimeStr) {
		this.sendTimeStr = sendTimeStr;
	}

	public String getVoices() {
		return voices;
	}

	public void setVoices(String voices) {
		this.voices = voices;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getVideos() {
		return videos;
	}

	public void setVideos(String videos) {
		this.videos = videos;
	}

	public String getBodyGuid() {
		return bodyGuid;
	}

	public void setBodyGuid(String bodyGuid) {
		this.bodyGuid = bodyGuid;
	}

	/**
	 * Named isMsgType after the bean convention for a boolean getter.
	 */
	public boolean isMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getThumbImgs() {
		return thumbImgs;
	}

	public void setThumbImgs(String thumbImgs) {
		this.thumbImgs = thumbImgs;
	}
}
