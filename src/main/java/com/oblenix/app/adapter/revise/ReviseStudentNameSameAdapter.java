/*
 * Lists StudentSame records, one per student with the same name, showing avatar, user name, phone,
 * class and a status label taken from akstustate. The action button reads "编辑" only when the
 * record's userName is in stuNames and its clsGuid equals the adapter's clsGuid; otherwise it
 * reads "调入本班". The ignore and action views both carry their row position and share one listener.
 * setList swaps in a new list and refreshes.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.classes.model.StudentSame;
import com.oblenix.app.view.CircularImage;

import java.util.List;

/**
 * 姓名相同学生信息 的adapter
 */
public class ReviseStudentNameSameAdapter extends BaseAdapter {

    Context context;
    private List<StudentSame> list;
    private LayoutInflater inflater;
    private View.OnClickListener mListener;
    /**
     * Names checked with contains, which compares by equals.
     */
    private List<String> stuNames;
    /**
     * Compared by calling equals on this field, so it must be non-null before any row is bound.
     */
    private String clsGuid;

    public ReviseStudentNameSameAdapter(Context context, List<StudentSame> list, List<String> stuNames, String clsGuid) {
        this.context = context;
        this.list = list;
        this.stuNames = stuNames;
        this.clsGuid = clsGuid;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Rows pick up the listener as they are bound, so set it before the list is shown.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public StudentSame getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag for recycled rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_student_name_same_activity, null);
            holder.headImg = (CircularImage) convertView.findViewById(R.id.headpic);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            holder.className = (TextView) convertView.findViewById(R.id.className);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.ignore = (TextView) convertView.findViewById(R.id.ignore);
            holder.addClass = (Button) convertView.findViewById(R.id.addClass);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StudentSame stu = getItem(position);
        BaseApplication.displayPictureImage(holder.headImg, stu.headurl);
        holder.name.setText(stu.userName);
        holder.phone.setText(stu.tel);
        holder.className.setText(stu.clsName);
        // Only the codes 0 to 3 set a label in this chain.
        if (stu.akstustate == 0) {
            holder.state.setText("(新生)");
        } else if (stu.akstustate == 1) {
            holder.state.setText("(在读)");
        } else if (stu.akstustate == 2) {
            holder.state.setText("(毕业)");
        } else if (stu.akstustate == 3) {
            holder.state.setText("(退学)");
        }

        // Both conditions must hold. For example, with stuNames ["Li"] and clsGuid "A", a record
        // Li in class A gets "编辑", while Li in class B or Wang in class A gets "调入本班".
        if (stuNames.contains(stu.userName) && clsGuid.equals(stu.clsGuid))
        {
            holder.addClass.setText("编辑");
        }else
        {
            holder.addClass.setText("调入本班");
        }

        // Both tags are reset on each bind, since a recycled row still holds the positions of its
        // earlier row.
        holder.ignore.setTag(position);
        holder.addClass.setTag(position);
        holder.ignore.setOnClickListener(mListener);
        holder.addClass.setOnClickListener(mListener);
        return convertView;
    }

    public class ViewHolder {
        private CircularImage headImg;
        private TextView name;
        private TextView phone;
        private TextView className;
        private TextView state;
        private TextView ignore;
        private Button addClass;

    }

    /**
     * Replaces the reference rather than copying, so later changes to the caller's list show up on
     * the next refresh.
     */
    public void setList(List<StudentSame> list) {
        this.list = list;
        notifyDataSetChanged();
    }

}
