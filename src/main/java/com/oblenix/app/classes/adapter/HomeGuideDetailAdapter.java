/*
 * Shows the reviews of a study guide as rows with time, avatar, name and text, plus a thank button
 * that spends points through the network API. getView binds each row through a ButterKnife
 * ViewHolder cached in the view tag. Tapping the button calls rewardDiary with that review's guid,
 * which sends it with the current user's guid and turns the reply's code into a toast. setList
 * swaps the backing list and refreshes.
 */
package com.oblenix.app.classes.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.classes.model.HomeGuideReview;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.view.CircularImage;

import java.util.List;

/**
 *导学案详情的适配器
 */
public class HomeGuideDetailAdapter extends BaseAdapter{
	
    Context context;
    List<HomeGuideReview> list;

    public HomeGuideDetailAdapter(Context context, List<HomeGuideReview> list) {
        this.context=context ;
        this.list=list;
        this.context = context;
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
    
    @ Override 
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
	        // Inflating with the parent and false gives the row the parent's layout params without
	        // attaching it.
	        convertView = LayoutInflater.from(context).inflate(R.layout.list_item_home_guide_detail_activity, parent, false);
	        holder = new ViewHolder(convertView);
	        convertView.setTag(holder);
		}

        HomeGuideReview homeGuideDetail=list.get(position);
        // updateTimeStr is turned into display text by DateFormatUtil.parseDate.
        holder.time.setText(DateFormatUtil.parseDate(homeGuideDetail.updateTimeStr));
        holder.content.setText(homeGuideDetail.content);

        holder.name.setText(homeGuideDetail.userName);

        BaseApplication.displayPictureImage(holder.headpic, homeGuideDetail.headurl);

        // A new listener replaces the old one on each bind. It calls list.get(position) only when
        // tapped, so after setList it uses whichever review then sits at that position.
        holder.shan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewardDiary(list.get(position).guid);
            }
        });
        // The button is hidden for the current user's own reviews and for reviews of type 1. Every
        // other row shows it again, which a recycled row needs because it may have been hidden
        // before.
        boolean isHideShans1=BaseApplication.getSP().getGuid().equals(homeGuideDetail.userGuid) || homeGuideDetail.type==1;
        if(isHideShans1){
            holder.shan.setVisibility(View.GONE);
        }else {
            holder.shan.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setList(List<HomeGuideReview> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private void rewardDiary(String guid){
        // Path parameters are "<current user guid>/<review guid>"; for example, user "u1" and
        // review "r9" give "u1/r9".
        String parms=BaseApplication.getSP().getGuid()+"/"+guid;
        Log.i(HomeGuideDetailAdapter.class.getSimpleName(),"===parms="+parms);
        NetAPIManager.requestReturnStrGet(context, "MsgInfo/RewardSpaceHomeGuidReview/", parms, new DataCallBack() {
            @Override
            public void processData(int state, String tag, Object obj) {
                // Only state 1 with a non-null body is parsed, and the body must be a JSON object
                // string.
                if (state == 1 && obj != null) {
                    JSONObject object = JSON.parseObject((String) obj);
                    int code=object.getIntValue("code") ;
                    int points=object.getIntValue("points") ;
                    // Code -1 reports too few points, 0 reports a failure to retry later, and 1
                    // reports success costing 10 points; any other code shows nothing. getIntValue
                    // yields 0 for a missing key, so a reply without a code shows the retry
                    // message.
                    switch (code){
                        case -1:
                            Toast.makeText(context, "积分不足，感谢失败", Toast.LENGTH_SHORT).show();
                            break;
                        case 0:
                            Toast.makeText(context, "感谢失败,待会儿再试试吧", Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            Toast.makeText(context, "感谢成功，消耗10积分", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }else {
                    Toast.makeText(context, "感谢失败,待会儿再试试吧", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    static class ViewHolder {
        @Bind(R.id.time)
        TextView time;
        @Bind(R.id.headpic)
        CircularImage headpic;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.content)
        TextView content;
        @Bind(R.id.shan)
        ImageView shan;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
