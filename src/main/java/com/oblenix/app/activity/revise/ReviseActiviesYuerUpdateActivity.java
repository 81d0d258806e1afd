/*
 * Lets the user edit a topic's title and content, set a vote flag, and save the edit by posting to
 * Edu/UpdateEduTopic. On save, the inputs and the topic guid from the launching intent go into one
 * shared map. If photoList holds paths, a background thread uploads each file, joins the returned
 * URLs into "imgs" and signals the main-thread handler, which then posts the map. With no photos,
 * "imgs" is set empty and the post runs at once. onActivityResult fills photoList from the picker,
 * the single-photo handler or the preview screen, and rebuilds Images.imageUrls to match.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.UploadImageDeleteActivity;
import com.oblenix.app.adapter.SelectedImgsAdapter;
import com.oblenix.app.imagecache.Images;
import com.oblenix.app.util.PictureUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.UploadFileUtil;
import com.oblenix.app.util.revise.ExpressionPageChange;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.PhotoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for editing the topic whose guid comes in the extra "topicGuid". Title, content and the
 * vote flag are collected into map and posted with that guid.
 * The photo widgets are hidden, but the photo upload path is still wired through photoList.
 */
public class ReviseActiviesYuerUpdateActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    private Button mLeft,mRight;
    private TextView mTitle;
    //基础数据
    private SharePreferenceUtil sp;
    /**
     * Turns picker and single-photo results into local file paths inside onActivityResult.
     */
    private PhotoUtil photoUtil;
    private EditText titleET,contentET;
    private String titleStr,contentStr;
    private CheckBox ckIsVote;
    /**
     * 1 while the vote box is checked and 0 otherwise; it is sent as "isVote" on save.
     */
    private int isVote=0;
    /**
     * Request body shared by onClick, the upload thread and postInvote. The same map is reused
     * across saves, so each save overwrites the earlier values under the same keys.
     */
    private Map<String, Object> map=new HashMap<String, Object>();
    private GridView gridView;
    private SelectedImgsAdapter gvAdapter;
    /**
     * Local image paths waiting for upload. The upload thread reads it, onActivityResult replaces
     * or extends it, and gvAdapter displays it.
     */
    private ArrayList<String> photoList;
    private ImageView picture, camera,emoticons;
    private LinearLayout chat_face_container;
    private LinearLayout mDotsLayout;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_activies_yuer_add);
        // initData must run first, because initView hands photoList to the grid adapter and would
        // otherwise pass null.
        initData();
        initView();

    }

    @Override
    protected void initData(){
        super.initData();
        sp=getSharePreferenceUtil();
        photoUtil = new PhotoUtil(this);
        photoList = new ArrayList<String>();

    }

    @Override
    protected void initView(){
        super.initView();
        mLeft=(Button)this.findViewById(R.id.left);
        mRight=(Button)this.findViewById(R.id.right);
        mTitle= (TextView) this.findViewById(R.id.title);
        mTitle.setText("修改话题");

        mRight.setText("保存");
        mRight.setVisibility(View.VISIBLE);

        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);

        titleET= (EditText) findViewById(R.id.titleET);
        contentET= (EditText) findViewById(R.id.content);
        ckIsVote= (CheckBox) findViewById(R.id.ckIsVote);
        gridView = (GridView) this.findViewById(R.id.gridView);
        emoticons = (ImageView) findViewById(R.id.emoticons);
        picture = (ImageView) findViewById(R.id.picture);
        camera = (ImageView) findViewById(R.id.camera);
        //隐藏照片上传
        gridView.setVisibility(View.GONE);
        picture.setVisibility(View.GONE);
        camera.setVisibility(View.GONE);
        emoticons.setOnClickListener(this);
        ckIsVote.setOnCheckedChangeListener(this);

        //初始化表情大图
        chat_face_container= (LinearLayout) findViewById(R.id.chat_face_container);
        mDotsLayout=(LinearLayout) findViewById(R.id.face_dots_container);
        mViewPager=(ViewPager) findViewById(R.id.face_viewpager);
        mViewPager.setOnPageChangeListener(new ExpressionPageChange(mDotsLayout));
        // The expression helper is given contentET, so the emoticon pager it builds is tied to the
        // content field.
        ExpressionUtil expressionUtil=new ExpressionUtil(context,mViewPager,mDotsLayout,contentET);
        expressionUtil.initStaticFaces();
        expressionUtil.InitViewPager();
        // Tapping a thumbnail opens the preview for that position with request code 2. What it
        // keeps comes back through the resultCode 3 branch of onActivityResult.
        gvAdapter = new SelectedImgsAdapter(getApplicationContext(),photoList, new SelectedImgsAdapter.OnItemClickClass() {
            @Override
            public void OnItemClick(View v, int Position,CheckBox checkBox) {
                Intent i = new Intent(context,
                        UploadImageDeleteActivity.class);
                i.putExtra(
                        "extra_image",
                        Position);
                startActivityForResult(
                        i, 2);
            }
        });

        gridView.setAdapter(gvAdapter);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked)isVote=1;
        else isVote=0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left://返回按钮
                this.finish();
                break;
            case R.id.right:
                //调用修改接口
                contentStr = contentET.getText().toString();
                titleStr = titleET.getText().toString();
                // When either field is empty, only the toast is shown; map is left untouched and
                // nothing is sent.
                if (titleStr != null && titleStr.length() > 0
                        && contentStr != null && contentStr.length() > 0) {
                } else {
                    showToast("主题标题及内容不能为空");
                    break;
                }
                map.put("title",titleStr);
                map.put("content",contentStr);
                // If the launching intent has no "topicGuid" extra, null is stored under "guid".
                map.put("guid",getIntent().getStringExtra("topicGuid"));
                map.put("userGuid",sp.getGuid());
                map.put("isVote",isVote);

                // With two chosen photos, for example, the upload thread runs and posts
                // afterwards. With none, "imgs" becomes "" and the post happens here on the main
                // thread.
                if (photoList != null && photoList.size() > 0) {
                    new Thread(uploadFileRunnable).start();
                } else {
                    map.put("imgs", "");
                    postInvote();
                }

                break;
            case R.id.emoticons:
                chat_face_container.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    /**
     * Runs off the main thread. Each path is first passed through PictureUtil.bitmapToString, and
     * the file at the returned path is uploaded. Only answers that are not null, empty or "ERR"
     * are kept, so results "a", "ERR", "b" build "a,b," and then store "a,b".
     */
    Runnable uploadFileRunnable = new Runnable(){
        @Override
        public void run() {
            String imgUrl = "";
            Iterator iterator = photoList.iterator();
            while (iterator.hasNext()) {
                String filePath = (String)iterator.next();
                filePath = PictureUtil.bitmapToString(filePath);
                System.out.println("filePath==="+filePath);
                File file = new File(filePath);
                if (file != null) {
                    String result = UploadFileUtil.uploadFile(file,
                            "http://file.app.example/ashx/FileAPPHeadHandler.ashx?filetype=smsImg",
                            0, photoList.size(),null);
                    System.out.println("result========"+result);
                    if (result != null && !"".equals(result) && !"ERR".equals(result)) {
                        imgUrl = imgUrl + result + ",";
                    }
                }
            }
            // 去掉末尾多余的逗号
            map.put("imgs", imgUrl.length() > 0 ? imgUrl.substring(0, imgUrl.length() - 1) : "");
            // The post is not sent from this thread; message 0 hands it to mHandler, so the toasts
            // and field clearing in postInvote happen on the main thread.
            mHandler.sendEmptyMessage(0);
        }
    };
    /**
     * Built during field initialisation on the main thread, so it is bound to the main looper.
     * Only message 0 does anything.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    postInvote();
                    break;
                default:
                    break;
            }
        };
    };




    //发表
    public void postInvote(){
        // Sends whatever map holds at this moment. The reply must contain integer "code" and
        // "points". If either is missing, a JSONException is printed and the failure toast appears. On
        // code 1 both inputs are cleared.
        NetAPIManager.requestReturnStrPost(ReviseActiviesYuerUpdateActivity.this, "Edu/UpdateEduTopic", map, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                if (obj != null) {
                    try {
                        int mCode = new JSONObject(obj.toString()).getInt("code");
                        int points=new JSONObject(obj.toString()).getInt("points");
                        System.out.println("mCode:"+mCode);
                        if (mCode==1) {
                            if(points>0) {
                                showToast("发表成功,奖励" + points + "积分");
                            }else{
                                showToast("发表成功");
                            }
                            // The inputs are cleared only on code 1; on failure the text stays for
                            // another try.
                            titleET.setText("");
                            contentET.setText("");
                        }else {
                            showToast("发表失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("发表失败");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The multi-picker returns several paths at once. Every other code goes through the
        // single-photo handler, whose null result is skipped.
        // The picture preview (UploadImageDeleteActivity, request code 2) hands back the pictures kept.
        if (resultCode == 3 && data != null) {
            // The preview's answer replaces the whole list with the comma-separated "delImgUrl"
            // value from the "data" bundle, so "a.jpg,b.jpg" becomes two entries. This branch
            // checks only the result code, whatever the request code was.
            photoList.clear();
            photoList.addAll(Arrays.asList(TextUtils.split(data.getBundleExtra("data").getString("delImgUrl"), ",")));
        } else if(requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
            // Several paths are appended at once, after any paths already chosen.
            photoList.addAll(photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data));
        }else {
            Log.i(TAG, "=====回调onActivityResult");
            String picPath = photoUtil.MyOnActivityResult(requestCode, resultCode, data, "releaseForum");
            if(picPath != null) {
                photoList.add(picPath);
            }
        }
        gvAdapter.notifyDataSetChanged();
        Images.imageUrls=new String[0] ;
        for (int i=0;i<photoList.size();i++){
            Images.imageUrls=insert(Images.imageUrls,"file://"+photoList.get(i));
            System.out.println("你好================"+ Images.imageUrls[i]);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns a new array one slot longer with str in the last slot; arr itself is not changed, so
     * callers must keep the returned array.
     */
    private static String[] insert( String[] arr, String str)
        {
            //新建一个数组，大小比传进来的数组大1
            int size=arr.length;    //获取原数组长度
            String[] tmp=new String[size+1];    //新建临时字符串数组
            System.arraycopy(arr,0,tmp,0,size);    //先把原数组的内容复制过去
            tmp[size]=str;          //把要插入的数组内容存在最后一位
            return tmp;
        }
}
