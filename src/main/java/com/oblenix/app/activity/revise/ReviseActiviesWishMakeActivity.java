/*
 * Lets the user write a wish of up to 200 characters and submit it. A text watcher keeps a counter
 * under the field showing how many characters remain or how many are over, measured on the trimmed
 * text. Tapping the right button normalises the text, checks it, and posts the content and user
 * GUID to Wish/AddWishV2. A "true" result adds the returned guid to the same map, posts that map
 * on the EventBus and closes the screen. Backing out with text in the field asks for confirmation
 * first.
 */
package com.oblenix.app.activity.revise;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.TextViewColorUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 许愿   
 *
 */
public class ReviseActiviesWishMakeActivity extends BaseActivity implements View.OnClickListener {
	private Button mLeft,mRight;
	private TextView mTitle;
	private EditText mContent;  
	private SharePreferenceUtil sp;
	private String content;
	private TextView mWordLimit;
	/**
	 * Request body for the wish: created in initData, filled on each submit, and on success it
	 * also carries the returned guid when it is posted as the event.
	 */
	private Map<String,Object> wishMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_activies_makewish);
		initView();
		initData();
	}
	
	public void initView() {
		mLeft=(Button) findViewById(R.id. left);
		mTitle=(TextView) findViewById(R.id. title);
		mRight=(Button) findViewById(R.id. right);
		mContent=(EditText) findViewById(R.id.content);
		
		
		mWordLimit=(TextView) findViewById(R.id.wordLimit);
		
		
		mTitle.setText("我的愿望");
		mRight.setText("许愿");
		// Colours the counter's initial layout text with the same range used after typing, from
		// five characters in to two before the end.
		TextViewColorUtil.setColor(mWordLimit, 5, mWordLimit.length()-2, context.getResources().getColor(R.color.red));
		
		
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		
		mContent.addTextChangedListener(new TextWatcher() {
			// 输入的内容变化的监听
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			
			// 输入前的监听
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}	
			
			

			// 输入后的监听
			@Override
			public void afterTextChanged(Editable s) {
				// The start offsets 5 and 3 equal the lengths of the two prefixes, and length-2
				// stops before the two-character suffix, so only the number is coloured. For
				// example, 205 trimmed characters give 已超出5个字 and colour the 5.
				if(s.toString().trim().length()<=200)
				{
					mWordLimit.setText("还可以输入"
							+ (200 - s.toString().trim().length()) + "个字");
					TextViewColorUtil.setColor(mWordLimit, 5, mWordLimit.length()-2, context.getResources().getColor(R.color.red));
				}
				else
				{		
					mWordLimit.setText("已超出"
							+(s.toString().trim().length()-200) + "个字");
					TextViewColorUtil.setColor(mWordLimit, 3, mWordLimit.length()-2, context.getResources().getColor(R.color.red));
				}
			}
		});		
		
	}

	@Override
	public void initData() {
		sp = getSharePreferenceUtil();
		wishMap = new HashMap<String, Object>();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.right:
			// Runs of line breaks collapse to one, so "a\n\n\nb" counts as 3 characters against
			// the 200 limit. This count is trimmed, like the counter's.
			content=mContent.getText().toString().replaceAll("\n{1,}", "\n").trim();
			if(content.length()<=200)
			{
				if(content!=null&&content.length()>0)
				{
					// Clearing the field before the request lets the back press skip the
					// leave-confirmation dialog; the reply puts the text back unless the wish was made.
					mContent.setText("");
					wishMap.put("content", content);
					wishMap.put("userGuid", sp.getGuid());
					makeWish();
				}else {
					showToast("请先写下愿望哦！");
				}
			}else {
				showToast("内容限制200字以内");
			}
			
			break;

			default:
				break;
		}
		
	}

	public void makeWish() { 
		// Disabled while the request is pending so a second tap cannot send a duplicate wish; the
		// callback enables it again whatever the outcome.
		mRight.setEnabled(false);
		NetAPIManager.requestReturnStrPost(context, "Wish/AddWishV2", wishMap, new DataCallBack() {
			@Override
			public void processData(int paramType, String paramString,Object paramObject) {
				mRight.setEnabled(true);
				mContent.setText(content);
				// With no response object the text is restored and the button re-enabled, but no
				// toast is shown.
				if(paramObject!=null)
				{
					if(mLeft!=null)
					{
						// The response is parsed as a JSON object whose result field must be the
						// text "true"; any other value, including a missing field, counts as
						// failure.
						String result= JSON.parseObject((String)paramObject).getString("result");
						String guid= JSON.parseObject((String)paramObject).getString("guid");
						if("true".equals(result))
						{
							showToast("许愿成功喽，祝愿望成真哦！");
							mContent.setText("");
							content="";
							wishMap.put("guid", guid);
							// Subscribers receive this same map instance, holding content,
							// userGuid and guid.
							EventBus.getDefault().post(wishMap);
							finish();
						}else {
							showToast("许愿失败啦，再试试吧！");
						}
					}
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Only a non-empty field brings up the dialog; its confirm button finishes the activity.
		if(!TextUtils.isEmpty(mContent.getText().toString()))
		{
			
			ToastUtil.showDialogRevise(context, "已填写的内容将丢失,确定离开吗？", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {			
					dialog.dismiss();
					finish();
				}
			});
		}else {
			finish();
		}
	}

}
