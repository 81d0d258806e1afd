/*
 * Shows six on/off settings of a school and lets the user change them one at a time. onCreate
 * binds the views, and initView gives each toggle a key tag and a confirm-dialog listener.
 * getFunSetting then loads the current values for the school guid and sets the toggles to match.
 * Confirming a change writes the matching 1/0 flag into the shared funSetting, and postFuncSetting
 * sends the toggle's tag and state to the server. Cancelling the dialog, or a failed request,
 * flips the toggle back to its previous state.
 */
package com.oblenix.app.activity.revise.teacher;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.FunSetting;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.view.revise.ToggleButton;

import java.util.HashMap;

/**
 * 家长审核设置
 */
public class ReviseMContentCheckParentsSetActivity extends BaseActivity {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and set to null again by
     * ButterKnife.unbind in onDestroy.
     */
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.speakToggle)
    ToggleButton speakToggle;
    @Bind(R.id.detailToggle)
    ToggleButton detailToggle;
    @Bind(R.id.albumToggle)
    ToggleButton albumToggle;
    @Bind(R.id.teacherCommentToggle)
    ToggleButton teacherCommentToggle;
    @Bind(R.id.commentToggle)
    ToggleButton commentToggle;
    @Bind(R.id.studentMsgToggle)
    ToggleButton studentMsgToggle;

    /**
     * Starts as a default instance, so the confirm handlers can write flags even if loading never
     * succeeds. A successful load replaces it with the parsed server object. Each flag holds 1 for
     * on and 0 for off.
     */
    FunSetting funSetting = new FunSetting();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_m_content_check_parents_setting);
        // Binding has to come before initView, because initView dereferences every bound field and
        // would fail on nulls.
        ButterKnife.bind(this);
        initView();
        initData();
        // Settings are only loaded when a network is available. Otherwise the toggles keep their
        // initial state and a toast is shown instead.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            getFunSetting();
        } else {
            showToast("网络无连接");
        }

    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("家长审核设置");
        mRight.setVisibility(View.GONE);
        // Each tag is the key that postFuncSetting sends for its toggle. The listeners below pair
        // each toggle with one funSetting field: 8 with isCheckSpaceSpeakStu, 9 with
        // isCheckSpaceArticleStu, 10 with isCheckSpaceAlbumStu, 11 with isCheckCommentStu, 12 with
        // isCheckReviewStu and 25 with isCheckSmsS.
        speakToggle.setTag("8");
        detailToggle.setTag("9");
        albumToggle.setTag("10");
        teacherCommentToggle.setTag("11");
        commentToggle.setTag("12");
        studentMsgToggle.setTag("25");
        // The prompt is chosen from isChecked() on the toggle, not from the on argument. Nothing
        // is saved until the user answers the dialog.
        speakToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String msg = "";
                if (speakToggle.isChecked()) {
                    msg = "确认要开通此功能吗?";
                } else {
                    msg = "确认要关闭此功能吗?";
                }
                ToastUtil.showDialogRevise(context, msg,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirm path: the flag is copied from the toggle's current
                                // state, then that same state is posted to the server.
                                dialog.dismiss();
                                //设置状态
                                if (speakToggle.isChecked()) {
                                    funSetting.isCheckSpaceSpeakStu = 1;
                                } else {
                                    funSetting.isCheckSpaceSpeakStu = 0;
                                }
                                postFuncSetting(speakToggle);
                            }
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel path: the toggle is flipped to the opposite of its
                                // current state, which restores it to where it was before the
                                // change. funSetting is left untouched.
                                dialog.dismiss();
                                //撤销Toggle状态
                                if (speakToggle.isChecked()) {
                                    speakToggle.setToggleOff();
                                } else {
                                    speakToggle.setToggleOn();
                                }
                            }
                        });


            }
        });
        // Follows the same confirm-or-revert flow as speakToggle. Here a confirmed change writes
        // isCheckSpaceArticleStu and posts key "9".
        detailToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String msg = "";
                if (detailToggle.isChecked()) {
                    msg = "确认要开通此功能吗?";
                } else {
                    msg = "确认要关闭此功能吗?";
                }
                ToastUtil.showDialogRevise(context, msg,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //设置状态
                                if (detailToggle.isChecked()) {
                                    funSetting.isCheckSpaceArticleStu = 1;
                                } else {
                                    funSetting.isCheckSpaceArticleStu = 0;
                                }
                                postFuncSetting(detailToggle);
                            }
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //撤销Toggle状态
                                if (detailToggle.isChecked()) {
                                    detailToggle.setToggleOff();
                                } else {
                                    detailToggle.setToggleOn();
                                }
                            }
                        });
            }
        });
        // Follows the same flow; a confirmed change writes isCheckSpaceAlbumStu and posts key
        // "10".
        albumToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String msg = "";
                if (albumToggle.isChecked()) {
                    msg = "确认要开通此功能吗?";
                } else {
                    msg = "确认要关闭此功能吗?";
                }
                ToastUtil.showDialogRevise(context, msg,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //设置状态
                                if (albumToggle.isChecked()) {
                                    funSetting.isCheckSpaceAlbumStu = 1;
                                } else {
                                    funSetting.isCheckSpaceAlbumStu = 0;
                                }
                                postFuncSetting(albumToggle);
                            }
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //撤销Toggle状态
                                if (albumToggle.isChecked()) {
                                    albumToggle.setToggleOff();
                                } else {
                                    albumToggle.setToggleOn();
                                }
                            }
                        });
            }
        });
        // Follows the same flow. Note that this toggle writes isCheckCommentStu, not
        // isCheckReviewStu, and posts key "11".
        teacherCommentToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String msg = "";
                if (teacherCommentToggle.isChecked()) {
                    msg = "确认要开通此功能吗?";
                } else {
                    msg = "确认要关闭此功能吗?";
                }
                ToastUtil.showDialogRevise(context, msg,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //设置状态
                                if (teacherCommentToggle.isChecked()) {
                                    funSetting.isCheckCommentStu = 1;
                                } else {
                                    funSetting.isCheckCommentStu = 0;
                                }
                                postFuncSetting(teacherCommentToggle);
                            }
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //撤销Toggle状态
                                if (teacherCommentToggle.isChecked()) {
                                    teacherCommentToggle.setToggleOff();
                                } else {
                                    teacherCommentToggle.setToggleOn();
                                }
                            }
                        });
            }
        });
        // Follows the same flow. This toggle writes isCheckReviewStu and posts key "12".
        commentToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String msg = "";
                if (commentToggle.isChecked()) {
                    msg = "确认要开通此功能吗?";
                } else {
                    msg = "确认要关闭此功能吗?";
                }
                ToastUtil.showDialogRevise(context, msg,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //设置状态
                                if (commentToggle.isChecked()) {
                                    funSetting.isCheckReviewStu = 1;
                                } else {
                                    funSetting.isCheckReviewStu = 0;
                                }
                                postFuncSetting(commentToggle);
                            }
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //撤销Toggle状态
                                if (commentToggle.isChecked()) {
                                    commentToggle.setToggleOff();
                                } else {
                                    commentToggle.setToggleOn();
                                }
                            }
                        });
            }
        });
        // Follows the same flow; a confirmed change writes isCheckSmsS and posts key "25".
        studentMsgToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String msg = "";
                if (studentMsgToggle.isChecked()) {
                    msg = "确认要开通此功能吗?";
                } else {
                    msg = "确认要关闭此功能吗?";
                }
                ToastUtil.showDialogRevise(context, msg,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //设置状态
                                if (studentMsgToggle.isChecked()) {
                                    funSetting.isCheckSmsS = 1;
                                } else {
                                    funSetting.isCheckSmsS = 0;
                                }
                                postFuncSetting(studentMsgToggle);
                            }
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //撤销Toggle状态
                                if (studentMsgToggle.isChecked()) {
                                    studentMsgToggle.setToggleOff();
                                } else {
                                    studentMsgToggle.setToggleOn();
                                }
                            }
                        });
            }
        });

    }

    /**
     * 点击事件
     */
    @OnClick(R.id.left)
    public void click(View view) {
        // Only R.id.left is routed to this method, both by the annotation and by the binder, so
        // the single case acts as the back button.
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy nulls the view fields. The null check on speakToggle in
        // getFunSetting's callback depends on this to skip UI updates for a response that arrives
        // after the screen is gone.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * Requests the school's settings with a GET, passing the school guid from sp as the request
     * data. The progress indicator is dismissed whatever the outcome, before any checks run.
     */
    private void getFunSetting() {
        String data = sp.getSchGuid();
        progressSetText("正在获取数据..");
        NetAPIManager.requestReturnStrGet(context, "Schsetting/Getschsetting/", data, new DataCallBack() {
            @Override
            public void processData(int flag, String msg, Object returnData) {
                progressDismiss();
                // Updates the UI only when the request succeeded (flag 1), a body came back, and
                // the views are still bound. speakToggle is checked on its own because unbind
                // nulls all nine fields together.
                if (flag == 1 && returnData != null && speakToggle != null) {
                    String data = (String) returnData;
                    // If the body parses to null, the previous funSetting and the current toggle
                    // states are kept unchanged.
                    FunSetting parsed = JSON.parseObject(data, FunSetting.class);
                    if (parsed != null) {
                        funSetting = parsed;

                        // Only the value 1 switches a toggle on. Any other value, such as 0 or 2,
                        // switches it off.
                        if (funSetting.isCheckSpaceSpeakStu == 1) {
                            speakToggle.setToggleOn();
                        } else {
                            speakToggle.setToggleOff();
                        }
                        if (funSetting.isCheckSpaceArticleStu == 1) {
                            detailToggle.setToggleOn();
                        } else {
                            detailToggle.setToggleOff();
                        }
                        if (funSetting.isCheckSpaceAlbumStu == 1) {
                            albumToggle.setToggleOn();
                        } else {
                            albumToggle.setToggleOff();
                        }
                        if (funSetting.isCheckCommentStu == 1) {
                            teacherCommentToggle.setToggleOn();
                        } else {
                            teacherCommentToggle.setToggleOff();
                        }
                        if (funSetting.isCheckReviewStu == 1) {
                            commentToggle.setToggleOn();
                        } else {
                            commentToggle.setToggleOff();
                        }
                        if (funSetting.isCheckSmsS == 1) {
                            studentMsgToggle.setToggleOn();
                        } else {
                            studentMsgToggle.setToggleOff();
                        }

                    }
                }
            }
        });
    }


    /**
     * Sends the change for one toggle as form fields: schGuid from sp, key from the toggle's tag,
     * and state as "1" or "0". For example, a confirmed switch-on of detailToggle posts key "9"
     * and state "1". The toggle is passed in so the callback can revert that same view.
     */
    private void postFuncSetting(final ToggleButton toggleButton) {
        HashMap<String, String> map = new HashMap<>();
        map.put("schGuid", sp.getSchGuid());
        map.put("key", (String) toggleButton.getTag());
        // Concatenating the int with "" turns it into the string "1" or "0".
        map.put("state", (toggleButton.isChecked() ? 1 : 0) + "");

        Log.i(TAG, "审核设置===key=====" + (String) toggleButton.getTag());
        Log.i(TAG, "审核设置===state=====" + (toggleButton.isChecked() ? 1 : 0) + "");

        NetAPIManager.requestReturnStrPostNoCache(context, "Schsetting/UpdateSchsetting", map, new DataCallBack() {
            @Override
            public void processData(int flag, String msg, Object returnData) {
                // When flag is not 1 or the body is null, a toast is shown and the toggle is flipped
                // back. A toast also appears when a response arrives without "true".
                if (flag == 1 && returnData != null) {
                    String data = (String) returnData;
                    // Success is judged by the substring "true" appearing anywhere in the body. So
                    // a body such as {"result":true} counts as success, and any body without that
                    // text counts as failure.
                    if (data.contains("true")) {
                        Log.i(TAG, "审核设置===true");
                    } else {
                        showToast("设置失败");
                    }

                } else {
                    showToast("设置失败");
                    if (toggleButton.isChecked()) {
                        toggleButton.setToggleOff();
                    } else {
                        toggleButton.setToggleOn();
                    }
                }
            }
        });
    }


}
