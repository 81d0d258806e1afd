/*
 * Shows the class list passed in by the caller in the "classList" extra, with the class from
 * "claGuid" preselected. Tapping a class returns its guid and name with result code 3 and closes
 * the screen. There is no confirm button, so only back and a row tap leave it. loadAllClass can
 * refetch the list from the server and rebuild the ClassDB cache without the user's own class.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseSelectClassAdapter;
import com.oblenix.app.db.ClassDB;
import com.oblenix.app.model.MyClass;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;

/**
 * 选择班级
 *
 */
public class ReviseSelectTeaClassActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, AdapterView.OnItemClickListener {
	ReviseSelectClassAdapter myAdapter;

	@Bind(R.id.left)
	Button mLeft;
	@Bind(R.id.right)
	Button mRight;
	@Bind(R.id.title)
	TextView mTitle;
	@Bind(R.id.listView)
	DynamicListView mListView;
	
	private ClassDB classDB;
	/**
	 * Both values are taken from the tapped class and sent back to the caller.
	 */
	private String claName;//班级名称
	private String clsGuid;
	private ArrayList<MyClass> classList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_select_class_activity);
		ButterKnife.bind(this);
        // initView touches only views and listeners, so it can run before initData sets the
        // adapter.
        initView();
        initData();

	}
	@Override
	protected void initData() 
	{
		super.initData();
		classDB = new ClassDB(BaseApplication.getContext());
		// The list comes whole from the caller; nothing here reads the ClassDB cache on start.
		classList = (ArrayList<MyClass>) getIntent().getSerializableExtra("classList");//班级集合
		clsGuid=getIntent().getStringExtra("claGuid");//获取默认选中的班级
		// clsGuid is passed in so the adapter can mark the default class as checked.
		myAdapter = new ReviseSelectClassAdapter(context, classList,clsGuid);
		mListView.setAdapter(myAdapter);
	}

	@Override
	protected void initView() 
	{
		super.initView();
		mTitle.setText("班级");
		//右侧不显示
			mRight.setVisibility(View.GONE);
			mListView.setDoMoreWhenBottom(false);
			mListView.setOnRefreshListener(this);
			mListView.setOnMoreListener(this);
		
		mListView.setOnItemClickListener(this);
		// Header and footer rows are removed, leaving only the class rows in the list.
		mListView.removeFooterView();
		mListView.removeHeadView();
	}

	@OnClick({ R.id.left, R.id.right })
	public void OnClick(View view) {
		// Only the back button is handled, as the right button is hidden.
		switch (view.getId()) {
		case R.id.left:
			this.onBackPressed();
			break;
		}
	}

	// 获取班级列表
	public void loadAllClass(String userGuid) {
		if (TextUtils.isEmpty(userGuid)) {
			ToastUtil.showToast(BaseApplication.mContext, "加载班级列表失败");
		} else {
			// The request has the same shape as in ReviseSelectClassActivity, and every class
			// except the user's current one is cached again.
			String parameters = userGuid + "/" + "3";
			NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetClassList/", parameters, new DataCallBack() {

				@Override
				public void processData(int code, String msg, Object data) {
					if (code == 1 && data != null) {
						classDB.delete();
						classList.clear();
						classList = (ArrayList<MyClass>) JSON.parseArray((String) data, MyClass.class);// 班级列表
						if (classList != null && classList.size() > 0) {
							for (MyClass myClass : classList) {
								if (!myClass.guid.equals(BaseApplication.getSP().getClassGuid())) {// 如果不是本班
									classDB.insert(myClass);
								}
							}
							myAdapter.setList(classDB.getAll());
							myAdapter.notifyDataSetChanged();
						}
					} else {
						ToastUtil.showToast(BaseApplication.mContext, "加载班级列表失败");
					}
				}
			});
		}
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
		if (isRefresh) {
			mListView.doneRefresh();
		} else {
			mListView.doneMore();
		}
		return isRefresh;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i(TAG, "position:"+position);
		// A position is shifted down by one, so position 2 picks adapter item 1; position 0 is
		// ignored.
		if (position > 0)// 第一条其实是拟态图片
			{
				MyClass myClass = myAdapter.getItem(position - 1);
				clsGuid = myClass.getClassGuid();
			    claName=myClass.getClassName();
			    Log.i(TAG, "position==claName:"+claName);
				myAdapter.setChecked(position - 1);
				//班级ID和名称保存起来
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("guid", clsGuid);
				bundle.putString("name", claName);
				intent.putExtras(bundle);
				setResult(3, intent);	
				finish();
			}
	}
}
