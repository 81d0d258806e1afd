/*
 * Serializable reminder record: an id, a type code, the text, and begin and end times as strings.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

public class Tip implements Serializable {
	public String guid;
	public int type;//请假状态提醒:0,上课前提醒：1；班主任课程提醒（放学返回）：2
	public String content;
	public String beginTimeStr;
	public String endTimeStr;
}
