/*
 * Serializable clock-in setting with creation, start and update times, a state code and two lists
 * of RemindObj entries.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;
import java.util.List;

/**
 * 打卡设置模型
 */
public class CardRecordSetting implements Serializable {

	private static final long serialVersionUID = 2721292317326513030L;

	public String addTimeStr;
	public int akState; // -1删除,0禁用，1正常
	public String sendTimeStr; //开启时间
	public String updateTimeStr;
	public List<RemindObj> checkobj;
	public List<RemindObj> smsSktxOb;
}
