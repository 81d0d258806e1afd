/*
 * Lists ZoneArtic articles with the title, the first ten characters of updateTimeStr, a cover
 * image and a read count line. The cover is sized to the screen width minus 32dp, with a
 * width-to-height ratio of 2.35, and is loaded with Glide. It is hidden when imgUrl is null or
 * empty. setDataList replaces the list and addRecommendList appends to it, and both refresh the
 * view.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.ZoneArtic;
import com.oblenix.app.view.RoundCornerImage;
import com.oblenix.app.util.ScreenUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class ReviseTeacherParentStudyAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ZoneArtic> dataList;
    private Context context;

    public ReviseTeacherParentStudyAdapter(Context context, List<ZoneArtic> dataList) {
        super();
        this.context = context;
        this.dataList = dataList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public ZoneArtic getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_revise_teacherparentstudy_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.firstImg = (RoundCornerImage) convertView.findViewById(R.id.firstImg);
            holder.browseNumber = (TextView) convertView.findViewById(R.id.browseNumber);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ZoneArtic artic = getItem(position);
        holder.title.setText(artic.title);
        // Keeps the first ten characters of the string. A string shorter than ten characters, or
        // null, throws here.
        holder.time.setText(artic.updateTimeStr.substring(0,10));

        // The cast requires the image's parent in the row layout to be a LinearLayout.
        LinearLayout.LayoutParams mViewGroup = (LinearLayout.LayoutParams) holder.firstImg.getLayoutParams();

        // For example, on a 1080px-wide screen at density 3, 32dp is 96px, giving a width of 984
        // and a height of 984 / 2.35 = 418.7, truncated to 418.
        mViewGroup.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dipToPx(context, 32);

        mViewGroup.height = (int) (mViewGroup.width / 2.35);
        holder.firstImg.setLayoutParams(mViewGroup);

        // Visibility is set in both branches so a recycled row never keeps the image state of its
        // earlier article.
        if (artic.imgUrl != null && artic.imgUrl.length() > 0){
            holder.firstImg.setVisibility(View.VISIBLE);
            // centerCrop fills the fixed 2.35:1 box, and the error drawable replaces the image if
            // loading fails.
            Glide.with(context).load(artic.imgUrl).error(R.drawable.shop_mall_default_picture).centerCrop().into(holder.firstImg);
        }
        else{
            holder.firstImg.setVisibility(View.GONE);
        }
        holder.browseNumber.setText("已有" + artic.readtimes + "人阅读>>");

        return convertView;
    }

    public class ViewHolder {
        private TextView title;
        private TextView time;

        private RoundCornerImage firstImg;

        private TextView browseNumber;
    }

    public void setDataList(List<ZoneArtic> datas) {
        dataList = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends in place to the current list, so that list must allow adding.
     */
    public void addRecommendList(List<ZoneArtic> datas) {
        dataList.addAll(datas);
        notifyDataSetChanged();
    }

}
