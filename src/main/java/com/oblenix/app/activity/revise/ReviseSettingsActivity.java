/*
 * Settings screen. After ButterKnife binds the fields, initView sets the title, hides the right
 * button, and starts a background thread. That thread sums the app's internal cache directory and
 * the folder at Constant.BASE_MEDIA_PATH, then posts the formatted total into cacheText.
 * onViewClicked dispatches by view id to other screens, to a clear-cache dialog, or to
 * ChangeAccountActivity. Clearing runs on a second thread under a progress dialog, and the
 * progress is dismissed and the label rewritten back on the UI thread.
 */
package com.oblenix.app.activity.revise;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.ChangeAccountActivity;
import com.oblenix.app.activity.HelpActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.StudentPersonalInfoActivity;
import com.oblenix.app.activity.TeacherPersonalInfoActivity;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.revise.DataCleanManager;
import com.oblenix.app.util.revise.RoleType;

import java.io.File;

public class ReviseSettingsActivity extends BaseActivity {

    @Bind(R.id.cacheText)
    TextView cacheText;
    @Bind(R.id.left)
    Button left;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.right)
    Button right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_settings);
        // Binding must come before initView, because initView and the cache-size thread
        // dereference title, right and cacheText.
        ButterKnife.bind(this);

        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        title.setText("设置");
        right.setVisibility(View.GONE);

        getCacheSize();
    }

    /**
     * Every id listed here must also be handled by the generated binder; an id with no matching
     * case below is silently ignored.
     */
    @OnClick({R.id.left, R.id.account_manage_layout, R.id.account_setting_layout, R.id.feedback_layout, R.id.help_center_layout, R.id.about_layout, R.id.clear_cache_layout, R.id.exit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.account_manage_layout://个人信息

                // 家长角色为学生，管理员/班主任/教师角色为教职工
                if (sp.getRole() == RoleType.PARENT) {
                    Intent stuIntent = new Intent(context, StudentPersonalInfoActivity.class);
                    startActivityForResult(stuIntent, 1);
                } else if (sp.getRole() == RoleType.PRINCIPAL || sp.getRole() == RoleType.MAIN_TEACHER || sp.getRole() == RoleType.TEACHER) {
                    Intent teaIntent = new Intent(context, TeacherPersonalInfoActivity.class);
                    startActivityForResult(teaIntent, 1);
                }
                break;

            case R.id.account_setting_layout://账号设置
                startActivity(new Intent(context, ReviseAccountManageActivity.class));
                break;

            case R.id.feedback_layout://反馈建议
                Intent intent = new Intent(context, ReviseAddFeedbackActivity.class);
                startActivity(intent);
                break;

            case R.id.help_center_layout://帮助中心
                startActivity(new Intent(context, HelpActivity.class));
                break;

            case R.id.about_layout://关于我们
                startActivity(new Intent(context, ReviseAboutUsActivity.class));
                break;

            case R.id.clear_cache_layout://清除缓存
                showClearCacheDialog();
                break;

            // This screen is not finished after starting ChangeAccountActivity, so it stays on the
            // back stack beneath it.
            case R.id.exit://退出登录
                Intent intent2 = new Intent(context, ChangeAccountActivity.class);
                intent2.putExtra("flag", 1);
                startActivity(intent2);
                break;
        }
    }

    /**
     * 清除缓存对话框
     */
    private void showClearCacheDialog() {
        // The first listener clears the cache and then dismisses the dialog; the second listener
        // only dismisses it.
        ToastUtil.showDialogForFindPassword(context, "清除缓存", "您确定要清除缓存吗？", "取消", "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearCache();//清除缓存
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

    }

    /**
     * 获得缓存大小
     */
    private void getCacheSize() {

        // Walking folders touches the disk, so it runs off the main thread. If any exception
        // occurs, it is printed and cacheText keeps whatever text it had before.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    long cacheSize = DataCleanManager.getFolderSize(context.getCacheDir());//内部缓存
                    // The two folder sizes are added as raw longs before formatting; for example,
                    // 2 MB of internal cache plus 3 MB of media is formatted once as the 5 MB
                    // total.
                    cacheSize += DataCleanManager.getFolderSize(new File(Constant.BASE_MEDIA_PATH));//外存缓存
                    final String finalSize = DataCleanManager.getFormatSize(cacheSize);

                    // Views may only be updated on the main thread, so the label change is posted
                    // back through runOnUiThread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            cacheText.setText("清理缓存(" + finalSize + ")");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // The progress dialog is shown on the UI thread before the worker starts, and it is
        // dismissed only inside the runnable posted at the end of the worker.
        progressShow("清除中..");
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The three cleaning calls run in sequence on the worker thread before the size is
                // measured again.
                DataCleanManager.cleanInternalCache(context);
                DataCleanManager.cleanCustomCache(Constant.BASE_MEDIA_PATH);
                DataCleanManager.cleanMUIUpdateFile(context);

                String size = null;
                try {
                    // Only the internal cache directory is measured after clearing, and
                    // getCacheSize returns an already formatted string.
                    size = DataCleanManager.getCacheSize(context.getCacheDir());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The value is copied into a final local so the anonymous Runnable can capture it.
                // If measuring threw an exception, it is null, and string concatenation shows it
                // as the text null.
                final String finalSize = size;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        cacheText.setText("清理缓存(" + finalSize + ")");
                        progressDismiss();
                        showToast("清除完成!");
                    }
                });
            }
        }).start();

    }

}
