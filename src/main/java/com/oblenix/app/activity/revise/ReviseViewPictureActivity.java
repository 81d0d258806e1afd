/*
 * Shows a list of image URLs full screen, one ImageDetailFragmentRevise page each, with a page
 * counter, dot indicators, an optional date and time row, and buttons to save, like, reward,
 * comment on, set as cover or rotate the current image. Data comes in through Intent extras:
 * initData copies them into fields, and initView then sets which buttons show based on album type,
 * user role and view type. It also hands the URL lists to the fragment class and attaches the
 * pager. The page listener keeps extraCurrentItem as the shown index, and every per-image action
 * in onClick reads it. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.oblenix.app.activity.revise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.R;
import com.oblenix.app.fragment.revise.ImageDetailFragmentRevise;
import com.oblenix.app.model.eventbus.DownloadFile;
import com.oblenix.app.service.revise.DownloadFileServiceRevise;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.BitmapRotating;
import com.oblenix.app.util.revise.SDCardUtil;
import com.oblenix.app.util.revise.RoleType;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class ReviseViewPictureActivity extends FragmentActivity implements View.OnClickListener {
	private String TAG =ReviseViewPictureActivity.class.getSimpleName();
	/**
	 * Intent key for the start page index, read in initView with 0 as the default.
	 */
	public static final String EXTRA_IMAGE = "extra_image";
	/**
	 * The "type" extra is compared against this value and LOCAL_IMAGE in initView to hide action
	 * buttons.
	 */
	public static final String NETWORK_IMAGE="viewNet";
	public static final String LOCAL_IMAGE="view";
	private ViewPager mPager;
	private ImagePagerAdapter myAdapter;
	private Button mLeft;
	private FrameLayout mLayout;
	private TextView mPagerNum, mSave,mLike,mCollect,mComment;
	private String type;
	/**
	 * Edge-toast flags: the first time the pager rests on the first or last page the flag is only
	 * set, a later rest there shows the toast, and onPageSelected clears a flag once another page
	 * is chosen.
	 */
	boolean isShowFirst,isShowLast;
	/**
	 * Lists indexed by pager position; Urls also fixes the page count and the number of dots.
	 */
	private ArrayList<String> Urls,Titles,ThumbUrls,PicGuids,Contents;
	ArrayList<String> photoGuidList;
	
private String AlbumTitle;
private String albumGuid,albumType,ownerGuid,userGuid;
private ViewGroup mDotGroup; 
private ImageView[] tips;
private Context mContext=this;
	private Button mFacePhoto;
	/**
	 * Index of the page on screen, updated by onPageSelected and used by save, facePhoto and
	 * rotate.
	 */
	private int extraCurrentItem=0;
	private boolean isAlbum;
	private SharePreferenceUtil sp;
	


	/**
	 * Fills only Urls, ThumbUrls, type and the start index, so extras such as albumType and
	 * ownerGuid are absent and initView takes its non-class, non-school branches. mergeUrls must
	 * be non-null because initView reads its size. FLAG_ACTIVITY_NEW_TASK lets a non-activity
	 * context start the screen.
	 */
	public static void startPreview(Context context, ArrayList<String> mergeUrls,ArrayList<String> thumbnailUrls, @NonNull String imagesType, int startPosition) {
        Intent intent = new Intent(context, ReviseViewPictureActivity.class);
        if (thumbnailUrls != null) {
            intent.putStringArrayListExtra("ThumbUrls", thumbnailUrls);
        }
        if (mergeUrls != null) {
            intent.putStringArrayListExtra("Urls", mergeUrls);
        }
        intent.putExtra("type", imagesType);
        intent.putExtra(EXTRA_IMAGE, startPosition);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_view_picture_activity);
		// initData has to run before initView, which reads every field it fills.
		initData();
		initView();
		EventBus.getDefault().register(this);
	}




/**
 * Copies the extras into fields. getExtras() must be non-null, and absent keys leave strings and
 * lists null and isAlbum false.
 */
private void initData() {
		
	 // Preferences under "saveUser" supply the viewer's role and guid used for the button rules
	 // and request parameters.
	 sp=new SharePreferenceUtil(this, "saveUser");

	type=getIntent().getExtras().getString("type");
	Urls=getIntent().getExtras().getStringArrayList("Urls");
	 ThumbUrls=getIntent().getExtras().getStringArrayList("ThumbUrls");
    ownerGuid=getIntent().getExtras().getString("ownerGuid");
    Titles=getIntent().getExtras().getStringArrayList("Titles");
    Contents=getIntent().getExtras().getStringArrayList("Contents");
    AlbumTitle=getIntent().getExtras().getString("AlbumTitle");
    PicGuids=getIntent().getExtras().getStringArrayList("ImageGuids");
	albumGuid=getIntent().getExtras().getString("albumGuid");
	isAlbum=getIntent().getExtras().getBoolean("isAlbum");
	photoGuidList=getIntent().getExtras().getStringArrayList("photoGuidList");
	albumType=getIntent().getExtras().getString("albumType");
	userGuid=getIntent().getExtras().getString("userGuid");
	date=getIntent().getExtras().getString("date");
	timeList=getIntent().getExtras().getStringArrayList("timeList");

}

private void initView() {
	
	mLeft=(Button)findViewById(R.id.left);
    mLike=(TextView)findViewById(R.id.like);
	mCollect=(TextView)findViewById(R.id.collect);
    mSave=(TextView)findViewById(R.id.save);
    mLayout=(FrameLayout)findViewById(R.id.layout);
    mComment=(TextView)findViewById(R.id.comment);
	mPager = (ViewPager) findViewById(R.id.pager);
	mFacePhoto=(Button) findViewById(R.id.facePhoto);
	mPagerNum=(TextView)findViewById(R.id.pagerNum);
	mDotGroup = (ViewGroup)findViewById(R.id.dot_group);
	mOperateLayout= (LinearLayout) findViewById(R.id.operateLayout);
	mDateLayout= (LinearLayout) findViewById(R.id.dateLayout);
	mDate= (TextView) findViewById(R.id.date);
	mTime= (TextView) findViewById(R.id.time);
	mRightPagerNum= (TextView) findViewById(R.id.rightPagerNum);
	rotate= (ImageView) findViewById(R.id.rotate);
	rotate.setVisibility(View.GONE);

	mLeft.setOnClickListener(this);
	mLike.setOnClickListener(this);
    mCollect.setOnClickListener(this);
	mSave.setOnClickListener(this);
	mComment.setOnClickListener(this);
	mFacePhoto.setOnClickListener(this);
	rotate.setOnClickListener(this);
	// Class and school albums show the cover button only to a main teacher on a class album or a
	// principal on a school album. They show the collect button only when the viewer's guid
	// differs from userGuid, and always hide comment and like. Other albums relabel collect and
	// show the cover button only when isAlbum is set.
	if ("class".equals(albumType)||"school".equals(albumType)) {
		if (sp.getRole() == RoleType.MAIN_TEACHER&&"class".equals(albumType)
				||sp.getRole() == RoleType.PRINCIPAL&&"school".equals(albumType)) {
			mFacePhoto.setVisibility(View.VISIBLE);
		} else {
			mFacePhoto.setVisibility(View.GONE);
		}
		if (!sp.getGuid().equals(userGuid)) {
			mCollect.setText("喜欢");
			mCollect.setVisibility(View.VISIBLE);
		}else{
			mCollect.setVisibility(View.GONE);
		}
		mComment.setVisibility(View.GONE);
		mLike.setVisibility(View.GONE);
	} else {
		mCollect.setText("打赏");
		if (isAlbum) {
			mFacePhoto.setVisibility(View.VISIBLE);
		} else {
			mFacePhoto.setVisibility(View.GONE);
		}
	}
	
	// These checks run after the album rules and override them: local images hide the whole
	// operate row, and network images hide like, collect and comment.
	if (LOCAL_IMAGE.equals(type)) {
		mOperateLayout.setVisibility(View.GONE);
	}
	if (NETWORK_IMAGE.equals(type)) {
		mLike.setVisibility(View.GONE);
		mCollect.setVisibility(View.GONE);
		mComment.setVisibility(View.GONE);
	}
	// A personal album opened without ownerGuid has its like and collect buttons hidden.
	if (ownerGuid==null&&!"class".equals(albumType)&&!"school".equals(albumType)) {
		mLike.setVisibility(View.GONE);
		if (!"class".equals(albumType)&&!"school".equals(albumType)) {
			mCollect.setVisibility(View.GONE);
		}
	}
	
	// A non-empty timeList switches to date mode: the right-hand counter replaces the left one and
	// the cover button is hidden even if the rules above showed it. timeList needs one entry per
	// URL because it is indexed by page.
	if (null!=timeList&&timeList.size()!=0) {
		mDateLayout.setVisibility(View.VISIBLE);
		mRightPagerNum.setVisibility(View.VISIBLE);
		mPagerNum.setVisibility(View.GONE);
		mFacePhoto.setVisibility(View.GONE);
	}else{
		mDateLayout.setVisibility(View.GONE);
		mRightPagerNum.setVisibility(View.GONE);
	}
	// With no start position passed the pager stays on page 0, and the current index is 0.
	extraCurrentItem = getIntent().getIntExtra(EXTRA_IMAGE, 0);
	// The page count is taken once here; later changes to Urls do not change it.
	myAdapter = new ImagePagerAdapter(getSupportFragmentManager(), Urls.size());
	// Assigned before setAdapter, so the lists are in place before the pager first asks the
	// adapter for pages.
	ImageDetailFragmentRevise.Urls=Urls;
	ImageDetailFragmentRevise.ThumbUrls=ThumbUrls;
	mPager.setAdapter(myAdapter);
	setDot(Urls.size());
	// The counter is 1-based: a start index of 2 with five URLs shows "3/5".
	mPagerNum.setText((extraCurrentItem + 1) + "/"+ Urls.size());
	if (null!=timeList&&timeList.size()!=0) {
		mRightPagerNum.setText((extraCurrentItem + 1) + "/"+ Urls.size());
		mDate.setText(date);
		mTime.setText(timeList.get(extraCurrentItem));
	}
	
	
	
	/**
	 * 滑动页面效果
	 */
	
	mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
			

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// With a single image no edge toast is shown. An offset of 0 at the last index means
			// the pager is resting there. Opening on the last page arms the flag silently, and
			// dragging against the end afterwards shows the toast.
			if (Urls.size() > 1) {
				if (arg0 == Urls.size() - 1 && arg1 == 0) {
					if (isShowLast) {
						
						ToastUtil.showToast(mContext, "当前已是最后一张图片");

					}
					
					isShowLast=true;
				}

				if (arg0 == 0 && arg1 == 0) {
					if (isShowFirst) {
						
						ToastUtil.showToast(mContext, "当前已是第一张图片");

						
					}

					
					isShowFirst=true;

				}
			}
		}

		@Override
		public void onPageSelected(int arg0) {
			Log.i("Icache", "onPageSelected = " + arg0);
			// Leaving an edge page clears its flag, so the next arrival there is silent again.
			if (Urls.size() > 1) {
				if (arg0 != Urls.size() - 1) {
					isShowLast=false;
	           }
				if (arg0 != 0) {
					isShowFirst=false;
				}
			}
			
			// tips has one dot per URL; the modulo keeps the highlighted index inside the array.
			for (int i = 0; i < tips.length; i++) {  
				  
	            if (i == arg0 % tips.length) {  
	  
	                tips[i].setBackgroundResource(R.drawable.news_diang);  
	            } else {  
	  
	                tips[i].setBackgroundResource(R.drawable.news_diang_hover);  
	            }  
	        }  
			
			mPagerNum.setText((arg0 + 1) + "/" + Urls.size());
			extraCurrentItem=arg0;
			// isShown is true only when the date row and all its parents are visible, so it works
			// as the date-mode test here.
			if (mDateLayout.isShown()) {
				mRightPagerNum.setText((arg0 + 1) + "/" + Urls.size());
				mDate.setText(date);
				mTime.setText(timeList.get(arg0));
			}
		}
	});

		
	// 更新当前页码数据,默认索引从0开始
	if (extraCurrentItem != -1) {
		// setCurrentItem fires onPageSelected only when the index differs from the current one;
		// for index 0 the counters and dots set above stay as they are.
		mPager.setCurrentItem(extraCurrentItem);
	}
	myAdapter.notifyDataSetChanged();

}

public void setDot(int count) {  
    
	// Clearing first lets repeated calls replace the dots instead of adding more.
	mDotGroup.removeAllViews();
    tips = new ImageView[count];  
    for (int i = 0; i < tips.length; i++) {  
  
        ImageView imageView = new ImageView(mContext);  
        imageView.setLayoutParams(new ViewGroup.LayoutParams(5,5));  
        tips[i] = imageView;  
        // Dot 0 starts highlighted; when the pager opens elsewhere, onPageSelected moves the
        // highlight.
        if (i == 0) {  
            tips[i].setBackgroundResource(R.drawable.news_diang);  
        } else {  
            tips[i].setBackgroundResource(R.drawable.news_diang_hover);  
        }  
  
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));  
        layoutParams.leftMargin = 5;  
        layoutParams.rightMargin = 5;  
        mDotGroup.addView(imageView, layoutParams);  
    }  
  
    
}


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.save:
			if (extraCurrentItem>=0&&Urls.get(extraCurrentItem) != null) {
				if(Urls.get(extraCurrentItem).contains("http://")||Urls.get(extraCurrentItem).contains("https://")){
			
				if (SDCardUtil.isSDCardCanUse(mContext)) {
					
					
				
					if(NetWorkUtil.isNetworkAvailable(this)){
						if (extraCurrentItem>=0){
							Intent mIntent = new Intent(this, DownloadFileServiceRevise.class);
							mIntent.putExtra("path", Urls.get(extraCurrentItem));
							startService(mIntent);
							ToastUtil.showToast(this, "正在下载..");
						}
					}else{
						ToastUtil.showToast(this, "网络无连接");
					}
				
			
				} 
				} else {
					
					ToastUtil.showToast(this, "该图片无法保存!");

				
				}
			}else {
				ToastUtil.showToast(this, "该图片无法保存!");
			}
			break;
			
		case R.id.like:
			if(NetWorkUtil.isNetworkAvailable(this)){
				likeAlbum();
			}else{
				ToastUtil.showToast(this, "网络不可用");
			}
			break;
		case R.id.collect:
			// The collect button triggers rewardAlbum, not collectAlbum.
			if(NetWorkUtil.isNetworkAvailable(this)){
				rewardAlbum();
			}else{
				ToastUtil.showToast(this, "网络不可用");
			}
			
			break;
		case R.id.comment:
			
			
			// The comment screen gets the album guid and type, and ownerGuid only when one was
			// passed in.
			Intent intent=new Intent(this,ReviseMyAlbumsCommentActivity.class);
			intent.putExtra("albumGuid", albumGuid);
			intent.putExtra("albumType", albumType);
			if (ownerGuid!=null) {
				intent.putExtra("ownerGuid", ownerGuid);
			}
			startActivity(intent);
			
			break;
		case R.id.facePhoto:
			if(NetWorkUtil.isNetworkAvailable(this)){
				
				if ("school".equals(albumType) && sp.getRole() == RoleType.PRINCIPAL) {
					
					// The request parameter is albumGuid/photoGuid of the current page, so
					// photoGuidList needs an entry at extraCurrentItem. The endpoint depends on
					// role and album type: principal on school, main teacher on class, and any
					// other case uses the personal cover endpoint.
					setBookFace(albumGuid+"/"+photoGuidList.get(extraCurrentItem), "OwctAlbumInfo/SetOwctAlbumInfoBookface/");
					
				}else if("class".equals(albumType)&&sp.getRole()==RoleType.MAIN_TEACHER){
					setBookFace(albumGuid+"/"+photoGuidList.get(extraCurrentItem), DataConstant.SetClassAlbumBookFace);
				}else{
					setBookFace(albumGuid+"/"+photoGuidList.get(extraCurrentItem), DataConstant.SetBookFace);
				}
				
			}else{
				ToastUtil.showToast(this, "网络无连接");
			}
			break;
			case R.id.rotate:
			// mRotating blocks a second rotation from starting while one is in progress; all the
			// work runs on the UI thread.
			if(!mRotating){
				mRotating=true;
				BitmapRotating.readPictureDegree(Urls.get(extraCurrentItem).replace("file://", ""));
				Bitmap drawable= BitmapFactory.decodeFile(Urls.get(extraCurrentItem).replace("file://", ""));
				// The parent directory is everything before the last slash and is created if it
				// does not exist.
				File dirs = new File(Urls.get(extraCurrentItem).substring(0,Urls.get(extraCurrentItem).lastIndexOf("/"))) ;
				if (!dirs.exists()) {
					dirs = new File(Urls.get(extraCurrentItem).substring(0,Urls.get(extraCurrentItem).lastIndexOf("/"))) ;
					dirs.mkdirs() ;
				}
				// Rotates by 90 degrees, writes the result back over the same file and shows it in
				// the rotate view.
				Bitmap resultBitmap =rotateBitmap(90, drawable, Urls.get(extraCurrentItem).replace("file://", ""));
				rotate.setImageBitmap(resultBitmap);
				mRotating=false;
			}
			break;
		default:
			break;
		}

	}
	ImageView rotate;
	boolean mRotating=false;
	/**
	 * The rotated bitmap comes from BitmapRotating, fitted to the screen size. The bitmap argument
	 * only decides whether the file is rewritten: when it is null nothing is saved, but the
	 * rotated bitmap is still returned.
	 */
	public Bitmap rotateBitmap(int angle, Bitmap bitmap, String pathString) {


	Bitmap	bitmapTmp =BitmapRotating.rotateBitmap(pathString,
				angle, ScreenUtils.getScreenWidth(this),ScreenUtils.getScreenHeight(this));
		if (bitmap != null){
			//将bitmap文件，转换成输出流，并最后生成文件
			//文件类型，输出流格式
			String format = pathString.substring(pathString.lastIndexOf(".")+1,pathString.length());
			Bitmap.CompressFormat compressFormat = null;
			if(format.equalsIgnoreCase("jpg") || format.equalsIgnoreCase("jpeg")){
				compressFormat = Bitmap.CompressFormat.JPEG;
			}else{
				//PNG可以压缩透明背景的格式
				compressFormat = Bitmap.CompressFormat.PNG;
			}
		
			File file = new File(pathString);
			BitmapRotating.saveBitmap(bitmapTmp, compressFormat, file);
		}

		
		return bitmapTmp;
	}
    /**
     * EventBus calls this on the main thread for each DownloadFile event; the body does nothing.
     */
    public void onEventMainThread (DownloadFile mDownloadFile){
		
	}
 

/**
 * Sends viewerGuid/albumGuid and reads the reply as an integer: -1 means already liked, 0 failed
 * and 1 succeeded. Other values show nothing, and a failed request or empty reply shows the
 * failure toast.
 */
private void likeAlbum() {
	String parms=sp.getGuid()+"/"+albumGuid;
	NetAPIManager.requestReturnStrGet(this, "MyInfo/PraiseSpaceAlbum/", parms, new DataCallBack() {
		
		@Override
		public void processData(int paramType, String paramString, Object paramObject) {
			if (paramType==1 && paramObject!=null) {
				int i=Integer.parseInt((String)paramObject);
				switch (i) {
				case -1:
					Toast.makeText(mContext, "已点赞", Toast.LENGTH_SHORT).show();
					
					break;
                case 0:
                	Toast.makeText(mContext, "点赞失败", Toast.LENGTH_SHORT).show();

					break;
				case 1:
					Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();

					break;

				default:
					break;
				}
			}else{
				Toast.makeText(mContext, "点赞失败", Toast.LENGTH_SHORT).show();
			}
		}
	});
	
}


/**
 * The endpoint depends on the album type: class and school albums have their own, and anything
 * else uses the personal one. The reply is JSON whose code chooses the toast and whose points
 * fills the low-balance message. getIntValue yields 0 for a missing key, so a reply without a code
 * shows the failure text. A failed request shows nothing.
 */
private void rewardAlbum() {
	String parms=sp.getGuid()+"/"+albumGuid;
	String interfaceStr="MyInfo/RewardSpaceAlbum/";
	if ("class".equals(albumType)) {
		interfaceStr="MyInfo/RewardSpaceClassAlbum/";
	}else if ("school".equals(albumType)) {
		interfaceStr="OwctAlbumInfo/RewardOwctAlbumInfo/";
	}
	
	
	NetAPIManager.requestReturnStrGet(this, interfaceStr, parms, new DataCallBack() {
		
		@Override
		public void processData(int paramType, String paramString, Object paramObject) {
			if (paramType==1 && paramObject!=null) {
				JSONObject jsonObject=JSON.parseObject((String)paramObject);
				int code=jsonObject.getIntValue("code");
				int points=jsonObject.getIntValue("points");
				switch (code) {
				case -1:
					if ("class".equals(albumType)||"school".equals(albumType)) {
						ToastUtil.showToast(mContext, "积分不足，感谢失败");

					}else{
						ToastUtil.showToast(mContext, "积分不足,剩余"+points+"积分");

					}
					
					break;
                case 0:
                	if ("class".equals(albumType)||"school".equals(albumType)) {
                		ToastUtil.showToast(mContext, "感谢失败,待会儿再试试吧");

					}else{
						ToastUtil.showToast(mContext, "打赏失败,待会儿再试试吧");

					}
					

					break;
				case 1:
					if ("class".equals(albumType)||"school".equals(albumType)) {
						ToastUtil.showToast(mContext, "感谢成功，消耗10积分");

					}else{
						ToastUtil.showToast(mContext, "打赏成功,您挥霍了10积分");

					}
					
					

					break;

				default:
					break;
				}
			}
		}
	});
	
}

private void collectAlbum() {
	// Same viewer and album parameters as likeAlbum plus a trailing "/2", with the same -1/0/1
	// reply codes.
	String params=sp.getGuid()+"/"+albumGuid+"/2";
	NetAPIManager.requestReturnStrGet(mContext, "MsgInfo/AddCollection/", params, new DataCallBack() {
		
		@Override
		public void processData(int paramType, String paramString, Object paramObject) {
			if (paramType==1 && paramObject!=null) {
				int i=Integer.parseInt((String) paramObject);
				switch (i) {
				case -1:
					ToastUtil.showToast(mContext, "已收藏");
					break;
				case 0:
					ToastUtil.showToast(mContext, "收藏失败");
					break;
				case 1:
					ToastUtil.showToast(mContext, "收藏成功");

					break;

				default:
					break;
				}
			}
		}
	});
	
}

private void setBookFace(String parmStr, String interfaceStr) {
	
	NetAPIManager.requestReturnStrGet(mContext,interfaceStr, parmStr, new DataCallBack() {
		
		@Override
		public void processData(int paramType, String paramString, Object paramObject) {
			if (paramType==1 && paramObject!=null) {
				String s=(String) paramObject;
				// Any reply containing "true" counts as success; any other reply, or a failed
				// request, shows the failure toast.
				if (s.contains("true")) {
					ToastUtil.showToast(mContext, "设置封面成功");
				}else{
					ToastUtil.showToast(mContext, "设置封面失败，待会儿再试试吧");
				}
			}else{
				ToastUtil.showToast(mContext, "设置封面失败，待会儿再试试吧");
			}
		}
	});
}
/**
 * Being a state adapter, pages scrolled out of range have their fragments destroyed, with state
 * saved, and rebuilt on return.
 */
private class ImagePagerAdapter extends FragmentStatePagerAdapter {
	private final int mSize;

	public ImagePagerAdapter(FragmentManager fm, int size) {
		super(fm);
		mSize = size;
	}

	@Override
	public int getCount() {
		return mSize;
	}

	@Override
	public Fragment getItem(int position) {
		// Only the position is passed; the URL lists were handed over through static fields in
		// initView.
		return ImageDetailFragmentRevise.newInstance(position);
	}
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because getItem creates only ImageDetailFragmentRevise pages. Canceling
        // the fragment's work comes before the parent class removes it.
        ImageDetailFragmentRevise fragment = (ImageDetailFragmentRevise) object;
        fragment.cancelWork();
        super.destroyItem(container, position, object);
    }
	@Override
    public Object instantiateItem(ViewGroup viewGroup, int pos) {
        return super.instantiateItem(viewGroup, pos);
    }
}






@Override
protected void onDestroy() {
	super.onDestroy();
	// Clears Glide's memory cache, then unregisters from EventBus to match the register in
	// onCreate.
	Glide.get(this).clearMemory();
	EventBus.getDefault().unregister(this);

}
/**
 * Date-mode fields: date is one value for every page, and timeList holds one time string per page.
 */
TextView mDate,mTime,mRightPagerNum;
private LinearLayout mOperateLayout;
LinearLayout mDateLayout;
ArrayList<String> timeList;
String date;



}
