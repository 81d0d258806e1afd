/*
 * Logs the user in on a background thread at most once per 24 hours and reports the outcome to the
 * caller's Handler as message codes. run() either posts the login JSON built by jsonData and
 * copies the response fields into the "saveUser" preferences, or, inside the 24-hour window,
 * reuses values already stored there. Both paths end with the same branch on akInState, role and
 * phone number, which picks the code sent to the Handler. Results are shared with the rest of the
 * app through SharePreferenceUtil and the static Constant fields.
 */
package com.oblenix.app.service;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.Md5Util;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.VersionConfig;
import com.oblenix.app.util.revise.RSAUtils;
import com.oblenix.app.util.revise.RoleType;
import com.igexin.sdk.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoThread extends Thread {
	/**
	 * Handler what-codes: 116 when a valid phone number is known, 117 when the user must submit
	 * one; the other outcomes use the bare literals 8, 11 and 12.
	 */
	private static final int GOTO_RECRUITMENT = 116;
	private static final int GOTO_SUBMIT_PHONENUMBER=117;
	private String TAG="UserInfoThread";
	
	private Context context ;
 	private Handler handler;
 	private String accountStr;                              
 	private String pwdStr;
 	private SharePreferenceUtil sp;
 	private String rsaPw;
	
	public UserInfoThread(Context context, Handler handler,String accountStr, String pwdStr) {
		super();
		this.context = context;
		this.handler = handler;
		this.accountStr = accountStr;
		this.pwdStr = pwdStr;
		// Encrypted once per thread with the embedded public key; run() swaps in the plain
		// password on newer Android versions, so this value is only sent to LoginV3.
		this.rsaPw= RSAUtils.encryptByPublicKey(pwdStr,
				"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQClU+0AWC8tR/0z1ZEFzZMWlvDW\r3eVO2Badc/T2VXzeKSeopGIAtfg/gNAHL2dDNcvw2PSN7NKkFGPLyeINT7x/tHxs\rqZa6o5wcOWNvsoBHieFDdxC651nnR84LAEC/kL6qZjxFuFbNGoo4oGzMiZX85y+1\rW2BwurG2GhfnrpAwIQIDAQAB\r");
		sp = new SharePreferenceUtil(context, "saveUser");
	}

	@Override
	public void run() {
		// 距上次登录超过一天才重新请求登录接口
		if(System.currentTimeMillis()-sp.getLastLoginTime()>24*60*60*1000)
		{
			String getUserInfoUrl = DataConstant.HttpUrl+ "PersonInfo/LoginV3";
			// Above API 25 (N_MR1) the plain password is posted to LoginV4; older devices send the
			// RSA text to LoginV3.
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.N_MR1){
				rsaPw = pwdStr;
				getUserInfoUrl = DataConstant.HttpUrl+ "PersonInfo/LoginV4";
			}
			String userInfoJson = NetworkTool.postDataClientNoHeader(
					getUserInfoUrl, jsonData(accountStr, rsaPw));

			// Any occurrence of the text "false" in the response, even inside a field value, is
			// treated as no network and reported as code 11.
			if (!userInfoJson.contains("false")) {// 当网络可用
				JSONObject userJsonObject = null;               
				try {
					userJsonObject = new JSONObject(userInfoJson);
					// getInt and getString throw JSONException for a missing key, so any absent
					// field below aborts the login into the catch block and code 12.
					int code = userJsonObject.getInt("code");
					String msg = userJsonObject.getString("msg");
					// The failure message carries no what-code (default 0) and passes the server's
					// msg under the key LoginError.
					if (code != 0) {//登录失败
						Bundle b = new Bundle();
						b.putString("LoginError", msg);
						Message message = Message.obtain();
						message.setData(b);
						handler.sendMessage(message);
					} else {// 登录成功
						sp.setLoginDate(DateFormatUtil.dateFormat3());
						String userHeadImgUrl = userJsonObject.getString("userHeadImgUrl");
						String userName = userJsonObject.getString("userName");
						String userSignature = userJsonObject.getString("userSignature");
						String userGuid = userJsonObject.getString("userGuid");
						String loginName = userJsonObject.getString("LoginName");
						String schGuid = userJsonObject.getString("schGuid");
						int roleType = userJsonObject.getInt("roleType");
						String schName = userJsonObject.getString("schName");
						int isPublication = userJsonObject.getInt("isPublication");
						int isReview = userJsonObject.getInt("isReview");
						int isUpload = userJsonObject.getInt("isUpload");
						int isSpace = userJsonObject.getInt("isSpace");
						int isFeeOnline = userJsonObject.getInt("feeonline");
						int isFeemall = userJsonObject.getInt("feemall");
						int isFeeAppLook = userJsonObject.getInt("isFeeAppLook");
						int rencaiLoginState = userJsonObject.getInt("rencaiLoginState");
						String schoolUrl = userJsonObject.getString("schUrl");
						String schLogo = userJsonObject.getString("schLogo");
						Constant.tempLoginPoint = userJsonObject.getInt("point");

						if (userName != null && !userName.equals(sp.getName())) {
							sp.setName(userName);
						}
						if (userSignature != null
								&& !userSignature.equals(sp.getSignature())) {
							if (!userSignature.equals("null")
									&& userSignature != "null") {
								sp.setSignature(userSignature);
							} else {
								sp.setSignature("");
							}
						}
						if (userGuid != null && !userGuid.equals(sp.getGuid())) {
							sp.setGuid(userGuid);
						}
						if (loginName != null
								&& !loginName.equals(sp.getLoginName())) {
							sp.setLoginName(loginName);
						}
						if (roleType != sp.getRole()) {
							sp.setRole(roleType);
						}
						// IsSchGuid records whether the school stayed the same: false after
						// storing a new schGuid, true when it matches or the response value is
						// null.
						if (schGuid != null && !schGuid.equals(sp.getSchGuid())) {
							sp.setSchGuid(schGuid);
							sp.setIsSchGuid(false);
						} else {
							sp.setIsSchGuid(true);
						}
						if (schName != null && !schName.equals(sp.getSchName())) {
							sp.setSchName(schName);
						}

						// Reads the role stored just above, so it reflects this response;
						// principals and teachers get the fixed all-zero class GUID, and only
						// other roles read classGuid from the JSON.
						if (sp.getRole() == RoleType.PRINCIPAL || sp.getRole() == RoleType.TEACHER) {
							sp.setClassGuid("00000000-0000-0000-0000-000000000000");
						} else {
							sp.setClassGuid(userJsonObject.getString("classGuid"));
						}
						sp.setClassName("");
						sp.setAgentGuid(userJsonObject.getString("agentGuid"));
						sp.setRencaiLoginState(rencaiLoginState);
						sp.setAccount(accountStr);
						sp.setInputPassword(pwdStr);
						sp.setPassword(Md5Util.md5(pwdStr));

						// An unchanged non-empty avatar URL clears Constant.loadHeadImg so the
						// image is not fetched again; a changed one is stored, and an empty one
						// overwrites the cached URL.
						if (userHeadImgUrl != null
								&& userHeadImgUrl.length() > 0) {
							if (!userHeadImgUrl.equals(sp.getImg())) {
								sp.setImg(userHeadImgUrl);
							} else {
								Constant.loadHeadImg = false;
							}
						} else {
							sp.setImg(userHeadImgUrl);
						}
						sp.setIsExit(false);
						sp.setIsPublication(isPublication);
						sp.setIsReview(isReview);
						sp.setIsUpload(isUpload);
						sp.setIsSpace(isSpace);
						sp.setIsFeeonline(isFeeOnline);
						sp.setIsFeemall(isFeemall);
						sp.setIsFeeAppLook(isFeeAppLook);
						if (sp.getisFirst()) {
							sp.setIsShowPic(1);
							sp.setMsgTone(2);
						}
						if (!TextUtils.isEmpty(schoolUrl)) {
							sp.setSchoolUrl(schoolUrl);
						} else {
							sp.setSchoolUrl("");
						}
						sp.setSchLogo(schLogo);

						sp.setClassHeadImg("");

						//判断是否有新版招聘列表推荐，和是否要更新手机号可用
						int akInState = userJsonObject.getInt("akInState");
						String tel=userJsonObject.getString("tel");
						sp.setAkInState(akInState);
						// Stored only once the answer is read through, so a failed login is tried
						// again at the next start.
						sp.setLastLoginTime(System.currentTimeMillis());
						// Parents and users whose akInState is not 0 get code 8. Otherwise a tel
						// of 1 followed by ten digits, such as 13812345678, is saved and yields
						// 116, while 12345 or an empty value yields 117.
						if (akInState == 0&&roleType!=RoleType.PARENT) {
							if(tel.matches("^[1]\\d{10}$")){
								sp.setTel(tel);
								handler.sendEmptyMessage(GOTO_RECRUITMENT);
							}else{
								handler.sendEmptyMessage(GOTO_SUBMIT_PHONENUMBER);
							}
						} else {
							handler.sendEmptyMessage(8);
						}

					}

				}catch (Exception e) {
						Log.i("HandlerThreads", "HandlerThreads exception:" + e.getMessage());
						handler.sendEmptyMessage(12);
				}

		}else {// 网络不可用
				handler.sendEmptyMessage(11);
			}
		}
		else{
			// Same decision as after a fresh login, but made from the akInState, tel and role
			// saved by the last successful one.
			int akInState = sp.getAkInState();
			String tel=sp.getTel();
			if (akInState == 0&&sp.getRole()!=RoleType.PARENT) {
				if(tel.matches("^[1]\\d{10}$")){
					handler.sendEmptyMessage(GOTO_RECRUITMENT);
				}else{
					handler.sendEmptyMessage(GOTO_SUBMIT_PHONENUMBER);
				}
			} else {
				handler.sendEmptyMessage(8);
			}
		}
	}

	/**
	 * Builds the login body; a JSONException is only printed, so the caller then gets whichever
	 * fields were put before it.
	 */
	public String jsonData(String account, String pwd) {
		JSONObject job = new JSONObject();
		try {
			job.put("userName", account);// 登陆账号
			job.put("pwd", pwd);// 登陆密码
			job.put("tokenId", "");
			job.put("version", VersionConfig.getVerName(context));// app版本号
			job.put("deviceversion", "Android:" + android.os.Build.VERSION.RELEASE);
			job.put("device", android.os.Build.MANUFACTURER + ": " + android.os.Build.MODEL);
			// The push client id comes from preferences when present; otherwise it is fetched from
			// PushManager and cached for later logins.
			if (!TextUtils.isEmpty(sp.getGtClientid())) {
				job.put("gtClientid", sp.getGtClientid());
				Log.i(TAG, "====gtClientid="+sp.getGtClientid());
			} else {
				job.put("gtClientid", PushManager.getInstance().getClientid(context));
				sp.setGtClientid(PushManager.getInstance().getClientid(context));
				Log.i(TAG, "====gtClientid="+PushManager.getInstance().getClientid(context));
			}
			job.put("iskeeper", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return String.valueOf(job);
	}
}
