/*
 * Lists story categories behind a fixed "全部" entry, opens the story list for the tapped one and
 * closes itself. names and guids are parallel lists that always have the same length. Index 0 is
 * "全部" with a null guid, and each server category adds its name and guid at the same index. The
 * ArrayAdapter reads names directly, so the callback only has to append and notify.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Category picker of the parent-child stories (ArticInfo/GetAllArticCategory). "全部" and every
 * category open ReviseParentChildStoryActivity, the latter with "categoryGuid" and "categoryName".
 */
public class ReviseQinZiSortActivity extends BaseActivity implements View.OnClickListener {

	private ListView mListView;
	private List<String> names = new ArrayList<String>();
	private List<String> guids = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screensb_qinzi_sort);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		Button left = (Button) findViewById(R.id.left);
		mListView = (ListView) findViewById(R.id.sortListView);
		left.setOnClickListener(this);
		names.add("全部");
		// The null guid marks "全部": tapping it starts the story list with no category extras.
		guids.add(null);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ReviseParentChildStoryActivity.class);
				// Both lists share the index, so position 2 sends guids[2] together with names[2].
				if (guids.get(position) != null) {
					intent.putExtra("categoryGuid", guids.get(position));
					intent.putExtra("categoryName", names.get(position));
				}
				startActivity(intent);
				// The picker closes after a choice, so pressing back in the story list does not
				// return to it.
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			showToast("网络无连接");
			return;
		}
		progressShow("数据加载中...");
		NetAPIManager.requestReturnStrGet(context, DataConstant.GetAllArticCategory, "", new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				progressDismiss();
				if (code == 1 && obj != null) {
					// The reply is expected to be a JSON array of objects with "name" and "guid".
					// A null array leaves only "全部".
					JSONArray array = JSON.parseArray((String) obj);
					if (array != null) {
						for (int i = 0; i < array.size(); i++) {
							JSONObject category = array.getJSONObject(i);
							names.add(category.getString("name"));
							guids.add(category.getString("guid"));
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					// On failure the list still holds "全部", which can be tapped.
					showToast("数据加载失败");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			onBackPressed();
		}
	}
}
