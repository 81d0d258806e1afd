/*
 * Writes media file paths to the mediaFile table and removes them, either all at once or by
 * bodyGuid; there is no read method, and each write catches and prints its own exceptions.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MediaFileDB {
    private DBHelper helper = DBHelper.getInstance();
    private SQLiteDatabase db;

    public MediaFileDB(Context context){
        db = helper.getWritableDatabase();
    }
    /**
     * replace into means that if the table defines a unique column and the new row clashes with an
     * old one, the old row is dropped instead of the insert failing.
     */
    public void insertMediaFileDB(String guid,String path,int type){
        Log.i("MediaFileDB", "=====insertMediaFileDB");
        try{
            db.execSQL("replace into mediaFile (bodyGuid ,path,type) values (?,?,?)",
                    new Object[]{guid,path,type});
        }catch (Exception e ){
            e.printStackTrace();
        }
    }
    public void delete(){
        try{
            db.execSQL("delete from mediaFile");
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Removes every row whose bodyGuid equals guid; a guid with no rows leaves the table as it is.
     */
    public void deleteBy(String guid){
        System.out.println("删除数据");
        try{
            db.execSQL("delete from mediaFile where bodyGuid = ?",new Object[]{guid});
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
