/*
 * Serializable name-and-guid pair for one class list entry. It is set through the two-argument
 * constructor or the setters.
 */
package com.oblenix.app.model;

import java.io.Serializable;

public class MyClassListInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Field names start with a capital and contain the class name. The constructor and setters
     * assign them without this, which works because each parameter starts lower-case and does not
     * shadow its field.
     */
    private String MyClassListInfo_Name;

    private String MyClassListInfo_Guid;

    public MyClassListInfo()
    {
        super();
    }

    public MyClassListInfo(String myClassListInfo_Name, String myClassListInfo_Guid)
    {
        super();
        MyClassListInfo_Name = myClassListInfo_Name;
        MyClassListInfo_Guid = myClassListInfo_Guid;
    }

    public String getMyClassListInfo_Name()
    {
        return MyClassListInfo_Name;
    }

    public void setMyClassListInfo_Name(String myClassListInfo_Name)
    {
        MyClassListInfo_Name = myClassListInfo_Name;
    }

    public String getMyClassListInfo_Guid()
    {
        return MyClassListInfo_Guid;
    }

    public void setMyClassListInfo_Guid(String myClassListInfo_Guid)
    {
        MyClassListInfo_Guid = myClassListInfo_Guid;
    }

}
