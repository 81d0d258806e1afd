package com.oblenix.app.activity;

/**
 * "常见问题": the FAQ web page (DataConstant.FAQUESTION), opened from the FAQuestion entry of
 * LoginHelpActivity; the same page as the help centre.
 */
public class LoginHelpFAQuestionActivity extends HelpActivity {
}
