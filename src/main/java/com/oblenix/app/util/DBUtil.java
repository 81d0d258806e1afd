/*
 * Gathers the local table helpers behind one object built from a single Context, so that stored
 * data can be cleared in one call. The constructor creates twelve helpers. delTable calls delete
 * on eleven of them in a fixed order and does not touch unReadMsgDB.
 */
package com.oblenix.app.util;

import android.content.Context;

import com.oblenix.app.db.ArticleDB;
import com.oblenix.app.db.ClassDB;
import com.oblenix.app.db.MyAccountDB;
import com.oblenix.app.db.MyDailyDB;
import com.oblenix.app.db.MyScoreDB;
import com.oblenix.app.db.MySentMsgDB;
import com.oblenix.app.db.NutritionalDietDB;
import com.oblenix.app.db.PhotoAlbumDB;
import com.oblenix.app.db.PhotoDB;
import com.oblenix.app.db.ReceiveContentDBDAO;
import com.oblenix.app.db.ReviseUnreadMsgDB;
import com.oblenix.app.db.SchoolBusRemindDB;
import com.oblenix.app.db.SchoolCalendarDB;

public class DBUtil {
    private MyDailyDB myDailyDB;
    private MySentMsgDB mySentMsgDB;
    private NutritionalDietDB nutritionalDietDB;
    private PhotoAlbumDB photoAlbumDB;
    private PhotoDB photoDB;
    private ArticleDB articleDB;
    private MyAccountDB myAccountDB;
    private MyScoreDB myScoreDB;
    private SchoolCalendarDB schoolCalendarDB;
    private ClassDB classDB;
    private SchoolBusRemindDB remindDB;
    private ReviseUnreadMsgDB unReadMsgDB;
    private ReceiveContentDBDAO receiveContentDBDAO;

    /**
     * All helpers are created at once with the same context, so building a DBUtil builds every
     * helper even if only one is used.
     */
    public DBUtil(Context cxt) {
        myDailyDB = new MyDailyDB(cxt);
        mySentMsgDB = new MySentMsgDB(cxt);
        nutritionalDietDB = new NutritionalDietDB(cxt);
        photoAlbumDB = new PhotoAlbumDB(cxt);
        photoDB = new PhotoDB(cxt);
        articleDB = new ArticleDB(cxt);
        myAccountDB = new MyAccountDB(cxt);
        myScoreDB = new MyScoreDB(cxt);
        schoolCalendarDB = new SchoolCalendarDB(cxt);
        classDB = new ClassDB(cxt);
        remindDB = new SchoolBusRemindDB(cxt);
        unReadMsgDB = new ReviseUnreadMsgDB(cxt);
    }

    /**
     * 删除多表
     */
    public void delTable() {
        // The deletes run in order with no try/catch, so an exception from one helper stops the
        // ones after it, and the earlier tables stay cleared.
        myDailyDB.delete();//我的日常表
        mySentMsgDB.delete();//我的发出信息
        nutritionalDietDB.delete();//营养配方
        photoAlbumDB.delete();//相册
        photoDB.delete();//照片
        articleDB.delete();//读书园
        myAccountDB.delete();//我的账户
        myScoreDB.delete();//我的成绩
        schoolCalendarDB.delete();//微校历
        classDB.delete();//班级表
        remindDB.delete();//提醒
    }
}
