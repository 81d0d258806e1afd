/*
 * Holder for a community note to post: title, media, content, category id and a flag.
 */
package com.oblenix.app.model.revise;

//发表社区笔记
public class CommunityNote {
	public String title;
	public String imgs;
	public String videos;
	public String content;
	public String categoryGuid;
	public String isV1;
	
}
