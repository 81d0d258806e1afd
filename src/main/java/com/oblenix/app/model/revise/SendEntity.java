/*
 * Wraps one page of messages: a Total count and a Rows list of nested BulkMessage entries,
 * together with flagBeginTime and flagEndTime strings and an int days.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;
import java.util.ArrayList;

public class SendEntity implements Serializable {


    /**
     * One message row. Its group field starts at -1, which lies outside the 0 to 3 codes listed on
     * that field, so an unset group can be told apart from all of them.
     */
    public static class BulkMessage implements Serializable {


        public String userGuid;

        public String imgs;

        public String thumbImgs;

        public String headUrl;

        public String userName;

        public String content;

        public String sendTimeStr;

        public boolean isChecked;

        public String voices;

        public String videos;


        public String guid;

        /**
         * 当前的在金刚服务器里面的条数
         */
        public int recTotal;


        /**
         * 是否是群发的及时消息
         */
        public boolean isGroup;

        /**
         * 0.全班老师; 1.全班家长; 2.指定老师; 3.指定家长;
         */
        public int group = -1;

        public boolean isGroupCheck;
    }

    public int Total;


    public String flagBeginTime;

    public String flagEndTime;

    public ArrayList<BulkMessage> Rows;


    public int days;
}
