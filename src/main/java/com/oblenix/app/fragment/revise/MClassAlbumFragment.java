/*
 * Shows the albums of one class in a pull-to-refresh list and opens an album's detail screen when
 * a row is tapped. The class id comes from the fragment arguments or from refresh(String), and
 * getClassAlbums fetches all of that class's albums in a single GET request keyed by the id. There
 * is no paging, so a "more" request only ends the list's loading state. The callback replaces the
 * myAlbums field with the parsed list, and the click handler reads that same field, so a tap
 * always indexes the latest reply.
 */
package com.oblenix.app.fragment.revise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseMyAlbumDetailActivity;
import com.oblenix.app.adapter.revise.ReviseMyAlbumsAdapter;
import com.oblenix.app.model.revise.Album;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.DoubleClickUtil;

import java.util.ArrayList;

public class MClassAlbumFragment extends BaseFragment implements DynamicListView.DynamicListViewListener {

	private DynamicListView listView;
	private ReviseMyAlbumsAdapter myAdapter;
	private SharePreferenceUtil sp;
	private Dialog mDialog;
	private int type;
	private TextView noData;

	String curClassGuid;

	// 创建该fragment的工厂模式
	public static MClassAlbumFragment getFragment(String curClassGuid) {
		MClassAlbumFragment bf = new MClassAlbumFragment();
		Bundle bundle = new Bundle();
		bundle.putString("classGuid", curClassGuid);
		bf.setArguments(bundle);
		return bf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		sp = new SharePreferenceUtil(getActivity(), "saveUser");
		// The dialog is built again on each view creation and reused by progressShow; touches
		// outside it do not cancel it, so it stays until progressDismiss.
		mDialog = new AlertDialog.Builder(getActivity()).create();
		mDialog.setCanceledOnTouchOutside(false);

		curClassGuid = this.getArguments().getString("classGuid");

		View view = inflater.inflate(R.layout.fragment_m_class_album, container, false);
		listView = (DynamicListView) view.findViewById(R.id.listView);
		noData = (TextView) view.findViewById(R.id.noData);
		listView.setDoMoreWhenBottom(false);// 是否滑到底部自动加载
		listView.setOnRefreshListener(this);
		listView.setOnMoreListener(this);
		listView.removeFooterView();
		// The adapter starts on the current, initially empty myAlbums list; later replies hand
		// their new list over through setList.
		myAdapter = new ReviseMyAlbumsAdapter(getActivity(), myAlbums);
		listView.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is skipped and position - 1 indexes myAlbums, so tapping row 1 opens
				// myAlbums.get(0); DoubleClickUtil.onlyOne() must also pass before anything opens.
				if (position > 0 && DoubleClickUtil.onlyOne()) {
					if (myAlbums.size() == 0)
						return;
					Intent intent = new Intent(getActivity(), ReviseMyAlbumDetailActivity.class);
					intent.putExtra("albumGuid", myAlbums.get(position - 1).guid);
					// The whole album list travels with the chosen guid and the "class" album
					// type.
					intent.putExtra("myAlbums", myAlbums);
					intent.putExtra("albumType", "class");
					startActivity(intent);
				}
			}
		});

		listView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so it triggers nothing further.
				return true;
			}
		});

		// Without a network the first load is never started and only a toast is shown.
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			getClassAlbums();
		} else {
			showToast("网络无连接");
		}
		return view;

	}

	/**
	 * Each successful reply replaces this reference rather than refilling the list.
	 */
	private ArrayList<Album> myAlbums = new ArrayList<>();

	private void getClassAlbums() {
		// With no class id, both loading states are ended and the dialog dismissed without sending
		// any request.
		if (TextUtils.isEmpty(curClassGuid)) {
			if (listView != null) {
				listView.doneRefresh();
				listView.doneMore();
			}
			progressDismiss();
			return;
		}

		NetAPIManager.requestReturnStrGet(getActivity(), "MyInfo/GetClassAllAlbum/", curClassGuid, new DataCallBack() {

			@Override
			public void processData(int code, String tag, Object obj) {
				// Loading states end on every reply, success or failure, before the result is
				// checked.
				progressDismiss();

				if (listView != null) {
					listView.doneRefresh();// 刷新
					listView.doneMore();// 更多
				}
				// On a failed reply, or once the view is gone, the albums already shown stay as
				// they are.
				if (code == 1 && obj != null && listView != null) {
					// The reply string is parsed as a JSON array of Album objects.
					myAlbums = (ArrayList<Album>) JSON.parseArray((String) obj, Album.class);
					// An empty result hides the whole list view; it becomes visible again only
					// when a later reply has albums.
					if (myAlbums.size() > 0) {
						listView.setVisibility(View.VISIBLE);
						if (myAdapter == null) {
							if (getActivity() != null) {
								myAdapter = new ReviseMyAlbumsAdapter(getActivity(), myAlbums);
								listView.setAdapter(myAdapter);
							}
						} else {
							myAdapter.setList(myAlbums);
						}

					} else {
						listView.setVisibility(View.GONE);
					}
				}

			}
		});
	}

	/**
	 * Sets the new class id and lets the list view start a refresh, which reaches getClassAlbums
	 * through onRefreshOrMore; listView must already be set by onCreateView.
	 */
	public void refresh(String curClassGuid) {
		this.curClassGuid = curClassGuid;
		listView.doRefresh();
	}

	@Override
	public void progressShow(String str) {
		mDialog.show();
		// The content view is set after show(), and the message is replaced only for a non-empty
		// string, otherwise the layout's own text remains.
		mDialog.setContentView(R.layout.loading_process_dialog_anim);
		TextView message = (TextView) mDialog.findViewById(R.id.loading_process_dialog_text);
		if (str != null && str.length() > 0) {
			message.setText(str);
			message.invalidate();
		}
	}

	@Override
	public void progressDismiss() {
		mDialog.dismiss();
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
		if (isRefresh) {
			getClassAlbums();
		} else {
			this.listView.doneRefresh();
			this.listView.doneMore();
		}

		return false;
	}

}
