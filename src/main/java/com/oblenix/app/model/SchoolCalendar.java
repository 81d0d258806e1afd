/*
 * Holds one school calendar cell: the CldE and CldS strings, a week number, and three public
 * fields, isCurrent, text and isMonth.
 */
package com.oblenix.app.model;

import java.io.Serializable;

public class SchoolCalendar implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    private String CldE;
    private String CldS;
    private int week;
    /**
     * These public fields have no accessors and the constructor leaves them at 0 or null, so
     * callers assign them directly.
     */
    public int isCurrent;
    public String text;//事件内容
    public int isMonth;//1代表是本月


    public SchoolCalendar() {
        super();
    }

    public SchoolCalendar(String CldE, String CldS, int week) {
        super();
        this.CldE = CldE;
        this.CldS = CldS;
        this.week = week;
    }


    public String getCldE() {
        return CldE;
    }

    public void setCldE(String cldE) {
        CldE = cldE;
    }

    public String getCldS() {
        return CldS;
    }

    public void setCldS(String cldS) {
        CldS = cldS;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }
}
