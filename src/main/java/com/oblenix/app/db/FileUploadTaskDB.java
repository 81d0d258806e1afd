/*
 * Stores file upload tasks in the fileUploadTask table and turns its rows back into FileUploadTask
 * objects, all through the one writable database opened in the constructor. insert writes a row
 * and then reads back the highest taskId, and that id is what deleteBy and updateTask take to find
 * the task again. needUploadTasks returns a user's rows whose taskState is 0, while
 * uploadFailureTasks returns every row for that user whatever its state. The write methods catch
 * and print their exceptions, so a failed write is silent to the caller; the read methods catch
 * nothing.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.FileUploadTask;

import java.util.ArrayList;
import java.util.List;

public class FileUploadTaskDB {
    private DBHelper helper = DBHelper.getInstance();
    /**
     * Handle used by every method below; it is set once in the constructor from the shared
     * DBHelper.
     */
    private SQLiteDatabase db;

    public FileUploadTaskDB(Context context){
        db = helper.getWritableDatabase();
    }
    /**
     * Only type, state, data and user are written; any id already on the task is ignored. The
     * result is the taskId of the newest row after the write, or 0 if the write or the lookup
     * throws, or if the table is empty.
     */
    public int insert(FileUploadTask task){
            int taskId = 0;
            try{

                db.execSQL("replace into fileUploadTask (taskType,taskState,taskData,userGuid) " +
                                "values (?,?,?,?)",
                        new Object[]{task.getTaskType(),task.getTaskState(),task.getTaskData(),task.getUserGuid()});

                // the newest row holds the id just assigned
                Cursor cursor=db.rawQuery("select * from fileUploadTask order by taskId desc limit 0,1" ,null);
                // With limit 0,1 this loop runs at most once, so taskId is either that single
                // row's id or stays 0.
                while (cursor.moveToNext()){
                    taskId = cursor.getInt(cursor.getColumnIndex("taskId"));
                }
                cursor.close();
            }catch (Exception e ){
                e.printStackTrace();
            }
        return taskId;

    }
    /**
     * With no order by, the row returned is whichever one SQLite yields first, so this is not
     * guaranteed to be the lowest or the newest id; an empty table gives 0.
     */
    public int topTaskId(){
        int taskId = 0;
        Cursor cursor=db.rawQuery("select * from fileUploadTask limit 0,1" ,null);
        while (cursor.moveToNext()){
            taskId = cursor.getInt(cursor.getColumnIndex("taskId"));
        }
        cursor.close();
        return taskId;
    }
    public List<FileUploadTask> allTasks(){
        List<FileUploadTask> tasks=new ArrayList<FileUploadTask>();
        Cursor c=db.rawQuery("select * from fileUploadTask" ,null);
        while(c.moveToNext()){
            int taskId = c.getInt(c.getColumnIndex("taskId"));
            int taskType = c.getInt(c.getColumnIndex("taskType"));
            int taskState = c.getInt(c.getColumnIndex("taskState"));
            String taskData = c.getString(c.getColumnIndex("taskData"));
            String userGuid = c.getString(c.getColumnIndex("userGuid"));
            FileUploadTask task = new FileUploadTask(taskId,taskType,taskState,taskData,userGuid);
            tasks.add(task);
        }
        c.close();
        return tasks;
    }

    /**
     * A taskState of 0 selects tasks still waiting to go up; the userGuid argument is copied onto
     * each result rather than read from the row.
     */
    public List<FileUploadTask> needUploadTasks(String userGuid){
        List<FileUploadTask> tasks=new ArrayList<FileUploadTask>();
        Cursor c=db.rawQuery("select * from fileUploadTask where taskState = 0 and userGuid = ?" , new String[]{ userGuid });
        while(c.moveToNext()){
            int taskId = c.getInt(c.getColumnIndex("taskId"));
            int taskType = c.getInt(c.getColumnIndex("taskType"));
            int taskState = c.getInt(c.getColumnIndex("taskState"));
            String taskData = c.getString(c.getColumnIndex("taskData"));
            FileUploadTask task = new FileUploadTask(taskId,taskType,taskState,taskData,userGuid);
            tasks.add(task);
        }
        c.close();
        return tasks;
    }
    /**
     * Filters on userGuid only, so rows of every taskState come back, state 0 included; an unknown
     * user gives an empty list.
     */
    public List<FileUploadTask> uploadFailureTasks(String userGuid){
        List<FileUploadTask> tasks=new ArrayList<FileUploadTask>();
        Cursor c=db.rawQuery("select * from fileUploadTask where userGuid = ?"  , new String[]{ userGuid });
        while(c.moveToNext()){
            int taskId = c.getInt(c.getColumnIndex("taskId"));
            int taskType = c.getInt(c.getColumnIndex("taskType"));
            int taskState = c.getInt(c.getColumnIndex("taskState"));
            String taskData = c.getString(c.getColumnIndex("taskData"));
            FileUploadTask task = new FileUploadTask(taskId,taskType,taskState,taskData,userGuid);
            tasks.add(task);
        }
        c.close();
        return tasks;
    }
    public void deleteBy(int taskId){
        try{
            db.execSQL("delete from fileUploadTask where taskId = ?",new Object[]{taskId});
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Values are bound in placeholder order, state first and id second, so swapping the arguments
     * would write the id into taskState. An id with no matching row changes nothing and raises no
     * error.
     */
    public void updateTask(int taskState,int taskId){
        try{
            String sql = "update fileUploadTask set taskState = ? where taskId = ?";
            db.execSQL(sql,new Object[]{taskState,taskId});
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
