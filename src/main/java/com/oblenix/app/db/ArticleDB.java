/*
 * Keeps article contents in the article table, keyed by guid, so they can be read back locally.
 * Each write only prints its exceptions and never throws to the caller. The lookup returns a list
 * that is empty when the guid is not stored.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.Article;

import java.util.ArrayList;
import java.util.List;

public class ArticleDB {
	private DBHelper helper;
	private SQLiteDatabase db;
	public ArticleDB(Context context){
		helper = DBHelper.getInstance();
		db = helper.getWritableDatabase();
	}
	
	/**
	 * 增加Article
	 * @param article
	 */
	public void insertArticle(Article article) 
	{
		try {
			// With replace into, saving a guid again overwrites the stored row when it clashes on
			// a unique key.
			db.execSQL("replace into article (guid,content) values (?,?)",
					new Object[] {article.getGuid(), article.getContent()}	);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除所有Article
	 */
	public void delete()
	{
		try {
			db.execSQL("delete from article");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除指定Article
	 * @param guid
	 */
	public void deleteBy(String guid)
	{
		try {
			db.execSQL("delete from article where guid = ?",
					new Object[] {guid});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取指定guid的Article
	 * @return
	 */
	public List<Article> getArticleByGuid(String mGuid)
	{
		List<Article> list = new ArrayList<Article>();
		Cursor c = null;
		
		// The guid is bound as a query argument, and every matching row is returned; an unknown
		// guid yields an empty list, not null.
		c = db.rawQuery("select * from article where guid = ?",new String[]{mGuid});
		while (c.moveToNext()) {
			String guid = c.getString(c.getColumnIndex("guid"));
			String content = c.getString(c.getColumnIndex("content"));
			Article article = new Article(guid,content);
			list.add(article);
        }
		c.close();
		return list;
	}
}
