/*
 * Runs a six-item ordering quiz in which the user places six material images into six numbered
 * answer slots and submits the order. On creation the views and both button rows are built, then a
 * worker thread fetches the current round. `parseGuessData` fills `guessData` and
 * `guessMaterialsList` and messages `handler`, which updates the views on the main thread. Tapping
 * a material image drops it into the first empty slot, tracked through `list`, `guessAnswer` and
 * the slot images. Filling slot 5 opens a dialog that either posts the order on another thread or
 * resets everything. `tempNum` holds the attempts left and gates placement; the reply code adjusts
 * it.
 */
package com.oblenix.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DialogUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.view.RoundCornerImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分乐园竞猜
 */
public class IntegralParadiseQuizActivity extends BaseActivity {
	private TextView points,no;
	private TextView noGuessData;
	private RelativeLayout answerLayout,questionLayout; //答案布局，问题布局 
	private Button btn_back,showPrizeBtn,ruleBtn;  //返回，查看中奖名单，规则
	/**
	 * Material images; index j matches `guessMaterialsList.get(j)` and the value stored in a
	 * slot's "set" entry.
	 */
	final RoundCornerImage[] Btn = new RoundCornerImage[6]; //猜问题的按钮（图片）
	final TextView[] Text = new TextView[6];  //猜问题的按钮（图片下面的介绍文字）
	/**
	 * Answer slots; index m matches `guessAnswer[m]` and `list.get(m)`.
	 */
	final RoundCornerImage[] Btn1= new RoundCornerImage[6]; //猜答案的按钮
	private List<Map<String,Object>> guessMaterialsList; //竞猜的素材数据
	private Map<String,Object> guessData; //竟猜数据
	private SharePreferenceUtil sp;
	private static final int GETGUESS_OK = 100;  //成功
	private static final int GETGUESS_ERR = 101; //异常（如：网络异常）
	private static final int JOIN_OK = 102;  //参与竞猜请求成功
	private static final int JOIN_ERR = 103; //加入活动失败
	private static final int GETGUESS_EMPTY=104;
	/**
	 * Raw submit reply, written by `postGuessRunnable` on a worker thread before it posts JOIN_OK,
	 * and read by the handler under that case.
	 */
	private String result;
	/**
	 * One map per answer slot, six in all after `createAnswerButton`: "flag" is 0 when empty and 1
	 * when filled, and "set" is the material index placed there or -1.
	 */
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	/**
	 * Holds a material guid per slot; a slot tap sets its entry to "" and `resetGuessData` sets
	 * every entry to null.
	 */
	private String[] guessAnswer = new String[6]; //竞猜确定好的答案guid
	/**
	 * Attempts left: 3 minus the server's "num" for an active round and 0 otherwise. Reply codes
	 * "0" and "3" each lower it by one, and placement needs it above 0.
	 */
	private int tempNum=0; //临时参与次数
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integralparadise_quiz);
        // Views must exist before `initData` starts the thread, because the handler writes to them
        // once the reply arrives.
        initView();
        initData();
        
      //设置沉浸式状态栏
      		StatusBarTranslucentUtil.setTitleBarToStatusBar(this, mTitleBar);
    }
    
    /**
     * 初始化控件
     */
    @Override
    public void initView() {
    	mTitleBar=(RelativeLayout)findViewById(R.id.titleBar);
    	points = (TextView)findViewById(R.id.points);
    	no = (TextView)findViewById(R.id.no);
    	noGuessData = (TextView)findViewById(R.id.noGuessData);
    	answerLayout = (RelativeLayout)findViewById(R.id.answerLayout);
    	questionLayout = (RelativeLayout)findViewById(R.id.questionLayout);
    	btn_back = (Button)findViewById(R.id.btn_back);
    	showPrizeBtn = (Button)findViewById(R.id.showPrizeBtn);
    	ruleBtn = (Button)findViewById(R.id.ruleBtn);
    	
    	btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
    	showPrizeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// `guessData` is null until a parse succeeds and is set back to null when parsing
				// fails, so reading "guid" and "no" needs this guard.
				if(guessData != null){//此地方必须判断
					Intent intent = new Intent(context,ShowPrizeActivity.class);
					intent.putExtra("guessGuid", guessData.get("guid").toString());
					intent.putExtra("no", guessData.get("no").toString());
					startActivity(intent);
				}else{
					showToast("网络异常，稍后重试");
				}
				
			}
		});
    	ruleBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ToastUtil.showDialogRevise(context, "竞猜规则", getResources().getString(R.string.quizRuleInfo), "知道了", null, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}, null);
			}
		});
    	// Builds the answer slots first, which also fills `list` with six empty-slot maps that the
    	// material image clicks scan.
    	createAnswerButton();//猜答案的按钮
    	createQuestionButton();//猜问题的按钮（图片）
    }
    
    /**
     * 初始化数据
     */
    @Override
    public void initData() {
    	// `sp` must be set before the thread starts, because `getGuessRunnable` reads it to build
    	// the URL. The progress dialog is closed in the handler's GETGUESS_OK, GETGUESS_ERR and
    	// GETGUESS_EMPTY cases.
    	sp = getSharePreferenceUtil();
    	progressShow("数据加载中...");
		new Thread(getGuessRunnable).start();
    }
    
    /**
     * 解析竞猜消息
     */
    public void parseGuessData(String jsonStr) {
    	// Runs on the worker thread. A missing or mistyped required field throws JSONException,
    	// which nulls `guessData` and sends GETGUESS_ERR instead of GETGUESS_OK.
    	try {
    		JSONObject job = new JSONObject(jsonStr);
    		guessData = new HashMap<String, Object>();
    		guessData.put("guid", job.getString("guid"));
    		guessData.put("isOnline", job.getInt("isOnline"));
    		guessData.put("no", job.getString("no"));
    		guessData.put("num", job.getInt("num"));
    		guessData.put("points", job.getInt("points"));
    		guessData.put("state", job.getInt("state"));
        	guessData.put("endTime", job.getString("endTime"));
        	guessData.put("zePoints", job.getString("zePoints"));
        	
        	// "materials" is read as text and parsed again. A literal "null" or an empty string is
        	// skipped, which leaves `guessMaterialsList` unset and makes the handler show the
        	// no-data view.
        	if(job.getString("materials") != null && !job.getString("materials").equals("null") && job.getString("materials").length() > 0){
        		JSONArray array = new JSONArray(job.getString("materials"));
        		if(array.length() > 0){
        			guessMaterialsList = new ArrayList<Map<String,Object>>();
        			for (int i = 0; i < array.length(); i++) {
        				// Each element is taken as a string and parsed again, so an element may be
        				// an object or a JSON-encoded object string.
        				JSONObject object = new JSONObject(array.getString(i));
        				Map<String, Object> map = new HashMap<String, Object>();
        				map.put("guid", object.getString("guid"));
        				map.put("name", object.getString("name"));
        				map.put("imgUrl", object.getString("imgUrl"));
        				map.put("rmk", object.getString("rmk"));
        				guessMaterialsList.add(map);
					}
        		}
        	}
        	// Hands off to the main thread, because views cannot be touched from this worker.
        	handler.sendEmptyMessage(GETGUESS_OK);
		} catch (JSONException e) {
			
			e.printStackTrace();
			guessData = null;
			handler.sendEmptyMessage(GETGUESS_ERR);
		}
    }
    
    /**
     * 猜答案的按钮
     */
    public void createAnswerButton() {
         DisplayMetrics dm = new DisplayMetrics();
         getWindowManager().getDefaultDisplay().getMetrics(dm);
         int width = dm.widthPixels;// 屏幕宽度
         // Lays out six square slots across one row. Example with width 1080: side (1080-50)/6 =
         // 171. Slot 0 has no left margin, and slot 2 gets (171+5)*2+5 = 357.
         for (int i = 0; i <= 5; i++) {
                    Btn1[i] = new RoundCornerImage(this);
                    Btn1[i].setId(2000 + i);
                    Btn1[i].setBackgroundResource(R.drawable.guess_yellow);
                    Btn1[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                    RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(
                                          (width - 50) / 6,(width - 50) / 6);
                    if (i == 1 || i == 2 || i == 3 || i == 4 || i == 5) {
                      btParams.leftMargin = (((width - 50) / 6)+5) * (i % 6) + 5;
                    }
                    btParams.topMargin = 20;
    				Btn1[i].setWidth((width - 50) / 6);
                    answerLayout.addView(Btn1[i], btParams);
                    Map<String,Object> map = new HashMap<String, Object>();
                    map.put("flag", 0);
                    map.put("set", -1);
                    list.add(map);
         }
       //给按钮添加事件 
         for (int k= 0; k <= Btn1.length - 1; k++) {
        	    // The index is stored as a tag so one listener shape can find its slot, its `list`
        	    // entry and its `guessAnswer` entry.
        	    Btn1[k].setTag(R.id.id_common,k); //自定义属性
                Btn1[k].setOnClickListener(new OnClickListener() {
                	
                	@Override
					public void onClick(View v) {
						
                		// Clears the slot's picture and answer. If the slot held material `num`,
                		// that image is shown and made clickable again and the slot is marked
                		// empty for the next placement.
                		int i  = (Integer)v.getTag(R.id.id_common);
                		BaseApplication.displayPictureImage(Btn1[i],"");
                		guessAnswer[i] = "";
                		Map<String,Object> map = list.get(i); //得到你点击的那个 点击之后
        	            int num = Integer.parseInt(map.get("set").toString());
        	            if(num != -1){
        	            	Btn[num].setClickable(true);
        	            	BaseApplication.displayPictureImage(Btn[num], guessMaterialsList.get(num).get("imgUrl").toString());
        					map.put("flag", 0);
        					map.put("set", -1);
        					
        	            }
					}
                }); 
         }
    }
    
    /**
     * 猜问题（图片）的按钮 
     */
    public void createQuestionButton() {
    	                    // Builds two rows of three material tiles, each an image with its name
    	                    // below. Example with width 1080: image side 216. The left margin for
    	                    // column 1 is ((1080-60)/3+10)*1+10 = 360, and for column 2 it is 710.
    	                    DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            int widthPixels = dm.widthPixels;
                            RelativeLayout rLayout = new RelativeLayout(this);
                            rLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                            // `n` is the row index. It starts at -1 and goes up at j=0 and j=3,
                            // giving row 0 for tiles 0-2 and row 1 for tiles 3-5.
                            int n = -1;
  	                    for (int j = 0; j <= 5; j++) {
                                LinearLayout layout = new LinearLayout(this);
                                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                                layout.setOrientation(LinearLayout.VERTICAL);
                                layout.setGravity(Gravity.CENTER_HORIZONTAL);
                                Btn[j] = new RoundCornerImage(this);
                                Btn[j].setId(2000 + j);
                                Btn[j].setBackgroundResource(R.drawable.guess_red);
                                Btn[j].setScaleType(ImageView.ScaleType.CENTER_CROP);
                                Btn[j].setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(this)/5, ScreenUtils.getScreenWidth(this)/5));
                                Text[j] = new TextView(this);
                                Text[j].setId(3000 + j);
                                Text[j].setTextColor(this.getResources().getColor(R.color.darkgray));
                                Text[j].setTextSize(13);
                                Text[j].setGravity(Gravity.CENTER_HORIZONTAL);
                                RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams((ScreenUtils.getScreenWidth(this)/5 +60), (ScreenUtils.getScreenWidth(this)/5 +60));
  				                if(j%3 == 0){
  					               n++;
  				                }
                            btParams.leftMargin = (((ScreenUtils.getScreenWidth(this) -60)/3)+10) * (j % 3) + 10; //一排3个按钮
  			                if(n<=0){
  				               btParams.topMargin=15;
  			                }else if (n==1) {
  				               System.out.println("n==1");
  				               // Row 1 sits below row 0 at one image side plus half of one, which
  				               // is 216+108 = 324 at width 1080.
  				               btParams.topMargin=ScreenUtils.getScreenWidth(this)/5+ScreenUtils.getScreenWidth(this)/10;
  			                }
                         Btn[j].setWidth((ScreenUtils.getScreenWidth(this)/5 +60));
                         layout.addView(Btn[j]);
                         layout.addView(Text[j]);
                         rLayout.addView(layout, btParams);
  	                    }
  	                questionLayout.addView(rLayout);
   //猜问题的按钮点击事件                
   for (int k = 0; k <= Btn.length - 1; k++) {
	   // The tag lets the shared listener recover which material was tapped.
	   Btn[k].setTag(R.id.id_common,k); 
         	  if(tempNum ==0 ){
         		  Btn[k].setClickable(false);
         	  }
        	  
         Btn[k].setOnClickListener(new OnClickListener() {
     	    
     	@Override
 		public void onClick(View v) {
 			
     		// A placement is accepted only while attempts remain.
     		if(tempNum>0){
     			final int i = (Integer)v.getTag(R.id.id_common);
     			BaseApplication.displayPictureImage(Btn[i],null);
     			// Scans the slots from index 0 and fills the first one with flag 0, so a slot
     			// freed earlier is refilled before any later slot.
     			for (int m = 0; m < list.size(); m++) {
					
    					Map<String,Object>map = list.get(m);
    					
    					if(Integer.parseInt(map.get("flag") + "") == 0) { //0 null 1 set
    						// Disables the placed material so it cannot fill a second slot until
    						// its slot is tapped or the board is reset.
    						Btn[i].setClickable(false);  
    					guessAnswer[m] = guessMaterialsList.get(i).get("guid").toString();
    					BaseApplication.displayPictureImage(Btn1[m], guessMaterialsList.get(i).get("imgUrl").toString());
    					//标记该答案位置已放入选项
    					map.put("flag", 1); //0 null 1 set
    					//记录下  i  代表的是猜的那选项是第i个图片
    					map.put("set", i); 
    					// The confirm dialog opens when the slot just filled is the last one,
    					// index 5.
    					if(m == 5){
    							System.out.println(guessAnswer[0]);
    							System.out.println(guessAnswer[1]);
    							System.out.println(guessAnswer[2]);
    							System.out.println(guessAnswer[3]);
    							System.out.println(guessAnswer[4]);
    							System.out.println(guessAnswer[5]);
    							DialogUtil.Builder builder = new DialogUtil.Builder(context);
    							builder.setTitle("提示");
    							builder.setMessage("您已排好竞猜顺序，是否马上参与竞猜？");
    							builder.setPositiveButton("竞猜", new DialogInterface.OnClickListener() {
    								public void onClick(DialogInterface dialog, int which) {
    									// Submits on a worker thread, and the reply comes back
    									// through the handler as JOIN_OK or JOIN_ERR.
    									new Thread(postGuessRunnable).start();
    									dialog.cancel();
    								}
    							});
    							builder.setNegativeButton("重置", new DialogInterface.OnClickListener() {
    								public void onClick(DialogInterface dialog, int which) {
    									resetGuessData();
    									dialog.cancel();
    								}
    							});
    							// With back blocked, the dialog can only be closed by submitting
    							// or resetting.
    							builder.setOnKeyListener(keylistener);
    							builder.create().show();
    					}
    					// Stops after one slot, so each tap places the material once.
    					return;
     			   }
     		   }
		}
		}
        
 	});
   }
 }
    
    /**
     * 屏蔽返回键关闭对话框
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener(){
		// Consumes the first back key event, with repeat count 0, so the dialog stays open. Every
		// other key is left to default handling.
		public boolean onKey(DialogInterface dialog,
				int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}

		}
	};
    
    /**
     * 竞猜数据
     */
    public String guessData() {
    	// Builds the submit body: login name, round guid, the six slot guids as m1 to m6 in slot
    	// order, and the user guid. If a put fails, whatever was added before it is returned.
    	JSONObject job = new JSONObject();
    	try {
			job.put("loginName", sp.getLoginName());
			job.put("guid", guessData.get("guid").toString());
			job.put("m1", guessAnswer[0]);
			job.put("m2", guessAnswer[1]);
			job.put("m3", guessAnswer[2]);
			job.put("m4", guessAnswer[3]);
			job.put("m5", guessAnswer[4]);
			job.put("m6", guessAnswer[5]);
			job.put("userGuid", sp.getGuid());
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
    	return job.toString();
    }
    
    /**
     * 重置竞猜数据
     */
    public void resetGuessData() {
    	// Runs on the main thread, called from the reset dialog and the JOIN_OK case. It blanks
    	// all slots, restores the material pictures and clickability when materials exist, and
    	// clears answers and slot state.
    	for (int i = 0; i <= 5; i++) {
    		BaseApplication.displayPictureImage(Btn1[i],null);
    		Btn1[i].invalidate();
		}
    	
    	if(guessMaterialsList != null && guessMaterialsList.size() > 0){
    		// Reads materials 0 to 5, so it needs at least six entries whenever the list is
    		// non-empty.
    		for (int i = 0; i <= 5; i++) {
    			BaseApplication.displayPictureImage(Btn[i], guessMaterialsList.get(i).get("imgUrl").toString());
    			Btn[i].invalidate();
    			Btn[i].setClickable(true);
    		}
    	}
    	for (int i = 0; i < guessAnswer.length; i++) {
			 
 		   guessAnswer[i] = null;
		}
    	
    	for (int i = 0; i < list.size(); i++) {
    		
    		list.get(i).put("flag", 0);
    		list.get(i).put("set", -1);
    		
    	}
    
    }

   //---------------------- handler后台服务 -------------------------
    Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case GETGUESS_OK:
				progressDismiss();
       		    // A round counts as active only when isOnline is 1 and state is 0; any other
       		    // combination hides the quiz and sets attempts to 0.
       		    if(Integer.parseInt(guessData.get("isOnline").toString()) == 1 && Integer.parseInt(guessData.get("state").toString()) == 0){ //证明此数据是有效
       		    	//num 当前用户猜答案的次数 （最多可猜三次）
       		    	tempNum = 3 - Integer.parseInt(guessData.get("num").toString()); //已经猜过了2次，那tempNum=1;
       		    	
					points.setVisibility(View.VISIBLE);
 					// When the level-based cost zePoints is lower than the base cost, the note
 					// shows both. For example, points 10 and zePoints 8 gives the longer text,
 					// while 10 and 10 gives the short one.
 					if(Integer.parseInt(guessData.get("points").toString()) > Integer.parseInt(guessData.get("zePoints").toString())){
 						
 						points.setText("注：单次竞猜扣除"+guessData.get("points").toString()+"积分,根据您的等级只需扣除"+guessData.get("zePoints").toString()+"积分,您还有"+tempNum+"次机会");
 					
 					}else{
 						points.setText("注：单次竞猜扣除"+guessData.get("points").toString()+"积分,您还有"+tempNum+"次机会");
 					
 					}
 					// Takes characters 5 to 9 of endTime, so a value shorter than 10 characters
 					// throws.
 					no.setText("期号："+guessData.get("no").toString()+"  开奖日期："+guessData.get("endTime").toString().substring(5, 10)+" 20:00");
 					if(guessMaterialsList != null && guessMaterialsList.size() > 0){
 						noGuessData.setVisibility(View.GONE);
 						answerLayout.setVisibility(View.VISIBLE);
 			       		questionLayout.setVisibility(View.VISIBLE);
 						// Reads materials 0 to 5 into the six tiles, so at least six entries are
 						// needed here.
 						for (int i = 0; i <=5; i++) {
 							BaseApplication.displayPictureImage(Btn[i], guessMaterialsList.get(i).get("imgUrl").toString());
 			    			Btn[i].invalidate();
 							Text[i].setText(guessMaterialsList.get(i).get("name").toString());
 							Text[i].invalidate();
 						}
 					}else{ //答案数据为没有的情况
 						noGuessData.setVisibility(View.VISIBLE);
 						answerLayout.setVisibility(View.GONE);
 			       		questionLayout.setVisibility(View.GONE);
 					}
 				}else{
 					tempNum = 0;
 					points.setVisibility(View.GONE);
 					noGuessData.setVisibility(View.VISIBLE); //竟猜数据为没有的情况
 					answerLayout.setVisibility(View.GONE);
 		       		questionLayout.setVisibility(View.GONE);
 				}
				
				break;
			case GETGUESS_ERR:
				progressDismiss();
	       		// Warns about connectivity only when none is available, but the failure text is
	       		// shown in either case.
	       		if(!NetWorkUtil.isNetworkAvailable(context))
    			{
    				showToast("网络无连接");
    			}
				noGuessData.setVisibility(View.VISIBLE);
				noGuessData.setText("活动数据加载失败");
				answerLayout.setVisibility(View.GONE);
	       		questionLayout.setVisibility(View.GONE);
				break;
			case GETGUESS_EMPTY:
				progressDismiss();
				noGuessData.setVisibility(View.VISIBLE);
				noGuessData.setText("当前没有活动");
				answerLayout.setVisibility(View.GONE);
	       		questionLayout.setVisibility(View.GONE);
				break;
			case JOIN_OK:
			    // The reply is compared with quotes stripped. Code "0" is success and "1" to "4"
			    // map to the other notices, and only "0" and "3" lower the attempt count.
			    if(result.replace("\"", "").equals("0")){
			    	showToast("竞猜成功，等待开奖");
			    	tempNum--;
			    }	
			    
				if(result.replace("\"", "").equals("1")){
			    	showToast("您已竞猜3次，请耐心等待开奖吧");
			    }
				
				if(result.replace("\"", "").equals("2")){
			    	showToast("活动已结束，期待下期吧");
			    }
				
				if(result.replace("\"", "").equals("3")){
			    	tempNum--;
					showToastLong("很遗憾，您的积分不足，快去赚积分吧");
			    }
				if(result.replace("\"", "").equals("4")){
			    	showToast("很遗憾，您没有竞猜权限哦");
			    }
				
				// Refreshes the attempts note with the new `tempNum`, using the same wording rule
				// as the load case.
				if(Integer.parseInt(guessData.get("points").toString()) > Integer.parseInt(guessData.get("zePoints").toString())){
					
					points.setText("注：单次竞猜扣除"+guessData.get("points").toString()+"积分,根据您的等级只需扣除"+guessData.get("zePoints").toString()+"积分,您还有"+tempNum+"次机会");
				
				}else{
					points.setText("注：单次竞猜扣除"+guessData.get("points").toString()+"积分,您还有"+tempNum+"次机会");
				
				}
				// Every JOIN_OK reply empties the board, whatever the code was.
				resetGuessData();
				break;
			case JOIN_ERR:
				// On failure the slots are left as they were.
				showToast("竞猜失败，请稍后重试");
				break;
			default:
				break;
			}
		}
	};

	// -----------------------后台访问服务
    /**
     * 获取竞猜数据
     */
    Runnable getGuessRunnable = new Runnable() {		
		@Override
		public void run() {
			
			// Builds the URL from school guid, user guid and role. A null result or one containing
			// "NetWorkErr" is an error, and a non-empty result is parsed, which sends its own
			// message; an empty one means no round.
			String url = DataConstant.HttpUrl + "PersonInfo/GetGuess/"+sp.getSchGuid() +"/"+sp.getGuid()+"/"+sp.getRole();
			// This local variable shadows the field `result`, so a load never overwrites the
			// submit reply.
			String result = NetworkTool.getContent(url);
			if(result == null || result.contains("NetWorkErr"))	{
				handler.sendEmptyMessage(GETGUESS_ERR);
				return;
			}else if(result.length() > 0){
				parseGuessData(result);
			}else {
				handler.sendEmptyMessage(GETGUESS_EMPTY);
			}
		}
	};
	//参与竞猜
	Runnable postGuessRunnable = new Runnable() {	
		@Override
		public void run() {
			
			String url = DataConstant.HttpUrl + "PersonInfo/GoinGuess";
			// The field is assigned before the message is sent, so the handler reads this reply. A
			// null or "-1" reply counts as failure.
			result = NetworkTool.postDataClient(url,guessData());
			
			if (result == null || result.equals("-1")){
				handler.sendEmptyMessage(JOIN_ERR);
			}else{
				handler.sendEmptyMessage(JOIN_OK);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
}
