/*
 * Shows a list of Teacher rows (avatar, name, phone, post), and for users whose role is not
 * TEACHER it opens a popup on long-press. getView recycles row views through ViewHolder tags. The
 * popu field holds the last popup, so only one stays open across all rows. setList and both del
 * overloads change the list the adapter holds by reference, then refresh the list view.
 */
package com.oblenix.app.classes.adapter;

import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.classes.model.Teacher;
import com.oblenix.app.util.PopupWindowMsgUtils;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.util.revise.RoleType;

import java.util.List;

public class ClassSettingAdapter extends BaseAdapter{

    private Context context ;
    private LayoutInflater inflater;
    private List<Teacher> teacherList ;

    /**
     * The most recently opened popup, shared by every row; it is dismissed before a new one is
     * built.
     */
    PopupWindowMsgUtils popu ;

    public ClassSettingAdapter(Context context, List<Teacher> list) {
        this.context = context;
        this.teacherList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return teacherList.size();
    }

    @Override
    public Teacher getItem(int position) {
        return teacherList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; otherwise its cached views
        // come back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.class_setting_teacher_item, null);

            holder.headImg = (CircularImage) convertView
                    .findViewById(R.id.headImg);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.tel = (TextView) convertView.findViewById(R.id.tel);
            holder.role = (TextView) convertView.findViewById(R.id.role);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.itemLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Read fresh on each bind, so the listener below captures the teacher now at this
        // position.
        final Teacher teacher = getItem(position);

        BaseApplication.displayCircleImage(holder.headImg, teacher.getHeadUrl());

        holder.name.setText(teacher.getName());
        holder.tel.setText(teacher.getTel());
        holder.role.setText(teacher.getPost());

        // The teacher role gets no long-press action on any row.
        if (BaseApplication.getSP().getRole() != RoleType.TEACHER) {
            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Rows whose post is 班主任 ignore the long-press. For the rest, the device
                    // vibrates for 100 ms before the popup opens.
                    if(!teacher.getPost().equals("班主任")) {
                        Vibrator vibrator = (Vibrator) context
                                .getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(100);
                        if (popu != null && popu.popupWindow != null) popu.popupWindow.dismiss();
                        popu = new PopupWindowMsgUtils(context, holder.itemLayout, teacher, position);
                    }
                    // Returning false leaves the long-press unconsumed.
                    return false ;
                }
            });
        }

        return convertView;
    }

    /**
     * The given list is kept, not copied, so the caller's later changes show up after the next
     * refresh.
     */
    public void setList(List<Teacher> list) {
        this.teacherList = list;
        notifyDataSetChanged();
    }

    /**
     * Removes the first Teacher that matches by equals; if none matches, only the refresh happens.
     */
    public void del(Teacher teacher) {
        teacherList.remove(teacher);
        notifyDataSetChanged();
    }

    /**
     * Removes by index; a position outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public void del(int position) {
        teacherList.remove(position);
        notifyDataSetChanged();
    }

    public class ViewHolder {
        private CircularImage headImg;
        private TextView name;
        private TextView tel;
        private TextView role;
        private LinearLayout itemLayout ;
    }

}
