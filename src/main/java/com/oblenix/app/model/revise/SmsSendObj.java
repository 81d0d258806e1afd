package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * Description : 发送的对象的实体类
 */
public class SmsSendObj implements Serializable{


//    "userGuid": "8abcc58e-2673-4d2f-a9c8-190b66033ddb",
//            "headurl": "/thumb/images/head/boy.png",
//            "userName": "用户名",
//            "isOnline": 1,
//            "phoneType": 1,
//            "readTimeStr": "",
//            "device": "设备",
//            "depClassName": ""

    /**
     * 查看的
     */
    public String userGuid;

    /**
     * 发送的老师
     */
    public String reciveUserGuid;

    /**
     * 获得短信的用户名
     */
    public String reciveUserName;

    /**
     * A relative path such as /thumb/images/head/boy.png in the sample.
     */
    public String headurl;
    public String userName;

    public int isOnline;  // 在线情况 0:离线，非0:在线
    public int phoneType;  // 服务来源:1:Web; 2:pc/Android; 3:pc/Ios; 4:微信; 5:android; 6:IOS
    /**
     * Empty in the sample, so treat an empty string as well as null as no value.
     */
    public String readTimeStr;
    public String device; /* 设备 */
    public String depClassName;
    /**
     * 短信表的GUID
     */
    public String bodyGuid;
}
