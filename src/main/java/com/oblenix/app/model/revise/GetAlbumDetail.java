/*
 * Serializable album detail: cover, title, description, review and praise counts, owner id and a
 * limit.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 相册详情数据实体类
 */
public class GetAlbumDetail implements Serializable {
	public String bookface;
	public String title;
	public String content;
	public int reviewtimes;
	public int praisetimes;
	public String userGuid;
	public int limit;
	
}
