/*
 * Orders Album objects by createTimeStr in descending string order, since it compares rhs against
 * lhs.
 */
package com.oblenix.app.util.revise;

import com.oblenix.app.model.revise.Album;

import java.util.Comparator;

public class SortAlbumDateUtil implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        Album rhshReceiveMsg = (Album) rhs;
        Album lhsReceiveMsg = (Album) lhs;
        return rhshReceiveMsg.createTimeStr.compareTo(lhsReceiveMsg.createTimeStr);
    }
}
