/*
 * Shows the standby-notice screen by hosting a single MTerminalNoticeFragment, built in image mode
 * or text mode depending on the launch intent. The type string from newIntent is read into mExtra
 * by initData, and createFragment depends on that read having happened. The left bar button goes
 * back and the right one opens the notice record list.
 */
package com.oblenix.app.activity.revise;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.teacher.ReviseMNoticeRecordActivity;
import com.oblenix.app.fragment.revise.MTerminalNoticeFragment;

public class ReviseTerminalNoticeActivity extends SingleFragmentActivity implements View.OnClickListener{

    private static String EXTRA_TYPE="extraType";
    public static String IMAGE_NOTICE_FLAG="imageNotice";
    public static String TEXT_NOTICE_FLAG="textNotice";
    private String mExtra;
    private static final String TAG="ReviseTerminalNoticeAct";

    /**
     * Callers should pass IMAGE_NOTICE_FLAG or TEXT_NOTICE_FLAG as type; the value is stored under
     * EXTRA_TYPE so initData can read it back.
     */
    public static Intent newIntent(Context context,String type){
        Intent intent=new Intent(context,ReviseTerminalNoticeActivity.class);
        intent.putExtra(EXTRA_TYPE,type);
        return intent;
    }

    @Override
    protected void initData() {
        super.initData();
        mExtra=getIntent().getStringExtra(EXTRA_TYPE);
    }

    @Override
    protected Fragment createFragment() {
        // Only an exact IMAGE_NOTICE_FLAG match selects the true variant; TEXT_NOTICE_FLAG, any
        // other string or a missing extra (null) all give false, and calling equals on the
        // constant keeps a null mExtra from throwing.
        return IMAGE_NOTICE_FLAG.equals(mExtra)?MTerminalNoticeFragment.getFragment(3,true):MTerminalNoticeFragment.getFragment(3,false);
    }

    @Override
    protected void initView() {
        super.initView();
        // mTitle, mRight and mLeft come from SingleFragmentActivity and must already be set up by
        // super.initView.
        mTitle.setText("待机通知");
        mRight.setText("记录");
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left:
                onBackPressed();
                break;
            // The record screen is started without extras, so it does not learn whether this
            // screen was in image or text mode.
            case R.id.right:
                Intent intent=new Intent(mContext,ReviseMNoticeRecordActivity.class);
                startActivity(intent);
                break;
            default:
                break;

        }
    }
}
