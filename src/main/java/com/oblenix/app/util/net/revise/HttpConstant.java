/*
 * Shared result codes and key names for the network layer; MyStringCallback passes SUCCESS to
 * parseString for a good response.
 */
package com.oblenix.app.util.net.revise;

public class HttpConstant {
    public static final int SUCCESS = 1;
    public static final int ERROR = 0;
    public static final int NETWORK_ERROR = -1;//网络异常
    public static final int NETWORK_ERROR_SERVICE = -2;//服务器出错
    public static final int NO_DATA = 100;//无数据

    public static final String REQ_HEAD = "reqhead";//请求头
    public static final String RSP_HEAD = "rsphead";//回复头
    public static final String BODY = "body";//数据
}
