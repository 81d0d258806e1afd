/*
 * One reply in a review thread: who wrote it by guid and name, who it answers by targetUserGuid
 * and targetUserName, and the reply text.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

public class MySecondReview implements Serializable {
    private static final long serialVersionUID = 786242335084022221L;

    public String guid;

    public String userGuid;

    public String userName;
    /**
     * 被回复人的GUID
     */
    public String targetUserGuid;

    /**
     * 被回复人的名字
     */
    public String targetUserName;

    public String content;
}
