/*
 * Lists in-progress uploads, one row per UpdateProgress from the caller's list. Each row gets a
 * preview and media label chosen by mediaType, a title chosen by the upload kind in type, a
 * "current/total" count and a progress bar set from rate. The adapter reads the list the caller
 * owns, so the caller changes that list and then refreshes the adapter to show new progress.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.util.revise.MyImageLoader;

import java.util.ArrayList;

public class ReviseUploadDetailAdapter extends BaseAdapter {

	private Context context;
	
	private LayoutInflater inflater;
	private ArrayList<UpdateProgress> list;
	private UpdateProgress updateProgress;
	
	public ReviseUploadDetailAdapter(Context context,ArrayList<UpdateProgress> list){
		
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// Logs the size on every call; ListView calls getCount often, so this logs at high volume.
		Log.i("ReviseUploadDetailAdapter", "====list.size()="+list.size());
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
		
		ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            
            // Shares its row layout with ReviseUploadFileDetailAdapter.
            convertView = inflater.inflate(R.layout.revise_listview_item_upload_detail, parent, false);
            
            viewHolder.mTitle = (TextView) convertView.findViewById(R.id.title);
            viewHolder.mCount = (TextView) convertView.findViewById(R.id.count);
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.mProgress = (ProgressBar) convertView.findViewById(R.id.progress);
            
            convertView.setTag(viewHolder);
        }else{
        	
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Uses a local variable; the field of the same name is not assigned here.
        UpdateProgress updateProgress = list.get(position);
        String mediaType = null;
        // mediaType 0 loads the image from the local file, 1 shows the bitmap held in the item and
        // 2 shows a fixed voice icon; any other value leaves the label null, which Java string
        // concatenation renders as the text "null" in the title.
        if(updateProgress.mediaType==0){
        	
        	mediaType = " :图片";
        	MyImageLoader.loadImage(context, viewHolder.mImageView, "file://"+updateProgress.url);
        }else if(updateProgress.mediaType==1){
        	
        	mediaType = " :视频";
        	viewHolder.mImageView.setImageBitmap(updateProgress.bitmap);
        }else if(updateProgress.mediaType==2){
        	
        	mediaType = " :语音";
        	viewHolder.mImageView.setImageResource(R.drawable.yuyin_normal);
        }
        
        // Maps upload kinds 0 to 11 to Chinese titles, each followed by the media label; a type
        // outside that range sets no title, so a recycled row keeps its previous one.
        if(updateProgress.type==0){
        	
        	viewHolder.mTitle.setText("上传说说"+ mediaType);
        }else if(updateProgress.type==1){
        	
        	viewHolder.mTitle.setText("上传日志"+ mediaType);
        }else if(updateProgress.type==2){
        	
        	viewHolder.mTitle.setText("上传相册"+ mediaType);
        }else if(updateProgress.type==3){
        	
        	viewHolder.mTitle.setText("相册评论"+ mediaType);
        }else if(updateProgress.type==4){
        	
        	viewHolder.mTitle.setText("日志评论"+ mediaType);
        }else if(updateProgress.type==5){
        	
        	viewHolder.mTitle.setText("专家问答"+ mediaType);
        }else if(updateProgress.type==6){
        	
        	viewHolder.mTitle.setText("反馈评论"+ mediaType);
        }else if(updateProgress.type==7){
        	
        	viewHolder.mTitle.setText("发表反馈"+ mediaType);
        }else if(updateProgress.type==8){
        	
        	viewHolder.mTitle.setText("有奖活动"+ mediaType);
        }else if(updateProgress.type==9){
        	
        	viewHolder.mTitle.setText("育儿话题"+ mediaType);
        }else if(updateProgress.type==10){
        	
        	viewHolder.mTitle.setText("园所动态"+ mediaType);
        }else if(updateProgress.type==11){
        	
        	viewHolder.mTitle.setText("会话"+ mediaType);
        }
        // Shows the item counts as current over total, for example 3 of 10 uploaded reads "3/10".
        viewHolder.mCount.setText(updateProgress.curCount+"/"+updateProgress.totalCount);
        // rate is passed to the progress bar as is, so it must already be in the bar's range.
        viewHolder.mProgress.setProgress(updateProgress.rate);
		
		return convertView;
	}

    static class ViewHolder {
    	TextView mTitle;
    	TextView mCount;
    	ImageView mImageView;
    	ProgressBar mProgress;
    }
}
