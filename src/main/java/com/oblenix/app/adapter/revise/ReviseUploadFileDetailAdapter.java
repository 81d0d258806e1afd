/*
 * Lists file uploads to an album, one row per UpdateFileProgress. Each row gets a preview chosen
 * by mediaType, a title for type 1, a byte-based size readout or a waiting label, and a progress
 * bar set from rate. The list is owned by the caller, who updates it and refreshes the adapter as
 * the upload advances.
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
import com.oblenix.app.model.eventbus.UpdateFileProgress;
import com.oblenix.app.util.revise.MyImageLoader;

import java.util.ArrayList;

public class ReviseUploadFileDetailAdapter extends BaseAdapter {

	private Context context;
	
	private LayoutInflater inflater;
	private ArrayList<UpdateFileProgress> list;
	private UpdateFileProgress updateProgress;
	
	public ReviseUploadFileDetailAdapter(Context context,ArrayList<UpdateFileProgress> list){
		
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// Logs under the same tag as ReviseUploadDetailAdapter, so both adapters' output mixes in
		// the log.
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
            
            convertView = inflater.inflate(R.layout.revise_listview_item_upload_detail, parent, false);
            
            viewHolder.mTitle = (TextView) convertView.findViewById(R.id.title);
            viewHolder.mCount = (TextView) convertView.findViewById(R.id.count);
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.mProgress = (ProgressBar) convertView.findViewById(R.id.progress);
            
            convertView.setTag(viewHolder);
        }else{
        	
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A position past the end of the list returns the row without rebinding it, so it keeps
        // whatever it showed before.
        if(list.size()>position){
        	
        	 UpdateFileProgress updateProgress = list.get(position);
        	 String mediaType = null;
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
        	 
        	 // Only type 1 sets a title; other types keep the title a recycled row already had.
        	 if(updateProgress.type==1){
        		 
        		 viewHolder.mTitle.setText("上传照片到相册"+ mediaType);
        	 }
        	 // A totalCount of 0 means the size is not known yet, so the row shows a waiting label
        	 // instead of dividing.
        	 if(updateProgress.totalCount==0){
        		 
        		 viewHolder.mCount.setText("等待上传..");
        	 }else{
        		 // Sizes are byte counts cut down to whole kilobytes by integer division: 1536 of
        		 // 2048 bytes shows "1KB / 2KB".
        		 viewHolder.mCount.setText(updateProgress.curCount/1024+"KB / "+updateProgress.totalCount/1024+"KB");
        	 }
        	 viewHolder.mProgress.setProgress(updateProgress.rate);
        }
		return convertView;
	}

    static class ViewHolder {
    	TextView mTitle;
    	TextView mCount;
    	ImageView mImageView;
    	ProgressBar mProgress;
    }
}
