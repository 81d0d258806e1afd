/*
 * Stores flagEndTime values keyed by loginGuid and currentGuid in the isReceiveMsg table of the
 * database shared through the DBHelper singleton. insert uses replace into, delete removes by
 * currentGuid alone, and update rewrites the time of matching rows in place. Two readers return
 * either the first stored time or every matching row as MsgReceive objects. Writes catch and print
 * any exception, so a failed write returns normally, while errors in the readers propagate to the
 * caller.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.MsgReceive;

import java.util.ArrayList;

public class ReceiveMsgDBDAO {

    private DBHelper helper;
    private SQLiteDatabase db;

    /**
     * The database handle is fetched once from the DBHelper singleton, opened writable, and reused
     * by every method of this object.
     */
    public ReceiveMsgDBDAO(Context context) {
        helper = DBHelper.getInstance();
        db = helper.getWritableDatabase();
    }

    public void insert(String flagEndTime, String loginGuid, String currentGuid) {
        String sql = "replace into isReceiveMsg (flagEndTime,loginGuid,currentGuid) values (?,?,?)";
        try {
            db.execSQL(sql, new Object[]{flagEndTime, loginGuid, currentGuid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定 currentGuid 的记录
     *
     * @param currentGuid
     */
    public void delete(String currentGuid) {
        try {
            // Only currentGuid is matched, so rows with that currentGuid are removed under every
            // loginGuid.
            String sql = "delete from isReceiveMsg where currentGuid = ?";
            db.execSQL(sql, new Object[]{currentGuid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前登陆用户已查询的最后一条消息（通知、群聊、老师聊天、家长聊天）时间
     *
     * @param loginGuid
     */
    public String querylastNoticeTime(String loginGuid,String currentGuid) {
        String lastTime = null;
        String sql = "select * from isReceiveMsg where loginGuid = ? and currentGuid=?";
        Cursor c = db.rawQuery(sql, new String[]{loginGuid,currentGuid});
        // Only the first matching row is read; the break ends the loop after one value, and null
        // is returned when nothing matches.
        while (c.moveToNext()) {
            lastTime = c.getString(c.getColumnIndex("flagEndTime"));
            break;
        }
        c.close();
        return lastTime;
    }

    public ArrayList<MsgReceive> getTime(String loginGuid, String currentGuid) {
        ArrayList<MsgReceive> list = new ArrayList<>();
        String sql = "select * from isReceiveMsg where loginGuid = ? and currentGuid=?";
        Cursor c = db.rawQuery(sql, new String[]{loginGuid, currentGuid});
        // Each matching row becomes one MsgReceive holding flagEndTime and loginGuid (as
        // userGuid); currentGuid is not copied, and the list is empty when nothing matches.
        while (c.moveToNext()) {
            MsgReceive oscBean2 = new MsgReceive();
            oscBean2.flagEndTime = c.getString(c.getColumnIndex("flagEndTime"));
            oscBean2.userGuid = c.getString(c.getColumnIndex("loginGuid"));
            list.add(oscBean2);
        }
        c.close();
        return list;
    }

    /**
     * 修改接受的长时间
     */
    public void update(String loginGuid,String currentGuid, String flagEndTime) {
        try {

            String sql = "update isReceiveMsg set flagEndTime = ? where loginGuid = ? and currentGuid=?";
            // The method takes flagEndTime last, but the bind array puts it first to follow the
            // SQL placeholders; with no matching row nothing changes and no error is raised.
            db.execSQL(sql, new Object[]{flagEndTime, loginGuid,currentGuid});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
