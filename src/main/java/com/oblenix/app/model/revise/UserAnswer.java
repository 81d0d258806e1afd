/*
 * Serializable record tying one user and one theme to the list of answer options that user gave.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;
import java.util.ArrayList;

public class UserAnswer implements Serializable {

	private static final long serialVersionUID = -8040385165585887886L;

	public String userGuid;
	
	public String themeGuid;
	
	public ArrayList<UserAnswerOption> optionList;
}
