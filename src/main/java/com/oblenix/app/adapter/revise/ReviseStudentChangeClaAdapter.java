/*
 * Feeds a list view with InviteClass rows for student class-change requests. Each row shows an
 * avatar, class name, user name, student name and one of two confirmation texts chosen by
 * inviteType. The confirm and reject buttons carry their row position as a tag and share the
 * single listener given to setOnClickListener. Because getView reads that listener while binding,
 * set it before rows are drawn. The delete, replace and append methods change the backing list and
 * then refresh the list view.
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
import com.oblenix.app.model.revise.InviteClass;
import com.oblenix.app.view.CircularImage;

import java.util.List;

/**
 * 学生调班Adapter
 */
public class ReviseStudentChangeClaAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<InviteClass> dataList;
    private Context mContext;
    private View.OnClickListener mListener;

    public ReviseStudentChangeClaAdapter(Context context, List<InviteClass> dataList) {
        super();
        this.mContext = context;
        this.dataList = dataList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public InviteClass getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder as a tag, so the views are looked up only when
        // a row is first inflated.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_revise_changeclass_item, null);
            holder.headpic = (CircularImage) convertView.findViewById(R.id.headpic);
            holder.classTV = (TextView) convertView.findViewById(R.id.classTV);
            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            holder.stuName = (TextView) convertView.findViewById(R.id.stuName);
            holder.changeTV = (TextView) convertView.findViewById(R.id.changeTV);
            holder.okBtn = (Button) convertView.findViewById(R.id.okBtn);
            holder.noBtn = (Button) convertView.findViewById(R.id.noBtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InviteClass name = dataList.get(position);
        BaseApplication.displayCircleImage(holder.headpic, name.headurl);
        holder.classTV.setText(name.clsName);
        holder.nameTV.setText(name.userName);
        holder.stuName.setText(name.stuName);
        // Only inviteType 0 picks the first text; any other value, such as 1 or -1, picks the
        // second.
        if (name.inviteType == 0) {
            holder.changeTV.setText("调入她班,请确认!");
        } else {
            holder.changeTV.setText("调入您班,请确认!");
        }

        // The position is set again on every bind because recycled buttons still hold the tag of
        // the row they showed before; the listener reads the tag to find the clicked item.
        holder.okBtn.setTag(position);
        holder.okBtn.setOnClickListener(mListener);

        holder.noBtn.setTag(position);
        holder.noBtn.setOnClickListener(mListener);
        return convertView;
    }

    public class ViewHolder {
        private CircularImage headpic;
        private TextView classTV;
        private TextView nameTV;
        private TextView stuName;
        private TextView changeTV;
        private Button okBtn;
        private Button noBtn;

    }

    /**
     * The index usually comes from a button tag. An index outside the current list throws
     * IndexOutOfBoundsException before any refresh happens.
     */
    public void deleteItem(int i) {
        dataList.remove(i);
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void deleteAll() {
        // The list is cleared in place, so the list object handed to the constructor or to
        // setInvideList is emptied as well.
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * 替换全部数据
     */
    public void setInvideList(List<InviteClass> datas) {
        // Only the reference is swapped. Later deletes and appends act on this new list, and
        // passing null makes getCount throw on the next layout.
        dataList = datas;
        notifyDataSetChanged();
    }

    public void addInvideList(List<InviteClass> datas) {
        // Items are appended to the current list object itself, so that list must allow adding.
        dataList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Buttons pick up the listener only when their row is bound. If rows are already on screen,
     * call notifyDataSetChanged afterwards.
     */
    public void setOnClickListener(View.OnClickListener listener)
    {
        this.mListener = listener;
    }

}
