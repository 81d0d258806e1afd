/*
 * Hosts either a score page or a wallet page in R.id.content, switched by two tab buttons that
 * also swap the tab colours and the title background. The isFromShop intent extra picks the first
 * page. When it is true the wallet page opens, with the account title and no trophy image;
 * otherwise the score page opens. A SwipeBackActivityHelper, hooked into onCreate and
 * onPostCreate, supplies the swipe-to-close layout, and findViewById falls back to it for views
 * the content does not hold. The trophy image opens the prize list activity.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.fragment.revise.ScoreFragment;
import com.oblenix.app.fragment.revise.WalletFragment;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.view.swipeBackLayout.SwipeBackActivityBase;
import com.oblenix.app.view.swipeBackLayout.SwipeBackActivityHelper;
import com.oblenix.app.view.swipeBackLayout.SwipeBackLayout;
import com.oblenix.app.view.swipeBackLayout.Utils;

/**
 * 我的财富
 *
 */
public class ReviseMyWealthActivity extends FragmentActivity implements SwipeBackActivityBase, View.OnClickListener {
    private SwipeBackActivityHelper mHelper ;
    private Button mWallet;
    private Button mScore;
    private Button mLeft;
    private Button mRight;
    private ImageView mRightImage;

    private WalletFragment walletFragment;
    private ScoreFragment scoreFragment;

    boolean isFromShop = false;

    private LinearLayout mTitleLayout;
    private TextView title;

    private RelativeLayout mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_my_wealth);
        // The helper is created before initView, so the findViewById override below can already
        // fall back to it while views are looked up.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();

        // initView must come before initData, which hides mRightImage and sets the title text.
        initView();
        initData();
        // Runs after initView because it needs mTitleBar.
        StatusBarTranslucentUtil.setTitleBarToStatusBar(this, mTitleBar);
        StatusBarTranslucentUtil.setStatusBarLightMode(getWindow());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    private void initView(){
        mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        title = (TextView) findViewById(R.id.title);
        mRightImage = (ImageView) findViewById(R.id.rightImage);
        mWallet = (Button) findViewById(R.id.wallet);
        mScore = (Button) findViewById(R.id.score);

        mRight.setVisibility(View.GONE);
        mTitleLayout = (LinearLayout) findViewById(R.id.titleLayout);
        mRightImage.setVisibility(View.VISIBLE);
        mRightImage.setImageResource(R.drawable.jiangbei);

        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mWallet.setOnClickListener(this);
        mRightImage.setOnClickListener(this);
        mScore.setOnClickListener(this);
    }

    private void initData(){
        isFromShop = getIntent().getBooleanExtra("isFromShop",false);
        if (!isFromShop){
            scoreFragment = new ScoreFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content,scoreFragment).commit();
        }else {
            walletFragment = new WalletFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content,walletFragment).commit();
            mRightImage.setVisibility(View.GONE);
            title.setText("我的账户");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                // walletFragment stays null until the wallet page has been created, so before that
                // there is nothing to call.
                if (walletFragment!=null){
                    walletFragment.rechargeDialog();
                }
                break;
            case R.id.rightImage:
                startActivity(new Intent(ReviseMyWealthActivity.this, ReviseMyPrizeActivity.class));
                break;
            case R.id.score:
                mRight.setVisibility(View.GONE);
                mTitleLayout.setBackgroundResource(R.drawable.title_r);
                // The selected tab's text uses #FF9966 and the other tab's #595959; the wallet
                // case mirrors this.
                mScore.setTextColor(Color.parseColor("#FF9966"));
                mWallet.setTextColor(Color.parseColor("#595959"));
                // opened from the shop, the score page has not been created yet
                if (scoreFragment == null) {
                    scoreFragment = new ScoreFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.content,scoreFragment).commit();
                break;
            case R.id.wallet:
                mRight.setVisibility(View.GONE);
                mTitleLayout.setBackgroundResource(R.drawable.title_l);
                mScore.setTextColor(Color.parseColor("#595959"));
                mWallet.setTextColor(Color.parseColor("#FF9966"));
                // Unlike the score tab, each wallet tap builds a new WalletFragment, and
                // walletFragment then points at the new one.
                walletFragment = new WalletFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.content,walletFragment).commit();
                break;
            default:
                break;
        }
    }


    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // Views missing from the activity's own hierarchy are looked up through the swipe-back
        // helper; before mHelper exists, only the normal lookup runs.
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The window is made translucent first, and only then does the layout scroll the activity
        // away.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
