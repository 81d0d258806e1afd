/*
 * A project article entry; readTimes is a String while reviewTimes is an int, so the two counters
 * need different handling when compared or summed.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

public class ProjectModel implements Serializable {
    /**
     * author
     */
    public String author;

    public String updateTimeStr;
    /**
     * guid
     */

    public String guid;

    public String title;

    public String content;

    public int type;

    public int reviewTimes;

    public String readTimes;

    public String categoryGuid;

    public String categoryName;

    private static final long serialVersionUID = 5915756138404325076L;
}
