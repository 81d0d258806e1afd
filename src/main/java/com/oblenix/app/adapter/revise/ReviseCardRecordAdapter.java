/*
 * Shows one row per day of attendance records, where each MjkDutySource supplies a date, a weekday
 * label and its list of Mjk entries. getView turns the entries into a grid of up to nine
 * thumbnails through ReviseCardRecordGridViewAdapter. While building a row, it rewrites imgs on
 * leave and sign-in records to the markers the grid adapter checks for. It also stores the row's
 * full photo and time lists as tags on the grid. Tapping a thumbnail opens
 * ReviseViewPictureActivity with those lists, the day and the tapped position.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.revise.Mjk;
import com.oblenix.app.model.revise.MjkDutySource;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.BlankGridView;
import com.oblenix.app.util.revise.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ReviseCardRecordAdapter extends BaseAdapter {
    private List<MjkDutySource> list;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Each getView call overwrites this with the holder of the row being drawn, so it only
     * describes that row while the call runs.
     */
    private ViewHolder viewHolder = null;
    SharePreferenceUtil sp = null;
    ArrayList<String> photoList;
    ArrayList<String> timeList;

    public ReviseCardRecordAdapter(Context context, List<MjkDutySource> list, SharePreferenceUtil sp) {
        this.list = list;
        mContext = context;
        this.sp = sp;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        //a number of item list view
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.revise_list_item_of_cad_record, parent, false);

            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MjkDutySource mjkDutySource = list.get(position);
        viewHolder.mDate.setText(mjkDutySource.dayStr);
        // Labels containing 星期六 or 星期日 (Saturday or Sunday) get the gray circle. Every other
        // label, and a null one, gets the blue circle.
        if (mjkDutySource.weekDayStr != null && (mjkDutySource.weekDayStr.contains("星期六") || mjkDutySource.weekDayStr.contains("星期日"))) {
            viewHolder.mWeek.setBackgroundResource(R.drawable.circle_textview_gray_of_nutrition);
        } else {
            viewHolder.mWeek.setBackgroundResource(R.drawable.circle_textview_blue_of_nutrition);
        }
        viewHolder.mWeek.setText(mjkDutySource.weekDayStr);
        // Days with a null or empty record list hide the grid. The content text is hidden in both
        // branches.
        if (mjkDutySource.mjkList == null || mjkDutySource.mjkList.size() == 0) {
            //记录列表为空
            viewHolder.mContent.setVisibility(View.GONE);
            viewHolder.mGridView.setVisibility(View.GONE);
        } else {
            viewHolder.mContent.setVisibility(View.GONE);
            viewHolder.mGridView.setVisibility(View.VISIBLE);

            timeList = new ArrayList<String>();
            photoList = new ArrayList<String>();
            timeList = new ArrayList<String>();
            //遍历记录 组成图片url集合
            List<Mjk> mjkList = new ArrayList<>();
            // Each record adds one photo entry and one time entry at the same index, so index i in
            // the viewer matches record i. For example, chkType values 1, 3, 2 give photo entries
            // of the record's imgs, then leave, then sign.
            for (int i = 0; i < mjkDutySource.mjkList.size(); i++) {
                Mjk mjk = mjkDutySource.mjkList.get(i);
                if (mjk.chkType == 3) {
                    mjk.imgs = "leave";
                    photoList.add("leave");
                } else if (mjk.chkType == 2) {
                    mjk.imgs = "sign";
                    photoList.add("sign");
                } else {
                    photoList.add(mjk.imgs);
                }

                mjkList.add(mjk);
                timeList.add(mjk.chkTimeStr);
            }
            //将图片url集合设置到tag里
            viewHolder.mGridView.setTag(R.id.id_photo_list, photoList);
            // The lists are kept on the grid itself because photoList and timeList are replaced by
            // the next row's getView. This way the click listener reads the lists of the row that
            // was tapped.
            viewHolder.mGridView.setTag(R.id.id_time_list, timeList);
            int width = ScreenUtils.getScreenWidth(mContext);
            // The thumbnail side is five 6.2ths of the screen width minus 32dp, split over three
            // columns. With a 1080px screen and dip2px returning 96, this gives (int)(870.97 - 96)
            // = 774, and 774 / 3 = 258px.
            int size = (int) ((width / 6.2) * 5 - DensityUtil.dip2px(mContext, 32));
            size = size / 3;
            // The grid gets the first nine records at most, while the tag lists still hold every
            // record for the viewer.
            if (mjkDutySource.mjkList.size() < 9) {
                viewHolder.mGridView.setAdapter(new ReviseCardRecordGridViewAdapter(mContext, mjkList, size));
            } else {
                viewHolder.mGridView.setAdapter(new ReviseCardRecordGridViewAdapter(mContext, mjkList.subList(0, 9), size));
            }
            viewHolder.mGridView.setOnTouchInvalidPositionListener(new BlankGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    return false;
                }
            });
            //设置图片集合到点击事件的intent
            viewHolder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, ReviseViewPictureActivity.class);
                    // This position is the tapped cell. Because the grid shows the leading records
                    // in order, it is also the index into the full Urls and timeList extras.
                    intent.putStringArrayListExtra("Urls", (ArrayList<String>) parent.getTag(R.id.id_photo_list));
                    intent.putExtra("type", "viewNet");
                    intent.putExtra("timeList", (ArrayList<String>) parent.getTag(R.id.id_time_list));
                    intent.putExtra("date", mjkDutySource.dayStr);
                    intent.putExtra("extra_image", position);
                    mContext.startActivity(intent);
                }
            });


        }
        return convertView;
    }


    static class ViewHolder {
        @Bind(R.id.gridView)
        BlankGridView mGridView;
        @Bind(R.id.date)
        TextView mDate;
        @Bind(R.id.week)
        TextView mWeek;
        @Bind(R.id.content)
        TextView mContent;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
