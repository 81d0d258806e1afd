/*
 * Caches Child contacts in the recieverChild table, each tied to a group by groupGuid. insert
 * writes or replaces one child, delete removes every child of a group, and getByGroupGuid rebuilds
 * the Child objects of one group from its rows. Write failures are caught and printed.
 */
package com.oblenix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblenix.app.model.Child;

import java.util.ArrayList;
import java.util.List;

public class ReceiverChildDB {
    private DBHelper helper;
    private SQLiteDatabase db;

    public ReceiverChildDB(Context context) {
        helper = DBHelper.getInstance();
        db = helper.getWritableDatabase();
    }

    public void insert(Child child) {
        // The column order guid, name, headurl, groupGuid must stay aligned with the bind array
        // below.
        String sql = "replace into recieverChild (guid ,name ,headurl ,groupGuid ) values (?,?,?,?)";

        try {
            db.execSQL(sql, new Object[]{child.getGuid(), child.getName(), child.getHeadUrl(), child.getGroupGuid()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除 联系人组人
     *
     * @param guid
     */
    public void delete(String guid) {
        try {
            // The argument is a group guid, not a child guid, so all children of that group are
            // removed in one statement.
            String sql = "delete from recieverChild where groupGuid = ?";
            db.execSQL(sql, new Object[]{guid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取指定分组内的联系人
     *
     * @param groupGuid
     *            联系人组guid
     */
    public List<Child> getByGroupGuid(final String groupGuid) {
        List<Child> list = new ArrayList<Child>();
        String sql = "select * from recieverChild where groupGuid = ?";
        Cursor c = db.rawQuery(sql, new String[]{groupGuid});
        while (c.moveToNext()) {
            String guid = c.getString(c.getColumnIndex("guid"));
            String friendName = c.getString(c.getColumnIndex("name"));
            String headurl = c.getString(c.getColumnIndex("headurl"));

            Child child;

            // groupGuid comes from the argument rather than the row, and the where clause makes
            // the two equal. The constructor order is group, name, guid, headurl, which differs
            // from the column order.
            child = new Child(groupGuid, friendName, guid, headurl);

            list.add(child);
        }
        c.close();
        return list;
    }

}
