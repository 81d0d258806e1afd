/*
 * Groups a terminal's guid with its lists of TerminalRead and TerminalBoot entries and an int
 * isSync code.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 终端的详细信息
 */
public class TerminalDetail implements Serializable{

    private static final long serialVersionUID = -1378022090626525919L;

    public String guid;

    public ArrayList<TerminalRead> reads;

    public ArrayList<TerminalBoot> boots;

    /**
     * 1:在同步中; 2:不在同步
     */
    public int isSync;
}
