/*
 * Lets the user pick message recipients from groups and their members, and keeps the selection in
 * the shared static lists Constant.tempMsgReceivers (single members) and
 * Constant.tempMsgReceiversG (whole groups). Groups load on a worker thread from the server, which
 * also refreshes ReceiverGroupDB, or when offline from the local databases together with their
 * cached members. A group's members are fetched the first time the group is clicked. Worker
 * threads only post result codes to myHandler, which binds the adapter on the main thread and
 * reapplies the previous static selection. Clicks change check states, reFlashGridView rebuilds
 * the static lists and the count from them, and the add button broadcasts both lists with
 * Constant.MSGPERSONOK_ACTION and closes.
 */
package com.oblenix.app.activity.revise.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.teacher.ReviseSendMessageSelectPersonAdapter;
import com.oblenix.app.db.ReceiverChildDB;
import com.oblenix.app.db.ReceiverGroupDB;
import com.oblenix.app.model.Child;
import com.oblenix.app.model.Group;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviseSendMessageSelectPersonActivity extends BaseActivity implements
		View.OnClickListener, ExpandableListView.OnGroupClickListener {

	private Button btn_back;
	private Button btn_add;
	private TextView selectedNumText;
	private ReceiverGroupDB groupDB;
	private ReceiverChildDB childDB;
	private ExpandableListView exListView;
	private SharePreferenceUtil sp;
	/**
	 * groupType and groupGuid hold the last clicked group and are set by onGroupClick before
	 * childRunnable starts; childRunnable reads them.
	 */
	private int groupType;
	private String groupGuid;
	private ReviseSendMessageSelectPersonAdapter adapter;
	/**
	 * Result codes that the worker threads post to myHandler.
	 */
	private static final int GET_GROUPCHILD_ERR = 103;
	private static final int GET_GROUP_OK = 104;
	private static final int GET_GROUP_EMPTY = 105;
	private static final int GET_CHILD_OK = 106;
	private static final int GET_CHILD_EMPTY = 107;

	private List<Group> groupList;
	/**
	 * Set in onDestroy so that results arriving late from worker threads no longer touch the
	 * views.
	 */
	private boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_sendmsg_adminseleperson);
		// sp must be assigned before getData, because the runnables build their URLs from it.
		sp = getSharePreferenceUtil();
		initView();
		getData();
	}

	@Override
	protected void initView() {
		super.initView();
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_add = (Button) findViewById(R.id.btn_add);
		selectedNumText = (TextView) findViewById(R.id.selectedNumText);
		btn_back.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		initViewSub();
	}

	public void initViewSub() {
		exListView = (ExpandableListView) findViewById(R.id.persionEx);
		exListView.setOnGroupClickListener(this);
		setUpListeners();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
            case R.id.btn_add:
                System.out.println("已选接收人数为：" + Constant.tempMsgReceivers.size());
                System.out.println("已选组数为：" + Constant.tempMsgReceiversG.size());
                // A selection of zero members and one whole group gives 1 and is sent; the count
                // is of list entries, not of people.
                if( Constant.tempMsgReceivers.size() + Constant.tempMsgReceiversG.size() > 0){
                    Intent intent = new Intent(Constant.MSGPERSONOK_ACTION);
                    intent.putExtra("tempMsgReceivers",(Serializable)Constant.tempMsgReceivers);
                    intent.putExtra("tempMsgReceiversG",(Serializable)Constant.tempMsgReceiversG);
                    sendBroadcast(intent);
                    finish();
                }else{
                    showToast("您尚未选择接收人");
                }
		}
	}

	public void getData() {
		groupDB = new ReceiverGroupDB(context);
		childDB = new ReceiverChildDB(context);
		groupList = new ArrayList<Group>();
        // The label reads "select recipients" until reFlashGridView or onlyRefreshGroup counts a
        // selection.
        selectedNumText.setText("选择接收人");
		if (NetWorkUtil.isNetworkAvailable(context)) {
			progressShow("数据加载中...");
			new Thread(groupRunnable).start();
		} else {
			showToast("网络无连接");
			// Offline path: groups and their members come from the local databases, and every
			// group starts unchecked, so each child is also set unchecked.
			groupList = groupDB.getAll();
			if (groupList.size() > 0) {
				for (Group group : groupList) {
					group.setChecked(false);
					List<Child> childList = new ArrayList<Child>();
					childList = childDB.getByGroupGuid(group.getGroupGuid());
					for (Child child : childList) {
						if (group.isChecked()) {
							child.setChecked(true);
						} else {
							child.setChecked(false);
						}
						// Child and group are registered as observers of each other, so their
						// check states are linked through Group and Child.
						child.addObserver(group);
						group.addObserver(child);
					}
					group.setGroupChild(childList);
				}
				// Only a non-empty local list posts GET_GROUP_OK; an empty one leaves the list
				// unbound and shows no message.
				myHandler.sendEmptyMessage(GET_GROUP_OK);

			}
		}

	}

	private void setUpListeners() {
		exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Toggles the member, redraws, and then rebuilds the static selection and the
				// count.
				Child child = groupList.get(groupPosition)
						.getGroupChild().get(childPosition);
				child.changeChecked();
				adapter.notifyDataSetChanged();
				reFlashGridView();
				return false;
			}
		});
		exListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Indexes groupList by the flat list position.
				Object obj = groupList.get(position);
				if (obj instanceof Group) {
					((Group) obj).changeChecked();
				} else if (obj instanceof Child) {
					((Child) obj).changeChecked();
				}
				adapter.notifyDataSetChanged();
				reFlashGridView();
			}
		});
	}

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Stops work when a thread result arrives after onDestroy.
			if (destroyed) {
				return;
			}
			// The progress dialog is dismissed for every code; GET_CHILD_EMPTY has no case, so it
			// only dismisses the dialog.
			progressDismiss();
			switch (msg.what) {
            case GET_GROUPCHILD_ERR:
                // Tells an offline device apart from a request that failed while a network was
                // still available.
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    showToast("请求超时，请稍后重试");
                }
                else {
                    showToast("网络无连接");
                }
                break;
            case GET_GROUP_OK:
                // The adapter is created once; later group loads pass it the current list.
                if (null == adapter) {
                    adapter = new ReviseSendMessageSelectPersonAdapter(
                            context, groupList);
                    exListView.setAdapter(adapter);
                } else {
                    adapter.setGroupList(groupList);
                }
                // Reapplies any group selection already held in Constant.tempMsgReceiversG to the
                // freshly loaded groups.
                initGroupData();
                break;
            case GET_GROUP_EMPTY:
                if (null != groupList) {
                    if (null == adapter) {
                        adapter = new ReviseSendMessageSelectPersonAdapter(
                                context, groupList);
                        exListView.setAdapter(adapter);
                    } else {
                        adapter.setGroupList(groupList);
                    }
                }
                showToast("暂无数据");
                break;
            case GET_CHILD_OK:
                // Assumes the adapter was already created by an earlier GET_GROUP_OK, because
                // members load only after groups are shown.
                adapter.notifyDataSetChanged();
                initChildData();
                break;
			}
		}
	};

	Runnable groupRunnable = new Runnable() {
		@Override
		public void run() {

			// Builds the URL as HttpUrl + "Msg/GetSmsPersonType/" + school guid + "/" + user guid
			// + "/" + role.
			String url = DataConstant.HttpUrl + "Msg/GetSmsPersonType/"
					+ sp.getSchGuid() + "/" + sp.getGuid() + "/"
					+ sp.getRole();
			String result = NetworkTool.getJsonData(url);
			System.out.println("result================" + result);
			// A null result, or one containing the "NetWorkErr" marker, is treated as a failed
			// request.
			if (result != null && !result.contains("NetWorkErr")) {
				paseDataGroup(result);
			} else {
				myHandler.sendEmptyMessage(GET_GROUPCHILD_ERR);
			}
		}
	};

	/**
	 * Checks each loaded group whose guid matches a stored selected group, then onlyRefreshGroup
	 * rebuilds that list from the check states.
	 */
	public void initGroupData() {
		for (int i = 0; i < groupList.size(); i++) {
			for (Group group : Constant.tempMsgReceiversG) {
				if (group.getGroupGuid().equals(groupList.get(i).getGroupGuid())) {
					groupList.get(i).setChecked(true);
				}
			}
		}
		onlyRefreshGroup();
	}

	/**
	 * Checks each loaded member whose guid is in Constant.tempMsgReceivers, then recounts the
	 * whole selection.
	 */
	public void initChildData() {
		for (int i = 0; i < groupList.size(); i++) {
			for (int j = 0; j < groupList.get(i).getGroupChild().size(); j++) {
				for (Child child : Constant.tempMsgReceivers) {
					if (child.getGuid().equals(
							groupList.get(i).getGroupChild().get(j).getGuid())) {
						groupList.get(i).getGroupChild().get(j).setChecked(true);
					}
				}
			}

		}
		reFlashGridView();
	}

	Runnable childRunnable = new Runnable() {
		@Override
		public void run() {
			// Copies the guid at the start so that a later group click does not change which group
			// this result is parsed into.
			String guid = groupGuid;
			String url = DataConstant.HttpUrl + "Msg/GetSmsPerson/"
					+ sp.getSchGuid() + "/" + sp.getGuid() + "/"
					+ sp.getRole() + "/" + guid + "/" + groupType;
			String result = NetworkTool.getJsonData(url);
			System.out.println("result================" + result);
			if (result != null && !result.contains("NetWorkErr")) {
				paseDataChild(result, guid);
			} else {
				myHandler.sendEmptyMessage(GET_GROUPCHILD_ERR);
			}
		}
	};

	/**
	 * 计算所有的已选中多少
	 */
	public void reFlashGridView() {
		// Members whose group is neither checked nor has loaded members are kept as they are,
		// because the tree cannot show them; everything else is rebuilt from check states. For
		// example, 2 kept members, a checked group of 30 and 3 checked members in another group
		// give 35 and the text "selected (35) people".
		int i = 0;
		List<Child> kept = new ArrayList<Child>();
		for (Child child : Constant.tempMsgReceivers) {
			boolean loaded = false;
			for (Group group : groupList) {
				if (group.getGroupGuid().equals(child.getGroupGuid())
						&& (group.isChecked() || group.getGroupChild().size() > 0)) {
					loaded = true;
				}
			}
			if (!loaded) {
				kept.add(child);
			}
		}
		Constant.tempMsgReceiversG.clear();
		Constant.tempMsgReceivers.clear();
		Constant.tempMsgReceivers.addAll(kept);
		i += kept.size();
		for (Group group : groupList) {
			if (group.isChecked()) {
				System.out.println(group.getGroupName());
				Constant.tempMsgReceiversG.add(group);
				// A checked group counts as its server-reported total, and its members are not
				// added one by one.
				i += group.getGroupNum();
			} else {
				for (Child child : group.getGroupChild()) {
					if (child.isChecked()) {
						System.out.println(child.getName());
						Constant.tempMsgReceivers.add(child);
						i++;
					}
				}
			}
		}
		if (i > 0) {
			selectedNumText.setText("已选择(" + i + ")人");
		} else {
			selectedNumText.setText("选择接收人");
		}
	}

	/**
	 * 计算群组的选中多少
	 */
	public void onlyRefreshGroup() {
		// Rebuilds only the group selection and adds the member list size as it stands; a checked
		// group of 20 plus 4 stored members gives 24.
		int i = 0;
		Constant.tempMsgReceiversG.clear();
		for (Group group : groupList) {
			if (group.isChecked()) {
				System.out.println(group.getGroupName());
				Constant.tempMsgReceiversG.add(group);
				i += group.getGroupNum();
			}
		}
		i += Constant.tempMsgReceivers.size();
		if (i > 0) {
			selectedNumText.setText("已选择(" + i + ")人");
		} else {
			selectedNumText.setText("选择接收人");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		myHandler.removeCallbacks(groupRunnable);
		myHandler.removeCallbacks(childRunnable);
		// Drops any queued result messages in addition to the checks on the destroyed flag.
		myHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * A non-empty reply replaces the cached groups in ReceiverGroupDB and appends them to
	 * groupList, reading name, guid, type and total from each object. A JSON error posts the same
	 * code as a network error.
	 */
	public void paseDataGroup(String result) {
		try {
			JSONArray array = new JSONArray(result);
			if (array.length() > 0) {
				groupDB.delete();
				for (int i = 0; i < array.length(); i++) {
					JSONObject job;
					job = new JSONObject(array.get(i).toString());
					Group group = new Group();
					group.setGroupName(job.getString("name"));
					group.setGroupGuid(job.getString("guid"));
					group.setGroupType(job.getInt("type"));
					group.setGroupNum(job.getInt("total"));
					group.setChecked(false);
					List<Child> childList = new ArrayList<Child>();
					// Each group starts with an empty member list, so onGroupClick fetches its
					// members the first time it is clicked.
					group.setGroupChild(childList);
					groupList.add(group);
					groupDB.insert(group);
				}
				myHandler.sendEmptyMessage(GET_GROUP_OK);
			} else {
				myHandler.sendEmptyMessage(GET_GROUP_EMPTY);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(GET_GROUPCHILD_ERR);
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false lets ExpandableListView expand or collapse the group as usual, and
		// members are fetched only when none are loaded yet.
		groupGuid = groupList.get(groupPosition).getGroupGuid();
		groupType = groupList.get(groupPosition).getGroupType();
		if (NetWorkUtil.isNetworkAvailable(context)) {
			if (groupList.get(groupPosition).getGroupChild() != null
					&& groupList.get(groupPosition).getGroupChild().size() > 0) {
				System.out.println("组里面已经加载了人");
			} else {
				new Thread(childRunnable).start();
			}
		} else {
			showToast("网络无连接");
		}

		return false;
	}

	/**
	 * Parses into whichever group was clicked last.
	 */
	public void paseDataChild(String result) {
		paseDataChild(result, groupGuid);
	}

	private void paseDataChild(String result, String guid) {
		try {
			JSONArray array = new JSONArray(result);
			if (array.length() > 0) {
				for (Group group : groupList) {
					// Only the group with the matching guid is filled; its cached members in
					// ReceiverChildDB are replaced with the new ones.
					if (group.getGroupGuid().equals(guid)) {
						List<Child> childList = new ArrayList<Child>();
						childDB.delete(group.getGroupGuid());
						for (int i = 0; i < array.length(); i++) {
							JSONObject jObject;
							jObject = new JSONObject(array.get(i).toString());
							Child child = new Child();
							child.setGroupGuid(group.getGroupGuid());
							child.setGroupName(group.getGroupName());
							child.setName(jObject.getString("name"));
							child.setGuid(jObject.getString("guid"));
							child.setHeadUrl(jObject.getString("headurl"));
							// Members of a group that is already checked start checked, so they
							// stay consistent with the whole-group selection.
							if (group.isChecked()) {
								child.setChecked(true);
							} else {
								child.setChecked(false);
							}
							childList.add(child);
							child.addObserver(group);
							group.addObserver(child);
							childDB.insert(child);
						}
						group.setGroupChild(childList);
					}
				}
				myHandler.sendEmptyMessage(GET_CHILD_OK);
			} else {
				myHandler.sendEmptyMessage(GET_CHILD_EMPTY);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(GET_GROUPCHILD_ERR);
		}
	}
}
