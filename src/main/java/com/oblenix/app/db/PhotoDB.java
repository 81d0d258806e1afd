/*
 * Caches album photos in the photo table, each one linked to its album by albumGuid. insertPhoto
 * stores one photo, delete clears the table, deleteBy removes one photo by guid, and getAll lists
 * the photos of a single album. Write errors are printed and not passed on.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.AlbumPhoto;

import java.util.ArrayList;
import java.util.List;

public class PhotoDB {
    private DBHelper helper = DBHelper.getInstance();
    private SQLiteDatabase db;

    public PhotoDB(Context context){
        db = helper.getWritableDatabase();
    }
    /**
     * The column named ThumbImg is matched by getAll reading ThumbImg, so both spellings must
     * change together.
     */
    public void insertPhoto(AlbumPhoto photo){
        try{

            db.execSQL("replace into photo (guid,albumGuid,content,ThumbImg,img,title) " +
                            "values (?,?,?,?,?,?)",
                    new Object[]{photo.getGuid(),photo.getAlbumGuid(),photo.getContent(),
                            photo.getThumbImg(),photo.getImg(),photo.getTitle()});

        }catch (Exception e ){
            e.printStackTrace();
        }
    }
    public void delete(){
        try{
            db.execSQL("delete from photo");
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public void deleteBy(String guid){
        try{
            db.execSQL("delete from photo where guid = ?",new Object[]{guid});
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns only the photos whose albumGuid equals the argument; an album with no photos gives
     * an empty list.
     */
    public List<AlbumPhoto> getAll(String albumGuid){
        List<AlbumPhoto> list=new ArrayList<AlbumPhoto>();
        Cursor c=db.rawQuery("select * from photo where albumGuid = ?" ,new String[]{ albumGuid });
        // getCount() > 0 only skips the loop when the cursor is empty; otherwise moveToNext walks
        // each row once.
        while(c != null && c.getCount() >0 && c.moveToNext()){
            String guid = c.getString(c.getColumnIndex("guid"));
            String aGuid = c.getString(c.getColumnIndex("albumGuid"));
            String content = c.getString(c.getColumnIndex("content"));
            String thumbImg = c.getString(c.getColumnIndex("ThumbImg"));
            String img = c.getString(c.getColumnIndex("img"));
            String title = c.getString(c.getColumnIndex("title"));
            // AlbumPhoto takes thumbImg, title, img and content in that order, which differs from
            // the order of the insert columns.
            AlbumPhoto photo = new AlbumPhoto(guid,aGuid,thumbImg,title,img,content);
            list.add(photo);
        }
        c.close();
        return list;
    }
}
