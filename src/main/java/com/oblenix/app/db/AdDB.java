/*
 * Caches ads in the ad table of the DBHelper database and lists the unexpired ads of one type.
 * Each write uses execSQL inside a try block that only prints exceptions. The type query builds an
 * AD from every matching row and closes its cursor after reading them all.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.AD;

import java.util.ArrayList;
import java.util.List;

public class AdDB {
	private DBHelper helper;
	private SQLiteDatabase db;
	public AdDB(Context context){
		helper = DBHelper.getInstance();
		db = helper.getWritableDatabase();
	}
	
	/**
	 * 增加广告
	 * @param ad
	 */
	public void insertAd(AD ad) 
	{
		try {
			// The six values bind in column order, guid first and type last, and an existing row
			// that clashes on a unique key is replaced.
			db.execSQL("replace into ad (guid,materialGuid,url,linkUrl,endTime,type) values (?,?,?,?,?,?)",
					new Object[] {ad.getGuid(),ad.getMaterialGuid(), ad.getUrl(), ad.getLinkUrl(),ad.getEndTime(),ad.getType()}	);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除所有广告
	 */
	public void delete()
	{
		try {
			db.execSQL("delete from ad");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除指定广告
	 * @param guid
	 */
	public void deleteBy(String guid)
	{
		try {
			db.execSQL("delete from ad where guid = ?",
					new Object[] {guid});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据类别获取未过期的广告
	 * @param mType
	 */
	public List<AD> getADByType(String mType)
	{
		System.out.println("广告类别=========="+mType);
		List<AD> list = new ArrayList<AD>();
		Cursor c = null;
		
		// endTime is compared as text with today's local date in YYYY-MM-DD form, so an ad ending
		// today is still returned and one that ended yesterday is not; this depends on endTime
		// being stored in that same form.
		c = db.rawQuery("select * from ad where type = ? and endTime >= Date('now','localtime')",new String[]{mType});
		while (c.moveToNext()) {
			String guid = c.getString(c.getColumnIndex("guid"));
			String materialGuid = c.getString(c.getColumnIndex("materialGuid"));
			String url = c.getString(c.getColumnIndex("url"));
            String linkUrl = c.getString(c.getColumnIndex("linkUrl"));
            String endTime = c.getString(c.getColumnIndex("endTime"));
            String type = c.getString(c.getColumnIndex("type"));
			AD ad = new AD(guid,materialGuid,url,linkUrl,endTime,type);
			list.add(ad);
        }
		c.close();
		return list;
	}
}
