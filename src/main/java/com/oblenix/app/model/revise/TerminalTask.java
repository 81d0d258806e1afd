/*
 * Serializable data holder for one terminal task: public fields carry ids, integer type and status
 * codes, heartbeat timing, and creation and update times as strings.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

//终端任务
public class TerminalTask implements Serializable{
	public String guid;//Guid,
	public String terminalName;
	public int terminalType;//终端类型：0表示文件替换器，1表示学生终端，2表示教师终端
	public int type;//终端与学生对应关系：0表示任意，1表示捆绑，任务类型：0表示删除，1表示保留
	public int status;//状态：0：无效，1：激活
	public int functions;//显控功能
	public int heartSpeedtime;//心跳速度
	public String createTimeStr;//创建DateTime.ToString()
	public String updateTimeStr;//更新DateTime.ToString()
}
