/*
 * Carries the parameters for sending a session message: a sender guid, the target user guids
 * joined in one string, content, voice, image and video path strings, and a uid. Fill it with the
 * seven-argument constructor or with setters after the no-argument constructor, then read it back
 * through the getters.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 发消息参数
 */
public class SessionSend implements Cloneable, Serializable {

	/**
	 * A fixed serial version keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

//	userGuid	是	Guid	发送人Guid，用户Guid
//	targetUserGuids	是	Guid[]:	接收消息对象Guid（可传多个，使用 英文 _ 来连接）
//	content	是	string	消息内容
//	voices	否	string	消息包含的语音路径，以短线分隔
//	imgs	否	string	消息包含的图片路径，以短线分隔
//	videos	否	string	消息包含的视频路径，以短线分隔
//	uid	是	Guid	消息唯一标识码（Guid）

	private String userGuid;

	private String targetUserGuids;

	private String content;

	private String voices;

	private String imgs;

	private String videos;

	private String uid;

	public SessionSend() {
	}

	/**
	 * The media arguments come in the order voices, imgs, videos, matching the field order. Every
	 * value is stored as given, with no null or format check, including on targetUserGuids.
	 */
	public SessionSend(String userGuid, String targetUserGuids, String content,
					   String voices, String imgs, String videos, String uid) {
		this.userGuid = userGuid;
		this.targetUserGuids = targetUserGuids;
		this.content = content;
		this.voices = voices;
		this.imgs = imgs;
		this.videos = videos;
		this.uid = uid;
	}

	public String getUserGuid() {
		return userGuid;
	}

	public void setUserGuid(String userGuid) {
		this.userGuid = userGuid;
	}

	public String getTargetUserGuids() {
		return targetUserGuids;
	}

	public void setTargetUserGuids(String targetUserGuids) {
		this.targetUserGuids = targetUserGuids;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
