/*
 * Persists class guid and name pairs in the myClass table of the shared DBHelper database. Insert,
 * delete by guid and clear all catch and print their exceptions, so failures never reach the
 * caller. getAll has no try block, so its query errors propagate.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.MyClass;

import java.util.ArrayList;
import java.util.List;

public class ClassDB {
	private DBHelper helper;
	private SQLiteDatabase db;
	public ClassDB(Context context){
		helper = DBHelper.getInstance();
		db = helper.getWritableDatabase();
	}
	
	/**
	 * 增加班级
	 * @param mClass
	 */
	public void insert(MyClass mClass) 
	{
		try {
			// replace into overwrites a row that clashes on a unique key, so saving the same class
			// again does not fail.
			db.execSQL("replace into myClass (classGuid,className) values (?,?)",
					new Object[] {mClass.getClassGuid(), mClass.getClassName()}	);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除所有班级
	 */
	public void delete()
	{
		try {
			db.execSQL("delete from myClass");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除指定班级
	 * @param guid
	 */
	public void deleteBy(String guid)
	{
		try {
			// Deletion matches classGuid, the column that insert fills from getClassGuid.
			db.execSQL("delete from myClass where classGuid = ?",
					new Object[] {guid});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取所有班级
	 * @return
	 */
	public List<MyClass> getAll()
	{
		List<MyClass> list = new ArrayList<MyClass>();
		Cursor c = null;
		
		// Every row is read in the order SQLite returns it, and an empty table gives an empty
		// list.
		c = db.rawQuery("select * from myClass",null);
		while (c.moveToNext()) {
			String classGuid = c.getString(c.getColumnIndex("classGuid"));
			String className = c.getString(c.getColumnIndex("className"));
			MyClass mClass = new MyClass(classGuid,className);
			list.add(mClass);
        }
		c.close();
		return list;
	}
}
