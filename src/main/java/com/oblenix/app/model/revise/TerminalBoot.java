/*
 * Holds one pair of bootStart and bootEnd strings.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 终端开关机时间
 */
public class TerminalBoot implements Serializable{

    private static final long serialVersionUID = 841859532137373420L;

    public String bootStart;

    public String bootEnd;

}
