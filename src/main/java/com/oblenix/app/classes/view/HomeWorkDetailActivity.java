/*
 * Shows one homework entry: a weekday title, the text with emoji and links, a grid of image
 * thumbnails, the names of users who viewed it when there are any, and a reward button for viewers
 * who are not the author. onCreate runs initView and then initData, which reads a HomeWork from
 * the intent. A guid of "-1" renders that object as it is; any other guid fetches the full record
 * with getTaskDetail and renders it in the request callback. Both paths refill the two shared
 * image lists that the thumbnail click handlers pass to the picture viewer. onClick disables the
 * reward button before calling rewardDiary, whose callback turns it back on only when the reward
 * fails.
 */
package com.oblenix.app.classes.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.classes.model.HomeWork;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowMsgUtils;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.LinkUtil;
import com.oblenix.app.view.AutoLinerLayout;
import com.oblenix.app.view.RoundCornerImage;
import com.oblenix.app.util.revise.RoleType;

import java.util.ArrayList;

public class HomeWorkDetailActivity extends BaseActivity implements View.OnClickListener{
    private Button mLeft, mRight;
    private TextView mTitle;
    private Button praiseBtn;//赞赏按钮
	private TextView praiseText;//赞赏+1提示
    /**
     * Starts as the object passed in the intent; getTaskDetail replaces it with the server copy,
     * and the long-click popup reads whichever copy is current.
     */
    private HomeWork homework;
    private String updateTimeStr;
    private TextView homeworkContent;
    private TextView browsePerson;//浏览人员
    private TextView browsePersonNum;//浏览人员number
    private LinearLayout browsePersonLayout;//浏览人员
    private Animation animation;
    private String homeworkGuid;//作业主键ID
    private LinkUtil linkUtil;
    /**
     * Full-size image URLs and their thumbnails, in the same order, so one index from a
     * thumbnail's tag picks the same picture in both lists; each render assigns new lists.
     */
    private ArrayList<String> photoListMy=new ArrayList<>();
    private ArrayList<String> thumbPhotoList=new ArrayList<>();
    private AutoLinerLayout imgLayout;
    /**
     * Holds the last text popup so a new long press can dismiss it before opening another, which
     * keeps at most one popup tracked at a time.
     */
    private PopupWindowMsgUtils popu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
        // Runs after initData has set homework from the intent, so the check uses the intent's
        // authorGuid; the reward button shows only when the stored user guid differs from it.
        if (!sp.getGuid().equals(homework.authorGuid)){
            praiseBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        praiseBtn=(Button)findViewById(R.id.praise_btn);
        praiseText=(TextView)findViewById(R.id.praiseText);
        homeworkContent=(TextView)findViewById(R.id.homeworkContent);
        browsePerson=(TextView)findViewById(R.id.browsePerson);
        browsePersonNum=(TextView)findViewById(R.id.browsePersonNum);
        browsePersonLayout=(LinearLayout)findViewById(R.id.browsePersonLayout);
        imgLayout=(AutoLinerLayout)findViewById(R.id.imgLayout);
        // The title bar's right button is not used on this screen.
        mRight.setVisibility(View.GONE);
        praiseBtn.setOnClickListener(this);
        mLeft.setOnClickListener(this);
        homeworkContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Gives 100 ms of vibration as feedback, then opens a popup over the text with the
                // current homework content.
                Vibrator vib = (Vibrator) context.getSystemService(VIBRATOR_SERVICE);
                vib.vibrate(100);
                if(popu!=null&&popu.popupWindow!=null){
                    popu.popupWindow.dismiss();
                }
                popu = new PopupWindowMsgUtils(context, homeworkContent, homework.content);
                return true;
            }
        });
        // Loaded once here and reused each time a reward succeeds.
        animation=AnimationUtils.loadAnimation(this, R.anim.praise_add_one);
    }

    @Override
    protected void initData() {
        super.initData();
        // The caller must put a serializable HomeWork under the key "homeWork"; when it is absent,
        // initData renders nothing.
        homework=(HomeWork)getIntent().getSerializableExtra("homeWork");
        linkUtil=new LinkUtil();
        if (homework!=null){
            this.homeworkGuid=homework.guid;
            this.updateTimeStr=homework.updateTimeStr;
            // The title is built from the update time by DateFormatUtil.dayForWeek, so it shows
            // the weekday and not the full date.
            mTitle.setText("星期"+ DateFormatUtil.dayForWeek(updateTimeStr)+"作业");
            // A guid of "-1" is rendered from the intent data alone: there is no request, and the
            // viewer list stays hidden.
            if (!homeworkGuid.equals("-1")){//非测试数据
                getTaskDetail();
            }else{//测试数据
                if (!TextUtils.isEmpty(homework.content)){
                    homeworkContent.setVisibility(View.VISIBLE);
                    homeworkContent.setText(ExpressionUtil.parseEmoji(context, homework.content));
                    linkUtil.link(homeworkContent, context, false);
                }else{
                    homeworkContent.setVisibility(View.GONE);
                }
                browsePersonLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(homework.imgs)) {
                    // Split on commas: "a.jpg,b.jpg" gives two entries, but a string of commas
                    // only, such as ",", gives an empty array because String.split drops trailing
                    // empty strings, so the check below can still fail.
                    String[] thumbImgs=homework.thumbImgs.split(",");
                    thumbPhotoList = new ArrayList<>();
                    for (String s : thumbImgs) {
                        thumbPhotoList.add(s);
                    }
                    String[] imgs=homework.imgs.split(",");
                    photoListMy = new ArrayList<>();
                    for (String s : imgs) {
                        photoListMy.add(s);
                    }
                    // Clears earlier cells first, so rendering again does not stack a second set
                    // of thumbnails.
                    imgLayout.removeAllViews();
                    if (imgs != null && imgs.length > 0) {
                        imgLayout.setVisibility(View.VISIBLE);
                        // Three cells per row from the screen width minus a 60 dp margin: on a
                        // 1080 px screen where dip2px gives 180 px for 60 dp, each cell is (1080 -
                        // 180) / 3 = 300 px square.
                        imgLayout.setmCellHeight((ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 60)) / 3);
                        imgLayout.setmCellWidth((ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 60)) / 3);
                        // The loop counts thumbnails, not full images, and tags each cell with its
                        // index i so the click handler can open the viewer at that picture.
                        for (int i = 0; i < thumbImgs.length; i++) {
                            LinearLayout layout = new LinearLayout(context);
                            layout.setLayoutParams(new LinearLayout.LayoutParams((ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 60)) / 3, (ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 60)) / 3));
                            RoundCornerImage imageView = new RoundCornerImage(context);
                            imageView.setWidth((ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 60)) / 3);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setLayoutParams(new LinearLayout.LayoutParams((ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 60)) / 3, (ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 60)) / 3));
                            imageView.setTag(R.id.id_common, i);
                            BaseApplication.displayPictureImage(imageView, thumbImgs[i]);
                            imageView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ReviseViewPictureActivity.class);
                                    // The lists are read when the user clicks, not when the
                                    // handler is made, so the viewer gets whatever lists the
                                    // latest render stored.
                                    intent.putStringArrayListExtra("Urls", photoListMy);
                                    intent.putStringArrayListExtra("ThumbUrls", thumbPhotoList);
                                    intent.putExtra("type", "viewNet");
                                    intent.putExtra("extra_image", (Integer) v.getTag(R.id.id_common));
                                    context.startActivity(intent);
                                }
                            });
                            layout.addView(imageView);
                            imgLayout.addView(layout);
                        }
                    }else {
                        imgLayout.setVisibility(View.GONE);
                    }
                }else {
                    imgLayout.setVisibility(View.GONE);
                }

            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left:
                onBackPressed();
                break;
			case R.id.praise_btn://赞赏
                if (NetWorkUtil.isNetworkAvailable(this)) {
				   // Disabled before the request starts, so taps made while it is pending send
				   // nothing; rewardDiary turns it back on only when the reward fails.
				   praiseBtn.setClickable(false);
                   rewardDiary();
                }else{
					// With no network the button stays clickable and only a toast is shown.
					ToastUtil.showToast(this, "网络无连接");
				}
				break;
            default:
                break;
        }
    }
    /*
   作业详情
    */
    private void getTaskDetail(){
        String userGuid=sp.getGuid();
        // Any role other than the parent role sends a fixed GUID in place of its own. The request therefore does
        // not depend on which of those users is viewing.
        if (sp.getRole()!=RoleType.PARENT){//不是家长。不区分谁发送的
            userGuid="00000000-0000-0000-0000-000000000000";
        }
        // Appended to the endpoint path as "homeworkGuid/userGuid".
        String param=homeworkGuid+"/"+userGuid;
        NetAPIManager.requestReturnStrGet(context, "Hhomework/GetHhomeworkModel/", param, new DataCallBack() {
            @Override
            public void processData(int error_num, String err_msg, Object data) {
                // error_num 1 counts as success; any other value, or null data, leaves the screen
                // as initView set it, with no message.
                if (error_num == 1) {
                    if (data != null) {
                        // Replaces the intent's copy, so later long presses show the server's
                        // text.
                        homework= JSON.parseObject((String)data, HomeWork.class);
                        if (!TextUtils.isEmpty(homework.content)){
                            homeworkContent.setVisibility(View.VISIBLE);
                            homeworkContent.setText(ExpressionUtil.parseEmoji(context, homework.content));
                            linkUtil.link(homeworkContent, context, false);

                        }else{
                            homeworkContent.setVisibility(View.GONE);
                        }
                        // The list is hidden outright only when it is empty and the role is not the parent role.
                        // For the parent role an empty list reaches the parse, and a null or empty array
                        // then hides the layout.
                        if (TextUtils.isEmpty(homework.homeworkRead)&&sp.getRole()!=RoleType.PARENT){//角色是老师浏览人员隐藏，角色是家长浏览人员显示
                            browsePersonLayout.setVisibility(View.GONE);
                        }else{
                            // homeworkRead is expected to be a JSON array of objects, each with a
                            // "userName" field.
                            JSONArray jsonArray = JSON.parseArray(homework.homeworkRead);
                            if (jsonArray != null && jsonArray.size()>0){//有浏览人
                                String name="";
                                for(int i = 0; i < jsonArray.size(); i++){
                                    JSONObject job = JSON.parseObject(jsonArray.getString(i));
                                    String userName= job.get("userName").toString();
                                    // Each name is followed by a comma, and the last one is cut
                                    // off below: names "A" and "B" build "A,B," and display as
                                    // "A,B", with a count of 2.
                                    name+=userName+",";
                                }
                                browsePersonLayout.setVisibility(View.VISIBLE);
                                browsePerson.setText(name.substring(0, name.length() - 1));
                                browsePersonNum.setText("共"+jsonArray.size()+"位家长看了");
                            }else{//没有浏览人
                                browsePersonLayout.setVisibility(View.GONE);
                            }
                        }
                        if (!TextUtils.isEmpty(homework.imgs)) {
                            String[] thumbImgs=homework.thumbImgs.split(",");
                            thumbPhotoList = new ArrayList<>();
                            for (String s : thumbImgs) {
                                thumbPhotoList.add(s);
                            }
                            String[] imgs=homework.imgs.split(",");
                            photoListMy = new ArrayList<>();
                            for (String s : imgs) {
                                photoListMy.add(s);
                            }
                            imgLayout.removeAllViews();
                            if (imgs != null && imgs.length > 0) {
                                imgLayout.setVisibility(View.VISIBLE);
                                // Same grid as the local path, but with a 70 dp margin: on a 1080
                                // px screen where 70 dp is 210 px, each cell is (1080 - 210) / 3 =
                                // 290 px.
                                imgLayout.setmCellHeight((ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 70)) / 3);
                                imgLayout.setmCellWidth((ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 70)) / 3);
                                for (int i = 0; i < thumbImgs.length; i++) {
                                    LinearLayout layout = new LinearLayout(context);
                                    layout.setLayoutParams(new LinearLayout.LayoutParams((ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 70)) / 3, (ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 70)) / 3));
                                    RoundCornerImage imageView = new RoundCornerImage(context);
                                    imageView.setWidth((ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 70)) / 3);
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    imageView.setLayoutParams(new LinearLayout.LayoutParams((ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 70)) / 3, (ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 70)) / 3));
                                    imageView.setTag(R.id.id_common, i);
                                    BaseApplication.displayPictureImage(imageView, thumbImgs[i]);
                                    imageView.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(context, ReviseViewPictureActivity.class);
                                            intent.putStringArrayListExtra("Urls", photoListMy);
                                            intent.putStringArrayListExtra("ThumbUrls", thumbPhotoList);
                                            intent.putExtra("type", "viewNet");
                                            intent.putExtra("extra_image", (Integer) v.getTag(R.id.id_common));
                                            context.startActivity(intent);
                                        }
                                    });
                                    layout.addView(imageView);
                                    imgLayout.addView(layout);
                                }
                            }else {
                                imgLayout.setVisibility(View.GONE);
                            }
                        }else {
                            imgLayout.setVisibility(View.GONE);
                        }
                    }
                }

            }
        });
    }
	/*
	 赞赏
	 */
    private void rewardDiary(){
        // The progress dialog is closed first thing in the callback, whatever the result.
        progressShow("");
        // Sent as "viewerGuid/homeworkGuid", the reverse of the order getTaskDetail uses.
        String parms=sp.getGuid()+"/"+homeworkGuid;
        NetAPIManager.requestReturnStrGet(this, "MsgInfo/RewardSpaceHhmoework/", parms, new DataCallBack() {
            @Override
            public void processData(int error_num, String err_msg, Object data) {
                progressDismiss();
                if (error_num == 1 && data != null) {
                    JSONObject obj=JSON.parseObject((String)data);
                    // code picks the outcome: 1 is success, 0 is a general failure, and -1 means
                    // the user lacks points; any other code matches no case, so the button stays
                    // disabled and no toast appears.
                    int code=obj.getIntValue("code");
                    int points=obj.getIntValue("points");
                    switch (code){
                        case 1:
                            praiseText.setVisibility(View.VISIBLE);
                            praiseText.startAnimation(animation);
                            // Hides the +1 text after 1000 ms, which lets the animation play.
                            // INVISIBLE keeps its space in the layout, so nothing around it moves.
                            praiseText.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    praiseText.setVisibility(View.INVISIBLE);
                                }
                            }, 1000);
                            // On success the button keeps its disabled state and is restyled as
                            // already rewarded, so the same viewer cannot reward twice on this
                            // screen.
                            praiseBtn.setText("已赞赏");
                            praiseBtn.setTextColor(getResources().getColor(R.color.white));
                            praiseBtn.setBackgroundResource(R.drawable.oval_background_orange_corner_15);
                            Toast.makeText(context, "感谢您的赞赏!", Toast.LENGTH_SHORT).show();
                            break;
                        case 0:
                            praiseBtn.setClickable(true);
                            Toast.makeText(context, "感谢失败,待会儿再试试吧", Toast.LENGTH_SHORT).show();
                            break;
                        case -1:
                            praiseBtn.setClickable(true);
                            Toast.makeText(context, "积分不足，感谢失败", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else {
                    praiseBtn.setClickable(true);
                    Toast.makeText(context, "感谢失败,待会儿再试试吧", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
