/*
 * Orders Birthday objects by birthdayTimeStr in ascending string order: the variable holding lhs
 * is compared against rhs.
 */
package com.oblenix.app.util.revise;

import com.oblenix.app.classes.model.Birthday;

import java.util.Comparator;

public class SortBirthdaySecondUtil implements Comparator{
    public int compare(Object lhs, Object rhs) {
        Birthday rhshReceiveMsg = (Birthday) lhs;
        Birthday lhsReceiveMsg = (Birthday) rhs;
        return rhshReceiveMsg.birthdayTimeStr.compareTo(lhsReceiveMsg.birthdayTimeStr);
    }
}
