package com.oblenix.app.classes.model;

import java.io.Serializable;

/**
 * A teacher of the school or of a class: guid, name, picture, phone, post in the class (班主任 or
 * another) and ctGuid, the guid of the class–teacher link used to remove the teacher from it.
 */
public class Teacher implements Serializable {

	private static final long serialVersionUID = 1L;

	private String guid;
	private String name;
	private String headUrl;
	private String tel;
	private String post;
	private String ctGuid;

	public Teacher() {
	}

	public Teacher(String guid, String name, String headUrl, String tel, String post, String ctGuid) {
		this.guid = guid;
		this.name = name;
		this.headUrl = headUrl;
		this.tel = tel;
		this.post = post;
		this.ctGuid = ctGuid;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getCtGuid() {
		return ctGuid;
	}

	public void setCtGuid(String ctGuid) {
		this.ctGuid = ctGuid;
	}
}
