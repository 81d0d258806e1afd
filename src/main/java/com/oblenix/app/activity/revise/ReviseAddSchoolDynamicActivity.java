package com.oblenix.app.activity.revise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.SchoolDynamic;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.PhotoUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 写公告 (principal and head teacher, from the notice list): a title, text and up to 6 pictures
 * saved with ArticleInfo/SaveArticleV2. With pictures the post goes to UploadFileServieRevise
 * (type "schoolDynamic"), which uploads them into the content first. The new notice is posted on
 * the EventBus as a SchoolDynamic, which the notice list shows at once; the list drops its local
 * copy on the type-17 UpdateProgress that ends the publishing.
 */
public class ReviseAddSchoolDynamicActivity extends BaseActivity implements View.OnClickListener {

	private static final int MAX_PHOTOS = 6;
	/** Notice menu id, as in the SchoolDynamic sample. */
	private static final int MENU_ID = 1001101;
	private static final int TYPE_SCHOOL_DYNAMIC = 17;

	private Button mRight;
	private EditText mTitleET, mContentET;
	private TextView mPictureNum;
	private PhotoUtil photoUtil;
	private final ArrayList<String> photoList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screensa_add_school_dynamic);
		photoUtil = new PhotoUtil(this);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		mRight = (Button) findViewById(R.id.right);
		mTitleET = (EditText) findViewById(R.id.titleET);
		mContentET = (EditText) findViewById(R.id.contentET);
		mPictureNum = (TextView) findViewById(R.id.pictureNum);
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.picture).setOnClickListener(this);
		mRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.picture:
			photoUtil.pickMultiPhotos(photoList, MAX_PHOTOS);
			break;
		case R.id.right:
			publish();
			break;
		default:
			break;
		}
	}

	private void publish() {
		String title = mTitleET.getText().toString().trim();
		String content = mContentET.getText().toString().trim();
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
			showToast("标题或内容不能为空");
			return;
		}
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			showToast("网络无连接");
			return;
		}
		final SchoolDynamic dynamic = new SchoolDynamic();
		dynamic.guid = DataConstant.DefaultGuid;
		dynamic.userGuid = sp.getGuid();
		dynamic.userName = sp.getName();
		dynamic.title = title;
		dynamic.content = "<p>" + content + "</p>";
		dynamic.menuId = MENU_ID;
		final UUID uid = UUID.randomUUID();
		dynamic.uid = uid.toString();
		mRight.setEnabled(false);

		if (photoList.isEmpty()) {
			progressShow("正在发表..");
			NetAPIManager.requestReturnStrPostNoCache(context, DataConstant.SaveArticle, dynamic, new DataCallBack() {
				@Override
				public void processData(int code, String tag, Object obj) {
					progressDismiss();
					if (code == 1 && obj != null && obj.toString().contains("true")) {
						showToast("发表成功");
						announce(dynamic);
						UpdateProgress done = new UpdateProgress(100, 0, 0, -1, "", TYPE_SCHOOL_DYNAMIC, 0);
						done.uid = uid;
						EventBus.getDefault().post(done);
						finish();
					} else {
						mRight.setEnabled(true);
						showToast("发表失败,待会儿再试试吧");
					}
				}
			});
		} else {
			// The queue entry must exist before the service starts: the service only handles
			// uids still in Constant.uploadList.
			UpdateProgress progress = new UpdateProgress(0, 0, photoList.size(), 0, photoList.get(0), TYPE_SCHOOL_DYNAMIC, 0);
			progress.uid = uid;
			Constant.uploadList.add(progress);
			Intent intent = new Intent(context, UploadFileServieRevise.class);
			intent.putExtra("type", "schoolDynamic");
			intent.putExtra("uid", uid);
			intent.putExtra("mySchoolDynamic", dynamic);
			intent.putExtra("photoList", photoList);
			startService(intent);
			dynamic.imgs = "file://" + photoList.get(0);
			announce(dynamic);
			finish();
		}
	}

	/** The list shows the plain text, not the markup sent to the server. */
	private void announce(SchoolDynamic dynamic) {
		dynamic.content = mContentET.getText().toString().trim();
		EventBus.getDefault().post(dynamic);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO && resultCode == Activity.RESULT_OK) {
			photoList.clear();
			photoList.addAll(photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data));
			mPictureNum.setText(photoList.isEmpty() ? "" : "已选" + photoList.size() + "张");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
