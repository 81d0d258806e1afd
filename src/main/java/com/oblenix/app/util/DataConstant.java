/*
 * Collects, as static String fields, the addresses the app can draw on: relative API paths such as
 * "Mall/GetMallCart/", absolute page and share addresses, upload handler URLs and a few bare host
 * values. No method here builds a request. A relative path has no scheme or host, so it names a
 * server resource only once it is joined to a base such as HttpUrl. Most fields are final and set
 * from literals or other constants, which makes them compile-time constants that Java copies into
 * every class reading them; the rest are plain static fields that any code may reassign at run
 * time. Several fields share identical text or differ only in letter case.
 */
package com.oblenix.app.util;

/**
 * Declares no constructor, so Java supplies a public no-argument one, yet an instance holds
 * nothing: every field below is static and is reached through the class name, as
 * UPLOAD_PERSONHEAD_URL does with DataConstant.HTTP_PORT.
 */
public class DataConstant {
	/**
	 * Like most entries, a relative path with no scheme, no host and no leading slash. Its
	 * trailing slash means that text appended by plain concatenation becomes a new path segment;
	 * appending a value such as "1" gives "ArticleInfo/GetArticleInfoList/1".
	 */
	public static final String ServiceURL = "ArticleInfo/GetArticleInfoList/";

	/**
	 * Not final, so any code may reassign it at run time, and reads are not inlined: each access
	 * sees whatever value the field holds at that moment. It ends in a slash while the relative
	 * paths mostly start without one, so HttpUrl + ORDERLIST yields the host, one slash, then
	 * "Mall/GetMallList/". The field is not volatile, so a value written on one thread is
	 * guaranteed visible on another only through some other happens-before link, such as a lock or
	 * a thread start.
	 */
	public static String HttpUrl = "https://phoneandroid.school-app.example/";// 线上服务器
	/**
	 * A full address with its own scheme and host, unlike the relative API paths, so it stands
	 * alone; prefixing HttpUrl to it would not give a usable address.
	 */
	public static final String FAQUESTION = "http://www.school-app.example/website/androidex.html";// 会员中心常见问题
	/**
	 * Begins with a slash and already carries a query part made of a bare key, so any further
	 * parameter added to it has to be joined with '&' rather than a second '?'.
	 */
	public static final String VIDEOLIST = "/app4/videolist.aspx?android";// 常见问题视屏
	/**
	 * Ends with "?g=", so whatever is concatenated onto it becomes that parameter's raw value;
	 * nothing here encodes it, so characters such as '&', '#' or spaces must be percent-encoded
	 * before they are appended. The leading slash fits a base with no trailing slash, such as
	 * HTTP_PORT_EXTRA.
	 */
	public static final String WITHINCHAIN = "/website/detail.html?g="; // webview，请求参数是商品的guid
	/**
	 * A complete absolute address whose query already ends in a filled parameter, so, unlike
	 * WITHINCHAIN, text appended to it would not land in an open value.
	 */
	public static final String EARNINTEGRAL = "http://www.school-app.example/website/earnpoints.html?role=3"; // 赚取积分
	/**
	 * Despite the name it holds a scheme and host, with no port and no trailing slash. Because it
	 * is a constant, UpLoadAlbum and UPLOAD_PERSONHEAD_URL, which append slash-led paths to it,
	 * are folded into single strings at compile time; a new value here reaches classes that read
	 * those derived fields only once those classes are recompiled. UpLoadAudio, UpLoadImage,
	 * UpLoadVideo and UpLoadTerminalPic repeat the same prefix as literal text and do not follow a
	 * change here at all.
	 */
	public static final String HTTP_PORT = "http://file.school-app.example";// 文件访问服务器
	/**
	 * Same shape as HTTP_PORT, a scheme and host without a trailing slash, so slash-led site paths
	 * such as FootNovice or the rule pages near the end join to it with exactly one separator.
	 * Nothing in this class combines it with them.
	 */
	public static final String HTTP_PORT_EXTRA = "http://www.school-app.example";// 文件访问服务器
	/**
	 * Holds a bare host name rather than a numeric address, with no scheme and no port, so it
	 * cannot be joined to the relative API paths the way HttpUrl can. It is not final, so code may
	 * reassign it at run time, and readers see the current value.
	 */
	public static String SERVERIP = "openfire.school-app.example";// 发送文本消息时访问服务器

	/**
	 * The early Mall order paths have later counterparts under other fields: ORDERLIST is
	 * "Mall/GetMallList/" while GetMallOrderList is "Mall/GetMallOrderList/", and ORDERDETAIL and
	 * ORDERTJ sit beside GetMallOrderDetailV2 and GetMallOrderTJV2. They are separate strings, so
	 * changing one group leaves the other untouched.
	 */
	public static final String ORDERLIST = "Mall/GetMallList/";// 订单列表
	public static final String ORDERDETAIL = "Mall/GetMallOrderDetail/";// 订单详情
	public static final String ORDERTJ = "Mall/GetMallOrderTJ/";// 订单统计
	public static final String LUCKDRAW = "PersonInfo/GoinLotteryUser/";// 参与抽奖
	public static final String GETLUCKDRAW = "PersonInfo/GetLottery/";// 获取转盘抽奖
	public static final String LUCKDRAW_WINRECORD = "PersonInfo/GetLotteryWinRecord/";// 抽奖获奖记录
	public static final String MYREDPACKET = "PersonInfo/GetMyRedRecord/";// 红包记录
	public static final String GETREDPACKET = "PersonInfo/GetRedActivitiesUser/"; // 参与红包活动
	/**
	 * Has no trailing slash, unlike GETREDPACKET above, so a value concatenated directly would
	 * merge into the "OpenRed" segment instead of forming a new one; RECEIVEREDPACKET below has
	 * the same shape.
	 */
	public static final String OPENREDPACKET = "PersonInfo/OpenRed"; // 参与红包活动
	public static final String BackStudentV2 = "PersonInfo/BackStudentV2"; // 回归学生
	public static final String ADD_CHARGERECORD = "Fee/AddFeeRecord"; // 添加缴费记录
	public static final String queryOrderTrace = "MallInfo/QueryOrderTrace"; // 根据物流订单号查询物流信息


	/**
	 * A separate route from LUCKDRAW_WINRECORD above ("PersonInfo/GetLotteryWinRecord/") and from
	 * GETGUESSPRIZE further down; the three fields hold three distinct paths under PersonInfo.
	 */
	public static final String MYWINRECORD = "PersonInfo/GetMyWinRecord/";// 中奖记录
	public static final String RECEIVEREDPACKET = "PersonInfo/RecevieRed";// 领取红包
	public static final String RECEIVEDMSG_ISREAD = "EmailInfo/MarkSmsAsRead";// 收件箱未读
	public static final String ACCOUNT_DETAIL = "PersonInfo/GetAccountRecords/";// 账户明细
	/**
	 * Targets "PersonInfo/GetMoneyOrPoints/", a different endpoint from ACCOUNT_DETAIL above and
	 * from GETMONEYANDPOINTS further down, whose last segments differ only in wording; compare the
	 * literal text before reusing one in place of another.
	 */
	public static final String ACCOUNT_SCORE = "PersonInfo/GetMoneyOrPoints/";// 账户明细
	public static final String RECEIVEDMSG_ALLISREAD = "EmailInfo/MarkAllSmsAsRead/";// 收件箱全部设为已读
	public static final String RECHARGE = "PersonInfo/RechargeAccount/";// 充值
	public static final String CLASS_GARDEN_SCORE = "PersonInfo/GetSchClsPointsRecords/";// 获取班园适积分
	/**
	 * CHARGE_PROJECT through DEL_UNCHARGERECORD use the "Fee" controller with a trailing slash,
	 * ADD_CHARGERECORD uses it without one, and GetFeeNewRecordHead, GetFeeNewRecordModel and
	 * GetFeeNewTJ further down use "FeeInfo"; the two controllers are distinct path prefixes.
	 */
	public static final String CHARGE_PROJECT = "Fee/GetEnabledFees/";// 缴费项目
	public static final String CHARGE_RECORD = "Fee/GetFeeRecordHead/";// 缴费记录
	public static final String NEEDPAY_RECORDINFO = "Fee/GetRecordOrderId/";// 获取需要缴费记录的信息
	public static final String RECORD_DETAIL = "Fee/GetFeeRecord/";// 缴费记录详情
	public static final String GET_MONTH = "Fee/GetMonths/";// 获取月份
	public static final String DEL_UNCHARGERECORD = "Fee/DeleteRecord/";// 删除未缴费记录
	public static final String SCORE_DETAIL = "PersonInfo/GetPointsRecords/";// 积分详情
	public static final String CONTACT_ADDCARD_CHECKCARD = "PersonInfo/CheckBackUpCard/";// 校验补充卡
	public static final String CONTACT_ADDCARD_BINDCARD = "PersonInfo/BindCard/";// 绑定补充卡
	public static final String CONTACT_GET_SCHROLE = "ClassInfo/GetRoleList/";// 获取职务
	/**
	 * Holds the same path as GetSchoolDepartList further down; the two are independent constants,
	 * so editing one does not change the other.
	 */
	public static final String CONTACT_GET_SCHDEPART = "ClassInfo/GetDepartList/";// 获取部门
	public static final String CONTACT_GET_TEAINFO = "HomeInfo/GetTeaInfo/";// 通过老师guid获取老师信息
	public static final String CONTACT_GET_STUINFO = "HomeInfo/GetStuInfo/";// 通过学生guid获取学生信息
	public static final String CONTACT_GETTEABYSTU = "EmailInfo/GetTeaByStu/";// 获取老师通讯录信息
	public static final String CONTACT_GETSTUBYSTU = "EmailInfo/GetStuByStu/";// 获取家长通讯录信息
	public static final String CONTACT_UPDATE_STUSTATE = "HomeInfo/SetStuQuit/";// 改变学生状态
	public static final String CONTACT_UPDATE_TEASTATE_IN = "HomeInfo/SetTeaIn/";// 老师回归
	public static final String CONTACT_UPDATE_TEASTATE = "HomeInfo/SetTeaQuit/";// 改变老师状态
	public static final String CONTACT_SAVE_STUINFO = "HomeInfo/SaveStuInfo"; // 修改学生信息
	public static final String CONTACT_SAVE_TEAINFO = "HomeInfo/SaveTeaInfo"; // 修改老师信息
	public static final String CONTACT_SENDAPPMSG = "EmailInfo/SendAppMsg"; // 发送内部消息
	public static final String USER_BUSINESSDATA_URL = "EmailInfo/GetSchBusinessModel/";// 红黄牌

	/**
	 * Uses the controller segment "ArticInfo", while ServiceURL and HtmlCodeUrl use "ArticleInfo";
	 * both spellings occur in this class as distinct paths, so a prefix copied from one group into
	 * the other points at a different server route.
	 */
	public static final String ArticPraise = "ArticInfo/ArticPraise/";// 赞帖子（安科新闻）

	public static final String AddArticReview = "ArticInfo/AddArticReview";// 回复贴子

	public static final String GetArticReviewInfoPage = "ArticInfo/GetArticReviewInfoPage/";// 获取贴子评论列表


	/**
	 * Same text as AddMallCart further down; each is a separate constant to keep in step by hand.
	 */
	public static final String ADDMALLCART = "Mall/AddMallCart";// 加入购物车

	/**
	 * DELMALLCART and DelMallCart further down differ only in letter case, which Java treats as
	 * two unrelated names, and their values differ too: this one is "Mall/DelMallCart/" with a
	 * trailing slash, the other "Mall/DelMallCartV2" without one. Picking the wrong one by
	 * autocompletion silently targets the other endpoint.
	 */
	public static final String DELMALLCART = "Mall/DelMallCart/";// 删除商品


	/**
	 * Same path as UpdateMallAddress further down; ADDADDRESS and AddMallAddress repeat this
	 * arrangement for the add path.
	 */
	public static final String UPDATEADDRESS = "Mall/UpdateMallAddress";// 修改地址

	/**
	 * Shares its text with DeleteMallAddress, and DELORDER below shares its text with
	 * DeleteMallOrder; both pairs are separate constants.
	 */
	public static final String DELADDRESS = "Mall/DeleteMallAddress/";// 删除地址

	public static final String ADDORDER = "Mall/AddMallOrder";// 创建订单

	public static final String DELORDER = "Mall/DeleteMallOrder/";// 删除订单

	/**
	 * Same path as SetMallAddressDefault further down; unlike UPDATEADDRESS it ends in a slash, so
	 * an identifier appended to it becomes its own segment.
	 */
	public static final String SETDEFAULTADDRESS = "Mall/SetMallAddressDefault/";// 设置默认地址

	/**
	 * Not interchangeable with GetMallCart further down, whose name matches apart from case: this
	 * field is "Mall/GetMallCart/", that one "Mall/GetMallCartV2".
	 */
	public static final String GETMALLCART = "Mall/GetMallCart/";// 获取购物车列表

	public final static String GETMALLBANNER = "Mall/GetMallBanner/";// 获取商城轮播图
	/**
	 * Three fields carry this exact text: GETMALLTYPES, GetMallTypes and getMallTypes, the last
	 * near the end of the alphabetical run. GETMALLBANNER above likewise equals GetMallBanner,
	 * while GetMallBannerV2 is a different path.
	 */
	public final static String GETMALLTYPES = "Mall/GetMallTypes";// 获取商城广告商品数量

	public final static String Get3ARecommandTop = "ActivityInfo/Get3ARecommandTop/";// 获取商品

	/**
	 * The V2 suffix belongs to the server path itself, so this field and Get3ARecommandTop above
	 * address two separate endpoints rather than one endpoint with a version flag.
	 */
	public final static String Get3ARecommandTopV2 = "ActivityInfo/Get3ARecommandTopV2/";// 获取商品


	public static final String ADDADDRESS = "Mall/AddMallAddress";// 添加地址
	/**
	 * The field name says Foot but the controller segment is "FoodTempInfo", the same one used by
	 * SchoolCalendar, GetDietMaxWords, UpdateDiet, GetFoodSet and SetFoodSet; search by the path
	 * text, not the name, to find its relatives.
	 */
	public static final String SetFootTemps = "FoodTempInfo/SetFootTemps";  //设置班级食谱

	public static final String GETPRIZEREVIEWLIST = "PersonInfo/GetPrizeReviewList/"; // 获取奖品评论列表
	public static final String ADDPRIZEREVIEW = "PersonInfo/AddPrizeReview"; // 添加奖品评论
	public static final String ADDWISHPRIZE = "PersonInfo/AddWishPrize"; // 心愿大放送添加用户愿望
	public static final String GOINGUESS = "PersonInfo/GoinGuess"; // 调用参与竞猜接口
	public static final String GETGUESS = "PersonInfo/GetGuess/"; // 参与竞猜列表
	public static final String GETGUESSPRIZE = "PersonInfo/GetGuessPrize/"; // 获取参与竞猜中奖记录
	public static final String GETGUESSRECORD = "PersonInfo/GetGuessRecord/"; // 查看竞猜记录详情
	public static final String GETMONEYANDPOINTS = "PersonInfo/GetMoneyAndPoints/"; // 获取安币和安适积分
	public static final String GETPLAY = "PersonInfo/GetPlay/"; // 获取趣玩接口
	public static final String GOINPLAY = "PersonInfo/GoinPlayUser/";// 参与趣玩
	/**
	 * The sign and vote fields here follow one shape: the fetch paths GetInviteSign,
	 * GetInviteSignPerson and GetInviteVote end in a slash, while InviteSign and InviteVote do
	 * not.
	 */
	public static final String InviteSign = "ActivityInfo/InviteSign";//添加更新签到点赞
	public static final String GetInviteSign = "ActivityInfo/GetInviteSign/";//签到点赞活动
	public static final String GetInviteSignPerson = "ActivityInfo/GetInviteSignPerson/";//签到点赞参与列表
	public static final String GetInviteVote = "ActivityInfo/GetInviteVote/";
	public static final String InviteVote = "ActivityInfo/InviteVote";
	public static final String CharmRankList = "MyInfo/CharmRankList/";  //我的魅力排行
	public static final String GetWishPager = "Wish/GetWishPager/";// 心愿单列表
	public static final String GetWishReview = "Wish/GetWishReview/";// 心愿单评论列表
	public static final String AddWishReview = "Wish/AddWishReview";// 添加心愿评论
	public static final String PraiseWish = "Wish/PraiseWish/";// 赠送玫瑰
	public static final String GetWishModel = "Wish/GetWishModel/";// 获取心愿单内容
	/**
	 * The field name carries no version, but the path ends in "AddWishV2"; SaveStudent, SetPass
	 * and GetSchoolName likewise point at versioned paths under unversioned names.
	 */
	public static final String AddWish = "Wish/AddWishV2";// 设置心愿单内容

	public final static String GETMYSUCCESSDELIVERY = "PersonInfo/GetMySuccessDelivery/";// 获取我的抽奖领取记录
	/**
	 * A separate endpoint from GETMYSUCCESSDELIVERY just above, although both sit under PersonInfo
	 * and end in a slash.
	 */
	public final static String GETMYPRIZEDELIVERY = "PersonInfo/GetMyPrizeDelivery/";// 获取积分兑换、每日签到、答题抽奖、问卷调查、幸运抽奖领取记录（含申述记录）

	public static final String AliPay = "Mall/AliPay/";
	public static final String WeiXinPay = "Mall/WeiXinPay/";

	public static final String GetSmsTeacherSmsSend = "Msg/GetSmsTeacherSmsSend/";// 短信
	public static final String PostSmsTeacherSmsSend = "Msg/PostSmsTeacherSmsSend";// 发送短信
	public static final String PraiseChildCare = "ChildInfo/PraiseChildCare/";// 点赞
	public static final String PraiseChildCareReview = "ChildInfo/PraiseChildCareReview/";// 回复点赞
	public static final String RewardChildCare = "ChildInfo/RewardChildCare/";// 打赏
	public static final String ShareChildCare = "ChildInfo/ShareChildCare/";// 分享
	public static final String GetChildCareReview = "ChildInfo/GetChildCareReview/";// 评论列表
	public static final String GetChildCareModel = "ChildInfo/GetChildCareModel/";// 育儿详情
	public static final String GetChildGrowModel = "ChildInfo/GetChildGrowModel/";// 成长详情
	public static final String PraiseChildGrowReview = "ChildInfo/PraiseChildGrowReview/";// 育儿点赞
	public static final String RewardChildGrow = "ChildInfo/RewardChildGrow/";// 打赏
	public static final String ShareChildGrow = "ChildInfo/ShareChildGrow/";// 分享
	public static final String GetChildGrowReview = "ChildInfo/GetChildGrowReview/";// 育儿评论列表
	public static final String PraiseChildGrow = "ChildInfo/PraiseChildGrow/";// 赞
	/**
	 * Sits under ClassInfo and is a separate route from BackStudentV2, which uses PersonInfo.
	 */
	public static final String getBackStudentPage = "ClassInfo/GetBackStudentPage/";//回归学生

	/**
	 * Each ForPush path is its own endpoint beside a non-push twin: GetChildCareModel and
	 * GetChildGrowModel above, and GetStudyTeacherModel and GetStudyParentModel further down.
	 * Neither form is derived from the other in this class.
	 */
	public static final String GetChildCareModelForPush = "ChildInfo/GetChildCareModelForPush/";//育儿推送点击跳转
	public static final String GetStudyParentModelForPush = "StudyInfo/GetStudyParentModelForPush/";//家长点击跳转
	public static final String GetChildGrowModelForPush = "ChildInfo/GetChildGrowModelForPush/";// 育儿推送点击跳转

	public static final String GetStudentBirthday = "ClassInfo/GetStudentBirthday/";// 学生生日
	public static final String GetSchBirthday = "ClassInfo/GetSchBirthday";// 学生生日提醒
	public static final String GetWarmTips = "Terminal/GetWarmTips/";// 获取温馨提示
	public static final String SaveWarmTips = "Terminal/SaveWarmTips";// 保存温馨提示
	public static final String DelWarmTips = "Terminal/DelWarmTips/";// 删除温馨提示
	public static final String GetStandByModel = "Terminal/GetStandByModel/";//获取待命指令详细信息
	public static final String GetStandBy = "Terminal/GetStandBy/";//获取待命指令列表
	public static final String SaveStandBy = "Terminal/SaveStandBy";// 保存待命指令
	public static final String DelStandBy = "Terminal/DelStandBy/";// 删除待命指令
	public static final String GetTerminalDetail = "Terminal/GetTerminalDetail/";// 获取广告机信息
	public static final String SaveTerminalDetail = "Terminal/SaveTerminalDetail";// 配置广告机

	/**
	 * GetTerminalTask and GetTerminalList take no trailing slash while ReExcuteTask between them
	 * does, so one concatenation pattern cannot be assumed even inside the Terminal group.
	 */
	public static final String GetTerminalTask = "Terminal/GetTerminalTask";  //获取任务单list
	public static final String ReExcuteTask = "Terminal/ReExcuteTask/";//重新执行任务
	public static final String GetTerminalList = "Terminal/GetTerminalList";//获取个人终端列表

	public static final String SetAlbumVisible = "ClassInfo/SetAlbumVisible/";
	public static final String SetArticleVisible = "ClassInfo/SetArticleVisible/";
	public static final String SetSpeakVisible = "ClassInfo/SetSpeakVisible/";

	//获取任务记录：教师晒点滴
	public static final String GetMjkStuClsDayDutySource = "MyInfo/GetMjkStuClsDayDutySource/";
	//晒点滴中获取日期下拉框
	public static final String GetMjkDutySource = "MyInfo/GetMjkDutySource/";
	//新版晒点滴
	public static final String GetMjkMutiDutySource = "MyInfo/GetMjkMutiDutySource/";
	//获取任务记录/晒点滴：成长记录
	public static final String GeMjkStuClsDutyTJ = "MyInfo/GeMjkStuClsDutyTJ/";
	//晒点滴
	public static final String LeaveAndSignMjk = "MyInfo/LeaveAndSignMjk";

	public final static String GetMyCoupon = "Mall/GetMyCoupon/";// 电子券

	/**
	 * The three quick-payment paths are spread out: this send path, KQUICKPAYMENTREQ further down
	 * and KQUICKPAYMENTRESEND later still. All three lack a trailing slash and live under the Mall
	 * controller.
	 */
	public final static String KQUICKPAYMENTSEND = "Mall/KQuickPaymentSend";// 快捷支付--发送请求

	public final static String GetMallSearchKey = "Mall/GetMallSearchKey";// 商城搜索关键字
	public final static String IsVerifyCode = "PersonInfo/IsVerifyCode";// 检测是否需要验证码

	/**
	 * Not final, like the three fields after it, so each may be reassigned at run time and is read
	 * fresh on every access instead of being copied into callers at compile time.
	 */
	public static String SchoolCalendar = "FoodTempInfo/GetSchCalendar/";// 食谱月历
	public static String GetSchCalendarV2 = "FoodTempInfo/GetSchCalendarV2";// 食谱月历
	public static String GetDietMaxWords = "FoodTempInfo/GetFoodMaxNum/";// 获取食谱字数限制
	/**
	 * Starts with a slash, unlike SetFootTemps and GetSchCalendarV2 in the same controller.
	 * DeleteImgs, MoveImgs and SelectLoginName share this leading-slash form, while DeleteImgs4
	 * and MoveImgs4 hold the same paths without it.
	 */
	public static String UpdateDiet = "/FoodTempInfo/SaveFoodTemps";// 更新食谱

	public final static String DelMallCart = "Mall/DelMallCartV2";// 删除商品

	/**
	 * 收货地址
	 */
	public final static String AddMallAddressV2 = "Mall/AddMallAddressV2";
	/**
	 * Same text as GETMALLADDRESS further down, a name differing only in case. The doc comment
	 * just above describes AddMallAddressV2, whose path is a different, versioned add endpoint.
	 */
	public final static String GetMallAddress = "Mall/GetMallAddress/"; // 获取商城默认收货地址

	/**
	 * The four Foot pages are slash-led site paths in one "/website/" folder with no scheme or
	 * host. They name pages rather than API routes and form a full address only with a host base
	 * that lacks a trailing slash.
	 */
	public static final String FootNovice = "/website/FootNovice.html";
	public static final String FootRights = "/website/FootRights.html";
	public static final String FootLaw = "/website/FootLaw.html";
	public static final String FootGoods = "/website/FootGoods.html";

	/**
	 * Identical in text to MyDailyURL below: both are "SpaceArticleInfo/GetArticleContent/", while
	 * HtmlCodeUrl holds "ArticleInfo/GetArticleContent/" under a different controller.
	 */
	public static final String TeachPlanServiceURL = "SpaceArticleInfo/GetArticleContent/";

	/**
	 * An absolute address ending in "/list/", so text concatenated onto it becomes a new path
	 * segment, not a query value.
	 */
	public static final String HelpCenter = "http://m.help.school-shop.example/list/";// 帮助中心

	public static final String MyDailyURL = "SpaceArticleInfo/GetArticleContent/";

	public static final String DefaultGuid = "00000000-0000-0000-0000-000000000000";

	/**
	 * Same text as CancelMallOrder further down, and CONFIRMMALLORDER matches ConfirmMallOrder;
	 * CancelOrder, with the path "Mall/CancelOrder/", is a third and different cancel route.
	 */
	public static final String CANCELMALLORDER = "Mall/CancelMallOrder/";// 取消订单
	public static final String CONFIRMMALLORDER = "Mall/ConfirmMallOrder/";// 确认收货

	/**
	 * Already ends in two literal segments after the action and has no trailing slash, so text
	 * appended to it would extend the last segment instead of adding a new one.
	 */
	public static final String GET_NEW_VERSION= "SystemInfo/GetNewVersion/0/0";//检查新版本
	/**
	 * Go by the paths, not the names: the field ending in NO_RSA holds "PersonInfo/LoginV4", and
	 * GET_PERSONINFO_URL_PLUS below holds "PersonInfo/LoginV3".
	 */
	public static final String GET_PERSONINFO_URL_PLUS_NO_RSA= "PersonInfo/LoginV4";
	public static final String GET_PERSONINFO_URL_PLUS = "PersonInfo/LoginV3";

	public static final String ExchangePrize = "ActivityInfo/ExchangePrize/";// 兑换奖品
	public static final String DownLoadUserInfo = "Terminal/DownLoadUserInfo";// 广告机上家长和老师信息
	public static final String DownLoadConfigInfo = "Terminal/DownLoadConfigInfo";// 广告机上轮播图片和视屏信息

	/**
	 * GetSign and Sign below are distinct MyInfo paths, and AddSign further down is another, under
	 * ActivityInfo. Of the three, only AddSign lacks a trailing slash.
	 */
	public static final String GetSign = "MyInfo/GetSign/"; // 我的——积分——每日签到
	public static final String DelQianDao = "MyInfo/DelQianDao/"; // 我的——积分——删除签到记录

	public static final String Sign = "MyInfo/Sign/"; // 我的——积分——每日签到
	public static final String SignRed = "MyInfo/SignRed/";

	public static final String GetUnReadSms = "MsgInfo/GetUnReadSms/"; // 获取未读家长短信
	public static final String GetOneSms = "MsgInfo/GetOneSms/"; // 获取一条短信信息

	/**
	 * A separate path from GetOneSms above; the New suffix is part of the server route, not a
	 * flag.
	 */
	public static final String GetOneSmsNew = "MsgInfo/GetOneSmsNew/"; // 获取一条短信信息

	public static final String ADDPUSHMSGOWCTUNREAD = "MsgInfo/AddPushMsgOwctUnread"; // 提交接收到的推送，并获取推送后的未读的数值
	public static final String ADDPUSHMSGOWCTUNREADCLSTEACHER = "MsgInfo/AddPushMsgOwctUnreadClsTeacher";
	public static final String GetOwctAlbumReview = "MsgInfo/GetOwctAlbumReview/"; // 家园相册内容评论列表
	public static final String PraiseOwctAlbumInfo = "OwctAlbumInfo/PraiseOwctAlbumInfo/";// 点赞图片（家园相册）
	public static final String AddOwctAlbumReview = "MsgInfo/AddOwctAlbumReview";// 添加评论（家园相册）
	public static final String AddOwctAlbumImgInfo = "OwctAlbumInfo/AddOwctAlbumImgInfo"; // 上传相册图片

	public static final String RewardOwctAlbumInfo = "OwctAlbumInfo/RewardOwctAlbumInfo/";// 打赏图片（家园相册）

	public static final String GetOwctAlbumDetail = "OwctAlbumInfo/GetOwctAlbumDetail/";// 获取单个相册详情
	public static final String GetSysArticleModel = "MsgInfo/GetSysArticleModel/";// 获取系统通知
	public static final String GetOwctAlbumModelV2 = "OwctAlbumInfo/GetOwctAlbumModelV2/";// 获取单个相册详情
	/**
	 * HTTP_PORT plus a literal is a constant expression, so this absolute upload address is folded
	 * into one string at compile time and copied into callers. UpLoadTerminalPic further down
	 * targets the same handler file with another filetype value but spells the host out literally,
	 * so a change to HTTP_PORT reaches this field and not that one.
	 */
	public static final String UpLoadAlbum = HTTP_PORT + "/ashx/FileAPPAlbumHandler.ashx?filetype=album";// 相册上传网址
	public static final String GetOwctAlbumImagePage = "OwctAlbumInfo/GetOwctAlbumImagePage/"; // 家园相册内容
	public static final String GetSpaceAlbumDetail = "MyInfo/GetSpaceAlbumDetail/";// 获取个人相册图片详情
	public static final String DeleteOwctAlbumInfo = "OwctAlbumInfo/DeleteOwctAlbumInfo/";// 删除家园相册
	public static final String MoveOwctAlbumInfo = "OwctAlbumInfo/MoveOwctAlbumInfo";// 移动家园相册前的测试
	public static final String DeleteOwctAlbumImgInfo = "OwctAlbumInfo/DeleteOwctAlbumImgInfo";// 删除单个图片
	public static final String SaveOwctAlbumInfo = "OwctAlbumInfo/SaveOwctAlbumInfo";// 保存家园相册
	public static final String SetOwctAlbumInfoBookface = "OwctAlbumInfo/SetOwctAlbumInfoBookface/";// 设置家园相册封面
	public static final String GetOwctAlbumInfoDetial = "OwctAlbumInfo/GetOwctAlbumInfoDetial/";// 获取相册详细信息
	public static final String DeleteReciveSms = "MsgInfo/DeleteReciveSms/";// 删除家长回复短信
	public static final String PraiseOwctArticle = "MsgInfo/PraiseOwctArticle/";
	/**
	 * GETOWCTARTICLISTV2 in the alphabetical run is the separate versioned route.
	 * GetOwctArticModel and GetOwctArticleModel there differ by "Artic" against "Article" and are
	 * two paths as well.
	 */
	public static final String GetOwctArticList = "MsgInfo/GetOwctArticList/";
	public static final String GetClassSolid = "ClassInfo/GetClassSolid/";  //简介：获取班级实体

	public static final String AddProjectReview = "ActivityInfo/AddProjectReview";
	public static final String GetSpeechPager = "ActivityInfo/GetSpeechPager/";   //获取快乐成长活动列表
	public static final String GetProjectContent = "ActivityInfo/GetProjectContent/";
	public static final String GetActivityModel = "ActivityInfo/GetActivityModel/";
	public static final String AddPointsSpeechReview = "ActivityInfo/AddPointsSpeechReview";
	/**
	 * Not final, as AddClassAlbumImgs below is not. DeleteSpeech near the end is a different path,
	 * "ActivityInfo/DeleteSpeech/", under another controller despite the similar name.
	 */
	public static String DeleteSpeak = "SpaceSpeakInfo/DeleteSpeak/";
	public static String AddClassAlbumImgs = "MyInfo/AddClassAlbumImgs";//简介：保存 上传班级相册图片
	public static final String GetInviteChange = "PersonInfo/GetInviteChange/";
	public static final String InviteChangeAgree = "PersonInfo/InviteChangeAgree/"; //同意转班
	public static final String SendAppInstallSms = "Msg/SendAppInstallSms";//简介：发送安装app短信邀请（单个，多人-家长）
	public static final String GetTeacherClsDynamicPager = "ClassInfo/GetTeacherClsDynamicPager/";//简介：获取班级列表（多人）老师：教师-地平线展示
	public static final String GetAllAdList = "AdInfo/GetAllAdList/"; // 获取首页各个广告图片
	public static final String GetEduIndexPager = "Edu/GetEduIndexPager/"; // 教育首页
	public static final String GetEduTopicPager = "Edu/GetEduTopicPager"; // 教育首页-话题列表

	public static final String SetAuditContent = "AuditContent/SetAuditContent";

	public static final String GetEasyShowPage = "EasyShow/GetEasyShowPage";

	public static final String GetEasyShowTemplate = "EasyShow/GetEasyShowTemplate/";
	public static final String GetEasyShowTemplatePage = "EasyShow/GetEasyShowTemplatePage";
	public static final String GetAllCategoryList = "EasyShow/GetAllCategoryList";
	public static final String GetAllArticCategory = "ArticInfo/GetAllArticCategory";
	public static final String GetBBSPager = "BBS/GetBBSPager";
	/**
	 * The "New" name points at "Msg/GetAllReciveMsgV3", while GetAllReciveMsg below is
	 * unversioned. GetSmsTeacherSmsSendNew next to it carries exactly the same text as
	 * GetSmsTeacherSmsSend above, so there the New name marks no different route.
	 */
	public static final String GetAllReciveMsgNew = "Msg/GetAllReciveMsgV3"; // 收件箱
	public static final String GetSmsTeacherSmsSendNew = "Msg/GetSmsTeacherSmsSend/"; // 短信

	public static final String GetAllReciveMsg = "Msg/GetAllReciveMsg"; // 收件箱

	public static final String GetSmsTeacherSmsSendOther = "Msg/GetSmsTeacherSmsSendOther/";//老师端发送消息时所包含的部分数据

	public static final String GetTeacherSmsSendObj = "Msg/GetTeacherSmsSendObj/";//最新获取所有所管理的班级人数

	public static final String GetSchoolDepartList = "ClassInfo/GetDepartList/";//获取幼儿园部门


	public static final String GetSharePager = "ActivityInfo/GetSharePager/";
	public static final String GetNotMyPersonInfo = "MyInfo/GetNotMyPersonInfo/";
	/**
	 * Separate from GetGrowUpRecordPager in the alphabetical run, whose action lacks the NotMy
	 * prefix.
	 */
	public static final String GetNotMyGrowUpRecordPager = "MyInfo/GetNotMyGrowUpRecordPager/";//简介：成长记录

	public static final String GetProjectModel = "ActivityInfo/GetProjectModel/";
	public static final String GetProjectReview = "ActivityInfo/GetProjectReview/";
	public static final String AddSignUpReview = "ActivityInfo/AddSignUpReview";
	public static final String GetSignUpReview = "ActivityInfo/GetSignUpReview/";
	public static final String PraiseSignUp = "ActivityInfo/PraiseSignUp/";
	public static final String PraisePointsSpeech = "ActivityInfo/PraisePointsSpeech/";
	public static final String GetPointsSpeechReview = "ActivityInfo/GetPointsSpeechReview/"; //评论列表:4.0新版评论接口

	/**
	 * The V2 notice list is a distinct path from GetClassNoticeList in the alphabetical run
	 * further down; both sit under MsgInfo.
	 */
	public static final String GETCLASSNOTICELISTV2 = "MsgInfo/GetClassNoticeListV2/"; // 公告接口
	public static final String REBACKMSG = "EmailInfo/SmsReply"; // 家长回复短信
	public static final String SENDMSG_GETGROUP = "EmailInfo/GetSmsDepartClass/"; // 获取群发组，班级
	public static final String SENDMSG_GETCHILD = "EmailInfo/GetSmsDepartClassPerson"; // 获取小孩
	public static final String VERIFYLOGINNAME = "PersonInfo/VerifyLoginName"; // 验证登录名是否存在
	public static final String VERIFYUSERINFO = "PersonInfo/VerifyUserInfo"; // 验证登录名是否存在
	public static final String UPDATEDELIVERYINFO = "PersonInfo/UpdateDeliveryInfo"; // 修改收件人信息（收货地址）
	public static final String SENDMSG_GETGROUPCHILD = "EmailInfo/GetSmsRecivePerson/"; // 获取群发组，班级
	public static final String GETRECPERSON = "EmailInfo/GetReciveObj/"; // 表入群，班级，收件箱发给老师显示数据
	public static final String GETMSGBACK = "EmailInfo/GetMyReplySms/"; // 收件箱，获取家长回复
	public static final String SIMMSG_GETLIST = "EmailInfo/GetSmsPhone/"; // 插入手机通讯录
	public static final String DeleteMessage = "EmailInfo/DeleteMessage/"; // 删除消息
	/**
	 * Both this field and AddSign below are unversioned names for V2 paths,
	 * "ActivityInfo/AddPointsSpeechV2" and "ActivityInfo/AddSignV2"; UpdateSign stays unversioned.
	 */
	public static final String AddPointsSpeech = "ActivityInfo/AddPointsSpeechV2"; //简介：添加获取快乐成长活动
	public static final String AddSign = "ActivityInfo/AddSignV2"; //简介：添加活动签到
	public static final String GET_ABOUTORHELP = "SystemInfo/GetAboutOrHelp/"; // 获取关于或者帮助信息
	public static final String UpdateSign = "ActivityInfo/UpdateSign"; //简介：更新(揭晓) 活动签到
	public static final String GetKeFu = "HomeInfo/GetKeFu/"; //简介：获取客服信息接口

	/**
	 * Sending the code and resetting the password use different controllers, EmailInfo here and
	 * PersonInfo for the reset. SENDVERIFYCODEPWD and VerifyCode further down are separate paths
	 * with similar names.
	 */
	public static final String FINDPWD_VERIFIYUSER = "EmailInfo/SendVerifyCode"; // 发送验证码
	public static final String FINDPWD_CHECK_VERIFIYCODE = "PersonInfo/ResetPassword"; // 验证验证码
	public static final String GetSchoolName = "PersonInfo/GetSchoolNameV2"; // 用户名搜索——班园名称

	public static final String GetSpaceArticTagList = "MsgInfo/GetSpaceArticTagList/";

	public static final String AddSpaceArticleReview = "MsgInfo/AddSpaceArticleReview";
	public static final String PraiseSpaceArticle = "MsgInfo/PraiseSpaceArticle/";
	public static final String GetBabyShowProject = "ActivityInfo/GetBabyShowProject/";
	public static final String GetExchangePrizePagerMyV2 = "ActivityInfo/GetExchangePrizePagerMyV2/";
	public static final String KQUICKPAYMENTREQ = "Mall/KQuickPaymentReq";
	public static final String GetMyPrizePager = "ActivityInfo/GetMyPrizePager/";

	public static final String GETMALLADDRESS = "Mall/GetMallAddress/";// 获取默认收货
	public static final String SetMallAddressDefault = "Mall/SetMallAddressDefault/";// 设置默认收货地址
	public static final String GetMallTypes = "Mall/GetMallTypes";// 商城广告商品数量
	public static final String GetMallCart = "Mall/GetMallCartV2";// 获取购物车

	public static final String GetMallCartCountInt = "Mall/GetMallCartCountInt";// 获取购物车商品数量

	public static final String AddMallCart = "Mall/AddMallCart";// 添加购物车
	public static final String UpdateMallCart = "Mall/UpdateMallCart";// 修改购物车
	public static final String DeleteMallAddress = "Mall/DeleteMallAddress/";// 删除收货地址
	public static final String GetMallBanner = "Mall/GetMallBanner/"; // 获取商城轮播图
	/**
	 * Unlike GetMallBanner just above, which ends in a slash, the V2 path has none, so the two
	 * cannot take an appended segment the same way.
	 */
	public static final String GetMallBannerV2 = "Mall/GetMallBannerV2"; // 获取商城轮播图

	public static final String GetFeeNewRecordHead = "FeeInfo/GetFeeNewRecordHead";  //简介：获取一、二级缴费记录条目

	/**
	 * One of several activity index routes: GetActivityIndexPager, GetActivityIndexPager2 and this
	 * V4 sit apart in the class and differ only by suffix, each a separate endpoint.
	 */
	public static final String GetActivityIndexPagerV4 = "ActivityInfo/GetActivityIndexPagerV4/";
	public static final String GetActivityPager = "ActivityInfo/GetActivityPager/";

	public static final String GetActivityBannerModel = "ActivityInfo/GetActivityBannerModel/"; // 活动首页Banner列表

	/**
	 * Qualifying HTTP_PORT with the class name changes nothing; the value is still a constant
	 * expression folded at compile time. UpLoadAudio, UpLoadImage and UpLoadVideo near the end
	 * call the same handler file with other filetype values but repeat the host as literal text.
	 */
	public static final String UPLOAD_PERSONHEAD_URL = DataConstant.HTTP_PORT
			+ "/ashx/FileAPPHeadHandler.ashx?filetype=teaHead";
	public static final String GetMallActiveDetailV2 = "Mall/GetMallActiveDetailV2/";

	/**
	 * The Mall collection paths, DelMallCollect and AddMallCollect, are distinct from the MsgInfo
	 * ones, DelCollection and AddCollection. The delete pair sits here together; the add pair sits
	 * apart.
	 */
	public static final String DelMallCollect = "Mall/DelMallCollect/";// 删除收藏

	public static final String DelCollection = "MsgInfo/DelCollection/"; // 删除收藏

	public static final String AddMallCollect = "Mall/AddMallCollect/";// 添加收藏
	public static final String GetMallReview = "Mall/GetMallReview/";// 评论查询
	public static final String AddMySpeak = "MyInfo/AddMySpeak"; // 添加说说


	/**
	 * Not final, so it may be reassigned at run time; AddMyAlbumImgs and UpdateStudentInfo further
	 * down are declared the same way among final neighbours.
	 */
	public static String SyncTelToLoginName = "PersonInfo/SyncTelToLoginName/";// 小孩手机号认证


	/**
	 * The path ends in "GetSmsInfoSolid3A/", a suffix the field name leaves out; go by the literal
	 * when matching it to a server route.
	 */
	public static final String GetSmsInfoSolid = "MsgInfo/GetSmsInfoSolid3A/"; // 获取未读家长短信

	public final static String GETADCONTENT = "AdInfo/GetContent/";

	/**
	 * Several Parent paths carry a V1 suffix the field names omit, such as this one,
	 * GETPARENTARTICBYCATEGORY, getUnReadMsgCount and GETALLPARENTCATEGORY; addParentReport,
	 * addParentReview and PUBPARENTARTIC carry none.
	 */
	public final static String GETPARENTARTICREVIEWINFO = "Parent/GetParentArticReviewInfoV1/";

	public final static String GETPARENTARTICBYCATEGORY = "Parent/GetParentArticByCategoryV1/";

	public final static String addParentReport = "Parent/AddParentReport";

	public final static String addParentReview = "Parent/AddParentReview";
	public final static String PUBPARENTARTIC = "Parent/PubParentArtic";

	public final static String getUnReadMsgCount = "Parent/GetUnReadMsgCountV1";

	public final static String getArticReviewEssence = "Parent/GetArticReviewEssence/";

	public final static String DELETEPARENTARTIC = "Parent/DeleteParentArtic/";

	public final static String praiseparentartic = "Parent/PraiseParentArtic/";

	/**
	 * Has no trailing slash, while praiseparentartic above, named in lowercase, ends in one, so
	 * the two praise routes take an appended segment differently.
	 */
	public final static String praiseParentReview = "Parent/PraiseParentReview";

	/**
	 * Named like the controller segment but holds a whole path, "ClassInfo/GetClassList/", so it
	 * cannot serve as a prefix for other ClassInfo actions.
	 */
	public final static String ClassInfo = "ClassInfo/GetClassList/"; // 班级详情

	public final static String GetClassAlbumImages = "MyInfo/GetClassAlbumImages/"; // 获取班级相册图片列表
	public final static String GetMyAlbumImages = "MyInfo/GetMyAlbumImages/"; // 获取我的相册图片列表

	public static String AddMyAlbumImgs = "MyInfo/AddMyAlbumImgs"; // 保存我的相册（上传图片）

	public final static String GetClassAllAlbum = "MyInfo/GetClassAllAlbum/"; // 获取班级所有相册

	public final static String GetMyAllAlbums = "MyInfo/GetMyAllAlbums/"; // 获取我的所有相册
	public final static String GetArticPage = "ArticInfo/GetArticPage/"; // 新闻详情-列表
	public final static String GetCategoryProjectPager = "ActivityInfo/GetCategoryProjectPager/";
	public final static String GetArticModel = "ArticInfo/GetArticModel/"; // 新闻详情-详情

	public final static String GETPARENTARTICV1 = "Parent/GetParentArticV1";// 获取社区文章

	public final static String GETALLPARENTCATEGORY = "Parent/GetAllParentCategoryV1";// 获取所有社区分类

	public final static String GetStudentBaseInfo = "PersonInfo/GetStudentBaseInfo/"; // 获取孩子基础信息

	public static final String SaveClassAlbum = "MyInfo/SaveClassAlbum";// 班级相册-简介：保存班级相册文件夹
	public static final String SaveClassAlbumNew = "MyInfo/SaveClassAlbumNew";
	public static final String GetClsTeacher = "ClassInfo/GetClsTeacher/"; // 获取老师列表
	public static final String DeleteClsTeacher = "ClassInfo/DeleteClsTeacher/";
	public static final String GetClsStudent = "ClassInfo/GetClsStudent/"; // 获取学生列表

	public static final String GetZoneArticList = "MyInfo/GetZoneArticList/";////专区帖子信息
	public static final String GetZoneArticleReview = "MyInfo/GetZoneArticleReview/";////专区-帖子评论信息

	/**
	 * The controller segment is the lowercase "keyword" and the action is spelled
	 * "GetkeywordLsit"; copy the literal exactly rather than normalising its case or spelling.
	 * GetkeywordLsitCach below has no trailing slash.
	 */
	public static final String GetkeywordLsit = "keyword/GetkeywordLsit/";          //获取所有关键词

	public static final String AddKeyword = "keyword/AddKeyword";          // 添加关键词


	public static final String DeleteKeyword = "keyword/DeleteKeyword/";          // 删除我的关键词


	public static final String GetkeywordLsitCach = "keyword/GetkeywordLsitCach";// 获取关键词更改缓存
	/**
	 * Unlike most Add paths in this class, AddEasyShow ends in a slash, while UpdateEasyShow below
	 * does not.
	 */
	public static final String AddEasyShow = "EasyShow/AddEasyShow/"; // 添加易展示

	public static final String GetEasyShow = "EasyShow/GetEasyShow/"; // 获取易展示模板详情
	public static final String DeleteEasyShow = "EasyShow/DeleteEasyShow/"; // 删除易展示
	public static final String UpdateEasyShow = "EasyShow/UpdateEasyShow";// 修改易展示
	public static final String AddBBSReview = "BBS/AddBBSReview";// 佐点赞，和创建评论
	public static final String AddBBSTitle = "BBS/AddBBSTitle"; // 添加贴子
	public static final String GetBBSReview = "BBS/GetBBSReview/"; // 获取评论列表
	public static final String GetBBSDetail = "BBS/GetBBSDetail/"; // 获取贴子详情

	public static final String UpdateHeadImgUrlInfo = "PersonInfo/UpdateHeadImgUrlInfo";

	public static final String GetUserTel = "MsgInfo/GetUserTel/"; // 获取用户手机
	public static final String GetSmsPerson = "Msg/GetSmsPerson/"; // 未读小孩

	public final static String KQUICKPAYMENTRESEND = "Mall/KQuickPaymentReSend"; // 快捷支付--重新发送验证码

	/**
	 * The V2 order detail and statistics paths pair with ORDERDETAIL and ORDERTJ at the top, and
	 * AddMallOrderV2 below pairs with ADDORDER. GetMallOrderTJV2 has no trailing slash, while its
	 * older twin ORDERTJ has one.
	 */
	public static final String GetMallOrderDetailV2 = "Mall/GetMallOrderDetailV2/";  // 订单详情
	public static final String GetMallOrderList = "Mall/GetMallOrderList/";

	public final static String GetMallOrderTJV2 = "Mall/GetMallOrderTJV2";// 获取商城统计

	/**
	 * Distinct from GetMallActiveDetailV2 above, which holds the versioned path under another
	 * field.
	 */
	public final static String GETMALLACTIVEDETAIL = "Mall/GetMallActiveDetail/";// 返回商品的GUID

	public final static String GetConfirmMallOrder = "Mall/GetConfirmMallOrder";// 提交订单商品设置边界值

	public final static String AddMallOrderV2 = "Mall/AddMallOrderV2";// 创建订单

	/**
	 * The field has no version in its name but targets "ClassInfo/AddHomeGuidReviewV2". The
	 * matching read path is GetHomeGuidReviewV2 below, while DeleteHomeGuidReview further on uses
	 * the HomeGuidInfo controller instead of ClassInfo.
	 */
	public static final String AddHomeGuidReview = "ClassInfo/AddHomeGuidReviewV2";  // 简介：添加家园互动关联评论表（家长与老师是同一个接口）

	public static final String GetHomeGuidReviewV2 = "ClassInfo/GetHomeGuidReviewV2/";  // 简介：获取家园互动关联评论表(四表合一)


	public static final String GetStudentHomeGluid = "ClassInfo/GetStudentHomeGluid/"; //学三端获取班级status
	public static final String GetStudentMyDynamicPager = "ClassInfo/GetStudentMyDynamicPager/"; //学生晒一晒
	/**
	 * Not final, unlike UpdateStudentInfoV2 further down, which holds the versioned path
	 * "PersonInfo/UpdateStudentInfoV2".
	 */
	public static String UpdateStudentInfo = "PersonInfo/UpdateStudentInfo"; //修改学生信息
	public final static String GETCHILDCAREPAGE = "ChildInfo/GetChildCarePage/";

	public static final String UpdateMallAddress = "Mall/UpdateMallAddress";   //修改收货地址

	public static final String getMallTypeSecond = "Mall/GetMallTypeSecond/";
	public static final String getMallTypeSecondItem = "Mall/GetMallTypeSecondItem/";

	public static final String getMallTopItem = "Mall/GetMallTopItem";

	public static final String getMallTopic = "Mall/GetMallProject";

	public static final String getMallProjectItem = "Mall/GetMallProjectItem/";

	/**
	 * Each share address is absolute and ends in "?guid=", so the text concatenated onto it
	 * becomes that parameter's raw value; encode it first if it can contain reserved characters.
	 * The share pages differ only by file name within one share folder.
	 */
	public final static String articShare = "http://www.school-app.example/App4/share/artic.aspx?guid=";// 赚积分分享

	public final static String newsShare = "http://www.school-app.example/App4/share/news.aspx?guid="; // 新闻分享

	public final static String recomdShare = "http://www.school-app.example/App4/share/recomd.aspx?guid="; // 推荐内容的分享

	public final static String parentShare = "http://www.school-app.example/App4/share/articparent.aspx?guid=";
	// 社区分享

	public final static String teacherShare = "http://www.school-app.example/App4/share/articteacher.aspx?guid=";// 教学秀分享

	public final static String communityShare = "http://www.school-app.example/App4/share/parentarticle.aspx?guid=";// 社区文章分享

	public final static String speakShare = "http://www.school-app.example/App4/share/speak.aspx?guid=";// 说说分享

	/**
	 * Unlike the share entries around it, the query here ends in a filled parameter, not an open
	 * "=", so text appended to it would not become the value of any existing key.
	 */
	public final static String supportUs = "http://weixin.school-app.example/mobile/APPDownLoad.aspx?nohome=1"; // 支持我们

	public final static String childCareShare = "http://www.school-app.example/App4/share/articcare.aspx?guid=";

	/**
	 * The field name and the page's file name do not match, so identify it by its path,
	 * "articgrow.aspx", rather than by its name.
	 */
	public final static String recommendListShare = "http://www.school-app.example/App4/share/articgrow.aspx?guid="; // 育儿分享

    public final static String getRegStudentIndex = "PersonInfo/GetRegStudentIndex/";// 获取基本信息
	public final static String getRegStudentDetail = "PersonInfo/GetRegStudentDetail/";// 详情
	public final static String updateRegStudent = "PersonInfo/UpdateRegStudent";// 修改
	public final static String addRegProgress = "PersonInfo/AddRegProgress";// 就业进展
	public final static String getRegProgressList = "PersonInfo/GetRegProgressList/";// 获取就业进展
	/**
	 * This field holds "PersonInfo/GetRegStudentTJ", while getRegStudentTJ just below holds
	 * "PersonInfo/GetRegStudentPersonTJ/", so the names do not tell the two apart by what they
	 * fetch.
	 */
	public final static String getRegTJ = "PersonInfo/GetRegStudentTJ";  //获取 用户信息

	/**
	 * The path is "PersonInfo/UpdateTeacherTel/" with a trailing slash, so a value concatenated
	 * onto it becomes its last segment.
	 */
	public final static String submitPhoneNumber = "PersonInfo/UpdateTeacherTel/";

	/**
	 * The path spells the action "GetUpgradeStudentPage" with a lowercase g, unlike the field
	 * name; copy the literal when matching server routes.
	 */
	public final static String getUpGradeStudentPage = "ClassInfo/GetUpgradeStudentPage/";//管理员获取升级学生的界面
	//	学生信息
	public final static String getRegStudentTJ = "PersonInfo/GetRegStudentPersonTJ/"; // 学生信息界面

	/**
	 * The rule pages are slash-led site paths under "/website/rule/", like the Foot pages, and
	 * form full addresses only with a host base that lacks a trailing slash.
	 */
	public final static String level = "/website/rule/level.html"; // 学生信息界面

	public final static String product = "/website/rule/product.html"; // 学生信息界面

	public final static String interest = "/website/rule/interest.html"; // 学生信息界面

	public final static String wishing = "/website/rule/wishing.html"; // 学生信息界面

	public final static String myprize = "/website/rule/myprize.html"; // 学生信息界面

	public final static String eduqa = "/website/rule/eduqa.html"; // 家园提问须知

	public final static String edutopic = "/website/rule/edutopic.html"; // 家园互动须知


	public final static String getMallIndexItem = "Mall/GetMallIndexItem/";


	public final static String GetMallOrderBodyReview = "Mall/GetMallOrderBodyReview/";

	public final static String CancelMallOrder = "Mall/CancelMallOrder/";

	public final static String DeleteMallOrder = "Mall/DeleteMallOrder/";

	/**
	 * Same text as GETSEARCHACTIVE in the alphabetical run further down; GetSearchActiveV2 below
	 * is the separate versioned route.
	 */
	public final static String GetSearchActive = "Mall/GetSearchActive";

	public final static String GetSearchActiveV2 = "Mall/GetSearchActiveV2";


	/**
	 * In the Edu group the Add and Update paths have no trailing slash and most others have one;
	 * GetEduQaPager here and GetEduTopicPager further up are the list paths without it.
	 */
	public static final String AddEduQa = "Edu/AddEduQa"; // 提问（家园互助）
	public static final String GetMyEduQaPager = "Edu/GetMyEduQaPager/"; // 我的家园互助提问（家园互助）

	public static final String AddMallReview = "Mall/AddMallReview";


	public static final String GetNotAdoptedEduQaPager = "Edu/GetNotAdoptedEduQaPager/"; // 未被采纳的家园互助提问（家园互助）
	public static final String GetEduQaModel = "Edu/GetEduQaModel/"; // 家园互助提问详情（家园互助）
	public static final String GetEduQaReview = "Edu/GetEduQaReview/"; // 家园互助回答（家园互助）
	public static final String PraiseEduQaReview = "Edu/PraiseEduQaReview/"; // 赞同家园互助回答（家园互助）
	public static final String GetEduQaPager = "Edu/GetEduQaPager"; // 最新提问（家园互助）
	public static final String AdoptAnswer = "Edu/AdoptAnswer/"; // 采纳回答（家园互助）
	public static final String AddEduQaAnswer = "Edu/AddEduQaAnswer"; // 回答问题（家园互助）
	public static final String UpdateEduQa = "Edu/UpdateEduQa"; // 完善提问（家园互助）
	public static final String DelEduQa = "Edu/DelEduQa/"; // 删除提问（家园互助）
	public static final String DelEduTopic = "Edu/DelEduTopic/"; // 删除话题（家园互动）
	public static final String VoteEduTopic = "Edu/VoteEduTopic/"; // 投票（家园互动）
	public static final String AddEduTopicReview = "Edu/AddEduTopicReview"; // 回复话题（家园互动）
	public static final String AddEduTopic = "Edu/AddEduTopic"; // 添加话题（家园互动）
	public static final String UpdateEduTopic = "Edu/UpdateEduTopic"; // 完善话题（家园互动）
	public static final String GetEduTopicReview = "Edu/GetEduTopicReview/"; // 回复列表（家园互动）
	public static final String GetEduTopicModel = "Edu/GetEduTopicModel/"; // 家园互动话题详情（家园互动）
	public static final String GetMyEduTopicPager = "Edu/GetMyEduTopicPager/"; // 我发起的话题列表（家园互动）
	public static final String PraiseEduTopicReview = "Edu/PraiseEduTopicReview/"; // 支持（家园互动）
	public static final String UnPraiseEduTopicReview = "Edu/UnPraiseEduTopicReview/"; // 取消支持（家园互动）

	public static final String GetStuBySidSname = "PersonInfo/GetStuBySidSname"; //获取学生信息

	/**
	 * Both V2 update paths sit under PersonInfo without a trailing slash; the unversioned
	 * UpdateStudentInfo and UpdateTeacherInfo are non-final fields declared elsewhere in this
	 * class.
	 */
	public static final String UpdateStudentInfoV2 = "PersonInfo/UpdateStudentInfoV2"; // 修改学生信息V2
	public static final String UpdateTeacherInfoV2 = "PersonInfo/UpdateTeacherInfoV2"; //修改老师信息V2

	/**
	 * From here to shareParentArtic the fields run in code-point order of their names, uppercase
	 * before lowercase, which is why GETAD precedes GetActivityIndexPager and the lowercase names
	 * close the run. Placing new names by the same rule keeps the run searchable.
	 */
	public static final String AddAdRecord = "AdInfo/AddAdRecord";
	public static final String AddClsTeacher = "ClassInfo/AddClsTeacherV2";
	public static final String AddCollection = "MsgInfo/AddCollection/";
	public static final String AddHhomework = "Hhomework/AddHhomeworkV2";
	public static final String AddMallAddress = "Mall/AddMallAddress";
	public static final String AddOwctArticleReview = "MsgInfo/AddOwctArticleReview";
	public static final String AddSignAward = "ActivityInfo/AddSignAward";
	public static final String AddSpaceAlbumReview = "MyInfo/AddSpaceAlbumReview";
	public static final String AddSpaceSpeakReview = "MyInfo/AddSpaceSpeakReview";
	public static final String AnswerQuestion = "ClassInfo/AnswerQuestion";
	/**
	 * A different route from CancelMallOrder and CANCELMALLORDER, which both hold
	 * "Mall/CancelMallOrder/".
	 */
	public static final String CancelOrder = "Mall/CancelOrder/";
	public static final String ChangeClass = "PersonInfo/ChangeClass/";
	public static final String ConfirmMallOrder = "Mall/ConfirmMallOrder/";
	/**
	 * The action segment is spelled "DelHhmoework" while the controller is "Hhomework"; copy the
	 * literal as it stands when building or matching this path.
	 */
	public static final String DelHhmoework = "Hhomework/DelHhmoework/";
	public static final String DeleteClassAlbum = "MyInfo/DeleteClassAlbum/";
	public static final String DeleteHomeGuidReview = "HomeGuidInfo/DeleteHomeGuidReview/";
	public static final String DeleteReciveSmsByUser = "MsgInfo/DeleteReciveSmsByUser/";
	public static final String DeleteSchoolCheckSms = "MyInfo/DeleteSchoolCheckSms/";
	public static final String DeleteSendSms = "MsgInfo/DeleteSendSms/";
	public static final String DeleteTeacherSmsSend = "Msg/DeleteTeacherSmsSend";
	/**
	 * Distinct from GetAllAdList further up, although both sit under AdInfo and end in a slash;
	 * GETADCONTENT is a third AdInfo path.
	 */
	public static final String GETAD = "AdInfo/GetAdList/";
	public static final String GETCHILDGROWPAGE = "ChildInfo/GetChildGrowPage/";
	public static final String GETCURRENTUSERINFO = "Parent/GetCurrentUserInfo";
	public static final String GETOWCTARTICLEMODELV2 = "MsgInfo/GetOwctArticleModelV2/";
	public static final String GETOWCTARTICLISTV2 = "MsgInfo/GetOwctArticListV2/";
	public static final String GETPARENTARTICMODEL = "Parent/GetParentArticModelV1/";
	public static final String GETSEARCHACTIVE = "Mall/GetSearchActive";
	public static final String GETSINGLEARTICLEREADCLS = "MsgInfo/GetSingleArticleReadCls/";
	public static final String GETSINGLEARTICLEREADPERSONCLS = "MsgInfo/GetSingleArticleReadPersonCls/";
	public static final String GETSINGLEARTICLEREADPERSONUNINSTALL = "MsgInfo/GetSingleArticleReadPersonUnInstall/";
	public static final String GETSINGLEARTICLEREADTJ = "MsgInfo/GetSingleArticleReadTJ/";
	public static final String GetActivityIndexPager = "ActivityInfo/GetActivityIndexPager/";
	public static final String GetActivityIndexPager2 = "ActivityInfo/GetActivityIndexPager2/";
	public static final String GetActivityMyPager = "ActivityInfo/GetActivityMyPager/";
	public static final String GetActivityPrize = "ActivityInfo/GetActivityPrize/";
	public static final String GetActivityPrizeAward = "ActivityInfo/GetActivityPrizeAward/";
	public static final String GetActivityPrizeAwardV2 = "ActivityInfo/GetActivityPrizeAwardV2/";
	public static final String GetActivitySignMy = "ActivityInfo/GetActivitySignMy/";
	public static final String GetActivitySignUser = "ActivityInfo/GetActivitySignUser";
	public static final String GetActivitySignUserModel = "ActivityInfo/GetActivitySignUserModel/";
	public static final String GetAppInstallStu = "Msg/GetAppInstallStu/";
	public static final String GetAuditContentList = "AuditContent/GetAuditContentList";
	public static final String GetBabyShowRecordPager = "MyInfo/GetBabyShowRecordPager/";
	public static final String GetBusinessStu = "MsgInfo/GetBusinessStu/";
	public static final String GetCheckobjList = "Schsetting/GetCheckobjList";
	public static final String GetChuQingStati = "Schsetting/GetChuQingStati";
	public static final String GetClassAlbumDetail = "MyInfo/GetClassAlbumDetail/";
	public static final String GetClassAlbumImagePage = "MyInfo/GetClassAlbumImagePage/";
	public static final String GetClassAlbumModelV2 = "MyInfo/GetClassAlbumModelV2/";
	public static final String GetClassDynamicPager = "ClassInfo/GetClassDynamicPager/";
	public static final String GetClassImg = "ClassInfo/GetClassImg/";
	public static final String GetClassNoticeList = "MsgInfo/GetClassNoticeList/";
	public static final String GetClassSet = "ClassInfo/GetClassSet/";
	public static final String GetClsPlanList = "MyInfo/GetClsPlanList/";
	/**
	 * The field name carries no version, but the path is "MsgInfo/GetCollectionPagerV3/";
	 * GetSessionPageWeek below likewise points at a V3 path.
	 */
	public static final String GetCollectionPager = "MsgInfo/GetCollectionPagerV3/";
	public static final String GetContactUsListAPP = "MyInfo/GetContactUsListAPP/";
	public static final String GetFeeNewRecordModel = "FeeInfo/GetFeeNewRecordModel/";
	public static final String GetFeeNewTJ = "FeeInfo/GetFeeNewTJ";
	public static final String GetFoodSet = "FoodTempInfo/GetFoodSet";
	public static final String GetGrowUpRecordPager = "MyInfo/GetGrowUpRecordPager/";
	public static final String GetHhomeworkModel = "Hhomework/GetHhomeworkModel/";
	public static final String GetHhomeworkPage = "Hhomework/GetHhomeworkPage/";
	public static final String GetHomeGuidFlower = "ClassInfo/GetHomeGuidFlower/";
	public static final String GetHomeGuidFlowerV2 = "ClassInfo/GetHomeGuidFlowerV2";
	public static final String GetHomeGuidReview = "ClassInfo/GetHomeGuidReview/";
	public static final String GetHomeGuidSync = "ClassInfo/GetHomeGuidSync/";
	public static final String GetHomeGuidSyncV2 = "ClassInfo/GetHomeGuidSyncV2";
	public static final String GetKeFuContacts = "MsgInfo/GetKeFuContacts/";
	public static final String GetMallCollect = "Mall/GetMallCollect/";
	/**
	 * A slash-led site path whose query ends in "la=", so text appended directly becomes that
	 * value, and any further parameter must follow with '&'.
	 */
	public static final String GetMap = "/App4/bdmap.html?la=";
	public static final String GetMyAlbumImagePage = "MyInfo/GetMyAlbumImagePage/";
	public static final String GetMyAlbumModelV2 = "MyInfo/GetMyAlbumModelV2/";
	public static final String GetMyDynamic = "MyInfo/GetMyDynamic/";
	public static final String GetMyIndexPager = "MyInfo/GetMyIndexPager/";
	public static final String GetMyTJ = "MyInfo/GetMyTJ/";
	public static final String GetNeedCheckSms = "MyInfo/GetNeedCheckSms";
	public static final String GetOneCardRecord = "MsgInfo/GetOneCardRecord/";
	public static final String GetOwctAlbumInfoList = "OwctAlbumInfo/GetOwctAlbumInfoList";
	public static final String GetOwctArticModel = "MsgInfo/GetOwctArticModel/";
	public static final String GetOwctArticleModel = "MsgInfo/GetOwctArticleModel/";
	public static final String GetOwctArticleReview = "MsgInfo/GetOwctArticleReview/";
	public static final String GetPersonBySameTel = "Msg/GetPersonBySameTel/";
	public static final String GetPersonUnReadTotal = "Msg/GetPersonUnReadTotal/";
	public static final String GetQuestionNaire = "ClassInfo/GetQuestionNaire/";
	public static final String GetQuestionNaireModel = "ClassInfo/GetQuestionNaireModel/";
	public static final String GetRankList = "MyInfo/GetRankList/";
	public static final String GetSchTeacher = "ClassInfo/GetSchTeacher/";
	public static final String GetSchTeacherQuit = "ClassInfo/GetSchTeacherQuit/";
	public static final String GetSessionPage = "MsgInfo/GetSessionPage/";
	/**
	 * GetSessionPage ends in a slash and its V2 twin does not, so the two take parameters
	 * differently when a value is concatenated.
	 */
	public static final String GetSessionPageV2 = "MsgInfo/GetSessionPageV2";
	public static final String GetSessionPageWeek = "MsgInfo/GetSessionPageWeekV3/";
	public static final String GetSmsBirthday = "Schsetting/GetSmsBirthday";
	public static final String GetSmsInfoPersonStu = "MsgInfo/GetSmsInfoPersonStu/";
	public static final String GetSmsPersonType = "Msg/GetSmsPersonType/";
	public static final String GetSmsReciveListTeacher = "Msg/GetSmsReciveListTeacher/";
	public static final String GetSmsRegtxObj = "Schsetting/GetSmsRegtxObj";
	public static final String GetSmsSendObj = "MyInfo/GetSmsSendObj/";
	public static final String GetSmsSktx = "Schsetting/GetSmsSktx";
	public static final String GetSpaceAlbumReview = "MyInfo/GetSpaceAlbumReview/";
	public static final String GetSpaceArticCategoryList = "MsgInfo/GetSpaceArticCategoryList/";
	public static final String GetSpaceArticList = "MsgInfo/GetSpaceArticList/";
	public static final String GetSpaceArticModelV2 = "MsgInfo/GetSpaceArticModelV2/";
	public static final String GetSpaceArticleModel = "MsgInfo/GetSpaceArticleModel/";
	public static final String GetSpaceArticleReview = "MsgInfo/GetSpaceArticleReview/";
	public static final String GetSpeakDetail = "MyInfo/GetSpeakDetail/";
	public static final String GetSpeakReview = "MyInfo/GetSpaceSpeakReview/";
	public static final String GetSpeechModelDetail = "ActivityInfo/GetSpeechModelDetail/";
	public static final String GetStudentClsDynamicPager = "ClassInfo/GetStudentClsDynamicPager/";
	public static final String GetStudyParentModel = "StudyInfo/GetStudyParentModel/";
	public static final String GetStudyParentPage = "StudyInfo/GetStudyParentPage/";
	public static final String GetStudyParentReview = "StudyInfo/GetStudyParentReview/";
	public static final String GetStudyTeacherModel = "StudyInfo/GetStudyTeacherModel/";
	public static final String GetStudyTeacherModelForPush = "StudyInfo/GetStudyTeacherModelForPush/";
	public static final String GetStudyTeacherPage = "StudyInfo/GetStudyTeacherPage/";
	public static final String GetStudyTeacherReview = "StudyInfo/GetStudyTeacherReview/";
	public static final String GetTeacherContact = "Msg/GetTeacherContact/";
	/**
	 * The path is "Msg/GetTeacherHomeInfoNoInviteV2/", a longer, versioned name than the field
	 * suggests.
	 */
	public static final String GetTeacherHomeInfo = "Msg/GetTeacherHomeInfoNoInviteV2/";
	public static final String GetTeacherMyDynamicPager = "ClassInfo/GetTeacherMyDynamicPager/";
	public static final String Getschsetting = "Schsetting/Getschsetting/";
	/**
	 * Getschsetting and its cached variant spell the action with a lowercase "schsetting", while
	 * the controller segment and UpdateSchsetting use "Schsetting"; keep the case exactly as
	 * written.
	 */
	public static final String GetschsettingCache = "Schsetting/GetschsettingCache/";
	public static final String HtmlCodeUrl = "ArticleInfo/GetArticleContent/";
	public static final String InviteChangeCls = "PersonInfo/InviteChangeCls/";
	public static final String InviteChangeRefuse = "PersonInfo/InviteChangeRefuse/";
	/**
	 * The name mentions a product forum, but the path is "SystemInfo/PraiseTopic/"; go by the
	 * path.
	 */
	public static final String PRODUCTFORUM_PRAISEFORUM = "SystemInfo/PraiseTopic/";
	public static final String PaymentRequest = "Mall/PaymentRequest";
	public static final String PostSmsTeacherSmsSendOther = "Msg/PostSmsTeacherSmsSendOther";
	public static final String PraiseSpaceAlbum = "MyInfo/PraiseSpaceAlbum/";
	public static final String PraiseSpaceArticleReview = "MsgInfo/PraiseSpaceArticleReview/";
	public static final String PraiseSpeak = "MyInfo/PraiseSpeak/";
	public static final String PraiseStudyParent = "StudyInfo/PraiseStudyParent/";
	public static final String PraiseStudyParentReview = "StudyInfo/PraiseStudyParentReview/";
	public static final String PraiseStudyTeacher = "StudyInfo/PraiseStudyTeacher/";
	public static final String PraiseStudyTeacherReview = "StudyInfo/PraiseStudyTeacherReview/";
	public static final String PubChildCareReview = "ChildInfo/PubChildCareReview";
	public static final String PubChildGrowReview = "ChildInfo/PubChildGrowReview";
	public static final String PubStudyParentReview = "StudyInfo/PubStudyParentReview";
	public static final String PubStudyTeacherReview = "StudyInfo/PubStudyTeacherReview";
	/**
	 * REFUNDMALLORDER and RefundMallOrder hold identical text; they are independent constants, so
	 * both need the same edit if the route changes.
	 */
	public static final String REFUNDMALLORDER = "Mall/RefundMallOrder";
	public static final String RefundMallOrder = "Mall/RefundMallOrder";
	public static final String RewardSpaceAlbum = "MyInfo/RewardSpaceAlbum/";
	public static final String RewardSpaceArticle = "MsgInfo/RewardSpaceArticle/";
	public static final String RewardSpaceClassAlbum = "MyInfo/RewardSpaceClassAlbum/";
	public static final String RewardSpaceDetail = "MyInfo/RewardSpaceDetail/";
	public static final String RewardSpaceHhmoework = "MsgInfo/RewardSpaceHhmoework/";
	public static final String RewardSpaceHomeGuidReview = "MsgInfo/RewardSpaceHomeGuidReview/";
	public static final String RewardSpacePlanList = "MsgInfo/RewardSpacePlanList/";
	public static final String RewardSpeak = "MyInfo/RewardSpeak/";
	public static final String RewardStudyParent = "StudyInfo/RewardStudyParent/";
	public static final String RewardStudyTeacher = "StudyInfo/RewardStudyTeacher/";
	public static final String SENDVERIFYCODEPWD = "PersonInfo/SendVerifyCodePwd";
	public static final String SaveChuQingStati = "Schsetting/SaveChuQingStati";
	public static final String SaveClassPlanPoint = "SpaceArticleInfo/SaveClassPlanPoint";
	public static final String SaveRegStudent = "PersonInfo/SaveRegStudent";
	public static final String SaveSmsBirthday = "Schsetting/SaveSmsBirthday";
	public static final String SaveSmsRegtxObj = "Schsetting/SaveSmsRegtxObj";
	public static final String SaveSmsSktx = "Schsetting/SaveSmsSktx";
	public static final String SaveStudent = "PersonInfo/SaveStudentV2";
	/**
	 * Begins with a slash and targets the V2 action although the name has no version; most
	 * PersonInfo paths in this class have no leading slash.
	 */
	public static final String SelectLoginName = "/PersonInfo/SelectLoginNameV2";
	public static final String SendMediaSms = "MsgInfo/SendMediaSms";
	public static final String SendMediaSmsAgent = "MsgInfo/SendMediaSmsAgent";
	public static final String SendMediaSmsSystem = "MsgInfo/SendMediaSmsSystem";
	public static final String SendMsgPoints = "MsgInfo/SendMsgPoints";
	public static final String SendTeacherSms = "Msg/SendTeacherSms";
	public static final String SetFoodSet = "FoodTempInfo/SetFoodSet";
	public static final String SetHomeworkContent = "Hhomework/SetHomeworkContent";
	public static final String SetPass = "PersonInfo/SetPassV2";
	public static final String SetPwd = "PersonInfo/SetPwd";
	public static final String ShareSpaceArticle = "MsgInfo/ShareSpaceArticle/";
	public static final String ShareStudyParent = "StudyInfo/ShareStudyParent/";
	public static final String ShareStudyTeacher = "StudyInfo/ShareStudyTeacher/";
	public static final String SmsCheckedSchool = "MyInfo/SmsCheckedSchool";
	public static final String TeacherPushAll = "Msg/TeacherPushAll/";
	public static final String TeacherSmsPush = "Msg/TeacherSmsPush/";
	public static final String UnPraiseSpaceArticle = "MsgInfo/UnPraiseSpaceArticle/";
	/**
	 * The four upload addresses here are absolute and repeat the file-server prefix as literal
	 * text rather than building on HTTP_PORT, so they do not follow a change to that field. Audio,
	 * image and video use the head handler file and differ only in their filetype value;
	 * UpLoadTerminalPic uses the album handler, as UpLoadAlbum does.
	 */
	public static final String UpLoadAudio = "http://file.school-app.example/ashx/FileAPPHeadHandler.ashx?filetype=smsAudio";
	public static final String UpLoadImage = "http://file.school-app.example/ashx/FileAPPHeadHandler.ashx?filetype=smsImg";
	public static final String UpLoadTerminalPic = "http://file.school-app.example/ashx/FileAPPAlbumHandler.ashx?filetype=ads";
	public static final String UpLoadVideo = "http://file.school-app.example/ashx/FileAPPHeadHandler.ashx?filetype=smsVideo";
	public static final String UpdateClsImg = "ClassInfo/UpdateClsImg";
	public static final String UpdateClsName = "ClassInfo/UpdateClsName";
	public static final String UpdateMyPrizeAddress = "ActivityInfo/UpdateMyPrizeAddress/";
	public static final String UpdateSchsetting = "Schsetting/UpdateSchsetting";
	public static final String UpdateStudentBaseInfo = "PersonInfo/UpdateStudentBaseInfo";
	public static final String VerifyCode = "EmailInfo/VerifyCode/";
	public static final String VerifyName = "PersonInfo/VerifyNameV2";
	public static final String VoteSign = "ActivityInfo/VoteSign/";
	public static final String delRegStudent = "PersonInfo/DelStudent/";
	public static final String deleteParentMsg = "Parent/DeleteParentMsg";
	/**
	 * A bare scheme and host with no trailing slash, the same shape as HTTP_PORT, so a slash-led
	 * path appended to it gives a full address.
	 */
	public static final String game = "http://game.school-app.example";
	public static final String getMallTypes = "Mall/GetMallTypes";
	public static final String getParentMsgPage = "Parent/GetParentMsgPageV1/";
	public static final String rewardParentArtic = "Parent/RewardParentArtic";
	public static final String shareParentArtic = "Parent/ShareParentArtic/";

	/**
	 * From here to the end every field is declared without final: any code can reassign these
	 * paths at run time, nothing is copied into callers at compile time, and each read sees the
	 * value the field holds at that moment.
	 */
	public static String GetTeacherInfo = "PersonInfo/GetTeacherInfo/";
	public static String GetStudentInfo = "PersonInfo/GetStudentInfo/";
	public static String UpdateTeacherInfo = "PersonInfo/UpdateTeacherInfo";
	public static String GetCardInfoList = "PersonInfo/GetCardListByGuid/";
	public static String saveCardState = "PersonInfo/UpdateCardStateV2/";
	public static String saveStuCardInfo = "PersonInfo/UpdateCardInfo";
	public static String UPDATE_ACCOUNTPWD = "PersonInfo/UpdateUserNameAndPwd";
	public static String DeleteArticle = "ArticleInfo/DeleteArticle/";
	public static String SaveArticle = "ArticleInfo/SaveArticleV2";
	public static String GetTeachPlanListInfo = "SpaceArticleInfo/GetClassPlanList/";
	public static String SaveClassPlan = "SpaceArticleInfo/SaveClassPlan";
	public static String GetImages = "SpaceAlbumInfo/GetImages/";
	/**
	 * Same text as MyDailyComment below, "SpaceAlbumInfo/GetReviews/"; the two are independent, so
	 * an edit to one leaves the other as it was.
	 */
	public static String GetReviews = "SpaceAlbumInfo/GetReviews/";
	public static String SaveReview = "SpaceAlbumInfo/SaveReview";
	public static String SaveReviewPoint = "SpaceAlbumInfo/SaveReviewPoint";
	public static String MyDailyListInfo = "SpaceArticleInfo/GetMyArticleList/";
	public static String MyDailyTypes = "SpaceArticleInfo/GetTypeList/";
	/**
	 * MyDailySave and MyDailySavePoint differ by the Point suffix, as SaveReview and
	 * SaveReviewPoint above and AddImg and AddImgPoint below do; each pair is two separate routes.
	 */
	public static String MyDailySave = "SpaceArticleInfo/SaveArticle";
	public static String MyDailySavePoint = "SpaceArticleInfo/SaveArticlePoint";
	public static String MyDailyDelete = "SpaceArticleInfo/DeleteArticle/";
	public static String MyDailyComment = "SpaceAlbumInfo/GetReviews/";
	/**
	 * The name speaks of diet while the path is "FoodTempInfo/GetFoodTempByDataRange/"; match it
	 * to the server by that literal.
	 */
	public static String NutritionalDiet = "FoodTempInfo/GetFoodTempByDataRange/";
	public static String DeleteAlbum = "SpaceAlbumInfo/DeleteAlbum/";
	public static String DeleteImg = "SpaceAlbumInfo/DeleteImg/";
	/**
	 * DeleteImgs and MoveImgs start with a slash, while DeleteImgs4 and MoveImgs4 further down
	 * hold the same paths without it, so the two sets produce different strings when joined to the
	 * same base.
	 */
	public static String DeleteImgs = "/SpaceAlbumInfo/DeleteImgs";
	public static String MoveImgs = "/SpaceAlbumInfo/MoveImgs";
	public static String SetBookFace = "SpaceAlbumInfo/SetBookFace/";
	public static String GetMyAlbumList = "SpaceAlbumInfo/GetMyAlbumList/";
	public static String GetMyAllAlbum = "SpaceAlbumInfo/GetMyAllAlbum/";
	public static String SaveAlbum = "SpaceAlbumInfo/SaveAlbum";
	/**
	 * GetFinalComment and PostFinalComment point at "HomeGuidInfo/GetHomeGuidSummary/" and
	 * "HomeGuidInfo/SaveSummaryV2"; the field names mention neither the controller nor the
	 * version.
	 */
	public static String GetFinalComment = "HomeGuidInfo/GetHomeGuidSummary/";
	public static String PostFinalComment = "HomeGuidInfo/SaveSummaryV2";
	public static String AddImg = "SpaceAlbumInfo/AddImg";
	public static String AddImgPoint = "SpaceAlbumInfo/AddImgPoint";
	public static String UpdataImg = "SpaceAlbumInfo/UpdateImg";
	public static String GetMjkInfo = "MjkInfo/GetMjkInfo/";
	public static String GetUsersMjkByDay = "MjkInfo/GetUsersMjkByDay/";
	public static String GetList = "MjkInfo/GetList/";
	/**
	 * getCardPhoto and getOneDayCardPhoto target "GetMjkAvatar/" and "GetMjkAvatarByDate/" under
	 * MjkInfo; go by those paths rather than the field names.
	 */
	public static String getCardPhoto = "MjkInfo/GetMjkAvatar/";
	public static String getOneDayCardPhoto = "MjkInfo/GetMjkAvatarByDate/";
	/**
	 * Each bus path from here to GetLatestLocation uses the "SbusInfo" controller whatever its
	 * field name says; for example, GetSchBusBusiness holds "SbusInfo/GetSbusBusiness/" and
	 * AboutSchBus holds "SbusInfo/GetPhoneInfo/".
	 */
	public static String GetSchBusBusiness = "SbusInfo/GetSbusBusiness/";
	public static String IsBindRoute = "SbusInfo/IsBindRoute/";
	public static String GetRouteInfoByUser = "SbusInfo/GetRouteInfoByUser/";
	public static String GetRouteInfo = "SbusInfo/GetRouteInfo";
	public static String AboutSchBus = "SbusInfo/GetPhoneInfo/";
	public static String getStationsByRoute = "SbusInfo/GetStationsByRouteId/";
	public static String ChangeStation = "SbusInfo/ChangeStation/";
	/**
	 * GetTelRemindSet holds "SbusInfo/GetReminderByUserguid/", and updateTelRemindSet holds
	 * "SbusInfo/UpdateReminder/", which ends in a slash just as the fetch path does.
	 */
	public static String GetTelRemindSet = "SbusInfo/GetReminderByUserguid/";
	public static String updateTelRemindSet = "SbusInfo/UpdateReminder/";
	public static String AddRoadChat = "SbusInfo/AddRoadChat";
	public static String GetRoadChat = "SbusInfo/GetRoadChat/";
	public static String GetHasGoneStations = "SbusInfo/GetHasgoneStations/";
	public static String GetLatestLocation = "SbusInfo/GetLatestLocation/";
	public static String GetJygyList = "JygyInfo/GetJygyList/";
	public static String GetJygyContent = "JygyInfo/GetJygyContent/";
	public static String SaveJygy = "JygyInfo/SaveJygy";
	public static String SaveFeedBack = "SystemInfo/SaveFeedBack";
	public static String GetSysReciveEmail = "EmailInfo/GetSysReciveEmail/";
	/**
	 * The same two paths as DeleteImgs and MoveImgs above, minus the leading slash.
	 */
	public static String DeleteImgs4 = "SpaceAlbumInfo/DeleteImgs";
	public static String MoveImgs4 = "SpaceAlbumInfo/MoveImgs";
	public static String DelClassAlbumImg = "MyInfo/DelClassAlbumImg";
	public static String MoveClassImg = "MyInfo/MoveClassImg";
	public static String UpdateClassAlbumImg = "MyInfo/UpdateClassAlbumImg";
	/**
	 * The class album actions here use MyInfo, while the album actions from DeleteAlbum to
	 * SaveAlbum above use SpaceAlbumInfo; SetClassAlbumBookFace ends in a slash, as SetBookFace
	 * does.
	 */
	public static String SetClassAlbumBookFace = "MyInfo/SetClassAlbumBookFace/";
	public static String GetClassAlbumReview = "MyInfo/GetClassAlbumReview/";
	public static String AddClassAlbumReview = "MyInfo/AddClassAlbumReview";
	public static String PraiseClassAlbum = "MyInfo/PraiseClassAlbum/";
	/**
	 * Targets "ActivityInfo/DeleteSpeech/", a different controller from DeleteSpeak's
	 * "SpaceSpeakInfo/DeleteSpeak/" despite the near-identical name.
	 */
	public static String DeleteSpeech = "ActivityInfo/DeleteSpeech/";
	/**
	 * SaveSpaceAlbum and SaveAlbum above are separate SpaceAlbumInfo routes, and neither has a
	 * trailing slash.
	 */
	public static String SaveSpaceAlbum = "SpaceAlbumInfo/SaveSpaceAlbum";
}
