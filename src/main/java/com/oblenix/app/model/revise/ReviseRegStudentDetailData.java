/*
 * Holds a prospective student's registration details as plain fields, each with a getter and a
 * setter. No field is checked or converted, so dates, phone and codes come back exactly as set.
 * Because it is Serializable, an instance can go through Java serialization.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * The details of a registered (prospective) student: name, sex, birthday, phone, address, parents,
 * the class wanted, how the school was found (comeFrom 0-3), who introduced them, note and date.
 */
public class ReviseRegStudentDetailData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * A raw int code, 0 until set; nothing here names the sexes or limits the value.
	 */
	private int sex;
	/**
	 * The phone is kept as text, so a leading zero or a plus sign survives.
	 */
	private String tel;
	/**
	 * Dates here and in regDateStr are ready-made strings that nothing parses, so no format is
	 * enforced.
	 */
	private String birthdayTimeStr;
	private String regClassName;
	private String address;
	private String fatherName;
	private String motherName;
	private String regRmk;
	/**
	 * Kept as an int with no range check, so a value outside 0-3 is stored as is.
	 */
	private int comeFrom;
	private String regPerson;
	private String regDateStr;

	public ReviseRegStudentDetailData() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getBirthdayTimeStr() {
		return birthdayTimeStr;
	}

	public void setBirthdayTimeStr(String birthdayTimeStr) {
		this.birthdayTimeStr = birthdayTimeStr;
	}

	public String getRegClassName() {
		return regClassName;
	}

	public void setRegClassName(String regClassName) {
		this.regClassName = regClassName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFatherName() {
		return fatherName;
	}

	public void setFatherName(String fatherName) {
		this.fatherName = fatherName;
	}

	public String getMotherName() {
		return motherName;
	}

	public void setMotherName(String motherName) {
		this.motherName = motherName;
	}

	public String getRegRmk() {
		return regRmk;
	}

	public void setRegRmk(String regRmk) {
		this.regRmk = regRmk;
	}

	public int getComeFrom() {
		return comeFrom;
	}

	public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}

	public String getRegPerson() {
		return regPerson;
	}

	public void setRegPerson(String regPerson) {
		this.regPerson = regPerson;
	}

	public String getRegDateStr() {
		return regDateStr;
	}

	public void setRegDateStr(String regDateStr) {
		this.regDateStr = regDateStr;
	}
}
