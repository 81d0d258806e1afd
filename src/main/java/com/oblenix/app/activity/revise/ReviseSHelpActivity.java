/*
 * Shows a help menu whose title is set in code and whose right button is hidden. Tapping one of
 * the four rows opens the help detail screen with an integer flag from 0 to 3 that names the row,
 * and the left button goes back. Views must be bound before initView runs, since it writes to
 * mTitle and mRight.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.ShopMallHelpDetailActivity;

public class ReviseSHelpActivity extends BaseActivity {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.SPLayout)
    LinearLayout SPLayout;
    @Bind(R.id.QYLayout)
    LinearLayout QYLayout;
    @Bind(R.id.FLLayout)
    LinearLayout FLLayout;
    @Bind(R.id.XSLayout)
    LinearLayout XSLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_s_help);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("帮助中心");
        mRight.setText("");
        // GONE also frees the button's space in the title bar, unlike INVISIBLE.
        mRight.setVisibility(View.GONE);
    }

    @OnClick({R.id.left, R.id.SPLayout, R.id.QYLayout, R.id.FLLayout, R.id.XSLayout})
    public void click(View view) {
        // Each row sends its own flag, 0 for SPLayout through 3 for XSLayout, so the detail screen
        // can tell which topic was chosen.
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.SPLayout:
                Intent spIntent = new Intent(context, ShopMallHelpDetailActivity.class);
                spIntent.putExtra("flag", 0);
                startActivity(spIntent);
                break;
            case R.id.QYLayout:
                Intent spIntent1 = new Intent(context, ShopMallHelpDetailActivity.class);
                spIntent1.putExtra("flag", 1);
                startActivity(spIntent1);
                break;
            case R.id.FLLayout:
                Intent spIntent2 = new Intent(context, ShopMallHelpDetailActivity.class);
                spIntent2.putExtra("flag", 2);
                startActivity(spIntent2);
                break;
            case R.id.XSLayout:
                Intent spIntent3 = new Intent(context, ShopMallHelpDetailActivity.class);
                spIntent3.putExtra("flag", 3);
                startActivity(spIntent3);
                break;
        }

    }

}
