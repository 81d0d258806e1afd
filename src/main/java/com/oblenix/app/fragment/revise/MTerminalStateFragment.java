/*
 * Shows the list of terminals fetched from "Terminal/GetTerminalList" and lets the user push the
 * user list to terminals or open one of three publishing screens. A pull-to-refresh on the list
 * calls getData, which refills the shared list that the adapter displays. The update button runs
 * DownLoadUserInfo, which shows a loading dialog and then a result dialog that closes itself after
 * a countdown. The publish button opens an action sheet whose item clicks come back to
 * onItemClick. The countdown timer and its dialog are kept in fields so that onDestroyView can
 * stop them.
 */
package com.oblenix.app.fragment.revise;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseTerminalNoticeActivity;
import com.oblenix.app.activity.revise.ReviseTerminalScrollTipActivity;
import com.oblenix.app.adapter.revise.ReviseTerminalStateDialogAdapter;
import com.oblenix.app.adapter.revise.teacher.ReviseMTerminalStateAdapter;
import com.oblenix.app.model.revise.ActionSheetModel;
import com.oblenix.app.model.revise.Terminal;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PublishContentActionSheet;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.PopupWindowBaseActionSheet;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import java.util.ArrayList;
import java.util.List;

public class MTerminalStateFragment extends BaseFragment implements DynamicListView.DynamicListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Backing list handed to the adapter in onCreateView; getData clears and refills this same
     * instance, so notifyDataSetChanged is enough to show new data.
     */
    private ArrayList<Terminal> list = new ArrayList<>();

    private DynamicListView listView;
    /**
     * Read from the "type" argument in onCreateView, defaulting to 1 when absent.
     */
    private int type;
    private SharePreferenceUtil sp;
    private ReviseMTerminalStateAdapter myAdapter;
    /**
     * Loading dialog reused by progressShow and progressDismiss; it is only created in
     * onCreateView.
     */
    private Dialog mDialog;
    private Button mPublishBtn;
    /**
     * Created on the first publish click; later clicks reuse it and call show().
     */
    private PopupWindowBaseActionSheet mPopupWindowBaseActionSheet;
    private List<ActionSheetModel> mActionSheetModels;
    private TextView update;
    /**
     * Timer and dialog from the most recent getDialog call; onDestroyView cancels and dismisses
     * them.
     */
    private CountDownTimer mCountDownTimer;
    private AlertDialog mTimerDialog;

    /**
     * Factory that stores type in the arguments under "type", the key onCreateView reads back.
     */
    public static MTerminalStateFragment getFragment(int type) {
        MTerminalStateFragment bf = new MTerminalStateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bf.setArguments(bundle);
        return bf;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mActionSheetModels == null) {
            mActionSheetModels = new ArrayList<>();
        }
        // Order matters: onItemClick maps position 0 to the image notice screen, 1 to the text
        // notice screen and 2 to the scroll tip screen.
        mActionSheetModels.add(new ActionSheetModel("发送图片", R.drawable.icon_send_image));
        mActionSheetModels.add(new ActionSheetModel("发送通知", R.drawable.icon_send_notice));
        mActionSheetModels.add(new ActionSheetModel("发送滚动提示", R.drawable.icon_send_scroll_tip));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        sp = new SharePreferenceUtil(getActivity(), "saveUser");
        mDialog = (new AlertDialog.Builder(getActivity())).create();
        // Touching outside the loading dialog does not close it, so it stays up until
        // progressDismiss runs from a request callback.
        mDialog.setCanceledOnTouchOutside(false);
        this.type = getArguments().getInt("type", 1);
        View view = inflater.inflate(R.layout.fragment_m_terminal_state, container,false);
        listView = (DynamicListView) view.findViewById(R.id.listView);
        update = (TextView) view.findViewById(R.id.update);
        mPublishBtn = (Button) view.findViewById(R.id.publishContent);
        // Paging is turned off: loading more at the bottom is disabled, the footer is hidden, and
        // onRefreshOrMore ends any load-more right away.
        listView.setDoMoreWhenBottom(false);
        listView.setOnRefreshListener(this);
        listView.setOnMoreListener(this);
        listView.hideBottomView();
        myAdapter = new ReviseMTerminalStateAdapter(getActivity(),list);
        listView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
        update.setOnClickListener(this);
        mPublishBtn.setOnClickListener(this);
        // Loads data once at start only when a network is available; otherwise a toast is shown
        // and the list stays empty until the user pulls to refresh.
        if(NetWorkUtil.isNetworkAvailable(getActivity())){
            listView.doRefresh();
        }else{
            showToast("网络无连接");
        }
        return view;
    }

    /**
     * Sends a GET with an empty parameter string. On code 1 the JSON array replaces the list
     * contents. On any other code the old rows stay.
     */
    private void getData(){
        StringBuffer params = new StringBuffer();
        NetAPIManager.requestReturnStrGet(getActivity(), "Terminal/GetTerminalList", params.toString(), new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                // Both indicators are ended before the result is checked, so a failed request
                // still stops the refresh spinner; listView may be null once the view is gone.
                if(listView != null){
                    listView.doneMore();
                    listView.doneRefresh();
                }
                if(code == 1 && obj != null){
                    ArrayList<Terminal> listTemp = (ArrayList<Terminal>) JSON.parseArray((String)obj, Terminal.class);
                    list.clear();
                    // If the body parses to null, the list is left empty rather than keeping old
                    // rows.
                    if (listTemp != null) {
                        list.addAll(listTemp);
                    }
                    myAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Shows the loading dialog, then requests the terminal list from "Terminal/DownLoadUserInfo".
     * Only a non-empty body that parses to a non-empty list opens the result dialog. An empty
     * body, an empty array or a non-1 code all show the same failure toast.
     */
    private void DownLoadUserInfo(){
        StringBuffer params = new StringBuffer();
        progressShow("正在下发人员名单..");
        NetAPIManager.requestReturnStrGet(getActivity(), "Terminal/DownLoadUserInfo", params.toString(), new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                if(code == 1 && obj != null && !TextUtils.isEmpty((String) obj)){
                    ArrayList<Terminal> listTemp = (ArrayList<Terminal>) JSON.parseArray((String)obj, Terminal.class);
                    if(listTemp != null && listTemp.size() != 0){
                        getDialog(listTemp);
                    }else{
                        showToast("下发人员名单失败");
                    }
                }else{
                    showToast("下发人员名单失败");
                }
            }
        });
    }

    /**
     * Shows the returned terminals in a dialog with a transparent background style and closes it
     * through a 6000 ms countdown that ticks every 1000 ms.
     */
    @SuppressLint("NewApi")
    private AlertDialog getDialog(ArrayList<Terminal> list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AlertDialog_BackgroundTransparent);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_terminal_state, null);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        final TextView text = (TextView) view.findViewById(R.id.time);
        ReviseTerminalStateDialogAdapter myDialogAdapter = new ReviseTerminalStateDialogAdapter(getActivity(),list);
        listView.setAdapter(myDialogAdapter);
        builder.setView(view);
        final AlertDialog alertDialog = builder.show();
        CountDownTimer countDownTimer = new CountDownTimer( 6000 , 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so a tick with 5400 ms left shows 5.
                text.setText(millisUntilFinished / 1000 + "秒之后自动关闭" );
            }

            @Override
            public void onFinish() {
                alertDialog.dismiss();
            }
        };
        countDownTimer.start();
        // Only the latest timer and dialog are remembered, overwriting any from an earlier click.
        mCountDownTimer = countDownTimer;
        mTimerDialog = alertDialog;
        return alertDialog;
    }

    @Override
    public void onDestroyView() {
        // The timer is cancelled first so that its onFinish cannot dismiss the dialog after the
        // view is gone; then any still-showing dialog is closed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (mTimerDialog != null && mTimerDialog.isShowing()) {
            mTimerDialog.dismiss();
        }
        mTimerDialog = null;
        super.onDestroyView();
    }

    @Override
    public void progressShow(String str) {
        // setContentView runs after show() and the text view is looked up after that, so the
        // lookup finds the view in the loading layout. A null or empty str leaves that layout's
        // own text.
        mDialog.show();
        mDialog.setContentView(R.layout.loading_process_dialog_anim);
        TextView txt = (TextView) mDialog
                .findViewById(R.id.loading_process_dialog_text);
        if (str != null && str.length() > 0) {
            txt.setText(str);
            txt.invalidate();
        }
    }

    @Override
    public void progressDismiss() {
        mDialog.dismiss();
    }

    /**
     * A refresh reloads through getData; a load-more request does no work and just ends both
     * indicators.
     */
    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        if(isRefresh){
            getData();
        }else{
            listView.doneRefresh();
            listView.doneMore();
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The sheet is closed before the next screen starts. The intents use InnerAPI.context from
        // the Bugly crash report library rather than the fragment's activity.
        mPopupWindowBaseActionSheet.dismiss();
        if (mActionSheetModels != null) {
            Intent intent = null;
            if (position == 0) {
                intent = ReviseTerminalNoticeActivity.newIntent(InnerAPI.context,ReviseTerminalNoticeActivity.IMAGE_NOTICE_FLAG);
            } else if (position == 1) {
                intent = ReviseTerminalNoticeActivity.newIntent(InnerAPI.context,ReviseTerminalNoticeActivity.TEXT_NOTICE_FLAG);
            } else if (position == 2) {
                intent = new Intent(InnerAPI.context, ReviseTerminalScrollTipActivity.class);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.update:
                DownLoadUserInfo();
                break;
            case R.id.publishContent:
                if (mPopupWindowBaseActionSheet == null) {
                    // The fragment is passed as the item listener, so choices in the sheet arrive
                    // in onItemClick. The first click only constructs the sheet, and every later
                    // click calls show().
                    mPopupWindowBaseActionSheet = new PublishContentActionSheet(InnerAPI.context,listView,mActionSheetModels,this);
                }else{
                    mPopupWindowBaseActionSheet.show();
                }
                break;
        }
    }
}
