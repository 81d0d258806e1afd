/*
 * Stores saved login accounts in the loginAccount table of the shared database and reads them
 * back, newest login first. Each write runs execSQL with bound parameters inside a try block that
 * only prints exceptions, so callers get no sign that a write failed. The read is not wrapped and
 * closes its cursor after the loop.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.LoginAccount;

import java.util.ArrayList;
import java.util.List;

public class AccountDB {
	private DBHelper helper;
	private SQLiteDatabase db;
	public AccountDB(Context context){
		helper = DBHelper.getInstance();
		// The database handle comes from the DBHelper singleton and is opened writable when the
		// object is built.
		db = helper.getWritableDatabase();
	}
	
	/**
	 * 增加账户
	 * @param loginAccount
	 */
	public void insert(LoginAccount loginAccount) 
	{
		try {
			// With replace into, an account that clashes on a unique key overwrites the old row
			// instead of failing.
			db.execSQL("replace into loginAccount (guid,account,pwd,headUrl,loginTime) values (?,?,?,?,?)",
					new Object[] {loginAccount.getGuid(),loginAccount.getAccount(), loginAccount.getPwd(), loginAccount.getHeadUrl(),loginAccount.getLoginTime()}	);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除所有账号
	 */
	public void delete()
	{
		try {
			db.execSQL("delete from loginAccount");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 删除指定账号
	 * @param guid
	 */
	public void deleteBy(String guid)
	{
		try {
			db.execSQL("delete from loginAccount where guid = ?",
					new Object[] {guid});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除最早的那个
	 */
	public void deleteByLoginTime()
	{
		try {
			// Every row whose loginTime equals the minimum is removed, so a tie at the earliest
			// time deletes several accounts; on an empty table nothing is removed.
			db.execSQL("delete from loginAccount where loginTime in (select min(loginTime) from loginAccount)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新登录时间
	 * @param guid
	 */
	public void update(long loginTime, String guid){
		try {
			// This overload and the headUrl one differ only in the first parameter: a long selects
			// this one and a String selects the other.
			db.execSQL("update loginAccount set loginTime = ? where guid = ?",new Object[] {loginTime, guid});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新头像地址
	 * @param guid
	 */
	public void update(String headUrl, String guid){
		try {
			db.execSQL("update loginAccount set headUrl = ? where guid = ?",new Object[] {headUrl, guid});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取所有账号
	 * @return
	 */
	public List<LoginAccount> getAllAccount()
	{
		List<LoginAccount> list = new ArrayList<LoginAccount>();
		Cursor c = null;
		
		// Rows come back newest first, so loginTime values 200 and 100 are returned in that order;
		// an empty table gives an empty list.
		c = db.rawQuery("select * from loginAccount order by loginTime desc", null);
		while (c.moveToNext()) {
			String guid = c.getString(c.getColumnIndex("guid"));
			String account = c.getString(c.getColumnIndex("account"));
			String pwd = c.getString(c.getColumnIndex("pwd"));
			String headUrl = c.getString(c.getColumnIndex("headUrl"));
			long loginTime = c.getLong(c.getColumnIndex("loginTime"));
			LoginAccount loginAccount = new LoginAccount(guid,account,pwd,headUrl,loginTime);
			list.add(loginAccount);
        }
		c.close();
		return list;
	}
}
