/*
 * Orders SystemMsg items by getSendTimeStr() in descending string order, comparing the rhs value
 * against lhs.
 */
package com.oblenix.app.util.revise;

import com.oblenix.app.model.revise.SystemMsg;

import java.util.Comparator;

public class SortUtil implements Comparator{
    public int compare(Object lhs, Object rhs) {
        SystemMsg rhshReceiveMsg = (SystemMsg) lhs;
        SystemMsg lhsReceiveMsg = (SystemMsg) rhs;
        return lhsReceiveMsg.getSendTimeStr().compareTo(rhshReceiveMsg.getSendTimeStr());
    }
}
