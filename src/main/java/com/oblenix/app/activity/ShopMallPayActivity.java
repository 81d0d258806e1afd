/*
 * Collects a bank card number, the last four phone digits and an SMS verification code to pay a
 * mall order whose number, amount and id arrive as intent extras. Each button sets tempService and
 * flag on the UI thread, disables inputs, then starts a thread running runnable, which posts the
 * JSON from jsonData() and stores ReturnCode before messaging handler. handler reads flag to
 * decide whether success opens the result screen (flag 2) or starts the MyTask countdown (flags 0
 * and 1), and re-enables inputs on failure. MyTask and handler share the counter i and isTask, and
 * the card field regroups its digits in fours as the user types.
 */
package com.oblenix.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DialogUtil;
import com.oblenix.app.util.VerifyStringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopMallPayActivity extends BaseActivity implements View.OnClickListener {
	private TextView orderMoneyTV, orderNoTV;
	private EditText cardNoET, telET, verifyCodeET;
	private Button getVerCodeBtn, payBtn, btn_back;

	private String orderNo, amount, cardNo, tel, verifyCode, id;
	private String tempService;
	private String result, ReturnCode, ErrorMessage;
	/**
	 * flag is read by handler after the background request returns, so it must be set before the
	 * thread starts; i counts elapsed milliseconds of the resend countdown and is advanced by
	 * MyTask.
	 */
	private int flag, i = 0;// 操作标识 0获取验证码 1重新获取验证码 2订单支付
	private static final int REQUEST_OK = 100;
	private static final int NETWORK_ERR = 101;
	private static final int UPDATE_BUTTON_TEXT = 102;
	/**
	 * isTask keeps MyTask looping and also tells enableInputs to keep card, phone and code button
	 * locked while a countdown runs.
	 */
	private boolean isTask = false;
	private MyTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmall_pay);
		initView();
		initData();
	}

	@Override
	public void initView() {
		orderMoneyTV = (TextView) findViewById(R.id.orderMoneyTV);
		orderNoTV = (TextView) findViewById(R.id.orderNoTV);
		cardNoET = (EditText) findViewById(R.id.cardNoET);
		telET = (EditText) findViewById(R.id.telET);
		verifyCodeET = (EditText) findViewById(R.id.verifyCodeET);
		btn_back = (Button) findViewById(R.id.btn_back);
		getVerCodeBtn = (Button) findViewById(R.id.getVerCodeBtn);
		payBtn = (Button) findViewById(R.id.payBtn);
		btn_back.setOnClickListener(this);
		getVerCodeBtn.setOnClickListener(this);
		payBtn.setOnClickListener(this);

		// beforeTextChanged counts the old spaces, onTextChanged copies the new text into buffer
		// and decides whether to reformat, and afterTextChanged writes the regrouped text back and
		// moves the cursor.
		cardNoET.addTextChangedListener(new TextWatcher() {
			int beforeTextLength = 0;// 修改前的文本长度
			int onTextLength = 0;// 修改后的文本长度
			boolean isChanged = false;
			int location = 0;// 记录光标的位置
			private char[] tempChar;
			private StringBuffer buffer = new StringBuffer();
			int konggeNumberB = 0;// 记录修改前的空格个数

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The !isChanged test matters because setText in afterTextChanged fires this
				// watcher again; that nested call sees true, flips it to false, and so the
				// rewritten text is not formatted again.
				onTextLength = s.length();
				buffer.append(s.toString());
				// 文本长度改变且大于3时，由afterTextChanged()重新格式化
				if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
					isChanged = true;
				} else {
					isChanged = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					String string = s.charAt(i) + "";
					if (string.equals(" ")) {
						konggeNumberB++;
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					location = cardNoET.getSelectionEnd();
					int index = 0;
					// Every space is stripped first so the digits can be regrouped from scratch.
					while (index < buffer.length()) {// 循环遍历将空格全部去除
						String string = buffer.charAt(index) + "";
						if (string.equals(" ")) {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}
					index = 0;
					int konggeNumberC = 0;// 记录重新插入的空格个数
					// Inserting at index 4, 9, 14 and so on puts one space after each four digits:
					// "12345678" becomes "1234 5678", and the loop stops at the new length, so no
					// trailing space is added.
					while (index < buffer.length()) {// 遍历，每隔4位插入一个空格
						if (index % 5 == 4) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// The cursor shifts right only by the number of added spaces; typing a fifth
					// digit after "1234" gives "1234 5" with one new space, so the cursor moves
					// from 5 to 6.
					if (konggeNumberC > konggeNumberB) {// 空格增加时光标随之后移
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// Clamping keeps the cursor inside the new text, since removing spaces can
					// leave the text shorter than the old cursor position.
					if (location > str.length()) {// 光标不超出文本范围
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					cardNoET.setText(str);// 重新给cardNoET赋值，否则无法显示我们想要的文本
					Editable etable = cardNoET.getText();// 创建Editable，从cardNoET调入文本
					Selection.setSelection(etable, location);// 将光标设置在文本中新location的位置上
					isChanged = false;
				}
			}
		});
	}

	@Override
	public void initData() {
		orderNo = getIntent().getStringExtra("orderNo");
		amount = getIntent().getStringExtra("amount");
		id = getIntent().getStringExtra("id");

		// The amount is shown as received after the currency sign, without any number formatting.
		orderMoneyTV.setText("￥" + amount);
		orderNoTV.setText(orderNo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.payBtn:
			// Spaces added by the formatter are stripped before validation and sending.
			cardNo = cardNoET.getText().toString().replace(" ", "");
			tel = telET.getText().toString();
			verifyCode = verifyCodeET.getText().toString();
			tempService = "Mall/KQuickPaymentSend";
			flag = 2;// 记录点击状态
			// All three fields must be non-empty, then both validators must pass; otherwise one
			// message is shown for each failing field.
			if (cardNo != null && cardNo.length() > 0 && tel != null && tel.length() > 0 && verifyCode != null && verifyCode.length() > 0) {
				if (VerifyStringUtil.isBankNum(cardNo) && VerifyStringUtil.isTelLastFourNum(tel)) {
					// 防止连续点击按钮，提交多次
					cardNoET.setEnabled(false);
					telET.setEnabled(false);
					verifyCodeET.setEnabled(false);
					getVerCodeBtn.setClickable(false);
					payBtn.setClickable(false);
					// The fields and both buttons stay disabled until handler calls enableInputs
					// or this screen finishes.
					new Thread(runnable).start();
				} else {
					if (!VerifyStringUtil.isBankNum(cardNo)) {
						showToast("支付卡号不合法");
					}
					if (!VerifyStringUtil.isTelLastFourNum(tel)) {
						showToast("手机号后4位不合法");
					}
				}
			} else {
				showToast("请完整填写支付卡号、手机号后4位、验证码");
			}
			break;
		case R.id.getVerCodeBtn:
			cardNo = cardNoET.getText().toString().replace(" ", "");
			tel = telET.getText().toString();
			verifyCode = verifyCodeET.getText().toString();
			// The button label picks the service: the initial label asks for a first code (flag
			// 0), and any other label, such as the retry text set after a failure or timeout, asks
			// for a resend (flag 1).
			if (getVerCodeBtn.getText().toString().equals("获取验证码")) {
				tempService = "Mall/KQuickPaymentReq";
				flag = 0;// 记录点击状态
			} else {
				tempService = "Mall/KQuickPaymentReSend";
				flag = 1;// 记录点击状态
			}
			// The verification code is not needed here; only card and phone digits are checked.
			if (cardNo != null && cardNo.length() > 0 && tel != null && tel.length() > 0) {
				if (VerifyStringUtil.isBankNum(cardNo) && VerifyStringUtil.isTelLastFourNum(tel)) {
					cardNoET.setEnabled(false);
					telET.setEnabled(false);
					// The code field and pay button stay usable, so payment can go ahead while the
					// countdown runs.
					getVerCodeBtn.setClickable(false);
					// 防止连续点击按钮，提交多次，Thread类运行单独的一个线程。
					new Thread(runnable).start();
				} else {
					if (!VerifyStringUtil.isBankNum(cardNo)) {
						showToast("支付卡号不合法");
					}
					if (!VerifyStringUtil.isTelLastFourNum(tel)) {
						showToast("手机号后4位不合法");
					}
				}
			} else {
				showToast("请完整填写支付卡号及手机号后4位");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the UI thread for messages from runnable and MyTask; REQUEST_OK relies on runnable
	 * having set ReturnCode before sending it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_OK:
				if (ReturnCode.equals("0000")) {
					if (flag == 2) {// 支付成功
						showToast("订单支付成功");
						// After 1500 ms the result screen receives the order number, amount and a
						// SUCCESS flag, and this screen finishes.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(context, ShopMallPayResultActivity.class);
								intent.putExtra("orderNo", orderNo);
								intent.putExtra("amount", amount);
								intent.putExtra("flag", "SUCCESS");
								startActivity(intent);
								finish();
							}
						}, 1500);
					} else {
						// 获取验证码成功，开始执行计时
						isTask = true;
						// A new MyTask is made for each countdown; isTask must be true before
						// start or its loop ends at once.
						task = new MyTask();
						task.start();
					}
				} else if (ReturnCode.equals("AP5095")) {
					// Return code AP5095 shows the card-not-opened dialog instead of a toast.
					toastScoreAccount();
				} else if (ReturnCode.equals("-1")) {
					showToast("抱歉，您的订单不存在");
				} else if (ReturnCode.equals("-2")) {
					showToast("您的订单已支付");
				} else {
					// For an unknown code only code requests relabel the button to the retry text;
					// a failed payment just re-enables inputs below.
					if (flag == 0 || flag == 1) {
						// 获取验证码失败
						getVerCodeBtn.setText("重新获取验证码");
					}
				}
				// Any code other than 0000 re-enables inputs; on 0000 the pay path finishes the
				// screen and the code path keeps card and phone locked through the countdown.
				if (!ReturnCode.equals("0000")) {
					enableInputs();
				}
				break;
			case NETWORK_ERR:
				// Clearing isTask ends MyTask's loop after its current sleep, and resetting i
				// makes the next countdown start again at 60.
				if (flag == 0 || flag == 1) {
					getVerCodeBtn.setText("重新获取验证码");
					isTask = false;
					handler.removeCallbacks(task);
					i = 0;
					cardNoET.setEnabled(true);
					telET.setEnabled(true);
					verifyCodeET.setEnabled(true);
					getVerCodeBtn.setClickable(true);
				} else {
					enableInputs();
				}
				showToast("网络不给力，请稍后重试");
				break;
			case UPDATE_BUTTON_TEXT:
				// i grows by 1000 per tick, so the countdown ends once i reaches 61000 and the
				// inputs and code button unlock.
				if (i > 60000) {
					isTask = false;
					handler.removeCallbacks(task);
					i = 0;
					cardNoET.setEnabled(true);
					telET.setEnabled(true);
					verifyCodeET.setEnabled(true);
					getVerCodeBtn.setClickable(true);
					getVerCodeBtn.setText("重新获取验证码");
				} else {
					// The int arithmetic runs before string joining, left to right: i = 1000 shows
					// 60 seconds and i = 60000 shows 1.
					getVerCodeBtn.setText(60 - i / 1000 + 1 + "秒后可重新获取验证码");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs off the UI thread; a null reply or one containing "false" counts as a network error,
	 * and so does a reply without ReturnCode because ReturnCode is reset to null first.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			String url = DataConstant.HttpUrl + tempService;
			System.out.println("请求：" + url);
			result = NetworkTool.postDataClient(url, jsonData());
			System.out.println("返回：" + result);
			if (result != null && !result.contains("false")) {// 请求的网址有返回值，判断return的值
				ReturnCode = null;
				try {
					ReturnCode = new JSONObject(result).getString("ReturnCode");
					// ErrorMessage is parsed after ReturnCode, so a reply that has ReturnCode but
					// lacks ErrorMessage still leads to REQUEST_OK.
					ErrorMessage = new JSONObject(result).getString("ErrorMessage");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(ReturnCode != null ? REQUEST_OK : NETWORK_ERR);
			} else {
				handler.sendEmptyMessage(NETWORK_ERR);
			}
		}
	};

	/**
	 * The same body is sent for all three services, built from the fields as they are when the
	 * thread runs; tel goes under the mobileNo key.
	 */
	public String jsonData() {
		JSONObject job = new JSONObject();
		try {
			job.put("orderNo", orderNo);
			job.put("mobileNo", tel);
			job.put("cardNo", cardNo);
			job.put("id", id);
			job.put("verifyCode", verifyCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return job.toString();
	}

	/**
	 * The code field and pay button always unlock; card, phone and code button unlock only while
	 * no countdown runs.
	 */
	private void enableInputs() {
		verifyCodeET.setEnabled(true);
		payBtn.setClickable(true);
		if (!isTask) {
			cardNoET.setEnabled(true);
			telET.setEnabled(true);
			getVerCodeBtn.setClickable(true);
		}
	}
	
	/**
	 * 卡号未开通时弹出此框
	 * */
	public void toastScoreAccount() {
		// Both dialog buttons only close the dialog.
		DialogUtil.Builder builder = new DialogUtil.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("抱歉，您的卡号未开通");
		builder.setPositiveButton("去开通", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	/**
	 * Ticks about once per second while isTask is true, adding 1000 to i and asking handler to
	 * redraw the label; i is also reset on the UI thread.
	 */
	public class MyTask extends Thread {
		@Override
		public void run() {
			while (isTask) {
				i = i + 1000;
				handler.sendEmptyMessage(UPDATE_BUTTON_TEXT);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
