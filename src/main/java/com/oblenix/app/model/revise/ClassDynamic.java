package com.oblenix.app.model.revise;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 班级动态实体模型
 */
public class ClassDynamic implements Serializable {

	private static final long serialVersionUID = 7319394568102528551L;

	public int type; // 1公告 6 空间相片 7 课表
	public String guid;
	public String userGuid;// 作者guid
	public String headurl;// 作者头像地址
	public String userName;
	public String title;
	public String content;
	public String updateTimeStr;// 刷新时间
	public String createTimeStr;// 创建时间
	public int active;// 活跃值
	public int wisdom;// 智慧值
	public int attractive;// 魅力值
	public int admiretimes;// 赞次数
	public int collectiontimes;// 收藏次数
	public int reviewtimes;// 评论次数
	public int readtimes;// 查看次数
	public int praisetimes; // 点赞数
	public int isRecommend; // 是否推荐	int 0,1，1为推荐
	/**
	 * A boolean here, while Feedback keeps isTop as a byte.
	 */
	public boolean isTop;
	public String imgs;
	public String thumbImgs;
	public String videos;
	/**
	 * Not initialised, so a dynamic with no reviews may hold null; check before iterating.
	 */
	public ArrayList<MySecondReview> reviewList;

	//是否加精 1加精 0未加精
	private int isEssence;
}
