/*
 * Integer constants 0 through 9, each naming one content mode. Callers compare against these names
 * instead of raw numbers, so the values must stay distinct.
 */
package com.oblenix.app.model;

public class Mode {
	/** 班级说 **/
	public final static int SPEAK = 0;
	/** 会话明细 **/
	public final static int DETAIL = 1;
	/** 我的反馈消息 **/
	public final static int FEEDBACK = 2;
	/** 宝贝秀 **/
	public final static int BABYSHOW = 3;
	/** 育儿 **/
	public final static int YUER = 4;
	/** 话题 **/
	public final static int SPEECH = 5;
	/** 主题 **/
	public final static int SESSION = 6;
	/** 通知 **/
	public final static int NOTICE = 7;
	/** 作业 **/
	public final static int HOMEWORK = 8;
	/** 教案 **/
	public final static int TEACHPLAN = 9;
}
