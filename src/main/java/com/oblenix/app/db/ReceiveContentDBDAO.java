package com.oblenix.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.oblenix.app.model.Msg;

import java.util.ArrayList;

/**
 * Local store of received-message summaries in the ReceiveContent table, one set of rows per
 * login. Every method shares the one writable database handed out by DBHelper.
 */
public class ReceiveContentDBDAO {

    private DBHelper helper;
    private SQLiteDatabase db;

    public ReceiveContentDBDAO() {
        helper = DBHelper.getInstance();
        db = helper.getWritableDatabase();
    }

    /**
     * REPLACE overwrites any row that hits a unique key of ReceiveContent instead of failing. The
     * 14 values must stay in the same order as the column list. Errors are printed and swallowed,
     * so callers get no signal of failure.
     */
    public void insert(Msg.RowsBean contactsBean, String loginGuid) {
        try {
            db.execSQL("replace into ReceiveContent (activityGuid,content ,headurl,imgs,reciveUserGuid,rmk,roleType,sendTimeStr,unReadTotal,userGuid ,userName,videos,voices,loginGuid)" +
                            " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{contactsBean.activityGuid, contactsBean.content, contactsBean.headurl, contactsBean.imgs,
                            contactsBean.reciveUserGuid, contactsBean.rmk,
                            contactsBean.roleType, contactsBean.sendTimeStr, contactsBean.unReadTotal, contactsBean.userGuid,
                            contactsBean.userName, contactsBean.videos, contactsBean.voices,loginGuid}

            );
        } catch (Exception e) {
            e.printStackTrace();

            Log.e("devlog",e+"");
        }
    }
    /**
     * 查询是否建立过
     */
    public boolean selectedCurrent(String reciveUserGuid){
        String sql = "select * from ReceiveContent where userGuid = ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{reciveUserGuid});
        if (cursor.getCount() == 0){
            cursor.close();
            return false;
        }else {
            cursor.close();
            return true;
        }
    }

    /**
     * A row is removed only when all three keys match. A null key matches no row, since "= NULL"
     * is never true in SQL.
     */
    public void delete(String loginGuid, String reciveUserGuid,String userGuid) {
        try {
            String sql = "delete from ReceiveContent where loginGuid=? and  reciveUserGuid=? and userGuid=?";
            db.execSQL(sql, new Object[]{loginGuid, reciveUserGuid , userGuid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询全部，不分组
     */
    public ArrayList<Msg.RowsBean> getAll(String reciveUserGuid) {
        ArrayList<Msg.RowsBean> list = new ArrayList<>();

        // Not filtered by loginGuid, so rows stored under every login for this receiver come back.
        String sql = "select * from ReceiveContent where reciveUserGuid = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{reciveUserGuid});
        while (cursor.moveToNext()) {
            Msg.RowsBean contactsBean = new Msg.RowsBean();

            // Column names must match the table exactly. getColumnIndex gives -1 for an unknown
            // name, and the getter then fails. loginGuid is stored but not copied back into the
            // bean.
            contactsBean.activityGuid = cursor.getString(cursor.getColumnIndex("activityGuid"));
            contactsBean.content = cursor.getString(cursor.getColumnIndex("content"));
            contactsBean.headurl = cursor.getString(cursor.getColumnIndex("headurl"));
            contactsBean.imgs = cursor.getString(cursor.getColumnIndex("imgs"));
            contactsBean.reciveUserGuid = cursor.getString(cursor.getColumnIndex("reciveUserGuid"));
            contactsBean.rmk = cursor.getString(cursor.getColumnIndex("rmk"));
            contactsBean.roleType = cursor.getInt(cursor.getColumnIndex("roleType"));
            contactsBean.unReadTotal = cursor.getInt(cursor.getColumnIndex("unReadTotal"));
            contactsBean.sendTimeStr = cursor.getString(cursor.getColumnIndex("sendTimeStr"));
            contactsBean.userGuid = cursor.getString(cursor.getColumnIndex("userGuid"));
            contactsBean.userName = cursor.getString(cursor.getColumnIndex("userName"));
            contactsBean.videos = cursor.getString(cursor.getColumnIndex("videos"));
            contactsBean.voices = cursor.getString(cursor.getColumnIndex("voices"));
            list.add(contactsBean);
        }
        cursor.close();
        return list;
    }

    /**
     * 查询全部，不分组
     */
    public ArrayList<Msg.RowsBean> getAll(String loginGuid, String reciveUserGuid) {
        ArrayList<Msg.RowsBean> list = new ArrayList<>();

        // Same mapping as the one-argument getAll, but only rows of the given login.
        String sql = "select * from ReceiveContent where loginGuid = ? and reciveUserGuid = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{loginGuid, reciveUserGuid});
        while (cursor.moveToNext()) {
            Msg.RowsBean contactsBean = new Msg.RowsBean();

            contactsBean.activityGuid = cursor.getString(cursor.getColumnIndex("activityGuid"));
            contactsBean.content = cursor.getString(cursor.getColumnIndex("content"));
            contactsBean.headurl = cursor.getString(cursor.getColumnIndex("headurl"));
            contactsBean.imgs = cursor.getString(cursor.getColumnIndex("imgs"));
            contactsBean.reciveUserGuid = cursor.getString(cursor.getColumnIndex("reciveUserGuid"));
            contactsBean.rmk = cursor.getString(cursor.getColumnIndex("rmk"));
            contactsBean.roleType = cursor.getInt(cursor.getColumnIndex("roleType"));
            contactsBean.unReadTotal = cursor.getInt(cursor.getColumnIndex("unReadTotal"));
            contactsBean.sendTimeStr = cursor.getString(cursor.getColumnIndex("sendTimeStr"));
            contactsBean.userGuid = cursor.getString(cursor.getColumnIndex("userGuid"));
            contactsBean.userName = cursor.getString(cursor.getColumnIndex("userName"));
            contactsBean.videos = cursor.getString(cursor.getColumnIndex("videos"));
            contactsBean.voices = cursor.getString(cursor.getColumnIndex("voices"));
            list.add(contactsBean);
        }
        cursor.close();
        return list;
    }

    public void update(String userGuid,String loginGuid){
        try {
            // Clears the unread count for one sender (userGuid) under one login. Other columns and
            // other logins are left untouched.
            String sql = "update ReceiveContent set unReadTotal = 0 where userGuid = ? and loginGuid = ?";
            db.execSQL(sql,new Object[]{userGuid,loginGuid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
