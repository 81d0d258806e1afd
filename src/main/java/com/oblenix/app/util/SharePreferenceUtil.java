/*
 * Stores one user's settings and cached values as typed key-value pairs in a private Android
 * SharedPreferences file whose name the caller chooses. The constructor opens that file and
 * creates a single editor that every setter reuses. Each setter puts one value under a fixed
 * string key and commits at once. Each getter reads that key back and returns a per-key default
 * when the key is absent. Several keys are spelled differently from their method names, so a
 * getter and its setter stay linked only because they use the same literal key and the same value
 * type. clear() empties the whole file, after which every getter falls back to its default again.
 */
package com.oblenix.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Two instances built with the same file name read and write the same stored data, because the
 * platform looks preferences up by name within the app.
 */
public class SharePreferenceUtil {
	/**
	 * Read side of the store. Getters query it directly, so a value committed by any setter is
	 * visible to the next getter call on any instance over the same file.
	 */
	private SharedPreferences sp;
	/**
	 * Write side, created once in the constructor and shared by all setters and clear(). After
	 * each setter's single put, commit() applies it, so each setter returns with nothing left
	 * pending.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * fileName selects the store: a different name gives an independent set of keys, so callers
	 * that mean to share values must pass the same name. MODE_PRIVATE limits the file to this app.
	 */
	public SharePreferenceUtil(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// Obtained once, so setters do not call sp.edit() themselves. The editor holds put and
		// clear calls until commit() applies them.
		editor = sp.edit();
	}

	// 保存输入的密码
	public void setInputPassword(String inputPassword) {
		// Android treats putString with a null value as removing the key, so a later
		// getInputPassword() returns the "" default rather than null.
		editor.putString("inputPassword", inputPassword);
		// commit() writes to disk synchronously and blocks the calling thread until it finishes.
		// Its boolean result is discarded here and in every other setter, so a caller learns
		// nothing when a write does not succeed.
		editor.commit();
	}

	public String getInputPassword() {
		// Returns "" when nothing is stored, so an unset value and an empty string stored on
		// purpose look the same to the caller.
		return sp.getString("inputPassword", "");
	}

	// 密码隐藏状态
	public int getIsPwdShow() {
		// Returns 0 before setIsPwdShow has ever run. No range is enforced, so any int written is
		// read back unchanged.
		return sp.getInt("isPwdShow", 0);
	}

	public void setIsPwdShow(int isPwdShow) {
		editor.putInt("isPwdShow", isPwdShow);
		editor.commit();
	}

	// 帐号
	public void setAccount(String account) {
		// Overwrites any earlier account. Only one account value exists per preference file.
		editor.putString("account", account);
		editor.commit();
	}

	public String getAccount() {
		return sp.getString("account", "");
	}

	// 密码
	public void setPassword(String password) {
		editor.putString("password", password);
		editor.commit();
	}

	public String getPassword() {
		// Returns "" until setPassword has run, or after clear().
		return sp.getString("password", "");
	}

	// 用户guid
	public void setGuid(String guid) {
		editor.putString("guid", guid);
		editor.commit();
	}

	public String getGuid() {
		// Key "guid" is separate from the "SchGuid", "classGuid" and "agentGuid" keys further
		// down, so each of those holds its own value.
		return sp.getString("guid", "");
	}

	// 登录名称
	public void setLoginName(String loginName) {
		editor.putString("loginName", loginName);
		editor.commit();
	}

	public String getLoginName() {
		return sp.getString("loginName", "");
	}

	// 最近一次登录时间
	public long getLastLoginTime() {
		// Stored as a long under the key "LastLoginTime" with a capital L. Reading this key as
		// another type throws ClassCastException, and a different spelling finds nothing. Returns
		// 0 before any time is saved.
		return sp.getLong("LastLoginTime", 0);
	}

	public void setLastLoginTime(long LastLoginTime) {
		editor.putLong("LastLoginTime", LastLoginTime);
		editor.commit();
	}

	// 用户姓名
	public String getName() {
		return sp.getString("name", "");
	}

	public void setName(String name) {
		editor.putString("name", name);
		editor.commit();
	}

	// 角色
	public int getRole() {
		// Returns 0 when unset, so a stored role of 0 and a missing role cannot be told apart.
		return sp.getInt("role", 0);
	}

	public void setRole(int role) {
		editor.putInt("role", role);
		editor.commit();
	}

	// 用户头像
	public String getImg() {
		return sp.getString("img", "");
	}

	public void setImg(String img) {
		editor.putString("img", img);
		editor.commit();
	}

	// 安可用户信息录入状态(0:未录入 1:已录入)
	public int getAkInState() {
		// The default -1 lies outside the two states in the note above (0 and 1), so a caller can
		// tell "never written" from either stored state. For example, after clear() this returns
		// -1, not 0.
		return sp.getInt("akInState", -1);
	}

	public void setAkInState(int akInState) {
		editor.putInt("akInState", akInState);
		editor.commit();
	}

	// 人财用户登录状态
	public int getRencaiLoginState() {
		// Uses the same -1 sentinel as akInState: -1 means no state has been saved yet.
		return sp.getInt("rencaiLoginState", -1);
	}

	public void setRencaiLoginState(int rencaiLoginState) {
		editor.putInt("rencaiLoginState", rencaiLoginState);
		editor.commit();
	}

	// 个性签名
	public String getSignature() {
		return sp.getString("signature", "");
	}

	public void setSignature(String signature) {
		editor.putString("signature", signature);
		editor.commit();
	}

	// 性别（0:女1:男）
	public int getSex() {
		// The default 0 equals one of the two codes in the note above, so an unset value reads the
		// same as a stored 0.
		return sp.getInt("sex", 0);
	}

	public void setSex(int sex) {
		editor.putInt("sex", sex);
		editor.commit();
	}

	// 生日
	public String getBirthday() {
		return sp.getString("birthday", "");
	}

	public void setBirthday(String birthday) {
		editor.putString("birthday", birthday);
		editor.commit();
	}

	// 班级名称
	public String getClassName() {
		return sp.getString("className", "");
	}

	public void setClassName(String className) {
		editor.putString("className", className);
		editor.commit();
	}

	// 入学时间
	public String getStartSchool() {
		return sp.getString("startSchool", "");
	}

	public void setStartSchool(String startSchool) {
		editor.putString("startSchool", startSchool);
		editor.commit();
	}

	// 家长电话
	public String getParentTel() {
		return sp.getString("parentTel", "");
	}

	public void setParentTel(String parentTel) {
		editor.putString("parentTel", parentTel);
		editor.commit();
	}

	// 父亲姓名
	public String getFatherName() {
		return sp.getString("fatherName", "");
	}

	public void setFatherName(String fatherName) {
		editor.putString("fatherName", fatherName);
		editor.commit();
	}

	// 母亲姓名
	public String getMatherName() {
		return sp.getString("matherName", "");
	}

	/**
	 * The key is spelled "matherName", and both getter and setter must keep that exact spelling to
	 * share the value.
	 */
	public void setMatherName(String matherName) {
		editor.putString("matherName", matherName);
		editor.commit();
	}

	// 现居住地址
	public String getCurrentAddress() {
		return sp.getString("currentAddress", "");
	}

	public void setCurrentAddress(String currentAddress) {
		editor.putString("currentAddress", currentAddress);
		editor.commit();
	}

	// 户籍地址
	public String getHouseHoldAddress() {
		return sp.getString("houseHoldAddress", "");
	}

	public void setHouseHoldAddress(String houseHoldAddress) {
		editor.putString("houseHoldAddress", houseHoldAddress);
		editor.commit();
	}

	// 所属部门
	public String getDepartment() {
		return sp.getString("department", "");
	}

	public void setDepartment(String department) {
		editor.putString("department", department);
		editor.commit();
	}

	// 职务
	public int getPost() {
		// Returns 0 when unset. The int is stored as given, with no validation.
		return sp.getInt("post", 0);
	}

	public void setPost(int post) {
		editor.putInt("post", post);
		editor.commit();
	}

	// 电话号码
	public String getTel() {
		return sp.getString("tel", "");
	}

	public void setTel(String tel) {
		editor.putString("tel", tel);
		editor.commit();
	}

	// 入职时间
	public String getEntryDay() {
		return sp.getString("entryDay", "");
	}

	public void setEntryDay(String entryDay) {
		editor.putString("entryDay", entryDay);
		editor.commit();
	}

	// 毕业院校
	public String getGraduateSchool() {
		return sp.getString("graduateSchool", "");
	}

	public void setGraduateSchool(String graduateSchool) {
		editor.putString("graduateSchool", graduateSchool);
		editor.commit();
	}

	// 学历
	public int getEducationalBackground() {
		// Returns 0 when unset, the same as a stored 0.
		return sp.getInt("educationalBackground", 0);
	}

	public void setEducationalBackground(int educationalBackground) {
		editor.putInt("educationalBackground", educationalBackground);
		editor.commit();
	}

	// 所带班级
	public String getTitle() {
		return sp.getString("title", "");
	}

	/**
	 * Writes the key "title". The getter and setter of this pair are its only users in this class.
	 */
	public void setTitle(String title) {
		editor.putString("title", title);
		editor.commit();
	}

	// 电子邮箱
	public String getEmail() {
		return sp.getString("email", "");
	}

	public void setEmail(String email) {
		editor.putString("email", email);
		editor.commit();
	}

	// 教师资格证
	public String getProle() {
		return sp.getString("prole", "");
	}

	public void setProle(String prole) {
		editor.putString("prole", prole);
		editor.commit();
	}

	// 是否显示首页的通知消息
	public void setIsShowIndex(boolean isShow) {
		// The key is "isShow", not the method's name. Any other write to "isShow" in this file
		// would change this flag.
		editor.putBoolean("isShow", isShow);
		editor.commit();
	}

	public boolean getIsShowIndex() {
		// Defaults to true, so the result stays true until false has been committed.
		return sp.getBoolean("isShow", true);
	}

	// 是否是首次启动登录
	public void setIsFirst(boolean isFirst) {
		editor.putBoolean("isFirst", isFirst);
		editor.commit();
	}

	public boolean getisFirst() {
		// Defaults to true before the first setIsFirst call. Note the lowercase "is" in this
		// getter's name.
		return sp.getBoolean("isFirst", true);
	}

	// 是否是首次进入个人中通知消息列表
	public void setFirstEnterNotificationList(boolean isFirst) {
		editor.putBoolean("firstEnterNotificationList", isFirst);
		editor.commit();
	}

	public boolean getFirstEnterNotificationList() {
		return sp.getBoolean("firstEnterNotificationList", true);
	}

	public void setFirstEnterManager(boolean isFirst) {
		// Key "firstEnterManager". The getter defaults to true, like the other first-entry flags.
		editor.putBoolean("firstEnterManager", isFirst);
		editor.commit();
	}

	public boolean getFirstEnterManager() {
		return sp.getBoolean("firstEnterManager", true);
	}

	// firstEnterActivities
	public void setFirstEnterActivities(boolean isFirst) {
		editor.putBoolean("firstEnterActivities", isFirst);
		editor.commit();
	}

	public boolean getFirstEnterActivities() {
		// Returns true until setFirstEnterActivities(false) is committed.
		return sp.getBoolean("firstEnterActivities", true);
	}

	// isFirstClickMe
	public void setIsFirstClickMe(boolean isFirstClickMe) {
		editor.putBoolean("isFirstClickMe", isFirstClickMe);
		editor.commit();
	}

	public boolean getisFirstClickMe() {
		// Defaults to true. The getter and setter differ in case ("getisFirstClickMe" and
		// "setIsFirstClickMe") but share one key.
		return sp.getBoolean("isFirstClickMe", true);
	}

	// isFirstClickClassKnow
	public void setIsFirstClickClassKnow(boolean isFirstClickClassKnow) {
		editor.putBoolean("isFirstClickClassKnow", isFirstClickClassKnow);
		editor.commit();
	}

	public boolean getisFirstClickClassKnow() {
		return sp.getBoolean("isFirstClickClassKnow", true);
	}

	// IsStart
	public void setIsStart(boolean isStart) {
		editor.putBoolean("isStart", isStart);
		editor.commit();
	}

	public boolean getIsStart() {
		// Unlike the first-entry flags above, which default to true, this returns false when
		// unset.
		return sp.getBoolean("isStart", false);
	}

	// yxt
	public int getYxt() {
		// The -1 default lets callers see that no value has been stored, as distinct from a stored
		// 0.
		return sp.getInt("yxt", -1);
	}

	public void setYxt(int yxt) {
		editor.putInt("yxt", yxt);
		editor.commit();
	}

	// 是否开通导学通
	public int getYxtType() {
		return sp.getInt("yxtType", 0);
	}

	public void setYxtType(int yxtType) {
		editor.putInt("yxtType", yxtType);
		editor.commit();
	}

	// 导学通短信余额
	public int getYxtMsgCount() {
		// Counts are stored as plain ints. Negative or very large values are not checked and are
		// read back exactly as written.
		return sp.getInt("yxtMsgCount", 0);
	}

	public void setYxtMsgCount(int yxtMsgCount) {
		editor.putInt("yxtMsgCount", yxtMsgCount);
		editor.commit();
	}

	// 状态签名:导学通
	public int getYxtGxqm() {
		return sp.getInt("yxtGxqm", 0);
	}

	public void setYxtGxqm(int yxtGxqm) {
		editor.putInt("yxtGxqm", yxtGxqm);
		editor.commit();
	}

	// 导学通:紧急功能
	public int getYxtJinji() {
		return sp.getInt("yxtJinji", 0);
	}

	public void setYxtJinji(int yxtJinji) {
		editor.putInt("yxtJinji", yxtJinji);
		editor.commit();
	}

	// 导学通:紧急功能次数
	public int getYxtJinjiCount() {
		// Returns 0 before a count is saved, or after clear().
		return sp.getInt("yxtJinjiCount", 0);
	}

	public void setYxtJinjiCount(int yxtJinjiCount) {
		editor.putInt("yxtJinjiCount", yxtJinjiCount);
		editor.commit();
	}

	// 导学通: 消息最大字数
	public int getYxtMaxWordCount() {
		return sp.getInt("yxtMaxWordCount", 0);
	}

	public void setYxtMaxWordCount(int yxtMaxWordCount) {
		editor.putInt("yxtMaxWordCount", yxtMaxWordCount);
		// Stores the limit as given. Nothing here compares message length against it.
		editor.commit();
	}

	// 导学通:前缀签名
	public String getYxtSign() {
		return sp.getString("yxtSign", "");
	}

	public void setYxtSign(String yxtSign) {
		editor.putString("yxtSign", yxtSign);
		editor.commit();
	}

	// 导学通:尾缀签名
	public String getQingming() {
		return sp.getString("qingming", "");
	}

	public void setQingming(String qingming) {
		editor.putString("qingming", qingming);
		editor.commit();
	}

	// startTime
	public String getStartTime() {
		// Kept as free text, so no time format is enforced. The getter returns whatever string was
		// last set, or "".
		return sp.getString("startTime", "");
	}

	public void setStartTime(String startTime) {
		editor.putString("startTime", startTime);
		editor.commit();
	}

	// stopTime
	public String getStopTime() {
		return sp.getString("stopTime", "");
	}

	public void setStopTime(String stopTime) {
		editor.putString("stopTime", stopTime);
		editor.commit();
	}

	// yxtSmsT
	public int getYxtSmsT() {
		return sp.getInt("yxtSmsT", 0);
	}

	public void setYxtSmsT(int yxtSmsT) {
		editor.putInt("yxtSmsT", yxtSmsT);
		editor.commit();
	}

	// yxtIsSmsT
	public int getYxtIsSmsT() {
		return sp.getInt("yxtIsSmsT", 0);
	}

	/**
	 * The setter name setYxtiSSmsT differs in case from getYxtIsSmsT, but both use the key
	 * "yxtIsSmsT", so they share one value.
	 */
	public void setYxtiSSmsT(int yxtIsSmsT) {
		editor.putInt("yxtIsSmsT", yxtIsSmsT);
		editor.commit();
	}

	// yxtIsSmsS
	public int getYxtIsSmsS() {
		// Defaults to -1, unlike yxtIsSmsT, which defaults to 0.
		return sp.getInt("yxtIsSmsS", -1);
	}

	/**
	 * Despite the setter's spelling, it writes the key "yxtIsSmsS" that getYxtIsSmsS reads.
	 */
	public void setYxtiSSmsS(int yxtiSSmsS) {
		editor.putInt("yxtIsSmsS", yxtiSSmsS);
		editor.commit();
	}

	// yxtJinjiTea
	public int getYxtJinjiTea() {
		return sp.getInt("yxtJinjiTea", 0);
	}

	public void setYxtJinjiTea(int yxtJinjiTea) {
		editor.putInt("yxtJinjiTea", yxtJinjiTea);
		editor.commit();
	}

	// teaSmsJinjiNumToday
	public int getTeaSmsJinjiNumToday() {
		// Returns 0 when unset. The value does not reset by itself, so any daily reset has to come
		// from a caller storing a new value.
		return sp.getInt("teaSmsJinjiNumToday", 0);
	}

	public void setTeaSmsJinjiNumToday(int teaSmsJinjiNumToday) {
		editor.putInt("teaSmsJinjiNumToday", teaSmsJinjiNumToday);
		editor.commit();
	}

	// 是否在非WIFI的情况下显示图片
	public int getIsShowPic() {
		// Int flag that defaults to 0. Any int may be stored; nothing limits it to 0 and 1.
		return sp.getInt("IsShowPic", 0);
	}

	public void setIsShowPic(int IsShowPic) {
		editor.putInt("IsShowPic", IsShowPic);
		editor.commit();
	}

	// 是否在非WIFI的情况下上传图片
	public int getIsWifiUpload() {
		return sp.getInt("IsWifiUpload", 0);
	}

	public void setIsWifiUpload(int IsWifiUpload) {
		editor.putInt("IsWifiUpload", IsWifiUpload);
		editor.commit();
	}

	// 是否在非WIFI的情况下下载文件
	public int getIsWifiDownload() {
		return sp.getInt("IsWifiDownload", 0);
	}

	public void setIsWifiDownload(int IsWifiDownload) {
		editor.putInt("IsWifiDownload", IsWifiDownload);
		editor.commit();
	}

	// 消息提示音
	public void setMsgTone(int msgTone) {
		editor.putInt("msgTone", msgTone);
		editor.commit();
	}

	public int getMsgTone() {
		return sp.getInt("msgTone", 0);
	}

	// 学校Guid
	public void setSchGuid(String SchGuid) {
		// The key "SchGuid" is capitalised and separate from "guid", which holds a different
		// value.
		editor.putString("SchGuid", SchGuid);
		editor.commit();
	}

	public String getSchGuid() {
		return sp.getString("SchGuid", "");
	}

	// 学校Logo
	public void setSchLogo(String SchLogo) {
		editor.putString("SchLogo", SchLogo);
		editor.commit();
	}

	public String getSchLogo() {
		return sp.getString("SchLogo", "");
	}

	// 是否是会员
	public void setIsSchGuid(boolean SchGuid) {
		// The boolean key "IsSchGuid" is separate from the string key "SchGuid", so changing one
		// does not touch the other, even though the parameter is named SchGuid.
		editor.putBoolean("IsSchGuid", SchGuid);
		editor.commit();
	}

	public boolean getIsSchGuid() {
		return sp.getBoolean("IsSchGuid", false);
	}

	// 学校名称
	public void setSchName(String SchName) {
		editor.putString("SchName", SchName);
		editor.commit();
	}

	public String getSchName() {
		return sp.getString("SchName", "");
	}
	
	// 班级Guid
	public void setClassGuid(String classGuid) {
		editor.putString("classGuid", classGuid);
		editor.commit();
	}

	public String getClassGuid() {
		return sp.getString("classGuid", "");
	}

	// 是否退出
	public void setIsExit(boolean IsExit) {
		editor.putBoolean("IsExit", IsExit);
		editor.commit();
	}

	public boolean getIsExit() {
		// Returns false until setIsExit(true) is committed, and false again after clear().
		return sp.getBoolean("IsExit", false);
	}

	// 是否存在日志
	public void setIsLogExist(boolean IsLogExist) {
		editor.putBoolean("IsLogExist", IsLogExist);
		editor.commit();
	}

	public boolean getIsLogExist() {
		return sp.getBoolean("IsLogExist", false);
	}

	public void setLocation(int location) {
		editor.putInt("location", location);
		editor.commit();
	}

	public int getLocation() {
		// The -1 default marks "no value stored". The three int keys below use the same sentinel.
		return sp.getInt("location", -1);
	}

	public void setReminder(int reminder) {
		editor.putInt("reminder", reminder);
		editor.commit();
	}

	public int getReminder() {
		return sp.getInt("reminder", -1);
	}

	public void setUserLocation(int userLocation) {
		editor.putInt("userLocation", userLocation);
		editor.commit();
	}

	public int getUserLocation() {
		// The key "userLocation" is independent of "location", so each keeps its own value.
		return sp.getInt("userLocation", -1);
	}

	public void setUserReminder(int userReminder) {
		editor.putInt("userReminder", userReminder);
		editor.commit();
	}

	public int getUserReminder() {
		return sp.getInt("userReminder", -1);
	}

	// 上次下载时间，app
	public void setEndTime(String endTime) {
		// Stored as free text under "endTime". The format is left to the caller.
		editor.putString("endTime", endTime);
		editor.commit();
	}

	public String getEndTime() {
		return sp.getString("endTime", "");
	}

	// 是否提醒学生进出通知
	public int getArrivalRemind() {
		// The key is "Remind", not "arrivalRemind". It defaults to 1 rather than 0, so an unset
		// value reads as 1.
		return sp.getInt("Remind", 1);
	}

	public void setArrivalRemind(int arrivalRemind) {
		editor.putInt("Remind", arrivalRemind);
		editor.commit();
	}

	// 是否提醒乘公交通知
	public int getStationRemind() {
		// Defaults to 1, like the arrival reminder above.
		return sp.getInt("StationRemind", 1);
	}

	public void setStationRemind(int stationRemind) {
		editor.putInt("StationRemind", stationRemind);
		editor.commit();
	}

	// 是否可发表内容
	public int getIsPublication() {
		// This and the next three permission getters default to 1 when nothing has been stored.
		return sp.getInt("IsPublication", 1);
	}

	public void setIsPublication(int isPublication) {
		editor.putInt("IsPublication", isPublication);
		editor.commit();
	}

	// 是否可发表评论
	public int getIsReview() {
		return sp.getInt("IsReview", 1);
	}

	public void setIsReview(int isReview) {
		editor.putInt("IsReview", isReview);
		editor.commit();
	}

	// 是否可上传
	public int getIsUpload() {
		return sp.getInt("IsUpload", 1);
	}

	public void setIsUpload(int isUpload) {
		editor.putInt("IsUpload", isUpload);
		editor.commit();
	}

	// 是否可上传空间
	public int getIsSpace() {
		return sp.getInt("IsSpace", 1);
	}

	public void setIsSpace(int isSpace) {
		editor.putInt("IsSpace", isSpace);
		editor.commit();
	}

	// 是否可用校讯通缴费信息
	public int getIsFeeonline() {
		// Defaults to 0, unlike the four permission getters above, which default to 1.
		return sp.getInt("IsFeeonline", 0);
	}

	public void setIsFeeonline(int isFeeonline) {
		editor.putInt("IsFeeonline", isFeeonline);
		editor.commit();
	}

	// 是否可用商店缴费信息
	public int getIsFeemall() {
		return sp.getInt("IsFeemall", 0);
	}

	public void setIsFeemall(int IsFeemall) {
		editor.putInt("IsFeemall", IsFeemall);
		editor.commit();
	}

	// 代理GUID
	public void setAgentGuid(String agentGuid) {
		editor.putString("agentGuid", agentGuid);
		editor.commit();
	}

	public String getAgentGuid() {
		// Returns "" when no agent value has been stored.
		return sp.getString("agentGuid", "");
	}

	// 活跃值
	public int getActive() {
		// Each score is stored as a plain int, with no bounds and a default of 0.
		return sp.getInt("active", 0);
	}

	public void setActive(int active) {
		editor.putInt("active", active);
		editor.commit();
	}

	// 感召值
	public int getAttractive() {
		return sp.getInt("attractive", 0);
	}

	public void setAttractive(int attractive) {
		editor.putInt("attractive", attractive);
		editor.commit();
	}

	// 智慧值
	public int getWisdom() {
		return sp.getInt("wisdom", 0);
	}

	public void setWisdom(int wisdom) {
		editor.putInt("wisdom", wisdom);
		editor.commit();
	}

	// 皮肤
	public int getSkin() {
		// Stored under the key "position", not "skin", and defaults to 1 when unset.
		return sp.getInt("position", 1);
	}

	/**
	 * The parameter is written to "position". Any other write to that key in this file would
	 * change the value this pair returns.
	 */
	public void setSkin(int position) {
		editor.putInt("position", position);
		editor.commit();
	}

	// 保存本地发送的消息
	// 缓存会话guid
	public void setTempSessionGuid(String tempSessionGuid) {
		// Holds a single session value. Each call replaces the previous one.
		editor.putString("tempSessionGuid", tempSessionGuid);
		editor.commit();
	}

	public String getTempSessionGuid() {
		return sp.getString("tempSessionGuid", "");
	}

	// 在我的生活Activity
	public boolean getMyLifeFirst() {
		// Uses the snake-case key "first_in_myLife" and returns true until false is stored.
		return sp.getBoolean("first_in_myLife", true);
	}

	public void setMyLifeFirst(boolean is_firstIn) {
		editor.putBoolean("first_in_myLife", is_firstIn);
		editor.commit();
	}

	public String getMyLifeFirstTime() {
		// The companion time string lives under its own key, so setting the boolean does not
		// update this time, nor the reverse.
		return sp.getString("first_in_myLife_time", "");
	}

	public void setMyLifeFirstTime(String time) {
		editor.putString("first_in_myLife_time", time);
		editor.commit();
	}

	// 保存相机权限
	public boolean getCameraPermission() {
		// Returns true when nothing is stored. The flag only records what a caller saved; it does
		// not query the system.
		return sp.getBoolean("camera_permission", true);
	}

	public void setCameraPermission(boolean camera_permission) {
		editor.putBoolean("camera_permission", camera_permission);
		editor.commit();
	}

	// 缓存会话文本内容
	public void setTempSessionContent(String tempSessionContent) {
		// The content, media and session guid values are three separate keys, so updating one
		// leaves the other two unchanged.
		editor.putString("tempSessionContent", tempSessionContent);
		editor.commit();
	}

	public String getTempSessionContent() {
		return sp.getString("tempSessionContent", "");
	}

	// 缓存会话的媒体内容
	public void setTempSessionMedia(String tempSessionMedia) {
		editor.putString("tempSessionMedia", tempSessionMedia);
		editor.commit();
	}

	public String getTempSessionMedia() {
		return sp.getString("tempSessionMedia", "");
	}
	
	// 更新说明 
	public void setVersionDescription(String versionDescription) {
		editor.putString("versionDescription", versionDescription);
		editor.commit();
	}

	public String getVersionDescription() {
		// With no stored value, returns a built-in multi-line text whose items are separated by
		// "\n". Storing any string, even "", replaces that text, while storing null removes the
		// key and brings the text back.
		return sp.getString("versionDescription", "1、界面统一色调橘黄色，整合部分栏目，整体更美观\n"
				+ "2、内容多样化，支持发布图片、语音、视频\n3、增加签到、排行版等功能\n"
				+ "4、增加专家问答、有奖活动、育儿话题等内容模块\n5、增加收藏功能\n"
				+ "6、优化与我相关，可跳转\n7、增加对内容的赞与打赏功能\n"
				+ "8、突出显示班级，加强教师与家长的互动");
	}

	// 消息:家庭积分
	public boolean getMsgJiFen() {
		// Each of these message flags defaults to false until its setter stores true.
		return sp.getBoolean("msgJiFen", false);
	}

	public void setMsgJiFen(boolean msgJiFen) {
		editor.putBoolean("msgJiFen", msgJiFen);
		editor.commit();
	}

	// 消息:实物兑换
	public boolean getMsgShiWu() {
		return sp.getBoolean("msgShiWu", false);
	}

	public void setMsgShiWu(boolean msgShiWu) {
		editor.putBoolean("msgShiWu", msgShiWu);
		editor.commit();
	}

	// 消息:审核提醒
	public boolean getShenHeTiXing() {
		return sp.getBoolean("ShenHeTiXing", false);
	}

	public void setShenHeTiXing(boolean ShenHeTiXing) {
		editor.putBoolean("ShenHeTiXing", ShenHeTiXing);
		editor.commit();
	}

	// 消息:班级通知
	public boolean getClassNotice() {
		return sp.getBoolean("classNotice", false);
	}

	public void setClassNotice(boolean classNotice) {
		editor.putBoolean("classNotice", classNotice);
		editor.commit();
	}

	// 消息:评论
	public boolean getDianPing() {
		return sp.getBoolean("dianPing", false);
	}

	public void setDianPing(boolean dianPing) {
		editor.putBoolean("dianPing", dianPing);
		editor.commit();
	}

	// 消息:问答互动
	public boolean getMsgAnswerQues() {
		return sp.getBoolean("msgAnswerQues", false);
	}

	public void setMsgAnswerQues(boolean msgAnswerQues) {
		editor.putBoolean("msgAnswerQues", msgAnswerQues);
		editor.commit();
	}

	// 问答群guid
	public void setQaGuid(String qaGuid) {
		// Key "qaGuid". It returns "" when unset.
		editor.putString("qaGuid", qaGuid);
		editor.commit();
	}

	public String getQaGuid() {
		return sp.getString("qaGuid", "");
	}

	// 刷新问答互动Item
	public boolean getRefTopArticle() {
		// Defaults to false, so nothing triggers until a caller stores true.
		return sp.getBoolean("refTopArticle", false);
	}

	public void setRefTopArticle(boolean refTopArticle) {
		editor.putBoolean("refTopArticle", refTopArticle);
		editor.commit();
	}

	// 家园互动系统消息缓存
	public void setSysMsg(String sysMsg) {
		editor.putString("sysMsg", sysMsg);
		editor.commit();
	}

	public String getSysMsg() {
		// Cached as one string. Any structure inside it is built and parsed by the callers, not
		// here.
		return sp.getString("sysMsg", "");
	}

	// 家园互动系统消息是已否点击
	public boolean getIsSysMsgClick() {
		// Defaults to false, unlike the top-article and recent-contact click flags below, which
		// default to true.
		return sp.getBoolean("IsSysMsgClick", false);
	}

	public void setIsSysMsgClick(boolean IsSysMsgClick) {
		editor.putBoolean("IsSysMsgClick", IsSysMsgClick);
		editor.commit();
	}

	// 家园互动系统消息时间缓存
	public void setSysMsgTime(String sysMsgTime) {
		editor.putString("sysMsgTime", sysMsgTime);
		editor.commit();
	}

	public String getSysMsgTime() {
		return sp.getString("sysMsgTime", "");
	}

	// 家园互动置顶消息缓存
	public void setTopArticle(String topArticle) {
		editor.putString("topArticle", topArticle);
		editor.commit();
	}

	public String getTopArticle() {
		return sp.getString("topArticle", "");
	}

	// 家园互动置顶消息缓存时间
	public void setTopArticleTime(String topArticleTime) {
		editor.putString("topArticleTime", topArticleTime);
		editor.commit();
	}

	public String getTopArticleTime() {
		return sp.getString("topArticleTime", "");
	}

	// 家园互动置顶消息已否点击
	public boolean getIsTopArticleClick() {
		// Returns true when unset, unlike IsSysMsgClick, which returns false.
		return sp.getBoolean("IsTopArticleClick", true);
	}

	public void setIsTopArticleClick(boolean isTopArticleClick) {
		editor.putBoolean("IsTopArticleClick", isTopArticleClick);
		editor.commit();
	}

	// 家园互动最近联系人消息缓存
	public void setRecMsg(String recMsg) {
		editor.putString("recMsg", recMsg);
		editor.commit();
	}

	public String getRecMsg() {
		return sp.getString("recMsg", "");
	}

	// 家园互动最近联系人消息是否点击
	public boolean getIsRecMsgClick() {
		// Also defaults to true when no value has been stored.
		return sp.getBoolean("IsRecMsgClick", true);
	}

	public void setIsRecMsgClick(boolean IsRecMsgClick) {
		editor.putBoolean("IsRecMsgClick", IsRecMsgClick);
		editor.commit();
	}

	// 我家互动转账
	public void setTransfeRecord(String TransfeRecord) {
		editor.putString("TransfeRecord", TransfeRecord);
		editor.commit();
	}

	public String getTransfeRecord() {
		return sp.getString("TransfeRecord", "");
	}

	public boolean getIsTransfeRecordClick() {
		// The key "IsTransfeRecordClick" is separate from "isTransfeRecordTip" further down; they
		// differ in case and name, and keys are case-sensitive.
		return sp.getBoolean("IsTransfeRecordClick", false);
	}

	public void setIsTransfeRecordClick(boolean IsTransfeRecordClick) {
		editor.putBoolean("IsTransfeRecordClick", IsTransfeRecordClick);
		editor.commit();
	}

	// 家长端获取最近通知记录
	public String getLastNoticeTime() {
		// Unlike the other string getters, an unset value yields "1900-1-1" rather than "", so the
		// result is empty only if "" was stored.
		return sp.getString("lastNoticeTime", "1900-1-1");
	}

	public void setLastNoticeTime(String lastNoticeTime) {
		editor.putString("lastNoticeTime", lastNoticeTime);
		editor.commit();
	}

	// 刷新文章列表
	public boolean getRefreshArticle() {
		// Returns false until setRefreshArticle(true) is committed.
		return sp.getBoolean("refreshArticle", false);
	}

	public void setRefreshArticle(boolean refreshArticle) {
		editor.putBoolean("refreshArticle", refreshArticle);
		editor.commit();
	}

	// 班级头像，YZOA
	public String getClassHeadImg() {
		return sp.getString("classHeadImg", "");
	}

	public void setClassHeadImg(String classHeadImg) {
		editor.putString("classHeadImg", classHeadImg);
		editor.commit();
	}

	// schoolUrl
	public String getSchoolUrl() {
		// Returns "" when unset. The stored string is not checked as a URL here.
		return sp.getString("schoolUrl", "");
	}

	public void setSchoolUrl(String schoolUrl) {
		editor.putString("schoolUrl", schoolUrl);
		editor.commit();
	}

	// question
	public String getQuestion() {
		return sp.getString("question", "");
	}

	public void setQuestion(String question) {
		editor.putString("question", question);
		editor.commit();
	}

	// questionGuid
	public String getQuestionGuid() {
		return sp.getString("questionGuid", "");
	}

	public void setQuestionGuid(String questionGuid) {
		editor.putString("questionGuid", questionGuid);
		editor.commit();
	}

	// QuestionTime
	public String getQuestionTime() {
		return sp.getString("questionTime", "");
	}

	public void setQuestionTime(String questionTime) {
		editor.putString("questionTime", questionTime);
		editor.commit();
	}

	public boolean getIsQuestionClick() {
		// Defaults to false when no click state has been stored.
		return sp.getBoolean("IsQuestionClick", false);
	}

	public void setIsQuestionClick(boolean IsQuestionClick) {
		editor.putBoolean("IsQuestionClick", IsQuestionClick);
		editor.commit();
	}

	// 学校动态
	// HasSchoolDynamic
	public boolean getHasSchoolDynamic() {
		return sp.getBoolean("HasSchoolDynamic", false);
	}

	public void setHasSchoolDynamic(boolean HasSchoolDynamic) {
		editor.putBoolean("HasSchoolDynamic", HasSchoolDynamic);
		editor.commit();
	}

	// SchoolDynamicGuid
	public String getSchoolDynamicGuid() {
		// Reads the key "SchoolDynamic", not "SchoolDynamicGuid". That string key is separate from
		// the boolean "HasSchoolDynamic".
		return sp.getString("SchoolDynamic", "");
	}

	public void setSchoolDynamicGuid(String SchoolDynamic) {
		editor.putString("SchoolDynamic", SchoolDynamic);
		editor.commit();
	}

	// 教师家长听课
	// HasTeaParentStudy
	public boolean getHasTeaParentStudy() {
		return sp.getBoolean("HasTeaParentStudy", false);
	}

	public void setHasTeaParentStudy(boolean HasTeaParentStudy) {
		editor.putBoolean("HasTeaParentStudy", HasTeaParentStudy);
		editor.commit();
	}

	// TeaParentStudyGuid
	public String getTeaParentStudyGuid() {
		// Reads the key "TeaParentStudy", which the setter below also writes. It is independent of
		// the boolean "HasTeaParentStudy".
		return sp.getString("TeaParentStudy", "");
	}

	public void setTeaParentStudyGuid(String TeaParentStudy) {
		editor.putString("TeaParentStudy", TeaParentStudy);
		editor.commit();
	}

	// 菜单是否可以缴费
	public int getIsFeeAppLook() {
		// Defaults to 1, so an unset value reads as 1.
		return sp.getInt("isFeeAppLook", 1);
	}

	public void setIsFeeAppLook(int isFeeAppLook) {
		editor.putInt("isFeeAppLook", isFeeAppLook);
		editor.commit();
	}

	public int getInviteType() {
		// Returns 0 when unset. Any int is stored as given.
		return sp.getInt("inviteType", 0);
	}

	public void setInviteType(int inviteType) {
		editor.putInt("inviteType", inviteType);
		editor.commit();
	}

	public String getInviteGuid() {
		return sp.getString("inviteGuid", "");
	}

	public void setInviteGuid(String inviteGuid) {
		editor.putString("inviteGuid", inviteGuid);
		editor.commit();
	}

	// 是否显示我家互动模块提示标签
	public boolean getIsTransfeRecordTip() {
		// Key "isTransfeRecordTip", with a lowercase i. It defaults to false.
		return sp.getBoolean("isTransfeRecordTip", false);
	}

	public void setIsTransfeRecordTip(boolean isTransfeRecordTip) {
		editor.putBoolean("isTransfeRecordTip", isTransfeRecordTip);
		editor.commit();
	}

	// VersonName
	public String getVersonName() {
		return sp.getString("versonName", "");
	}

	public void setVersonName(String versonName) {
		editor.putString("versonName", versonName);
		editor.commit();
	}

	// changeCla
	public String getChangeCla() {
		return sp.getString("changeCla", "");
	}

	public void setChangeCla(String changeCla) {
		editor.putString("changeCla", changeCla);
		editor.commit();
	}

	// changeClaGuid
	public String getChangeClaGuid() {
		return sp.getString("changeClaGuid", "");
	}

	public void setChangeClaGuid(String changeClaGuid) {
		editor.putString("changeClaGuid", changeClaGuid);
		editor.commit();
	}

	// changeClaTime
	public String getChangeClaTime() {
		return sp.getString("changeClaTime", "");
	}

	/**
	 * Named seChangeClaTime, but it writes the "changeClaTime" key that getChangeClaTime reads.
	 */
	public void seChangeClaTime(String changeClaTime) {
		editor.putString("changeClaTime", changeClaTime);
		editor.commit();
	}

	// IsChangeClaClick
	public boolean getIsChangeClaClick() {
		// Defaults to true, unlike getIsQuestionClick, which defaults to false.
		return sp.getBoolean("IsChangeClaClick", true);
	}

	public void setIsChangeClaClick(boolean IsChangeClaClick) {
		editor.putBoolean("IsChangeClaClick", IsChangeClaClick);
		editor.commit();
	}

	// MyContentType(0-话题,1-作品)
	public int getMyContentType() {
		// The note above lists 0 and 1. Other ints are stored and returned unchanged, and an unset
		// value reads as 0.
		return sp.getInt("MyContentType", 0);
	}

	public void setMyContentType(int MyContentType) {
		editor.putInt("MyContentType", MyContentType);
		editor.commit();
	}

	// 是否显示教师作业信息标签
	public boolean getMsgHomeWork() {
		// Reads the key "homeWork". Returns false until true is stored.
		return sp.getBoolean("homeWork", false);
	}

	public void setMsgHomeWork(boolean homeWork) {
		editor.putBoolean("homeWork", homeWork);
		editor.commit();
	}

	// 广告类型
	public int getADType() {
		// Key "adType". It returns 0 when unset.
		return sp.getInt("adType", 0);
	}

	public void setADType(int adType) {
		editor.putInt("adType", adType);
		editor.commit();
	}

	// adUrl
	public String getADUrl() {
		return sp.getString("adUrl", "");
	}

	public void setADUrl(String adUrl) {
		editor.putString("adUrl", adUrl);
		editor.commit();
	}

	// loginDate
	public String getLoginDate() {
		return sp.getString("loginDate", "");
	}

	public void setLoginDate(String loginDate) {
		editor.putString("loginDate", loginDate);
		editor.commit();
	}

	// ShutCutStr
	public String getShutCutStr() {
		return sp.getString("ShutCutStr", "");
	}

	public void setShutCutStr(String ShutCutStr) {
		editor.putString("ShutCutStr", ShutCutStr);
		editor.commit();
	}

	// 个推clientId
	// GtClientid
	public String getGtClientid() {
		// Stores the client id as given and returns "" before it is set.
		return sp.getString("GtClientid", "");
	}

	public void setGtClientid(String GtClientid) {
		editor.putString("GtClientid", GtClientid);
		editor.commit();
	}

	public String getSCollectNum() {
		// The count is kept as a String that defaults to "0", so callers must parse it. A stored
		// non-numeric string comes back unchanged.
		return sp.getString("collectNum", "0");
	}

	public void setSCollectNum(String collectNum) {
		editor.putString("collectNum", collectNum);
		editor.commit();
	}
	
	public String getCartNum() {
		// Same string-with-"0"-default scheme as collectNum.
		return sp.getString("cartNum", "0");
	}

	public void setCartNum(String cartNum) {
		editor.putString("cartNum", cartNum);
		editor.commit();
	}

	public void clear() {
		// editor.clear() marks every key in this file for removal, including keys written by any
		// other code using the same file name. Nothing changes until commit().
		editor.clear();
		// After this commit each getter returns its default: for example, getAkInState() gives -1,
		// getIsShowIndex() gives true, and getVersionDescription() gives its built-in text.
		editor.commit();
	}

}
