/*
 * Caches photo album records in the photoAlbum table and rebuilds them as ClassAlbum objects;
 * delete empties the table and deleteBy removes one album by albumGuid. Each write catches and
 * prints its own exceptions.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.ClassAlbum;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumDB {
    private DBHelper helper = DBHelper.getInstance();
    private SQLiteDatabase db;

    public PhotoAlbumDB(Context context){
        db = helper.getWritableDatabase();
    }
    /**
     * Eight values are bound by position; getLimit is stored in the mlimit column.
     */
    public void insertAlbum(ClassAlbum album){
        try{

            db.execSQL("replace into photoAlbum (albumGuid,bookFace,content,isVisible,name,prtGuid,title,mlimit) " +
                            "values (?,?,?,?,?,?,?,?)",
                    new Object[]{album.getAlbumGuid(),album.getBookFace(),album.getContent(),
                            album.getIsVisible(),album.getName(),album.getPrtGuid(),album.getTitle(),album.getLimit()});

        }catch (Exception e ){
            e.printStackTrace();
        }
    }
    public void delete(){
        try{
            db.execSQL("delete from photoAlbum");
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public void deleteBy(String guid){
        try{
            db.execSQL("delete from photoAlbum where albumGuid = ?",new Object[]{guid});
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Albums come back in SQLite's order with no sorting. The ClassAlbum constructor takes an
     * empty string first and albumGuid fourth, so the argument order here does not follow the
     * column order of the insert.
     */
    public List<ClassAlbum> getAll(){
        List<ClassAlbum> list=new ArrayList<ClassAlbum>();
        Cursor c=db.rawQuery("select * from photoAlbum" ,null);
            while(c.moveToNext()){
                String albumGuid = c.getString(c.getColumnIndex("albumGuid"));
                String bookFace = c.getString(c.getColumnIndex("bookFace"));
                String content = c.getString(c.getColumnIndex("content"));
                String name = c.getString(c.getColumnIndex("name"));
                String prtGuid = c.getString(c.getColumnIndex("prtGuid"));
                String title = c.getString(c.getColumnIndex("title"));
                int isVisible = c.getInt(c.getColumnIndex("isVisible"));
                int limit = c.getInt(c.getColumnIndex("mlimit"));
                ClassAlbum album = new ClassAlbum("",bookFace,content,albumGuid,
                        isVisible,name,prtGuid,title,limit);
                list.add(album);
            }
        c.close();
        return list;
    }
}
