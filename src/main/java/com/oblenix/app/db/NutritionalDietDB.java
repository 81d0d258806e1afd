/*
 * Caches diet entries in the nutritionalDiet table, with each entry tagged by a week and an id.
 * insert stores one NutritionalDiet, delete clears the whole table, and getDietsByWeek returns one
 * week's entries sorted by id. Write errors are printed and go no further.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.NutritionalDiet;

import java.util.ArrayList;
import java.util.List;

public class NutritionalDietDB {
    private DBHelper helper = DBHelper.getInstance();
    private SQLiteDatabase db;

    public NutritionalDietDB(Context context){
        db = helper.getWritableDatabase();
    }
    /**
     * The id column is what getDietsByWeek sorts on, so entries sharing a week come back in id
     * order whatever order they were inserted in.
     */
    public void insert(NutritionalDiet diet ){
        try{

            db.execSQL("replace into nutritionalDiet (week,guid,id,content,periods,time) " +
                            "values (?,?,?,?,?,?)",
                    new Object[]{diet.getWeek(),diet.getGuid(),diet.getId(),diet.getContent(),
                            diet.getPeriods(),diet.getTime()});

        }catch (Exception e ){
            e.printStackTrace();
        }
    }
    public void delete(){
        try{
            db.execSQL("delete from nutritionalDiet");
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The int is bound as text, so a cWeek of 3 becomes "3" and matches rows whose week column
     * holds 3 under SQLite's comparison rules. Rows come back sorted by id ascending, for example
     * ids 2, 5, 9, and a week with no rows gives an empty list.
     */
    public List<NutritionalDiet> getDietsByWeek(int cWeek){
        List<NutritionalDiet> list=new ArrayList<NutritionalDiet>();
        Cursor c=db.rawQuery("select * from nutritionalDiet where week = ? order by id asc" ,new String[]{String.valueOf(cWeek)});
        while(c.moveToNext()){
            // week is read back as a string even though the query takes it as an int.
            String week = c.getString(c.getColumnIndex("week"));
            String guid = c.getString(c.getColumnIndex("guid"));
            int id = c.getInt(c.getColumnIndex("id"));
            String content = c.getString(c.getColumnIndex("content"));
            String periods = c.getString(c.getColumnIndex("periods"));
            String time = c.getString(c.getColumnIndex("time"));
            NutritionalDiet diet = new NutritionalDiet(week,guid,id,content,periods,time);
            list.add(diet);
        }
        c.close();
        return list;
    }
}
