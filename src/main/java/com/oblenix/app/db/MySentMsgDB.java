/*
 * Stores sent messages in the sentMsg table and loads them back as MySentMsg objects; delete
 * empties the table and deleteBy removes one message by guid. The insert and getAll both depend on
 * the ten column names and on the order of the constructor arguments, so a new field has to be
 * added in both places. Writes print and swallow their errors.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.MySentMsg;

import java.util.ArrayList;
import java.util.List;

public class MySentMsgDB {
    private DBHelper helper = DBHelper.getInstance();
    private SQLiteDatabase db;

    public MySentMsgDB(Context context){
        db = helper.getWritableDatabase();
    }
    /**
     * Ten values are bound by position to ten placeholders, in the same order as the column list
     * before them; any mismatch would store values under the wrong columns.
     */
    public void insertMySentMsg(MySentMsg sentMsg){
        try{
            db.execSQL("replace into sentMsg (guid,content ,isReserve ,sendUserName ,createTime ,sendTime " +
                            ",unFormatSendTime ,recTotal ,isAllowChange ,qianminglength ) values (?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{sentMsg.getGuid(),sentMsg.getContent(),sentMsg.getIsReserve(),
                            sentMsg.getSendUserName(),sentMsg.getCreateTime(),sentMsg.getSendTime(),
                            sentMsg.getUnFormatSendTime(),sentMsg.getRecTotal(),sentMsg.getIsAllowChange(),
                            sentMsg.getQianminglength()});
        }catch (Exception e ){
            e.printStackTrace();
        }
    }
    public void delete(){
        try{
            db.execSQL("delete from sentMsg");
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Only rows with an equal guid are removed; other messages stay.
     */
    public void deleteBy(String guid){
        try{
            db.execSQL("delete from sentMsg where guid = ?",new Object[]{guid});
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * isReserve is read back as a string, while recTotal, isAllowChange and qianminglength are
     * read as ints; the constructor arguments follow the same order as the insert's column list.
     */
    public List<MySentMsg> getAll(){
        List<MySentMsg> list=new ArrayList<MySentMsg>();
        Cursor c=db.rawQuery("select * from sentMsg" ,null);
        while(c.moveToNext()){
            String guid = c.getString(c.getColumnIndex("guid"));
            String content = c.getString(c.getColumnIndex("content"));
            String isReserve = c.getString(c.getColumnIndex("isReserve"));
            String sendUserName = c.getString(c.getColumnIndex("sendUserName"));
            String createTime = c.getString(c.getColumnIndex("createTime"));
            String sendTime = c.getString(c.getColumnIndex("sendTime"));
            String unFormatSendTime = c.getString(c.getColumnIndex("unFormatSendTime"));
            int recTotal = c.getInt(c.getColumnIndex("recTotal"));
            int isAllowChange = c.getInt(c.getColumnIndex("isAllowChange"));
            int qianminglength = c.getInt(c.getColumnIndex("qianminglength"));
            MySentMsg sentMsg = new MySentMsg(guid,content,isReserve,sendUserName,createTime,
                    sendTime,unFormatSendTime,recTotal,isAllowChange,qianminglength);
            list.add(sentMsg);
        }
        c.close();
        return list;
    }
}
