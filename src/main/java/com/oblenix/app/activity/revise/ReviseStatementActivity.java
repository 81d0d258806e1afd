/*
 * Static disclaimer screen. initView finds the title-bar views, sets the title, hides the right
 * button, and makes the left button close the activity.
 */
package com.oblenix.app.activity.revise;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;

public class ReviseStatementActivity extends BaseActivity {
    private Button mLeft;
    private TextView mTitle;
    private Button mRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_statement);

        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);

        mTitle.setText("免责声明");
        mRight.setVisibility(View.GONE);
        // finish closes this activity directly instead of going through onBackPressed.
        mLeft.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
