/*
 * Works on two tables: isSendMsgTimeSql, addressed through its userGuid and tag columns, and
 * ReceiveContent, which it can test for a user, clear and read in full as Msg.RowsBean objects.
 * insert and selectBeginTime mirror the loginGuid and type versions in ReceiveSendMsgTimeDBDAO but
 * name different columns, so the two classes read and write different columns of the same table.
 * This class never inserts into ReceiveContent; it only reads and clears it. Write failures are
 * caught and printed.
 */
package com.oblenix.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.Msg;
import com.oblenix.app.model.revise.SendMsgTime;

import java.util.ArrayList;

/**
 * 查询最后一次的时间
 */

public class ReceiveSenfMsgTimeDBDAO {
    private DBHelper helper;
    private SQLiteDatabase db;

    public ReceiveSenfMsgTimeDBDAO() {
        helper = DBHelper.getInstance();
        db = helper.getWritableDatabase();
    }
    public void insert(SendMsgTime sendMsgTime) {
        // Binds userGuid and tag from the bean along with both times.
        String sql = "insert into isSendMsgTimeSql (userGuid,tag,flagBeginTime,flagEndTime) values(?,?,?,?)";
        try {
            db.execSQL(sql, new Object[]{sendMsgTime.userGuid, sendMsgTime.tag, sendMsgTime.flagBeginTime, sendMsgTime.flagEndTime});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String selectBeginTime(String userGuid, String tag) {
        // Taking the first row in flagBeginTime text order gives the earliest begin time; an empty
        // string is returned when nothing matches.
        String sql = "select * from isSendMsgTimeSql where userGuid = ? and tag = ? order by flagBeginTime";
        Cursor c = db.rawQuery(sql, new String[]{userGuid, tag});
        String flagEndTime = "";
        if (c.moveToNext()) {
            flagEndTime = c.getString(c.getColumnIndex("flagBeginTime"));
        }

        c.close();
        return flagEndTime;
    }

    /**
     * 查询是否建立过
     */
    public boolean selectedCurrent(String reciveUserGuid){
        // The argument is compared with the userGuid column, not with the reciveUserGuid column
        // that getAll also reads.
        String sql = "select * from ReceiveContent where userGuid = ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{reciveUserGuid});
        // Only the row count matters: true when at least one row exists for that user.
        if (cursor.getCount() == 0){
            cursor.close();
            return false;
        }else {
            cursor.close();
            return true;
        }
    }

    public void delete() {
        try {
            // With no where clause, this clears every row of ReceiveContent for all users.
            String sql = "delete from ReceiveContent ";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询全部，不分组
     */
    public ArrayList<Msg.RowsBean> getAll() {
        ArrayList<Msg.RowsBean> list = new ArrayList<>();

        String sql = "select * from ReceiveContent ";
        // No filter and no order by, so rows arrive in whatever order SQLite returns them.
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Msg.RowsBean contactsBean = new Msg.RowsBean();

            contactsBean.activityGuid = cursor.getString(cursor.getColumnIndex("activityGuid"));
            contactsBean.content = cursor.getString(cursor.getColumnIndex("content"));
            contactsBean.headurl = cursor.getString(cursor.getColumnIndex("headurl"));
            contactsBean.imgs = cursor.getString(cursor.getColumnIndex("imgs"));
            contactsBean.reciveUserGuid = cursor.getString(cursor.getColumnIndex("reciveUserGuid"));
            contactsBean.rmk = cursor.getString(cursor.getColumnIndex("rmk"));
            // roleType and unReadTotal are read with getInt, so a NULL in either gives 0; the
            // other fields are text.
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

}
