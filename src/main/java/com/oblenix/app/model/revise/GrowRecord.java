package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 成长记录实体模型
 */
public class GrowRecord implements Serializable {
	private static final long serialVersionUID = -1758375610941278298L;
	/*类型：1 事件性数据，2测试数据，3体测数据，4 物理数据*	*/
	public int type; 
	/*评论次数*/
	public int reviewtimes;
	/*加入收藏次数*/
	public int collectiontimes;
	/*点赞次数*/
	public int admiretimes;
	/*查看次数*/
	public int praisetimes;
	public String content;
	public String guid;
	/*日期*/
	public String createTimeStr;
	/*标题*/
	public String title="";
	/*图片 多条图片以"；"分割*/
	public String imgs="";
	/**
	 * Media strings start empty, so a record with no files yields "" rather than null.
	 */
	public String videos="";
	public String thumbImgs="";
}
