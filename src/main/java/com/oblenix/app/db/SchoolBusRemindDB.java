package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.SchoolBusRemind;

/**
 * 校车提醒: the arrival-reminder setting of each school-bus route (table schoolBusRemind).
 */
public class SchoolBusRemindDB {
	private DBHelper helper;
	private SQLiteDatabase db;

	public SchoolBusRemindDB(Context context) {
		helper = DBHelper.getInstance();
		db = helper.getWritableDatabase();
	}

	/**
	 * Saves the setting; an earlier setting of the same route is replaced.
	 */
	public void save(SchoolBusRemind remind) {
		try {
			db.execSQL("replace into schoolBusRemind (guid,openRemind,remindNum,remindMode) values (?,?,?,?)",
					new Object[] {remind.getGuid(), remind.getOpenRemind(), remind.getRemindNum(), remind.getRemindMode()});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void delete() {
		try {
			db.execSQL("delete from schoolBusRemind");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The setting of this route, or null when none was saved.
	 */
	public SchoolBusRemind getRemindByGuid(String guid) {
		SchoolBusRemind remind = null;
		Cursor c = db.rawQuery("select * from schoolBusRemind where guid = ?", new String[] {guid == null ? "" : guid});
		if (c.moveToNext()) {
			remind = new SchoolBusRemind(c.getString(c.getColumnIndex("guid")),
					c.getInt(c.getColumnIndex("openRemind")),
					c.getInt(c.getColumnIndex("remindNum")),
					c.getInt(c.getColumnIndex("remindMode")));
		}
		c.close();
		return remind;
	}
}
