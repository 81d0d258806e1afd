/*
 * Stores and reads rows of the sessionEndTime table, each identified by three user GUIDs plus a
 * begin time and an end time. The constructor takes one writable database from the shared
 * DBHelper, and every method runs on it. Insert and delete print and swallow SQL errors, so
 * callers get no failure signal; the query is not wrapped.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.SessionEndTime;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信会话
 */
public class SessionEndTimeDB {

	private DBHelper helper;
	private SQLiteDatabase db;

	public SessionEndTimeDB(Context context) {

		helper = DBHelper.getInstance();
		this.db = helper.getWritableDatabase();
	}

	public void insertSessionEndTime(SessionEndTime bean) {
		try {
			// Parameters bind in the same order as the column list, and the bean's receive GUID
			// fills the receiveUserGuid column.
			this.db.execSQL(
					"insert into sessionEndTime (userGuid,receiveUserGuid ,targetUserGuid ,flagBeginTime,flagEndTime) values (?,?,?,?,?)",
					new Object[] { bean.getUserGuid(), bean.getReceiveGuid(), bean.getTargetUserGuid(),
							bean.getFlagBeginTime(), bean.getFlagEndTime() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void delete(SessionEndTime bean) {
		try {
			// A row is removed only when all five columns equal the bean's values, so a bean
			// differing in any field deletes nothing.
			this.db.execSQL(
					"delete from sessionEndTime where userGuid=? and receiveUserGuid=? and targetUserGuid = ? and flagBeginTime=? and flagEndTime = ?",
					new Object[] { bean.getUserGuid(), bean.getReceiveGuid(), bean.getTargetUserGuid(),
							bean.getFlagBeginTime(), bean.getFlagEndTime() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到指定会话开始时间和截至时间列表
	 */
	public List<SessionEndTime> getEndTime(String userGuid, String receiveUserGuid, String targetUserGuid) {
		List<SessionEndTime> list = new ArrayList<SessionEndTime>();
		Cursor cursor = this.db.rawQuery(
				"select * from sessionEndTime where userGuid=? and receiveUserGuid=? and  targetUserGuid=? order by flagBeginTime asc",
				new String[] { userGuid, receiveUserGuid, targetUserGuid });
		// Rows arrive in ascending flagBeginTime order; when nothing matches, an empty list is
		// returned.
		while (cursor.moveToNext()) {

			String flagEndTime = cursor.getString(cursor.getColumnIndex("flagEndTime"));
			String flagBeginTime = cursor.getString(cursor.getColumnIndex("flagBeginTime"));
			// The three GUIDs come from the arguments rather than the row, because the where
			// clause already requires them to match.
			SessionEndTime bean = new SessionEndTime(userGuid, receiveUserGuid, targetUserGuid, flagBeginTime,
					flagEndTime);
			list.add(bean);

		}
		cursor.close();
		return list;
	}
}
