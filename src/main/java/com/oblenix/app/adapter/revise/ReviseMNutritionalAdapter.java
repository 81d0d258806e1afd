/*
 * Shows one row per NutritionalDiet entry, with a weekday badge, a date, the meal text and an
 * optional thumbnail grid. getView reuses or inflates the row and colours the badge from the
 * periods text. It reformats the content through replaceContent and rebuilds the grid's adapter
 * from the entry's image strings. The photo lists are stored as tags on the grid, and the item
 * click handler reads them from there to start the picture viewer activity.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.NutritionalDiet;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.BlankGridView;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.RoleType;

import java.util.ArrayList;
import java.util.List;

public class ReviseMNutritionalAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private ViewHolder viewHolder=null;
	private List<NutritionalDiet> dietList;
	SharePreferenceUtil sp = null;
	/**
	 * Rebuilt for every row that has images, so this field holds only the last row bound; the
	 * click handler reads the grid tag instead.
	 */
	ArrayList<String> photoList;
	ArrayList<String> timeList;
	 
	public ReviseMNutritionalAdapter(Context context,List<NutritionalDiet> list,SharePreferenceUtil sp){	
		dietList=list;			
		mContext=context;
		this.sp = sp;	
		inflater=LayoutInflater.from(context);						
	}
    @Override
    public int getCount() {
			return dietList.size();
	}

    @Override
    public Object getItem(int position) {
			return dietList.get(position);
	}

    @Override
    public long getItemId(int position) {
			return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
        	convertView = inflater.inflate(R.layout.revise_list_item_of_m_nutritional, parent, false);
			viewHolder=new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder =(ViewHolder)convertView.getTag();			
		}				
		NutritionalDiet item=dietList.get(position);
		// Weekend names take priority, so a periods string containing both Saturday and Monday
		// gets the gray badge. A non-null string matching no weekday keeps whatever background the
		// recycled badge already had, and a null string gets the blue badge.
		if(item.getPeriods()!=null&&(item.getPeriods().contains("星期六")||item.getPeriods().contains("星期日"))){
			viewHolder.mWeek.setBackgroundResource(R.drawable.circle_textview_gray_of_nutrition);	
		}else if(item.getPeriods()!=null){
			if(item.getPeriods().contains("星期五")){
				viewHolder.mWeek.setBackgroundResource(R.drawable.circle_textview_friday_of_nutrition);
			}else if(item.getPeriods().contains("星期四")){
				viewHolder.mWeek.setBackgroundResource(R.drawable.circle_textview_thursday_of_nutrition);
			}else if(item.getPeriods().contains("星期三")){
				viewHolder.mWeek.setBackgroundResource(R.drawable.circle_textview_wednesday_of_nutrition);
			}else if(item.getPeriods().contains("星期二")){
				viewHolder.mWeek.setBackgroundResource(R.drawable.circle_textview_tuesday_of_nutrition);
			}else if(item.getPeriods().contains("星期一")){
				viewHolder.mWeek.setBackgroundResource(R.drawable.circle_textview_monday_of_nutrition);
			}
		}else{
			viewHolder.mWeek.setBackgroundResource(R.drawable.circle_textview_blue_of_nutrition);
		}
		
		
		viewHolder.mWeek.setText(item.getPeriods());
		viewHolder.mDate.setText(item.getTime());
        if(item.getContent()!=null&&item.getContent().length()>0){
    		viewHolder.mContent.setText(replaceContent(item.getContent()));
        }else{
        	// With empty content, the principal role sees an edit prompt and every other role sees blank text.
        	if(sp.getRole()==RoleType.PRINCIPAL)
        		viewHolder.mContent.setText("点击编辑食谱");
        	else
        		viewHolder.mContent.setText("");
        }
        if(item.imgs!=null&&(item.imgs.contains("http:")||item.imgs.contains("file:"))){
        	viewHolder.mGridView.setVisibility(View.VISIBLE);
            String[] urlThumbs= item.thumbImgs.split(",");
            String[] urls= item.imgs.split(",");                    
		    ArrayList<String> thumbPhotoList=new ArrayList<String>();
	 	    photoList=new ArrayList<String>();
		    for(int i=0;i<urls.length;i++){
		    	if(urlThumbs[i].contains("http://")||urlThumbs[i].contains("file://")){
		    		photoList.add(urls[i]);
		    		thumbPhotoList.add(urlThumbs[i]);
		    	}
		    }  
			// The tags tie the lists to this grid view, so a click on a recycled row opens the
			// lists of the entry it currently shows.
			viewHolder.mGridView.setTag(R.id.imglayout_tag, photoList);
			viewHolder.mGridView.setTag(R.id.imglayout_thumb_tag, thumbPhotoList);
			viewHolder.mGridView.setVisibility(View.VISIBLE);  
			int screenWidth=ScreenUtils.getScreenWidth(mContext);
			// Three columns share the screen width less 92 dp: on a 1080 px screen where 92 dp
			// converts to 276 px, each image is (1080 - 276) / 3 = 268 px.
			int imgWidth=(screenWidth-DensityUtil.dip2px(mContext,92))/3;
		    // Four photos use a two-column grid with a wider right margin: where 150 dp converts
		    // to 450 px on that screen, each image is (1080 - 450) / 2 = 315 px.
		    if(thumbPhotoList.size()==4){
                viewHolder.mGridView.setNumColumns(2);
			    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();
                params.rightMargin = DensityUtil.dip2px(mContext,58);
            	imgWidth=(screenWidth-DensityUtil.dip2px(mContext, 150))/2;
			}else{
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();
                params.rightMargin = DensityUtil.dip2px(mContext, 4);
                viewHolder.mGridView.setNumColumns(3);
			}		 			
	        viewHolder.mGridView.setAdapter(new ReviseGridViewAdapter(mContext,thumbPhotoList,imgWidth));
	 	    // The listener answers false for every invalid-position touch the grid reports.
	 	    viewHolder.mGridView.setOnTouchInvalidPositionListener(new BlankGridView.OnTouchInvalidPositionListener(){
				@Override
				public boolean onTouchInvalidPosition(int motionEvent) {
					return false;
				}
			});
			viewHolder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					Intent intent =new Intent(mContext,ReviseViewPictureActivity.class);
					// The clicked index is passed as extra_image, alongside the full Urls and
					// ThumbUrls lists.
					intent.putStringArrayListExtra("Urls",(ArrayList<String>)parent.getTag(R.id.imglayout_tag));
					intent.putStringArrayListExtra("ThumbUrls",(ArrayList<String>)parent.getTag(R.id.imglayout_thumb_tag));
					intent.putExtra("type", "viewNet");
					intent.putExtra("extra_image", position);
					mContext.startActivity(intent);
				}
			});		 
        }else{
     		viewHolder.mGridView.setVisibility(View.GONE);
        }            
		return convertView;
	}
	
    /**
     * Puts each meal label on its own line. Full-width colons become ASCII, each label gets a
     * leading newline and a colon, and the doubled colons this creates are collapsed. For example
     * 早餐：粥午餐：饭 becomes \n早餐::粥\n午餐::饭, then \n早餐:粥\n午餐:饭, and trim removes the leading newline.
     */
    private String replaceContent(String content){
    	String temp= content.replace("：", ":")
				.replace("早餐", "\n早餐:")
				.replace("早点", "\n早点:")
				.replace("午餐", "\n午餐:")
				.replace("中餐", "\n中餐:")
				.replace("午点", "\n午点:")
				.replace("::", ":");
    	if(temp.startsWith("\n")){
    		temp.subSequence(temp.indexOf("\n"), temp.length());
    	}
    	return temp.trim();
    }
	
	
	 /**
	  * Holds the four row views; ButterKnife fills the annotated fields through the generated
	  * binder when the holder is constructed.
	  */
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
