/*
 * Lists the cards of one student, or of the signed-in user when no student is passed in, and lets
 * the user rename them, switch them on or off, change their picture and add new ones. Each network
 * call runs on a new thread and reports back through myHandler, which updates cardInfoList and
 * rebuilds the card rows on the main thread. A shared click listener copies the tapped card's
 * index, guid, name, picture URL and state into fields, and the worker runnables then read those
 * fields. The listener must therefore run before any state or save runnable starts. Adding a card
 * runs a dialog, then a server check, then a bind request, then a reload of the list.
 */
package com.oblenix.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.StudentCardInfoAdapter;
import com.oblenix.app.model.CardInfo;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DialogEditUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.UploadImageUtil;
import com.oblenix.app.util.revise.RoleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the top-bar buttons itself, while the controls on each card row use myListener instead.
 */
public class StudentCardInfoActivity extends BaseActivity implements View.OnClickListener{
	private Button btn_back,btn_addCard;
	private TextView stuCardInfoTitle;
    private LinearLayout cardLayout;
	/**
	 * Stored into Constant.ACTIVITYNAME each time the activity pauses.
	 */
	private Class ACTIVITY_TAG = this.getClass();
	private StudentCardInfoAdapter stuCardInfoAdapter;
	private List<CardInfo> cardInfoList;
	private ListView myCardListView;
	private SharePreferenceUtil sp;
	private String studentGuid,studentName;
	/**
	 * position and akState are written by myListener and read by the worker runnables and
	 * onActivityResult; flag is 1 when showing another student's cards and 0 for the user's own.
	 */
	private int position,flag = 0,akState,curAkState;
	private View.OnClickListener myListener;
	/**
	 * Snapshot of the last tapped card, taken from cardInfoList, which saveCardInfoRunnable sends
	 * to the server.
	 */
	private String guid,fname,imgUrl;
	/**
	 * Holds each row's image view in row order, so an index from a tag reaches that row's picture.
	 */
	private List<ImageView> listHeader = new ArrayList<ImageView>();
	/**
	 * cardNum is the number typed in the add-card dialog; checkCardMsg is the server's "msg" from
	 * the card check, shown on failure and also put into the bind URL.
	 */
	private String cardNum,checkCardMsg;
	/**
	 * Guid of the card whose picture was last picked; save uploads a new picture only when this
	 * matches the card being saved.
	 */
	private String headGuid;

	/**
	 * Message codes sent from the worker threads to myHandler.
	 */
	private static final int GETSTUCARDINFO_OK = 101;
	private static final int GETSTUCARDINFO_ERR = 102;
	private static final int GETSTUCARDINFO_EMPTY= 103;
	private static final int NETWORK_ERR = 104;
	private static final int UPDATESTATE_OK = 105;
	private static final int UPDATESTATE_ERR = 106;
	private static final int SAVESTUCARDIFNO_OK = 107;
	private static final int SAVESTUCARDIFNO_ERR =108;
	private static final int ADDCARD_CHECKCARD_ERR = 109;
	private static final int ADDCARD_BINDCARD_OK = 110;
	private static final int ADDCARD_BINDCARD_ERR = 111;
	private static final int UPLOAD_HEAD_ERR = 112;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingcenter_personalinfo_student_cardinfo);
		initView();
		initData();
	}

	@Override
	public void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_addCard = (Button) findViewById(R.id.addCard);
		stuCardInfoTitle = (TextView) findViewById(R.id.stuCardInfoTitle);
		cardLayout = (LinearLayout) findViewById(R.id.cardLayout);
		myCardListView = (ListView) findViewById(R.id.myCardListView);
		btn_back.setOnClickListener(this);
		btn_addCard.setOnClickListener(this);
		
		myListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// refreshData stores the row index on the image under the R.id.id_common key and
				// on the other controls as the plain tag.
				if(!(v instanceof ImageView)){
					position = (Integer) v.getTag();
				}else{
					position = (Integer) v.getTag(R.id.id_common);
				}
				System.out.println("点击的是第几张卡==="+position);
				fname = cardInfoList.get(position).getFname();
				guid = cardInfoList.get(position).getCardGuid();
				imgUrl = cardInfoList.get(position).getHeadImgUrl();
				akState = cardInfoList.get(position).getAkState();
				switch (v.getId()) {
				case R.id.cardImg:
					Intent intent = new Intent(context, SelectPicNewActivity.class);
					intent.putExtra("headFlag", "stuParentHead");
					// Request code 1 is never checked; onActivityResult looks only at
					// Constant.stuParentHeadPath.
					startActivityForResult(intent, 1);
					break;
				case R.id.akStateOn:
					// A request goes out only when the stored state differs, so tapping a button
					// that is already checked sends nothing.
					if (cardInfoList.get(position).getAkState() == 0) {
						akState = 1;
					    new Thread(updateStateRunnable).start();
					}
					break;
				case R.id.akStateOff:
					if (cardInfoList.get(position).getAkState() == 1) {
						curAkState = 0;
						if (NetWorkUtil.isNetworkAvailable(context)) {
							// Switching a card off needs confirmation; choosing cancel calls
							// refreshData, which redraws the radio buttons from the unchanged
							// stored state.
							ToastUtil.showDialogRevise(context, "请确认卡是否遗失，停用后，卡将不能再刷！", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									akState = 0;
									new Thread(updateStateRunnable).start();
									dialog.dismiss();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									refreshData();
								}
							});
						} else {
							showToast("网络无连接");
						}
					}
					break;
				case R.id.saveCardInfo:
					if (NetWorkUtil.isNetworkAvailable(context)) {
						// Sends the snapshot taken above, including any name typed into the row,
						// which the TextWatcher has already written into cardInfoList.
						new Thread(saveCardInfoRunnable).start();
					} else {
						showToast("网络无连接");
					}
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.addCard:
			// Only principals and main teachers get the add-card dialog; other roles' taps do nothing.
			if(sp.getRole() == RoleType.PRINCIPAL || sp.getRole() == RoleType.MAIN_TEACHER){
				editDietDialog();
			}
			break;
		default:
			break;
		}			
	}

	@Override
	public void initData() {
		// Must be set here, because onClick reads the role from sp as soon as the add button is
		// tapped.
		sp = getSharePreferenceUtil();
		// A studentGuid extra means a staff member is viewing a student, so the add button is
		// shown; without it, the user's own guid from preferences is used.
		if (getIntent().getStringExtra("studentGuid") != null) {
			studentGuid = getIntent().getStringExtra("studentGuid");
			studentName = getIntent().getStringExtra("studentName");
			flag = 1;
			btn_addCard.setVisibility(View.VISIBLE);
			stuCardInfoTitle.setText(studentName+"的卡片");
		} else {
			studentGuid = sp.getGuid();
			flag = 0;
			btn_addCard.setVisibility(View.GONE);
			stuCardInfoTitle.setText("我的卡片");
		}
		new Thread(getStuCardInfoRunnable).start();
	}		

	/**
	 * Created while the activity is built on the main thread, so its messages run there and may
	 * touch views.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETSTUCARDINFO_OK:
				// Replaces the whole list, so name edits that were never saved are dropped on
				// reload.
				cardInfoList = (List<CardInfo>) msg.obj;
				refreshData();
				break;
			case GETSTUCARDINFO_ERR:
				showToast("卡片信息加载失败");
				break;
			case GETSTUCARDINFO_EMPTY:
				showToast("暂无卡片信息");
				break;
			case NETWORK_ERR:
				showToast("网络异常数据加载失败");
				break;
			case UPDATESTATE_OK:
				// arg1 and arg2 carry the index and state that the request used, not the current
				// field values.
				cardInfoList.get(msg.arg1).setAkState(msg.arg2);
				showToast("更改成功");
				refreshData();
				break;
			case UPDATESTATE_ERR:
				showToast("更改失败");
				refreshData();
				break;
			case SAVESTUCARDIFNO_OK:
				showToast("保存成功");
				refreshData();
				break;
			case SAVESTUCARDIFNO_ERR:
				showToast("保存失败");
				break;
			case ADDCARD_CHECKCARD_ERR:
				showToast(checkCardMsg);
				break;
			case ADDCARD_BINDCARD_OK:
				showToast("新增卡成功");
				// Reloads from the server so the new card appears with its server-side fields.
				new Thread(getStuCardInfoRunnable).start();
				break;
			case ADDCARD_BINDCARD_ERR:
				showToast("新增卡失败，请稍后重试");
				break;
			case UPLOAD_HEAD_ERR:
				showToast("头像上传失败,请稍后重试");
				break;
			default:
				break;
			}
			
		}
	};
	
	Runnable getStuCardInfoRunnable = new Runnable() {
		public void run() {
			String urlStr = DataConstant.HttpUrl + DataConstant.GetCardInfoList + studentGuid;
			String resultStr = NetworkTool.getJsonData(urlStr);	
			System.out.println("卡信息======resultStr==="+resultStr);
			// NetworkTool reports a failure by returning text that contains "NetWorkErr".
			if (!resultStr.contains("NetWorkErr")) {
				parseJsonData(resultStr);
			} else {
				myHandler.sendEmptyMessage(NETWORK_ERR);
			}
		}
	};
	
	/**
	 * Any missing key or wrong type throws JSONException and sends GETSTUCARDINFO_ERR, so nothing
	 * from a partly parsed array is shown.
	 */
	public void parseJsonData(String jsonData) {
		JSONArray array;
		try {
			array = new JSONArray(jsonData); 
			if (array.length() > 0) {
				List<CardInfo> newList = new ArrayList<CardInfo>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject job = new JSONObject(array.get(i).toString());
					CardInfo cardInfo = new CardInfo();
					cardInfo.setNumber(job.getString("No"));
					cardInfo.setCardNo(job.getString("CardNo"));
					cardInfo.setFname(job.getString("fname"));
					cardInfo.setPrtGuid(job.getString("prtGuid"));
					cardInfo.setAkState(job.getInt("akState"));
					cardInfo.setCardGuid(job.getString("guid"));
					cardInfo.setHeadImgUrl(job.getString("url"));
					
					newList.add(cardInfo);
				}
				// The finished list goes to the handler; this thread never assigns cardInfoList
				// itself.
				myHandler.obtainMessage(GETSTUCARDINFO_OK, newList).sendToTarget();
			} else {
				myHandler.sendEmptyMessage(GETSTUCARDINFO_EMPTY);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(GETSTUCARDINFO_ERR);
		}
	}
	
	Runnable updateStateRunnable = new Runnable() {
		public void run() {
			// Copied into locals so the success message can write the state back to the row this
			// request used.
			final int pos = position;
			final int state = akState;
			if(TextUtils.isEmpty(guid)){
				myHandler.sendEmptyMessage(UPDATESTATE_ERR);
			} else {
				String url = DataConstant.HttpUrl + DataConstant.saveCardState + guid + "/" + state;
				// Success means the response contains "OK"; any other reply gives UPDATESTATE_ERR
				// and a redraw from the unchanged list.
				if (NetworkTool.getContent(url).contains("OK")) {
					myHandler.obtainMessage(UPDATESTATE_OK, pos, state).sendToTarget();
				} else {
					myHandler.sendEmptyMessage(UPDATESTATE_ERR);
				}
			}
		}
	};
	
	Runnable saveCardInfoRunnable = new Runnable() {

		@Override
		public void run() {
			String url = DataConstant.HttpUrl + DataConstant.saveStuCardInfo;
			// Building the body may first upload a picture on this same thread.
			if (NetworkTool.postDataClient(url, parseJsonData()).contains("OK")) {
				myHandler.sendEmptyMessage(SAVESTUCARDIFNO_OK);
			} else {
				myHandler.sendEmptyMessage(SAVESTUCARDIFNO_ERR);
			}
		}

	};
	
	/**
	 * Builds the save body from the snapshot fields; a JSONException only leaves out the keys not
	 * yet put.
	 */
	public String parseJsonData(){
		JSONObject job = new JSONObject();
		try {
			job.put("fname", fname);
			job.put("guid", guid);
			job.put("akState", akState);
			// Uploads only if a picked picture is waiting and it was picked for this card; for
			// example, picking for card A and then saving card B keeps B's existing url.
			if (Constant.stuParentHeadPath != null && TextUtils.equals(guid, headGuid)) {
				// A waiting path equal to the current URL is treated as unchanged, so no upload is
				// made.
				if (!Constant.stuParentHeadPath.equals(imgUrl)) {
					File imageFile = new File(Constant.stuParentHeadPath);
					String url = "http://files.example/ashx/FileAPPHeadHandler.ashx?filetype=teaHead";
					String result = UploadImageUtil.uploadFile(imageFile, url,myHandler,0);
					System.out.println("头像result==="+result);
					// On a failed upload the handler shows an error, but the body is still
					// returned without a url key and the save goes on.
					if (result == null || "".equals(result) || "ERR".equals(result)) {
						myHandler.sendEmptyMessage(UPLOAD_HEAD_ERR);
					} else {
						JSONObject jo = new JSONObject(result);
						int error = jo.getInt("error");
						if(error == 0){
							JSONObject imgJson = new JSONObject(result);
							job.put("url", imgJson.getString("url"));
							// Clears the waiting path so a later save does not upload the same
							// file again.
							Constant.stuParentHeadPath = null;
						}else{
							myHandler.sendEmptyMessage(UPLOAD_HEAD_ERR);
						}
					}
				}else{
					if (imgUrl.length() > 0) {
						System.out.println("StudentCardInfoAdapter=========="+ imgUrl);
						// Removes the file host prefix so the server receives only the path part
						// of the picture URL.
						job.put("url", imgUrl.replace("http://files.example", ""));
					} else {
						job.put("url", imgUrl);
					}
				}
			}else{
				if (imgUrl.length() > 0) {
					job.put("url", imgUrl.replace("http://files.example", ""));
				} else {
					job.put("url", imgUrl);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Same text as job.toString().
		return String.valueOf(job);
	}

	/**
	 * Rebuilds every row from cardInfoList, which must be non-null; called after each change so
	 * the controls match the stored data.
	 */
	private void refreshData() {
		// Cleared together with the layout so that listHeader indices start again at 0 and match
		// the new rows.
		listHeader.clear();
		cardLayout.removeAllViews();
		for (int i = 0; i < cardInfoList.size(); i++) {
			View view = getLayoutInflater().inflate(R.layout.settingcenter_personalinfo_student_cardinfo_item, null);
			final TextView cardId = (TextView) view.findViewById(R.id.cardId);
			final TextView number = (TextView) view.findViewById(R.id.No);
			final TextView cardNo = (TextView) view.findViewById(R.id.CardNo);
			final EditText fname = (EditText) view.findViewById(R.id.fname);
			RadioButton akStateOn = (RadioButton) view.findViewById(R.id.akStateOn);
			RadioButton akStateOff = (RadioButton) view.findViewById(R.id.akStateOff);
			ImageView cardImg = (ImageView) view.findViewById(R.id.cardImg);
			LinearLayout saveCardInfo = (LinearLayout) view.findViewById(R.id.saveCardInfo);
			BaseApplication.displayPictureImage(cardImg, cardInfoList.get(i).getHeadImgUrl());
			// Labels are 1-based: the row at index 0 shows card 1.
			cardId.setText("卡 " + (i + 1));
			number.setText(cardInfoList.get(i).getNumber());
			cardNo.setText(cardInfoList.get(i).getCardNo());
			fname.setText(cardInfoList.get(i).getFname());
			// State 0 checks "off"; any other value checks "on".
			if (cardInfoList.get(i).getAkState() == 0) {
				akStateOff.setChecked(true);
				akStateOn.setChecked(false);
			} else {
				akStateOff.setChecked(false);
				akStateOn.setChecked(true);
			}
			// The index tags let the shared listener and the TextWatcher find this row's entry in
			// cardInfoList.
			fname.setTag(i);
			cardImg.setTag(R.id.id_common, i);
			saveCardInfo.setTag(i);
			akStateOff.setTag(i);
			akStateOn.setTag(i);
			cardImg.setOnClickListener(myListener);
			saveCardInfo.setOnClickListener(myListener);
			akStateOff.setOnClickListener(myListener);
			akStateOn.setOnClickListener(myListener);
			// Writes each edit straight into the list entry, so a later save sends the typed name.
			fname.addTextChangedListener(new TextWatcher(){
	             @Override
	             public void onTextChanged(CharSequence s, int start, int before, int count) {  
	             }  
	    
	             @Override
	             public void beforeTextChanged(CharSequence s, int start, int count,  
	                     int after) {  
	                  
	             }  
	    
	             @Override
	             public void afterTextChanged(Editable s) {
	            	 cardInfoList.get((Integer)fname.getTag()).setFname(s.toString());
	             }  
	         }); 
			listHeader.add(cardImg);
			cardLayout.addView(view);
		}
	}
	
	@Override
	protected void onPause() {
		// Records this class before the base pause logic runs.
		Constant.ACTIVITYNAME = ACTIVITY_TAG;
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked; any waiting picture path is treated as picked for the
		// last tapped card, which is previewed from the local file.
		if (!TextUtils.isEmpty(Constant.stuParentHeadPath)) {
			headGuid = guid;
			BaseApplication.displayPictureImage(listHeader.get(position), "file://"+ Constant.stuParentHeadPath);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// When the keyboard is active and back is pressed, focus is cleared from each row's name
		// field before normal key handling.
		if(context!=null){
			InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);  
	    	// 得到InputMethodManager的实例 
			if (imm.isActive() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				for(int i=0;i<cardLayout.getChildCount();i++){
					EditText fnameText = (EditText) cardLayout.getChildAt(i).findViewById(R.id.fname);
					fnameText.clearFocus();
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	Runnable checkCardRunnable = new Runnable() {
		public void run() {
			// With no school guid, the check error is shown using whatever checkCardMsg holds at
			// that moment.
			if(TextUtils.isEmpty(sp.getSchGuid())){
				myHandler.sendEmptyMessage(ADDCARD_CHECKCARD_ERR);
			}else{
				String url = DataConstant.HttpUrl + "PersonInfo/CheckBackUpCard/"+ cardNum +"/"+sp.getSchGuid();
				String result = NetworkTool.getContent(url);
				System.out.println("检查卡信息是否可以绑定==result:"+ result);
				// On a network failure no message is sent, so the user sees no toast.
				if (result != null && !result.contains("NetWorkErr")) {
					parseResultData(result);
				}
			}
		}
	};
	
	public void editDietDialog() {
		final DialogEditUtil.Builder builder = new DialogEditUtil.Builder(context,1);
		builder.setTitle("新增卡");
		builder.setDirection("卡号限 10位数字");
		
		builder.setPositiveButton("保存",new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The typed number is read before the dialog is cancelled.
				cardNum = builder.getMessage();
				new Thread(checkCardRunnable).start();
				dialog.cancel();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				toggleSoftInput();
			}
		});
		builder.create().show();
	}
	
	public void parseResultData(String result){
		JSONObject job;
		try {
			job = new JSONObject(result);
			// This local flag hides the field of the same name.
			boolean flag = job.getBoolean("result");
			System.out.println("flag============"+ flag);
			// The message is read before branching because it is both the error text and part of
			// the bind URL.
			checkCardMsg = job.getString("msg");
			if(flag){
				postCardData();
			}else{
				myHandler.sendEmptyMessage(ADDCARD_CHECKCARD_ERR);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(ADDCARD_BINDCARD_ERR);
		}
	}
	
	public void postCardData() {
		String url = DataConstant.HttpUrl + "PersonInfo/BindCard/" + studentGuid + "/" + sp.getSchGuid() + "/"
				+ checkCardMsg.replace(",", ","+cardNum+",");
		String result = NetworkTool.getContent(url);
		// Success means the response contains "true"; a null response counts as failure.
		if (result != null && result.contains("true")) {
			myHandler.sendEmptyMessage(ADDCARD_BINDCARD_OK);
		} else {
			myHandler.sendEmptyMessage(ADDCARD_BINDCARD_ERR);
		}
	}
	
	/**
	 * Toggles the soft keyboard after the add dialog is cancelled.
	 */
	public void toggleSoftInput() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);  
    	// 得到InputMethodManager的实例  
    	  
    	imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
	}
}
