/*
 * Renders each reply to a comment as one colored line. The author's name, and the target's name
 * when the reply is to someone else, are colored LightBlue, and the rest is the content after
 * ExpressionUtil.parseEmoji. ReviseCommentAdapter creates one of these per comment row and passes
 * in the list of replies it shows.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.MySecondReview;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.TextViewColorUtil;

import java.util.List;

public class ReviseCommentSpeechReplyAdapter extends BaseAdapter {
	
	private Context context;
	private List<MySecondReview> list;
	private LayoutInflater inflater;
	private String firstReviewName = "";
	
	public ReviseCommentSpeechReplyAdapter(Context context,
			List<MySecondReview> list) {
		inflater = LayoutInflater.from(context);
		// Keeps the caller's list itself, so clearList empties that same list.
		this.list = list;
		this.context = context;
	}
	
	public ReviseCommentSpeechReplyAdapter(Context context,
			List<MySecondReview> list, String name) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		firstReviewName = name;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Empties the shared list without calling notifyDataSetChanged.
	 */
	public void  clearList() {
		list.clear();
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
		ViewHolder holder;
		if(convertView == null){
	        convertView = inflater.inflate(R.layout.item_comment_speech_reply, null);
	        holder = new ViewHolder();
	        
	        holder.reply = (TextView) convertView.findViewById(R.id.reply);
	        convertView.setTag(holder);
	     }
	     else{
	      holder = (ViewHolder)convertView.getTag();
	     }
		
		MySecondReview mySecondReview = list.get(position);
		if(mySecondReview != null){
			StringBuffer content = new StringBuffer();
			// The reply-to form is used only when a target is given and differs from the author;
			// otherwise the plain name-colon-content form is built. userName must be non-null here
			// because equals is called on it.
			if(mySecondReview.targetUserName != null
					&&!mySecondReview.userName.equals(mySecondReview.targetUserName)) {
				content.append(mySecondReview.userName).append(" 回复")
				.append(mySecondReview.targetUserName).append(":").append(mySecondReview.content);
				// Offsets into the built text: for author Ann, target Bo and content hi, the text
				// is "Ann 回复Bo:hi" and str is 3. The first color range is 0 to 3, and the second
				// is 6 to 9, covering "Bo:", because the marker with its leading space is three
				// characters long.
				int str = content.toString().indexOf(" 回复");
			    SpannableString sString = ExpressionUtil.parseEmoji(context, content.toString());
				int length = 0;
				if(mySecondReview.targetUserName != null) {
					length = mySecondReview.targetUserName.length();
				} 
				TextViewColorUtil.setColorImg(holder.reply, sString, 0, 
						str, context.getResources().getColor(R.color.LightBlue),str + 3,
						str + length + 4, context.getResources().getColor(R.color.LightBlue));
				} else {
					content.append(mySecondReview.userName + ":").append(mySecondReview.content);
					int length = 0;
					SpannableString  sString = ExpressionUtil
							.parseEmoji(context, content.toString());
					if(mySecondReview.userName != null) {
					length = mySecondReview.userName.length();
					}
					// Colors from 0 to the name length plus one, covering the name and the colon;
					// for "Ann:hi" that is 0 to 4.
					TextViewColorUtil.setColorImg(holder.reply, sString, 0, length + 1, 
							context.getResources().getColor(R.color.LightBlue));
				}
		}
		return convertView;
	}
	
	public class ViewHolder {
		
		private TextView reply;
		
	}

}
