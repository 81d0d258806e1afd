/*
 * Lists albums, either the class's albums when the "from" extra equals "ReviseClassActivity" or
 * the user's own albums otherwise. They are loaded once in onCreate if the network is up. Each
 * successful response replaces myAlbums and builds a fresh adapter on it. Tapping a row opens
 * MyPictureInfoRevise for that album with request code 1. Pull-to-refresh and load-more only end
 * their indicators and do not fetch again.
 */
package com.oblenix.app.activity.revise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseMyAlbumsAdapter;
import com.oblenix.app.model.revise.Album;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;
import java.util.List;

public class ReviseClassAlbumActivity extends BaseActivity implements DynamicListView.DynamicListViewListener,
		View.OnClickListener {
	private Context mContext = this;
	private DynamicListView mListView;
	private ReviseMyAlbumsAdapter myAdapter;
	private Button mLeft,mRight;
	private TextView mTitle;
	private ArrayList<Album> myAlbums;
	private List<Integer> list;
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_my_albums_activity);
		// initData must run first, because initView builds the adapter on myAlbums.
		initData();
		initView();
		from = this.getIntent().getStringExtra("from");
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			progressShow("正在加载数据 ...");
			// Only an exact match selects class albums; a missing extra is null and falls through
			// to the user's albums.
			if ("ReviseClassActivity".equals(from)) {
				getClassAlbums();
			} else {
				getMyAlbums();
			}
		} else {
			showToast("网络无连接..");
		}

	}

	@Override
	protected void initData() {
        super.initData();
		myAlbums = new ArrayList<>();
	}

	@Override
	protected void initView() {
        super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		mListView = (DynamicListView) findViewById(R.id.listView);
		mTitle.setText("班级相册");
		// Upload button is labelled and wired to SelectImgsActivityRevise but starts hidden.
		mRight.setText("上传");
		mRight.setVisibility(View.GONE);
		myAdapter = new ReviseMyAlbumsAdapter(this, myAlbums);
		mListView.setDoMoreWhenBottom(false);
		mListView.setOnRefreshListener(this);
		mListView.setOnMoreListener(this);
		mListView.setAdapter(myAdapter);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row position minus one indexes myAlbums; the callbacks reassign that field, so
				// clicks follow the latest list.
				Intent intent = new Intent(mContext, MyPictureInfoRevise.class);
				intent.putExtra("ItemGuid", myAlbums.get(position - 1).guid);
				intent.putExtra("Title", myAlbums.get(position - 1).title);
				intent.putExtra("Flag", "MY_PICTURE_INFO");
				intent.putExtra("isUploadImg", 0);
				startActivityForResult(intent, 1);
			}
		});
		mListView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so nothing further handles it.
				return true;
			}
		});
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
		// Neither branch reloads data; each only stops the indicator the list started.
		if (isRefresh) {
			mListView.doneRefresh();
		} else {
			mListView.doneMore();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.right:
			startActivity(new Intent(ReviseClassAlbumActivity.this, SelectImgsActivityRevise.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 获取我的相册
	 */
	private void getMyAlbums() {
		// Without a user guid no request is sent; only the progress shown in onCreate is dismissed
		// and the indicators are stopped.
		if(TextUtils.isEmpty(sp.getGuid())){
			progressDismiss();
			if (mListView!=null){
				mListView.doneMore();
				mListView.doneRefresh();
			}
		}else {
			NetAPIManager.requestReturnStrGet(this, "MyInfo/GetMyAllAlbums/", sp.getGuid(), new DataCallBack() {
				@Override
				public void processData(int what, String tag, Object obj) {
					progressDismiss();
					if (what == 1 && null != obj) {
						// The parsed list replaces the field, so a new adapter is built; the one
						// from initView still holds the old list.
						myAlbums = (ArrayList<Album>) JSON.parseArray((String) obj, Album.class);
						Log.i(TAG,"===myAlbums="+myAlbums.size());
						myAdapter = new ReviseMyAlbumsAdapter(mContext, myAlbums);
						mListView.setAdapter(myAdapter);
						myAdapter.notifyDataSetChanged();
					} else {
						// Indicators are stopped here only on failure or a null body; success
						// leaves them to setAdapter.
						mListView.doneMore();
						mListView.doneRefresh();
					}
				}
			});
		}

	}

	/**
	 * 获取班级相册
	 */
	private void getClassAlbums() {
		// With an empty class guid the request is skipped and only the progress dialog is closed.
		if(TextUtils.isEmpty(sp.getClassGuid())){
			progressDismiss();
		}else {
			NetAPIManager.requestReturnStrGet(this, "MyInfo/GetClassAllAlbum/", sp.getClassGuid(), new DataCallBack() {
				@Override
				public void processData(int what, String tag, Object obj) {
					progressDismiss();
					// Unlike getMyAlbums, indicators are stopped before the result is checked, so
					// success and failure both end them.
					if (mListView!=null){
						mListView.doneMore();
						mListView.doneRefresh();
					}
					if (what == 1) {
						// A failed or empty response leaves the current list and adapter
						// unchanged.
						if (null != obj) {
							myAlbums = (ArrayList<Album>) JSON.parseArray((String) obj, Album.class);
							myAdapter = new ReviseMyAlbumsAdapter(mContext, myAlbums);
							mListView.setAdapter(myAdapter);
							myAdapter.notifyDataSetChanged();
						}

					}
				}
			});
		}

	}

}
