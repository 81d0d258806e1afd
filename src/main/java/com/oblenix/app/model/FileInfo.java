/*
 * Serializable record of one attachment file inside an upload task. It holds the id of the task it
 * belongs to, its own integer id, its local path and server URL, a state, a type and an upload
 * count. Several FileInfo objects may share one taskId. The two full constructors differ only in
 * whether fileId is supplied.
 */
package com.oblenix.app.model;

import java.io.Serializable;

/**
 * 附录文件实体类，存储附录文件的基本信息
 */
public class FileInfo implements Cloneable,Serializable {
	private static final long serialVersionUID = 1L;
	
	/** 任务Id（多对一，多个文件同属一个发送或者批量评论任务）*/
	private String taskId;
	/** 文件Id*/
	private int fileId;
	/** 文件本地路径*/
	private String filePath;
	/** 文件服务器路径*/
	private String fileUrl;
	/** 文件状态 0未发送 1发送完成*/
	private int fileState;
	/** 文件类型 1图片 2视频 3语音*/
	private int fileType;
	/** 文件发送次数 */
	private int uploadTimes;
	
	public FileInfo() {
		super();
	}
	/**
	 * This constructor leaves fileId at 0. Use the seven-argument one when the id is already
	 * known.
	 */
	public FileInfo(String taskId, String filePath, String fileUrl,
			int fileState, int fileType,int uploadTimes) {
		super();
		this.taskId = taskId;
		this.filePath = filePath;
		this.fileUrl = fileUrl;
		this.fileState = fileState;
		this.fileType = fileType;
		this.uploadTimes = uploadTimes;
	}
	public FileInfo(int fileId, String taskId, String filePath, String fileUrl,
			int fileState, int fileType,int uploadTimes) {
		super();
		this.taskId = taskId;
		this.fileId = fileId;
		this.filePath = filePath;
		this.fileUrl = fileUrl;
		this.fileState = fileState;
		this.fileType = fileType;
		this.uploadTimes = uploadTimes;
	}
	/**
	 * taskId is a String here but an int in FileUploadTask, so linking a file to its task needs a
	 * conversion such as String.valueOf.
	 */
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public int getFileId() {
		return fileId;
	}
	public void setFileId(int fileId) {
		this.fileId = fileId;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public int getFileState() {
		return fileState;
	}
	public void setFileState(int fileState) {
		this.fileState = fileState;
	}
	public int getFileType() {
		return fileType;
	}
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	
	/**
	 * The upload count is stored as given. Nothing here increments or caps it, so code that
	 * retries an upload must set the new count itself.
	 */
	public int getUploadTimes() {
		return uploadTimes;
	}
	public void setUploadTimes(int uploadTimes) {
		this.uploadTimes = uploadTimes;
	}
	
}
