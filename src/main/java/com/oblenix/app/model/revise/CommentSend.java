/*
 * Outgoing comment payload with private fields behind getters and setters: the commenter, the user
 * being replied to, the text, the parent comment id, images and the article id. It can be built
 * empty and filled by setters, or in one step with the six-argument constructor.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

public class CommentSend implements Cloneable,Serializable {
	private static final long serialVersionUID = 1L;
	
	private String userGuid;//用户guid
	private String targetUserGuid;//接收评论对象
	private String content;//评论内容
	private String pGuid;//回复评论guid
	private String imgs;//评论图
	private String articleGuid;//文章guid
	
	/**
	 * Leaves every field null until the setters run.
	 */
	public CommentSend() {
		super();
	}


	/**
	 * Arguments are stored as given, in declaration order; passing null leaves that field null.
	 */
	public CommentSend(String userGuid, String targetUserGuid, String content, String pGuid, String imgs, String articleGuid) {
		super();
		this.userGuid = userGuid;
		this.targetUserGuid = targetUserGuid;
		this.content = content;
		this.pGuid = pGuid;
		this.imgs = imgs;
		this.articleGuid = articleGuid;
	}


	public String getUserGuid() {
		return userGuid;
	}

	public void setUserGuid(String userGuid) {
		this.userGuid = userGuid;
	}

	public String getTargetUserGuid() {
		return targetUserGuid;
	}

	public void setTargetUserGuid(String targetUserGuid) {
		this.targetUserGuid = targetUserGuid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getpGuid() {
		return pGuid;
	}

	public void setpGuid(String pGuid) {
		this.pGuid = pGuid;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getArticleGuid() {
		return articleGuid;
	}

	public void setArticleGuid(String articleGuid) {
		this.articleGuid = articleGuid;
	}

}
