/*
 * Receives push SDK callbacks and turns each pass-through payload into a MessageService start. For
 * every data message it acknowledges receipt through PushManager.sendFeedbackMessage, then
 * forwards the payload text as the "message" extra. Command results are routed by action code into
 * helpers that only log.
 */
package com.oblenix.app.service.revise;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.oblenix.app.service.MessageService;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

/**
 * 继承 GTIntentService 接收来自个推的消息, 所有消息在线程中回调, 如果注册了该服务, 则务必要在 AndroidManifest中声明, 否则无法接受消息<br>
 */
public class DemoIntentService extends GTIntentService {
	
	private static final String TAG = "DemoIntentService";

	public static StringBuilder payloadData = new StringBuilder();
	
	public DemoIntentService() {

		Log.d(TAG,"xyz==DemoIntentService: 服务创建");
	}

	@Override
	public void onReceiveServicePid(Context context, int pid) {
	}

    /**
     * Static, so the suffix count is shared by all instances for the life of the process.
     */
    private static int cnt;
	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		/*启动消息接受服务MessageService*/
		// 第三方回执调用接口
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		byte[] payload = msg.getPayload();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();

		// The acknowledgement is sent before the payload is checked, so even a message with a null
		// payload is reported as received; the result is only logged.
		boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
		Log.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

		Log.d(TAG, "xyz==onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
				+ "\ncid = " + cid);
		Log.d(TAG, "receiver payload =" + (payload == null ? null : new String(payload)));

		if (payload == null) {
			Log.e(TAG, "receiver payload = null");
		} else {
			// Decoded with the platform default charset.
			String infomation = new String(payload);
			Log.d(TAG, "xyz==receiver payload = " + infomation);
			// 透传测试消息追加计数后缀
			if(infomation.equals("收到一条透传测试消息")){
				infomation=infomation+"-"+cnt;
				cnt++;
			}
			//启动服务
			Intent intent = new Intent(context, MessageService.class);
			intent.putExtra("message",infomation);
			// Each payload is handed off with its own startService call.
			context.startService(intent);
		}

		Log.d(TAG, "----------------------------------------------------------------------------------------------");
	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
        // Wraps the new client id in a pooled Message with what = 1.
        sendMessage(clientid,1);
	}

	/**
	 * 发送消息
	 * @param message 消息
	 * @param mark 标签
	 */
	private void sendMessage(String message, int mark) {
			Message msg = Message.obtain();
			msg.what = mark;
			msg.obj = message;
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		Log.d(TAG, "xyz==onReceiveOnlineState -> " + (online ? "online" : "offline"));
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		Log.d(TAG, "xyz==onReceiveCommandResult -> " + cmdMessage);

		int action = cmdMessage.getAction();

		// The casts rely on the action code matching the subtype: set-tag results go to
		// setTagResult, feedback results go to feedbackResult, and any other action is ignored.
		if (action == 10009) {
			setTagResult((SetTagCmdMessage) cmdMessage);
		} else if ((action == 10006)) {
			feedbackResult((FeedbackCmdMessage) cmdMessage);
		}
	}

	private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
		String sn = setTagCmdMsg.getSn();
		String code = setTagCmdMsg.getCode();

		// Starts as the unknown-error text, which the default branch keeps for any unlisted code;
		// Integer.valueOf needs code to be numeric.
		String text = "设置标签失败, 未知异常";
		switch (Integer.valueOf(code)) {
		case 0:
			text = "设置标签成功";
			break;

		case 20001:
			text = "设置标签失败, tag数量过大, 最大不能超过200个";
			break;

		case 20002:
			text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
			break;

		case 20003:
			text = "设置标签失败, 标签重复";
			break;

		case 20004:
			text = "设置标签失败, 服务未初始化成功";
			break;

		case 20005:
			text = "设置标签失败, 未知异常";
			break;

		case 20006:
			text = "设置标签失败, tag 为空";
			break;

		case 20008:
			text = "还未登陆成功";
			break;

		case 20009:
			text = "该应用已经在黑名单中,请联系售后支持!";
			break;
		case 20010:
			text = "已存 tag 超过限制";
			break;

		default:
			break;
		}

		Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
	}

	private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
		String appid = feedbackCmdMsg.getAppid();
		String taskid = feedbackCmdMsg.getTaskId();
		String actionid = feedbackCmdMsg.getActionId();
		String result = feedbackCmdMsg.getResult();
		long timestamp = feedbackCmdMsg.getTimeStamp();
		String cid = feedbackCmdMsg.getClientId();

		Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result
				+ "\ncid = " + cid + "\ntimestamp = " + timestamp);
	}

}
