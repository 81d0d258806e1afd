/*
 * One timed check-in from a device: time string, morning (1) or afternoon (2) type, image address
 * and device name, all public and unvalidated.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/*
明检卡数据对象
 */
public class Mjk implements Serializable {
    private static final long serialVersionUID = 8604189847529608299L;

    public String chkTimeStr; // 检查时间表明是上午签到还是下午签到(yyyy-MM-dd HH:mm:ss)
    public int chkType; // 1为上午签到；2为下午签到
    public String imgs; // 图片地址
    public String macName; // 设备名字
}
