package com.oblenix.app.activity;

import com.oblenix.app.activity.revise.ReviseRegisterActivity;

/**
 * 自助查询 (login screen and login help): the self-service account lookup. It is the 查找账号 flow
 * of ReviseRegisterActivity: school (PersonInfo/GetSchoolNameV2) and child's name
 * (PersonInfo/VerifyNameV2), then the registered phone or card number shows the login name, or
 * leads an unregistered account on to setting a password.
 */
public class LoginHelpAutoFindActivity extends ReviseRegisterActivity {
}
