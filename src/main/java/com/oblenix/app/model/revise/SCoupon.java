package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * Description :红包
 */
public class SCoupon implements Serializable {

    //GUID, MONEY, PRIZE_NAM, CREATE_TIME_STR, IS_USED 已使用(1),
    //未使用(0)

//    "MONEY": "10.0000",
//    "IS_USED": 0,
//    "CREATE_TIME_STR": "2017-10-31 15:47:00",
//    "PRIZE_NAM": "红包",
//    "GUID": "ff05206a-dc5d-4bcf-aa0b-45719399839b"

    public double money;
    /**
     * Int flag: per the field list above, 1 means used and 0 means unused.
     */
    public int isUsed;
    public String createTimeStr;
    public String prizeName;
    public String guid;

}
