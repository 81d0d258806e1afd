/*
 * Caches contact groups in the recieverGroup table: insert writes or replaces one Group, delete
 * empties the whole table, and getAll rebuilds every stored Group, with write failures caught and
 * printed.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.Group;

import java.util.ArrayList;
import java.util.List;

public class ReceiverGroupDB {

	private DBHelper helper;
	private SQLiteDatabase db;

	public ReceiverGroupDB(Context context) {
		helper = DBHelper.getInstance();
		db = helper.getWritableDatabase();
	}
	  public void insert(Group group){
	    	String sql = "replace into recieverGroup (guid ,name ,type ,total ) values (?,?,?,?)";
	    	
	    	try {
	    		// The getters map in order to the guid, name, type and total columns, with group
	    		// type and group num going into type and total.
	    		db.execSQL(sql,new Object[]{group.getGroupGuid(),group.getGroupName(),group.getGroupType(),group.getGroupNum()});
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	  
	  /**
		 * 删除 联系人组
		 * 
		 */
		public void delete() {
			try {
				String sql = "delete from recieverGroup";
				// With no where clause, every group row is removed.
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * 获取所有联系人组
		 */
		public List<Group> getAll() {
			List<Group> list = new ArrayList<Group>();
			String sql = "select * from recieverGroup";
			Cursor c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				String guid = c.getString(c.getColumnIndex("guid"));
				String name = c.getString(c.getColumnIndex("name"));
				int type = c.getInt(c.getColumnIndex("type"));
				int total = c.getInt(c.getColumnIndex("total"));
				// The constructor takes name before guid and total before type, the reverse of the
				// column order. Both pairs share a type, so swapping them would still compile and
				// silently store wrong values.
				Group group = new Group(name,guid,total,type);
				list.add(group);
			}
			c.close();
			return list;
		}

}
