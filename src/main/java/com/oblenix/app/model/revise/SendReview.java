package com.oblenix.app.model.revise;

import java.io.Serializable;

public class SendReview implements Serializable {

	/**
	 * A fixed serialVersionUID keeps older serialized instances readable after compatible field
	 * changes. imgs starts empty, not null.
	 */
	private static final long serialVersionUID = 4972011642378943147L;

	/**
	 * 用户Guid
	 */
	public String userGuid;

	/**
	 * 用户名
	 */
	public String userName;

	/**
	 * guid	是	Guid	平台的文章Guid（或资源Guid）
	 */
	public String articleGuid;

	/**
	 * 回复用户Guid
	 */
	public String targetUserGuid;

	/**
	 * 回复用户名
	 */
	public String targetUserName;

	/**
	 * 回复内容
	 */
	public String content;

	/**
	 * imgs 是 string 回复内容，前台会判断非空有内容或者图片
	 */
	public String imgs = "";

	/**
	 * pGuid	是	Guid	回复的父Guid
	 */
	public String pGuid = "00000000-0000-0000-0000-000000000000";

	/**
	 * guid	是	Guid	平台的文章Guid（或资源Guid）
	 */
	public String guid;
}
