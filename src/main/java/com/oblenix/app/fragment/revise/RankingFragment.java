/*
 * Shows a ranking list in a ListView, configured by the rankType and rankRange fragment arguments.
 * onCreateView reads the arguments and the saved user data. When a network is available it shows a
 * loading dialog and calls getRankList, which builds a GET request path and fills the list from
 * the JSON reply. The callback moves the current user's entry to the top before binding a new
 * adapter. The dialog made in onCreateView is shared by progressShow and progressDismiss, and
 * onDestroy dismisses and clears it.
 */
package com.oblenix.app.fragment.revise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseRankingFragmentAdapter;
import com.oblenix.app.model.revise.Rank;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;

/**
 * @ClassName: RankingFragment
 * @Description: 排行榜
 * 
 */
public class RankingFragment extends BaseFragment {

	private ListView mListView;
	private ReviseRankingFragmentAdapter myAdapter;
	private ArrayList<Rank> rankList;
	private SharePreferenceUtil sp;
	private Dialog mDialog;
	
	private int rankType;
	private int rankRange;

	/**
	 * Both values go into the arguments Bundle, so onCreateView reads them from there rather than
	 * from fields set by the caller.
	 */
	public static RankingFragment getRankingFragment(int rankType, int rankRange) {
		RankingFragment bf = new RankingFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("rankType", rankType);
		bundle.putInt("rankRange", rankRange);
		bf.setArguments(bundle);
		return bf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		sp = new SharePreferenceUtil(getActivity(), "saveUser");
		rankList = new ArrayList<>();
		
		mDialog = new AlertDialog.Builder(getActivity()).create();
		mDialog.setCanceledOnTouchOutside(false);
		
		// Missing arguments fall back to type 1 and range 0, the school range in getRankList.
		rankType = getArguments().getInt("rankType", 1);
		rankRange = getArguments().getInt("rankRange", 0);

		View view = inflater.inflate(R.layout.fragment_ranking, container, false);
		mListView = (ListView) view.findViewById(R.id.listView);
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch event to the ListView's own scrolling and
				// click handling.
				return false;
			}
		});

		if(NetWorkUtil.isNetworkAvailable(getActivity())) {
			progressShow("正在加载排行榜...");
			getRankList();
		}else {
			showToast("网络无连接");
		}

		return view;
	}
	
	private void getRankList(){
		//0-校内, 1-全国
		String params = "";
		// The school range needs both the user guid and the school guid. If either is empty, the
		// dialog is closed and no request is sent. Example: guid "u1", school "s9" and type 2 give
		// "u1/s9/2".
		if(rankRange==0){
			if(TextUtils.isEmpty(sp.getGuid()) || TextUtils.isEmpty(sp.getSchGuid())){
				progressDismiss();
				return;
			}
			params = sp.getGuid() + "/" + sp.getSchGuid() + "/" + rankType;
		}else{
			if(TextUtils.isEmpty(sp.getGuid())){
				progressDismiss();
				return;
			}
			// Outside the school range the school segment is a fixed constant, so only the user
			// guid is required.
			params = sp.getGuid() + "/" + "00000000-0000-0000-0000-000000000000" + "/" + rankType;
		}
		Log.i("RankingFragment", "===params="+params);
		NetAPIManager.requestReturnStrGet(getActivity(), "MyInfo/GetRankList/", params, new DataCallBack() {
			@Override
			public void processData(int paramInt, String paramString, Object paramObject) {
				// The response can arrive after the fragment is detached, so the dialog is
				// dismissed only while it has not been released in onDestroy.
				if(mDialog != null){
					progressDismiss();
				}
				if (paramInt == 1 && paramObject != null) {
					rankList = (ArrayList<Rank>) JSON.parseArray((String) paramObject, Rank.class);
					Log.i("RankingFragment", "===rankList="+(rankList != null ? rankList.size() : 0));
					if(rankList!=null){
						// Searches for the entry whose userGuid equals the stored guid, removes it
						// and reinserts it at index 0, so [A, B, Me, C] becomes [Me, A, B, C]. The
						// break ends the loop once the indices have shifted.
						for(int i=0; i<rankList.size(); i++){
							Rank rank = rankList.get(i);
							if(sp.getGuid().equals(rank.userGuid)){
								rankList.remove(rank);
								rankList.add(0, rank);
								break;
							}
						}
					}
					// A reply that arrives after the fragment has lost its activity skips building
					// the adapter.
					if(getActivity()!=null){
						myAdapter = new ReviseRankingFragmentAdapter(getActivity(), rankList);
						mListView.setAdapter(myAdapter);
						myAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Closes a loading dialog that is still open, so it does not outlive the fragment.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void progressShow(String tips) {// 等待数据
		mDialog.show();
		mDialog.setContentView(R.layout.loading_process_dialog_anim);
		TextView info = (TextView) mDialog.findViewById(R.id.loading_process_dialog_text);
		if (tips != null && tips.length() > 0) {
			info.setText(tips);
			info.invalidate();
		}
	}

	@Override
	public void progressDismiss() {
		mDialog.dismiss();
	}
}
