/*
 * Sends the link to ConnServer and returns the "content" string from the JSON reply; if the reply
 * cannot be parsed, the stack trace is printed and null is returned.
 */
package com.oblenix.app.dao.Impl;

import com.oblenix.app.model.Articles;
import com.oblenix.app.network.ConnServer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取HTML网页
 * 
 */
public class ArticlesDaoImpl {
	Articles art;
	List<Articles> Articles;
	public static String getHtmlCode(String link) {
		String strResult=ConnServer.connServerForResult(link);
		String code = null ;
		try {
			code = new JSONObject(strResult).getString( "content" ) ;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code ;
	}
}
