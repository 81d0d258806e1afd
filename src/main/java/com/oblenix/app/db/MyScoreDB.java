/*
 * Keeps score entries in the myScore table with the same four string columns as the account store:
 * insert saves one MyScore, delete empties the table, and getAll turns each row back into a
 * MyScore. Write errors are printed, not passed on to the caller.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.MyScore;

import java.util.ArrayList;
import java.util.List;

public class MyScoreDB {
    private DBHelper helper = DBHelper.getInstance();
    private SQLiteDatabase db;

    public MyScoreDB(Context context){
        db = helper.getWritableDatabase();
    }
    /**
     * change and surplus are bound as whatever the getters return and read back as strings, so
     * numeric work on them has to parse them.
     */
    public void insert(MyScore score){
        try{
            db.execSQL("replace into myScore (discription ,change ,surplus ,time ) values (?,?,?,?)",
                    new Object[]{score.getDiscription(),score.getChange(),score.getSurplus(),score.getTime()});
        }catch (Exception e ){
            e.printStackTrace();
        }
    }
    public void delete(){
        try{
            db.execSQL("delete from myScore");
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Rows are returned in SQLite's order, as no order by is given; an empty table gives an empty
     * list.
     */
    public List<MyScore> getAll(){
        List<MyScore> list=new ArrayList<MyScore>();
        Cursor c=db.rawQuery("select * from myScore" ,null);
        while(c.moveToNext()){
            String discription = c.getString(c.getColumnIndex("discription"));
            String change = c.getString(c.getColumnIndex("change"));
            String surplus = c.getString(c.getColumnIndex("surplus"));
            String time = c.getString(c.getColumnIndex("time"));
            MyScore score = new MyScore(discription,change,surplus,time);
            list.add(score);
        }
        c.close();
        return list;
    }
}
