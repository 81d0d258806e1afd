/*
 * Records actions on ads in the adOpera table, each with an ad guid, an action type and a creation
 * time, and returns all of them on request. Each instance takes the writable database from the
 * DBHelper singleton, and each write only prints its exceptions.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.ADOpera;

import java.util.ArrayList;
import java.util.List;

public class AdOperaDB {
	private DBHelper helper;
	private SQLiteDatabase db;
	public AdOperaDB(Context context){
		helper = DBHelper.getInstance();
		db = helper.getWritableDatabase();
	}
	
	/**
	 * 增加广告操作记录
	 * @param ad
	 */
	public void insertAdOpera(ADOpera ad) 
	{
		try {
			// replace into overwrites an existing row that clashes on a unique key instead of
			// failing.
			db.execSQL("replace into adOpera (adGuid,type,createTime) values (?,?,?)",
					new Object[] {ad.getAdGuid(), ad.getType(), ad.getCreateTime()}	);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除所有广告操作记录
	 */
	public void delete()
	{
		try {
			db.execSQL("delete from adOpera");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除指定广告的操作记录
	 * @param guid
	 */
	public void deleteBy(String guid)
	{
		try {
			// The match is on adGuid, so every operation recorded for that ad is removed at once.
			db.execSQL("delete from adOpera where adGuid = ?",
					new Object[] {guid});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取所有广告操作记录
	 * @return
	 */
	public List<ADOpera> getADOpera()
	{
		List<ADOpera> list = new ArrayList<ADOpera>();
		Cursor c = null;
		
		// No ordering is requested, so rows come back in whatever order SQLite returns them; an
		// empty table gives an empty list.
		c = db.rawQuery("select * from adOpera",null);
		while (c.moveToNext()) {
			String adGuid = c.getString(c.getColumnIndex("adGuid"));
			String type = c.getString(c.getColumnIndex("type"));
			String createTime = c.getString(c.getColumnIndex("createTime"));
			ADOpera ad = new ADOpera(adGuid,type,createTime);
			list.add(ad);
        }
		c.close();
		return list;
	}
}
