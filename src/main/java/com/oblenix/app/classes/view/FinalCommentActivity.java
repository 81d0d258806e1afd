/*
 * Loads a student's end-of-term comment, flower count and time, and posts the edited text back for
 * roles that may edit. initView picks the read-only or editable view by role before initData
 * starts getComment. The load stores the comment's guid in FCGuid, which saveComment later sends
 * along with the text.
 */
package com.oblenix.app.classes.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.RoleType;

import java.util.HashMap;

/**
 * End-of-term comment for the student named by the "stuGuid" extra. Principals, teachers and parents only read it,
 * and every other role can edit and save it.
 */
public class FinalCommentActivity extends BaseActivity{

	@Bind(R.id.title)
	TextView title;

	@Bind(R.id.right)
	Button right;

	@Bind(R.id.left)
	Button left;

	@Bind(R.id.time)
	TextView time;

	@Bind(R.id.save)
	Button save;

	@Bind(R.id.flower)
	TextView flower;

	@Bind(R.id.review)
	EditText review;

	@Bind(R.id.viewReview)
	TextView viewReview;

	/**
	 * Student guid from the intent, used for the load and in the save body.
	 */
	String stuGuid;

	/**
	 * Stays empty until a load returns a guid; saveComment checks it before choosing the guid to
	 * send.
	 */
	private String FCGuid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.final_comment_activity);
		ButterKnife.bind(this);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		title.setText("期末点评");
		right.setVisibility(View.GONE);
		// Reading roles get viewReview with the time line and save button hidden; the others get
		// the EditText, and their time line is left for the load to set.
		if (sp.getRole() == RoleType.PARENT || sp.getRole() == RoleType.PRINCIPAL || sp.getRole() == RoleType.TEACHER) {
			review.setHint("要等到期末的时候才有点评哦");
			time.setVisibility(View.GONE);
			save.setVisibility(View.GONE);
			viewReview.setVisibility(View.VISIBLE);
			review.setVisibility(View.GONE);
		} else {
			viewReview.setVisibility(View.GONE);
			review.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void initData() {
		super.initData();
		stuGuid = getIntent().getStringExtra("stuGuid");
		getComment();
	}

	@OnClick({R.id.left, R.id.save})
	public void OnClick(View v) {
		switch (v.getId()) {
			case R.id.left:
				onBackPressed();
				break;
			case R.id.save:
				saveComment();
				break;
		}

	}

	private void getComment() {
		progressShow("正在加载数据..");
		// The spinner shown above is dismissed first in the callback, whatever paramInt is.
		NetAPIManager.requestReturnStrGet(context, DataConstant.GetFinalComment, stuGuid, new DataCallBack() {
			@Override
			public void processData(int paramInt, String paramString, Object paramObject) {
				progressDismiss();
				// viewReview is null once onDestroy has unbound, so a response arriving after the
				// screen closed stops here instead of touching views.
				if (viewReview == null)
					return;
				if (paramInt == 1){
					if (paramObject != null) {
						JSONObject jsonObject = JSON.parseObject((String) paramObject);
						if (jsonObject != null) {
							String comment = jsonObject.getString("content");
							int flowerNum = jsonObject.getInteger("flower");
							jsonObject.getString("guid");
							FCGuid = jsonObject.getString("guid");
							String timeStr = DateFormatUtil.parseDate(jsonObject.getString("time"));
							// An empty comment leaves the text blank and only sets a hint that
							// matches the role.
							if (!TextUtils.isEmpty(comment)){
								if (sp.getRole() == RoleType.PARENT || sp.getRole() == RoleType.PRINCIPAL || sp.getRole() == RoleType.TEACHER) {
									viewReview.setText(comment);
								} else {
									review.setText(comment);
									// setText leaves the cursor at the start, hence the selection
									// move below.
									Editable etc = review.getText();
									//将光标移至文字末尾
									if (etc instanceof Spannable) {
										Selection.setSelection(etc, etc.length());
									}
								}
							} else {
								if (sp.getRole() == RoleType.PARENT || sp.getRole() == RoleType.PRINCIPAL || sp.getRole() == RoleType.TEACHER) {
									viewReview.setHint("要等到期末的时候才有点评哦");
								} else {
									review.setHint("请输入点评哦...");
								}
							}
							// An empty formatted time hides the time line for every role.
							if (TextUtils.isEmpty(timeStr))
								time.setVisibility(View.GONE);
							else {
								time.setVisibility(View.VISIBLE);
								time.setText(timeStr);
							}
							flower.setText("亲爱的小朋友你本学期共得到 " + flowerNum + " 朵小红花，继续加油哦！");
						}
					}
				}
			}
		});
	}

	private void saveComment() {
		// The text is trimmed first, so whitespace-only input counts as empty.
		String content = review.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入评论内容");
		} else if (content.length() > 500) {
			showToast("评论内容限制500字以内");
		} else {
			HashMap<String,String> hashMap = new HashMap<>();
			hashMap.put("stuGuid", stuGuid);
			hashMap.put("content", content);
			// When the load gave no guid, a fixed guid string is sent in its place.
			if (TextUtils.isEmpty(FCGuid))
				hashMap.put("guid", "00000000-0000-0000-0000-000000000000");
			else
				hashMap.put("guid", FCGuid);
			NetAPIManager.requestReturnStrPost(context, DataConstant.PostFinalComment, hashMap, new DataCallBack() {
				@Override
				public void processData(int paramInt, String paramString, Object paramObject) {
					// No message appears unless paramInt is 1 and a body arrived; any other
					// response leaves the screen open and silent.
					if (paramObject != null) {
						if (paramInt == 1){
							if (paramObject != null) {
								String result = JSONObject.parseObject(((String) paramObject)).getString("result");
								JSONObject.parseObject(((String) paramObject)).getString("guid");
								// Success means the "result" field contains the text true; any
								// other value shows the failure toast and the screen stays open.
								if (result.contains("true")){
									showToast("点评成功");
									onBackPressed();
								} else
									showToast("点评失败");
							}
						}
					}
				}
			});
		}
	}


	@Override
	protected void onDestroy() {
		// Unbinding nulls the view fields, which the load callback checks to skip work after
		// teardown.
		ButterKnife.unbind(this);
		super.onDestroy();
	}
}
