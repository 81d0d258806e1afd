/*
 * Reads cached entries through TempPublishDB and returns them sorted by time, oldest first. Both
 * methods first check Constant.uploadList. When that list is empty, they delete every tempPublish
 * row and return an empty list. Otherwise they load the requested model ids, and getData also
 * parses each entry's JSON data into the caller's class.
 */
package com.oblenix.app.db;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.model.TempPublish;
import com.oblenix.app.util.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TempPublishDBHelp {
    // 获取缓存数据
    public <T> ArrayList<T> getData(Context context, int mode, Class<T> clazz) {
        ArrayList<T> data = new ArrayList<>();
        TempPublishDB tempDB = new TempPublishDB(context);
        List<TempPublish> tempPublishList = tempDB.getAllByModelId(mode);
        // Sorts by ascending time. Entries with equal times keep their query order, because
        // Collections.sort is stable.
        Collections.sort(tempPublishList, new Comparator<TempPublish>() {
            @Override
            public int compare(TempPublish lhs, TempPublish rhs) {
                return (lhs.time < rhs.time) ? -1 : (lhs.time > rhs.time) ? 1 : 0;
            }
        });
        if(Constant.uploadList.size() != 0) {
            for (TempPublish tempPublish : tempPublishList) {
                // Each entry's data string is parsed as JSON into an instance of clazz, keeping
                // the sorted order.
                data.add(JSON.parseObject(tempPublish.data, clazz));
            }
        } else {
            tempDB.deleteAll();
        }
        return data;
    }

    // 获取缓存数据
    public ArrayList<TempPublish> getTempPublish(Context context, int[] arrMode) {
        TempPublishDB tempDB = new TempPublishDB(context);
        ArrayList<TempPublish> tempPublishList = new ArrayList<>();
        if (Constant.uploadList.size() == 0) {
            tempDB.deleteAll();
        } else {
            // Entries for several model ids are merged before a single sort, so they interleave by
            // time. For example, mode 1 at time 5 and mode 2 at time 3 return the mode 2 entry
            // first.
            for (int mode : arrMode) {
                List<TempPublish> tempList = tempDB.getAllByModelId(mode);
                tempPublishList.addAll(tempList);
            }
            Collections.sort(tempPublishList, new Comparator<TempPublish>() {
                @Override
                public int compare(TempPublish lhs, TempPublish rhs) {
                    return (lhs.time < rhs.time) ? -1 : (lhs.time > rhs.time) ? 1 : 0;
                }
            });
        }
        return tempPublishList;
    }
}
