/*
 * Serializable sign-in status: active value, sign count, points, and the sign and red-packet
 * eligibility codes.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 签到基类数据实体类
 */
public class GetSign implements Serializable {
	private static final long serialVersionUID = -3082209694004128591L;
	
	public int active;
	public int signtimes;
	public int isCanSign;//0可以签到，1以签到，但是不能补签，2也不能签到。
	public int points;
	public int isCanRed;//0可以领取积分红包，1不可以领取积分红包，
}
