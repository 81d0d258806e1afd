/*
 * Serializable class entry holding a public guid and name. The accessors are named classGuid and
 * className but read and write those same two fields. toString prints them as MyClass [guid=...,
 * name=...].
 */
package com.oblenix.app.model;

import java.io.Serializable;

/**
 * 我的班级实体类
 */
public class MyClass implements Cloneable,Serializable{
	private static final long serialVersionUID = 1L;
	public String guid;
	public String name;

	public MyClass() {
	}

	public MyClass(String classGuid, String className) {
		super();
		this.guid = classGuid;
		this.name = className;
	}

	public String getClassGuid() {
		return guid;
	}

	public void setClassGuid(String classGuid) {
		this.guid = classGuid;
	}

	public String getClassName() {
		return name;
	}

	public void setClassName(String className) {
		this.name = className;
	}

	@Override
	public String toString() {
		return "MyClass [guid=" + guid + ", name=" + name + "]";
	}
}
