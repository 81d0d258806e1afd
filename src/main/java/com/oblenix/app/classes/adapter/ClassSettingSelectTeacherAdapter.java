/*
 * Lists teachers with avatar and name and shows a check button on chosen rows. A row is marked
 * when its guid equals the default guid given at construction, or when its position equals the one
 * last passed to setChecked, so up to two rows can be marked at once. Both setChecked and setList
 * trigger a redraw.
 */
package com.oblenix.app.classes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.classes.model.Teacher;
import com.oblenix.app.view.CircularImage;

import java.util.List;

/**
 * 选择老师管理列表的适配器
 */
public class ClassSettingSelectTeacherAdapter extends BaseAdapter{

    private Context context ;
    private LayoutInflater inflater;
    private List<Teacher> teaList ;

    /**
     * -1 means no row has been picked; it matches a real position only after setChecked.
     */
    private int checkedPosition = -1;
    private String defaultTeaGuid;

    public ClassSettingSelectTeacherAdapter(Context context, List<Teacher> list, String defaultTeaGuid) {
        this.context = context;
        this.teaList = list;
        this.defaultTeaGuid = defaultTeaGuid;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return teaList.size();
    }

    @Override
    public Teacher getItem(int position) {
        return teaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.class_setting_select_teacher_item, null);

            holder.headImg = (CircularImage) convertView
                    .findViewById(R.id.headImg);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.checkedBtn = (Button) convertView.findViewById(R.id.checkedBtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Teacher t = getItem(position);

        BaseApplication.displayCircleImage(holder.headImg, t.getHeadUrl());

        holder.name.setText(t.getName());

        // Example: with the default guid on row 0, setChecked(2) marks rows 0 and 2, while
        // setChecked(0) leaves only row 0 marked. Each teacher needs a non-null guid because
        // equals is called on it.
        if (t.getGuid().equals(defaultTeaGuid) || checkedPosition == position) {
            holder.checkedBtn.setVisibility(View.VISIBLE);
        } else {
            holder.checkedBtn.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * checkedPosition is not reset here, so an earlier pick applies to the same index in the new
     * list.
     */
    public void setList(List<Teacher> list) {
        this.teaList = list;
        notifyDataSetChanged();
    }

    public void setChecked(int position) {
        checkedPosition = position;

        notifyDataSetChanged();
    }

    public class ViewHolder {
        private CircularImage headImg;
        private TextView name;
        private Button checkedBtn ;
    }

}
