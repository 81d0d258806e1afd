/*
 * Shows one row per MjkDutySource: user name, circular avatar and, when the record has mjkList
 * entries, a BlankGridView backed by a new ReviseGridViewTeacherCardAdapter over those entries.
 * The holder binds its fields through ButterKnife in its constructor, which the matching
 * ViewBinder serves. The content text stays hidden in both branches.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.MjkDutySource;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.BlankGridView;
import com.oblenix.app.view.CircularImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师校牌记录列表 的adapter
 */
public class ReviseTeacherCardRecordAdapter extends BaseAdapter {

    ArrayList<String> photoList;
    private List<MjkDutySource> list;
    private LayoutInflater inflater;
    private Context mContext;

    /**
     * Kept as a field, not a local, so every getView call overwrites it and it always points at
     * the holder of the last row bound.
     */
    private ReviseTeacherCardRecordAdapter.ViewHolder viewHolder = null;
    SharePreferenceUtil sp = null;


    public ReviseTeacherCardRecordAdapter(Context mContext, List<MjkDutySource> list, SharePreferenceUtil sp) {
        this.list = list;
        this.mContext = mContext;
        this.sp = sp;
        inflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching lets the row keep the layout
            // parameters from its XML.
            convertView = inflater.inflate(R.layout.revise_list_item_of_teacher_cad_record, parent, false);
            viewHolder = new ReviseTeacherCardRecordAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ReviseTeacherCardRecordAdapter.ViewHolder) convertView.getTag();
        }

        MjkDutySource teacherCardRecord = list.get(position);

        viewHolder.mName.setText(teacherCardRecord.username);
        BaseApplication.displayCircleImage(viewHolder.mHeadpic, teacherCardRecord.headurl);

        // A null or empty list hides both the grid and the content text and returns early,
        // skipping the grid adapter.
        if (teacherCardRecord.mjkList == null || teacherCardRecord.mjkList.size() == 0) {
            viewHolder.mContent.setVisibility(View.GONE);
            viewHolder.mGridView.setVisibility(View.GONE);
            return convertView;
        }

        // Visibility is set explicitly because a recycled row may come from the empty branch,
        // where the grid was hidden.
        viewHolder.mContent.setVisibility(View.GONE);
        viewHolder.mGridView.setVisibility(View.VISIBLE);
        // A fresh grid adapter is built on each bind, so a recycled grid always shows the current
        // record's entries.
        viewHolder.mGridView.setAdapter(new ReviseGridViewTeacherCardAdapter(mContext, teacherCardRecord.mjkList));
        // The grid is made non-clickable, unpressed and disabled so it gives no touch feedback of
        // its own.
        viewHolder.mGridView.setClickable(false);
        viewHolder.mGridView.setPressed(false);
        viewHolder.mGridView.setEnabled(false);

        // Registers a callback that answers false for every touch that BlankGridView reports as
        // falling outside its items.
        viewHolder.mGridView.setOnTouchInvalidPositionListener(new BlankGridView.OnTouchInvalidPositionListener() {
            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                return false;
            }
        });
        return convertView;
    }

    /**
     * The constructor binds all four annotated fields at once, so each inflated row resolves its
     * views a single time.
     */
    static class ViewHolder {
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @Bind(R.id.gridView)
        BlankGridView mGridView;
        @Bind(R.id.headpic)
        CircularImage mHeadpic;
        @Bind(R.id.name)
        TextView mName;
        @Bind(R.id.content)
        TextView mContent;
    }
}
