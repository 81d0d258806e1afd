/*
 * Persists BulkMessage records in the sendMsgRow table and reads them back one page at a time,
 * newest sendTimeStr first. insert writes all fifteen mapped columns with replace into, and delete
 * removes one message by loginGuid and guid. getLike and getAll share the same row-to-BulkMessage
 * mapping; getLike adds a substring filter on content or username. Write failures are caught and
 * printed, so callers get no signal when one fails.
 */
package com.oblenix.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.revise.BulkMessage;

import java.util.ArrayList;

/**
 * 保存发送的消息
 */

public class ReceiveSendMsgRowsDB {


    private DBHelper helper;
    private SQLiteDatabase db;

    /**
     * No Context is taken; the handle comes from the DBHelper singleton and is reused by every
     * method.
     */
    public ReceiveSendMsgRowsDB() {
        helper = DBHelper.getInstance();
        db = helper.getWritableDatabase();
    }

    public void insert(BulkMessage rowsBean) {
        String sql = "replace into sendMsgRow (loginGuid,type,content,voices,imgs,thumbImgs,videos,sendTimeStr,recTotal,readTotal,unReadTotal,username,userGuid,headUrl,guid) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        try {
            // The bind order must match the column list in the SQL exactly; adding a column means
            // changing both, or values shift into the wrong columns.
            db.execSQL(sql, new Object[]{rowsBean.loginGuid, rowsBean.type, rowsBean.content, rowsBean.voices,
                    rowsBean.imgs, rowsBean.thumbImgs, rowsBean.videos,
                    rowsBean.sendTimeStr, rowsBean.recTotal, rowsBean.readTotal,
                    rowsBean.unReadTotal, rowsBean.username,
                    rowsBean.userGuid, rowsBean.headUrl, rowsBean.guid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除该发送的消息
     */
    public void delete(String loginGuid, String guid) {

        try {
            // Both keys must match, so a message with the same guid under another loginGuid is
            // kept.
            String sql = "delete from sendMsgRow where loginGuid=? and guid=?";
            db.execSQL(sql, new Object[]{loginGuid, guid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询
     */
    public ArrayList<BulkMessage> getLike(String loginGuid, String type, String content,int pageSize,int pageNo) {
        ArrayList<BulkMessage> list = new ArrayList<>();
        // The inner query filters and sorts, and the outer one pages. sendTimeStr is compared as
        // text, so newest-first order holds only while the stored strings sort the same way as the
        // times they hold.
        String sql = "select * from (select * from sendMsgRow where loginGuid=?  and type=? and (content like ? " +
                "or username like ?) order by sendTimeStr desc) "+" limit ? offset ?";
        // content is wrapped in % on both sides so it matches anywhere in content or username; a
        // null content becomes the text "null" through string concatenation, and any % or _ it
        // contains act as wildcards.
        String pattern = "%" + content + "%";
        // pageNo is bound directly as OFFSET, so it counts rows skipped, not pages: pageSize 20
        // with pageNo 40 returns rows 41 to 60 of the sorted result.
        Cursor cursor = db.rawQuery(sql, new String[]{loginGuid, type, pattern, pattern, pageSize+"",pageNo+""});
        while (cursor.moveToNext()) {
            BulkMessage rowsBean = new BulkMessage();
            rowsBean.loginGuid = cursor.getString(cursor.getColumnIndex("loginGuid"));
            rowsBean.type = cursor.getString(cursor.getColumnIndex("type"));
            rowsBean.content = cursor.getString(cursor.getColumnIndex("content"));
            rowsBean.voices = cursor.getString(cursor.getColumnIndex("voices"));
            rowsBean.imgs = cursor.getString(cursor.getColumnIndex("imgs"));
            rowsBean.thumbImgs = cursor.getString(cursor.getColumnIndex("thumbImgs"));
            rowsBean.videos = cursor.getString(cursor.getColumnIndex("videos"));
            rowsBean.sendTimeStr = cursor.getString(cursor.getColumnIndex("sendTimeStr"));
            // The three counters are read with getInt, so a NULL stored in them comes back as 0.
            rowsBean.recTotal = cursor.getInt(cursor.getColumnIndex("recTotal"));
            rowsBean.readTotal = cursor.getInt(cursor.getColumnIndex("readTotal"));
            rowsBean.unReadTotal = cursor.getInt(cursor.getColumnIndex("unReadTotal"));
            rowsBean.username = cursor.getString(cursor.getColumnIndex("username"));
            rowsBean.userGuid = cursor.getString(cursor.getColumnIndex("userGuid"));
            rowsBean.headUrl = cursor.getString(cursor.getColumnIndex("headUrl"));
            rowsBean.guid = cursor.getString(cursor.getColumnIndex("guid"));

            list.add(rowsBean);
        }
        cursor.close();
        return list;
    }

    /**
     * 查询
     */
    public ArrayList<BulkMessage> getAll(String loginGuid, String type,int pageSize,int pageNo) {
        ArrayList<BulkMessage> list = new ArrayList<>();
        // Same sort and paging as getLike without the text filter; pageNo is again the number of
        // rows to skip.
        String sql = "select * from (select * from sendMsgRow where loginGuid=?  and type=? order by sendTimeStr desc) "+" limit ? offset ?";
        Cursor cursor = db.rawQuery(sql, new String[]{loginGuid,type,pageSize+"",pageNo+""});
        while (cursor.moveToNext()) {
            BulkMessage rowsBean = new BulkMessage();
            rowsBean.loginGuid = cursor.getString(cursor.getColumnIndex("loginGuid"));
            rowsBean.type = cursor.getString(cursor.getColumnIndex("type"));
            rowsBean.content = cursor.getString(cursor.getColumnIndex("content"));
            rowsBean.voices = cursor.getString(cursor.getColumnIndex("voices"));
            rowsBean.imgs = cursor.getString(cursor.getColumnIndex("imgs"));
            rowsBean.thumbImgs = cursor.getString(cursor.getColumnIndex("thumbImgs"));
            rowsBean.videos = cursor.getString(cursor.getColumnIndex("videos"));
            rowsBean.sendTimeStr = cursor.getString(cursor.getColumnIndex("sendTimeStr"));
            rowsBean.recTotal = cursor.getInt(cursor.getColumnIndex("recTotal"));
            rowsBean.readTotal = cursor.getInt(cursor.getColumnIndex("readTotal"));
            rowsBean.unReadTotal = cursor.getInt(cursor.getColumnIndex("unReadTotal"));
            rowsBean.username = cursor.getString(cursor.getColumnIndex("username"));
            rowsBean.userGuid = cursor.getString(cursor.getColumnIndex("userGuid"));
            rowsBean.headUrl = cursor.getString(cursor.getColumnIndex("headUrl"));
            rowsBean.guid = cursor.getString(cursor.getColumnIndex("guid"));

            list.add(rowsBean);
        }
        cursor.close();
        return list;
    }

}
