/*
 * Edits one student passed in as the "student" intent extra: name, sex, phone, head picture, login
 * name, and a list of cards shown under a header in a DynamicListView. stuInfoData validates the
 * header fields into stuInfoMap, which is then either posted directly or handed to
 * UploadFileServieRevise with a picked photo. The service reports back through EventBus events,
 * which update stuInfoMap or the current card. Card rows report clicks through mListener, which
 * sets the shared position and cardInfo fields that later callbacks read. Broadcasts drive
 * quitting school and changing class; the receiver and EventBus registration made in onCreate are
 * released in onDestroy.
 */
package com.oblenix.app.activity.revise;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.SelectPicNewActivity;
import com.oblenix.app.adapter.revise.ReviseStudentCardInfoAdapter;
import com.oblenix.app.classes.model.StudentSame;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.Card;
import com.oblenix.app.model.revise.CardMy;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DialogUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.VerifyStringUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.util.revise.SDCardUtil;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ReviseStudentEditActivity extends BaseActivity implements
		DynamicListView.DynamicListViewListener, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Request code for both the student head picture and a card picture; headFlag tells
	 * onActivityResult which of the two was requested.
	 */
	public static final int TO_SELECT_PHOTO = 1;
	private Button mLeft;
	private Button mRight;
	private TextView mTitle;
	private DynamicListView mListView;
	private View mHeader;
	private FrameLayout headLayout;
	private ImageView headPic;
	private TextView addHeadPic;
	private EditText name;
	private RadioButton sexWoman;
	private RadioButton sexMan;
	private EditText phone;
	private Button saveBtn;
	private LinearLayout loginNameLayout;
	private TextView noLoginName;
	private TextView loginName;
	private CheckBox loginNameCK;
	private LinearLayout changeLayout;
	private ImageButton changeArrow;
	private TextView addCard;
	private TextView noCard;
	private StudentSame stu;
	private ArrayList<String> photoList;
	/**
	 * Read from the "flag" extra: 0 shows changeLayout (the quit/change-class entry), and any
	 * other value hides it.
	 */
	private int flag = 0;
	/**
	 * Index order matters: broadcastReceiver compares Constant.selItem with 0 for the first item
	 * and 1 for the second.
	 */
	private String[] popupItems = { "退学", "调班" };
	/**
	 * Request body shared by UpdateStudentBaseInfo and the upload service. stuInfoData fills it,
	 * and onEventMainThread(String) replaces headUrl with the uploaded path.
	 */
	private Map<String, Object> stuInfoMap = new HashMap<String, Object>();
	/**
	 * -1 until a picture is requested, 0 for the student head, 1 for a card picture.
	 */
	private int headFlag = -1;

	private List<Card> cardInfoList;
	private ReviseStudentCardInfoAdapter cardAdapter;
	/**
	 * The card row last clicked, with its adapter index in position. Async callbacks read these
	 * fields when they run, not when their request was sent.
	 */
	private Card cardInfo;
	private ProgressUtil progressUtil;
	private int position;

	private View.OnClickListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_student_edit_activity);
		ButterKnife.bind(this);
		// Must be registered before any upload starts, or the service's progress and url events
		// would not reach the onEventMainThread methods.
		EventBus.getDefault().register(this);
		registbroadcast();
		// initView must run first, because initData writes into the views it looks up.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("编辑信息");
		mRight.setVisibility(View.GONE);
		mListView = (DynamicListView) findViewById(R.id.listView);
		mListView.setDoMoreWhenBottom(false);
		mListView.setOnRefreshListener(this);
		mListView.setOnMoreListener(this);
		// Inflated against the list without attaching, then added as a header. It therefore
		// occupies list position 0, and card rows start at 1.
		mHeader = getLayoutInflater().inflate(
				R.layout.revise_student_edit_head, mListView, false);
		mListView.addHeaderView(mHeader);
		headLayout = (FrameLayout) mHeader.findViewById(R.id.headLayout);
		headPic = (ImageView) mHeader.findViewById(R.id.headPic);
		addHeadPic = (TextView) mHeader.findViewById(R.id.addHeadPic);
		name = (EditText) mHeader.findViewById(R.id.name);
		sexWoman = (RadioButton) mHeader.findViewById(R.id.SexWoman);
		sexMan = (RadioButton) mHeader.findViewById(R.id.SexMan);
		phone = (EditText) mHeader.findViewById(R.id.phone);
		saveBtn = (Button) mHeader.findViewById(R.id.saveBtn);
		loginNameLayout = (LinearLayout) mHeader
				.findViewById(R.id.loginNameLayout);
		noLoginName = (TextView) mHeader.findViewById(R.id.noLoginName);
		loginName = (TextView) mHeader.findViewById(R.id.loginName);
		loginNameCK = (CheckBox) mHeader.findViewById(R.id.loginNameCK);
		addCard = (TextView) mHeader.findViewById(R.id.addCard);
		noCard = (TextView) mHeader.findViewById(R.id.noCard);
		changeLayout = (LinearLayout) mHeader.findViewById(R.id.changeLayout);
		changeArrow = (ImageButton) mHeader.findViewById(R.id.changeArrow);
		mLeft.setOnClickListener(this);
		headLayout.setOnClickListener(this);
		changeLayout.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		loginNameCK.setOnCheckedChangeListener(this);
		addCard.setOnClickListener(this);

		// One listener shared by every card row. Each row view must carry its adapter index as an
		// Integer tag, which is cast directly.
		mListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				position = (Integer) v.getTag();
				cardInfo = cardAdapter.getItem(position);
				switch (v.getId()) {

				case R.id.saveBtn:
					// saveFlag 0 marks a card added on this screen and not yet bound, so it is
					// bound first. Cards loaded from the server have saveFlag 1 and are only
					// saved.
					if (cardInfo.saveFlag == 0) {
						bindCard();
					} else {
						saveStuCardInfo();
					}

					break;
				case R.id.cardHeadPic:
					// A card picture comes back through Constant.stuParentHeadPath rather than an
					// intent extra; the "stuParentHead" extra asks the picker for that mode.
					headFlag = 1;
					photoList.clear();
					// A card needs a guid before a picture can be chosen; the picker opens only if
					// the SD card check passes.
					if (!TextUtils.isEmpty(cardInfo.guid)) {
						if (SDCardUtil.isSDCardCanUse(context)) {
							Intent intent = new Intent(context,
									SelectPicNewActivity.class);
							intent.putExtra("headFlag", "stuParentHead");
							startActivityForResult(intent, TO_SELECT_PHOTO);
						}
					} else {
						showToast("请先输入卡的编号");
					}
					break;
				default:
					break;
				}

			}
		};

		mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Selecting position 1 lets descendants take focus and moves focus to the phone
				// field. Any other selection gives focus back to the list itself, unless the list
				// already has it.
				if (position == 1) {
					mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
					phone.requestFocus();
				} else if (!mListView.isFocused()) {
					mListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
					mListView.requestFocus();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				mListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			}
		});

	}

	@Override
	protected void initData() {
		super.initData();
		// There is no null check here, so callers must supply a "student" extra, or the next lines
		// throw.
		stu = (StudentSame) getIntent().getSerializableExtra("student");
		flag = getIntent().getIntExtra("flag", 0);
		photoList = new ArrayList<>();
		cardInfoList = new ArrayList<>();

		name.setText(stu.userName);
		phone.setText(stu.tel);
		// Sex 0 checks the woman button; any other value checks the man button.
		if (stu.sex == 0) {
			sexWoman.setChecked(true);
		} else {
			sexMan.setChecked(true);
		}
		if (!TextUtils.isEmpty(stu.headurl)) {
			BaseApplication.displayPictureImage(headPic, stu.headurl);
			// A head url containing "qzx.gif" still shows the add-picture hint, the same as having
			// no url.
			if (!stu.headurl.contains("qzx.gif")) {
				addHeadPic.setVisibility(View.GONE);
			} else {
				addHeadPic.setVisibility(View.VISIBLE);
			}
		} else {
			addHeadPic.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(stu.loginName)) {
			loginNameLayout.setVisibility(View.VISIBLE);
			noLoginName.setVisibility(View.GONE);
			loginName.setText(stu.loginName);
			// The sync checkbox shows only when both login name and phone are set and differ.
			// Example: login "abc" with tel "13800000000" shows it; login equal to tel hides it.
			if (!TextUtils.isEmpty(stu.tel)) {
				if (!stu.loginName.equals(stu.tel)) {
					loginNameCK.setVisibility(View.VISIBLE);
				} else {
					loginNameCK.setVisibility(View.GONE);
				}
			} else {
				loginNameCK.setVisibility(View.GONE);
			}
		} else {
			loginNameLayout.setVisibility(View.GONE);
			noLoginName.setVisibility(View.VISIBLE);
		}

		if (flag == 0) {
			changeLayout.setVisibility(View.VISIBLE);
		} else {
			changeLayout.setVisibility(View.GONE);
		}

		// The adapter receives cardInfoList itself; getCardsInfo appends to that same list.
		cardAdapter = new ReviseStudentCardInfoAdapter(context, cardInfoList);
		mListView.setAdapter(cardAdapter);
		cardAdapter.setOnClickListener(mListener);
		// Without a network, cards are not fetched, and noCard keeps its layout default.
		if (NetWorkUtil.isNetworkAvailable(context)) {
			getCardsInfo();
		} else {
			showToast("网络无连接");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.addCard:
			// Builds a blank card with saveFlag 0 so its first save goes through bindCard, and
			// sets prtGuid to this student so the bind path has a parent.
			noCard.setVisibility(View.GONE);
			Card cardInfo = new Card();
			cardInfo.akState = 1;
			cardInfo.guid = "";
			cardInfo.No = "";
			cardInfo.fname = "";
			cardInfo.url = "";
			cardInfo.CardNo = "";
			cardInfo.prtGuid = stu.userGuid;
			cardInfo.saveFlag = 0;
			cardAdapter.addCardInfo(cardInfo);
			// The header shifts card rows by one, so the last card's list position equals the
			// adapter count. Example: after adding a third card, setSelection(3) shows the new
			// card.
			mListView.setSelection(cardAdapter.getCount());
			break;
		case R.id.headLayout:
			headFlag = 0;
			photoList.clear();
			// If the SD card cannot be used, nothing happens and no message is shown.
			if (SDCardUtil.isSDCardCanUse(context)) {
				Intent intent = new Intent(context, SelectPicNewActivity.class);
				startActivityForResult(intent, TO_SELECT_PHOTO);
			}
			break;
		// This is the header's save button. Card rows reuse the same id but go through mListener
		// instead.
		case R.id.saveBtn:
			// The request is sent only when stuInfoData accepts the input and has refreshed
			// stuInfoMap.
			if (stuInfoData()) {
				UpdateStudentBaseInfo();
			}
			break;
		case R.id.changeLayout:
			View view = LayoutInflater.from(context).inflate(
					R.layout.popupwindow, null);
			// The chosen item comes back as an "action_selPopupItem" broadcast, with the index
			// stored in Constant.selItem.
			new PopupWindowScreenUtils(context, view, changeLayout, popupItems);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only checking the box opens the dialog. SyncTelToLoginName later unchecks it, and that
		// call with false does nothing.
		if (isChecked) {
			isSyncTelToLoginName();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (context != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// On back while the input method is active, each visible row's fname field loses focus
			// before normal handling. The header has no fname view, so its lookup returns null and
			// is skipped.
			if (imm.isActive() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				for (int i = 0; i < mListView.getChildCount(); i++) {
					EditText fnameText = (EditText) mListView.getChildAt(i)
							.findViewById(R.id.fname);
					if (fnameText != null) {
						fnameText.clearFocus();
					}
				}

			}

		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 获取卡的信息
	 * */
	private void getCardsInfo() {
		NetAPIManager.requestReturnStrGet(context, DataConstant.GetCardInfoList, stu.userGuid,
				new DataCallBack() {

					@Override
					public void processData(int code, String tag, Object obj) {
						// Success requires code 1 and a body; any other response leaves the list
						// unchanged and shows nothing.
						if (code == 1 && obj != null) {
							boolean isLocked = false;
							List<CardMy> data = JSON.parseArray(
									obj.toString(), CardMy.class);
							if (data != null && data.size() > 0) {
								noCard.setVisibility(View.GONE);
								for (CardMy carMy : data) {
									Card cardInfo = new Card();
									cardInfo.guid = carMy.guid;
									cardInfo.No = carMy.No;
									cardInfo.CardNo = carMy.CardNo;
									cardInfo.akState = carMy.akState;
									cardInfo.fname = carMy.fname;
									cardInfo.url = carMy.url;
									cardInfo.prtGuid = carMy.prtGuid;
									cardInfo.bindTimeStr = carMy.bindTimeStr;
									// Server cards are marked saved, so their save button skips
									// binding.
									cardInfo.saveFlag = 1;
									cardInfoList.add(cardInfo);
									try {
										Log.e(TAG,"====card.bindTimeStr="+DateFormatUtil.daysBetween(cardInfo.bindTimeStr));
										// If any card was bound more than 15 days ago, the name
										// field is locked. Example: cards at 20 and 3 days give a
										// locked name. A date that fails to parse leaves that card
										// out of the check, but the card is still listed.
										if (DateFormatUtil.daysBetween(cardInfo.bindTimeStr) > 15) {
											isLocked = true;
										} 
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
								if (isLocked) {
									name.setEnabled(false);
								}else{
									name.setEnabled(true);
								}
								// Passes the same list the adapter already holds, so the adapter
								// redraws with the appended cards.
								cardAdapter.setCardInfoList(cardInfoList);
							} else {
								noCard.setVisibility(View.VISIBLE);
								name.setEnabled(true);
							}
						}

					}
				});

	}

	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
		// Nothing is reloaded here; the method only ends the refresh or load-more state it was
		// called for.
		if (isRefresh) {

			this.mListView.doneRefresh();
		} else {
			this.mListView.doneMore();
		}
		return isRefresh;
	}

	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action_selPopupItem")) {
				// The quit action needs a network and a confirmation. progressUtil is created in
				// the confirm handler and dismissed in quitSchool's callback, so quitSchool relies
				// on it being set first.
				if (Constant.selItem == 0) { // 退学
					if (NetWorkUtil.isNetworkAvailable(context)) {
						ToastUtil.showDialogRevise(context, "确定要设为退学？",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										progressUtil = new ProgressUtil(context);
										progressUtil.progressShow("正在删除..");
										quitSchool();
										dialog.dismiss();
									}
								});
					} else {
						ToastUtil.showToast(context, "网络无连接");
					}
				}

				// Opens class selection for this student. A later "refresh_student" broadcast with
				// flag "changeClassSuccess" closes this screen.
				if (Constant.selItem == 1) { // 调班
					Intent mIntent = new Intent(context,
							ReviseSelectClassActivity.class);
					mIntent.putExtra("userGuid", stu.userGuid);
					startActivity(mIntent);
				}
			}

			// This screen also sends "refresh_student" itself, with flags "quitSchool" and
			// "updateSuccess". Those do not match here, so they do not close it.
			if (action.equals("refresh_student")) {
				String flag = intent.getStringExtra("flag");
				if (!TextUtils.isEmpty(flag) && flag.equals("changeClassSuccess")) {
					finish();
				}
			}

		}
	};

	public void registbroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_selPopupItem");
		intentFilter.addAction("refresh_student");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * 学生退学
	 * 
	 * */
	private void quitSchool() {
		NetAPIManager.requestReturnStrGet(context,
				"HomeInfo/SetStuQuit/", stu.userGuid, new DataCallBack() {

					@Override
					public void processData(int code, String tag,
					                        Object obj) {
						// The progress dialog is dismissed on every response. Success needs code 1
						// and a body containing "true"; any other response falls through to the
						// failure toast.
						progressUtil.progressDismiss();
						if (code == 1 && obj != null) {
							if (((String) obj).contains("true")) {
								showToast("退学成功");
								Intent intent = new Intent("refresh_student");
								intent.putExtra("flag", "quitSchool");
								sendBroadcast(intent);
								finish();
								return;
							}
						}
						showToast("退学失败");
					}
				});

	}

	/**
	 * 修改学生基本资料，没有图片 是会走这个方法
	 * 
	 * */
	private void UpdateStudentBaseInfo() {
		NetAPIManager.requestReturnStrPost(context,
				"PersonInfo/UpdateStudentBaseInfo", stuInfoMap,
				new DataCallBack() {

					@Override
					public void processData(int code, String tag,
					                        Object obj) {
						// Caller must have run stuInfoData successfully first. A code other than 1
						// shows no message at all.
						if (code == 1) {
							if (obj != null
									&& ((String) obj).contains("true")) {
								showToast("保存成功");
								phone.clearFocus();
								Intent intent = new Intent("refresh_student");
								intent.putExtra("flag", "updateSuccess");
								// loginName is added to the map only for the broadcast, so
								// listeners receive the full student record.
								stuInfoMap.put("loginName", stu.loginName);
								intent.putExtra("stuInfoMap",
										(Serializable) stuInfoMap);
								// Restricting the broadcast to this package keeps it inside the
								// app.
								intent.setPackage(getPackageName());
								sendBroadcast(intent);
								if (!TextUtils.isEmpty(stu.loginName)) {
									loginNameLayout.setVisibility(View.VISIBLE);
									noLoginName.setVisibility(View.GONE);
									loginName.setText(stu.loginName);
									// stuInfoData always stores tel as a String, possibly empty,
									// so toString here cannot see null.
									if (!TextUtils.isEmpty(stuInfoMap.get("tel")
											.toString())) {
										if (!stu.loginName
												.equals(stuInfoMap.get("tel")
														.toString())) {
											loginNameCK
													.setVisibility(View.VISIBLE);
										} else {
											loginNameCK
													.setVisibility(View.GONE);
										}
									} else {
										loginNameCK.setVisibility(View.GONE);
									}
								} else {
									loginNameLayout.setVisibility(View.GONE);
									noLoginName.setVisibility(View.VISIBLE);
								}
							} else {
								showToast("保存失败，请稍后重试");
							}
						}

					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == TO_SELECT_PHOTO) {

				// Student head: the path comes from the "photo_path" extra, and the bitmap is
				// shown at once. Uploading also needs stuInfoData to pass; with no path, photoList
				// stays empty, so updateStuHeadAndInfo sends nothing.
				if (headFlag == 0) {
					String picPath = data.getStringExtra("photo_path");
					if (picPath != null) {
						photoList.clear();
						photoList.add(picPath);
					}
					Log.i(TAG, "最终选择的图片=" + picPath);
					Bitmap bm = BitmapFactory.decodeFile(picPath);
					headPic.setImageBitmap(bm);
					if (stuInfoData()) {
						updateStuHeadAndInfo();
					}
				}else if(headFlag == 1){
					// The card row shows the chosen file before the null check. The upload starts
					// only when the path is set.
					cardAdapter.setCardImg(position,"file://"+Constant.stuParentHeadPath);
					if (Constant.stuParentHeadPath!=null) {
						photoList.clear();
						photoList.add(Constant.stuParentHeadPath);
						updateCardHeadAndInfo();
					}
					
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public boolean stuInfoData() {
		boolean result = false;
		String tel = phone.getText().toString();
		String userName = name.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			showToast("姓名不能为空");

		} else {
			int sex = 0;
			// isEmpty already covers length zero. A non-empty phone must pass isPhotoNum;
			// otherwise a toast appears and false is returned.
			if (!(TextUtils.isEmpty(tel)) && tel.length()>0) {
				if (!VerifyStringUtil.isPhotoNum(tel)) {
					showToast("手机号码不合法");
					return result;
				}
			} else {
				tel = "";
			}
			// If neither button is checked, sex stays 0.
			if (sexMan.isChecked()) {
				sex = 1;
			} else if (sexWoman.isChecked()) {
				sex = 0;
			}
			stuInfoMap.put("userName", userName);
			stuInfoMap.put("tel", tel);
			stuInfoMap.put("sex", sex);
			stuInfoMap.put("userGuid", stu.userGuid);
			// headUrl is filled only when absent. An uploaded url stored by
			// onEventMainThread(String) therefore survives later saves.
			if (stuInfoMap.get("headUrl") == null) {
				if (!TextUtils.isEmpty(stu.headurl)) {
					stuInfoMap.put("headUrl", stu.headurl);
				} else {
					stuInfoMap.put("headUrl", "");
				}
			}
			result = true;
		}
		return result;
	}

	/***
	 * 选择学生头像后，上传头像并修改学生资料
	 */
	private void updateStuHeadAndInfo() {
		// The random uid links the entry added to Constant.uploadList with the progress events the
		// service posts back. Type 21 here and 23 for cards are the values onEventMainThread
		// treats as this screen's uploads.
		UUID uid = UUID.randomUUID();

		if (photoList.size() > 0) {
			UpdateProgress log = new UpdateProgress(0, 0, photoList.size(), 0,
					photoList.get(0), 21, 0);
			log.uid = uid;
			Constant.uploadList.add(log);
			Intent uploadImgIntent = new Intent(context,
					UploadFileServieRevise.class);
			// The "type" string also comes back as a marker inside the uploaded url, which is how
			// onEventMainThread(String) routes the result.
			uploadImgIntent.putExtra("type", "UpdateStudentBaseInfo");
			uploadImgIntent.putExtra("object", (Serializable) stuInfoMap);
			uploadImgIntent.putExtra("uid", uid);
			uploadImgIntent.putExtra("photoList", photoList);
			startService(uploadImgIntent);
		}
	}
	
	
	/**
	 *  选择卡的头像后，上传头像并修改卡信息
	 */
	private void updateCardHeadAndInfo() {
		UUID uid = UUID.randomUUID();

		if (photoList.size() > 0) {
			UpdateProgress log = new UpdateProgress(0, 0, photoList.size(), 0,
					photoList.get(0), 23, 0);
			log.uid = uid;
			Constant.uploadList.add(log);
			Intent uploadImgIntent = new Intent(context,
					UploadFileServieRevise.class);
			uploadImgIntent.putExtra("type", "UpdateCardInfo");
			// Sends the card from the row last clicked. Its url is filled later, when the upload
			// result arrives.
			uploadImgIntent.putExtra("cardInfo", cardInfo);
			uploadImgIntent.putExtra("uid", uid);
			uploadImgIntent.putExtra("photoList", photoList);
			startService(uploadImgIntent);
		}
	}

	public void onEventMainThread(UpdateProgress event) {
		// 记录当前上传的对象
		UpdateProgress temp = null;
		// Finds the upload entry by uid; if several share it, the last one wins.
		for (int i = 0; i < Constant.uploadList.size(); i++) {
			if (event.uid.equals(Constant.uploadList.get(i).uid)) {
				Log.i(TAG, "=====i = " + i);
				temp = Constant.uploadList.get(i);
			}
		}
		// 当前上传对象为学生头像或卡头像
		if (temp != null && (temp.type == 21 || temp.type == 23)) {
			Log.i(TAG, "=====onEvent");
			if (event.state == 0) {
				Log.i(TAG, "=====onEvent=== 开始上传");
			} else if (event.state == 1) {
				// 上传进度不做处理
			} else if (event.state == 2) {
				Log.i(TAG, "=====onEvent=== 上传完成");
			} else if (event.state == 3) {
				Log.i(TAG, "=====onEvent=== 上传失败");
				// On failure, a photo upload reports which image failed, numbered by curCount, and
				// a video upload reports a general failure.
				if (temp.mediaType == 0) {
					showToast("第" + event.curCount + "张图片上传失败");
				} else if (temp.mediaType == 1) {
					showToast("视频上传失败");
				}
			}
		}

		// This check uses the event's own type rather than the matched entry. For this state it
		// only warns when there is no network.
		if ((event.type == 21 || event.type == 23) && event.state == -1) {
			Log.i(TAG, "=====onEvent=== 刷新界面");
			if (!NetWorkUtil.isNetworkAvailable(this)) {
				showToast("网络无连接");
			}
		}
		// 上传文本内容失败
		if (event.state == -2) {
			if (event.type == 0 || event.type == 1 || event.type == 2) {
				Log.i(TAG, "=====onEvent=== 上传文本内容失败");
			}
		}
	}

	// 上传服务发送的图片地址，带有上传类型标记
	public void onEventMainThread(String url) {
		System.out.println("上传好的=================="+url);
		// Any String posted on EventBus arrives here; only urls carrying one of the two markers
		// are handled. The marker and commas are stripped, so "UpdateStudentBaseInfo,/a/b.jpg"
		// becomes "/a/b.jpg".
		if (!TextUtils.isEmpty(url) && url.contains("UpdateStudentBaseInfo")) {
			stuInfoMap.put("headUrl",
					url.replace("UpdateStudentBaseInfo", "").replace(",", ""));
			if (!TextUtils.isEmpty(stu.loginName)) {
				loginNameLayout.setVisibility(View.VISIBLE);
				noLoginName.setVisibility(View.GONE);
				loginName.setText(stu.loginName);
				if (!TextUtils.isEmpty(stuInfoMap.get("tel").toString())) {
					if (!stu.loginName.equals(stuInfoMap.get("tel").toString())) {
						loginNameCK.setVisibility(View.VISIBLE);
					} else {
						loginNameCK.setVisibility(View.GONE);
					}
				} else {
					loginNameCK.setVisibility(View.GONE);
				}
			} else {
				loginNameLayout.setVisibility(View.GONE);
				noLoginName.setVisibility(View.VISIBLE);
			}
		}else if(!TextUtils.isEmpty(url) && url.contains("UpdateCardInfo")){
				// The card path gets a fixed host prefix and is written into the row at position,
				// which must still be the row whose picture was uploaded.
				cardInfo.url = "http://file.example"+url.replace("UpdateCardInfo", "").replace(",", "");
				cardAdapter.setCardInfo(position, cardInfo);
			}
	}
	
	/**
	 * Copies the current card into a request body. bindTimeStr and saveFlag are not sent.
	 */
	public Map<String, Object> cardInfoData() {
		Map<String, Object> cardMap = new HashMap<>();
		cardMap.put("guid", cardInfo.guid);
		cardMap.put("No", cardInfo.No);
		cardMap.put("CardNo", cardInfo.CardNo);
		cardMap.put("akState", cardInfo.akState);
		cardMap.put("fname", cardInfo.fname);
		cardMap.put("url", cardInfo.url);
		cardMap.put("prtGuid", cardInfo.prtGuid);
		return cardMap;
	}

	private void saveStuCardInfo() {
		NetAPIManager.requestReturnStrPost(context, DataConstant.saveStuCardInfo, cardInfoData(),
				new DataCallBack() {

					@Override
					public void processData(int code, String tag, Object obj) {
						if (code == 1) {
							// Unlike the other calls, success here is a body containing "OK"; code
							// other than 1 shows nothing.
							if (obj != null && ((String) obj).contains("OK")) {
								showToast("保存成功");
							} else {
								showToast("保存失败");
							}
						}

					}
				});

	}
	
	private void bindCard(){
		// Path form is parent/school/guid,No,CardNo. Example: prtGuid "P", school "S", guid "G",
		// No "5", CardNo "C9" gives "P/S/G,5,C9".
		String param = cardInfo.prtGuid+"/"+sp.getSchGuid()+"/"+cardInfo.guid+","+cardInfo.No+","+cardInfo.CardNo;
		NetAPIManager.requestReturnStrGet(context, "PersonInfo/BindCard/", param,
				new DataCallBack() {

					@Override
					public void processData(int code, String tag, Object obj) {
						if (code == 1 && obj != null) {
							if (((String) obj).contains("true")) {
								// Marking the card saved makes later saves of this card skip
								// binding; the card details are then saved at once.
								cardInfo.saveFlag = 1;
								saveStuCardInfo();
							} else {
								showToast("保存失败");
							}
						}

					}
					
					
				});
	}

	public void isSyncTelToLoginName(){
		DialogUtil.Builder builder = new DialogUtil.Builder(context);
		builder.setMessage("是否同步手机号码到个性账号？");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SyncTelToLoginName();
				dialog.cancel();
			}
		});
		builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}
	
	public void SyncTelToLoginName(){
		NetAPIManager.requestReturnStrGet(context, DataConstant.SyncTelToLoginName, stu.userGuid,
				new DataCallBack() {

					@Override
					public void processData(int code, String tag,
							Object obj) {
						if (code == 1 && obj != null) {
							if(!TextUtils.isEmpty(obj.toString())){
								loginNameCK.setChecked(false);
								// The body is read as an integer: -1 means the account name is
								// taken and hides the checkbox, 0 means failure, and 1 means
								// success.
								int result = Integer.parseInt( obj.toString());
								if(result == -1 ){
									showToast("该账号已被使用");
									loginNameCK.setVisibility(View.GONE);
								}else if (result == 0) {
									showToast("修改失败");
								}else if (result == 1) {
									showToast("修改成功");
									loginNameCK.setVisibility(View.GONE);
									// Only a phone already stored by a save updates stu and is
									// broadcast. Otherwise only stu.tel is shown, if it is set.
									if(stuInfoMap != null && stuInfoMap.get("tel") != null && !TextUtils.isEmpty(stuInfoMap.get("tel").toString())){
										stu.tel = stuInfoMap.get("tel").toString();
										stu.loginName = stuInfoMap.get("tel").toString();
										loginName.setText(stu.tel);
										Intent intent = new Intent("refresh_student");
										intent.putExtra("flag", "updateSuccess");
										stuInfoMap.put("loginName", stu.loginName);
										intent.putExtra("stuInfoMap", (Serializable)stuInfoMap);
										intent.setPackage(getPackageName());
										sendBroadcast(intent);
									}else if(!TextUtils.isEmpty(stu.tel)){
										loginName.setText(stu.tel);
									}
								}
							}else{
								showToast("修改失败");
							}
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Matches the registrations in onCreate; without them, the bus and the system would keep
		// calling a destroyed screen.
		EventBus.getDefault().unregister(this);
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

}
