/*
 * Shows one row per RewardDetail with the giver's round avatar and a sentence built from their
 * name and two counts, and opens that person's space screen when the avatar is tapped. getView
 * reuses rows through a ViewHolder kept in the view tag and rebinds the image, the text and the
 * click listener on every call.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseOtherPersonSpaceActivity;
import com.oblenix.app.model.revise.RewardDetail;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.view.CircularImage;

import java.util.ArrayList;

public class ReviseRewordDetailsAdapter extends BaseAdapter {

    String TAG = "BaseAdapter";
    ProgressUtil progressUtil;

    private ArrayList<RewardDetail> list;
    private LayoutInflater layoutInflater;

    private Context mContext;

    public ReviseRewordDetailsAdapter(Context mContext, ArrayList<RewardDetail> list) {
        this.mContext = mContext;
        this.list = list;
        layoutInflater = LayoutInflater.from(mContext);

        this.mContext = mContext;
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against parent with attachToRoot false lets the row keep the layout params
            // from its XML root without adding it to the list yet.
            convertView = layoutInflater.inflate(R.layout.reivse_listview_item_reword_detail, parent, false);

            holder.headpic = (CircularImage) convertView.findViewById(R.id.headpic);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final RewardDetail rewardDetail = list.get(position);
        BaseApplication.displayCircleImage(holder.headpic, rewardDetail.headurl);
        // For name A, MCount 3 and SCount 10 the text reads "A本月3颗，一共送了10颗爱心", that is, 3 this
        // month and 10 hearts sent in total.
        holder.desc.setText(rewardDetail.name + "本月" + rewardDetail.MCount + "颗，一共送了" + rewardDetail.SCount + "颗爱心");

        // The listener reads the item again by position when tapped, so it passes the guid, name
        // and avatar URL the list holds at that moment as the userGuid, userName and headUrl
        // extras.
        holder.headpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReviseOtherPersonSpaceActivity.class);
                intent.putExtra("userGuid", list.get(position).guid);
                intent.putExtra("userName", list.get(position).name);
                intent.putExtra("headUrl", list.get(position).headurl);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }


    static class ViewHolder {
        CircularImage headpic;
        TextView desc;
    }
}
