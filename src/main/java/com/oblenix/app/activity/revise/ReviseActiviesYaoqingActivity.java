/*
 * Lets the user pick contacts and invite them to sign up for the activity named by the
 * activityGuid intent extra. Once the views are built, a worker thread fetches the current user's
 * contacts and parses them into maps appended to contactList. It then messages the main-thread
 * handler, which attaches the adapter once. Row clicks flip a checkbox and a selection map held
 * statically by the adapter class, and guids is kept in step as a comma-terminated GUID list.
 * Sending posts the message, user, activity and target list to ActivityInfo/InviteSign, then
 * clears the text and all selections on success.
 */
package com.oblenix.app.activity.revise;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseActiviesYaoqingAdapter;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AndroidBug5497Workaround;
import com.oblenix.app.util.revise.ExpressionPageChange;
import com.oblenix.app.util.revise.ExpressionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请参签
 */
public class ReviseActiviesYaoqingActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private SharePreferenceUtil sp = null;
	private Button mLeft, mRight;
	private TextView mTitle;

	private ListView listView;
	private LinearLayout commentLayout;
	private ImageButton btn_biaoqing, btn_img;
	private Button btn_send;
	private EditText contentET;
	private LinearLayout chat_face_container;
	private LinearLayout mDotsLayout;
	private ViewPager mViewPager;
	
	
	public static final int GET_CONTACT_OK = 100;
	private static final int GET_CONTACT_ERR = 102;
	private static final int GET_CONTACT_EMPTY = 103;
	private String activityGuid;
	/**
	 * Selected user GUIDs, each followed by a comma, e.g. "a,b,"; empty means nobody is selected.
	 */
	private String guids="";
	private ReviseActiviesYaoqingAdapter adapter;
	private List<Map<String, Object>> contactList;
	/**
	 * Reused request body; each send overwrites its four entries.
	 */
	private Map<String, Object> yaoqingMap=new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_activies_yaoqing);
		AndroidBug5497Workaround.assistActivity(this);
		// initView must run first, because the contact thread started in initData ends in a
		// handler message that uses listView.
		initView();
		initData();
	}
	
	@Override
	protected void initData() {
		super.initData();
		sp = getSharePreferenceUtil();
		activityGuid=getIntent().getStringExtra("activityGuid");
		contactList=new ArrayList<Map<String,Object>>();
		new Thread(getContactRunnable).start();
	}

	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);

		mTitle.setText("联系人");
		mRight.setVisibility(View.GONE);
		mLeft.setOnClickListener(this);
		
		//listview
		listView = (ListView) findViewById(R.id.mListView);
		listView.setOnItemClickListener(this);
		

		commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
		btn_biaoqing = (ImageButton) findViewById(R.id.btn_biaoqing);
		btn_img = (ImageButton) findViewById(R.id.btn_img);
		btn_img.setVisibility(View.GONE);
		btn_send = (Button) findViewById(R.id.btn_send);
		contentET = (EditText) findViewById(R.id.contentET);

		contentET.setHint("快来参加吧！");
		btn_biaoqing.setOnClickListener(this);
		btn_send.setText("发送");
		btn_send.setVisibility(View.VISIBLE);
		btn_send.setOnClickListener(this);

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
		case R.id.btn_send:
			String content=contentET.getText().toString();
			// An empty field falls back to the same text that is shown as its hint.
			if(content==null||content.length()==0)
			{
				content="快来参加吧！";
			}
			if(guids.length()>0)
			{
				// drop the trailing comma without touching the selection list
				String targetUsers=guids.substring(0, guids.length()-1);
				yaoqingMap.put("content", content);
				yaoqingMap.put("userGuid", sp.getGuid());
				yaoqingMap.put("guid", activityGuid);
				yaoqingMap.put("targetUserList", targetUsers);
				goYaoqing();				
			}else{
				showToast("请选择要邀请的人");
			}
			break;
		case R.id.btn_biaoqing:			
			if(chat_face_container.getVisibility()==View.VISIBLE)
			{
				chat_face_container.setVisibility(View.GONE);
			}else {
				chat_face_container.setVisibility(View.VISIBLE);
			}
			break;
			default:
				break;
		}
		
	}
	
	
	
	/**
	 * Created on the main thread along with the field initialisers, so messages from the contact
	 * thread are handled there, where views may be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CONTACT_OK:
				// The adapter is built only on the first success, around the same contactList the
				// worker filled. Error and empty results leave the list without an adapter.
				if (adapter == null) {
					adapter = new ReviseActiviesYaoqingAdapter(context, contactList);
					listView.setAdapter(adapter);
				}
				break;
			case GET_CONTACT_ERR:
				break;
			case GET_CONTACT_EMPTY:	
				break;

			default:
				break;
			}
		}
	};

	Runnable getContactRunnable = new Runnable() {
		public void run() {
			// Runs off the main thread because getContent returns the response body directly. A
			// null body or one containing NetWorkErr is reported as an error.
			String url = DataConstant.HttpUrl
					+ "ActivityInfo/GetInviteSignPerson/"
					+ sp.getGuid();
			String json = NetworkTool.getContent(url);
			if (json==null||json.contains("NetWorkErr")) {
				handler.sendEmptyMessage(GET_CONTACT_ERR);
			}else {
				parseData(json);
			}
		}
	} ;
	
	
	public void parseData(String json) {
		try {
			// Expects a JSON array of objects with userName, headurl and userGuid. A missing key
			// throws and reports an error, but rows added before it stay in contactList. An empty
			// array reports the empty case.
			JSONArray result=new JSONArray(json);
			if (result != null
					&& result.length() > 0) {
				Map<String, Object> map;
				for (int i = 0; i < result.length(); i++) {
					map=new HashMap<String, Object>();
					JSONObject job = result.getJSONObject(i);
					map.put("userName", job.getString("userName"));
					map.put("headurl", job.getString("headurl"));
					map.put("userGuid", job.getString("userGuid"));
					contactList.add(map);
				}
				handler.sendEmptyMessage(GET_CONTACT_OK);
			} else {
				handler.sendEmptyMessage(GET_CONTACT_EMPTY);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(GET_CONTACT_ERR);
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// The checkbox is toggled on the row view, while the selection state lives in the
		// adapter's static map keyed by position. A selected row becomes unselected and its
		// "guid," entry is removed, so "a,b," becomes "a,". Otherwise the row is marked and its
		// GUID is appended once.
		CheckBox ckBox=(CheckBox) view.findViewById(R.id.ckbox);
		ckBox.toggle();
		String guid=adapter.getItem(position).get("userGuid").toString();
		
		
		if (ReviseActiviesYaoqingAdapter.getIsSelected().get(position)) {
			ReviseActiviesYaoqingAdapter.getIsSelected().put(position, false);							
			if(guids.contains(guid))
			{
				guids=guids.replace(guid+",", "");
			}
		} else {
			ReviseActiviesYaoqingAdapter.getIsSelected().put(position, true);
			if(!guids.contains(guid))
			{
				guids+=guid+",";
			}
		}
	}
	
	public void goYaoqing() {
		NetAPIManager.requestReturnStrPost(ReviseActiviesYaoqingActivity.this, "ActivityInfo/InviteSign", yaoqingMap, new DataCallBack() {
			@Override
			public void processData(int paramType, String paramString,Object paramObject) {
				if(paramObject!=null)
				{
					String result=paramObject.toString();
					System.out.println("result:"+result);
					// The body is compared as plain text, and anything other than true or false
					// shows nothing. On success the activity stays open with the text and
					// selections cleared.
					if("true".equals(result))
					{
						showToast("邀请成功");
						contentET.setText("");
						reset();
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
		// Only typed text brings up the dialog; selected contacts alone do not.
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
	
	public void reset() {
		// Walks every contact index, clears each set flag and calls adapter.reset(1) once per
		// cleared row. guids is emptied as soon as any selected row is found.
		for (int i = 0; i < contactList.size(); i++) {
			if (ReviseActiviesYaoqingAdapter.getIsSelected().get(i)) {
				ReviseActiviesYaoqingAdapter.getIsSelected().put(i, false);
				adapter.reset(1);
				guids="";
			}
		}
	}


}
