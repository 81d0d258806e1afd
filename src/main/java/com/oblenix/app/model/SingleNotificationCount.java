/*
 * Tallies three person counts for a single notification in three public int fields.
 */
package com.oblenix.app.model;

/**
 * @ClassName: SingleNotificationCount
 * @Description: 单个通知统计
 */
public class SingleNotificationCount {
    //未查看人数
    public int unreadPersonCount;
    //查看人数
    public int readPersonCount;
    //未安装人数
    public int unInstallCount;

    /**
     * Lists the counts in field order, for example SingleNotificationCount{unreadPersonCount=3,
     * readPersonCount=5, unInstallCount=1}.
     */
    @Override
    public String toString() {
        return "SingleNotificationCount{" +
                "unreadPersonCount=" + unreadPersonCount +
                ", readPersonCount=" + readPersonCount +
                ", unInstallCount=" + unInstallCount +
                '}';
    }
}
