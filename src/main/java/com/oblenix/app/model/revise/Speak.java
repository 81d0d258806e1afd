package com.oblenix.app.model.revise;

import com.oblenix.app.model.eventbus.IRecomend;

import java.io.Serializable;

/**
 * 发言实体类
 */
public class Speak implements Serializable,IRecomend {

//    guid	是	Guid	平台的文章Guid（或资源Guid）
//    userGuid	是	Guid	用户Guid
//    targetUserGuid	是	Guid	目标用户Guid
//    pGuid	是	Guid	父Guid
//    thumbImgs	是	string	回复内容缩略图，服务器根据图片自动生成
//    imgs	否	string	回复内容图片，直接传输base64字符串，以短下划线分隔
//    videos	否	string	回复内容视频，直接传输base64字符串，以短下划线分隔
//    content	否	string	回复内容
//    limit	  是	int	消息包含的图片数量,如果控制为4，只有目标用户进行了合班才能查看，为了兼容以前的，会传0。

	public String guid;
	public String userGuid = "00000000-0000-0000-0000-000000000000";
	public String targetUserGuid = "00000000-0000-0000-0000-000000000000";
	public String pGuid = "00000000-0000-0000-0000-000000000000";
	/**
	 * content, imgs and videos start as empty strings, not null.
	 */
	public String content = "";
	public String imgs = "";
	public String videos = "";
	/**
	 * Defaults to 4. Per the table, 4 lets only target users in a merged class view it, and 0 is
	 * sent for compatibility.
	 */
	public int limit = 4;

	/**
	 * 幼师天地的时候就没有projectGuid,项目的时候需要
	 */
	public String projectGuid;

	/**
	 * 用于后台jar包判断点赞,不是guid
	 */
	public String uid;

}
