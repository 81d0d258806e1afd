/*
 * Feeds a ranking list view, binding each Rank's head image, name, role tag, points and position
 * into a recycled row. The constructor opens the "saveUser" preferences so getView can compare
 * each row's userGuid with the stored GUID and color the current user's row differently. Tapping a
 * head image starts ReviseOtherPersonSpaceActivity with that user's GUID, name and head URL. Ranks
 * 1 to 3 replace the numeric label with a medal image, and all other ranks show the number.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseOtherPersonSpaceActivity;
import com.oblenix.app.model.revise.Rank;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.view.CircularImage;

import java.util.List;

public class ReviseRankingFragmentAdapter extends BaseAdapter {
	
    private Context mContext;
    private LayoutInflater layoutInflater ;
    private List<Rank> list;
    protected SharePreferenceUtil sp = null;
    
    public ReviseRankingFragmentAdapter(Context mContext,List<Rank> list) {
        this.mContext = mContext;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(mContext);
        sp = new SharePreferenceUtil(mContext, "saveUser");
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        CircularImage mHeadpic;
        TextView mName;
        TextView mType;
        TextView mPoints;
        TextView mRank;
        ImageView rankImage ;
        LinearLayout rankLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
			// Inflating against parent with attachToRoot false gives the row the list's layout
			// params without attaching it; the list view adds the row itself.
			convertView = layoutInflater.inflate(
					R.layout.revise_listview_item_fragment_ranking, parent,
					false);
			holder.mHeadpic = (CircularImage) convertView
					.findViewById(R.id.headpic);
			holder.mName = (TextView) convertView.findViewById(R.id.name);
			holder.mType = (TextView) convertView.findViewById(R.id.type);
			holder.mPoints = (TextView) convertView.findViewById(R.id.points);
			holder.mRank = (TextView) convertView.findViewById(R.id.rank);
			holder.rankImage = (ImageView) convertView.findViewById(R.id.rankImage) ;
			holder.rankLayout = (LinearLayout) convertView.findViewById(R.id.rankLayout);
			convertView.setTag(holder);
		}else{
			 holder = (ViewHolder) convertView.getTag();
		}
        final Rank rank = list.get(position);
        BaseApplication.displayCircleImage(holder.mHeadpic,rank.headurl);
        // A new listener is set on every bind and captures the final rank, so a recycled row opens
        // the person it shows now, not the one it showed before.
        holder.mHeadpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,ReviseOtherPersonSpaceActivity.class);
				intent.putExtra("userGuid", rank.userGuid);
				intent.putExtra("userName", rank.userName);
				intent.putExtra("headUrl", rank.headurl);
				mContext.startActivity(intent);
			}
		});
        holder.mName.setText(rank.userName);
        // Only type 0 is labelled as a child ([幼儿]). Every other value, not just 1, is labelled as
        // a teacher ([老师]).
        if (rank.type==0) {
        	holder.mType.setText("[幼儿]");
		}else {
			holder.mType.setText("[老师]");
		}
        holder.mPoints.setText(String.valueOf(rank.points));		
        holder.mRank.setText(String.valueOf(rank.rank));
        // The current user's row gets one shared color on rank, name, type and points. Other rows
        // take the grey resource colors and a separate points color. Both branches set all four so
        // a recycled row loses the previous row's highlight. The switch below sets mRank's color
        // again in every case, so only the name, type and points colors from here remain.
        if(sp.getGuid().equals(rank.userGuid)){
        	holder.mRank.setTextColor(Color.parseColor("#FFFF900D"));
        	holder.mName.setTextColor(Color.parseColor("#FFFF900D"));
        	holder.mType.setTextColor(Color.parseColor("#FFFF900D"));
        	holder.mPoints.setTextColor(Color.parseColor("#FFFF900D"));
        }else {
        	holder.mRank.setTextColor(Color.parseColor("#FFFF900D"));
        	holder.mName.setTextColor(mContext.getResources().getColor(R.color.font_color_darkGrey));
        	holder.mType.setTextColor(mContext.getResources().getColor(R.color.font_color_frenchGrey));
        	holder.mPoints.setTextColor(Color.parseColor("#FFFF8350"));
		}
        // Ranks 1, 2 and 3 hide the number with GONE and show rankLayout with icon_one, icon_two
        // or icon_three. For example, rank 4 reaches default, which hides rankLayout and shows the
        // number again, undoing any medal left on a recycled row.
        switch (rank.rank) {
		case 1:
			holder.mRank.setTextColor(Color.RED);
			holder.rankImage.setImageResource(R.drawable.icon_one);
			holder.rankLayout.setVisibility(View.VISIBLE);
			holder.mRank.setVisibility(View.GONE);
			break;
		case 2:
			holder.mRank.setTextColor(Color.parseColor("#FF02C3C1"));
			holder.rankImage.setImageResource(R.drawable.icon_two);
			holder.rankLayout.setVisibility(View.VISIBLE);
			holder.mRank.setVisibility(View.GONE);
			break;
		case 3:
			holder.mRank.setTextColor(Color.parseColor("#FFFC7B6A"));
			holder.rankImage.setImageResource(R.drawable.icon_three);
			holder.rankLayout.setVisibility(View.VISIBLE);
			holder.mRank.setVisibility(View.GONE);
			break;
		default:
			holder.mRank.setTextColor(Color.parseColor("#FF9A9797"));
			holder.rankLayout.setVisibility(View.GONE);
			holder.mRank.setVisibility(View.VISIBLE);
			break;
		}
        return convertView;
    }

}
