/*
 * Serializable record of one answer item: the chosen option, its question, and any typed content.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

public class UserAnswerOption implements Serializable {
	
	private static final long serialVersionUID = 1690927882998386133L;
	public String optionGuid;
	public String questGuid;
	/**填空或简答答案*/
	public String content;
	
}
