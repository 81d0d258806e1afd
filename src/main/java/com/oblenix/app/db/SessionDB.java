package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.revise.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录: the local copy of one-to-one chat messages (sessionData), keyed by the logged-in user,
 * the receiving user and the other side of the chat.
 */
public class SessionDB {

	private DBHelper helper;
	private SQLiteDatabase db;

	public SessionDB(Context context) {
		helper = DBHelper.getInstance();
		this.db = helper.getWritableDatabase();
	}

	/**
	 * Stores a message of the chat; a message already stored under the same bodyGuid is replaced.
	 */
	public void insertSession(Session session, String userGuid, String receiveUserGuid, String targetUserGuid) {
		try {
			this.db.execSQL("delete from sessionData where bodyGuid = ? and ifnull(userGuid,'') = ? and ifnull(receiveUserGuid,'') = ? and ifnull(targetUserGuid,'') = ?",
					new Object[] { session.getBodyGuid(), nn(userGuid), nn(receiveUserGuid), nn(targetUserGuid) });
			this.db.execSQL(
					"insert into sessionData (bodyGuid,userGuid,sendUserGuid,receiveUserGuid,targetUserGuid,content,sendTimeStr,imgs,videos,voices,thumbImgs) values (?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { session.getBodyGuid(), userGuid, session.getSendUserGuid(), receiveUserGuid,
							targetUserGuid, session.getContent(), session.getSendTimeStr(), session.getImgs(),
							session.getVideos(), session.getVoices(), session.getThumbImgs() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the message with this bodyGuid.
	 */
	public void deleteBy(String bodyGuid) {
		try {
			this.db.execSQL("delete from sessionData where bodyGuid = ?", new Object[] { bodyGuid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The newest pageSize messages of the chat after skipping offset, newest first.
	 */
	public List<Session> getPage(String userGuid, String receiveUserGuid, String targetUserGuid, int pageSize, int offset) {
		List<Session> list = new ArrayList<Session>();
		Cursor c = this.db.rawQuery(
				"select * from sessionData where ifnull(userGuid,'') = ? and ifnull(receiveUserGuid,'') = ? and ifnull(targetUserGuid,'') = ? order by sendTimeStr desc limit ? offset ?",
				new String[] { nn(userGuid), nn(receiveUserGuid), nn(targetUserGuid), String.valueOf(pageSize), String.valueOf(offset) });
		while (c.moveToNext()) {
			Session session = new Session(c.getString(c.getColumnIndex("sendUserGuid")),
					c.getString(c.getColumnIndex("content")), c.getString(c.getColumnIndex("sendTimeStr")),
					c.getString(c.getColumnIndex("voices")), c.getString(c.getColumnIndex("imgs")),
					c.getString(c.getColumnIndex("videos")), c.getString(c.getColumnIndex("bodyGuid")),
					targetUserGuid != null && targetUserGuid.equals(c.getString(c.getColumnIndex("sendUserGuid"))), "");
			session.setThumbImgs(c.getString(c.getColumnIndex("thumbImgs")));
			list.add(session);
		}
		c.close();
		return list;
	}

	private static String nn(String s) {
		return s == null ? "" : s;
	}
}
