/*
 * Logs ad views in the adBrowse table and answers how often a given ad was seen today. Dates are
 * compared as text against SQLite's Date('now','localtime'), which gives YYYY-MM-DD in device
 * local time. browseDate must be stored in that same form for the equality and less-than tests to
 * match.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.ADBrowse;

import java.util.ArrayList;
import java.util.List;

public class AdBrowseDB {
	private DBHelper helper;
	private SQLiteDatabase db;
	public AdBrowseDB(Context context){
		helper = DBHelper.getInstance();
		db = helper.getWritableDatabase();
	}
	
	/**
	 * 增加广告浏览记录
	 * @param ad
	 */
	public void insertAdBrowse(ADBrowse ad) 
	{
		try {
			db.execSQL("replace into adBrowse (guid,browseDate) values (?,?)",
					new Object[] {ad.getGuid(), ad.getBrowseDate()}	);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除所有广告浏览记录
	 */
	public void delete()
	{
		try {
			db.execSQL("delete from adBrowse");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除今天之前的浏览记录
	 */
	public void deleteBefore()
	{
		try {
			// Because the comparison is on text, yesterday's date string sorts before today's and
			// is removed, while rows dated today stay.
			db.execSQL("delete from adBrowse where browseDate < Date('now','localtime')");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取指定广告今天的浏览记录
	 * @param guid
	 */
	public List<ADBrowse> getADBrowseByGuid(String guid)
	{
		List<ADBrowse> list = new ArrayList<ADBrowse>();
		Cursor c = null;
		
		// Each ADBrowse is built with the guid that was passed in rather than one read from the
		// cursor.
		c = db.rawQuery("select * from adBrowse where guid = ? and browseDate = Date('now','localtime')",new String[]{guid});
		while (c.moveToNext()) {
			String browseDate = c.getString(c.getColumnIndex("browseDate"));
			ADBrowse ad = new ADBrowse(guid,browseDate);
			list.add(ad);
        }
		c.close();
		return list;
	}
	
	/**
	 * 获取指定广告今天的浏览次数
	 * @param guid
	 */
	public int getADBrowseCountByGuid(String guid)
	{
		int result;
		Long i;
		
		Cursor c = db.rawQuery("select count(*) from adBrowse where guid = ? and browseDate = Date('now','localtime')",new String[]{guid});
		// count(*) always returns exactly one row, so moveToFirst succeeds even with no matches,
		// and the count is then 0.
		c.moveToFirst(); 
		i = c.getLong(0); //取得结果
		result = i.intValue();
		c.close();
		return result;
	}
}
