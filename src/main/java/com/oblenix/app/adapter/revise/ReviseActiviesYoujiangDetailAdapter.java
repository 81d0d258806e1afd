/*
 * Renders one row per participant of an award activity in a list: avatar, name, grade icons, date,
 * message with emoji, like and review counts, two photo grids, a prize label and up to two action
 * buttons. getView fills a row from the entry at that position and reuses recycled rows through a
 * ViewHolder stored in the view tag. Which buttons and sections appear depends on the current
 * user's guid from sp and on the adapter-wide state and isVoteType. Button and praise clicks all
 * go to the one listener given to setOnClickListener, which reads the row position from the
 * clicked view's Integer tag. setDataList, setParamData and setItemData change the data and then
 * call notifyDataSetChanged so that every visible row is rebound.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseOtherPersonSpaceActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.revise.ActiviesYoujiangJoinPerson;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.BlankGridView;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.GradeUtil;
import com.oblenix.app.util.revise.TextViewColorUtil;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RotateTextView;

import java.util.ArrayList;
import java.util.List;

public class ReviseActiviesYoujiangDetailAdapter extends BaseAdapter {
	/**
	 * state picks the bottom layout in getView (1 and 2 share one branch, then 3, then 4), and
	 * isVoteType picks between the non-vote (0) and vote (1) button setups.
	 */
	private int state, isVoteType;
	private String activityGuid;
	/**
	 * Supplies the current user's guid, which getView compares with each person's guid to decide
	 * which buttons that user sees on their own entry.
	 */
	private SharePreferenceUtil sp;
	private Context mContext;
	private List<ActiviesYoujiangJoinPerson> list;
	private LayoutInflater layoutInflater;	
	/**
	 * Shared by btn_opera, btn_opera2 and praiseLayout. Each of these views gets its row position
	 * as an Integer tag, so the listener can find out which entry was clicked.
	 */
	private View.OnClickListener mListener;
	

	/**
	 * The list is stored as given, not copied, so setItemData writes straight into the caller's
	 * list.
	 */
	public ReviseActiviesYoujiangDetailAdapter(Context context,
                                               List<ActiviesYoujiangJoinPerson> list, String activityGuid, int state, int isVoteType,
                                               SharePreferenceUtil sp) {
		this.mContext = context;
		this.list = list;
		this.activityGuid = activityGuid;
		this.state = state;
		this.isVoteType = isVoteType;
		this.sp = sp;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ActiviesYoujiangJoinPerson getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay with an entry when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates the row and looks up its views only when no recycled view is passed in. The
		// reuse path reads the cached holder from the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = layoutInflater.inflate(
					R.layout.activity_revise_activies_youjiang_detail_item,
					parent, false);
			holder.mHeadpic = (CircularImage)view.findViewById(R.id.headpic);	
			holder.mName = (TextView)view.findViewById(R.id.name);		
			holder.mCreateTime = (TextView)view.findViewById(R.id.createTime);	
			holder.mWisdom = (ImageView)view.findViewById(R.id.wisdom);			
			holder.mAttractive = (ImageView)view.findViewById(R.id.attractive);			
			holder.mActive = (ImageView)view.findViewById(R.id.active);			
			holder.btn_opera = (TextView)view.findViewById(R.id.btn_opera);	
			holder.btn_opera2 = (TextView)view.findViewById(R.id.btn_opera2);
			holder.mContent = (TextView)view.findViewById(R.id.content);
			holder.mLikeImage = (ImageView)view.findViewById(R.id.flowerImage);
			holder.mLikeNum = (TextView)view.findViewById(R.id.flowerNum);
			holder.mReviewImage = (ImageView)view.findViewById(R.id.reviewImage);
			holder.mReviewNum = (TextView)view.findViewById(R.id.reviewNum);
			holder.ganyanLayout = (LinearLayout)view.findViewById(R.id.ganyanLayout);
			holder.ganyanContent = (TextView)view.findViewById(R.id.ganyanContent);
			holder.prizeLevel = (RotateTextView)view.findViewById(R.id.prizeLevel);
			holder.praiseLayout = (LinearLayout)view.findViewById(R.id.praiseLayout);
			holder.mGridView = (BlankGridView)view.findViewById(R.id.gridView);
			holder.mGanyanGridView =(BlankGridView) view.findViewById(R.id.ganyanGridView);
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		
		final ActiviesYoujiangJoinPerson person = list.get(position);
		// 头像
		if(!person.getHeadurl().equals(holder.mHeadpic.getTag(R.id.id_common))){
			BaseApplication.displayCircleImage(holder.mHeadpic,person.getHeadurl());
			holder.mHeadpic.setTag(R.id.id_common,  person.getHeadurl());
		}			
		
		// 姓名		
		holder.mName.setText(person.getUserName());
		// A new listener captures this row's person on every bind, so a recycled avatar never
		// opens the previous occupant's space.
		holder.mHeadpic.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,ReviseOtherPersonSpaceActivity.class);
				intent.putExtra("userGuid", person.getUserGuid());
				intent.putExtra("userName", person.getUserName());					
				intent.putExtra("headUrl", person.getHeadurl());
				intent.putExtra("wisdom", person.getWisdom());
				intent.putExtra("attractice", person.getAttractive());
				intent.putExtra("active", person.getActive());
				mContext.startActivity(intent);
				
			}
		});	
		
		// 等级
		GradeUtil.wisdomGrade(person.getWisdom(), holder.mWisdom);
		GradeUtil.attractiveGrade(person.getAttractive(), holder.mAttractive);
		GradeUtil.activeGrade(person.getActive(), holder.mActive);
		
		// 日期
		holder.mCreateTime.setText(DateFormatUtil.parseDate(person.getCreateTimeStr()));	
		
		// 留言
		holder.mContent.setText(ExpressionUtil.parseEmoji(mContext, person.getContent()));
		// 点赞
		holder.mLikeNum.setText("("+String.valueOf(person.getPraisetimes())+")");
		// 点评
		holder.mReviewNum.setText("("+String.valueOf(person.getReviewtimes())+")");
		// Counts are shown as "(n)" and only the span from 1 to length-1 is coloured: for 12 the
		// text "(12)" has length 4, giving the range 1 to 3, the digits between the parentheses.
		TextViewColorUtil.setColor(holder.mLikeNum, 1, holder.mLikeNum.getText().toString().length()-1, mContext.getResources().getColor(R.color.font_color_Orange));
		TextViewColorUtil.setColor(holder.mReviewNum, 1, holder.mReviewNum.getText().toString().length()-1, mContext.getResources().getColor(R.color.font_color_Orange));
		// 照片		
		if(person.getImgs()!=null&&person.getImgs().length()>0){
			String[] thumbImgs = person.thumbImgs.split(",");
			thumbPhotoList = new ArrayList<>();
			for(String s : thumbImgs)
				thumbPhotoList.add(s);
			String[] imgs = person.getImgs().split(",");
			photoList = new ArrayList<String>();
			for(String s : imgs)
				photoList.add(s);
			holder.mGridView.setTag(R.id.imglayout_tag, photoList);
			holder.mGridView.setTag(R.id.imglayout_thumb_tag, thumbPhotoList);
			holder.mGridView.setVisibility(View.VISIBLE);
			int screenWidth=ScreenUtils.getScreenWidth(mContext);
			// Three columns share the screen width minus 32dp. If dip2px turns 32dp into 96
			// pixels, a 1080-pixel screen gives (1080 - 96) / 3 = 328 pixels per picture.
			int pic_width=(screenWidth-DensityUtil.dip2px(mContext, 32))/3;
	        ReviseGridViewAdapter adapter=new ReviseGridViewAdapter(mContext, thumbPhotoList, pic_width);
	        holder.mGridView.setAdapter(adapter);
			holder.mGridView.setOnTouchInvalidPositionListener(new BlankGridView.OnTouchInvalidPositionListener() {		
				@Override
				public boolean onTouchInvalidPosition(int motionEvent) {
					return false;
				}
			});
			// Opens the picture viewer with full URLs, thumbnail URLs and the tapped index. Both
			// lists are read back from the grid's own tags.
			holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        Intent intent =new Intent(mContext,ReviseViewPictureActivity.class);
		        intent.putStringArrayListExtra("Urls",(ArrayList<String>) parent.getTag(R.id.imglayout_tag));
		        intent.putStringArrayListExtra("ThumbUrls",(ArrayList<String>) parent.getTag(R.id.imglayout_thumb_tag));
		        intent.putExtra("type", "viewNet");
		        intent.putExtra("extra_image", position);
		        mContext.startActivity(intent);
		    }
			});
		}else{
			holder.mGridView.setVisibility(View.GONE);
		}
			
		// 感言
		holder.ganyanContent.setText(ExpressionUtil.parseEmoji(mContext, person.getAwardspeech()));
		// Award speech images use the same steps, but with separate tag keys (imglayout_tag2) and
		// fields, so the two grids of a row never mix their lists.
		if(person.getAwardspeech_imgs()!=null&&person.getAwardspeech_imgs().length()>0){
			String[] awardspeech_thumbImgs = person.awardspeech_thumbImgs.split(",");
			thumbPhotoListMy = new ArrayList<>();
			for(String s : awardspeech_thumbImgs)
				thumbPhotoListMy.add(s);
			String[] mimgs = person.getAwardspeech_imgs().split(",");
			photoListMy = new ArrayList<String>();
			for(String s : mimgs)
				photoListMy.add(s);
			holder.mGanyanGridView.setTag(R.id.imglayout_tag2, photoListMy);
			holder.mGanyanGridView.setTag(R.id.imglayout_thumb_tag2, thumbPhotoListMy);
			holder.mGanyanGridView.setVisibility(View.VISIBLE);
			int screenWidth=ScreenUtils.getScreenWidth(mContext);
			int pic_width=(screenWidth-DensityUtil.dip2px(mContext, 32))/3;
	        ReviseGridViewAdapter ganyanAdapter=new ReviseGridViewAdapter(mContext, thumbPhotoListMy, pic_width);
	        holder.mGanyanGridView.setAdapter(ganyanAdapter);
			holder.mGanyanGridView.setOnTouchInvalidPositionListener(new BlankGridView.OnTouchInvalidPositionListener() {		
				@Override
				public boolean onTouchInvalidPosition(int motionEvent) {
					return false;
				}
			});
			holder.mGanyanGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        Intent intent =new Intent(mContext,ReviseViewPictureActivity.class);
		        intent.putStringArrayListExtra("Urls",(ArrayList<String>) parent.getTag(R.id.imglayout_tag2));
		        intent.putStringArrayListExtra("ThumbUrls",(ArrayList<String>) parent.getTag(R.id.imglayout_thumb_tag2));
		        intent.putExtra("type", "viewNet");
		        intent.putExtra("extra_image", position);
		        mContext.startActivity(intent);
		    }
			});
		}else{
			holder.mGanyanGridView.setVisibility(View.GONE);
		}
		// 奖项
		if (person.getPrizeItem()!=null&&person.getPrizeItem().length()>0) {
			holder.prizeLevel.setVisibility(View.VISIBLE);
			holder.prizeLevel.setText(person.getPrizeItem());
		}else {	
			holder.prizeLevel.setVisibility(View.GONE);
		}
		// 底部四种状态
		if (state == 1 || state == 2) {// 第一阶段、第二阶段
			holder.ganyanLayout.setVisibility(View.GONE);
			holder.prizeLevel.setVisibility(View.GONE);
			if (isVoteType == 0) {// 非投票类型
				// In a non-vote activity, only the user's own entry gets btn_opera2 ("邀请评论").
				// Other entries have no buttons.
				if (sp.getGuid().equals(person.getUserGuid())) {
					holder.btn_opera.setVisibility(View.GONE);
					holder.btn_opera2.setVisibility(View.VISIBLE);
					holder.btn_opera2.setText("邀请评论");
					holder.btn_opera2.setTag(Integer.valueOf(position));
					holder.btn_opera2.setOnClickListener(mListener);
				}else {
					holder.btn_opera.setVisibility(View.GONE);
					holder.btn_opera2.setVisibility(View.GONE);
				}
				
			}
			if (isVoteType == 1) {// 投票类型
				// On the user's own entry in a vote activity, btn_opera shows the vote count with
				// no background, and btn_opera2 offers "邀请投票".
				if (sp.getGuid().equals(person.getUserGuid())) {
					holder.btn_opera.setVisibility(View.VISIBLE);
					holder.btn_opera.setText("票数("+person.getVotes()+")");
					holder.btn_opera.setTextColor(mContext.getResources().getColor(R.color.Orange));
					holder.btn_opera.setBackgroundResource(0);
					holder.btn_opera.setClickable(false);
					holder.btn_opera2.setVisibility(View.VISIBLE);
					holder.btn_opera2.setText("邀请投票");
					holder.btn_opera.setTag(Integer.valueOf(position));
					holder.btn_opera.setOnClickListener(mListener);
					holder.btn_opera2.setTag(Integer.valueOf(position));
					holder.btn_opera2.setOnClickListener(mListener);
				}else{
					// On other users' entries, btn_opera becomes the orange "投票(n)" button and
					// btn_opera2 is hidden.
					holder.btn_opera.setVisibility(View.VISIBLE);
					holder.btn_opera.setText("投票("+person.getVotes()+")");
					holder.btn_opera.setBackgroundResource(R.drawable.btn_send_orange);
					holder.btn_opera.setTextColor(mContext.getResources().getColor(R.color.white));
					holder.btn_opera.setClickable(true);
					holder.btn_opera2.setVisibility(View.GONE);
					holder.btn_opera.setTag(Integer.valueOf(position));
					holder.btn_opera.setOnClickListener(mListener);
				}
			}
		}else if (state == 3) {// 第三阶段
			holder.ganyanLayout.setVisibility(View.GONE);
			holder.prizeLevel.setVisibility(View.GONE);
			holder.btn_opera.setVisibility(View.GONE);
			holder.btn_opera2.setVisibility(View.GONE);
		}else if (state == 4) {// 第四阶段
			if (isVoteType == 0) {// 非投票类型
				holder.btn_opera.setVisibility(View.GONE);
			}
			if (isVoteType == 1){// 投票类型
				holder.btn_opera.setVisibility(View.VISIBLE);
				holder.btn_opera.setText("票数("+person.getVotes()+")");
				holder.btn_opera.setTextColor(mContext.getResources().getColor(R.color.Orange));
				holder.btn_opera.setBackgroundResource(0);
				holder.btn_opera.setClickable(false);
			}
			// 底部感言
			if (person.getAwardspeech()!=null && person.getAwardspeech().length()>0) {
				holder.ganyanLayout.setVisibility(View.VISIBLE);
			}else {
				holder.ganyanLayout.setVisibility(View.GONE);
			}
			// The "发表感言" button appears only on the user's own entry with prizeLevel below 99, and
			// only while no speech exists yet. An entry at 99 or above never gets it.
			if (sp.getGuid().equals(person.getUserGuid()) && person.getPrizeLevel()<99) {
				if (person.getAwardspeech()!=null && person.getAwardspeech().length()>0) {
					holder.btn_opera2.setVisibility(View.GONE);
				}else {
					holder.btn_opera2.setVisibility(View.VISIBLE);
					holder.btn_opera2.setText("发表感言");
					holder.btn_opera2.setTag(Integer.valueOf(position));
					holder.btn_opera2.setOnClickListener(mListener);
				}
			}else{	
				holder.btn_opera2.setVisibility(View.GONE);
			}
			
			// 奖项			
			if (person.getPrizeItem()!=null&&person.getPrizeItem().length()>0) {
				holder.prizeLevel.setVisibility(View.VISIBLE);
				holder.prizeLevel.setText(person.getPrizeItem());
			}else {	
				holder.prizeLevel.setVisibility(View.GONE);
			}
									
									
		}
		// Praise taps go to the shared listener in every state except 4, where the layout is made
		// non-clickable.
		if (state!=4) {
			holder.praiseLayout.setClickable(true);
			holder.praiseLayout.setTag(Integer.valueOf(position));
			holder.praiseLayout.setOnClickListener(mListener);
		}else {
			holder.praiseLayout.setClickable(false);
		}	
		
		return view;
	}
	
	
	/**
	 * Caches the row's child views so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		CircularImage mHeadpic;
		TextView mName;
		TextView mCreateTime;
		ImageView mWisdom;
		ImageView mAttractive;
		ImageView mActive;
		TextView btn_opera;	
		TextView btn_opera2;
		TextView mContent; 
		ImageView mLikeImage;	
		TextView mLikeNum;
		ImageView mReviewImage;	
		TextView mReviewNum;
		LinearLayout ganyanLayout;
		TextView ganyanContent;
		RotateTextView prizeLevel;
		LinearLayout praiseLayout;
		BlankGridView mGridView;
		BlankGridView mGanyanGridView;
	}
	
	
	/**
	 * Replaces the whole list reference, then redraws.
	 */
	public void setDataList(List<ActiviesYoujiangJoinPerson> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Must be set before rows are bound: each bind attaches whatever listener is current at that
	 * time.
	 */
	public void setOnClickListener(View.OnClickListener listener){  
		mListener = listener; 
    }
	
    // 图片
  	private ArrayList<String> photoList = new ArrayList<String>();
  	private ArrayList<String> thumbPhotoList = new ArrayList<>();
  	// 感言 图片
  	private ArrayList<String> photoListMy = new ArrayList<String>();
	private ArrayList<String> thumbPhotoListMy = new ArrayList<>();
    
    /**
     * Changes the stage and vote type for all rows at once. The new state applies on the next
     * redraw, which this call triggers.
     */
    public void setParamData(int state,int isVoteType){
    	this.state= state;
  		this.isVoteType= isVoteType;
  		this.notifyDataSetChanged();
	}
    
    /**
     * Replaces one entry in place. position must be within the list's bounds, and the list must
     * support set.
     */
    public void setItemData(ActiviesYoujiangJoinPerson person, int position){
    	list.set(position, person);
    	this.notifyDataSetChanged();
  	}
  

}
