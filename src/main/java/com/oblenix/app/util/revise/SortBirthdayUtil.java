/*
 * Orders Birthday objects by birthdayTimeStr in descending string order: the variable holding rhs
 * is compared against lhs.
 */
package com.oblenix.app.util.revise;

import com.oblenix.app.classes.model.Birthday;

import java.util.Comparator;

public class SortBirthdayUtil implements Comparator{
    public int compare(Object lhs, Object rhs) {
        Birthday rhshReceiveMsg = (Birthday) lhs;
        Birthday lhsReceiveMsg = (Birthday) rhs;
        return lhsReceiveMsg.birthdayTimeStr.compareTo(rhshReceiveMsg.birthdayTimeStr);
    }
}
