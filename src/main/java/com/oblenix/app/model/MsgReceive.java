/*
 * Pairs a user guid with a flagEndTime string. The no-argument constructor leaves both null, the
 * two-argument one sets both, and getters and setters expose them.
 */
package com.oblenix.app.model;

public class MsgReceive {
	public String flagEndTime;
	public String userGuid;

	public MsgReceive(){

	}

	public MsgReceive(String flagEndTime,String userGuid){
		this.flagEndTime=flagEndTime;
		this.userGuid=userGuid;
	}

	public String getFlagEndTime() {
		return flagEndTime;
	}

	public void setFlagEndTime(String flagEndTime) {
		this.flagEndTime = flagEndTime;
	}

	public String getUserGuid() {
		return userGuid;
	}

	public void setUserGuid(String userGuid) {
		this.userGuid = userGuid;
	}
}
