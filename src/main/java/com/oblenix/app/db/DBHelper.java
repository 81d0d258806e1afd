/*
 * Defines the app's local SQLite schema in a single database file and hands out one shared helper
 * for it. The Android framework drives the three callbacks. onCreate builds all the tables it
 * declares when the file has no schema. onUpgrade runs when the stored version is below 18; it
 * drops the listed tables and then calls onCreate again. onOpen runs on every open and re-issues
 * CREATE IF NOT EXISTS for a subset of tables. Callers such as FileInfoDB get the instance from
 * getInstance and then open a database from it, which is what triggers these callbacks.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblenix.app.activity.BaseApplication;

/*数据库管理*/
public class DBHelper extends SQLiteOpenHelper{

	/**
	 * Lazily built shared instance, written only inside the synchronized getInstance, so two
	 * threads cannot each build one.
	 */
	private static DBHelper mInstance;
	
	/**
	 * Sets the file name and fixes the schema version at 18. Opening an existing file whose stored
	 * version is lower makes the framework call onUpgrade. Nothing is opened here; the first
	 * getWritableDatabase or getReadableDatabase call does that.
	 */
	public DBHelper(Context ctx) {
		super(ctx ,"AKClient.db", null, 18);
	}
	
	/**
	 * Builds the helper from the application context, so it does not hold any caller's context.
	 * The first call needs BaseApplication.getContext() to be available already.
	 */
	public static synchronized DBHelper getInstance(){
         // The null check and the assignment both run under the class lock, so every later call
         // returns the same object and shares its connection.
         if (mInstance == null) {
             mInstance = new DBHelper(BaseApplication.getContext());
         }
         return mInstance;

	}
	
	/**
	 * Runs inside the first open of a file with no schema, and again from onUpgrade. Every
	 * statement uses IF NOT EXISTS, so a table that survives the drops keeps its rows and layout.
	 * Tables declared without a PRIMARY KEY, such as schoolCalendar, accept duplicate rows, and
	 * REPLACE on them never overwrites anything.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 校本校历
		String schoolCalendarSql = "CREATE table IF NOT EXISTS schoolCalendar (CldE TEXT,CldS TEXT,week TEXT)";
		// 我的日志
		String myDailySql = "CREATE table IF NOT EXISTS mydaily (guid TEXT PRIMARY KEY ," +
				"title TEXT,type TEXT,time TEXT,fullTime TEXT,contentSub TEXT,typeGuid TEXT," +
				"prtGuid TEXT,reviewTimes INTEGER,isHtml INTEGER,mlimit INTEGER," +
				"firstImg TEXT)";
		// 相册
		String photoAlbumSql = "CREATE table IF NOT EXISTS photoAlbum (albumGuid TEXT PRIMARY KEY," +
				"bookFace TEXT,content TEXT,isVisible TEXT,name TEXT," +
				"prtGuid TEXT," +
				"title TEXT,mlimit TEXT)";
		// photo.albumGuid references photoAlbum. SQLite enforces such a reference only when
		// foreign keys are enabled on the connection, and nothing here enables them.
		String photoSql = "CREATE table IF NOT EXISTS photo (guid TEXT PRIMARY KEY," +
				"albumGuid TEXT REFERENCES photoAlbum(albumGuid),content TEXT,ThumbImg TEXT," +
				"img TEXT,title TEXT)";
		// 班级相册
		String classAlbumSql = "CREATE table IF NOT EXISTS classAlbum (albumGuid TEXT PRIMARY KEY," +
				"classGuid TEXT,bookFace TEXT,content TEXT,isVisible TEXT,name TEXT," +
				"prtGuid TEXT,title TEXT,mlimit TEXT)";
		// Keyed by guid. The id column is a plain INTEGER, not an alias for the rowid.
		String nutritionalDietSql = "CREATE table IF NOT EXISTS nutritionalDiet (week TEXT," +
				"guid TEXT PRIMARY KEY," + "id INTEGER," + " content TEXT," + "periods TEXT,time TEXT)";
		// 消息发送
		String sentMsgSql = "CREATE table IF NOT EXISTS sentMsg (" +
				"guid TEXT PRIMARY KEY,content TEXT," + "isReserve TEXT," + "sendUserName TEXT," +
				"createTime TEXT,sendTime TEXT,unFormatSendTime TEXT,recTotal INTEGER," +
				"isAllowChange INTEGER," + "qianminglength INTEGER)";
		// Keyed by guid, so an insert-or-replace with a guid already stored overwrites that
		// message instead of adding a second row.
		String receivedMsgSql = "CREATE table IF NOT EXISTS receivedMsg (" +
				"guid TEXT PRIMARY KEY," + "content TEXT," + "sendUserName TEXT," +
				"sendUserGuid TEXT," + "replyGuid TEXT," + "sendTime TEXT,isRead INTEGER," +
				"sendRoleType INTEGER," + "sendSource INTEGER)";
		//资讯
		String articleSql = "CREATE table IF NOT EXISTS article (guid TEXT PRIMARY KEY,content TEXT)";
		// 跟我相关
		String relateMeSql = "CREATE table IF NOT EXISTS relateMe (guid TEXT PRIMARY KEY,userGuid TEXT," +
				"optName TEXT,headUrl TEXT,optType TEXT,addTime TEXT,content TEXT,objUser TEXT," +
				"objName TEXT,objGuid TEXT,objContent TEXT,albumGuid TEXT,albumName TEXT)";
		 // 我的消费
        String myAccountSql = "CREATE table IF NOT EXISTS myAccount (discription TEXT," +
                "change TEXT,surplus TEXT,time TEXT)";       
		// 我的积分
		String myScoreSql = "CREATE table IF NOT EXISTS myScore (discription TEXT,change TEXT,surplus TEXT,time TEXT)";
		// 厂商最新动态
		String productForumSql = "CREATE table IF NOT EXISTS productForum (" +
				"guid TEXT PRIMARY KEY," +
				"productName TEXT," +
				"catagoryName TEXT," +
				"title TEXT," +
				"content TEXT," +
				"head TEXT," +
				"isAnonymous INTEGER," +
				"isFine INTEGER," +
				"isTop INTEGER," +
				"userName TEXT," +
				"time TEXT," +
				"replyTimes INTEGER," +
				"viewTimes INTEGER," +
				"state INTEGER," +
				"praiseTimes INTEGER," +
				"points INTEGER," +
				"reward TEXT," +
				"money TEXT," +
				"type INTEGER," +
				"firstImg TEXT)";
		//校园新闻
		String schoolNewsSql="CREATE table IF NOT EXISTS schoolNews (guid TEXT PRIMARY KEY,title TEXT," +
				"time TEXT,content TEXT,isTable TEXT,firstImg TEXT)";
		// 我的班级
		String classSql = "CREATE table IF NOT EXISTS myClass (classGuid TEXT PRIMARY KEY,className TEXT)";
		// 广告
		String adSql = "CREATE table IF NOT EXISTS ad (guid TEXT PRIMARY KEY,materialGuid TEXT,url TEXT," +
				"linkUrl TEXT,endTime TEXT,type TEXT)";
		// adBrowse holds at most one row per guid. adOpera below has no key and can hold many rows
		// for the same adGuid.
		String adBrowseSql = "CREATE table IF NOT EXISTS adBrowse (guid TEXT PRIMARY KEY,browseDate TEXT)";
		// Rows here are appended only; with no key, nothing can be replaced by guid.
		String adOperaSql = "CREATE table IF NOT EXISTS adOpera (adGuid TEXT," +
				"type TEXT," +
				"createTime TEXT)";
				
		//登陆信息
		String accountSql="CREATE table IF NOT EXISTS loginAccount (" +
				"guid TEXT PRIMARY KEY," +
				"account TEXT ," +
				"pwd TEXT," +
				"headUrl TEXT," +
				"loginTime long)";
		//校车提醒
		String schoolBusRemindSql=
				"CREATE table IF NOT EXISTS schoolBusRemind (" +
				"guid TEXT PRIMARY KEY," +
				"openRemind INTEGER ," +
				"remindNum INTEGER," +
				"remindMode INTEGER)";
		//未读消息
		String reviseUnreadMsgSql="CREATE table IF NOT EXISTS unReadMsg (" +
				"bodyguid TEXT," +
				"content TEXT ," +
				"voices TEXT," +
				"imgs TEXT," +
				"videos TEXT," +
				"sendTimeStr TEXT ," +
				"headurl TEXT," +
				"type TEXT," +
				"userGuid TEXT," +
				"userName TEXT," +
				"roleType TEXT," +
				"sendSource TEXT," +
				"reciveUserGuid TEXT," +
				"reciveUserName TEXT," +
				"unreadNum INTEGER," +
				"myGuid TEXT)";
		// Keyed by reciveUserGuid, so this table keeps at most one row per receiver. unReadMsg
		// above has no key and can keep several.
		String reviseUnreadMsgOneTelSql="CREATE table IF NOT EXISTS unReadMsgOneTel (" +
				"bodyguid TEXT ," +
				"content TEXT ," +
				"voices TEXT," +
				"imgs TEXT," +
				"videos TEXT," +
				"sendTimeStr TEXT ," +
				"headurl TEXT," +
				"type TEXT," +
				"userGuid TEXT," +
				"userName TEXT," +
				"roleType TEXT," +
				"sendSource TEXT," +
				"reciveUserGuid TEXT PRIMARY KEY," +
				"reciveUserName TEXT," +
				"unreadNum INTEGER," +
				"myGuid TEXT)";

		// Neither reciever table has a key. Children point to their group only by the groupGuid
		// value.
		String recieverGroupSql = "CREATE table IF NOT EXISTS recieverGroup (guid TEXT,name TEXT ,type INTEGER,total INTEGER)";
		String recieverChildSql = "CREATE table IF NOT EXISTS recieverChild (guid TEXT,name TEXT ,headurl TEXT,groupGuid TEXT)";
		
		//消息提醒
		String pushMsgSql="CREATE table IF NOT EXISTS pushMsg (smsGuid TEXT PRIMARY KEY," +
				"content TEXT ," +
				"recGuid TEXT," +
				"headGuid TEXT," +
				"sendGuid TEXT," +
				"sendName TEXT," +
				"sendObj INTEGER,type INTEGER,num INTEGER,recTime TEXT)";
		
		//发表草稿
		String tempPublishSql="CREATE table IF NOT EXISTS tempPublish (modelId INTEGER" +
				" ,id INTEGER PRIMARY KEY AUTOINCREMENT,data TEXT ,remark TEXT,uid TEXT,time TEXT)";
		// taskId is AUTOINCREMENT, so ids of deleted tasks are never handed out again.
		// fileInfo.taskId refers to it by value only.
		String fileUploadTaskSql="CREATE table IF NOT EXISTS fileUploadTask (taskId INTEGER PRIMARY KEY AUTOINCREMENT,taskType INTEGER,taskState INTEGER ,taskData TEXT,userGuid TEXT)";
		// fileId is the AUTOINCREMENT key that FileInfoDB.insert reads back after each insert.
		// taskId ties each file row to an upload task.
		String fileInfoSql="CREATE table IF NOT EXISTS fileInfo (fileId INTEGER PRIMARY KEY AUTOINCREMENT,taskId INTEGER" +
				" ,filePath TEXT ,fileUrl TEXT,fileState INTEGER,fileType INTEGER,uploadTimes INTEGER)";
		//聊天记录
		String sessionDataSql = "CREATE table IF NOT EXISTS sessionData (bodyGuid TEXT ," +
				"userGuid TEXT," +
				"sendUserGuid TEXT ," +
				"receiveUserGuid TEXT," +
				"targetUserGuid TEXT ," +
				"content TEXT," +
				"sendTimeStr TEXT ," +
				"imgs TEXT," +
				"videos TEXT," +
				"voices TEXT," +
				"thumbImgs TEXT)";
		// No key, so several time windows can be stored for the same pair of user guids.
		String sessionEndTimeSql = "CREATE table IF NOT EXISTS sessionEndTime (userGuid TEXT," +
				"receiveUserGuid TEXT ," +
				"targetUserGuid TEXT ," +
				"flagBeginTime TEXT ," +
				"flagEndTime TEXT)";
		//保存是否开启消息接收
		String isReceiveMsg = "CREATE table IF NOT EXISTS isReceiveMsg(flagEndTime TEXT ," +
				"loginGuid TEXT," +
				"currentGuid TEXT )";

		// No key, so several rows can share an activityGuid or a loginGuid.
		String ReceiveContent = "CREATE table IF NOT EXISTS ReceiveContent(activityGuid TEXT," +
				"content TEXT ," +
				"headurl TEXT," +
				"imgs TEXT," +
				"reciveUserGuid TEXT," +
				"rmk TEXT," +
				"roleType INTEGER," +
				"sendTimeStr TEXT," +
				"unReadTotal INTEGER," +
				"userGuid TEXT ," +
				"userName TEXT," +
				"videos TEXT," +
				"voices TEXT ," +
				"loginGuid TEXT)";

		// The table takes its name from the Java variable; onUpgrade drops it under the same name.
		String isSendMsgTimeSql = "CREATE table IF NOT EXISTS isSendMsgTimeSql(loginGuid TEXT," +
				"type TEXT," +
				"flagBeginTime TEXT," +
				"flagEndTime TEXT)";
		// Keyed by guid, so re-saving a row with the same guid through replace overwrites it.
		String sendMsgRow = "CREATE table IF NOT EXISTS sendMsgRow(loginGuid TEXT,type TEXT," +
				"content TEXT," +
				"voices TEXT," +
				"imgs TEXT," +
				"thumbImgs TEXT," +
				"videos TEXT," +
				"sendTimeStr TEXT," +
				"recTotal INTEGER," +
				"readTotal INTEGER," +
				"unReadTotal INTEGER," +
				"username TEXT," +
				"userGuid TEXT," +
				"headUrl TEXT," +
				"guid TEXT PRIMARY KEY)";
		// No key, so counts for the same loginGuid and receiveGuid can pile up unless callers
		// delete first.
		String unReadMsgNumMain = "CREATE table IF NOT EXISTS unReadMsgNumMain(loginGuid TEXT," +
				"receiveGuid TEXT," +
				"userGuid TEXT," +
				"unReadNum INTEGER)";
		String unReadMsgNum = "CREATE table IF NOT EXISTS unReadMsgNum(loginGuid TEXT," +
				"receiveGuid TEXT," +
				"userGuidTEXT," +
				"unReadNum INTEGER)";
		// photoAlbum is created before photo. SQLite would accept the reference in either order,
		// because it does not check the target table at creation time.
		db.execSQL(schoolCalendarSql);
		db.execSQL(myDailySql);
		db.execSQL(photoAlbumSql);
    	db.execSQL(photoSql);
		db.execSQL(classAlbumSql);
		db.execSQL(nutritionalDietSql);
		db.execSQL(sentMsgSql);
		db.execSQL(receivedMsgSql);
		db.execSQL(articleSql);
		db.execSQL(relateMeSql);
		db.execSQL(myAccountSql);
		db.execSQL(myScoreSql);
		db.execSQL(productForumSql);
		db.execSQL(schoolNewsSql);
		db.execSQL(classSql);
		db.execSQL(adSql);
		db.execSQL(adBrowseSql);
		db.execSQL(adOperaSql);
		db.execSQL(accountSql);
		db.execSQL(schoolBusRemindSql);
		db.execSQL(reviseUnreadMsgSql);
		db.execSQL(reviseUnreadMsgOneTelSql);
		db.execSQL(recieverGroupSql);
		db.execSQL(recieverChildSql);
		db.execSQL(pushMsgSql);
		db.execSQL(tempPublishSql);
		db.execSQL(fileUploadTaskSql);
		db.execSQL(fileInfoSql);
		db.execSQL(sessionDataSql);
		db.execSQL(sessionEndTimeSql);
		db.execSQL(isReceiveMsg);
		db.execSQL(ReceiveContent);
		db.execSQL(isSendMsgTimeSql);
		db.execSQL(sendMsgRow);
		db.execSQL(unReadMsgNumMain);
		db.execSQL(unReadMsgNum);
	}

	/**
	 * The framework calls this inside its open transaction when the stored version is below 18.
	 * oldVersion and newVersion are ignored, so every older file takes the same path. For example,
	 * a file at version 17 has the tables below dropped, is rebuilt by onCreate, and is then
	 * marked 18. Rows in the dropped tables are lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql1 = "drop table if exists schoolCalendar";
		String sql2 = "drop table if exists mydaily";
		String sql3 = "drop table if exists photoAlbum";
		String sql4 = "drop table if exists photo";
		String sql5 = "drop table if exists classAlbum";
		String sql6 = "drop table if exists nutritionalDiet";
		String sql7 = "drop table if exists sentMsg";
		String sql8 = "drop table if exists receivedMsg";
		String sql11= "drop table if exists article";
		String sql9 = "drop table if exists relateMe";
		String sql10 = "drop table if exists myScore";
		String sql12 = "drop table if exists productForum";
		String sql13= "drop table if exists schoolNews";
		String sql14= "drop table if exists myClass";
		String sql15= "drop table if exists ad";
		String sql16 = "drop table if exists adBrowse";
		String sql17 = "drop table if exists adOpera";
		String sql18 = "drop table if exists loginAccount";
		String sql19 = "drop table if exists schoolBusRemind";
		String sql20 = "drop table if exists unReadMsg";
		String sql22 = "drop table if exists unReadMsgOneTel";
		String sql21 = "drop table if exists recieverGroup";
		String sql23 = "drop table if exists recieverChild";
		String sql24 = "drop table if exists pushMsg";
		String sql25 = "drop table if exists tempPublish";
		String sql26 = "drop table if exists fileUploadTask";
		String sql27 = "drop table if exists fileInfo";
		String sql28 = "drop table if exists sessionData";
		String sql29 = "drop table if exists sessionEndTime";
		String sql30 = "drop table if exists isReceiveMsg";
		String sql31 = "drop table if exists ReceiveContent";
		String sql32 = "drop table if exists isSendMsgTimeSql";
		String sql34 = "drop table if exists sendMsgRow";
		String sql35= "drop table if exists unReadMsgNumMain";
		String sql36= "drop table if exists unReadMsgNum";
		db.execSQL(sql1);
		db.execSQL(sql2);
		db.execSQL(sql3);
		db.execSQL(sql4);
		db.execSQL(sql5);
		db.execSQL(sql6);
		db.execSQL(sql7);
		db.execSQL(sql8);
		db.execSQL(sql11);
		db.execSQL(sql9);
		db.execSQL(sql10);
		db.execSQL(sql12);
		db.execSQL(sql13);
		db.execSQL(sql14);
		db.execSQL(sql15);
		db.execSQL(sql16);
		db.execSQL(sql17);
		db.execSQL(sql18);
		db.execSQL(sql19);
		db.execSQL(sql20);
		db.execSQL(sql22);
		db.execSQL(sql21);
		db.execSQL(sql23);
		db.execSQL(sql24);
		db.execSQL(sql25);
		db.execSQL(sql26);
		db.execSQL(sql27);
		db.execSQL(sql28);
		db.execSQL(sql29);
		db.execSQL(sql30);
		db.execSQL(sql31);
		db.execSQL(sql32);
		db.execSQL(sql34);
		db.execSQL(sql35);
		db.execSQL(sql36);
		// This must come after the drops. Run first, IF NOT EXISTS would skip every table that
		// still exists and leave its old layout in place.
		onCreate(db);
		
		
	}
	/**
	 * Runs on every open, after onCreate or onUpgrade when those run. For a table that already
	 * exists, its statement here changes nothing. The layouts below take effect only for a table
	 * that is missing at open time.
	 */
	@Override
    public void onOpen(SQLiteDatabase db) {
        // A unReadMsg table created here uses userName as its key and has no myGuid column, unlike
        // the onCreate layout.
        String reviseUnreadMsgSql="CREATE table IF NOT EXISTS unReadMsg (" +
                "bodyguid TEXT," +
                "content TEXT ," +
                "voices TEXT," +
                "imgs TEXT," +
                "videos TEXT," +
                "sendTimeStr TEXT ," +
                "headurl TEXT," +
                "type TEXT," +
                "userGuid TEXT," +
                "userName TEXT PRIMARY KEY," +
                "roleType TEXT," +
                "sendSource TEXT," +
                "reciveUserGuid TEXT," +
                "reciveUserName TEXT," +
                "unreadNum INTEGER)";		 
	     // Created here, unReadMsgOneTel is keyed by bodyguid rather than by reciveUserGuid.
	     String reviseUnreadMsgOneTelSql="CREATE table IF NOT EXISTS unReadMsgOneTel (" +
                "bodyguid TEXT PRIMARY KEY," +
                "content TEXT ," +
                "voices TEXT," +
                "imgs TEXT," +
                "videos TEXT," +
                "sendTimeStr TEXT ," +
                "headurl TEXT," +
                "type TEXT," +
                "userGuid TEXT," +
                "userName TEXT," +
                "roleType TEXT," +
                "sendSource TEXT," +
                "reciveUserGuid TEXT," +
                "reciveUserName TEXT," +
                "unreadNum INTEGER)";
		 //消息提醒
		 String pushMsgSql="CREATE table IF NOT EXISTS pushMsg (smsGuid TEXT PRIMARY KEY," +
				 "content TEXT ," +
				 "recGuid TEXT," +
				 "headGuid TEXT," +
				 "sendGuid TEXT," +
				 "sendName TEXT," +
				 "sendObj INTEGER,type INTEGER,num INTEGER,recTime TEXT)";
		 String adOperaSql = "CREATE table IF NOT EXISTS adOpera (adGuid TEXT ," +
				 									"type TEXT," +
				 									"createTime TEXT)";
		//发表草稿
        String tempPublishSql="CREATE table IF NOT EXISTS tempPublish (modelId INTEGER," +
				"id INTEGER PRIMARY KEY,data TEXT ,remark TEXT)";
		String fileUploadTaskSql="CREATE table IF NOT EXISTS fileUploadTask (taskId INTEGER PRIMARY KEY AUTOINCREMENT,taskType INTEGER,taskState INTEGER ,taskData TEXT,userGuid TEXT)";
		// Created here, fileInfo uses taskId as the AUTOINCREMENT key and keeps fileId as a plain
		// column.
		String fileInfoSql="CREATE table IF NOT EXISTS fileInfo (taskId INTEGER PRIMARY KEY AUTOINCREMENT,fileId INTEGER" +
				" ,filePath TEXT ,fileUrl TEXT,fileState INTEGER,fileType INTEGER,uploadTimes INTEGER)";
		String sessionDataSql = "CREATE table IF NOT EXISTS sessionData (bodyGuid TEXT ," +
				"userGuid TEXT," +
				"sendUserGuid TEXT ," +
				"receiveUserGuid TEXT," +
				"targetUserGuid TEXT ," +
				"content TEXT," +
				"sendTimeStr TEXT ," +
				"imgs TEXT," +
				"videos TEXT," +
				"voices TEXT," +
				"thumbImgs TEXT)";
		 String sessionEndTimeSql = "CREATE table IF NOT EXISTS sessionEndTime (userGuid TEXT," +
				 "receiveUserGuid TEXT ," +
				 "targetUserGuid TEXT ," +
				 "flagBeginTime TEXT ," +
				 "flagEndTime TEXT)";
	 	 // The order of these statements does not matter, since each one touches only its own
	 	 // table.
	 	 db.execSQL(reviseUnreadMsgSql);
		 db.execSQL(reviseUnreadMsgOneTelSql);
		 db.execSQL(pushMsgSql);
		 db.execSQL(adOperaSql);
		db.execSQL(tempPublishSql);
		db.execSQL(fileUploadTaskSql);
		db.execSQL(fileInfoSql);
		db.execSQL(sessionDataSql);
		db.execSQL(sessionEndTimeSql);
        // The base onOpen runs only after all the missing tables have been ensured.
        super.onOpen(db);
    }
}
