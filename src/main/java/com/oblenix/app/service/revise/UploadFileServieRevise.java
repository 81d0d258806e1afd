/*
 * Runs queued upload jobs one intent at a time: each intent names a post type, carries that type's
 * payload and an uid, and may list local files. The files are sent to an upload handler first,
 * either one video, one recorded voice clip or a batch of photos, and the returned server paths
 * are written into the payload. The payload is then posted as JSON to the endpoint for its type.
 * Results reach the screen as toasts on the main thread and as UpdateProgress events on the
 * default EventBus tagged with the uid. The job's uid is checked against Constant.uploadList
 * before and during the upload and removed from it at the end. Helper methods read the payload,
 * type, list and URL fields set in onHandleIntent, so those must be assigned before dispatch.
 */
package com.oblenix.app.service.revise;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.classes.model.HomeWork;
import com.oblenix.app.model.NutritionalDiet;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.AddFeedback;
import com.oblenix.app.model.revise.Card;
import com.oblenix.app.model.revise.CommunityNote;
import com.oblenix.app.model.revise.Detail;
import com.oblenix.app.model.revise.SchoolDynamic;
import com.oblenix.app.model.revise.SendMessage;
import com.oblenix.app.model.revise.SendReview;
import com.oblenix.app.model.revise.SessionSend;
import com.oblenix.app.model.revise.Speak;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PicturePressUtil;
import com.oblenix.app.util.PictureUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.UploadFileUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * @描述:上传文件到服务器,发射eventbus,通知界面显示上传进度
 */
public class UploadFileServieRevise extends IntentService {
	private static final String TAG = "UploadFileServieRevise";
	/**
	 * Payload for all comment types; the endpoint is chosen from type, and imgs is filled with the
	 * uploaded paths before posting.
	 */
	private SendReview mySendReview;
	/**
	 * Payload shared by the detail and teachPlan types; uploaded images are appended to its
	 * content as HTML img tags.
	 */
	private Detail myDetail;
	private AddFeedback myAddFeedback;
	private SessionSend session;
	private SendMessage sendMessage;
	private Speak mySpeak;
	private HomeWork homeWork;
	private SchoolDynamic mySchoolDynamic;
	private HashMap<String, String> speechMap;
	/**
	 * photoUrl holds the comma-terminated list built by addPhotos; videos and voices hold the last
	 * video or voice upload result, reset to an empty string when that upload fails.
	 */
	private String photoUrl, videos, voices;
	/**
	 * Upload handler address for photos, chosen per type in onHandleIntent and passed to each
	 * image upload in addPhotos.
	 */
	private String PHOTO_URL;
	/**
	 * Created for every intent; sign() reads the user guid from it.
	 */
	private SharePreferenceUtil sp;
	private Card cardInfo;
	/**
	 * 相册类型:school,class,其余为个人相册
	 */
	public static String albumType;
	/**
	 * Identifies this job in Constant.uploadList and is copied into every UpdateProgress posted,
	 * so subscribers can match events to the job that raised them.
	 */
	private UUID uid;
	private CommunityNote note;
	/**
	 * Payload for the diet type; only newImgs is written here and merged with its existing imgs in
	 * addTextDiet.
	 */
	NutritionalDiet myDiet;
	/**
	 * Written only by sign() with the points returned by the sign call.
	 */
	int points=0;
	private String targetUserName;

	/**
	 * 新增幼儿时上传的头像类型 0:头像 1:卡头像
	 */
	private int flag = -1;
	/**
	 * Intent extra that selects which payload extra is read, which upload handler is used, how
	 * uploaded paths are attached and which publish method runs.
	 */
	private String type;
	/**
	 * Accumulates "path," entries in addPhotos; replaced with a new buffer at the start and after
	 * each album batch of nine.
	 */
	private StringBuffer imgs = new StringBuffer();
	/** 上传后的视频地址 */
	private String videoUrl;
	/** 上传后的语音地址 */
	private String voiceUrl;
	/** 记录语音是否需要上传 */
	private int voiceFlag;
	/**
	 * Holds the same uploaded paths as imgs and is cleared at the same points.
	 */
	private ArrayList picPathList = new ArrayList();
	/**
	 * Local file paths from the photoList extra; its size is passed as both count arguments of
	 * every UpdateProgress posted.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Bound to the main looper so showToast can be called from the worker thread that runs
	 * onHandleIntent.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Generic payload for the map-based types; for albums addPhotos and onHandleIntent put the
	 * batch paths under "imgs" before posting.
	 */
	HashMap<String, String> map = new HashMap<String, String>();
	/** 标记当前任务是否仍在上传列表中 */
	private boolean isUpload;

	/**
	 * IntentService uses the name passed to super as the name of its worker thread.
	 */
	public UploadFileServieRevise() {
		super("UploadFileServieRevise");
		Log.i(TAG, "----UploadPicServieRevise");
	}

	/**
	 * Registers for EventBus delivery so onEvent receives UpdateProgress events, including the
	 * ones this service posts; onDestroy undoes the registration.
	 */
	public void onCreate() {
		super.onCreate();
		EventBus.getDefault().register(this);
		
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Reset for every intent so a result from an earlier job can't let this one skip the
		// membership check below.
		isUpload = false;
		sp = new SharePreferenceUtil(this, "saveUser");
		// The uid extra must be present, since the membership loop below calls equals on it.
		uid = (UUID) intent.getSerializableExtra("uid");
		type = intent.getStringExtra("type");
		// Both extras default to 0 when absent; voiceFlag 1 makes the recorded voice file the
		// upload, and flag picks the head field for SaveStudent.
		voiceFlag= intent.getIntExtra("voiceFlag", 0);
		flag=intent.getIntExtra("flag", 0);
		targetUserName=intent.getStringExtra("targetUserName");
		//相册类型
		albumType=intent.getStringExtra("albumType");
		// Detail and teachPlan share the Detail payload; this check stands apart from the chain
		// below, so a teachPlan or detail intent also runs through it.
		if ("detail".equals(type) || "teachPlan".equals(type)) {
			myDetail = (Detail) intent.getSerializableExtra("myDetail");
		}
		if ("schoolDynamic".equals(type)) {
			mySchoolDynamic = (SchoolDynamic) intent
					.getSerializableExtra("mySchoolDynamic");
		} else if ("speak".equals(type)) {
			mySpeak = (Speak) intent.getSerializableExtra("mySpeak");
		} else if("review".equals(type)||"articleReview".equals(type)||"wishReview".equals(type)||
				"feedbackReview".equals(type)||"yuerReview".equals(type)||"youjiangJoinReview".equals(type)||
				"joinReview".equals(type)||"speechReview".equals(type)||"speakReview".equals(type)
				||"schoolDynamicReview".equals(type)||"storyReview".equals(type)||"AddProjectReview".equals(type)){
			mySendReview = (SendReview) intent.getSerializableExtra("object");
		}
		else if ("album".equals(type)) {
			// Only the album type reads its map from the "map" key; the other map-based types use
			// "object", and SComment uses its own key.
			map = (HashMap<String, String>) intent
					.getSerializableExtra("map");
		}
		else if ("AddEduQaAnswer".equals(type)) {
			map = (HashMap<String, String>) intent
					.getSerializableExtra("object");
		}
		else if ("feedback".equals(type)) {
			myAddFeedback=(AddFeedback) intent
					.getSerializableExtra("myAddFeedback");
		}
		else if ("speech".equals(type)) {
			speechMap=(HashMap<String, String>) intent
					.getSerializableExtra("mySpeech");
		}
		else if ("session".equals(type)) {
			session=(SessionSend) intent
					.getSerializableExtra("sessionSend");
		}
		else if ("eduQues".equals(type)) {
			map = (HashMap<String, String>) intent
					.getSerializableExtra("object");
			
		}
		else if ("yuer".equals(type)) {
			map = (HashMap<String, String>) intent
					.getSerializableExtra("object");
			
		}
		else if ("sendMessage".equals(type)) {
			sendMessage = (SendMessage) intent
					.getSerializableExtra("sendMessage");
		}
		else if ("confirmReceipt".equals(type)) {
			map = (HashMap<String, String>) intent
					.getSerializableExtra("object");
			
		}
		else if ("UpdateStudentBaseInfo".equals(type)) {
			map = (HashMap<String, String>) intent
					.getSerializableExtra("object");
			
		}
		else if ("SaveStudent".equals(type)) {//新增幼儿,带头像上传
			map = (HashMap<String, String>) intent
					.getSerializableExtra("object");
		}
		else if ("UpdateCardInfo".equals(type)) {//编辑卡头像
			cardInfo = (Card) intent
					.getSerializableExtra("cardInfo");
		}
		else if ("homeWork".equals(type)) {
			homeWork=(HomeWork) intent
					.getSerializableExtra("homeWork");
		}else if ("diet".equals(type)) {
			myDiet = (NutritionalDiet) intent
					.getSerializableExtra("diet");
		}else if ("homeWorkEdit".equals(type)) {
			homeWork=(HomeWork) intent
					.getSerializableExtra("homeWork");
		}else if ("SComment".equals(type)) {
			 map = (HashMap<String, String>) intent.getSerializableExtra("SComment");
		}
		// Album photos go to the album handler, student head and card pictures to the head-picture
		// handler, and every other type to the generic image handler.
		if ("album".equals(type)) {
			PHOTO_URL = "http://uploads.example/ashx/FileAPPAlbumHandler.ashx?filetype=album";
		} else if("UpdateStudentBaseInfo".equals(type) || "SaveStudent".equals(type)
				 || "UpdateCardInfo".equals(type)){
			//家长修改幼儿基础信息,教师编辑头像
			PHOTO_URL = "http://uploads.example/ashx/FileAPPHeadHandler.ashx?filetype=teaHead";
		}else {
			PHOTO_URL = "http://uploads.example/ashx/FileAPPHeadHandler.ashx?filetype=smsImg";
		}
		
		// A job whose uid is no longer in the shared upload list was cancelled before it started,
		// so nothing is uploaded or published for it.
		for (int i = 0; i < Constant.uploadList.size(); i++) {
			
			Log.i(TAG, "----intent--uid =" + uid);
			Log.i(TAG, "----uploadList---uid =" + Constant.uploadList.get(i).uid);
			if (uid.equals(Constant.uploadList.get(i).uid)) {
				isUpload = true;
				Log.i(TAG, "----isUpload = true");
				break;
			}
		}

		if (isUpload) {
			// A missing photoList becomes an empty list so the size checks below and in the
			// publish methods can run.
			list = intent.getStringArrayListExtra("photoList");
			if (list == null) {
				list = new ArrayList<String>();
			}
			// Chooses one upload mode: exactly one path ending in .mp4 uploads it as video,
			// voiceFlag 1 uploads the recorded voice file, and anything else uploads every path as
			// a photo. For example ["a.jpg","b.mp4"] has two entries and goes through addPhotos.
			// With no paths at all, addVideo() uploads the recorded video from its fixed location.
			if (null != list && list.size() != 0) {
				// 所选图片有视频文件
				if (list != null && list.size() == 1 && list.get(0).endsWith(".mp4")) {
					videoUrl = addVideo(list.get(0));
				}else if (voiceFlag==1) {
					//有语音文件
					voiceUrl=addVoice();
				} else {
					// 只添加图片
					photoUrl = addPhotos();
				}
			}else {
				//未传入文件列表时上传录制的视频
				videoUrl = addVideo();
			}
			// addPhotos sets isUpload to false when the job is removed from the upload list
			// mid-upload; returning here skips both publishing and the cleanup loop. addVideo and
			// addVoice never change isUpload.
			if (!isUpload) {
				return;
			}
			// Community posts need at least one file, and the network is checked here because
			// addCommunityNote does not check it itself.
			if ("community".equals(type)) {
				if (list != null && list.size() > 0) {
					if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
						note=new CommunityNote();
						if (list != null && list.size() == 1 && list.get(0).endsWith(".mp4")) {
							note.videos=videoUrl;
						}else{
							note.imgs = photoUrl;
						}
						addCommunityNote(intent);
					}else {
						showToast("网络无连接");
					}
				}
			}else if ("speak".equals(type)) {
				// Uses the photo paths when the list holds photos; otherwise, whether a single
				// .mp4 or the recorded video, the video path is used.
				if (list != null && list.size() != 0 && !(list.size() == 1 && list.get(0).endsWith(".mp4"))) {
					mySpeak.imgs = photoUrl;
				}else{
					mySpeak.videos=videoUrl;
				}
				// addTextSpeak does not check the network, so the check is made before calling it.
				if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
					addTextSpeak();
				}else {
					showToast("网络无连接");
				}
			} else if ("detail".equals(type)) {
				// Each comma-separated path containing a slash is appended to the content as an
				// img tag between line breaks. For "up/1.jpg,up/2.jpg," split drops the trailing
				// empty string, so two tags are added.
				String[] urls=photoUrl.split(",");
				Log.i(TAG, "----urls.length ="+urls.length);
				for (int i = 0; i < urls.length; i++) {
					if(urls[i].contains("/")){
						myDetail.content +="<br><img src=\""+urls[i]+ "\"/><br>";
						Log.i(TAG, "----myDetail.content ="+myDetail.content);
					}
				}
				addTextDetail();
			}
			else if ("homeWork".equals(type)) {
				homeWork.imgs = photoUrl;
				addHomeWork();
			}
			else if ("teachPlan".equals(type)) {
				String[] urls=photoUrl.split(",");
				Log.i(TAG, "----urls.length ="+urls.length);
				for (int i = 0; i < urls.length; i++) {
					if(urls[i].contains("/")){
						myDetail.content +="<br><img src=\""+urls[i]+ "\"/><br>";
						Log.i(TAG, "----myDetail.content ="+myDetail.content);
					}
				}
				addTextTeachPlan();
			} else  if ("schoolDynamic".equals(type)) {
				String[] urls=photoUrl.split(",");
				Log.i(TAG, "----urls.length ="+urls.length);
				for (int i = 0; i < urls.length; i++) {
					if(urls[i].contains("/")){
						mySchoolDynamic.content +="<br><img src=\""+urls[i]+ "\"/><br>";
						Log.i(TAG, "----mySchoolDynamic.content ="+mySchoolDynamic.content);
					}
				}
				addTextSchoolDynamic();
			}else if ("review".equals(type)) {//相册评论,相册分园校班个人
				mySendReview.imgs = photoUrl;
				if ("school".equals(albumType)) {//集团学校相册评论
					addTextReview("MsgInfo/AddOwctAlbumReview");
				}else if ("class".equals(albumType)) {//班级相册评论
					addTextReview(DataConstant.AddClassAlbumReview);
				}else {//个人相册评论
					addTextReview("MyInfo/AddSpaceAlbumReview");
				}
			}
			else if("articleReview".equals(type)){//个人文章评论
				mySendReview.imgs = photoUrl;
				addTextReview("MsgInfo/AddSpaceArticleReview");
			}
			else if ("schoolDynamicReview".equals(type)) {//校园公告评论
				mySendReview.imgs = photoUrl;
				addTextReview("MsgInfo/AddOwctArticleReview");
			}
			else if ("album".equals(type)&&photoUrl.length()>0) {//上传相册照片
				map.put("imgs", photoUrl);
				if ("school".equals(albumType)) {//集团学校相册
					addAlbumPhoto("OwctAlbumInfo/AddOwctAlbumImgInfo","finish");
				}else if ("class".equals(albumType)) {//班级相册
					addAlbumPhoto( DataConstant.AddClassAlbumImgs,"finish");
				}else {//个人相册
					addAlbumPhoto(DataConstant.AddMyAlbumImgs,"finish");
				}
			}
			else if ("AddEduQaAnswer".equals(type)) {//家长回答问题
				map.put("imgs", photoUrl);
				addEduReview();
			}
			else if("wishReview".equals(type)){//许愿树评论
				mySendReview.imgs = photoUrl;
				addTextReview("Wish/AddWishReview");
			}
			else if("yuerReview".equals(type)){//育儿天地评论
				mySendReview.imgs = photoUrl;
				addTextReview("Edu/AddEduTopicReview");
			}
			else if("youjiangJoinReview".equals(type)){//报名评论
				mySendReview.imgs = photoUrl;
				addTextReview("ActivityInfo/AddSignUpReview");
			}
			else if("feedbackReview".equals(type)){//意见反馈评论
				mySendReview.imgs = photoUrl;
				addTextReview("BBS/AddBBSReview");
			}
			else if("storyReview".equals(type)){//故事评论
				mySendReview.imgs = photoUrl;
				addTextReview("ArticInfo/AddArticReview");
			}
			else if("feedback".equals(type)){//发表意见反馈
				if (list != null && list.size() != 0 && !(list.size() == 1 && list.get(0).endsWith(".mp4"))) {
					myAddFeedback.imgs = photoUrl;
				}else{
					myAddFeedback.videos=videoUrl;
				}
				addTextFeedback();
			}
			else if("speech".equals(type)){//发表感言
				if (list != null && list.size() != 0 && !(list.size() == 1 && list.get(0).endsWith(".mp4"))) {
					speechMap.put("imgs", photoUrl);
				}else{
					speechMap.put("videos", videoUrl);
				}
				addTextSpeech();
			}
			else if("session".equals(type)){//会话消息
				// Media is picked in the same order as the upload choice: no paths or a single
				// .mp4 means video, then voiceFlag, then photos.
				if (list == null || list.size() == 0 || (list.size() == 1 && list.get(0).endsWith(".mp4"))) {
					session.setVideos(videoUrl);
				}else if (voiceFlag==1){
					session.setVoices(voiceUrl);						
				}else {
					session.setImgs(photoUrl);
				}
				addMediaMsg();
			}
			else if("eduQues".equals(type)){//家长提问
				map.put("imgs", photoUrl);
				addEduQues();
			}
			else if("yuer".equals(type)){//发送育儿天地
				map.put("imgs", photoUrl);
				addYuer();
			}
			else if("sendMessage".equals(type)){//教师发送消息
				// Same choice as for sessions, but the other two media fields are set to empty
				// strings so only one kind of media is sent.
				if (list == null || list.size() == 0 || (list.size() == 1 && list.get(0).endsWith(".mp4"))) {
					sendMessage.setVideos(videoUrl);
					sendMessage.setImgs("");
					sendMessage.setVoices("");
				}else if (voiceFlag==1){
					sendMessage.setVoices(voiceUrl);	
					sendMessage.setVideos("");
					sendMessage.setImgs("");
				}else {
					sendMessage.setImgs(photoUrl);
					sendMessage.setVideos("");
					sendMessage.setVoices("");
				}
				teaSendMediaMsg();
			}else if ("speechReview".equals(type)) {//感言评论
				mySendReview.imgs = photoUrl;
				addTextReview("ActivityInfo/AddPointsSpeechReview");
			}else if ("speakReview".equals(type)) {//说说评论
				mySendReview.imgs = photoUrl;
				addTextReview("MyInfo/AddSpaceSpeakReview");
			}else if ("changeClassHeadImg".equals(type)) {//修改班级封面图
				// Removing the commas turns a single uploaded path such as "up/1.jpg," into
				// "up/1.jpg".
				changeClassHeadImg(photoUrl.replace(",", ""));
			}else if ("confirmReceipt".equals(type)) {//发送确认收条
				map.put("imgs", photoUrl);
				sendReceiveComment();
			}else if ("UpdateStudentBaseInfo".equals(type)) {//修改幼儿基础信息
				map.put("headUrl", photoUrl.replace(",", ""));
				UpdateStudentBaseInfo();
			}else if ("UpdateCardInfo".equals(type)) {//修改幼儿卡头像
				cardInfo.url=photoUrl.replace(",", "");
				UpdateCardInfo();
			}else if ("SaveStudent".equals(type)) {//新增幼儿信息
				// flag 0 fills headUrl and flag 1 fills cardHeadUrl; other values send no picture
				// field, and the path keeps its trailing comma here.
				if (flag == 0) {
					map.put("headUrl", photoUrl);
				} else if (flag == 1) {
					map.put("cardHeadUrl", photoUrl);
				}
				SaveStudent();
			}else if ("AddProjectReview".equals(type)) {//主题活动评论
				mySendReview.imgs = photoUrl;
				addTextReview("ActivityInfo/AddProjectReview");
			}else if ("diet".equals(type)) {//营养食谱
				myDiet.newImgs = photoUrl;
				addTextDiet();
			}else if ("homeWorkEdit".equals(type)) {//编辑作业图片
				homeWork.newImgs = photoUrl;
				addTextHomeWork();
			}else if ("SComment".equals(type)) {//商城评价
				map.put("imgs", photoUrl);
				addSComment();
			}
			
			// 任务已结束（发布成功或失败），移出待上传列表
			for (int i = Constant.uploadList.size() - 1; i >= 0; i--) {
				// Walking the list backwards lets removal leave unvisited indexes unchanged, and
				// every entry with this uid is removed, including duplicates.
				if (uid.equals(Constant.uploadList.get(i).uid)) {
					Constant.uploadList.remove(i);
				}
			}
		}
	}

	/**
	 * Gives the EventBus registration in onCreate a handler method; EventBus 2 refuses to register
	 * an object that has no onEvent methods. It takes no action for any event.
	 */
	public void onEvent(UpdateProgress event) {
		if (event.state == 2 && event.totalCount == event.curCount){
			
		}
		
	}
	/**
	 * Posts the album payload only when map "imgs" contains a comma, meaning at least one uploaded
	 * path. With value "finish" the reply is parsed: code -1 shows a toast only, 0 posts a failure
	 * event, and 1 posts success and shows any reward points. With "no_finish" the reply is
	 * ignored, so intermediate batches raise no events. An "imgs" value with no comma posts a
	 * failure event for either value.
	 */
	void addAlbumPhoto(String uploadUrl,String value){
		if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
				String ruturnStr;
				if (map.get("imgs")!=null&&map.get("imgs").contains(",")) {
					ruturnStr = NetworkTool.postDataClient(DataConstant.HttpUrl
							+ uploadUrl, JSON.toJSONString(map));
					if ("finish".equals(value)) {
						// A null reply only shows a toast, with no UpdateProgress, so listeners
						// hear nothing for that job.
						if(ruturnStr != null){
							JSONObject jsonObject = JSONObject.parseObject(ruturnStr);
							int code = jsonObject.getIntValue("code");
							int points = jsonObject.getIntValue("points");
							switch (code) {
							case -1:
								showToast("无照片");
								break;
							case 0:
								showToast("上传照片失败");
								UpdateProgress updateProgress = new UpdateProgress(100,
										list.size(), list.size(), -2, "", 2,0);
								updateProgress.uid = uid;
								EventBus.getDefault().post(updateProgress);
								break;
							case 1:
								if(points!=0){
									showToast("上传照片成功,奖励"+points+"积分..");
								}else {
									showToast("上传照片成功");	
								}
								UpdateProgress updateProgress1 = new UpdateProgress(100,
										list.size(), list.size(), -1, "", 2,0);
								updateProgress1.uid = uid;
								EventBus.getDefault().post(updateProgress1);
								break;
							default:
								break;
							}
						}else {
							showToast("上传照片失败..");
						}
					}
				}else {
					showToast("上传照片失败");
					UpdateProgress updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "", 2,0);
					updateProgress.uid = uid;
					EventBus.getDefault().post(updateProgress);
				}
			
			
		}else {
			showToast("网络无连接");
		}
	}

	/** 发表评论 */
	private void addTextReview(String requestUrl) {
		if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
			if (TextUtils.isEmpty(mySendReview.content)&&(mySendReview.imgs==null||!mySendReview.imgs.contains(","))) {
				showToast("评论失败,待会儿再试试吧");
				UpdateProgress updateProgress = null;
				if ("review".equals(type)) {//相册评论
					updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "", 3,0);
				}else if ("articleReview".equals(type)) {//文章评论
					updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "", 4,0);
				}else if ("feedbackReview".equals(type)) {//意见反馈评论
					updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "", 6,0);
				}else if ("youjiangJoinReview".equals(type)) {//报名评论
					updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "", 8,0);
				}
				else if ("yuerReview".equals(type)) {//育儿天地评论
					updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "", 9,0);
				}
				else if ("schoolDynamicReview".equals(type)) {//校园公告评论
					updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "", 10,0);
				}else if ("speechReview".equals(type)) {//感言评论
					updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "", 16,0);
				}else if ("speakReview".equals(type)) {//说说评论
					updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "", 24,0);
				}else if ("storyReview".equals(type)) {//故事评论
					updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "", 26,0);
				}else if ("AddProjectReview".equals(type)) {//主题活动评论
					updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "", 27,0);
				}else if ("wishReview".equals(type)) {//许愿树评论
					updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "", 28,0);
				}
				updateProgress.uid = uid;
				EventBus.getDefault().post(updateProgress);
			} else {
				Log.i(TAG, "------onEvent=== 开始上传评论内容");
				Log.i(TAG, "------JSON.toJSONString(mySendReview)="
						+ JSON.toJSONString(mySendReview));
				// The reply is read for code, points and guid; codes other than 0 and 1 post no
				// event.
				String ruturnStr = NetworkTool.postDataClient(DataConstant.HttpUrl
						+ requestUrl, JSON.toJSONString(mySendReview));
				if(ruturnStr != null){
				    JSONObject jsonObject = JSONObject.parseObject(ruturnStr);
				    int code = jsonObject.getIntValue("code");
				    int points = jsonObject.getIntValue("points");
				    String guid = jsonObject.getString("guid");
				    switch (code) {
					case 0:
						showToast("评论失败,待会儿再试试吧");
						UpdateProgress updateProgress = null;
						if ("review".equals(type)) {//相册评论
							updateProgress = new UpdateProgress(100,
									list.size(), list.size(), -2, "", 3,0);
						}else if ("articleReview".equals(type)) {//文章评论
							updateProgress = new UpdateProgress(100,
									list.size(), list.size(), -2, "", 4,0);
						}else if ("feedbackReview".equals(type)) {//意见反馈评论
							updateProgress = new UpdateProgress(100,
									list.size(), list.size(), -2, "", 6,0);
						}else if ("youjiangJoinReview".equals(type)) {//报名评论
							updateProgress = new UpdateProgress(100,
									list.size(), list.size(), -2, "", 8,0);
						}
						else if ("yuerReview".equals(type)) {//育儿天地评论
							updateProgress = new UpdateProgress(100,
									list.size(), list.size(), -2, "", 9,0);
						}
						else if ("schoolDynamicReview".equals(type)) {//校园公告评论
							updateProgress = new UpdateProgress(100,
									list.size(), list.size(), -2, "", 10,0);
						}else if ("speechReview".equals(type)) {//感言评论
							updateProgress = new UpdateProgress(100,
									list.size(), list.size(), -2, "", 16,0);
						}
						else if ("speakReview".equals(type)) {//说说评论
							updateProgress = new UpdateProgress(100,
									list.size(), list.size(), -2, "", 24,0);
						}else if ("storyReview".equals(type)) {//故事评论
							updateProgress = new UpdateProgress(100,
									list.size(), list.size(), -2, "", 26,0);
						}else if ("AddProjectReview".equals(type)) {//主题活动评论
							updateProgress = new UpdateProgress(100,
									list.size(), list.size(), -2, "", 27,0);
						}else if ("wishReview".equals(type)) {//许愿树评论
							updateProgress = new UpdateProgress(100,
									list.size(), list.size(), -2, "", 28,0);
						}
						updateProgress.uid = uid;
						EventBus.getDefault().post(updateProgress);
						break;
					case 1:
						if(points!=0){
							showToast("评论成功,奖励"+points+"积分..");
						}else {
							showToast("评论成功");	
						}
						Log.i(TAG,
								"------onEvent=== 上传评论内容成功，刷新界面");
						UpdateProgress updateProgress1 = null;
						if ("review".equals(type)) {//相册评论
							updateProgress1 = new UpdateProgress(100,
									list.size(), list.size(), -1, "", 3,0);
						}else if ("articleReview".equals(type)) {//文章评论
							updateProgress1 = new UpdateProgress(100,
									list.size(), list.size(), -1, "", 4,0);
						}else if ("feedbackReview".equals(type)) {//意见反馈评论
							updateProgress1 = new UpdateProgress(100,
									list.size(), list.size(), -1, "", 6,0);
						}else if ("youjiangJoinReview".equals(type)) {//报名评论
							updateProgress1 = new UpdateProgress(100,
									list.size(), list.size(), -1, "", 8,0);
						}
						else if ("yuerReview".equals(type)) {//育儿天地评论
							updateProgress1 = new UpdateProgress(100,
									list.size(), list.size(), -1, "", 9,0);
						}
						else if ("schoolDynamicReview".equals(type)) {//校园公告评论
							updateProgress1 = new UpdateProgress(100,
									list.size(), list.size(), -1, "", 10,0);
						}else if ("speechReview".equals(type)) {//感言评论
							updateProgress1 = new UpdateProgress(100,
									list.size(), list.size(), -1, "", 16,0);
						}
						else if ("speakReview".equals(type)) {//说说评论
							updateProgress1 = new UpdateProgress(100,
									list.size(), list.size(), -1, "", 24,0);
						}else if ("storyReview".equals(type)) {//故事评论
							updateProgress1 = new UpdateProgress(100,
									list.size(), list.size(), -1, "", 26,0);
						}else if ("AddProjectReview".equals(type)) {//主题活动评论
							updateProgress1 = new UpdateProgress(100,
									list.size(), list.size(), -1, "", 27,0);
						}else if ("wishReview".equals(type)) {//许愿树评论
							updateProgress1 = new UpdateProgress(100,
									list.size(), list.size(), -1, "", 28,0);
						}
						// The guid returned by the server travels with the success event.
						updateProgress1.guid=guid;
						updateProgress1.uid = uid;
						EventBus.getDefault().post(updateProgress1);
					}
				}else {
					showToast("评论失败,待会儿再试试吧");
				}
			}
		} else {
			showToast("网络无连接");
		}
	}

	/** 发表日志 */
	private void addTextDetail() {
		if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
			if (TextUtils.isEmpty(myDetail.content)) {
				showToast("发表日志失败,待会儿再试试吧");
				UpdateProgress updateProgress = new UpdateProgress(100,
						list.size(), list.size(), -2, "", 1,0);
				updateProgress.uid = uid;
				EventBus.getDefault().post(updateProgress);
			} else {
				Log.i(TAG, "------onEvent=== 开始上传日志内容");
				Log.i(TAG, "------JSON.toJSONString(myDetail)="
						+ JSON.toJSONString(myDetail));
				String ruturnStr = NetworkTool.postDataClient(DataConstant.HttpUrl
						+ DataConstant.MyDailySavePoint, JSON.toJSONString(myDetail));
				Log.i(TAG, "------onEvent=myDetail=" + myDetail.content);
				if (null == ruturnStr ||ruturnStr.contains("false")) {// 发送失败
					showToast("发表日志失败,待会儿再试试吧");
					UpdateProgress updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "", 1,0);
					updateProgress.uid = uid;
					EventBus.getDefault().post(updateProgress);
				} else {// 发送成功，显示结果
					 JSONObject jsonObject = JSONObject.parseObject(ruturnStr);
					  boolean result = jsonObject.getBoolean("result");
					  int msg = jsonObject.getIntValue("msg");
					if(result){
						if(msg > 0){
						  showToast("发表日志成功，奖励："+msg+"积分");
						}else{
							showToast("发表日志成功");
						}
						UpdateProgress updateProgress = new UpdateProgress(100,
								list.size(), list.size(), -1, "", 1,0);
						updateProgress.uid = uid;
						EventBus.getDefault().post(updateProgress);
					}else{
						showToast("发表日志失败,待会儿再试试吧");
						UpdateProgress updateProgress = new UpdateProgress(100,
								list.size(), list.size(), -2, "", 1,0);
						updateProgress.uid = uid;
						EventBus.getDefault().post(updateProgress);
					}
				}
			}
		} else {
			showToast("网络无连接");
		}
	}
    //营养食谱
	private void addTextDiet() {
		if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
			if ((myDiet.newImgs == null || !myDiet.newImgs.contains(","))) {
				showToast("发布失败,待会儿再试试吧");
				UpdateProgress updateProgress = new UpdateProgress(100,
						list.size(), list.size(), -2, "", 29,0);
				updateProgress.uid = uid;
				EventBus.getDefault().post(updateProgress);
			} else {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("guid", myDiet.getGuid());
				hashMap.put("content", myDiet.getContent());
				if (myDiet.imgs.length() == 0 || myDiet.imgs.endsWith(",")) {
					hashMap.put("imgs", myDiet.imgs + myDiet.newImgs);
				} else {
					hashMap.put("imgs", myDiet.imgs + "," + myDiet.newImgs);
				}
				Log.i(TAG, "------onEvent=== 开始上传食谱内容");
				Log.i(TAG, "------JSON.toJSONString(hashMap)="
						+ JSON.toJSONString(hashMap));
				String ruturnStr = NetworkTool.postDataClient(DataConstant.HttpUrl
						+ "FoodTempInfo/SetFootTemps", JSON.toJSONString(hashMap));
				if (null == ruturnStr || !ruturnStr.contains("true")) {// 发送失败
					showToast("保存失败,待会儿再试试吧");
					UpdateProgress updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "", 29,0);
					updateProgress.uid = uid;
					EventBus.getDefault().post(updateProgress);
				} else {// 刷新界面
					showToast("保存成功");
					UpdateProgress updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -1, "", 29,0);
					updateProgress.uid = uid;
					EventBus.getDefault().post(updateProgress);
				}
			}
		} else {
			showToast("网络无连接");
		}
	}
	//编辑作业图片
		private void addTextHomeWork() {
			if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
				if ((homeWork.newImgs == null || !homeWork.newImgs.contains(","))) {
					showToast("发布失败,待会儿再试试吧");
					UpdateProgress updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "", 30,0);
					updateProgress.uid = uid;
					EventBus.getDefault().post(updateProgress);
				} else {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("guid", homeWork.guid);
					hashMap.put("content", homeWork.content);
					if (homeWork.imgs.endsWith(",")) {
						hashMap.put("imgs", homeWork.imgs + homeWork.newImgs);
					} else {
						hashMap.put("imgs", homeWork.imgs + "," + homeWork.newImgs);
					}
					Log.i(TAG, "------onEvent=== 开始上传食谱内容");
					Log.i(TAG, "------JSON.toJSONString(hashMap)="
							+ JSON.toJSONString(hashMap));
					String ruturnStr = NetworkTool.postDataClient(DataConstant.HttpUrl
							+ "Hhomework/SetHomeworkContent", JSON.toJSONString(hashMap));
					if (null == ruturnStr || !ruturnStr.contains("true")) {// 发送失败
						showToast("保存失败,待会儿再试试吧");
						UpdateProgress updateProgress = new UpdateProgress(100,
								list.size(), list.size(), -2, "", 30,0);
						updateProgress.uid = uid;
						EventBus.getDefault().post(updateProgress);
					} else {// 刷新界面
						showToast("保存成功");
						UpdateProgress updateProgress = new UpdateProgress(100,
								list.size(), list.size(), -1, "", 30,0);
						updateProgress.uid = uid;
						EventBus.getDefault().post(updateProgress);
					}
				}
			} else {
				showToast("网络无连接");
			}
		}

	/** 发布作业 */
	private void addHomeWork() {
		if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
			if (TextUtils.isEmpty(homeWork.content)&&(homeWork.imgs==null||!homeWork.imgs.contains(","))) {
				showToast("发布失败,待会儿再试试吧");
				UpdateProgress updateProgress = new UpdateProgress(100,
						list.size(), list.size(), -2, "", 25,0);
				updateProgress.uid = uid;
				EventBus.getDefault().post(updateProgress);
			} else {
				Log.i(TAG, "------onEvent=== 开始上传作业内容");
				 Log.i(TAG, "------JSON.toJSONString(homeWork)="
				 +JSON.toJSONString(homeWork));
				String ruturnStr = NetworkTool.postDataClient(DataConstant.HttpUrl
						+ "Hhomework/AddHhomeworkV2", JSON.toJSONString(homeWork));
				Log.i(TAG, "------onEvent=homeWork=" + homeWork.content);
				if (null == ruturnStr || !ruturnStr.contains("true")) {// 发送失败
					showToast("发布失败,待会儿再试试吧");
					UpdateProgress updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "", 25, 0);
					updateProgress.uid = uid;
					EventBus.getDefault().post(updateProgress);
				} else {// 刷新界面
					showToast("发布成功");
					UpdateProgress updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -1, "", 25,0);
					updateProgress.uid = uid;
					EventBus.getDefault().post(updateProgress);
				}
			}
		} else {
			showToast("网络无连接");
		}
	}

	/** 发表班级教学计划 */
	private void addTextTeachPlan() {
		if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
				Log.i(TAG, "------JSON.toJSONString(myDetail)="
						+ JSON.toJSONString(myDetail));
				HashMap<String,String> hashMap=new HashMap<String, String>();
				hashMap.put("guid", myDetail.guid);
				hashMap.put("userGuid", myDetail.userGuid);
				hashMap.put("title", myDetail.title);
				hashMap.put("content", myDetail.content);
				if (TextUtils.isEmpty(myDetail.content)) {
					showToast("发表失败,待会儿再试试吧");
					UpdateProgress updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "", 18,0);
					updateProgress.uid = uid;
					EventBus.getDefault().post(updateProgress);
				}else{
					String ruturnStr = NetworkTool.postDataClient(DataConstant.HttpUrl
							+ "SpaceArticleInfo/SaveClassPlanPoint", JSON.toJSONString(hashMap));
					if (null == ruturnStr || !ruturnStr.contains("true")) {// 发送失败
						showToast("发表失败,待会儿再试试吧");
						UpdateProgress updateProgress = new UpdateProgress(100,
								list.size(), list.size(), -2, "", 18,0);
						updateProgress.uid = uid;
						EventBus.getDefault().post(updateProgress);
					} else {// 刷新界面
						int msg=JSONObject.parseObject(ruturnStr).getIntValue("msg");
						if(msg > 0){
							  showToast("发表成功，奖励："+msg+"积分");
							}else{
								showToast("发表成功");
							}
						UpdateProgress updateProgress = new UpdateProgress(100,
								list.size(), list.size(), -1, "", 18,0);
						updateProgress.uid = uid;
						EventBus.getDefault().post(updateProgress);
					}
				}
		} else {
			showToast("网络无连接");
		}
	}

	/** 校园公告 */
	private void addTextSchoolDynamic() {
		if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
			if (TextUtils.isEmpty(mySchoolDynamic.content)) {
				showToast("发表失败,待会儿再试试吧");
				UpdateProgress updateProgress = new UpdateProgress(100,
						list.size(), list.size(), -2, "", 17,0);
				updateProgress.uid = uid;
				EventBus.getDefault().post(updateProgress);
			} else {
				Log.i(TAG, "------onEvent=== 开始上传校园公告内容");
				Log.i(TAG, "------JSON.toJSONString(mySchoolDynamic)="
						+ JSON.toJSONString(mySchoolDynamic));
				String ruturnStr = NetworkTool.postDataClient(DataConstant.HttpUrl
						+ DataConstant.SaveArticle, JSON.toJSONString(mySchoolDynamic));
				Log.i(TAG, "------onEvent=mySchoolDynamic=" + mySchoolDynamic.content);
				if (null == ruturnStr || !ruturnStr.contains("true")) {// 发送失败
					showToast("发表失败,待会儿再试试吧");
					UpdateProgress updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "", 17,0);
					updateProgress.uid = uid;
					EventBus.getDefault().post(updateProgress);
				} else {// 刷新界面
					showToast("发表成功");
					UpdateProgress updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -1, "", 17,0);
					updateProgress.uid = uid;
					EventBus.getDefault().post(updateProgress);
				}
			}
		} else {
			showToast("网络无连接");
		}
	}

	/** 说说 */
	private void addTextSpeak() {
		Log.i(TAG, "------开始上传说说");
		if (TextUtils.isEmpty(mySpeak.content)
				&& (mySpeak.imgs == null || !mySpeak.imgs.contains(","))&&TextUtils.isEmpty(mySpeak.videos)) {
			showToast("发表失败,待会儿再试试吧");
			UpdateProgress updateProgress = new UpdateProgress(100,
					list.size(), list.size(), -2, "", 0,0);
			updateProgress.uid = uid;
			EventBus.getDefault().post(updateProgress);
		} else {
			String rerurnStr = NetworkTool.postDataClient(DataConstant.HttpUrl
					+ "MyInfo/AddMySpeak", JSON.toJSONString(mySpeak));
			if (rerurnStr == null) {// 发送失败
				showToast("发表失败,待会儿再试试吧");
				UpdateProgress updateProgress = new UpdateProgress(100,
						list.size(), list.size(), -2, "", 0,0);
				updateProgress.uid = uid;
				EventBus.getDefault().post(updateProgress);
			} else {
				JSONObject json;
				try {
					json = JSON
							.parseObject(rerurnStr);
				} catch (JSONException e) {
					// 返回值无法解析时,从原始文本中判断code
					int index=rerurnStr.indexOf("code");
					if (index>0) {
						String temp=rerurnStr.substring(index, Math.min(index+10, rerurnStr.length()));
						if (temp.contains("1")) {// 刷新界面
							showToast("发表成功");
							UpdateProgress updateProgress = new UpdateProgress(100,
									list.size(), list.size(), -1, "", 0,0);
							updateProgress.uid = uid;
							EventBus.getDefault().post(updateProgress);
						}else {
							showToast("发表失败,待会儿再试试吧");
							UpdateProgress updateProgress = new UpdateProgress(100,
									list.size(), list.size(), -2, "", 0,0);
							updateProgress.uid = uid;
							EventBus.getDefault().post(updateProgress);
						}
						return;
					}else {
						showToast("发表失败,待会儿再试试吧");
						UpdateProgress updateProgress = new UpdateProgress(100,
								list.size(), list.size(), -2, "", 0,0);
						updateProgress.uid = uid;
						EventBus.getDefault().post(updateProgress);
						return;
					}
				}
				int points = json
						.getIntValue("points");
				if ("1".equals(json.get("code") + "")) {// 刷新界面
					if (points > 0) {
						
						showToast("发表成功,奖励:" + points + "积分");
					} else {
						showToast("发表成功");
					}
					// The sign-in request runs on this worker thread before the success event is
					// posted.
					sign();
					UpdateProgress updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -1, "", 0,0);
					updateProgress.uid = uid;
					EventBus.getDefault().post(updateProgress);
				} else {
					showToast("发表失败,待会儿再试试吧");
					UpdateProgress updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "", 0,0);
					updateProgress.uid = uid;
					EventBus.getDefault().post(updateProgress);
				}
			}

		}
	}

	/** 发表社区帖子 */
	private void addCommunityNote(Intent intent) {

		String title = intent.getStringExtra("title");
		String categoryGuid = intent.getStringExtra("categoryGuid");
		String contentStr = intent.getStringExtra("content");
		if (TextUtils.isEmpty(categoryGuid)||(TextUtils.isEmpty(note.imgs)&&TextUtils.isEmpty(note.videos))) {
			showToast("发表失败,待会儿再试试吧");
			UpdateProgress updateProgress = new UpdateProgress(100,
					list.size(), list.size(), -2, "", 0,0);
			updateProgress.uid = uid;
			EventBus.getDefault().post(updateProgress);
		} else {
			note.title = title;
			note.categoryGuid = categoryGuid;
			note.content = contentStr;
			note.isV1="1";
			String rerurnStr = NetworkTool.postDataClient(DataConstant.HttpUrl
					+ "Parent/PubParentArtic", JSON.toJSONString(note));
			if (rerurnStr == null) {// 发送失败
				showToast("发表失败,待会儿再试试吧");
				UpdateProgress updateProgress = new UpdateProgress(100,
						list.size(), list.size(), -2, "", 0,0);
				updateProgress.uid = uid;
				EventBus.getDefault().post(updateProgress);
			} else {
				
				if (rerurnStr.contains("true")) {// 刷新界面
					showToast("发表成功");
					UpdateProgress updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -1, "", 0,0);
					updateProgress.uid = uid;
					EventBus.getDefault().post(updateProgress);
				} else {
					showToast("发表失败,待会儿再试试吧");
					UpdateProgress updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "",0,0);
					updateProgress.uid = uid;
					EventBus.getDefault().post(updateProgress);
				}
			}

		}
	}

	/**
	 * Uploads each listed photo in order and returns the comma-terminated list of server paths,
	 * for example "up/1.jpg,up/2.jpg,". A photo that fails to upload only raises a toast and is
	 * left out of the result. Any exception ends the loop, and whatever has been collected so far
	 * is returned.
	 */
	private String addPhotos() {
		
		try {
			picPathList.clear();
			imgs = new StringBuffer();
				// 上传图片并把服务器返回的图片名放到picPathList集合中以便传到服务器解析图片
			for (int i = 0; i < list.size(); i++) {
				// Losing the network posts a failure event, clears the whole shared upload list
				// (every pending job, not just this one) and stops the loop.
				if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
					// 判断当前任务是否已被终止
					isUpload = false;
					for (int i1 = 0; i1 < Constant.uploadList.size(); i1++) {
						if (uid.equals(Constant.uploadList.get(i1).uid)) {
							isUpload = true;
							break;
						}
					}
					if (!isUpload) {//上传中的任务被终止
						Log.i(TAG, "------上传中的任务被终止");
						break;
					}
					String myPath =  list.get(i);
					File file = new File(myPath);
					String path = null;
					// Files above 400 KB are compressed to a new path before upload. For example
					// 500,000 bytes / 1024 = 488, which exceeds 400. A null result from
					// compression leaves file null, so the photo is counted as failed.
					boolean isPress = false;
					// 原始图片集合中的每张图大于400k就压缩后然后重写保存到指定路径在执行下述方法
					if (file.length() / 1024 > 400l) {
						isPress = true;
						path = PicturePressUtil.compressPicture(myPath);
						file = path == null ? null : new File(path);
					}else{
						path = myPath;
					}
					// Only files larger than 1024 bytes are uploaded; for smaller ones resultPath
					// stays null and the photo is reported as failed. The one-based index and the
					// total are passed so the upload can report progress.
					String resultPath = null;
					// 文件大于1k时执行上传，否则不做任何操作
					if (file != null && file.length() > 1024) {
						resultPath = UploadFileUtil.uploadFile(file, PHOTO_URL,
								i + 1,list.size(),uid);
					}
					if (!TextUtils.isEmpty(resultPath)&&resultPath!="ERR") {
						imgs.append(resultPath + ",");
						picPathList.add(resultPath);
						//上传完删除压缩图片
						if (isPress) {
							PictureUtil.deleteTempFile(path);
						}
						// 相册每满9张提交一次
						if ("album".equals(type) &&(i + 1) % 9 == 0) {
							// Album photos are committed in batches of nine, using the nine paths
							// gathered since the last reset. The batch that ends the list is sent
							// as finish and earlier ones as no_finish.
							map.put("imgs", imgs.toString());
							// 最后一张时以finish提交
							if (i + 1 == list.size()) {
								if ("school".equals(albumType)) {//集团学校相册
									addAlbumPhoto(
											"OwctAlbumInfo/AddOwctAlbumImgInfo","finish");
								}else if ("class".equals(albumType)) {//班级相册
									addAlbumPhoto(
											DataConstant.AddClassAlbumImgs,"finish");
								}else {//个人相册
									addAlbumPhoto(
											DataConstant.AddMyAlbumImgs,"finish");
								}
								
							} else {
								if ("school".equals(albumType)) {//集团学校相册
									addAlbumPhoto(
											"OwctAlbumInfo/AddOwctAlbumImgInfo","no_finish");
								}else if ("class".equals(albumType)) {//班级相册
									addAlbumPhoto(
											DataConstant.AddClassAlbumImgs,"no_finish");
								}else {//个人相册
									addAlbumPhoto(
											DataConstant.AddMyAlbumImgs,"no_finish");
								}
							}
							// 清空集合、StringBuffer
							picPathList.clear();
							imgs = new StringBuffer();
						} 
					} else {
						Log.i(TAG, "------resultPath="+resultPath);
						showToast("第" + (i + 1) + "张图片上传失败");
					}
				} else {
					showToast("网络无连接");
					UpdateProgress updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "", 0,0);
					updateProgress.uid = uid;
					EventBus.getDefault().post(updateProgress);
					Constant.uploadList.clear();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "------失败");
		}
		return imgs.toString();
	}
		/**
		 * Used when no file list was passed; it uploads the recorded video from its fixed
		 * location.
		 */
		private String addVideo(){
			return addVideo("");
		}

		/**
		 * An explicit path wins; otherwise sendMessage reads its own recording path and every
		 * other type reads the shared one. The video is reported as item 1 of 1. The return value
		 * is an empty string when the upload fails or no network is found.
		 */
		private String addVideo(String path) {
		videos = "";
		try {
			File file;
			if (!TextUtils.isEmpty(path)) {
				file=new File(path);
			}else{
				if ("sendMessage".equals(type)) {
					file=new File(Constant.VIDEO_PATH_SMS);	
				}else{
					file=new File(Constant.VIDEO_PATH);
				}
			}
			if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
				System.currentTimeMillis();
				videos = UploadFileUtil.uploadFile(file,
						"http://uploads.example/ashx/FileAPPHeadHandler.ashx?filetype=smsVideo", 1, 1, uid);
				if (!TextUtils.isEmpty(videos)&&videos!="ERR") {
					//上传完删除缓存文件
					if ("sendMessage".equals(type)) {
						PictureUtil.deleteTempFile(Constant.VIDEO_PATH_SMS);
					}
				} else {
					videos="";
				}
			} else {
				showToast("网络无连接");
				UpdateProgress updateProgress = new UpdateProgress(100,
						list.size(), list.size(), -2, "", 0,0);
				updateProgress.uid = uid;
				EventBus.getDefault().post(updateProgress);
				// As with photos, a missing network clears every job from the shared upload list.
				Constant.uploadList.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "------失败");
		}
		return videos;
	}
		/**
		 * Uploads the recorded voice file (the sendMessage path or the shared one) as item 1 of 1,
		 * deleting only the sendMessage copy on success. It returns an empty string on failure.
		 */
		private String addVoice() {
		try {
			Log.i(TAG, "------开始上传语音");
			File file;
			if ("sendMessage".equals(type)) {
				file=new File(Constant.VOICE_PATH_SMS);
			}else{
				file=new File(Constant.VOICE_PATH);
			}
			if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
				voices = UploadFileUtil.uploadFile(file,
						"http://uploads.example/ashx/FileAPPHeadHandler.ashx?filetype=smsAudio", 1,1,uid);
				if (!TextUtils.isEmpty(voices)&&voices!="ERR") {
					Log.i(TAG, "------完成上传语音");
					//上传完删除缓存文件
					if ("sendMessage".equals(type)) {
						PictureUtil.deleteTempFile(Constant.VOICE_PATH_SMS);
					}
				} else {
					voices = "";
				}
			} else {
				showToast("网络无连接");
				UpdateProgress updateProgress = new UpdateProgress(100,
						list.size(), list.size(), -2, "", 0,0);
				updateProgress.uid = uid;
				EventBus.getDefault().post(updateProgress);
				Constant.uploadList.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "------失败");
		}
		return voices;
	}

	/** 签到 */
	private void sign() {
		if (!TextUtils.isEmpty(sp.getGuid())) {// 签到
			String result = NetworkTool
					.getContent(DataConstant.HttpUrl + "MyInfo/Sign/" + sp.getGuid());
			if (!TextUtils.isEmpty(result) && result.startsWith("{")) {
				JSONObject jsonObject = JSON.parseObject(result);
				int codeTemp = jsonObject.getIntValue("code");
				switch (codeTemp) {
				case 0:
					showToast("签到失败");
					break;
				case 1:
					points = jsonObject.getIntValue("points");
					showToast("签到奖励：" + points
							+ "积分");
					break;
				default:
					break;
				}
			}
		}
	}
	/** 家长回答问题 */
	private void addEduReview() {
		if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
			if (TextUtils.isEmpty(map.get("content"))&&(map.get("imgs") == null || !map.get("imgs").contains(","))) {
				showToast("回答失败,待会儿再试试吧");
				UpdateProgress updateProgress = new UpdateProgress(100,
						list.size(), list.size(), -2, "", 5,0);
				updateProgress.uid = uid;
				EventBus.getDefault().post(updateProgress);
			} else {
				String rerurnStr = NetworkTool.postDataClient(DataConstant.HttpUrl
						+ "Edu/AddEduQaAnswer", JSON.toJSONString(map));
				if(rerurnStr != null){
					int codes=JSON.parseObject(rerurnStr).getIntValue("code");
					int points=JSON.parseObject(rerurnStr).getIntValue("points");
					String guid=JSON.parseObject(rerurnStr).getString("guid");
					Log.i(TAG,"===codes="+codes);
					switch (codes) {
						case 0:
							showToast("回答失败,待会儿再试试吧");
							UpdateProgress updateProgress = new UpdateProgress(100,
									list.size(), list.size(), -2, "", 5,0);
							updateProgress.uid = uid;
							EventBus.getDefault().post(updateProgress);
							break;
						case 1:
							if (points!=0) {
								showToast("回答成功,奖励" + points + "积分");
							}else {
								showToast("回答成功");
							}
							UpdateProgress updateProgress1 = new UpdateProgress(100,
									list.size(), list.size(), -1, "", 5,0);
							updateProgress1.uid = uid;
							updateProgress1.guid=guid;
							EventBus.getDefault().post(updateProgress1);
							break;
						default:
							break;
					}
				}
			}
		} else {
			showToast("网络无连接");
		}
	}
	/** 家长提问 */
	private void addEduQues() {
		if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
			if (TextUtils.isEmpty(map.get("content"))&&(map.get("imgs") == null || !map.get("imgs").contains(","))) {
				showToast("提问失败,待会儿再试试吧");
				UpdateProgress updateProgress = new UpdateProgress(100,
						list.size(), list.size(), -2, "", 12,0);
				updateProgress.uid = uid;
				EventBus.getDefault().post(updateProgress);
			} else {
				String rerurnStr = NetworkTool.postDataClient(DataConstant.HttpUrl
						+ "Edu/AddEduQa", JSON.toJSONString(map));
				if(rerurnStr != null){
					int codes=JSON.parseObject(rerurnStr).getIntValue("code");
					int points=JSON.parseObject(rerurnStr).getIntValue("points");
					Log.i(TAG,"===codes="+codes);
					switch (codes) {
						case 0:
							showToast("提问失败,待会儿再试试吧");
							UpdateProgress updateProgress = new UpdateProgress(100,
									list.size(), list.size(), -2, "", 12,0);
							updateProgress.uid = uid;
							EventBus.getDefault().post(updateProgress);
							break;
						case 1:
							if (points!=0) {
								showToast("提问成功,奖励" + points + "积分");
							}else {
								showToast("提问成功");
							}
							UpdateProgress updateProgress1 = new UpdateProgress(100,
									list.size(), list.size(), -1, "", 12,0);
							updateProgress1.uid = uid;
							EventBus.getDefault().post(updateProgress1);
							break;
						default:
							break;
					}
				}
			}
		} else {
			showToast("网络无连接");
		}
	}
	/** 发送育儿天地 */
	private void addYuer() {
		if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
			if (TextUtils.isEmpty(map.get("content"))&&(map.get("imgs") == null || !map.get("imgs").contains(","))) {
				showToast("发表失败,待会儿再试试吧");
				UpdateProgress updateProgress = new UpdateProgress(100,
						list.size(), list.size(), -2, "", 13,0);
				updateProgress.uid = uid;
				EventBus.getDefault().post(updateProgress);
			} else {
				String rerurnStr = NetworkTool.postDataClient(DataConstant.HttpUrl
						+ "Edu/AddEduTopic", JSON.toJSONString(map));
				if(rerurnStr != null){
					int codes=JSON.parseObject(rerurnStr).getIntValue("code");
					int points=JSON.parseObject(rerurnStr).getIntValue("points");
					switch (codes) {
					case 0:
						showToast("发表失败,待会儿再试试吧");
						UpdateProgress updateProgress = new UpdateProgress(100,
								list.size(), list.size(), -2, "", 13,0);
						updateProgress.uid = uid;
						EventBus.getDefault().post(updateProgress);
						break;
					case 1:
						if (points!=0) {
							showToast("发表成功,奖励" + points + "积分");
						}else {
							showToast("发表成功");
						}
						UpdateProgress updateProgress1 = new UpdateProgress(100,
								list.size(), list.size(), -1, "", 13,0);
						updateProgress1.uid = uid;
						EventBus.getDefault().post(updateProgress1);
						break;
					default:
						break;
					}
				}
			}
		} else {
			showToast("网络无连接");
		}
	}
	/** 意见反馈  */
	private void addTextFeedback() {
		if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
			if (TextUtils.isEmpty(myAddFeedback.content)&&(myAddFeedback.imgs == null || !myAddFeedback.imgs.contains(","))
					&&TextUtils.isEmpty(myAddFeedback.videos)) {
				showToast("发表反馈失败,待会儿再试试吧");
				UpdateProgress updateProgress = new UpdateProgress(100,
						list.size(), list.size(), -2, "", 7,0);
				updateProgress.uid = uid;
				EventBus.getDefault().post(updateProgress);
			} else {
				Log.i(TAG, "------开始上传反馈");
				String rerurnStr = NetworkTool.postDataClient(DataConstant.HttpUrl
						+ "BBS/AddBBSTitle", JSON.toJSONString(myAddFeedback));
				if(rerurnStr != null){
					JSON.parseObject(rerurnStr);
					int codes=JSON.parseObject(rerurnStr).getIntValue("code");
					int points=JSON.parseObject(rerurnStr).getIntValue("points");
					switch (codes) {
					case 0:
						showToast("发表反馈失败,待会儿再试试吧");
						UpdateProgress updateProgress = new UpdateProgress(100,
								list.size(), list.size(), -2, "", 7,0);
						updateProgress.uid = uid;
						EventBus.getDefault().post(updateProgress);
						break;
					case 1:
						if (points!=0) {
							showToast("发表反馈成功,奖励" + points + "积分");
						}else {
							showToast("发表反馈成功");
						}
						UpdateProgress updateProgress1 = new UpdateProgress(100,
								list.size(), list.size(), -1, "", 7,0);
						updateProgress1.uid = uid;
						EventBus.getDefault().post(updateProgress1);
						break;
					default:
						break;
					}
				}
			}
		} else {
			showToast("网络无连接");
		}
	}
	/** 发表感言 */
	private void addTextSpeech() {
		if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
			if (TextUtils.isEmpty(speechMap.get("content"))&&(speechMap.get("imgs") == null || !speechMap.get("imgs").contains(","))) {
				UpdateProgress updateProgress = new UpdateProgress(100,
						list.size(), list.size(), -2, "", 15,0);
				updateProgress.uid = uid;
				EventBus.getDefault().post(updateProgress);
				showToast("发表失败,待会儿再试试吧");
			} else {
				String rerurnStr = NetworkTool.postDataClient(DataConstant.HttpUrl
						+ "ActivityInfo/AddPointsSpeechV2", JSON.toJSONString(speechMap));
				if(rerurnStr != null){
					if(rerurnStr != null && rerurnStr.contains("true")){
						UpdateProgress updateProgress = new UpdateProgress(100,
								list.size(), list.size(), -1, "", 15,0);
						updateProgress.uid = uid;
						EventBus.getDefault().post(updateProgress);
						showToast("发表感言成功");
					}else{
						UpdateProgress updateProgress = new UpdateProgress(100,
								list.size(), list.size(), -2, "", 15,0);
						updateProgress.uid = uid;
						EventBus.getDefault().post(updateProgress);
						showToast("发表失败,待会儿再试试吧");
					}
				}
			}
		} else {
			showToast("网络无连接");
		}
	}
	/** 会话消息 */
	private void addMediaMsg() {
		// 开始上传聊天内容
		if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
			// A message needs at least text, a comma-bearing image list, a video or a voice clip.
			if (TextUtils.isEmpty(session.getContent())
					&& (session.getImgs() == null || !session.getImgs().contains(","))&&TextUtils.isEmpty(session.getVideos())
					&&TextUtils.isEmpty(session.getVoices())) {
				showToast("发送失败");
				UpdateProgress updateProgress = new UpdateProgress(100,
						list.size(), list.size(), -2, "", 11,0);
				updateProgress.uid = uid;
				EventBus.getDefault().post(updateProgress);
				return;
			}
			  String serviceUrl="MsgInfo/SendMediaSms";  
			  String rerurnStr = NetworkTool.postDataClient(DataConstant.HttpUrl +  serviceUrl,
					  JSON.toJSONString(session));
			// Any reply containing "false" is a failure. Otherwise code -1 reports the remaining
			// points with no event, 0 shows the server's SendMsg with a failure event, and 1 posts
			// success. Events use 11.
			if (rerurnStr == null || rerurnStr.contains("false")) {// 发送失败
				showToast("发送失败");
				UpdateProgress updateProgress = new UpdateProgress(100,
						list.size(), list.size(), -2, "", 11,0);
				updateProgress.uid = uid;
				EventBus.getDefault().post(updateProgress);
			} else {
				int codes=JSON.parseObject(rerurnStr).getIntValue("code");
				int points=JSON.parseObject(rerurnStr).getIntValue("points");
				String SendMsg=JSON.parseObject(rerurnStr).getString("SendMsg");
				switch (codes) {
				case -1:
					showToast("积分不足,当前剩"+points+"积分");
					break;
				case 0:
					showToast("发送失败" + SendMsg);
					UpdateProgress updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "", 11,0);
					updateProgress.uid = uid;
					EventBus.getDefault().post(updateProgress);
					break;
				case 1:
					showToast("发送成功");
					UpdateProgress updateProgress1 = new UpdateProgress(100,
							list.size(), list.size(), -1, "", 11,0);
					updateProgress1.uid = uid;
					EventBus.getDefault().post(updateProgress1);
					break;
				default:
					break;
				}
		}
		} else {
			showToast("网络无连接");
		}
	}
	/** 群发多媒体消息 */
	private void teaSendMediaMsg() {
		if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
			// Needs at least text, an image list with a comma, a voice clip or a video.
			if (TextUtils.isEmpty(sendMessage.getContent())
					&& (sendMessage.getImgs() == null || !sendMessage.getImgs().contains(","))&&
					TextUtils.isEmpty(sendMessage.getVoices())&&TextUtils.isEmpty(sendMessage.getVideos())) {
				showToast("发送失败");
				UpdateProgress updateProgress = new UpdateProgress(100,
						list.size(), list.size(), -2, "", 14,0);
				updateProgress.uid = uid;
				EventBus.getDefault().post(updateProgress);
			}else{
				Log.i(TAG, "------开始上传");
				String rerurnStr = NetworkTool.postDataClient(DataConstant.HttpUrl
						+ "Msg/SendTeacherSms", JSON.toJSONString(sendMessage));
				System.out.println("群发多媒体消息返回值："
						+ rerurnStr);
				// A reply that is null or contains "false" fails; otherwise SendResult decides,
				// and SendMsg is appended to the toast unless it is null, the text "null" or
				// empty. Events use 14.
				if (rerurnStr == null || rerurnStr.contains("false")) {// 发送失败
					showToast("发送失败");
					UpdateProgress updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "", 14,0);
					updateProgress.uid = uid;
					EventBus.getDefault().post(updateProgress);
				} else {
					String SendResult = JSON.parseObject(rerurnStr).getString("SendResult");
					String SendMsg = JSON.parseObject(rerurnStr).getString("SendMsg");
					if (SendResult.contains("true")) {
						if (SendMsg!=null&&!SendMsg.equals("null")&&SendMsg.length()>0) {
							showToast("发送成功，"+SendMsg);
						}else {
							showToast("发送成功");
						}
						UpdateProgress updateProgress = new UpdateProgress(100,
								list.size(), list.size(), -1, "", 14,0);
						updateProgress.uid = uid;
						EventBus.getDefault().post(updateProgress);
					}else {
						if (SendMsg!=null&&!SendMsg.equals("null")&&SendMsg.length()>0) {
							showToast("发送失败，"+SendMsg);
						}else {
							showToast("发送失败");
						}
						UpdateProgress updateProgress = new UpdateProgress(100,
								list.size(), list.size(), -2, "", 14,0);
						updateProgress.uid = uid;
						EventBus.getDefault().post(updateProgress);
					}
					
				}
			}
		} else {
			showToast("网络无连接");
		}
		
	}
	/** 修改班级封面图*/
	private void changeClassHeadImg(String img) {
		if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
			HashMap<String, String> hashMap=new HashMap<String, String>();
			hashMap.put("clsGuid", BaseApplication.getSP().getClassGuid());
			hashMap.put("img", img);
			String rerurnStr = NetworkTool.postDataClient(DataConstant.HttpUrl
					+ "ClassInfo/UpdateClsImg", JSON.toJSONString(hashMap));
			if (rerurnStr != null) {
				if (!rerurnStr.contains("false")) {
					showToast("更换成功");
					UpdateProgress updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -1, "", 19,0);
					updateProgress.uid = uid;
					EventBus.getDefault().post(updateProgress);
				} else {
					showToast("更换失败");
					UpdateProgress updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "",19,0);
					updateProgress.uid = uid;
					EventBus.getDefault().post(updateProgress);
				}
			}
		}else {
			showToast("网络无连接");
		}
	}
	/** 发送确认收条 */
	private void sendReceiveComment() {
		if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
			if (TextUtils.isEmpty(map.get("content"))&&(map.get("imgs") == null || !map.get("imgs").contains(","))) {
				showToast("确认失败，请稍后重试");
				UpdateProgress updateProgress = new UpdateProgress(100,
						list.size(), list.size(), -2, "", 20,0);
				updateProgress.uid = uid;
				EventBus.getDefault().post("false");
				EventBus.getDefault().post(updateProgress);
			}else{
				String rerurnStr = NetworkTool.postDataClient(DataConstant.HttpUrl
						+ "ActivityInfo/AddPointsSpeechV2", JSON.toJSONString(map));
				if(!TextUtils.isEmpty(rerurnStr)&&rerurnStr.contains("true")){
					showToast("确认成功");
					UpdateProgress updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -1, "", 20,0);
					updateProgress.uid = uid;
					EventBus.getDefault().post("true");
					EventBus.getDefault().post(updateProgress);
				}else{
					showToast("确认失败，请稍后重试");
					UpdateProgress updateProgress = new UpdateProgress(100,
							list.size(), list.size(), -2, "", 20,0);
					updateProgress.uid = uid;
					EventBus.getDefault().post("false");
					EventBus.getDefault().post(updateProgress);
				}
			}
		}else {
			showToast("网络无连接");
		}
	}
	/** 修改幼儿基础信息*/
	private void UpdateStudentBaseInfo() {
		if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
			String rerurnStr = NetworkTool.postDataClient(DataConstant.HttpUrl
					+ "PersonInfo/UpdateStudentBaseInfo", JSON.toJSONString(map));
			if (!TextUtils.isEmpty(rerurnStr)&&rerurnStr.contains("true")) {
				sendBroadcast(new Intent("refresh_student"));
				UpdateProgress updateProgress = new UpdateProgress(100,
						list.size(), list.size(), -1, "", 21,0);
				updateProgress.uid = uid;
				EventBus.getDefault().post("UpdateStudentBaseInfo"+photoUrl);
				EventBus.getDefault().post(updateProgress);
			} else {
				UpdateProgress updateProgress = new UpdateProgress(100,
						list.size(), list.size(), -2, "",21,0);
				updateProgress.uid = uid;
				EventBus.getDefault().post(updateProgress);
			}
		}else {
			showToast("网络无连接");
		}
	}
	/**
	 * Success is any reply containing "OK", unlike the "true" test used elsewhere. It also posts a
	 * string of the type name plus photoUrl. Events use 23.
	 */
	private void UpdateCardInfo() {
		if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
			String rerurnStr = NetworkTool.postDataClient(DataConstant.HttpUrl
					+ DataConstant.saveStuCardInfo, JSON.toJSONString(cardInfo));
			System.out.println("编辑卡头像返回值==============="+rerurnStr);
			
			if (!TextUtils.isEmpty(rerurnStr)&&rerurnStr.contains("OK")) {
				showToast("幼儿卡头像编辑成功");
				UpdateProgress updateProgress = new UpdateProgress(100,
						list.size(), list.size(), -1, "", 23,0);
				updateProgress.uid = uid;
				EventBus.getDefault().post("UpdateCardInfo"+photoUrl);
				EventBus.getDefault().post(updateProgress);
			} else {
				UpdateProgress updateProgress = new UpdateProgress(100,
						list.size(), list.size(), -2, "",23,0);
				updateProgress.uid = uid;
				EventBus.getDefault().post(updateProgress);
			}
		}else {
			showToast("网络无连接");
		}
	}
	/** 新增幼儿信息*/
	private void SaveStudent() {
		System.out.println("新增幼儿，带头像=============");
		if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
			String rerurnStr = NetworkTool.postDataClient(DataConstant.HttpUrl
					+ "PersonInfo/SaveStudentV2", JSON.toJSONString(map));
			if (!TextUtils.isEmpty(rerurnStr)&&rerurnStr.contains("true")) {
				System.out.println("新增幼儿成功=============");
				UpdateProgress updateProgress = new UpdateProgress(100,
						list.size(), list.size(), -1, "", 22,0);
				updateProgress.uid = uid;
				EventBus.getDefault().post("SaveStudent"+photoUrl);
				EventBus.getDefault().post(updateProgress);
			} else {
				UpdateProgress updateProgress = new UpdateProgress(100,
						list.size(), list.size(), -2, "", 22,0);
				updateProgress.uid = uid;
				EventBus.getDefault().post(updateProgress);
			}
		}else {
			showToast("网络无连接");
		}
	}
	//商城评价
		private void addSComment() {
			// Code 1 posts success without a toast, code 0 posts failure, other codes and a null
			// reply post nothing. Events use 31.
			if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
				if (TextUtils.isEmpty(map.get("content"))&&(map.get("imgs") == null || !map.get("imgs").contains(","))) {
					showToast("评价失败,待会儿再试试吧");
					UpdateProgress updateProgress2 = new UpdateProgress(100,
							list.size(), list.size(), -2, "", 31,0);
					updateProgress2.uid = uid;
					EventBus.getDefault().post(updateProgress2);
				} else {
					String rerurnStr = NetworkTool.postDataClient(DataConstant.HttpUrl
							+ "Mall/AddMallReview", JSON.toJSONString(map));
					if(rerurnStr != null){
						int codes=JSON.parseObject(rerurnStr).getIntValue("code");
						JSON.parseObject(rerurnStr).getString("message");
						Log.i(TAG,"===codes="+codes);
						switch (codes) {
							case 0:
								showToast("评价失败,待会儿再试试吧");
								UpdateProgress updateProgress = new UpdateProgress(100,
										list.size(), list.size(), -2, "", 31,0);
								updateProgress.uid = uid;
								EventBus.getDefault().post(updateProgress);
								break;
							case 1:
								UpdateProgress updateProgress1 = new UpdateProgress(100,
										list.size(), list.size(), -1, "", 31,0);
								updateProgress1.uid = uid;
								EventBus.getDefault().post(updateProgress1);
								break;
							default:
								break;
						}
					}
				}
			} else {
				showToast("网络无连接");
			}
		}
	/**
	 * Toasts need a looper thread, and onHandleIntent runs on the service's worker thread, so the
	 * call is posted to the main handler.
	 */
	private void showToast(final String str) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showToast(getApplicationContext(), str);
			}
		});
	}
	/**
	 * Drops the EventBus registration so the bus stops delivering events to the destroyed service.
	 */
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
