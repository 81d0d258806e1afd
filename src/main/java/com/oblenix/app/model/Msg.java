/*
 * One page of messages: a Total count, a days value, begin and end time markers as strings, and
 * Rows of RowsBean entries. Each entry carries sender fields, an unread count, and content and
 * media strings.
 */
package com.oblenix.app.model;

import java.util.ArrayList;

public class Msg {

	public int Total;
	public int days;
	public String flagBeginTime;
	public String flagEndTime;
	public ArrayList<RowsBean> Rows;

	public static class RowsBean {

		public String userGuid;
		public String userName;
		public String headurl;
		public int roleType;
		public String activityGuid;
		public String rmk;
		public String reciveUserGuid;
		public String sendTimeStr;
		public int unReadTotal;
		public String content;
		public String imgs;
		public String videos;
		public String voices;

	}
}
