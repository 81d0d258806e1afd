/*
 * Serializable album record with id, description, cover and thumbnail paths, title, creation time
 * and a selection flag.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

public class AlbumModel implements Serializable {

	public String guid;//相册编号
	public String content;//相册描述
	public String img;// 封面图片路径
	public String title;// 相册名称
	public String createTimeStr;// 创建时间
	public String ThumbImg;// 封面缩略图路径
	public boolean isChecked = false;
}
