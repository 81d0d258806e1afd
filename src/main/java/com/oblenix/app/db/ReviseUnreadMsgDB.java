/*
 * Maps Message objects to rows of unReadMsg and back through raw SQL on one writable database
 * taken from the shared DBHelper. Writes catch and print any error. Reads return null or an empty
 * list when nothing matches. read is shared by both queries and fixes the order in which the
 * columns reach the Message constructor.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.revise.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 未读消息: the latest message of each conversation with its unread count (table unReadMsg).
 */
public class ReviseUnreadMsgDB {

	private DBHelper helper;
	private SQLiteDatabase db;

	public ReviseUnreadMsgDB(Context context) {
		helper = DBHelper.getInstance();
		// Opened once and kept for the object's life; the cursors below are closed after each
		// read, but the database is not.
		this.db = helper.getWritableDatabase();
	}

	public void insertUnReadMsg(Message msg) {
		try {
			// A plain insert: whether a repeat row is rejected depends on the table's constraints,
			// and any rejection is only printed.
			this.db.execSQL("insert into unReadMsg (bodyguid,content,voices,imgs,videos,sendTimeStr,headurl,type,userGuid,userName,"
					+ "roleType,sendSource,reciveUserGuid,reciveUserName,unreadNum,myGuid) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { msg.getBodyguid(), msg.getContent(), msg.getVoices(), msg.getImgs(), msg.getVideos(),
							msg.getSendTimeStr(), msg.getHeadurl(), msg.getType(), msg.getUserGuid(), msg.getUserName(),
							msg.getRoleType(), msg.getSendSource(), msg.getReciveUserGuid(), msg.getReciveUserName(),
							msg.getUnreadNum(), msg.getMyGuid() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the conversation between this sender and this receiver.
	 */
	public void deleteBySendUserGuidAndRecUserGuid(String sendUserGuid, String recUserGuid) {
		try {
			this.db.execSQL("delete from unReadMsg where userGuid = ? and reciveUserGuid = ?",
					new Object[] { sendUserGuid, recUserGuid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The stored message from this sender, or null.
	 */
	public Message getUnReadMsg(String userGuid) {
		Message msg = null;
		// Filters only by sender, not by myGuid, and keeps the first row in the text ordering of
		// sendTimeStr.
		Cursor c = this.db.rawQuery("select * from unReadMsg where userGuid = ? order by sendTimeStr desc",
				new String[] { userGuid == null ? "" : userGuid });
		if (c.moveToNext()) {
			msg = read(c);
		}
		c.close();
		return msg;
	}

	/**
	 * All conversations stored for the logged-in user, newest first.
	 */
	public List<Message> getAll(String myGuid) {
		List<Message> list = new ArrayList<Message>();
		Cursor c = this.db.rawQuery("select * from unReadMsg where myGuid = ? order by sendTimeStr desc",
				new String[] { myGuid == null ? "" : myGuid });
		while (c.moveToNext()) {
			list.add(read(c));
		}
		c.close();
		return list;
	}

	private Message read(Cursor c) {
		// Column values are passed in the Message constructor's order, bodyguid through myGuid,
		// with unreadNum read as an int; reordering either side would swap fields without any
		// error.
		return new Message(c.getString(c.getColumnIndex("bodyguid")), c.getString(c.getColumnIndex("content")),
				c.getString(c.getColumnIndex("voices")), c.getString(c.getColumnIndex("imgs")),
				c.getString(c.getColumnIndex("videos")), c.getString(c.getColumnIndex("sendTimeStr")),
				c.getString(c.getColumnIndex("headurl")), c.getString(c.getColumnIndex("type")),
				c.getString(c.getColumnIndex("userGuid")), c.getString(c.getColumnIndex("userName")),
				c.getString(c.getColumnIndex("roleType")), c.getString(c.getColumnIndex("sendSource")),
				c.getString(c.getColumnIndex("reciveUserGuid")), c.getString(c.getColumnIndex("reciveUserName")),
				c.getInt(c.getColumnIndex("unreadNum")), c.getString(c.getColumnIndex("myGuid")));
	}
}
