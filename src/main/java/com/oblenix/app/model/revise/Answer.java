/*
 * Serializable questionnaire option with its id, position number and text.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 问卷调查回答内容
 */
public class Answer implements Serializable {

	private static final long serialVersionUID = 3771511453638557504L;

	public String optionGuid;
	public int optionNum;// 位次
	public String optionContent;
}
