package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.SchoolCalendar;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for schoolCalendar: one row per school week, with its start day (CldS), end day
 * (CldE) and week number.
 */
public class SchoolCalendarDB {
	private DBHelper helper;
	private SQLiteDatabase db;

	public SchoolCalendarDB(Context context) {
		helper = DBHelper.getInstance();
		db = helper.getWritableDatabase();
	}

	/**
	 * 增加一周
	 */
	public void insertSchCalendar(SchoolCalendar schCalendar) {
		try {
			db.execSQL("insert into schoolCalendar (CldE,CldS,week) values (?,?,?)",
					new Object[] {schCalendar.getCldE(), schCalendar.getCldS(), schCalendar.getWeek()});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除所有
	 */
	public void delete() {
		try {
			db.execSQL("delete from schoolCalendar");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * All weeks in week order.
	 */
	public List<SchoolCalendar> getSchCalendars() {
		List<SchoolCalendar> list = new ArrayList<SchoolCalendar>();
		Cursor c = db.rawQuery("select * from schoolCalendar order by cast(week as integer)", null);
		while (c.moveToNext()) {
			list.add(read(c));
		}
		c.close();
		return list;
	}

	/**
	 * The week with the given number, or null when there is none.
	 */
	public SchoolCalendar getSchCalendar(int week) {
		SchoolCalendar schCalendar = null;
		Cursor c = db.rawQuery("select * from schoolCalendar where week = ?", new String[] {String.valueOf(week)});
		if (c.moveToNext()) {
			schCalendar = read(c);
		}
		c.close();
		return schCalendar;
	}

	private SchoolCalendar read(Cursor c) {
		String CldE = c.getString(c.getColumnIndex("CldE"));
		String CldS = c.getString(c.getColumnIndex("CldS"));
		int week = c.getInt(c.getColumnIndex("week"));
		return new SchoolCalendar(CldE, CldS, week);
	}
}
