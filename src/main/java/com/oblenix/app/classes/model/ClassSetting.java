package com.oblenix.app.classes.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A class's settings (ClassInfo/GetClassSet): full and short name, its head teacher's name, picture
 * and phone, and the other teachers of the class.
 */
public class ClassSetting {

	private String name;
	private String name_s;
	private String teacherName;
	private String teacherHeadUrl;
	private String teacherTel;
	private List<Teacher> teacherList = new ArrayList<Teacher>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName_s() {
		return name_s;
	}

	public void setName_s(String name_s) {
		this.name_s = name_s;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherHeadUrl() {
		return teacherHeadUrl;
	}

	public void setTeacherHeadUrl(String teacherHeadUrl) {
		this.teacherHeadUrl = teacherHeadUrl;
	}

	public String getTeacherTel() {
		return teacherTel;
	}

	public void setTeacherTel(String teacherTel) {
		this.teacherTel = teacherTel;
	}

	/** Never null, so it can be added to a list as is. */
	public List<Teacher> getTeacherList() {
		return teacherList == null ? new ArrayList<Teacher>() : teacherList;
	}

	public void setTeacherList(List<Teacher> teacherList) {
		this.teacherList = teacherList;
	}
}
