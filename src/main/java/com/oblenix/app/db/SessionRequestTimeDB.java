/*
 * Keeps a local copy of sent messages in the sentMsg table. insertMySentMsg writes or overwrites
 * one message, delete and deleteBy remove every row or the rows with one guid, and getAll reads
 * all rows back into MySentMsg objects. The constructor takes one writable database from the
 * DBHelper singleton, and all four methods share it. Write and delete errors are printed and
 * swallowed, while reads are not wrapped.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.MySentMsg;

import java.util.ArrayList;
import java.util.List;

public class SessionRequestTimeDB {



    private DBHelper helper;

    private SQLiteDatabase db;

    public SessionRequestTimeDB(Context context) {

        helper = DBHelper.getInstance();

        this.db = helper.getWritableDatabase();

    }

    public void insertMySentMsg(com.oblenix.app.model.MySentMsg bean) {
        try {
            // "replace into" first removes any row that clashes on a unique key and then inserts,
            // so saving an already stored message replaces it instead of failing.
            this.db.execSQL(
                    "replace into sentMsg (guid,content ,isReserve ,sendUserName ,createTime ,sendTime ,unFormatSendTime ,recTotal ,isAllowChange ,qianminglength ) values (?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{bean.getGuid(), bean.getContent(), bean.getIsReserve(),
                            bean.getSendUserName(), bean.getCreateTime(), bean.getSendTime(), bean.getUnFormatSendTime(),
                            bean.getRecTotal(), bean.getIsAllowChange(), bean.getQianminglength()
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delete() {
        try {
            // Clears the whole table, because the statement has no condition.
            this.db.execSQL("delete from sentMsg");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteBy(String guid) {
        try {
            // Removes only rows with this guid; an unknown guid changes nothing and raises no
            // error.
            this.db.execSQL("delete from sentMsg where guid = ?", new Object[]{guid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<com.oblenix.app.model.MySentMsg> getAll() {
        List<com.oblenix.app.model.MySentMsg> list = new ArrayList<com.oblenix.app.model.MySentMsg>();
        // There is no order by clause, so list order is whatever SQLite returns.
        Cursor cursor = this.db.rawQuery("select * from sentMsg", null);
        while (cursor.moveToNext()) {


            String guid = cursor.getString(cursor.getColumnIndex("guid"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String isReserve = cursor.getString(cursor.getColumnIndex("isReserve"));
            String sendUserName = cursor.getString(cursor.getColumnIndex("sendUserName"));
            String createTime = cursor.getString(cursor.getColumnIndex("createTime"));
            String sendTime = cursor.getString(cursor.getColumnIndex("sendTime"));
            String unFormatSendTime = cursor.getString(cursor.getColumnIndex("unFormatSendTime"));
            // The three numeric fields are read as ints and the rest as strings, in the order the
            // MySentMsg constructor takes them.
            int recTotal = cursor.getInt(cursor.getColumnIndex("recTotal"));
            int isAllowChange = cursor.getInt(cursor.getColumnIndex("isAllowChange"));
            int qianminglength = cursor.getInt(cursor.getColumnIndex("qianminglength"));
            com.oblenix.app.model.MySentMsg bean = new com.oblenix.app.model.MySentMsg(guid, content, isReserve, sendUserName, createTime, sendTime, unFormatSendTime,
                    recTotal, isAllowChange, qianminglength
            );
            list.add(bean);

        }
        cursor.close();
        return list;
    }

}
