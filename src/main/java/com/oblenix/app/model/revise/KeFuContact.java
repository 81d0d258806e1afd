package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * No serialVersionUID, so the JVM derives one from the class shape.
 */
public class KeFuContact implements Serializable {

	public int type;// 类型 0学生 1老师
	
	public String userGuid;// 用户guid
	
	public String username;//用户名称
}
