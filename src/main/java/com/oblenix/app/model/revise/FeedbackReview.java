/*
 * Serializable comment payload with the same six fields as CommentSend, exposed as public fields
 * instead of accessors.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
  *	班级圈评论数据实体类
 */
public class FeedbackReview implements Serializable {
	private static final long serialVersionUID = -7571018281036657164L;
	public String userGuid;
	public String content;
	public String imgs;
	public String articleGuid;
	public String pGuid;
	public String targetUserGuid;
}
