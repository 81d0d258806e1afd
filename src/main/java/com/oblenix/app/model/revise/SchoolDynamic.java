package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * Description :学校动态的实体类
 */
public class SchoolDynamic implements Serializable {

//    "guid": "a967a49a-69ea-4da6-bd31-62d61d398272",
//            "uid": "D407D630-66A4-44B3-092A-8712F8374D4A",
//            "userGuid": "26e6ef02-916c-4678-8b12-b6ce847e6f49",
//            "userName": "用户名",
//            "title": "23423",
//            "content": "</p><content>正文内容</p>",
//            "imgs": "/teaching/images/1000004230/2017-06-19-11-07-15-171.png,/teaching/images/1000004230/2017-06-19-11-07-15-218.png",
//            "menuId": 1001101

    public String guid;
    public String uid;
    public String userGuid;
    public String userName;
    public String title;
    /**
     * May contain HTML markup, as the sample content shows.
     */
    public String content;
    /**
     * Several image paths joined by commas in one string, as in the sample.
     */
    public String imgs;

    public int menuId;
    /**
     * 是否是置顶的动态(0 不置顶, 1置顶, -1表示不存在), 因为不是现在置顶的就是精品,所以只要有这个字段判断即可
     */
    public int isTable;
}
