/*
 * Serializable physical-album record with id, title, description, update time, picture count, type
 * and a list of Album entries.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;
import java.util.ArrayList;

//实体相册
public class ClassSolid implements Serializable{
	private static final long serialVersionUID = -5504877272118291410L;
	public String guid; // 相册编号
	public String title; // 相册标题
	public String content; // 相册描述
	public String updateTimeStr;
	public int num; // 图片数量
	public int type; // 类型
	public ArrayList<Album> albumList;

	
}
