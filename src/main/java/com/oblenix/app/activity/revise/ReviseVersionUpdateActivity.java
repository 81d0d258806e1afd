/*
 * Shows the current app version and, when the launching intent says a newer one exists, lets the
 * user install or download it. initData reads the new version's code, URL, description and
 * hasNewVersion flag from the intent. initView uses that flag to show the new-version marker and
 * enable the update row. Tapping the row either installs a package FileUtil already holds or asks
 * through a dialog whether to start UpdateService. Each path records its choice in
 * Constant.downloadVersionFlag.
 */
package com.oblenix.app.activity.revise;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.service.UpdateService;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DialogUtil;
import com.oblenix.app.util.FileUtil;
import com.oblenix.app.util.LogUtil;
import com.oblenix.app.util.UpdateVersionUtil;
import com.oblenix.app.util.VersionConfig;

import java.util.HashMap;

public class ReviseVersionUpdateActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.versionDescription)
    TextView mVersionDescription;// 版本描述
    private Button mLeft;
    private Button mRight;
    private TextView mTitle;
    private TextView mUpdateFlag;
    private LinearLayout mUpdateLayout;
    private ImageView mNewVersion;
    private UpdateVersionUtil updateVersionUtil;
    private TextView mVersionNum;

    /**
     * Set from the intent and checked again on each tap of the update row, so the click handler
     * refuses updates when the flag is false.
     */
    private boolean hasNewVersion = false;
    private String newVerCode;// 新版本号
    private String newVersionUrl;
    private String newVersionDescription;

    /**
     * Passed with newVerCode to FileUtil.createFile to look for an already present package for
     * that version.
     */
    private String app_name = "AnkeApp";

    HashMap<String, String> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_version_update_activity);
        ButterKnife.bind(this);
        // initData must run before initView, because initView reads hasNewVersion to choose the
        // row's state.
        initData();
        initView();
    }

    @Override
    protected void initData() {
        super.initData();
        newVerCode = getIntent().getStringExtra("newVerCode");
        newVersionDescription = getIntent().getStringExtra("newVersionDescription");
        newVersionUrl = getIntent().getStringExtra("newVersionUrl");

        hasNewVersion = getIntent().getBooleanExtra("hasNewVersion", false);
    }

    @Override
    protected void initView() {
        super.initView();

        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        mUpdateFlag = (TextView) findViewById(R.id.updateFlag);
        mUpdateLayout = (LinearLayout) findViewById(R.id.updateLayout);
        mNewVersion = (ImageView) findViewById(R.id.newVersion);
        mVersionNum = (TextView) findViewById(R.id.versionNum);

        mTitle.setText("在线升级");
        // The description text comes from stored preferences, not from the newVersionDescription
        // extra, which is used only in the download dialog.
        mVersionDescription.setText(sp.getVersionDescription());
        mVersionNum.setText("版本号 " + VersionConfig.getVerName(context));
        mRight.setVisibility(View.GONE);
        mUpdateLayout.setOnClickListener(this);
        mLeft.setOnClickListener(this);

        if (hasNewVersion) {
            mNewVersion.setVisibility(View.VISIBLE);
            mUpdateFlag.setVisibility(View.GONE);
            mUpdateLayout.setClickable(true);
        } else {
            hasNewVersion = false;
            mNewVersion.setVisibility(View.GONE);
            mUpdateFlag.setVisibility(View.VISIBLE);
            // This must come after the setOnClickListener above, because setting a listener makes
            // a view clickable again; in this order the row stays unclickable when there is no new
            // version.
            mUpdateLayout.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.updateLayout: {
                if (hasNewVersion) {
                    // Without external storage nothing is downloaded and the flag is reset to 0.
                    if (LogUtil.isSDExits()) {
                        updateVersionUtil = new UpdateVersionUtil(context, newVerCode, newVersionUrl);
                        boolean hasApk = FileUtil.createFile(app_name, newVerCode);
                        // If createFile reports the package for newVerCode is already present, it
                        // is installed straight away and the dialog is skipped; otherwise the user
                        // is asked.
                        if (hasApk) {
                            // Value 2 marks an update in progress, as in the dialog's upgrade
                            // branch, while 0 marks no update.
                            Constant.downloadVersionFlag = 2;
                            // noticeInstall installs UpdateVersionUtil.updateFile: the package createFile found.
                            UpdateVersionUtil.updateFile = FileUtil.updateFile;
                            updateVersionUtil.noticeInstall();
                        } else {
                            showDialog("检测出最新版本 V " + newVerCode, newVersionDescription, "稍后升级", "立即升级");
                        }
                    } else {
                        Constant.downloadVersionFlag = 0;
                    }
                } else {
                    showToast("当前已是最新版本");
                }
            }
            break;
        }
    }

    /**
     * button1 goes on the positive (left) button and declines, and button2 goes on the negative
     * (right) button and starts the download. Callers must pass them in that order.
     */
    public void showDialog(String title, String msg, String button1, String button2) {
        DialogUtil.Builder builder = new DialogUtil.Builder(context);
        // 设置Dialog标题
        builder.setTitle(title);
        // 设置Dialog信息
        builder.setMessage(msg);
        // 设置左边按钮
        builder.setPositiveButton(button1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 不升级时
                Constant.downloadVersionFlag = 0;
                dialog.cancel();
            }
        });
        // 设置右边按钮
        builder.setNegativeButton(button2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 升级时
                Constant.downloadVersionFlag = 2;
                // UpdateService is given the same URL and version code that came from the intent.
                Intent intent = new Intent(context, UpdateService.class);
                intent.putExtra("newVersionUrl", newVersionUrl);
                intent.putExtra("newVerCode", newVerCode);
                context.startService(intent);
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
