/*
 * Stores push messages in the pushMsg table and lists them by recipient through getByRecGuid. Rows
 * are removed all at once, one by one through smsGuid, or by age through deleteOldMsg, which
 * compares recTime with the device's local date. Each write method catches and prints its own
 * exceptions.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.revise.PushMsg;

import java.util.ArrayList;
import java.util.List;

public class PushMsgDB {

    private DBHelper helper = DBHelper.getInstance();
    private SQLiteDatabase db;

    public PushMsgDB(Context context){
        db = helper.getWritableDatabase();
    }
    /**
     * Values come straight from PushMsg's public fields and are bound by position to the ten
     * columns, recTime last.
     */
    public void insert(PushMsg pushMsg){
        try{
            db.execSQL("replace into pushMsg (smsGuid ,content ,recGuid ,headGuid ,sendGuid ,sendName " +
                            ",sendObj ,type ,num,recTime ) values (?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{pushMsg.smsGuid,pushMsg.content,pushMsg.recGuid,
                            pushMsg.headGuid,pushMsg.sendGuid,pushMsg.sendName,
                            pushMsg.sendObj,pushMsg.type,pushMsg.num,pushMsg.recTime});
        }catch (Exception e ){
            e.printStackTrace();
        }
    }
    public void delete(){
        try{
            db.execSQL("delete from pushMsg");
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public void deleteBy(String smsGuid){
        try{
            db.execSQL("delete from pushMsg where smsGuid = ?",new Object[]{smsGuid});
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * DATE(...) drops the time of day, so if today is day D, rows dated before D minus 3 are
     * removed and rows from D minus 3 onward stay. A recTime that SQLite cannot read as a date
     * gives NULL, and those rows are not deleted.
     */
    public void deleteOldMsg(){
        try{
            db.execSQL("delete from pushMsg where DATE(recTime) <  DATE('now', '-3 day', 'localtime')" );
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * recTime is the only stored column not copied back onto the returned objects; an unknown
     * recGuid gives an empty list.
     */
    public List<PushMsg> getByRecGuid(String recGuid){
        List<PushMsg> list=new ArrayList<PushMsg>();
        Cursor c=db.rawQuery("select * from pushMsg where recGuid = ?" ,new String[]{ recGuid });
        while(c.moveToNext()){
            PushMsg pushMsg = new PushMsg();
            pushMsg.smsGuid = c.getString(c.getColumnIndex("smsGuid"));
            pushMsg.content = c.getString(c.getColumnIndex("content"));
            pushMsg.recGuid = c.getString(c.getColumnIndex("recGuid"));
            pushMsg.headGuid = c.getString(c.getColumnIndex("headGuid"));
            pushMsg.sendGuid = c.getString(c.getColumnIndex("sendGuid"));
            pushMsg.sendName = c.getString(c.getColumnIndex("sendName"));
            pushMsg.sendObj = c.getInt(c.getColumnIndex("sendObj"));
            pushMsg.type = c.getInt(c.getColumnIndex("type"));
            pushMsg.num = c.getInt(c.getColumnIndex("num"));
            list.add(pushMsg);
        }
        c.close();
        return list;
    }
}
