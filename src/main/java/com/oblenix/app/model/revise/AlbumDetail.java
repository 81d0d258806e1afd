/*
 * Holds album images, a creation time and a selection flag; listImgs starts as an empty list, so
 * adding to it needs no null check.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumDetail implements Serializable {
	private static final long serialVersionUID = -6015617642553346377L;

	public List<AlbumModel> listImgs = new ArrayList<AlbumModel>();
	public String createTime;
	public boolean isChecked;// 是否被选中，删除时使用

}
