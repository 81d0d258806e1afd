/*
 * Serializable upload task holding an integer id, a type code, a state code, the task payload as
 * one string, and the owning user's guid. The four-argument constructor leaves taskId at 0, while
 * the five-argument one also sets it. setTaskState accepts any value and checks nothing about the
 * order of state changes.
 */
package com.oblenix.app.model;

import java.io.Serializable;

/**
 * 文件上传任务实体类（卡片发送任务或批量评论任务），存储文件上传任务的基本信息
 */
public class FileUploadTask implements Cloneable,Serializable {
	private static final long serialVersionUID = 1L;
	
	/** 任务Id*/
	private int taskId;
	/** 任务类型标识 1卡片发送任务 2批量评论任务*/
	private int taskType;
	/** 任务状态 0待执行  1执行中  2完成*/
	private int taskState;
	/** 任务数据（卡片发送保存发送卡片条形码集合  评论保存评论对象）*/
	private String taskData;
	/** 任务所属 用户 标识*/
	private String userGuid;
	
	
	public FileUploadTask() {
		super();
	}
	public FileUploadTask(int taskType, int taskState, String taskData,
			String userGuid) {
		super();
		this.taskType = taskType;
		this.taskState = taskState;
		this.taskData = taskData;
		this.userGuid = userGuid;
	}
	public FileUploadTask(int taskId, int taskType, int taskState,
			String taskData, String userGuid) {
		super();
		this.taskId = taskId;
		this.taskType = taskType;
		this.taskState = taskState;
		this.taskData = taskData;
		this.userGuid = userGuid;
	}
	public int getTaskId() {
		return taskId;
	}
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
	public int getTaskType() {
		return taskType;
	}
	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}
	public int getTaskState() {
		return taskState;
	}
	public void setTaskState(int taskState) {
		this.taskState = taskState;
	}
	public String getTaskData() {
		return taskData;
	}
	/**
	 * The payload is a single string. Any collection or object kept in it must be turned into text
	 * by the caller and parsed back after it is read.
	 */
	public void setTaskData(String taskData) {
		this.taskData = taskData;
	}
	public String getUserGuid() {
		return userGuid;
	}
	public void setUserGuid(String userGuid) {
		this.userGuid = userGuid;
	}
	
}
