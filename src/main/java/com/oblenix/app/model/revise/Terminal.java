package com.oblenix.app.model.revise;

import java.io.Serializable;

public class Terminal implements Serializable{


    //guid	int	Guid
    //terminalType	int	终端设备类型 1：展示终端；2：ECG设备
    //terminalName	string	终端设备名称
    //heartSpeedtime	int	心跳时间（单位：秒）
    //updateTimeStr	string	修改时间


    public String guid;

    public int terminalType;

    public String terminalName;

    /**
     * Heartbeat interval in seconds, e.g. 60 means one beat per minute.
     */
    public int heartSpeedtime;

    public String updateTimeStr;


}
