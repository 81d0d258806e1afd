/*
 * Runs the screen that creates or edits an album's name, description and visibility. onCreate
 * reads the FLAG and AlbumFlag extras before initView and initData, and initData depends on the
 * Title, Content and Limit values that initView reads for an update. The right button checks the
 * name, then saves by one of three paths chosen by albumType: class and school go through
 * NetAPIManager callbacks, and any other type sends a JSON POST on a background thread. Every path
 * reports to the shared handler with message 0 for success or 99 for failure, and the handler sets
 * a result and finishes according to FLAG and AlbumFlag.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.ImgFileListActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 我的相册-新建相册
 */
public class MyPictureNewAlbumRevise extends BaseActivity {

	private Button mLeft;
	private TextView mTitle;
	private Button mRight;
	private EditText AlbumName, AlbumDesc;

	/**
	 * Title and Content hold the values passed in for an update; onBackPressed compares the fields
	 * against them, and initData may shorten Title for display. Limit is the visibility code, 4, 2
	 * or 1, matching whoStr positions 0, 1 and 2.
	 */
	String Title, Content, ItemGuid, UserGuid;
	int Limit = 4;
	private String flag;
	private String albumFlag;//区分不同工程下的入口  新建相册
	private String albumGuid;// 相册的GUID
	private String albumType;
	/**
	 * Filled from the response's "message" field by whichever save path ran, before it messages
	 * the handler, which then returns it to the caller.
	 */
	private String newAlbumGuid;
	/**
	 * Set only when the incoming Title is longer than 20 characters, so albumTitle can send the
	 * untruncated name back.
	 */
	private String fullTitle;// 截断前的完整相册名称

	private String[] permissionItems;
	private String[] whoStr = new String[] { "所有人可见", "班级内可见", "仅自己可见" };
	private LinearLayout mWhoLayout;
	private TextView mWhoText;
	// 展开列表
	private LinearLayout mTotalLayout;
	private LinearLayout mAllLayout;
	private LinearLayout mClassLayout;
	private LinearLayout mSelfLayout;
	// 展开列表图片
	private ImageView mAllImage;
	private ImageView mClassImage;
	private ImageView mSelfImage;
	// 小箭头
	private ImageView mArrow;
	/**
	 * Ordered all, class, self so that an index here matches the same index in whoStr.
	 */
	private ImageView[] whoImageView;
	private SharePreferenceUtil sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypic_newalbum);
		flag = getIntent().getStringExtra("FLAG"); // 用来判断是新建/修改相册
		albumFlag= getIntent().getStringExtra("AlbumFlag"); //用来区分 工程来源
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mTitle = (TextView) findViewById(R.id.title);
		mRight = (Button) findViewById(R.id.right);
		AlbumName = (EditText) findViewById(R.id.AlbumName_txt);
		AlbumDesc = (EditText) findViewById(R.id.AlbumDesc_txt);
		mWhoText = (TextView) findViewById(R.id.whoText);
		mWhoLayout = (LinearLayout) findViewById(R.id.whoLayout);
		mTotalLayout = (LinearLayout) findViewById(R.id.totalLayout);
		mAllLayout = (LinearLayout) findViewById(R.id.allLayout);
		mClassLayout = (LinearLayout) findViewById(R.id.classLayout);
		mSelfLayout = (LinearLayout) findViewById(R.id.selfLayout);
		mAllImage = (ImageView) findViewById(R.id.allImage);
		mClassImage = (ImageView) findViewById(R.id.classImage);
		mSelfImage = (ImageView) findViewById(R.id.selfImage);
		mArrow = (ImageView) findViewById(R.id.arrow);
		whoImageView = new ImageView[] { mAllImage, mClassImage, mSelfImage };

		// The UPDATEALBUM branch is the only place ItemGuid, Title, Content and Limit come from
		// the intent; for a new album Limit keeps its default of 4.
		if (flag.equals("NEWALBUM")) {
			mTitle.setText(R.string.NewAlbum);
			mRight.setText(R.string.Create);
		}
		if (flag.equals("UPDATEALBUM")) {
			mTitle.setText(R.string.UpdateAlbum);
			mRight.setText(R.string.Save);
			ItemGuid = getIntent().getStringExtra("ItemGuid");
			Title = getIntent().getStringExtra("Title");
			Content = getIntent().getStringExtra("Content");
			// If the extra is missing, Limit becomes -99, none of initData's Limit branches match,
			// and no option gets a check mark.
			Limit = getIntent().getIntExtra("Limit", -99);
		}
		AlbumName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Caps the name at 20 characters. Pasting 25 characters with the cursor at 25 sets
				// the text to the first 20 and moves the cursor to 20, because a selection past
				// the new length would be out of range. The setText call fires this watcher again
				// with 20 characters, which passes the check, so it does not loop.
				String str = s.toString();
		        if (str != null && str.length() > 20) {
		            int selection = Selection.getSelectionEnd(s);
		            String temp = str.substring(0, 20);
		            AlbumName.setText(temp);
		            if (selection > 20) {
		            	selection = 20;
		            }
		            AlbumName.setSelection(selection);
		            showToast("相册名称字数不能超过20个！");
		        }
			}
		});
		MyOnClick myOnClick = new MyOnClick();
		mLeft.setOnClickListener(myOnClick);
		mRight.setOnClickListener(myOnClick);
		mWhoLayout.setOnClickListener(myOnClick);
		mAllLayout.setOnClickListener(myOnClick);
		mClassLayout.setOnClickListener(myOnClick);
		mSelfLayout.setOnClickListener(myOnClick);
		// Read whatever the flag is; only the class and school save paths use albumGuid.
		albumGuid = getIntent().getStringExtra("ItemGuid");
		albumType = getIntent().getStringExtra("albumType");
		// The dropdown lists only the two options not currently chosen. The default choice is
		// everyone (Limit 4), so its row starts hidden.
		mAllLayout.setVisibility(View.GONE);
		mClassLayout.setVisibility(View.VISIBLE);
		mSelfLayout.setVisibility(View.VISIBLE);
		// Class and school albums hide the visibility picker, and their save requests send no
		// limit.
		if ("class".equals(albumType) || "school".equals(albumType)){
			mWhoLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		super.initData();
		sp = getSharePreferenceUtil();
		UserGuid = sp.getGuid();
		// An empty ItemGuid is replaced by the same fixed GUID that saveSchoolAlbum sends for a
		// new album.
		if ("".equals(ItemGuid)) {
			ItemGuid = "00000000-0000-0000-0000-000000000000";
		}
		if(!TextUtils.isEmpty(Title)){
			// A title over 20 characters is shown as its first 17 characters plus "...". A
			// 25-character title therefore becomes 17 + 3 = 20 characters, which the watcher
			// accepts unchanged.
			if(Title.length()>20){
				fullTitle = Title;
				String temp = Title.substring(0, 17);
				Title = temp +"...";
			}
	        AlbumName.setText(Title);
		}
		if (Content != "") {
			AlbumDesc.setText(Content);
		}

		// Maps the incoming Limit to a dropdown position: it stores the whoStr index in
		// Constant.albumPosition, sets the label and check mark, and hides that row while showing
		// the other two. For example, Limit 2 gives index 1, "班级内可见".
		if (flag.equals("UPDATEALBUM")) {
			if (Limit == 1) {
				Constant.albumPosition = 2;
				mWhoText.setText(whoStr[2]);
				changLayoutState(whoImageView[2]);
				mSelfLayout.setVisibility(View.GONE);
				mClassLayout.setVisibility(View.VISIBLE);
				mAllLayout.setVisibility(View.VISIBLE);
			}
			if (Limit == 2) {
				Constant.albumPosition = 1;
				mWhoText.setText(whoStr[1]);
				changLayoutState(whoImageView[1]);
				mSelfLayout.setVisibility(View.VISIBLE);
				mClassLayout.setVisibility(View.GONE);
				mAllLayout.setVisibility(View.VISIBLE);
			}
			if (Limit == 4) {
				Constant.albumPosition = 0;
				mWhoText.setText(whoStr[0]);
				changLayoutState(whoImageView[0]);
				mSelfLayout.setVisibility(View.VISIBLE);
				mClassLayout.setVisibility(View.VISIBLE);
				mAllLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Hides all three check marks and then shows the given one, so only the selected option is
	 * marked.
	 */
	private void changLayoutState(ImageView mImageView) {
		mAllImage.setVisibility(View.INVISIBLE);
		mClassImage.setVisibility(View.INVISIBLE);
		mSelfImage.setVisibility(View.INVISIBLE);
		mImageView.setVisibility(View.VISIBLE);
	}

	public class MyOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 六个点击事件（左上返回，右上完成，可见范围展开/收起，三个可见范围选项）
			switch (v.getId()) {
			case R.id.left:
				onBackPressed();
				break;
			case R.id.right:
				// Only an empty name is rejected; the text is not trimmed, so a name of only
				// spaces is accepted.
				if (AlbumName.getText().toString().length() == 0) {
					showToast("相册名称不能空");
				} else {
					// The progress dialog opens before branching. The offline branch closes it
					// directly, and the other paths close it when the handler receives message 0
					// or 99.
					progressShow("数据提交中...");
					if ("class".equals(albumType) || "school".equals(albumType)){
						if (NetWorkUtil.isNetworkAvailable(context)) {
							if ("class".equals(albumType)){
								saveClassAlbum();
							}else{
								saveSchoolAlbum();
							}
						} else {
							progressDismiss();
							ToastUtil.showToast(context, "网络无连接");
						}
					}else {
						// Posting to the handler runs PackageAddPlanInfo on the main thread, so it
						// reads the EditTexts there before it starts the network thread.
						handler.post(PackageAddPlanInfo);
					}
				}
				break;
			case R.id.whoLayout:
				// Expands or collapses the option list and flips the arrow to match.
				if (View.GONE == mTotalLayout.getVisibility()) {
					mTotalLayout.setVisibility(View.VISIBLE);
					mArrow.setImageResource(R.drawable.top_arrow);
				} else {
					mTotalLayout.setVisibility(View.GONE);
					mArrow.setImageResource(R.drawable.bottom_arrow);
				}
				break;
			case R.id.allLayout:
				// Each option sets Limit, the label and the check mark, collapses the list, and
				// swaps which rows are hidden, so the chosen row leaves the list and the other two
				// appear.
				Limit = 4;
				mWhoText.setText(whoStr[0]);
				changLayoutState(mAllImage);
				mTotalLayout.setVisibility(View.GONE);
				mArrow.setImageResource(R.drawable.bottom_arrow);
				mAllLayout.setVisibility(View.GONE);
				mClassLayout.setVisibility(View.VISIBLE);
				mSelfLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.classLayout:
				Limit = 2;
				mWhoText.setText(whoStr[1]);
				changLayoutState(mClassImage);
				mTotalLayout.setVisibility(View.GONE);
				mArrow.setImageResource(R.drawable.bottom_arrow);
				mClassLayout.setVisibility(View.GONE);
				mAllLayout.setVisibility(View.VISIBLE);
				mSelfLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.selfLayout:
				Limit = 1;
				mWhoText.setText(whoStr[2]);
				changLayoutState(mSelfImage);
				mTotalLayout.setVisibility(View.GONE);
				mArrow.setImageResource(R.drawable.bottom_arrow);
				mSelfLayout.setVisibility(View.GONE);
				mClassLayout.setVisibility(View.VISIBLE);
				mAllLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 主线程，用于接收请求结果
	 */
	Handler handler = new Handler() {
		// Success results depend on the mode. An update returns result 1 with the full title and
		// the description. A new album from ClassAlbum returns result 1 with the new GUID and
		// name, and its toast warns that the album is private when Limit is 1. From MyAlbum, the
		// screen opens ImgFileListActivity and sets no result. Any other caller gets result 2,
		// which also includes the description.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {// 成功请求
				progressDismiss();
				if (flag.equals("UPDATEALBUM")) {
					showToast("保存成功");
					Constant.refreshClassAlbum = 1;
					Intent intent = new Intent();
					intent.putExtra("title", albumTitle());
					intent.putExtra("content", AlbumDesc.getText()
							.toString());
					MyPictureNewAlbumRevise.this.setResult(1,
							intent);
					finish();
				} else {
					if(albumFlag.equals("ClassAlbum")){
						//班级相册调用
						Constant.refreshMyAlbum = 1; //刷新我的相册
						if (Limit == 1) {
							showToast("创建成功，该相册为私密相册，只能在[我的相册]中上传照片");
						}else{
							showToast("创建成功，该相册会同步到[我的相册]中");
						}
						Intent intent = new Intent();
						intent.putExtra("newAlbumGuid",
								newAlbumGuid);
						intent.putExtra("albumName", AlbumName
								.getText().toString());
						MyPictureNewAlbumRevise.this.setResult(1,
								intent);
						finish();
					}else if(albumFlag.equals("MyAlbum")){
						//我的相册调用
						showToast("创建成功");
						Constant.refreshClassAlbum = 1; //刷新班级相册
						Intent i = new Intent(MyPictureNewAlbumRevise.this,ImgFileListActivity.class);
						startActivity(i);
						finish();
					}else{
						//其它任务调用
						showToast("创建成功");
						Intent intent = new Intent();
						intent.putExtra("newAlbumGuid",
								newAlbumGuid);
						intent.putExtra("albumName", AlbumName
								.getText().toString());
						intent.putExtra("content", AlbumDesc.getText().toString());
						MyPictureNewAlbumRevise.this.setResult(2,
								intent);
						finish();
					}
				}
			} else if(msg.what == 99){
				//请求网络出错
				progressDismiss();
				if (flag.equals("UPDATEALBUM")) {
					showToast("保存失败");
				} else {
					showToast("创建失败,稍后重试");
				}
			}
		}
	};

	/**
	 * Built by PackageAddPlanInfo and serialised by Httpclient. Because it is a field, each save
	 * overwrites the same five keys.
	 */
	private JSONObject NewPlanInfo = new JSONObject();

	/**
	 * 保存班级相册
	 */
	private void saveClassAlbum(){
		// Sends the album GUID, the user GUID, the class GUID, the title and the description; no
		// visibility value is included.
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("albumGuid", albumGuid);
		map.put("userGuid", sp.getGuid());
		map.put("classGuid", sp.getClassGuid());
		map.put("title", albumTitle());
		map.put("content", AlbumDesc.getText().toString());
		NetAPIManager.requestReturnStrPost(context,"MyInfo/SaveClassAlbumNew",map, new DataCallBack(){

			@Override
			public void processData(int paramInt, String paramString,
					Object result) {
				// A null result or a response whose code is not 1 sends 99. newAlbumGuid is stored
				// before the message is sent, so the handler reads the value from this response.
				if(result!=null){
					com.alibaba.fastjson.JSONObject json = JSON.parseObject((String)result);
					int code = json.getIntValue("code");
					newAlbumGuid = json.getString("message");
					if( 1 == code ){
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(99);
					}
				} else {
					handler.sendEmptyMessage(99);
				}
			}
			
		});
	}
	
	private void saveSchoolAlbum(){
		HashMap<String,String> map = new HashMap<String, String>();
		// Sends the fixed GUID when creating and albumGuid when editing; otherwise it follows the
		// same response handling as saveClassAlbum.
		if("NEWALBUM".equals(flag)){
			map.put("guid", "00000000-0000-0000-0000-000000000000");
		} else {
			map.put("guid", albumGuid);
		}
		map.put("title", albumTitle());
		map.put("content", AlbumDesc.getText().toString());
		NetAPIManager.requestReturnStrPost(context,"OwctAlbumInfo/SaveOwctAlbumInfo",map, new DataCallBack(){

			@Override
			public void processData(int paramInt, String paramString,
					Object result) {
				if(result!=null){
					com.alibaba.fastjson.JSONObject json = JSON.parseObject((String)result);
					int code = json.getIntValue("code");
					newAlbumGuid = json.getString("message");
					if( 1 == code ){
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(99);
					}
				} else {
					handler.sendEmptyMessage(99);
				}
			}
			
		});
	}
	
	Runnable PackageAddPlanInfo = new Runnable() {
		@Override
		public void run() {
			try {
				// albumTitle is used here so that an untouched, shortened title is sent in full.
				NewPlanInfo.put("guid", ItemGuid); // 相册的GUID
				NewPlanInfo.put("limit", Limit); // 相册的可见权限
				NewPlanInfo.put("content", AlbumDesc.getText().toString()); // 相册描述
				NewPlanInfo.put("prtGuid", UserGuid); // 创建者的GUID
				NewPlanInfo.put("title", albumTitle()); // 相册名称
				new Thread(Httpclient).start();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	Runnable Httpclient = new Runnable() {
		@Override
		public void run() {
			// Runs on its own thread. A null reply or a reply that fastjson cannot parse sends 99,
			// and otherwise code 1 sends 0.
			String Result = NetworkTool.postDataClient(DataConstant.HttpUrl
					+ DataConstant.SaveSpaceAlbum, NewPlanInfo.toString());
			if (Result != null) {
				com.alibaba.fastjson.JSONObject jsonObject = null;
				try {
					jsonObject = com.alibaba.fastjson.JSON.parseObject(Result);
				} catch (com.alibaba.fastjson.JSONException e) {
					handler.sendEmptyMessage(99);
					return;
				}
				int HasError = jsonObject.getIntValue("code");
				newAlbumGuid = jsonObject.getString("message");
				handler.sendEmptyMessage(HasError == 1 ? 0 : 99); // code为1表示成功，否则提示失败
			} else {
				// 连接错误提示
				handler.sendEmptyMessage(99);
			}
		}
	};

	@Override
	public void onBackPressed() {
		// The screen closes at once only when both trimmed fields equal the values passed in;
		// otherwise the back dialog is shown. If Title or Content is null, equals returns false
		// and the dialog appears.
		if(AlbumName.getText().toString().trim().equals(Title)
				&&AlbumDesc.getText().toString().trim().equals(Content)){
			finish();
		}else{
			ToastUtil.showBackDialog(context, this);
		}
	}

	/**
	 * 名称未修改时返回截断前的完整名称。
	 */
	private String albumTitle() {
		// Suppose the incoming title is 25 characters. The field then shows 17 characters plus
		// "...", which equals Title, so the method returns fullTitle. If the user edits the name,
		// or no shortening happened, it returns the field's text.
		String name = AlbumName.getText().toString();
		return fullTitle != null && name.equals(Title) ? fullTitle : name;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
