/*
 * Runs a points-lottery screen: a background thread fetches the current activity and its prizes,
 * parseJsonData turns the reply into luckDrawData and a 12-cell prize list, and myHandler applies
 * both to the views on the main thread. A draw starts when the user taps grid cell 5 or 6 or
 * shakes the phone. It takes one local chance, sends the draw request on one thread and starts
 * ChangeView, which moves the highlight to the next prize cell every 200 ms. When the request
 * returns, myHandler sets temId and clears isStart. ChangeView then stops when the highlight
 * reaches temId and the result dialog opens, or stops at once on failure and the backgrounds
 * reset. The fields isStart, isOK, id, temId, tempNum and state are shared by the worker threads,
 * both handlers and the sensor callback.
 */
package com.oblenix.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Calculation;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ParentChildLuckyDialog;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.util.revise.ZhugeUtil;
import com.oblenix.app.view.LuckDrawGridView;
import com.oblenix.app.view.ViewHeight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分乐园--抽奖界面
 *
 */
public class IntegralParadiseLuckDrawActivity extends BaseActivity implements View.OnClickListener,SensorEventListener {
	
    /**
     * Message codes for myHandler: the load path sends the GET_LUCKDRAW_* codes and the draw path
     * sends the GET_GOIN_LUCKDRAW_* codes.
     */
    private final static int GET_LUCKDRAW_ERR = 0x65;
    private final static int GET_LUCKDRAW_OK = 0x64;
    private final static int GET_GOIN_LUCKDRAW_ERR = 0x69;//点击处理失败
    private final static int GET_GOIN_LUCKDRAW_ERR_RESET = 0X6E;//重置抽奖选项背景（如果抽奖失败，重置到初始状态）
    private final static int GET_GOIN_LUCKDRAW_OK = 0x68;//点击处理成功
    private final static int GET_GOIN_LUCKDRAW_OK_STOP = 0x6A;//转动到点击的目标位置，停止动画
    private final static int GET_LUCKDRAW_prize_OK =0x66;
    private final static int GET_LUCKDRAW_EMPTY =0X6B;//没有活动
    private final static int GET_LUCKDRAW_prize_EMPTY =0x67;//奖项为空
    private final static int SENSOR_SHAKE = 10;

    private Button btn_back;
    private Button ruleBtn;
    private TextView points;//需要积分
    private TextView noDrawData;
    private Button WinlistBtn;//获奖记录
    private LuckDrawGridView gridView;
    private Adpter adpter;
    private ChangeView changeView;
    private ScrollView scrollView;
    /**
     * Activity fields from the load reply, keyed by their JSON names; myHandler, draw and
     * goInLuckDrawRunnable read them, so a draw can only work after this map is filled.
     */
    private Map<String, Object> luckDrawData = new HashMap<>();
    /**
     * The twelve grid cells in adapter order; cells 5 and 6 are empty placeholders under the two
     * halves of the draw button.
     */
    private List<Map<String, Object>> prizes =  new ArrayList<Map<String, Object>>();
    /**
     * Result of the last successful draw request, keyed by the server's field names and
     * overwritten by each parseData call.
     */
    private Map<String, Object> prizeData = new HashMap<>();
    /**
     * Step index into ids of the next cell to light; it is kept across draws, so a new spin starts
     * where the last one stopped.
     */
    private int id;//当前位置
    /**
     * Highlight background for each cell position, indexed by the cell passed to ChangeBG; all
     * twelve entries are the same drawable.
     */
    private int[] views2 = new int[]{R.drawable.bg,R.drawable.bg,R.drawable.bg,R.drawable.bg,R.drawable.bg,R.drawable.bg,R.drawable.bg,R.drawable.bg,R.drawable.bg,R.drawable.bg,R.drawable.bg,R.drawable.bg};//抽奖品背景
    /**
     * Spin order: ids[k] is the grid cell lit at step k, so it covers the ten prize cells and
     * never 5 or 6; for example, step 4 lights cell 7.
     */
    private int[] ids = new int[]{0, 1, 2, 3, 7, 11, 10, 9, 8, 4};//1~10抽奖项的位置 新背景
    /**
     * Set by draw() and cleared when the request answers; while true, taps and shakes are ignored
     * and ChangeView keeps spinning.
     */
    private boolean isStart;//是否开始抽奖
    /**
     * True after a successful request and false after a failed one; ChangeView reads it only once
     * isStart is false.
     */
    private boolean isOK;//有无抽到
    /**
     * A step index into ids, not a grid cell; it is set in the GET_GOIN_LUCKDRAW_OK case.
     */
    private int temId =0;//存储每次命中的奖品位置
    /**
     * Padding in pixels, chosen in initView: 8 when the screen width is over 480, otherwise 5.
     */
    private int temp = 0;//奖项图片内边距
    /**
     * Chances left today: 3 minus the server's num on load, minus one per draw, plus one back
     * after a failed request.
     */
    private int tempNum = 0;//控制每天可以点击的次数
    private int isOnline = 0;//1是正常 0是不在活动时间范围
    /**
     * Server state; draw() proceeds only at 0, and a failed request can set it to 1, 3 or 4, which
     * makes later draws stop with the matching toast.
     */
    private int state = 0;
    private SharePreferenceUtil sp;
    /**
     * Result text from the last failed draw reply, or null when none could be read; it chooses the
     * failure toast.
     */
    private String resultMsg;
	private ParentChildLuckyDialog dialog = null;
    
    private Vibrator 		vibrator;				// 震动 
    private SensorManager   mSensorManager; 		//声明传感器管理器
    /**
     * 初始化控件
     */
    @SuppressWarnings("static-access")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integralparadise_luckdraw);
		// The load reply is applied to the grid, adapter and text views created here, so initView
		// runs before initData.
		initView();
		initData();
		/**
		 * 适配状态栏透明的标题
		 */
		StatusBarTranslucentUtil.setTitleBarToStatusBar(this,mTitleBar);
    }

	@Override
	public void initView() {
		mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
		btn_back = (Button) findViewById(R.id.btn_back);
		points = (TextView) findViewById(R.id.points);
		noDrawData = (TextView)findViewById(R.id.noDrawData);
		WinlistBtn = (Button) findViewById(R.id.WinlistBtn);
		ruleBtn = (Button) findViewById(R.id.ruleBtn);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		// 监听事件
		btn_back.setOnClickListener(this);
		WinlistBtn.setOnClickListener(this);
		ruleBtn.setOnClickListener(this);
		
		initGridView();
        // For example, a width of 720 gives padding 8 and a width of 480 gives 5.
        if(ViewHeight.getScreenWith(context)>480){
            temp =8;
        }else{
            temp =5;
        }
	}

	@Override
	public void initData() {
		sp = getSharePreferenceUtil();
		// This progress indicator is dismissed by the prize or error messages; the network call
		// runs off the main thread.
		progressShow("数据加载中");
		new Thread(getLuckDrawRunnable).start();
	}
	
    /**
     * 初始化传感器
     */
    public void initShake() {
        // Called only after the prizes have loaded; vibrator is set only here, and draw(1) relies
        // on it, which holds because only this listener's callback calls draw(1).
        mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }


    /**
     * Builds a full-screen dialog; the close button is always shown, and visibility decides
     * whether the shop button shows, which is VISIBLE only for type 3 prizes.
     */
    private void showLuckyDialog(int visibility,String title, String content) {
    	dialog = new ParentChildLuckyDialog.Builder(context)
    			.setView(R.layout.dialog_lucky_tip)
    			.setStyle(R.style.LuckyDialog)
    			.widthpx(ScreenUtils.getScreenWidth(context))
    			.heightpx(ScreenUtils.getScreenHeight(context))
    			.setViewText(R.id.lucky_dialog_title,title)
    			.setViewText(R.id.lucky_dialog_content, content)
    			.addViewOnclick(R.id.cancel, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.cancel();
					}
				},View.VISIBLE)
    			.addViewOnclick(R.id.goto_show_mall_btn, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						//#活动-- 优惠券到商城入口
						ZhugeUtil.getInstance(getApplicationContext())
								.ZhugeBuriedPoint("进入商城","优惠券到商城入口");

						// Opens the shop without cancelling the dialog.
						startActivity(ShopMallActivity.class);
					}
				},visibility)
    			.build();
    	if(dialog != null) {
    		dialog.show();
    	}
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.WinlistBtn:
			Intent intent = new Intent(context,IntegralParadiseWinRecordActivity.class);
			intent.putExtra("flag", "luckDraw");
			startActivity(intent);
			break;
		case R.id.ruleBtn:
			// Shows the rules from R.string.luckdrawRule; its single button only closes the
			// dialog.
			ToastUtil.showDialogRevise(context, "抽奖规则",getResources().getString(R.string.luckdrawRule),"知道了", null, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			},null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs on the loader thread; a missing key or a wrong type throws JSONException, which leads
	 * to GET_LUCKDRAW_ERR.
	 */
	public void parseJsonData(String str){
		try {
			JSONObject job = new JSONObject(str);
			luckDrawData.put("guid", job.getString("guid"));
			luckDrawData.put("no", job.getString("no"));
			luckDrawData.put("name", job.getString("name"));

			luckDrawData.put("isOnline", job.getInt("isOnline"));
			luckDrawData.put("begTime", job.getString("begTime"));
			luckDrawData.put("endTime", job.getString("endTime"));
			luckDrawData.put("num", job.getInt("num"));
			luckDrawData.put("points", job.getInt("points"));
			luckDrawData.put("state", job.getInt("state"));
			luckDrawData.put("zePoints", job.getInt("zePoints"));
			// Sent before the prizes are parsed, so the chance text can appear even when prize
			// parsing then fails and GET_LUCKDRAW_ERR follows.
			myHandler.sendEmptyMessage(GET_LUCKDRAW_OK);
			
			// prizes is read with getString, which gives the array's text or the text null for a
			// JSON null, and is then parsed again as an array.
			if(job.getString("prizes") != null && !job.getString("prizes").equals("null")){
				JSONArray array = new JSONArray(job.getString("prizes"));
				if(array.length() > 0){
					// Filled here and handed to the main thread, which adds it to the field prizes.
					List<Map<String, Object>> prizes = new ArrayList<Map<String, Object>>();
					// Maps the 12 cells to server prizes: cells 0–4 take prizes 0–4, cells 5 and 6
					// are placeholders, and cells 7–11 take prizes 5–9, so cell 9 reads index 7.
					// Exactly ten prizes are used: fewer than ten throws JSONException and any
					// extra are ignored.
					for (int i = 0; i < 12; i++) {
						if(i < 5){
							JSONObject jb = new JSONObject(array.getString(i));
							Map<String, Object> map =  new HashMap<String, Object>();
							map.put("guid", jb.getString("guid"));
							map.put("prizeGuid", jb.getString("prizeGuid"));
							map.put("name", jb.getString("name"));
							map.put("imgUrl", jb.getString("imgUrl"));
							map.put("isHead", jb.getInt("isHead"));
							map.put("number", jb.getInt("number"));
							map.put("numberExchange", jb.getInt("numberExchange"));
							map.put("seralNumber", jb.getInt("seralNumber"));
							prizes.add(map);
						}else{
							if(i > 6){
								JSONObject jb = new JSONObject(array.getString(i-2)); 
								Map<String, Object> map =  new HashMap<String, Object>();
								map.put("guid", jb.getString("guid"));
								map.put("prizeGuid", jb.getString("prizeGuid"));
								map.put("name", jb.getString("name"));
								map.put("imgUrl", jb.getString("imgUrl"));
								map.put("isHead", jb.getInt("isHead"));
								map.put("number", jb.getInt("number"));
								map.put("numberExchange", jb.getInt("numberExchange"));
								map.put("seralNumber", jb.getInt("seralNumber"));
								prizes.add(map);
							}else {
								if(i == 5){//抽奖按钮左半部分
									// Placeholder keys match the prize maps so any cell can be
									// read, though isHead is a String here and an Integer in the
									// prize cells.
									Map<String, Object> map1 =  new HashMap<String, Object>();
									map1.put("guid", "");
									map1.put("prizeGuid", "");
									map1.put("name", "");
									map1.put("imgUrl", "");
									map1.put("isHead", "");
									map1.put("number", 0);
									map1.put("numberExchange", 0);
									map1.put("seralNumber", 0);
									prizes.add(map1);
								}
								if(i == 6){//抽奖按钮右半部分
									Map<String, Object> map2 =  new HashMap<String, Object>();
									map2.put("guid", "");
									map2.put("prizeGuid", "");
									map2.put("name", "");
									map2.put("imgUrl", "");
									map2.put("isHead", "");
									map2.put("number", 0);
									map2.put("numberExchange", 0);
									map2.put("seralNumber", 0);
									prizes.add(map2);
								}
							}
						}
					}
					myHandler.obtainMessage(GET_LUCKDRAW_prize_OK, prizes).sendToTarget();
				}else{
					// An empty array shows the no-prize text instead of the grid.
					myHandler.sendEmptyMessage(GET_LUCKDRAW_prize_EMPTY);
				}
			}
		} catch (JSONException e) {
			myHandler.sendEmptyMessage(GET_LUCKDRAW_ERR);
			e.printStackTrace();
		}
	}
	
	/**
	 * Created on the main thread, so every case runs there and may change views; messages come
	 * from both worker threads and from ChangeView.
	 */
	Handler myHandler = new Handler(){
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_LUCKDRAW_OK:// 数据成功
				// Values are stored as Object, so they are read through toString and parseInt.
				isOnline = Integer.parseInt(luckDrawData.get("isOnline").toString());// 是否在范围
				state = Integer.parseInt(luckDrawData.get("state").toString());// 是否禁止
				// State 1 still shows the chance text here, but draw() proceeds only at state 0.
				if (isOnline == 1 && (state == 0 || state == 1)) {// 正常
					// For example, num 1 leaves 2 chances; num 3 or more leaves 0 or less, which
					// draw() treats as none left.
					tempNum = 3 - Integer.parseInt(luckDrawData.get("num").toString());
					points.setVisibility(View.VISIBLE);
					// The discounted wording appears only when the user's zePoints is below the
					// list points; substring(5, 10) takes characters 5 to 9 of each time string
					// and throws if the string is shorter than ten characters.
					if (Integer.parseInt(luckDrawData.get("points").toString()) > Integer.parseInt(luckDrawData.get("zePoints").toString())) {
						points.setText("注：单次参与抽奖需扣除" + luckDrawData.get("points").toString() + "积分，根据您的等级只需扣除"
								+ luckDrawData.get("zePoints").toString() + "积分; "
								+ "活动时间：" + luckDrawData.get("begTime").toString().substring(5, 10)
								+ " 至 " + luckDrawData.get("endTime").toString().substring(5, 10) + "; "
								+ "今天还有 " + tempNum + " 次机会;");
					}else {
						points.setText("注：单次参与抽奖需扣除" + luckDrawData.get("points").toString() + "积分; "
								+ "活动时间：" + luckDrawData.get("begTime").toString().substring(5, 10)
								+ " 至 " + luckDrawData.get("endTime").toString().substring(5, 10) + "; "
								+ "今天还有 " + tempNum + " 次机会;");
					}
				} else {// 不在范围
					tempNum = 0;
					points.setVisibility(View.GONE);
				}
				break;
			case GET_LUCKDRAW_prize_OK:// 有奖项
				// Takes the worker's list; notifyDataSetChanged makes the grid build the twelve
				// cells.
				prizes.addAll((List<Map<String, Object>>) msg.obj);
				progressDismiss();
				adpter.notifyDataSetChanged();
				noDrawData.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				// Shake detection is armed only after prizes exist, so a shake cannot start a draw
				// on an empty grid.
				initShake();// 初始化传感器
				break;
			case GET_LUCKDRAW_prize_EMPTY:// 奖项为空
				progressDismiss();
				adpter.notifyDataSetChanged();
				noDrawData.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
				break;
			case GET_GOIN_LUCKDRAW_OK:// 抽奖成功
				isOK = true;
				// Finds the cell whose prizeGuid equals the won PrizeGuid, then the step j where
				// ids[j] is that cell; a win in cell 11 gives temId 5. If no cell matches, temId
				// keeps its old value; if several match, the last one wins.
				for (int i = 0; i < prizes.size(); i++) {
					String pGuid = prizeData.get("PrizeGuid").toString();
					String prGuid = prizes.get(i).get("prizeGuid").toString();
					if (pGuid.equals(prGuid)) {
						for (int j = 0; j < ids.length; j++) {// 获取中奖选项的id
							if (i == ids[j]) {
								temId = j;
							}
						}
					}
				}
				// Cleared only after temId is set, so ChangeView can stop at the right step.
				isStart = false;
				break;
			case GET_GOIN_LUCKDRAW_OK_STOP:// 转动到点击的目标位置，停止动画
				// Skips the dialog while the activity is finishing, because a dialog needs a live
				// window.
				if (context instanceof Activity && prizeData != null && !((Activity) context).isFinishing()) {
					// parseData stores Type as an Integer; types outside 0 to 4 show no dialog.
					int type = (int) prizeData.get("Type");
					if (type == 0) {// 为零，提示谢谢参与
						showLuckyDialog(View.GONE, "", "谢谢参与，继续努力哦");
					} else if (type == 3) {
						//#活动--领取优惠券
						showLuckyDialog(View.VISIBLE, "中奖了", "恭喜您获得了由3A幼教助手提供的" + prizeData.get("PrizeName").toString());
					} else if (type == 2 || type == 1 || type == 4) {
						showLuckyDialog(View.GONE, "中奖了", "恭喜您获得了由3A幼教助手提供的" + prizeData.get("PrizeName").toString());

					}
				}
				break;
			case GET_LUCKDRAW_ERR:// 数据失败
				progressDismiss();
				// Only a missing network gets the extra toast; every failure shows the failure
				// text.
				if(!NetWorkUtil.isNetworkAvailable(context)){
					showToast("网络无连接");
				}
				noDrawData.setVisibility(View.VISIBLE);
				noDrawData.setText("活动数据加载失败");
				gridView.setVisibility(View.GONE);
				break;
			case GET_LUCKDRAW_EMPTY:// 数据为空
				progressDismiss();
				noDrawData.setVisibility(View.VISIBLE);
				noDrawData.setText("当前没有活动");
				gridView.setVisibility(View.GONE);
				break;
			case GET_GOIN_LUCKDRAW_ERR:// 抽奖失败
				isOK = false;
				isStart = false;
				// The order matters: a Result containing Err gets the generic toast, and 1 is
				// checked before 3 and 4. For example, Result 3 sets state 3, after which draw()
				// refuses with the points toast.
				if (resultMsg == null || resultMsg.contains("Err")) {
					showToast("抽奖失败喽，重新试试吧");
				} else if (resultMsg.contains("1")) {
					showToast("今天已抽奖满3次了，明天再来吧");
					state = 1;
				} else if (resultMsg.contains("3")) {
					showToast("你的积分不足哦");
					state = 3;
				} else if (resultMsg.contains("4")) {
					showToast("你的权限不足哦");
					state = 4;
				} else {
					showToast("抽奖失败喽，重新试试吧");
				}
				// Gives back the chance draw() took, since the request did not use it.
				tempNum++;
				break;
			case GET_GOIN_LUCKDRAW_ERR_RESET:// （抽奖失败后）重置抽奖选项背景
				// Resets the background of every prize cell; the button halves at 5 and 6 keep
				// none.
				for (int i = 0; i < gridView.getChildCount(); i++) {
					if (i < 5 || i > 6) {
						System.out.println("抽奖================失败归位" + i);
						((ImageView) gridView.getChildAt(i).findViewById(R.id.image)).setBackgroundResource(R.drawable.choujiang_prize_bg);
					}
				}
				break;
			case SENSOR_SHAKE:
				Toast.makeText(IntegralParadiseLuckDrawActivity.this, "检测到摇晃，执行操作！", Toast.LENGTH_SHORT).show();
				Log.i(TAG,"检测到摇晃，执行操作！");
				break;
			default:
				break;
			}
		};
	};
	
	 Runnable getLuckDrawRunnable = new Runnable() {
			@Override
			public void run() {
				// Builds the lottery query from the school guid, user guid and role stored in
				// preferences.
				String url = DataConstant.HttpUrl+"PersonInfo/GetLottery/"+sp.getSchGuid()+"/"+sp.getGuid()+"/"+sp.getRole();
				String result = NetworkTool.getContent(url);
				// A null reply or one containing NetWorkErr counts as a load failure; an empty
				// reply means there is no activity.
				if(result != null && !result.contains("NetWorkErr")){
					if(result.length()>0){
						parseJsonData(result);
					}else{
						myHandler.sendEmptyMessage(GET_LUCKDRAW_EMPTY);
					}
				}else{
					myHandler.sendEmptyMessage(GET_LUCKDRAW_ERR);
				}
			}};
    
    Runnable goInLuckDrawRunnable = new Runnable() {
		@SuppressWarnings("static-access")
		@Override
		public void run() {
			// Without a user guid or an activity guid, the draw fails locally and no request is
			// sent.
			if(TextUtils.isEmpty(sp.getGuid()) || "00000000-0000-0000-0000-000000000000".equals(sp.getGuid()) || TextUtils.isEmpty(luckDrawData.get("guid").toString())){
				//未登录或没有活动标识
				myHandler.sendEmptyMessage(GET_GOIN_LUCKDRAW_ERR);
				return;
			}
	    	Calculation.calculate(2);
			String url = DataConstant.HttpUrl+"PersonInfo/GoinLotteryUser/"+sp.getGuid()+"/"+luckDrawData.get("guid").toString();
			String result = NetworkTool.getContent(url);
			// Any reply containing OK is parsed as a win; otherwise the Result field of a JSON
			// reply chooses the failure toast.
			if(result != null && result.contains("OK")){
				parseData(result);
			}else{//失败
				// Cleared first so an earlier failure's text cannot choose this failure's toast.
				resultMsg = null;
				try {
					if(result != null){
						JSONObject job = new JSONObject(result);
						resultMsg = job.getString("Result");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				myHandler.sendEmptyMessage(GET_GOIN_LUCKDRAW_ERR);
			}
		}};
	
	/**
	 * Prize is a nested object, read as text and parsed again; a missing field sends the draw
	 * failure instead, which stops the spin and returns the chance.
	 */
	public void parseData(String str){
		try {
			JSONObject job = new JSONObject(str);
			JSONObject resultObj = new JSONObject(job.getString("Prize"));
			prizeData.put("IsHead", resultObj.getInt("IsHead"));
			prizeData.put("Points", resultObj.getInt("Points"));
			prizeData.put("PrizeGuid", resultObj.getString("PrizeGuid"));
			prizeData.put("PrizeImg", resultObj.getString("PrizeImg"));
			prizeData.put("PrizeName", resultObj.getString("PrizeName"));
			prizeData.put("TurnPrizeGuid", resultObj.getString("TurnPrizeGuid"));
			prizeData.put("Type", resultObj.getInt("Type"));
			
			myHandler.sendEmptyMessage(GET_GOIN_LUCKDRAW_OK);
		} catch (JSONException e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(GET_GOIN_LUCKDRAW_ERR);
		}
	}
	
	public void initGridView(){
		 changeView = new ChangeView();	
		gridView = (LuckDrawGridView) findViewById(R.id.gv);
		scrollView.smoothScrollTo(0, 20);
		gridView.setHorizontalSpacing(0);
		gridView.setVerticalSpacing(0);
		adpter = new Adpter();
		gridView.setAdapter(adpter);//数据列表
		gridView.setFocusable(false);
		//点击抽奖项
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				if(!isStart){
					// Only the two centre cells, which form the draw button, start a draw, and
					// only while no spin is running.
					if(arg2==5 || arg2==6){//第5和第6项
						draw(0);
					}
				}
			}
		});
		
	}
	
	/**
	 * A flag of 1 marks a draw started by shaking, which also vibrates for 800 ms. A draw needs
	 * the activity to be on, state 0, a network and a chance left; otherwise a toast explains why.
	 */
	public void draw(int flag) {
		Log.e(TAG, "gyq======draw=");
		if(isOnline == 1 && state == 0) {
			if(NetWorkUtil.isNetworkAvailable(context)){//有网络
				if(tempNum>0){
					isStart = true;
					if(flag==1){
						//震动
						vibrator.vibrate(800);
					}
					// The chance is taken before the request is sent; GET_GOIN_LUCKDRAW_ERR gives
					// it back.
					tempNum--;
					// This text is replaced at once by one of the two below, which pick the
					// wording the same way as on load.
					points.setText("注：单次参与抽奖需扣除" + luckDrawData.get("points").toString() + "积分; "+"活动时间："+ luckDrawData.get("begTime").toString().substring(5,10)+" 至 "+luckDrawData.get("endTime").toString().substring(5,10)+"; 今天还有 " + tempNum + " 次机会;");
					if(Integer.parseInt(luckDrawData.get("points").toString()) > Integer.parseInt(luckDrawData.get("zePoints").toString())){
						points.setText("注：单次参与抽奖需扣除" + luckDrawData.get("points").toString() + "积分，根据您的等级只需扣除"+luckDrawData.get("zePoints").toString()+"积分; "+"活动时间："+ luckDrawData.get("begTime").toString().substring(5,10)+" 至 "+luckDrawData.get("endTime").toString().substring(5,10)+"; 今天还有 " + tempNum + " 次机会;");
					}else{
						points.setText("注：单次参与抽奖需扣除" + luckDrawData.get("points").toString() + "积分; "+"活动时间："+ luckDrawData.get("begTime").toString().substring(5,10)+" 至 "+luckDrawData.get("endTime").toString().substring(5,10)+"; 今天还有 " + tempNum + " 次机会;");
					}
					// The request and the spin run at the same time; the spin continues until the
					// request's message clears isStart.
					new Thread(goInLuckDrawRunnable).start();
					
					new Thread(changeView).start();
				}else{
					showToast("别太贪心哦，明天再来吧");
				}
			}else{
				showToast("网络不稳定，稍后再试吧");
			}
		}else if(isOnline == 0){
			showToast("活动结束了，下期再来吧");
		}else {
			if(state == 1){
				showToast("别太贪心哦，明天再来吧");
			}
			if(state == 3){
				showToast("亲，积分不足哦，快去赚积分吧");
			}
			if(state == 4){
				showToast("亲，你的权限不足哦");
			}
		}
	}
	
	/**
	 * Adapter over prizes; getView inflates a new cell on each call instead of reusing
	 * convertView.
	 */
	class Adpter extends BaseAdapter{
		@Override
		public int getCount() {
			return prizes.size();
		}
		@Override
		public Object getItem(int position) {
			return prizes.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view =  getLayoutInflater().inflate(R.layout.view_item, null);
			
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			TextView textView = (TextView) view.findViewById(R.id.tv);
			// Cells 5 and 6 are the two halves of the draw button, and their image shows whether
			// the activity is on; the inner side has no padding so the halves meet.
			if(position>=5 && position <=6){
			if(position ==5){
				if(isOnline == 1){
					imageView.setImageResource(R.drawable.choujiang_begin1);
				}else {
					imageView.setImageResource(R.drawable.choujiang_over1);
				}
				imageView.setBackgroundResource(0);
				imageView.setPadding(temp, temp, 0, temp);
			}
			if(position ==6){
				if(isOnline == 1){
					imageView.setImageResource(R.drawable.choujiang_begin2);
				}else {
					imageView.setImageResource(R.drawable.choujiang_over2);
				}
				imageView.setBackgroundResource(0);
				imageView.setPadding(0, temp, temp, temp);
			}
			}else{
				// Prize cells load their image from imgUrl and show the prize name.
				BaseApplication.displayPictureImage(imageView, prizes.get(position).get("imgUrl").toString());
				textView.setText(prizes.get(position).get("name").toString());
				imageView.setPadding(temp, temp, temp, temp);
				imageView.setBackgroundResource(R.drawable.choujiang_prize_bg);
			}
			return view;
		}
		
	}
	
	/**
	 * The first run happens on the thread started by draw() and later runs on the main thread
	 * through handler.postDelayed. Each run asks handler to light the next cell, then either stops
	 * or reschedules itself for 200 ms later.
	 */
	class ChangeView implements Runnable{
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
			Log.e(TAG, "gyq======changeView====isStart=" + isStart);
			//可以停止
			if (!isStart) {// 抽奖请求已返回
				// On the main thread, the lighting message queued above is handled after this
				// check, so id is the step it will light; stopping when id equals temId leaves the
				// winning cell lit.
				if (isOK && id == temId) {// 成功
					handler.removeCallbacks(changeView);
					System.out.println("抽奖================成功");
					myHandler.sendEmptyMessage(GET_GOIN_LUCKDRAW_OK_STOP);// 选项转动到目标选项
					return;
				} else if (!isOK) {// 失败
					handler.removeCallbacks(changeView);
					System.out.println("抽奖================失败");
					myHandler.sendEmptyMessage(GET_GOIN_LUCKDRAW_ERR_RESET);// 重置抽奖选项背景（如果抽奖失败，重置到初始状态）
					return;
				}
			}
			// Also reached while the request is still pending, so the spin has no fixed length.
			handler.postDelayed(changeView, 200);
		}
	}
	
	@SuppressWarnings("unused")
	private void startAnim() {// 移动金币
		int[] oldP = new int[2];
		int[] newP = new int[2];
		gridView.getChildAt(5).getLocationOnScreen(newP);// 开始抽奖位置
		gridView.getChildAt(ids[id]).getLocationOnScreen(oldP);// 转盘当前位置
		
		if (isOK) {// 中奖
			TranslateAnimation am = new TranslateAnimation(10, newP[0] - oldP[0], 40, newP[1] - oldP[1]);// 横移动，竖移动
			am.setDuration(3000);
			gridView.getChildAt(ids[id]).startAnimation(am);
		}
	}
	
	 /**
	  * Gives cell id its highlight background and resets every other prize cell; this parameter is
	  * a grid cell, not the step field of the same name.
	  */
	 private void ChangeBG(int id) { 
		 for (int i = 0; i < gridView.getChildCount(); i++) {
			if(i == id){
				((ImageView)gridView.getChildAt(id).findViewById(R.id.image)).setBackgroundResource(views2[id]); 
			}else{
				if(i != 5 && i != 6){
					((ImageView)gridView.getChildAt(i).findViewById(R.id.image)).setBackgroundResource(R.drawable.choujiang_prize_bg);
				}
				}
		}
		} 
	
	  /**
	   * Each message lights the cell at step id and then advances id, wrapping after step 9; for
	   * example, step 9 lights cell 4 and id becomes 0.
	   */
	  Handler handler = new Handler() { 
	  public void handleMessage(android.os.Message msg) { 
	  ChangeBG(ids[id]);
	  id++;
	  if(id>=10){
		  id=0;
		  }
	  	}
	    }; 
	  
		@Override
		protected void onStop() {
			if (mSensorManager != null) {// 注销传感器监听
				mSensorManager.unregisterListener(this);
			}
			super.onStop();
		}
		
		@Override
		protected void onPause() {
			// Stops shake detection while the screen is not in front.
			if (mSensorManager != null) {// 注销传感器监听
				mSensorManager.unregisterListener(this);
			}
			super.onPause();
		}
		
		
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
        private static final String TAG="SensorManagerActivity";
        @Override
        public void onSensorChanged(SensorEvent event) {
        	
            int sensorType = event.sensor.getType();
            float[] values = event.values;
            // Triggers only when all three axes are above 14 m/s² at once, so gravity alone, about
            // 9.8 on one axis, never starts a draw. The same checks as draw() run first, so a
            // shake during a spin or with no chances left is ignored without a toast.
            if ((sensorType == Sensor.TYPE_ACCELEROMETER)&& (Math.abs(values[0])>14&& Math.abs(values[1])>14&& Math.abs(values[2])>14)
					&& !isStart && tempNum > 0 && isOnline == 1 && state == 0) {//手机摇晃才能抽
            	draw(1);
			}
	  }
        
        @Override
    	protected void onDestroy() {
			// Cancels any open result dialog so it does not outlive the activity's window.
			if(dialog != null) {
				dialog.cancel();
				dialog = null;
			}
			if (mSensorManager != null) {// 注销传感器监听
				mSensorManager.unregisterListener(this);
			}
    		super.onDestroy();
    	}
	
}
