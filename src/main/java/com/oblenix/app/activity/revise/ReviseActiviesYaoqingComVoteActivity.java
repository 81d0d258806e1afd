/*
 * Sends an invitation asking for comments or votes on an activity, chosen by the flag intent
 * extra: 0 titles the screen for comments, and any other value titles it for votes. The field
 * starts filled with a default message. The send button posts it with the activity guid, user guid
 * and role to ActivityInfo/InviteVote, whichever flag is set. A true reply sets result code 100
 * and closes the screen, and backing out with text still in the field asks for confirmation.
 */
package com.oblenix.app.activity.revise;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.ExpressionPageChange;
import com.oblenix.app.util.revise.ExpressionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请评论和投票
 */
public class ReviseActiviesYaoqingComVoteActivity extends BaseActivity implements View.OnClickListener{
	private SharePreferenceUtil sp;
	private Button mLeft, mRight;
	private TextView mTitle;
	private LinearLayout chat_face_container;
	private LinearLayout mDotsLayout;
	private ViewPager mViewPager;
	private EditText contentET;
	private ImageView picture,camera,emoticons;
	private GridView gridView;
	
	private int flag=0;
	private String activityGuid,activityName,contentStr;
	private Map<String, Object> map=new HashMap<String, Object>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_activies_join);
		// initData runs before initView because the title depends on flag.
		initData();
		initView();		
	}
	
	@Override
	protected void initData() {
		super.initData();
		sp = getSharePreferenceUtil();
		activityGuid=getIntent().getStringExtra("activityGuid");
		activityName=getIntent().getStringExtra("activityName");
		flag=getIntent().getIntExtra("flag", 0);
	}

	
	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		if (flag == 0) {
			mTitle.setText("邀请评论");
		}else {
			mTitle.setText("邀请投票");
		}
		mRight.setText("发送");
		mRight.setVisibility(View.VISIBLE);

		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		
		contentET=(EditText) findViewById(R.id.content);
		
		contentET.setHint("快来为我加油吧！");	
		// Because the field is prefilled, leaving without sending shows the confirmation dialog
		// unless the user empties the field first.
		contentET.setText("快来为我加油吧！");	
		
		
		gridView=(GridView) findViewById(R.id.gridView);
		emoticons=(ImageView) findViewById(R.id.emoticons);
		picture=(ImageView) findViewById(R.id.picture);
		camera=(ImageView) findViewById(R.id.camera);
		// Only the emoji button is wired; the grid, picture and camera controls of the shared
		// layout are hidden.
		gridView.setVisibility(View.GONE);
		picture.setVisibility(View.GONE);
		camera.setVisibility(View.GONE);
		emoticons.setOnClickListener(this);
		
		chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
		mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
		mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		mViewPager
				.setOnPageChangeListener(new ExpressionPageChange(mDotsLayout));
		ExpressionUtil expressionUtil = new ExpressionUtil(context,
				mViewPager, mDotsLayout, contentET);
		expressionUtil.initStaticFaces();
		expressionUtil.InitViewPager();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.right:
			contentStr=contentET.getText().toString();
			// Only emptiness is checked; the text is sent untrimmed, so whitespace alone is
			// accepted.
			if(contentStr!=null&&contentStr.length()>0)
			{
				// Blocks repeat sends until the callback makes the button clickable again,
				// whatever the reply.
				mRight.setClickable(false);
				map.put("content", contentStr);
				map.put("guid", activityGuid);
				map.put("userGuid", sp.getGuid());				
				map.put("roleType", sp.getRole());				
				postInvote();
			}else{
				showToast("请说点什么哦");
			}
			break;
		case R.id.emoticons:
			// Opens the emoji panel; unlike the contact invite screen, a second tap does not hide
			// it.
			chat_face_container.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
		
	}

	
	
	public void postInvote() {	
		NetAPIManager.requestReturnStrPost(ReviseActiviesYaoqingComVoteActivity.this, "ActivityInfo/InviteVote", map, new DataCallBack() {
			@Override
			public void processData(int paramType, String paramString,Object paramObject) {
				mRight.setClickable(true);
				if(paramObject!=null)
				{
					// The reply is compared as plain text; values other than true or false produce
					// no toast and leave the screen open.
					String result=paramObject.toString();
					System.out.println("result:"+result);
					if("true".equals(result))
					{
						showToast("邀请成功");
						contentET.setText("");
						// The text is cleared first so the field is empty when finishing, and
						// result code 100 lets the caller tell that the invitation was sent.
						setResult(100);
						finish();
					}
					if("false".equals(result))
					{
						showToast("邀请失败");
					}
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		if(!TextUtils.isEmpty(contentET.getText().toString()))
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
