/*
 * Hosts a messages screen with a title bar avatar, two tabs that swap a MessageFragment and a
 * contact fragment inside R.id.content, and a send-message button whose visibility comes from the
 * stored role and flags. Almost every method reads the same SharePreferenceUtil instance, sp,
 * which initData creates. Broadcasts refresh the avatar and the send button, or bring the message
 * tab to the front. A delayed check of stored flags in msg() opens one follow-up screen. Pressing
 * back twice within two seconds exits the app.
 */
package com.oblenix.app.activity.revise.teacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.TeacherPersonalInfoActivity;
import com.oblenix.app.activity.revise.ReviseActiviesEduQuesDetailActivity;
import com.oblenix.app.activity.revise.ReviseMyPrizeActivity;
import com.oblenix.app.activity.revise.ReviseMyWealthActivity;
import com.oblenix.app.application.ExitApplication;
import com.oblenix.app.fragment.revise.teacher.MessageFragment;
import com.oblenix.app.message.view.MessageTeacherContactActivity;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.util.revise.RoleType;
import com.lzy.okhttputils.OkHttpUtils;

/**
 * -----消息（教师端、家长端）-----
 */
public class ReviseMsgMainTeacherActivity extends FragmentActivity implements View.OnClickListener {
	
	//标题栏
	private RelativeLayout mTitleBar;
	
	//教师头像
	private  CircularImage headImg;
	
	//联系人或消息
	private Button mContact;
    private Button mMessage;
    
    //联系人与消息下的横线
	private TextView mContactLine;
	private TextView mMessageLine;
	
	//发送消息按钮
	private Button sendMsgBtn;
	
	//消息模块
	private MessageFragment msgFragment;
	
	//联系人模块
	private MessageTeacherContactActivity contactFragment;
	
	// 共享参数
	private SharePreferenceUtil sp;
	/**
	 * The delayed runnable from msg() is posted to this handler. onDestroy clears it so the
	 * runnable cannot start a screen after this activity is gone.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_mainmsg_teacher);
		// The receiver reads sp and the views, which initView and initData assign later in this
		// same onCreate, before the main thread can deliver any broadcast.
		registbroadcast();
		initView();
		initData(); 
        // This call must come after initData, because the posted runnable reads sp.
        msg();
        StatusBarTranslucentUtil.setTitleBarToStatusBar(this, mTitleBar);
	}
	
	/**
	 * 恢复onResume
	 */
	@Override
	protected void onResume() {
		// onKeyDown sets isStart to true just before exiting; returning here resets it.
		super.onResume();
		//未在退出，改变其值为false
		sp.setIsStart(false);
	}
	
	/**
	 * 实例化
	 * */
	private void initView() {
	    mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
		headImg = (CircularImage) findViewById(R.id.headImg);
		mContact = (Button) findViewById(R.id.contactBtn);
	    mContactLine = (TextView) findViewById(R.id.contactLine);
	    mMessage = (Button) findViewById(R.id.msgBtn);
	    mMessageLine = (TextView) findViewById(R.id.messageLine);
	    sendMsgBtn = (Button) findViewById(R.id.sendMsgBtn);
	     
		mMessage.setOnClickListener(this);
		sendMsgBtn.setOnClickListener(this);
		mContact.setOnClickListener(this);
		headImg.setOnClickListener(this);
	}
	
	/**
	 * 初始默认状态
	 * */
	private void initData() {
		// sp has to exist before any of its readers run, including the avatar load on the next
		// line and showSendMsgBtn.
		sp = new SharePreferenceUtil(ReviseMsgMainTeacherActivity.this, "saveUser");
		BaseApplication.displayCircleImage(headImg, sp.getImg());
		msgFragment = new MessageFragment();
		// The message pane is the first content shown. contactFragment stays null until the
		// contact tab is first tapped.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, msgFragment).commitAllowingStateLoss();
		// Visibility comes from showSendMsgBtn, which also checks getYxtSmsT for the TEACHER role,
		// not from isSendMsgVisible.
		showSendMsgBtn();
	}
	
	 /**
	  *  切换消息指示
	  * 
	  * @param isSelectMsg
	  */
	 private void selectMessageInterface(boolean isSelectMsg) {
	  // For example, true shows the underline under the message tab and colours it orange, while
	  // the contact tab loses its underline and turns black; false does the reverse.
	  if (isSelectMsg) {
	   mMessageLine.setVisibility(View.VISIBLE);
	   mContactLine.setVisibility(View.GONE);
	   
	   mMessage.setTextColor(getResources().getColor(R.color.font_color_Orange));
	   mContact.setTextColor(getResources().getColor(R.color.review_name_black));
	  } else {
	   mMessageLine.setVisibility(View.GONE);
	   mContactLine.setVisibility(View.VISIBLE);
	   
	   mMessage.setTextColor(getResources().getColor(R.color.review_name_black));
	   mContact.setTextColor(getResources().getColor(R.color.font_color_Orange));
	  }
	 }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	// 返回
	private long mExitTime;

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.headImg:
			// Only principals, main teachers and teachers open the personal info screen. Request code 1 is the one
			// onActivityResult checks.
			if ((sp.getRole() == RoleType.PRINCIPAL) || (sp.getRole() == RoleType.MAIN_TEACHER) || (sp.getRole() == RoleType.TEACHER)) {
				Intent teaIntent = new Intent(ReviseMsgMainTeacherActivity.this, TeacherPersonalInfoActivity.class);
				startActivityForResult(teaIntent, 1);
			}
			break;
		case R.id.msgBtn:		//消息选中初始状态的内容面板
			selectMessageInterface(true);
			// msgFragment is added in initData, so this usually takes the else branch. There the
			// panes swap only if the contact pane was ever created; otherwise the message pane is
			// still the visible one.
			if (!msgFragment.isAdded()) {
				getSupportFragmentManager().beginTransaction().hide(contactFragment)
		    	.add(R.id.content, msgFragment).commitAllowingStateLoss();
			}else {
				
				if (contactFragment != null) {
					getSupportFragmentManager().beginTransaction().hide(contactFragment)
					.show(msgFragment).commitAllowingStateLoss();
				}
			}
			break;
			
		case R.id.contactBtn://联系人选中面板
			selectMessageInterface(false);
			// The contact pane is created once, on first use. It is added the first time and shown
			// again on later taps, so repeated taps reuse the same instance.
			if (contactFragment == null) {
				contactFragment = new MessageTeacherContactActivity();
			}
			if (!contactFragment.isAdded()) {
				getSupportFragmentManager().beginTransaction().hide(msgFragment)
				.add(R.id.content, contactFragment).commitAllowingStateLoss();
			}else{
				getSupportFragmentManager().beginTransaction().hide(msgFragment)
				.show(contactFragment).commitAllowingStateLoss();
			}
			
			break;
			
		case R.id.sendMsgBtn:
			startActivity(new Intent(ReviseMsgMainTeacherActivity.this, ReviseSendMessageAdminActivity.class));
			break;

		default:
			break;
		}
	}
	
	// 管理发送消息权限
	public void isSendMsgVisible() {
		// Parents never see the button. Any other role sees it only when getYxt() is 1 and the
		// role is PRINCIPAL, MAIN_TEACHER or TEACHER. Unlike showSendMsgBtn, there is no extra
		// check for the TEACHER role.
		if (sp.getRole() == RoleType.PARENT) {
			sendMsgBtn.setVisibility(View.GONE);
		} else {
			if (sp.getYxt()==1) {
				if ((sp.getRole() == RoleType.PRINCIPAL) || (sp.getRole() == RoleType.MAIN_TEACHER)
						|| (sp.getRole() == RoleType.TEACHER)) {
					sendMsgBtn.setVisibility(View.VISIBLE);
				} else {
					sendMsgBtn.setVisibility(View.GONE);
				}
			} else {
				sendMsgBtn.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here; every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//如果是缩小状态，则点击返回键将缩小的闪拍隐藏
			if (!Constant.isFastShow) {
				// mExitTime starts at 0, so the first press always shows the toast. For example, a
				// press at 10000 ms stores 10000, and a second press at 11500 ms gives a gap of
				// 1500, which is not over 2000, so the app exits.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(ReviseMsgMainTeacherActivity.this,"再按一次退出程序", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					// These static flags and isStart are set before exit() so that other code sees
					// the app as exiting.
					Constant.receiveMsgFlag=0;
					Constant.isExit=1;  //退出Service使用
					sp.setIsStart(true);
					ExitApplication.getInstance().exit();
				}
			}else{
				// While Constant.isFastShow is true, back only sends action_hidefast and never
				// counts toward exiting.
				Intent intent = new Intent("action_hidefast");
				sendBroadcast(intent);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	@Override
	protected void onStop() {
	
		super.onStop();
	}
	
	/**
	 * 从个人信息返回后，刷新头像并通知其它页面
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request code 1 matches the start made from the avatar tap. The PERSONINFO_ACTION
		// broadcast is also caught by this activity's own receiver, which loads the avatar again
		// as a circle image.
		if(resultCode == RESULT_OK && requestCode == 1){
			System.out.println("回来了吗？？？？");
			BaseApplication.displayPictureImage(headImg, sp.getImg());
			Intent intent = new Intent(Constant.PERSONINFO_ACTION);
			sendBroadcast(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * 注册广播
	 */
	public void registbroadcast() {
		IntentFilter intentFilter= new IntentFilter();
		intentFilter.addAction(Constant.PERSONINFO_ACTION);
		intentFilter.addAction(Constant.YXT_OK);
		intentFilter.addAction("action_showmsg");
		intentFilter.addAction("action_message");
		// The overload with RECEIVER_NOT_EXPORTED exists only from TIRAMISU onward. It keeps other
		// apps' broadcasts out, while older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}
	}
	
	
	/**
	 * 广播
	 */
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		    String action = intent.getAction();
			if (action.equals(Constant.PERSONINFO_ACTION)) {
				BaseApplication.displayCircleImage(headImg, sp.getImg());
		    }else if (action.equals(Constant.YXT_OK)) {
				showSendMsgBtn();
			} else if (action.equals("action_showmsg")) {
				// Brings the message tab forward in one of three ways. With no contact pane,
				// msgFragment is added if it is missing. With a contact pane, msgFragment is
				// either added while the contact pane is hidden, or, if it is already added but
				// hidden, the two are swapped. Nothing happens when msgFragment is already
				// visible.
				selectMessageInterface(true);
				if (msgFragment == null) {
					msgFragment = new MessageFragment();
				}
				if (contactFragment == null) {
					if (!msgFragment.isAdded()) {
						getSupportFragmentManager().beginTransaction()
								.add(R.id.content, msgFragment)
								.commitAllowingStateLoss();
					}
				} else {
					if (!msgFragment.isAdded()) {
						getSupportFragmentManager().beginTransaction()
								.hide(contactFragment)
								.add(R.id.content, msgFragment)
								.commitAllowingStateLoss();
					} else {
						if (msgFragment.isHidden()) {
							getSupportFragmentManager().beginTransaction()
									.hide(contactFragment).show(msgFragment)
									.commitAllowingStateLoss();
						}
					}
				}
			}else if (action.equals("action_message")) {
				// Has the same outcome as action_showmsg, written as a single if/else-if chain.
				// The later branches run only when contactFragment is not null or msgFragment is
				// already added.
				selectMessageInterface(true);
				if (msgFragment == null) {
					msgFragment = new MessageFragment();
				}
				if (contactFragment == null && !msgFragment.isAdded()) {
					getSupportFragmentManager().beginTransaction()
					.add(R.id.content, msgFragment).commitAllowingStateLoss();
				}else if (!msgFragment.isAdded()) {
					getSupportFragmentManager().beginTransaction().hide(contactFragment)
					.add(R.id.content, msgFragment).commitAllowingStateLoss();
				}else if (msgFragment.isHidden()) {
					getSupportFragmentManager().beginTransaction().hide(contactFragment)
					.show(msgFragment).commitAllowingStateLoss();
				}
			}
		
		}

	};
	
	//老师发送消息模块
	public void showSendMsgBtn() {
		// For example, PRINCIPAL or MAIN_TEACHER with getYxt() equal to 1 shows the button.
		// TEACHER with getYxt() 1 and getYxtSmsT() 0 hides it. Every other role, or getYxt() not
		// equal to 1, hides it.
		if (sp.getYxt() == 1) {
			if ((sp.getRole() == RoleType.PRINCIPAL) || (sp.getRole() == RoleType.MAIN_TEACHER)|| (sp.getRole() == RoleType.TEACHER)) {
				if ((sp.getRole() == RoleType.PRINCIPAL) || (sp.getRole() == RoleType.MAIN_TEACHER)) {
					sendMsgBtn.setVisibility(View.VISIBLE);
				} else {
					if (sp.getYxtSmsT()==1) {
						sendMsgBtn.setVisibility(View.VISIBLE);
					}else{
						sendMsgBtn.setVisibility(View.GONE);
					}
				}
			}else {
				sendMsgBtn.setVisibility(View.GONE);
			}
		} else {
			sendMsgBtn.setVisibility(View.GONE);
		}
	}
	
	//教师审核加积分和实物成功
	public void msg(){
		// After 2000 ms, at most one flag is handled per call, checked in the order points, prize,
		// then accepted answer. Each flag is cleared before its screen starts so it does not fire
		// again, and qaGuid is put into the extra before it is reset to "".
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (sp.getMsgJiFen()) {
					sp.setMsgJiFen(false);
					startActivity(new Intent(ReviseMsgMainTeacherActivity.this, ReviseMyWealthActivity.class));
				}else if(sp.getMsgShiWu()){
					sp.setMsgShiWu(false);
					startActivity(new Intent(ReviseMsgMainTeacherActivity.this, ReviseMyPrizeActivity.class));
				}else if (sp.getMsgAnswerQues()) {//回答问题类型，被采纳
					System.out.println("回答问题被采纳的消息");
				    sp.setMsgAnswerQues(false);
					Intent intent2 = new Intent(ReviseMsgMainTeacherActivity.this, ReviseActiviesEduQuesDetailActivity.class);
					intent2.putExtra("qaGuid", sp.getQaGuid());
					startActivity(intent2);
					sp.setQaGuid("");
				}
				
			}
		}, 2000);
	}
	
	/**
	 * 注销广播并取消请求
	 */
	@Override
	protected void onDestroy() {
		// This unregistration pairs with the registration in onCreate. cancelTag drops OkHttp
		// requests tagged with this activity, and removeCallbacksAndMessages(null) discards the
		// pending msg() runnable.
		unregisterReceiver(broadcastReceiver);
		OkHttpUtils.getInstance().cancelTag(this);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}


}
