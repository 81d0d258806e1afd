/*
 * Feeds an expandable list of recipient groups, each holding Child entries, for picking who
 * receives a message. A group row shows a name, a member count, an expand arrow and a checkbox;
 * clicking the checkbox toggles the whole group and asks the hosting activity to refresh its grid.
 * A child row shows an avatar, a name, a checked state and an install/online icon. The checked
 * flags live in the Group and Child objects, so the adapter only reads them on each bind, and
 * setGroupList swaps the data and redraws.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.teacher.ReviseSendMessageSelectPersonActivity;
import com.oblenix.app.model.Child;
import com.oblenix.app.model.Group;
import com.oblenix.app.view.CircularImage;

import java.util.List;

public class SendMessageSelectPersonAdapter extends BaseExpandableListAdapter {
    private Context ctx;
    LayoutInflater inflater;
    /**
     * The outer list holds the groups; each group's getGroupChild list supplies its children,
     * indexed by childPosition.
     */
    private List<Group> groupList;

    public SendMessageSelectPersonAdapter(Context ctx, List<Group> groupList) {
        super();
        this.ctx = ctx;
        this.groupList = groupList;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupList.get(groupPosition).getGroupChild().size();
    }

    @Override
    public Group getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Child getChild(int groupPosition, int childPosition) {
        return groupList.get(groupPosition).getGroupChild().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false, so ids are not kept across data
        // changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final Group group = getGroup(groupPosition);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sendmsg_addperson_groupitem,
                    null);
        }

        ImageView imageView = (ImageView) convertView
                .findViewById(R.id.groupIcon);
        TextView groupName = (TextView) convertView
                .findViewById(R.id.groupName);
        TextView groupNum = (TextView) convertView.findViewById(R.id.groupNum);
        // Group rows keep no holder, so every view, including the checkbox, is looked up again on
        // each bind.
        final CheckBox groupCK = (CheckBox) convertView.findViewById(R.id.groupCK);

        groupName.setText(group.getGroupName());
        groupNum.setText(" (" + group.getGroupNum() + ")");
        groupCK.setChecked(group.isChecked());
        imageView.setBackgroundResource(R.drawable.arrowright);
        // A new listener is attached on each bind so that it captures this row's current Group. A
        // click flips the group's flag, redraws all rows, then calls reFlashGridView; ctx must be
        // a ReviseSendMessageSelectPersonActivity, or the cast throws ClassCastException.
        groupCK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                group.changeChecked();
                SendMessageSelectPersonAdapter.this.notifyDataSetChanged();
                ((ReviseSendMessageSelectPersonActivity) ctx).reFlashGridView();
            }
        });
        // The arrow shows the expand state and replaces the right-pointing background set just
        // above.
        if (isExpanded) {
            imageView.setBackgroundResource(R.drawable.arrow_expanded);
        } else {
            imageView.setBackgroundResource(R.drawable.arrow_unexpanded);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        Child child = getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sendmsg_addperson_childitem,
                    null);

        }
        CircularImage childHead = (CircularImage) convertView.findViewById(R.id.childHead);
        TextView child_textview = (TextView) convertView
                .findViewById(R.id.childText);
        ImageView childState = (ImageView) convertView.findViewById(R.id.childState);
        CheckBox childCK = (CheckBox) convertView.findViewById(R.id.childCK);
        BaseApplication.displayCircleImage(childHead, child.getHeadUrl());
        child_textview.setText(child.getName());
        childCK.setChecked(child.isChecked());
        // The child checkbox only displays state: it is neither focusable nor clickable, so
        // touches go to the row itself, and isChildSelectable returning true lets the list report
        // child clicks.
        childCK.setFocusable(false);
        childCK.setClickable(false);
        // The icon comes from two 0/1 flags: installed and online shows the online icon, installed
        // and offline shows the offline icon, and not installed clears the image.
        if (getChild(groupPosition, childPosition).getIsInstall() == 1 && getChild(groupPosition, childPosition).getIsOnline() == 1) {
            childState.setImageResource(R.drawable.icon_online);
        }
        if (getChild(groupPosition, childPosition).getIsInstall() == 1 && getChild(groupPosition, childPosition).getIsOnline() == 0) {
            childState.setImageResource(R.drawable.icon_offline);
        }
        if (getChild(groupPosition, childPosition).getIsInstall() == 0) {
            childState.setImageURI(null);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setGroupList(List<Group> groupList) {
        this.groupList = groupList;
        notifyDataSetChanged();
    }
}
