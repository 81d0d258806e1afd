/*
 * Shows the standby scrolling-tip screen as a single MTerminalTipFragment, with no launch
 * parameters. The title bar's left button goes back and the right button opens the tip record
 * list.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.teacher.ReviseMTipRecordActivity;
import com.oblenix.app.fragment.revise.MTerminalTipFragment;

public class ReviseTerminalScrollTipActivity extends SingleFragmentActivity implements View.OnClickListener {
    @Override
    protected Fragment createFragment() {
        // Unlike the notice screen, there is no intent extra here, so every launch builds the same
        // fragment.
        return MTerminalTipFragment.getFragment(4);
    }

    @Override
    protected void initView() {
        super.initView();
        // Sets the back label explicitly, on top of whatever SingleFragmentActivity put there.
        mLeft.setText("<返回");
        mTitle.setText("待机滚动提示");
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
            case R.id.right:
                Intent intent=new Intent(mContext,ReviseMTipRecordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
