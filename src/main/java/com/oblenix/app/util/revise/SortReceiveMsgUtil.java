/*
 * Orders Msg.RowsBean items by sendTimeStr in descending string order, comparing rhs against lhs.
 */
package com.oblenix.app.util.revise;

import com.oblenix.app.model.Msg;

import java.util.Comparator;

public class SortReceiveMsgUtil implements Comparator{
    public int compare(Object lhs, Object rhs) {
        Msg.RowsBean rhshReceiveMsg = (Msg.RowsBean) lhs;
        Msg.RowsBean lhsReceiveMsg = (Msg.RowsBean) rhs;
        return lhsReceiveMsg.sendTimeStr.compareTo(rhshReceiveMsg.sendTimeStr);
    }
}
