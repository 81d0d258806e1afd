/*
 * Serializable collected post with all fields public and no methods. It holds a guid, the
 * collection guid, title, content, media strings, integer counters and flags, creation time text,
 * and the author's guid, name and head URL.
 */
package com.oblenix.app.model;

import java.io.Serializable;

public class Collect implements Serializable {
	private static final long serialVersionUID = 2435513485203922530L;
	public String guid;
	public String collectionGuid;
	public String title;
	public String content;
	public int type;
	public String imgs;
	public String thumbImgs;
	public String videos;
	public int isDelete;
	public int wisdom;
	public int active;
	public int attractive;
	public int readtimes;
	public int reviewtimes;
	public int praisetimes;
	public int collectiontimes;
	public int admiretimes;
	public String createTimeStr;
	public String userGuid;
	public String userName;
	public String headurl;
}
