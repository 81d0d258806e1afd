/*
 * Binds MyRedPacket entries to rows that show the packet name and activity name. Each row switches
 * its status text, background and text colors between an exchanged and an unexchanged look, based
 * on isOpen. The adapter attaches no click handling. The list is held by reference: deleteAll and
 * addMyPirzeList change it in place, and setMyPirzeList swaps it.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.MyRedPacket;

import java.util.List;

/**
 * 我的红包
 */
public class MyRedPacketAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so deleteAll and addMyPirzeList also change the caller's list.
     */
    private List<MyRedPacket> redPacketList;
    private LayoutInflater inflater;

    public MyRedPacketAdapter(Context context, List<MyRedPacket> redPacketList) {
        this.context = context;
        this.redPacketList = redPacketList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return redPacketList.size();
    }

    @Override
    public MyRedPacket getItem(int position) {
        return redPacketList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_integralparadise_myredpacket_item, null);
            holder.myPacketBg = (LinearLayout) convertView.findViewById(R.id.myPacketBg);
            holder.packetName = (TextView) convertView.findViewById(R.id.packetName);
            holder.activityName = (TextView) convertView.findViewById(R.id.activityName);
            holder.createTime = (TextView) convertView.findViewById(R.id.createTime);
            holder.envelopesPoints = (TextView) convertView.findViewById(R.id.envelopesPoints);
            holder.openTime = (TextView) convertView.findViewById(R.id.openTime);
            holder.open = (TextView) convertView.findViewById(R.id.open);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every occurrence of 红包 is removed from the name, so 新年红包 shows as 新年. The name must be
        // non-null.
        holder.packetName.setText(getItem(position).getEnvelopesName().replace("红包", ""));
        holder.activityName.setText(getItem(position).getActivityName());

        //是否已开启(兑换)
        if (getItem(position).getIsOpen() == 1) {
            holder.openTime.setText("兑换时间：" + getItem(position).getOpenTime());
            holder.open.setText("已兑换");
            holder.myPacketBg.setBackgroundResource(R.drawable.my_redpacket_over);
            holder.packetName.setTextColor(context.getResources().getColor(R.color.white));
            holder.activityName.setTextColor(context.getResources().getColor(R.color.white));
            holder.open.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.openTime.setText("");
            holder.open.setText("立即兑换");
            holder.myPacketBg.setBackgroundResource(R.drawable.my_redpacket);
            holder.packetName.setTextColor(context.getResources().getColor(R.color.garden));
            holder.activityName.setTextColor(context.getResources().getColor(R.color.garden));
            holder.open.setTextColor(context.getResources().getColor(R.color.title_bar_red));
        }

        return convertView;
    }

    /**
     * Views of one row, found once when the row is inflated and kept as its tag.
     */
    public class ViewHolder {
        TextView packetName;
        TextView createTime;
        TextView envelopesPoints;
        TextView openTime;
        TextView open;
        LinearLayout myPacketBg;
        TextView activityName;
    }

    /**
     * Clears the held list in place, then refreshes the rows.
     */
    public void deleteAll() {
        redPacketList.clear();
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new list reference, and later add and delete calls act on it.
     */
    public void setMyPirzeList(List<MyRedPacket> list) {
        this.redPacketList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so the held list must support addAll.
     */
    public void addMyPirzeList(List<MyRedPacket> list) {
        this.redPacketList.addAll(list);
        notifyDataSetChanged();
    }
}
