/*
 * Holds app-wide constants and mutable static state: broadcast action strings, dialog and list
 * flags, media file paths, paging defaults, and lists that screens use to hand data to each other,
 * such as upload progress and message receivers. Screens share values by reading and writing these
 * public static fields instead of passing them, so each field is global to the process and keeps
 * its value until code changes it or the process ends. Many flag and action strings are not final,
 * so any code can reassign them at runtime. Storage paths are computed once, when the class first
 * loads.
 */
package com.oblenix.app.util;

import android.os.Environment;

import com.oblenix.app.model.Child;
import com.oblenix.app.model.ChildNew;
import com.oblenix.app.model.Group;
import com.oblenix.app.model.eventbus.UpdateFileProgress;
import com.oblenix.app.model.eventbus.UpdateProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constant {
    public static final String ACTION_RECONNECT_STATE = "action_reconnect_state";
    public static final String RECONNECT_STATE = "reconnect_state";
    /**
     * Shared flag with no initializer, so it starts false until some code sets it.
     */
    public static boolean BACK_KEY;
    public static final String GOTO_ADD_COMMENT = "goto_add_comment";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Key text kept as one string with carriage returns between its lines; it is final, so it
     * never changes at runtime.
     */
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQClU+0AWC8tR/0z1ZEFzZMWlvDW\r3eVO2Badc/T2VXzeKSeopGIAtfg/gNAHL2dDNcvw2PSN7NKkFGPLyeINT7x/tHxs\rqZa6o5wcOWNvsoBHieFDdxC651nnR84LAEC/kL6qZjxFuFbNGoo4oGzMiZX85y+1\rW2BwurG2GhfnrpAwIQIDAQAB\r";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String DEFAULT_CACHE_GUID = "-1";
    public static final String ACTION_HOMEMANUAL_GUID_OK = "action_homeManual_guid_ok";
    public static final String ACTION_STU_WEEK_OK = "action_stu_week_ok";
    public static final String COMMUNITY_PUBLISH_COMPLETE = "community_publish_complete";
    public static final String COMMUNITY_MESSAGE_DISPLAY = "community_message_display";
    public static final int PORT = 5222;
    public static final String DBNAME = "AKClient.db";
    public static final String SAVE_USER = "saveUser";
    public static final String SAVE_APPCONFIG = "saveAppConfig";
    public static String GlobalTitleName;

    public static final String DEFAULT_GUID = "00000000-0000-0000-0000-000000000000";
    //每页显示的图片数量
    public static final int IMGPAGESIZE = 12;

    /**
     * 最大上传时间为5分钟
     */
    public static final int UPLOAD_TIME_OUT = 5 * 60 * 1000;

    /**
     * 上传图片列表
     */
    public static ArrayList<UpdateProgress> uploadList = new ArrayList<UpdateProgress>();
    /**
     * Holds file upload progress entries alongside uploadList; both are plain shared lists, so
     * their entries remain until code removes them.
     */
    public static ArrayList<UpdateFileProgress> uploadFileList = new ArrayList<UpdateFileProgress>();

    /**
     * 媒体文件存放的目录
     */
    public static final String BASE_MEDIA_PATH = Environment.getExternalStorageDirectory() + "/AnkeApp";
    /**
     * Built from BASE_MEDIA_PATH at class load, so for external storage root R it is
     * R/AnkeApp/media, and it does not follow later storage changes.
     */
    public static final String MEDIA_PATH = BASE_MEDIA_PATH + "/media";
    /**
     * Each of these is one fixed file name, so every writer that uses a given constant targets the
     * same file.
     */
    public static final String VIDEO_PATH = BASE_MEDIA_PATH + "/video.mp4";
    public static final String VIDEO_PATH_SMS = BASE_MEDIA_PATH + "/video_sms.mp4";
    //保存录音文件的路径
    public static final String VOICE_PATH = BASE_MEDIA_PATH + "/voice.mp3";
    public static final String VOICE_PATH_SMS = BASE_MEDIA_PATH + "/voice_sms.mp3";

    public static boolean isServerStart = false;
    /**
     * Raw Class reference, null until some code stores an activity class in it.
     */
    public static Class ACTIVITYNAME = null;
    public static int Num;

    //===========================图片缓存
    public static boolean loadHeadImg = true;
    /**
     * Counter starting at 0; as a shared static it keeps counting across screens until code resets
     * it.
     */
    public static int pingCount = 0;


    public static final int DO_MORE_TIME = 3000;
    /**
     * Paging state shared by all screens: the page index starts at 1, not 0, and a page holds 10
     * items by default. Both are non-final, so a change made on one screen is seen by every other.
     */
    public static int PAGEINDEX = 1;
    public static int PAGESIZE = 10;
    public static int SpinnerItemPosition = 0;


    /**
     * Shared list of key/value maps, empty at start, that any screen can fill or read.
     */
    public static List<Map<String, Object>> myList = new ArrayList<Map<String, Object>>();

    /**
     * 作为下拉框选择的cont比较重要的字符串
     */
    public static String selectItemContent = "";
    /**
     * 在我的相册中，记录是点击了哪个相册
     */
    public static int albumPosition = 0;
    //记录我的相册　是否需要刷新的标志，１为刷新,刚开始加载的时候为0
    public static int refreshMyAlbum = 0;
    //记录班级相册　是否需要刷新的标志，１为刷新 刚开始加载的时候为0
    public static int refreshClassAlbum = 0;
    //小孩家长头像本地文件路径
    public static String stuParentHeadPath = null;


    /**
     * Int flags starting at 0; they live for the whole process, so a value set on one screen is
     * still there when another reads it.
     */
    public static int isOfflineDialogClosed = 0;
    public static int isMsgDialogClosed = 0;
    public static int unReadMsgNum = 0;


    public static final int timeInterval = 20;


    //===========================================弹出图片本地更多列表（保存本地+分享）的标题的标识
    public static String MYPICTURE_Flag = "myPictureFlag";
    /**
     * Like MYPICTURE_Flag, these strings tag which screen opened the picture/more dialog, and they
     * are non-final.
     */
    public static String MYPICTUREINFO_Flag = "myPictureInfoFlag";
    public static String CLASSNOTICE_Flag = "classNoticeFlag";
    public static String MYDAILY_Flag = "myDailyFlag";

    public static String HeadTeacher_TeachingPlan_Flag = "HeadTeacher_TeachingPlanFlag";
    public static String TeachingPlan_Flag = "TeachingPlanFlag";
    public static String NoticePost_Flag = "NoticePostFlag";
    public static String Inbox_Flag = "InboxFlag";
    public static String Outbox_Flag = "OutboxFlag";
    public static String Draftbox_Flag = "DraftboxFlag";
    public static String SchoolNews_Flag = "SchoolNewsFlag";
    public static String MySentMsg_Flag = "mySentMsgFlag";
    public static String MyPictureAllAlbum_Flag = "myPictureAllAlbum_Flag";
    public static String MyAddress_Flag = "myAddress_Flag";
    public static String Community_Flag = "Community_Flag";


    /**
     * Action names for dialog item clicks, one per screen tag above; the string must match exactly
     * between sender and receiver.
     */
    public static String MYPICTURE_DIALOG_ITEM_CLICK_ACTION = "mypicture_dialog_item_click";
    public static String CLASSNOTICE_DIALOG_ITEM_CLICK_ACTION = "classnotice_dialog_item_click";
    public static String MYPICTUREINFO_DIALOG_ITEM_CLICK_ACTION = "mypictureinfo_dialog_item_click";
    public static String MYDAILY_DIALOG_ITEM_CLICK_ACTION = "mydaily_dialog_item_click";

    public static String HEADTEACHER_TEACHINGPLAN_ITEM_CLICK_ACTION = "headTeacher_teachingPlan_dialog_item_click";
    public static String TEACHINGPLAN_ITEM_CLICK_ACTION = "teachingPlan_dialog_item_click";
    public static String NOTICEPOST_ITEM_CLICK_ACTION = "noticePost_dialog_item_click";
    public static String INBOX_ITEM_CLICK_ACTION = "inbox_dialog_item_click";
    public static String OUTBOX_ITEM_CLICK_ACTION = "outbox_dialog_item_click";
    public static String DRAFTBOX_ITEM_CLICK_ACTION = "draftbox_dialog_item_click";
    public static String SCHOOLNEWS_ITEM_CLICK_ACTION = "schoolnews_dialog_item_click";
    public static String MYSENTMSG_ITEM_CLICK_ACTION = "mysentmsg_dialog_item_click";
    public static String MYPICTUREALLALBUM_ITEM_CLICK_ACTION = "myPictureAllAlbum_dialog_item_click";
    public static String MYADDRESS_ITEM_CLICK_ACTION = "myaddress_dialog_item_click";
    public static String COMMUNITY_REVIEW_ITEM_CLICK_ACTION = "community_review_dialog_item_click";


    /**
     * 下载服务器最新版本标志位
     */
    public static int downloadVersionFlag = 0;

    /**
     * 接收消息的人 传递数据使用
     */
    public static List<Child> msgReceivers = new ArrayList<Child>();
    /**
     * Group counterpart of msgReceivers, kept as a separate list so children and groups can be
     * chosen together.
     */
    public static List<Group> msgReceiversG = new ArrayList<Group>();
    /**
     * Starts at 1, whereas receiveObj below starts at -1, its documented "cannot be taken" value.
     */
    public static int tempReceiveObj = 1;

    /**
     * Second set of receiver lists, separate from msgReceivers and msgReceiversG, so a selection
     * can be edited without changing those lists.
     */
    public static List<Child> tempMsgReceivers = new ArrayList<Child>();
    public static List<Group> tempMsgReceiversG = new ArrayList<Group>();
    /**
     * 消息接收对象（1 老师 2 学生 3 课程组 4 班级 5 科系） -1 不能取
     */
    public static int receiveObj = -1;
    /**
     * 饮食内容的最大字数
     */
    public static int dietMaxWords = 60;
    /**
     * 最新消息提醒标志 1提醒
     */
    public static int receiveMsgFlag = 0;
    /**
     * 最新消息类型 0 最新通知 1最新成绩 2 最新相册 3 点赞
     */
    public static int receivedMsg = 0;
    /**
     * Exit, logout and reminder state kept as ints, all starting at 0.
     */
    public static int isExit = 0;
    public static int isLogOut = 0;
    public static int hasRemind = 0;


    /**
     * 下线通知
     */
    public static String OFFLINE_ACTION = "action_offline";
    /**
     * 在线通知
     */
    public static String ONLINE_ACTION = "action_online";

    /**
     * 断线重连
     */
    public static String RECONN_ACTION = "action_reconn";

    /**
     * 通知提示
     */
    public static String NEWSTIPS_ACTION = "action_newstips";

    /**
     * 更新信息
     */
    public static String UPDATEPERSONINFO_ACTION = "action_updatePersonInfo";
    /**
     * 更新信息成功通知
     */
    public static String UPDATEPERSONINFO_SECOND_ACTION = "action_updatePersonInfo_second";
    /***
     * 个人信息回复的页面 事件
     */
    public static String PERSONINFO_ACTION = "personinfo_action";
    /**
     * 信息反馈的页面 事件
     */
    public static String MSGREBACK_ACTION = "msgreback_action";
    /**
     * 信息反馈的页面 事件
     */
    public static String MSGPERSONOK_ACTION = "msgpersonok_action";
    /**
     * 联系人发送信息按钮 事件
     */
    public static String CONTACT_SENDMSG = "contact_sendmsg";
    /**
     * Action strings with no comment of their own; a broadcast is only received where the same
     * exact string is registered.
     */
    public static String SCORE_REFRESH = "score_refresh";
    public static String YXT_OK = "YXT_OK";
    public static String NOUNREADMSG_ACTION = "action_noUnreadmsg";
    public static String INBOX_ACTION = "action_inbox";
    public static String INBOX_TIP_ACTION = "action_inbox_tip";
    /**
     * 刷新数据
     */
    public static String REFRESH_ACTION = "action_refresh";
    /**
     * Upload screen actions; they belong with imgList and upFailureImgList below, which hold the
     * pending and failed images.
     */
    public static String REFRESH_UPLOADIMG_NUM = "action_refresh_uploadImgNum";
    public static String UPLOADIMGDETAIL = "action_uploadimgdetail";
    //广播更新图片进度条事件
    public static String REFRESH_UPLOADIMGPROGRESS = "action_refresh_uploadimgprogress";
    //广播更新图片进度条事件
    public static String REFRESH_UPLOADIMGFAILURE = "action_refresh_uploadimgfailure";
    //上传图片的list
    public static List<Map<String, Object>> imgList = new ArrayList<Map<String, Object>>();
    //上传失败图片的list
    public static List<Map<String, Object>> upFailureImgList = new ArrayList<Map<String, Object>>();
    /**
     * These stay 0 until some code stores a measured height or a position.
     */
    public static int mainTabHeight = 0;
    public static int tempLoginPoint = 0;
    public static int tempUpImgPoint = 0;
    /**
     * 刷新联系人数据
     */
    public static String REFRESH_CONTACTEDIT = "action_refresh_contactedit";
    public static String REFRESH_CONTACTADD = "action_refresh_contactadd";
    /**
     * 跟着删除事件通知
     */
    public static String ACTION_DELETE_OK = "action_delete_ok";
    /**
     * 跟着支付事件通知
     */
    public static String ACTION_PAY_OK = "action_pay_ok";
    /**
     * 跟着退货事件通知
     */
    public static String ACTION_REFUND_OK = "action_refund_ok";
    /**
     * 退货 操作成功 事件通知
     */
    public static String ACTION_OPERA_OK = "action_opera_ok";
    /**
     * InfoActivity中的ListView停止滚动
     */
    public static String LISTVIEW_STOP_SCROLL = "action_listview_stopscroll";
    /**
     * InfoActivity中的ListView可以滚动
     */
    public static String LISTVIEW_GO_SCROLL = "action_listview_goscroll";
    /**
     * 参与公益及学习 位置
     */
    public static int selItem = 0;
    /**
     * 我的 位置
     */
    public static int mySelItem = 0;
    /**
     * Tab position for the student main screen, starting at 0 like selItem and mySelItem.
     */
    public static int stuMainSelItem = 0;
    /**
     * Starts at -1, a value outside the 0-based positions used by the fields above.
     */
    public static int backToFront = -1;
    /**
     * 第三方媒体列表
     */
    public static HashMap mediaPathsMap = new HashMap();
    /**
     * 教学教师Guids
     */
    public static String teacherGuids = "";
    /**
     * fast-mobile下主界面
     */
    public static boolean isFastShow = false;
    /**
     * Chinese dialog button labels for OK, Cancel, Yes and No.
     */
    public static final String OK = "确定";
    public static final String CANCEL = "取消";
    public static final String YES = "是";
    public static final String NO = "否";
    /**
     * Shared child list, empty at start, filled by whatever code loads it.
     */
    public static List<ChildNew> childList = new ArrayList<ChildNew>();
    /**
     * Starts true, so reconnecting is allowed until some code clears this flag.
     */
    public static boolean conflictCanReConn = true;
    public static int dialogShow = 0;
    public static int hasCheckedVersion = 0;
}
