/*
 * Base fragment that gives subclasses a centered short toast, a loading dialog and a preferences
 * helper. onCreateView creates both the dialog and the "saveUser" preferences helper.
 * progressShow, progressDismiss and getSharePreferenceUtil therefore rely on that method having
 * run, and a subclass that overrides it without calling super leaves both null.
 */
package com.oblenix.app.fragment.revise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.util.SharePreferenceUtil;

public class BaseFragment extends Fragment {

    /** 对话框  */  
    private Dialog mDialog;  
	private SharePreferenceUtil sp = null;

    /**
     * Holds the runtime subclass's simple name, not BaseFragment.
     */
    protected String TAG = getClass().getSimpleName();

	/** 
	 * 创建对话框和偏好设置工具。 
	 */  
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  
	        Bundle savedInstanceState) {  
		// A bare AlertDialog with no content; progressShow sets its layout each time it is shown.
		mDialog = new AlertDialog.Builder(getActivity()).create();
		sp = new SharePreferenceUtil(getActivity(), "saveUser");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

    /** 
     * 以小Toast形式显示提示信息 
     *  
     * @param text
     *            要显示的提示内容 
     */
    public void showToast(String text) {
        if (text != null) {
            // Built from the application context rather than the activity; null text shows
            // nothing.
            Toast toast = Toast.makeText(BaseApplication.getContext(), text,
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    
    /** 
     * 弹出进度条对话框 
     *  
     * @param msg 
     *            进度信息
     */
	public void progressShow(String msg) {

		mDialog.show();
		// The layout is set after show() on every call, and the text view is looked up again from
		// the current content.
		mDialog.setContentView(R.layout.loading_process_dialog_anim);
		TextView msgText = (TextView) mDialog
				.findViewById(R.id.loading_process_dialog_text);

		// A null or empty message keeps the layout's default text.
		if (msg != null && msg.length() > 0) {
			msgText.setText(msg);
			msgText.invalidate();
		}
	}

	/** 
	 * 关闭进度条对话框 
	 */
	public void progressDismiss() {
		mDialog.dismiss();
	}

	public SharePreferenceUtil getSharePreferenceUtil(){
		return sp;
	}
}
