/*
 * Shows one class's home screen and keeps the selected class in the shared preferences object sp,
 * which the other screens it opens read. onCreate binds the views, then initView sets
 * role-dependent visibility and the grid tap handler, then initData fills the class lists and
 * builds the grid adapter. For non-teacher roles, loadAllClass replaces the cached lists with the
 * server's and picks the active class; each path then calls getClassImg to load its name and
 * photo. onResume calls getFunSetting to show or hide feature entries. A picked photo comes back
 * through onActivityResult and is queued for upload by changHeadImg.
 */
package com.oblenix.app.activity.revise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.SelectPicNewActivity;
import com.oblenix.app.adapter.revise.ReviseGridViewHeaderTeacherCard;
import com.oblenix.app.classes.view.BirthdayListActivity;
import com.oblenix.app.classes.view.ChildrenRosterNewActivity;
import com.oblenix.app.classes.view.ClassSettingActivity;
import com.oblenix.app.classes.view.HomeGuideActivity;
import com.oblenix.app.classes.view.HomeWorkActivity;
import com.oblenix.app.classes.view.ParentsWordsActivity;
import com.oblenix.app.classes.view.TeachPlanActivity;
import com.oblenix.app.db.ClassDB;
import com.oblenix.app.model.MyClass;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.FunSetting;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.SDCardUtil;
import com.oblenix.app.util.revise.RoleType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Class home screen. Roles other than 4 get a class picker, filled from the local class table and
 * then from the server. The main-teacher role gets no picker but can tap the photo to replace it. The school
 * settings fetched on each resume decide which feature entries are visible.
 */
public class ReviseMClassActivity extends BaseActivity {

	/**
	 * Request code passed to startActivityForResult when the photo is tapped and matched again in
	 * onActivityResult.
	 */
	public static final int TO_SELECT_PHOTO = 2;

    @Bind(R.id.contentLayout)
    FrameLayout contentLayout;

	@Bind(R.id.changeClass)
	ImageView changeClass;

	@Bind(R.id.facePic)
	ImageView facePic;
	@Bind(R.id.className)
	TextView className;
	@Bind(R.id.changePic)
	TextView changePic;
	@Bind(R.id.konwLayout)
	LinearLayout konwLayout;
	@Bind(R.id.konw)
	TextView konw;
	@Bind(R.id.gridLayout)
	LinearLayout gridLayout;
	@Bind(R.id.gridView)
	GridView gridView;
	@Bind(R.id.topLayout)
	LinearLayout topLayout;

	@Bind(R.id.childRoser)
	LinearLayout childRoser;
	@Bind(R.id.notice)
	LinearLayout notice;
	@Bind(R.id.birthdayRemind)
	LinearLayout birthdayRemind;
	@Bind(R.id.talkCheck)
	LinearLayout talkCheck;
	@Bind(R.id.classAlbum)
	LinearLayout classAlbum;
	@Bind(R.id.nutrition)
	LinearLayout nutrition;
	@Bind(R.id.homework)
	LinearLayout homework;
	@Bind(R.id.plan)
	LinearLayout plan;
	@Bind(R.id.cardRecord)
	LinearLayout cardRecord;
	@Bind(R.id.teacherComment)
	LinearLayout teacherComment;
	@Bind(R.id.schoolAlbum)
	LinearLayout schoolAlbum;
	@Bind(R.id.classSetting)
	LinearLayout classSetting;
	@Bind(R.id.noClass)
	TextView noClass;

	/**
	 * Starts as a default instance and is replaced with each settings response that parses.
	 */
	FunSetting funSetting = new FunSetting();

	/**
	 * classList, departlist and classGuidList are parallel: index i in each refers to the same
	 * class. initData and loadAllClass clear and refill all three together, and grid positions
	 * index all of them.
	 */
	private ArrayList<MyClass> classList = new ArrayList<MyClass>();
	private ArrayList<String> departlist = new ArrayList<String>();

	private ArrayList<String> classGuidList = new ArrayList<String>();
	/**
	 * Created in initData with the departlist instance itself, so refilling departlist changes
	 * what the grid draws from.
	 */
	ReviseGridViewHeaderTeacherCard myGridViewAdapter;
    /**
     * Guid picked in the grid. loadAllClass sets it to the first class only when it is empty, so
     * an earlier pick keeps its selection after a reload.
     */
    public String curClassGuid;

	/**
	 * Holds at most one picked file path, which changHeadImg sends to the upload service.
	 */
	private ArrayList<String> photoList = new ArrayList<String>();

	private String classGuid;

	private com.oblenix.app.db.ClassDB classDB;

	private int selectPosition;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_m_class);
		// 禁用滑动返回
		setSwipeBackEnable(false);
		// Binding must come before initView and initData because both dereference the bound
		// fields.
		ButterKnife.bind(this);

        // initView runs first and registers the grid listener, which uses myGridViewAdapter;
        // initData creates that adapter before any tap can happen.
        initView();
        initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Feature visibility is refetched on every resume, so settings changed while another
		// screen was open apply on return; no request is made while the stored class guid equals
		// the all-zero value.
		if(!"00000000-0000-0000-0000-000000000000".equals(sp.getClassGuid()))
		{
			getFunSetting();
		}
	}
	@Override
	protected void initData() {
		super.initData();
		 classDB=new ClassDB(BaseApplication.getContext());
		// 获取登录的数据。
        if (BaseApplication.getSP().getRole() != RoleType.MAIN_TEACHER) {
            // The cached table is used first so that the name and picker have entries before the
            // server answers, or when there is no network.
            if(classDB.getAll().size()>0)
            {
                classList= (ArrayList<MyClass>) classDB.getAll();
                departlist.clear();
                classGuidList.clear();
                for (int i = 0; i < classList.size(); i++) {
                    departlist.add(classList.get(i).getClassName());
                    classGuidList.add(classList.get(i).getClassGuid());
                }
                // Finds the guid of the class whose name equals the first entry. With duplicate
                // names the last match wins, e.g. names [A, B, A] give the guid at index 2.
                for (int i = 0; i < classList.size(); i++)
                {
                    if (departlist.get(0).equals(classList.get(i).getClassName())) {
                        classGuid = classList.get(i).getClassGuid();
                    }
                }
                className.setText(departlist.get(0));
                // The first cached class becomes the active class in sp; loadAllClass may replace
                // it later.
                BaseApplication.getSP().setClassGuid(classGuid);
                BaseApplication.getSP().setClassName(departlist.get(0));
            }
            // The server list is requested only when online; otherwise the cached list stays and a
            // toast says there is no connection.
            if (NetWorkUtil.isNetworkAvailable(context)) {
                loadAllClass(BaseApplication.getSP().getGuid(),BaseApplication.getSP().getRole()+"");
            } else {
                ToastUtil.showToast("网络无连接");
            }
        } else //如果是老师，加载头像
        {

            if(!"00000000-0000-0000-0000-000000000000".equals(sp.getClassGuid()))
            {
                getClassImg();
            }

        }
		// This check runs on the sp value after the cache step above, so the cache can change
		// which of contentLayout or noClass is shown.
		if("00000000-0000-0000-0000-000000000000".equals(sp.getClassGuid()))
		{
			if(contentLayout!=null)
				contentLayout.setVisibility(View.GONE);
			if(noClass!=null)
				noClass.setVisibility(View.VISIBLE);
		}else
		{
			if(contentLayout!=null)
				contentLayout.setVisibility(View.VISIBLE);
			if(noClass!=null)
				noClass.setVisibility(View.GONE);
		}
		// Built after the lists are filled, so the grid shows the cached names at first.
		myGridViewAdapter = new ReviseGridViewHeaderTeacherCard(context, departlist);
		gridView.setAdapter(myGridViewAdapter);
	}

	@Override
	protected void initView() {
		super.initView();
		// 老师不能切换班级
		if (sp.getRole() == RoleType.MAIN_TEACHER) {
            // The hint stays until the konw link is tapped, and that tap clears the stored flag.
            if(sp.getisFirstClickClassKnow()){
                konwLayout.setVisibility(View.VISIBLE);
                // The underline is set through the text Paint flags rather than by styling the
                // text.
                konw.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
                konw.getPaint().setAntiAlias(true);//抗锯齿
            }else {
                konwLayout.setVisibility(View.GONE);
            }
			changeClass.setVisibility(View.GONE);
		} else {
			classSetting.setVisibility(View.GONE);
			changeClass.setVisibility(View.VISIBLE);
			konwLayout.setVisibility(View.GONE);
			// 班级的名称
			if(!TextUtils.isEmpty(sp.getClassName())){
				className.setText(sp.getClassName());
			}else{
				className.setText("");
			}
		}
        // Replaces the text set in either branch above with the school name, a space and the class
        // name, e.g. "S" and "C" give "S C".
        className.setText(sp.getSchName() + " " + sp.getClassName());
		// 班级头像
		if (TextUtils.isEmpty(sp.getClassHeadImg())) {
			if (sp.getRole() == RoleType.MAIN_TEACHER) {
				changePic.setVisibility(View.GONE);
			} else {
				changePic.setVisibility(View.GONE);
			}
		} else {
            changePic.setVisibility(View.GONE);
			BaseApplication.displayPictureImage(facePic,sp.getClassHeadImg());
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the adapter, departlist and classList alike, which
                // holds only while the lists stay parallel.
                selectPosition=position;
                myGridViewAdapter.setSelectPosition(position);
				String depart=departlist.get(position);
				className.setText(BaseApplication.getSP().getSchName()+" "+depart);
                String depGuid=classList.get(position).getClassGuid();
                curClassGuid=depGuid;
				gridLayout.setVisibility(View.GONE);
                // The class guid is stored in sp before getClassImg because that method reads the
                // guid from sp.
                sp.setClassGuid(depGuid);
                sp.setClassName(depart);
                getClassImg();
			}
		});
		 // Runs after facePic is attached, and sets its height to half the screen width, e.g. 1080
		 // px wide gives 540 px. It uses FrameLayout.LayoutParams, so the photo's parent must
		 // accept those params.
		 facePic.post(new Runnable() {
			@Override
			public void run() {
				int height = (int) (ScreenUtils.getScreenWidth(context) / 2.0f);
				ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						height);
				if (layoutParams != null) {
					 facePic.setLayoutParams(layoutParams);
				}
			}
		});
	}

	/**
	 * All listed ids share this handler, and the generated binder wraps each one in a debouncing
	 * listener.
	 */
	@OnClick({R.id.changeClass, R.id.facePic, R.id.gridLayout, R.id.childRoser, R.id.notice, R.id.konw, R.id.birthdayRemind, R.id.talkCheck, R.id.classAlbum, R.id.nutrition, R.id.homework, R.id.plan, R.id.cardRecord, R.id.teacherComment
	,R.id.schoolAlbum,R.id.classSetting})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.gridLayout:
			// A tap on the overlay itself closes the picker.
			if (gridLayout.getVisibility() == View.VISIBLE) {
				gridLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.notice:// 校内公告
			Intent noticeIntent = new Intent(context, ReviseSchoolDynamicActivity.class);
			startActivity(noticeIntent);
			break;
		case R.id.nutrition:// 营养配餐
			startActivity(ReviseMNutritionalActivity.class);
			break;
		case R.id.schoolAlbum:// 校内相册
			Intent schoolAlbumIntent = new Intent(context,ReviseMyAlbumsActivity.class);
			schoolAlbumIntent.putExtra("from","ReviseMClassActivity");
			schoolAlbumIntent.putExtra("albumType","school");
			startActivity(schoolAlbumIntent);
			break;
		case R.id.classAlbum:// 班级相册
			Intent classAlbumIntent = new Intent(context,ReviseMyAlbumsActivity.class);
			classAlbumIntent.putExtra("from","ReviseMClassActivity");
			classAlbumIntent.putExtra("albumType","class");
			startActivity(classAlbumIntent);
			break;
		case R.id.homework:// 家庭作业
			startActivity(HomeWorkActivity.class);
			break;
		case R.id.cardRecord:// 考勤
			// The teacher role with the all-zero class GUID gets a loading toast instead of the attendance
			// screen.
			if(sp.getRole() == RoleType.TEACHER && sp.getClassGuid().equals("00000000-0000-0000-0000-000000000000")){
				ToastUtil.showToast("加载数据中...");
			} else {
				startActivity(new Intent(context, ReviseStudentCardRecordActivity.class));
			}
			break;
		case R.id.teacherComment:// 宝宝表现
			Intent commentIntent = new Intent(context,HomeGuideActivity.class);
			// The extra carries the user guid from sp, not the class guid.
			commentIntent.putExtra("guid",sp.getGuid());
			startActivity(commentIntent);
			break;

		case R.id.facePic:
			// Only the main-teacher role can replace the photo, and only when the SD card check
			// passes; otherwise the tap does nothing. photoList is cleared first so that an
			// earlier path is not sent again.
			if (sp.getRole() == RoleType.MAIN_TEACHER) {
				photoList.clear();
				if (SDCardUtil.isSDCardCanUse(context)) {
					// 选择头像来源
					Intent intent = new Intent(context,SelectPicNewActivity.class);
					intent.putExtra("type", "class");
					startActivityForResult(intent, TO_SELECT_PHOTO);
				}
			}
			break;

		case R.id.changeClass:
			// Toggles the picker, which opens only if classList has entries; otherwise a toast
			// says the list is empty.
			if (gridLayout.getVisibility() == View.VISIBLE) {
				gridLayout.setVisibility(View.GONE);
			} else {
				if (classList.size() > 0) {
					gridLayout.setVisibility(View.VISIBLE);
				} else {
					showToast("班级列表为空");
				}
			}
			break;
		case R.id.konw:
           konwLayout.setVisibility(View.GONE);
            // The flag is saved so that initView keeps the hint hidden on later visits.
            sp.setIsFirstClickClassKnow(false);
			break;
		case R.id.childRoser:// 儿童名册
			Intent intent6 = new Intent(context, ChildrenRosterNewActivity.class);
			// Sends the parallel name and guid lists so the roster screen can offer the same
			// classes.
			if (departlist != null && classGuidList != null) {
				intent6.putStringArrayListExtra("classNameList", departlist);
				intent6.putStringArrayListExtra("classGuidList", classGuidList);
			}
			startActivity(intent6);
			break;
		case R.id.birthdayRemind:// 生日提醒
			Intent birthdayIntent = new Intent(context, BirthdayListActivity.class);
			startActivity(birthdayIntent);
			break;
		case R.id.talkCheck:
			Intent talkCheckIntent = new Intent(context, ParentsWordsActivity.class);
			startActivity(talkCheckIntent);
			break;
		case R.id.plan:
			startActivity(TeachPlanActivity.class);
			break;
		case R.id.classSetting:// 班级设置
			Intent intent3=new Intent(context,ClassSettingActivity.class);
			startActivity(intent3);
			break;
		}
	}


	/**
	 * 获取学校功能设置
	 */
	private void getFunSetting() {
		// Settings are keyed by the school guid; when it is empty, no request is made and no
		// progress is shown.
		String uid = sp.getSchGuid();
		if (TextUtils.isEmpty(uid)) {
			return;
		}
        progressSetText("正在获取数据..");
		NetAPIManager.requestReturnStrGet(context, "Schsetting/GetschsettingCache/", uid, new DataCallBack() {

			@Override
			public void processData(int paramInt, String paramString, Object paramObject) {
                // Dismissed before any check so that failed or empty responses also clear the
                // progress.
                progressDismiss();
				if (paramInt == 1 && paramObject != null) {
					// A null field means the views were unbound while the request ran, so the
					// response is dropped.
					if(talkCheck==null)
						return;
					String temp = (String)paramObject;
					// Each flag equal to 1 shows its entry and any other value hides it, except
					// isEnableComment, where only 0 hides. For example, isEnableComment 2 shows
					// teacherComment, and isEnableFood 2 hides nutrition.
					funSetting = JSON.parseObject(temp, FunSetting.class);
					if(funSetting!=null)
					{
							if(funSetting.isEnableClsDyTea==1)
							{
								talkCheck.setVisibility(View.VISIBLE);
							}else
							{
								talkCheck.setVisibility(View.GONE);
							}
							//   校内公告
							if(funSetting.isEnableClsNotice==1)
							{
								notice.setVisibility(View.VISIBLE);
							}else
							{
								notice.setVisibility(View.GONE);
							}
							//    班级相册
							if(funSetting.isEnableClsAlbum==1)
							{
								classAlbum.setVisibility(View.VISIBLE);
							}else
							{
								classAlbum.setVisibility(View.GONE);
							}
							//  营养配餐
							if(funSetting.isEnableFood==1)
							{
								nutrition.setVisibility(View.VISIBLE);
							}else
							{
								nutrition.setVisibility(View.GONE);
							}
							//   家庭作业
							if(funSetting.isEnableClsHomeWork==1)
							{
								homework.setVisibility(View.VISIBLE);
							}else
							{
								homework.setVisibility(View.GONE);
							}
							//  教学计划
							if(funSetting.isEnableClsPlan==1)
							{
								plan.setVisibility(View.VISIBLE);
							}else
							{
								plan.setVisibility(View.GONE);
							}
							//   考勤
							if(funSetting.isEnableStuKQ==1)
							{
								cardRecord.setVisibility(View.VISIBLE);
							}else
							{
								cardRecord.setVisibility(View.GONE);
							}
							//    宝宝表现，老师点评
							if(funSetting.isEnableComment==0)
							{
								teacherComment.setVisibility(View.GONE);
							}else
							{
								teacherComment.setVisibility(View.VISIBLE);
							}
							//        校内相册
							if(funSetting.isEnableSchAlbum==1)
							{
								schoolAlbum.setVisibility(View.VISIBLE);
							}else
							{
								schoolAlbum.setVisibility(View.GONE);
							}
					}
				}
			}
		});
	}

	private void getClassImg() {
		// Uses whatever class guid is stored in sp at call time, so callers must store the chosen
		// class first.
		String uid = sp.getClassGuid();
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetClassImg/", uid, new DataCallBack() {

			@Override
			public void processData(int paramInt, String paramString, Object paramObject) {
				if(paramInt==1 && paramObject != null){
					if(className==null){
						return;
					}
					// The response is read as an object with name, img and schName; the label
					// becomes schName, two spaces, then name.
					JSONObject jsonObject = JSON.parseObject((String) paramObject);
					String schoolName = jsonObject.getString("name");
					String schoolImage = jsonObject.getString("img");
                    String schName=jsonObject.getString("schName");
					className.setText(schName+"  "+schoolName);
					sp.setClassName(schoolName);
					if (!TextUtils.isEmpty(schoolImage)) {
						BaseApplication.displayPictureImage(facePic,schoolImage);
						changePic.setVisibility(View.GONE);
					}else{
						// An empty img falls back to the bundled default image, and the empty
						// value is still stored below.
						facePic.setImageResource(R.drawable.default_class_image);
					}
					// Cached so that initView can show the photo on the next launch before any
					// request.
					sp.setClassHeadImg(schoolImage);
				}
			}
		});
	}

	/**
	 * 根据guid获取班级信息
	 */
	public void loadAllClass(final String guid,String role) {

		// An empty user guid gives a failure toast and no request.
		if (TextUtils.isEmpty(guid)) {
			showToast("加载班级列表失败");
			return;
		}
		// The path parameter is the guid and the role joined by a slash, e.g. "abc/3".
		String parames = guid+"/"+role;
        progressShow("正在获取班级信息..");
        NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetClassList/", parames, new DataCallBack() {

			@Override
			public void processData(int paramInt, String paramString, Object paramObject) {
                progressDismiss();
				if (paramInt == 1 && paramObject != null) {
                    // The server list fully replaces the cached table and all three lists, so
                    // classes the server no longer returns disappear.
                    classDB.delete();
					classList.clear();
                    departlist.clear();
                    classGuidList.clear();
					String temp = (String)paramObject;
					List<MyClass> depart1 =  JSON.parseArray(temp, MyClass.class);
					if (depart1 != null) {
						for (MyClass mClass: depart1) {
                            classDB.insert(mClass);
                            classList.add(mClass);
							departlist.add(mClass.getClassName());
							classGuidList.add(mClass.getClassGuid());
						}

						// The cache and lists are already refreshed at this point, so only the
						// view updates are skipped when the screen has been unbound.
						if (className == null) {
							return;
						}
						if (departlist != null && departlist.size() > 0) {
							if(!TextUtils.isEmpty((departlist.get(0)))){
								className.setText(departlist.get(0));
							}
							// The first class is the default active class; curClassGuid is set
							// only if empty, so an earlier grid pick survives.
							classGuid = classList.get(0).getClassGuid();
                            if(TextUtils.isEmpty(curClassGuid))
                            {
                                curClassGuid=classGuid;
                            }
							BaseApplication.getSP().setClassGuid(classGuid);
							BaseApplication.getSP().setClassName(departlist.get(0));
						} else {
							className.setText("");
						}
                        // A class matching curClassGuid overrides the defaults. For example, with
                        // list [A, B] and curClassGuid = B, the grid selects 1 and sp is set to B.
                        for (int i=0;i<classList.size();i++)
                        {
                            if(classList.get(i).getClassGuid().equals( curClassGuid))
                            {
                                myGridViewAdapter.setSelectPosition(i);
                                className.setText(classList.get(i).getClassName());
                                BaseApplication.getSP().setClassGuid(classList.get(i).getClassGuid());
                                BaseApplication.getSP().setClassName(classList.get(i).getClassName());
                            }
                        }
						// 获取班级头像
						if (BaseApplication.getSP().getClassGuid() != null && !"00000000-0000-0000-0000-000000000000".equals(BaseApplication.getSP().getClassGuid())) {
							getClassImg();
						}
						if("00000000-0000-0000-0000-000000000000".equals(sp.getClassGuid()))
						{
							contentLayout.setVisibility(View.GONE);
							noClass.setVisibility(View.VISIBLE);
						}else{
							contentLayout.setVisibility(View.VISIBLE);
							noClass.setVisibility(View.GONE);
						}
					}
				} else {
					// A non-success code or a null payload both end in the failure toast, and the
					// cached lists stay as they were.
					ToastUtil.showToast(BaseApplication.mContext, "加载班级列表失败");
				}
			}
		});

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A path is recorded only for an OK result of the photo request; the picked file is
		// decoded and shown before the upload starts.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case TO_SELECT_PHOTO:
				String picPath = data.getStringExtra("photo_path");
				Log.i(TAG, "最终选择的图片="+picPath);
				Bitmap bm = BitmapFactory.decodeFile(picPath);
                facePic.setImageBitmap(bm);
				if(picPath!=null){
					photoList.clear();
					photoList.add(picPath);
				}
				break;
			}
		}
		// Called for every result, but it starts an upload only when photoList holds a path.
		changHeadImg();
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void changHeadImg(){
		// The same random id goes into the queued progress entry and the service intent, so both
		// refer to one upload.
		UUID uid = UUID.randomUUID();
		if(photoList.size()>0){
            // 19：班级头像上传类型
            UpdateProgress u=new UpdateProgress(0,0,photoList.size(),0,photoList.get(0),19,0);
            u.uid=uid;
            // The entry is added to the shared Constant.uploadList before the service starts.
            Constant.uploadList.add(u);
			Intent intent = new Intent(context, UploadFileServieRevise.class);
			intent.putExtra("type","changeClassHeadImg");
			intent.putExtra("uid",uid);
			intent.putExtra("photoList",photoList);
			startService(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// Unbinding before super nulls the view fields, so network callbacks that finish later hit
		// their null checks and do not touch views.
		ButterKnife.unbind(this);
		super.onDestroy();
	}
}
