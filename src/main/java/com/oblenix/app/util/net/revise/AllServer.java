/*
 * Groups nested service interfaces, one per list request named in their comments; none declares a
 * method.
 */
package com.oblenix.app.util.net.revise;

public class AllServer {


    /**
     * 获取班级list
     *
     */
    public interface GetClassService {

    }


    /**
     * 获取教学计划list
     *
     */
    public interface GetTeachPlanListService {

    }


    /**
     * 获取班级设置list
     *
     */
    public interface GetClassSettingService {

    }

}
