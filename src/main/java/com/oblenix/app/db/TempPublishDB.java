/*
 * Keeps cached publish entries in the tempPublish table, one row per entry with model id, data,
 * remark, uid and time. insert writes or replaces a row, deleteBy and deleteAll remove rows, and
 * getAllByModelId rebuilds TempPublish objects for one model id. All methods share the writable
 * database taken from the DBHelper singleton.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.TempPublish;

import java.util.ArrayList;
import java.util.List;

public class TempPublishDB {

	private DBHelper helper;

	private SQLiteDatabase db;

	public TempPublishDB(Context context) {

		helper = DBHelper.getInstance();

		this.db = helper.getWritableDatabase();

	}

	public void insert(TempPublish bean) {
		try {
			this.db.execSQL(
					"replace into tempPublish (modelId,data,remark,uid,time) values (?,?,?,?,?)",
					new Object[] {bean.modelId, bean.data, bean.remark, bean.uid, bean.time+""});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteBy(String uid) {
		try {
			this.db.execSQL("delete from tempPublish where uid = ?",
					new Object[] { uid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteAll() {
		try {
			this.db.execSQL("delete from tempPublish");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<TempPublish> getAllByModelId(int modelId) {
		List<TempPublish> list = new ArrayList<TempPublish>();
		Cursor cursor = this.db.rawQuery(
				"select * from tempPublish where modelId = ?", new String[] { modelId+"" });
		while (cursor.moveToNext()) {

			TempPublish bean = new TempPublish();
			// modelId is copied from the argument, since the query has already filtered on it.
			bean.modelId = modelId;
			bean.id = cursor.getInt(cursor.getColumnIndex("id"));
			bean.data = cursor.getString(cursor.getColumnIndex("data"));
			bean.remark = cursor.getString(cursor.getColumnIndex("remark"));
			bean.uid = cursor.getString(cursor.getColumnIndex("uid"));
			// Long.parseLong reverses the string conversion done in insert.
			bean.time = Long.parseLong(cursor.getString(cursor.getColumnIndex("time")));
			list.add(bean);

		}
		cursor.close();
		return list;
	}

}
