package com.oblenix.app.model;

import java.io.Serializable;

/**
 * Serializable community section with only public fields: images, name, content and intro, guid,
 * article and essence totals, and a type code.
 */
public class CommunityCategoryData implements Serializable {
	private static final long serialVersionUID = 5056125194374588613L;
	public String img;
	public String bigImg;
	public String name;
	public String content;
	public String guid;
	public String contentIntro;
	public int articTotal;
	public int essenceTotal;
	/** 板块类型 0打卡 1帖子 */
	public int type;

}
