/*
 * Groups album items by createTimeStr into AlbumDetail objects, in order of first appearance, and
 * empties the input list. A null list returns null. A copy of the input is kept for the count
 * check after grouping.
 */
package com.oblenix.app.util.revise;

import com.oblenix.app.model.revise.AlbumDetail;
import com.oblenix.app.model.revise.AlbumModel;

import java.util.ArrayList;
import java.util.List;

public class DataImageGroupUtil {

    public static List<AlbumDetail> group(List<AlbumModel> target) {
        if(target == null){
            return null;
        }
        List<AlbumModel> tempTarget = new ArrayList<AlbumModel>();
        tempTarget.addAll(target);
        List<AlbumDetail> result = new ArrayList<AlbumDetail>();
        int count = 0;
        // Each pass takes the head item, pulls every later item with the same time string into its
        // group, and adds the group size to count.
        while (!target.isEmpty()) {
            if(target.size() > 0){
                AlbumModel myObject = target.get(0);
                target.remove(myObject);
                AlbumDetail gc = new AlbumDetail();

                gc.listImgs.add(myObject);
                gc.createTime = myObject.createTimeStr;

                int j = 0;
                while (j < target.size()) {
                    AlbumModel _myObject = target.get(j);
                    // The time strings are compared with equals, so an item whose createTimeStr is
                    // null throws NullPointerException here.
                    if (_myObject.createTimeStr.equals(myObject.createTimeStr)) {
                        //收集数据
                        gc.listImgs.add(_myObject);
                        //收集完第一个后，立即删除，防止重复收集。
                        target.remove(_myObject);
                        // j stays put, because removal moves the next item into slot j.
                        continue;
                    }
                    j++;
                }
                result.add(gc);
                count += gc.listImgs.size();
            }
        }

        // count is the total number of grouped items. The block runs only when exactly one item of
        // the copy is left uncounted, and adds the copy's last item as its own group.
        if((tempTarget.size() - count) == 1){
            AlbumDetail gc = new AlbumDetail();
            gc.listImgs.add(tempTarget.get(tempTarget.size() - 1));
            gc.createTime = tempTarget.get(tempTarget.size() - 1).createTimeStr;
            result.add(gc);
        }

        return result;
    }



}
