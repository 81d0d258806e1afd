/*
 * Records time ranges, each made of a flagBeginTime and a flagEndTime, for a loginGuid and type in
 * the isSendMsgTimeSql table. delete matches all four fields, so a range is removed only when the
 * bean carries exactly the stored values. selectBeginTime returns the lowest stored begin time,
 * and getAll lists every range in ascending end-time order.
 */
package com.oblenix.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.revise.SendMsgTime;

import java.util.ArrayList;

/**
 * 查询最后一次的时间
 */

public class ReceiveSendMsgTimeDBDAO {
    private DBHelper helper;
    private SQLiteDatabase db;

    public ReceiveSendMsgTimeDBDAO() {
        helper = DBHelper.getInstance();
        db = helper.getWritableDatabase();
    }

    public void insert(SendMsgTime bean) {
        // Plain insert rather than replace: unless a table constraint rejects it, an identical
        // range is stored again as a second row, and a rejection is only printed.
        String sql = "insert into isSendMsgTimeSql (loginGuid,type,flagBeginTime,flagEndTime) values(?,?,?,?)";
        try {
            db.execSQL(sql, new Object[]{bean.loginGuid, bean.type, bean.flagBeginTime, bean.flagEndTime});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delete(SendMsgTime bean) {
        String sql = "delete from isSendMsgTimeSql where loginGuid=? and type=? and flagBeginTime=? and flagEndTime = ?";

        try {
            db.execSQL(sql, new Object[]{bean.loginGuid, bean.type,bean.flagBeginTime,bean.flagEndTime});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String selectBeginTime(String userGuid, String tag) {
        // The userGuid and tag arguments are bound to the loginGuid and type columns. Sorting by
        // flagBeginTime as text and taking the first row gives the smallest begin time; an empty
        // string is returned when no row matches.
        String sql = "select * from isSendMsgTimeSql where loginGuid = ? and type = ? order by flagBeginTime";
        Cursor c = db.rawQuery(sql, new String[]{userGuid, tag});
        String flagEndTime = "";
        if (c.moveToNext()) {
            flagEndTime = c.getString(c.getColumnIndex("flagBeginTime"));
        }
        c.close();

        return flagEndTime;
    }

    /**
     * 查询
     */
    public ArrayList<SendMsgTime> getAll(String loginGuid,String type) {
        ArrayList<SendMsgTime> list = new ArrayList<>();

        // Ranges are sorted by flagEndTime compared as text, earliest first.
        String sql = "select * from isSendMsgTimeSql where loginGuid=? and type=?  order by flagEndTime asc";
        Cursor cursor = db.rawQuery(sql, new String[]{loginGuid,type});
        while (cursor.moveToNext()) {
            SendMsgTime bean = new SendMsgTime();
            bean.loginGuid = cursor.getString(cursor.getColumnIndex("loginGuid"));
            bean.flagEndTime = cursor.getString(cursor.getColumnIndex("flagEndTime"));
            bean.flagBeginTime = cursor.getString(cursor.getColumnIndex("flagBeginTime"));
            bean.type = cursor.getString(cursor.getColumnIndex("type"));
            list.add(bean);
        }
        cursor.close();
        return list;
    }

}
