/*
 * Draws one square thumbnail per Mjk record in a day's grid, with the record's time beneath it.
 * Records whose imgs the row adapter set to leave or sign get a local icon, and any other value
 * goes to the image loader as a picture address. The side length comes from the constructor, so
 * every cell in one grid has the same size.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.Mjk;
import com.oblenix.app.view.revise.ShapedImageView;

import java.util.List;

public class ReviseCardRecordGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<Mjk> list;
    private LayoutInflater layoutInflater;
    private int size;

    public ReviseCardRecordGridViewAdapter(Context context, List<Mjk> list, int size) {
        this.mContext = context;
        this.list = list;
        this.size = size;
        layoutInflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.revise_card_gridview_item_photo_show, parent, false);
            mViewHolder = new ViewHolder(convertView);
            //setTag
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();

        }
        final Mjk mjk = list.get(position);
        // Only the cell at index 8, the ninth and last one the row adapter passes, shows the 更多>>
        // (more) label. Every other cell hides it so a recycled view drops the label.
        if (position == 8) {
            //第9个图片上显示"更多"
            mViewHolder.morePhotos.setVisibility(View.VISIBLE);
            mViewHolder.morePhotos.setText("更多>>");
        } else {
            mViewHolder.morePhotos.setVisibility(View.GONE);
        }

        mViewHolder.mTime.setText(mjk.chkTimeStr);
        // New size-by-size params are applied on every bind, centred horizontally within the cell.
        FrameLayout.LayoutParams p =
                new FrameLayout.LayoutParams(size, size);
        p.gravity = Gravity.CENTER_HORIZONTAL;
        mViewHolder.mImageView.setLayoutParams(p);
        //请假、签到显示本地图标，其余显示网络图片
        Log.i("TAG","=====mjk.imgs="+mjk.imgs);
        // equals is called on the constant, so a null imgs falls through to the loader instead of
        // throwing.
        if("leave".equals(mjk.imgs)){
            mViewHolder.mImageView.setImageResource(R.drawable.card_qingjia);
        }else if("sign".equals(mjk.imgs)){
            mViewHolder.mImageView.setImageResource(R.drawable.card_qiandao);
        }else{
            BaseApplication.displayPictureImage(mViewHolder.mImageView, mjk.imgs);
        }

        return convertView;
    }

    //静态类ViewHolder
    static class ViewHolder {
        @Bind(R.id.imageView)
        ShapedImageView mImageView;
        @Bind(R.id.time)
        TextView mTime;
        @Bind(R.id.morePhotos)
        TextView morePhotos;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
