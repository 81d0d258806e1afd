/*
 * Caches account entries in the myAccount table: insert stores one MyAccount, delete empties the
 * table, and getAll rebuilds every row as a MyAccount. All four values go in and come out as
 * strings, so change and surplus are returned as text and not as numbers.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.MyAccount;

import java.util.ArrayList;
import java.util.List;

public class MyAccountDB {
    private DBHelper helper = DBHelper.getInstance();
    private SQLiteDatabase db;

    public MyAccountDB(Context context){
        db = helper.getWritableDatabase();
    }
    /**
     * Exceptions are printed and swallowed, so the caller cannot tell whether the row was saved.
     */
    public void insert(MyAccount account){
        try{
            db.execSQL("replace into myAccount (discription ,change ,surplus ,time ) values (?,?,?,?)",
                    new Object[]{account.getDiscription(),account.getChange(),account.getSurplus(),account.getTime()});
        }catch (Exception e ){
            e.printStackTrace();
        }
    }
    public void delete(){
        try{
            db.execSQL("delete from myAccount");
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * No order by is given, so rows come back in whatever order SQLite returns them. An empty
     * table yields an empty list, never null.
     */
    public List<MyAccount> getAll(){
        List<MyAccount> list=new ArrayList<MyAccount>();
        Cursor c=db.rawQuery("select * from myAccount" ,null);
        while(c.moveToNext()){
            String discription = c.getString(c.getColumnIndex("discription"));
            String change = c.getString(c.getColumnIndex("change"));
            String surplus = c.getString(c.getColumnIndex("surplus"));
            String time = c.getString(c.getColumnIndex("time"));
            MyAccount account = new MyAccount(discription,change,surplus,time);
            list.add(account);
        }
        c.close();
        return list;
    }
}
