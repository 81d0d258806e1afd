/*
 * Persists MyDaily entries in the mydaily table and returns all of them as MyDaily objects; delete
 * clears the table and deleteBy removes the entries with one guid. Both the insert column list and
 * the constructor call in getAll are written out by position, so adding or moving a field means
 * changing both by hand to match the model.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.MyDaily;

import java.util.ArrayList;
import java.util.List;

public class MyDailyDB {
    private DBHelper helper = DBHelper.getInstance();
    private SQLiteDatabase db;

    public MyDailyDB(Context context){
        db = helper.getWritableDatabase();
    }
    /**
     * The twelve values are bound by position to the twelve placeholders, so their order must
     * follow the column list; getLimit is stored in the column named mlimit.
     */
    public void insertMyDaily(MyDaily daily){
        try{
            db.execSQL("replace into mydaily (guid,title,type,time,fullTime,contentSub,typeGuid," +
                            "prtGuid,reviewTimes,isHtml,mlimit,firstImg) values (?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{daily.getGuid(),daily.getTitle(),daily.getType(),daily.getTime(),
                            daily.getFullTime(),daily.getContentSub(),daily.getTypeGuid(),daily.getPrtGuid(),
                            daily.getReviewTimes(),daily.getIsHtml(),daily.getLimit(),daily.getFirstImg()});
        }catch (Exception e ){
            e.printStackTrace();
        }
    }
    public void delete(){
        try{
            db.execSQL("delete from mydaily");
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Deletes only the rows whose guid matches; a null or unknown guid removes nothing.
     */
    public void deleteBy(String guid){
        try{
            db.execSQL("delete from mydaily where guid = ?",new Object[]{guid});
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The MyDaily constructor takes guid seventh, after typeGuid, not first as in the insert, so
     * any reordering here must follow that constructor. reviewTimes, isHtml and mlimit are read as
     * ints and the rest as strings, and the rows come back unordered.
     */
    public List<MyDaily> getAll(){
        List<MyDaily> list=new ArrayList<MyDaily>();
        Cursor c=db.rawQuery("select * from mydaily" ,null);
        while(c.moveToNext()){
            String title = c.getString(c.getColumnIndex("title"));
            String type = c.getString(c.getColumnIndex("type"));
            String time = c.getString(c.getColumnIndex("time"));
            String fullTime = c.getString(c.getColumnIndex("fullTime"));
            String contentSub = c.getString(c.getColumnIndex("contentSub"));
            String typeGuid = c.getString(c.getColumnIndex("typeGuid"));
            String guid = c.getString(c.getColumnIndex("guid"));
            String prtGuid = c.getString(c.getColumnIndex("prtGuid"));
            int reviewTimes = c.getInt(c.getColumnIndex("reviewTimes"));
            int isHtml = c.getInt(c.getColumnIndex("isHtml"));
            int mlimit = c.getInt(c.getColumnIndex("mlimit"));
            String firstImg = c.getString(c.getColumnIndex("firstImg"));
            MyDaily daily = new MyDaily(title,type,time,fullTime,contentSub,typeGuid,guid,prtGuid,reviewTimes,isHtml,mlimit,firstImg);
            list.add(daily);
        }
        c.close();
        return list;
    }
}
