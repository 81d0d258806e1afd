/*
 * Reads and writes rows of the fileInfo table and maps each row to a FileInfo object. The
 * constructor takes a writable connection from the shared DBHelper, and every method runs raw SQL
 * against that connection. insert returns the id SQLite assigned to the new row. The three queries
 * build a list from a cursor and close it before returning. Writes catch and print exceptions; the
 * queries let them propagate.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.FileInfo;

import java.util.ArrayList;
import java.util.List;

public class FileInfoDB {
	private DBHelper helper;
	private SQLiteDatabase db;

	/**
	 * The context argument is not used; the connection always comes from the DBHelper singleton.
	 */
	public FileInfoDB(Context context) {
		helper = DBHelper.getInstance();
		db = helper.getWritableDatabase();
	}

	// 插入FileInfo
	public int insert(FileInfo file) {
		// Stays 0 when the insert or the read-back throws, so 0 is what a failed insert returns.
		int fileId = 0;
		try {
			db.execSQL(
					"replace into fileInfo (taskId,filePath,fileUrl,fileState,fileType,uploadTimes) values (?,?,?,?,?,?)",
					new Object[] { file.getTaskId(), file.getFilePath(),
							file.getFileUrl(), file.getFileState(),file.getFileType(), file.getUploadTimes() });
			// Reads back the highest fileId as the new row's id. For example, with rows 3 and 4
			// stored, the insert gets 5 and 5 is returned.
			String sql = "select * from fileInfo order by fileId desc limit 0,1";
			Cursor c = db.rawQuery(sql, null);
			// LIMIT 0,1 returns at most one row, so this loop runs at most once.
			while (c.moveToNext()) {
				fileId = c.getInt(c.getColumnIndex("fileId"));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileId;
	}

	
	public List<FileInfo> selectFilesByTaskId(String taskId) {
		List<FileInfo> list = new ArrayList<FileInfo>();
		String sql = "select * from fileInfo where taskId = ?";
		// The String argument is compared against the INTEGER taskId column. SQLite applies the
		// column's numeric affinity to it, so "7" matches a stored 7.
		Cursor c = db.rawQuery(sql, new String[] { taskId });
		while (c.moveToNext()) {
			int fileId = c.getInt(c.getColumnIndex("fileId"));
			String filePath = c.getString(c.getColumnIndex("filePath"));
			String fileUrl = c.getString(c.getColumnIndex("fileUrl"));
			int fileState = c.getInt(c.getColumnIndex("fileState"));
			int fileType = c.getInt(c.getColumnIndex("fileType"));
			int uploadTimes = c.getInt(c.getColumnIndex("uploadTimes"));
			FileInfo file = new FileInfo(fileId, taskId, filePath, fileUrl,
					fileState,fileType, uploadTimes);
			list.add(file);
		}
		c.close();
		return list;
	}
	
	public List<FileInfo> selectFiles() {
		List<FileInfo> list = new ArrayList<FileInfo>();
		String sql = "select * from fileInfo" ;
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			String taskId = c.getString(c.getColumnIndex("taskId"));
			int fileId = c.getInt(c.getColumnIndex("fileId"));
			String filePath = c.getString(c.getColumnIndex("filePath"));
			String fileUrl = c.getString(c.getColumnIndex("fileUrl"));
			int fileState = c.getInt(c.getColumnIndex("fileState"));
			int fileType = c.getInt(c.getColumnIndex("fileType"));
			int uploadTimes = c.getInt(c.getColumnIndex("uploadTimes"));
			FileInfo file = new FileInfo(fileId, taskId, filePath, fileUrl,
					fileState,fileType, uploadTimes);
			list.add(file);
		}
		c.close();
		return list;
	}
	
	public List<FileInfo> selectOnOrWaitFiles() {
		List<FileInfo> list = new ArrayList<FileInfo>();
		// A row whose fileState is NULL is excluded as well, because NULL != 2 is not true in SQL.
		String sql = "select * from fileInfo where fileState != 2" ;
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			String taskId = c.getString(c.getColumnIndex("taskId"));
			int fileId = c.getInt(c.getColumnIndex("fileId"));
			String filePath = c.getString(c.getColumnIndex("filePath"));
			String fileUrl = c.getString(c.getColumnIndex("fileUrl"));
			int fileState = c.getInt(c.getColumnIndex("fileState"));
			int fileType = c.getInt(c.getColumnIndex("fileType"));
			int uploadTimes = c.getInt(c.getColumnIndex("uploadTimes"));
			FileInfo file = new FileInfo(fileId, taskId, filePath, fileUrl,
					fileState,fileType, uploadTimes);
			list.add(file);
		}
		c.close();
		return list;
	}
	
	
	public void deleteBy(int fileId){
		try{
			// Deleting an id that does not exist changes nothing and raises no error.
			db.execSQL("delete from fileInfo where fileId = ?", new Object[]{fileId});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新状态值
	 * @param fileState
	 * @param fileId
	 */
	public void updateFile(int fileState, int fileId) {
		// When no row has this fileId, no row is changed and no error is raised.
		try {
			db.execSQL("update fileInfo set fileState = ? where fileId = ?",	
					new Object[] { fileState, fileId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
