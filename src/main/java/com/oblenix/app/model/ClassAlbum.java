/*
 * Serializable description of one class album. It holds class and album guids, a cover, content, a
 * title, a name, a prtGuid string, and two integer settings for visibility and a limit. Fields can
 * be set together through the constructor or one at a time. Getters and setters use lower-case
 * property names even where the field itself starts with a capital letter.
 */
package com.oblenix.app.model;

import java.io.Serializable;

public class ClassAlbum implements Serializable {
    /**
     * Serialization compares this fixed id with the one stored in saved data. Changing it makes
     * albums serialized earlier fail to load.
     */
    private static final long serialVersionUID = 7759152398458971218L;
    private String classGuid;
    private String BookFace;
    private String Content;
    private String AlbumGuid;
    private int IsVisible;
    private String name;
    private String prtGuid;
    private String Title;
    private int Limit;
    public ClassAlbum() {
        super();
    }

	/**
	 * Capitalized fields are assigned without this. That works because each parameter name starts
	 * lower-case and so does not shadow its field.
	 */
	public ClassAlbum(String classGuid, String bookFace, String content,
			String albumGuid, int isVisible, String name, String prtGuid,
			String title, int limit) {
		super();
		this.classGuid = classGuid;
		BookFace = bookFace;
		Content = content;
		AlbumGuid = albumGuid;
		IsVisible = isVisible;
		this.name = name;
		this.prtGuid = prtGuid;
		Title = title;
		Limit = limit;
	}





	public String getClassGuid() {
		return classGuid;
	}


	public void setClassGuid(String classGuid) {
		this.classGuid = classGuid;
	}


	public String getBookFace() {
		return BookFace;
	}


	public void setBookFace(String bookFace) {
		BookFace = bookFace;
	}


	public String getContent() {
		return Content;
	}


	public void setContent(String content) {
		Content = content;
	}


	public String getAlbumGuid() {
		return AlbumGuid;
	}


	public void setAlbumGuid(String albumGuid) {
		AlbumGuid = albumGuid;
	}


	public int getIsVisible() {
		return IsVisible;
	}


	public void setIsVisible(int isVisible) {
		IsVisible = isVisible;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getPrtGuid() {
		return prtGuid;
	}


	public void setPrtGuid(String prtGuid) {
		this.prtGuid = prtGuid;
	}


	public String getTitle() {
		return Title;
	}


	public void setTitle(String title) {
		Title = title;
	}


	public int getLimit() {
		return Limit;
	}


	public void setLimit(int limit) {
		Limit = limit;
	}
    
    
}
