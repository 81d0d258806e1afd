package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 功能设置模型
 */
public class FunSetting implements Serializable {
	/*数据id*/
	public String schGuid;
	/**
	 * All flags default to 0 on construction, which reads as off or not checked.
	 */
	public int isEnableClsHomeWork; //  班群开启 1启用，0关闭
	public int isEnableClsPlan; //  班群开启 计划功能
	public int isEnableClsAlbum; // 班级相册功能开启 0关闭，1开启
	public int isEnableSchAlbum; // 学校相册功能开启 0关闭，1开启
	public int isEnableClsNotice; // 班级公告开启 0关闭，1开启
	
	/**
	 * Takes five values, not just on/off, so a nonzero check treats 2, 3 and 4 as enabled too.
	 */
	public int isEnableComment; // 允许评论! 0关闭/1开启/2开启不能发表文章加精不需要审核，3：需要老师审核 4：系统加精需要审核
	public int isEnableStuKQ;
	public int isEnableMachine; // 是否启用门岗机 0关闭，1开启
	public int isEnableFood; // 是否启用膳食系统 0关闭，1开启
	public int isEnableClsDyTea; // 老师空间权限开启 0关闭 1开启

	// 微官网检测设置
	public int isCheckClsNotice; // 班级公告 0-班级公告是否检测
	public int isCheckClsAlbum; // 班级相册 0-班级相册是否检测
	public int isCheckHomeWork; //  作业 0-作业是否检测
	public int isCheckPlan; // 计划 0-计划是否检测
	public int isCheckSmsT; // 教群   0-教群是否检测
	public int isCheckSmsS; // 家校互动 0-家校互动是否检测
	public int isCheckSmsM; // 广播 0-广播是否检测

	/**
	 * From here on, 0 skips checking and 1 requires it.
	 */
	public int isCheckCommentTea; // 老师评论是否检测 0不检测 1检测
	public int isCheckSpaceSpeakTea; // 老师发表说说是否检测：0不检测 1检测
	public int isCheckSpaceArticleTea; // 老师发表文章是否检测 0不检测 1检测
	public int isCheckSpaceAlbumTea; // 老师上传相册是否检测 0不检测 1检测
	public int isCheckReviewTea; //班级评论是否检测  0-不检测  1-检测
	
	public int isCheckSpaceSpeakStu; // 学生发表 说说是否检测：0不检测 1检测
	public int isCheckCommentStu; // 学生评论是否检测 0不检测 1检测
	public int isCheckSpaceArticleStu; // 学生发表文章是否检测 0不检测 1检测
	public int isCheckReviewStu;
	public int isCheckSpaceAlbumStu; // 学生上传相册是否检测 0不检测 1检测
}
