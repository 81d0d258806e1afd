/*
 * Lets a user switch eleven review options for the current school on or off, with a confirmation
 * step for each, and keeps them in step with the server. onCreate binds the views. initView then
 * gives each toggle the key it sends, switches every toggle on and attaches the listeners.
 * initData then fetches the saved settings when a network is available and sets each toggle from
 * its matching FunSetting field. When a toggle flips, confirming writes 0 or 1 into the shared
 * funSetting and posts that toggle's key and state, while cancelling flips the toggle back.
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

public class ReviseMContentCheckTeachSetActivity extends BaseActivity {

    /**
     * The left button is the only bound view with a click binding; it acts as back. The right
     * button is bound only so initView can hide it.
     */
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;

    /**
     * Each toggle is tied in three places: a tag key in initView, a listener that writes one
     * FunSetting field, and a branch in the fetch callback that reads that field. Adding or
     * renaming a toggle means changing all three, plus the binder.
     */
    @Bind(R.id.speakToggle)          ToggleButton speakToggle;
    @Bind(R.id.detailToggle)         ToggleButton detailToggle;
    @Bind(R.id.albumToggle)         ToggleButton albumToggle;
    @Bind(R.id.teacherCommentToggle) ToggleButton teacherCommentToggle;
    @Bind(R.id.commentToggle)        ToggleButton commentToggle;
    @Bind(R.id.planToggle)           ToggleButton planToggle;
    @Bind(R.id.homeWorkToggle)       ToggleButton homeWorkToggle;
    @Bind(R.id.classNoticeToggle)    ToggleButton classNoticeToggle;
    @Bind(R.id.classAlbumToggle)         ToggleButton classAlbumToggle;
    @Bind(R.id.teacherMsgToggle)          ToggleButton teacherMsgToggle;
    @Bind(R.id.adminMsgToggle)     ToggleButton adminMsgToggle;

    /**
     * Starts as an empty FunSetting and is replaced whole by the parsed server response. The
     * confirm handlers write single fields into whichever instance is current. postFuncSetting
     * does not send this object; it sends only the toggle's key and state.
     */
    FunSetting funSetting = new FunSetting();//功能配置

    /**
     * 操作按钮事件
     */
    @OnClick({R.id.left})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_m_content_check_teacher_setting);
        // Binding must come before initView, which dereferences every bound field.
        ButterKnife.bind(this);
        // initView runs first, so every toggle has its tag and its default on state before
        // initData starts the request.
        initView();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        // With no network the fetch is skipped and a toast says the network is unavailable. Every
        // toggle then stays on, as initView left it, and a confirmed flip still tries to post.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            getFunSetting();

        } else {
            showToast("网络无连接");
        }


    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("教师审核设置");
        // The right button is hidden, so only the title and the back button show in the header.
        mRight.setVisibility(View.GONE);
        // Each tag is the key string that postFuncSetting sends for that toggle. They are read
        // back with a String cast, so they must stay Strings.
        speakToggle.setTag("13");
        detailToggle.setTag("14");
        albumToggle.setTag("15");
        teacherCommentToggle.setTag("16");
        commentToggle.setTag("17");
        planToggle.setTag("18");
        homeWorkToggle.setTag("19");
        classNoticeToggle.setTag("20");
        classAlbumToggle.setTag("21");
        teacherMsgToggle.setTag("24");
        adminMsgToggle.setTag("23");

        // Every toggle starts on until the server's state arrives. These calls come before any
        // listener is attached, so they cannot open a confirmation dialog.
        speakToggle.setToggleOn();
        detailToggle.setToggleOn();
        albumToggle.setToggleOn();
        teacherCommentToggle.setToggleOn();
        commentToggle.setToggleOn();

        planToggle.setToggleOn();
        homeWorkToggle.setToggleOn();
        classNoticeToggle.setToggleOn();
        classAlbumToggle.setToggleOn();
        teacherMsgToggle.setToggleOn();

        adminMsgToggle.setToggleOn();

        // The listener ignores its on argument and reads isChecked() instead, once to choose the
        // dialog text and again when a dialog button is pressed. The state at the moment of the
        // press decides what is stored.
        speakToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String msg = "";
                // The text asks the user to confirm enabling when the toggle now reads on, and
                // disabling when it reads off.
                if (speakToggle.isChecked()) {//true  开
                    msg = "确认要开通此功能吗?";
                } else {
                    msg = "确认要关闭此功能吗?";
                }

                // Of the two listeners, the first commits the change and the second undoes it.
                // Each dismisses the dialog before acting.
                ToastUtil.showDialogRevise(context, msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Confirm stores 1 for on and 0 for off in the matching FunSetting
                                // field, then posts. Example: confirming speakToggle as on sets
                                // isCheckSpaceSpeakTea to 1 and sends key "13" with state "1".
                                if (speakToggle.isChecked()) {//true  开
                                    funSetting.isCheckSpaceSpeakTea = 1;
                                } else {
                                    funSetting.isCheckSpaceSpeakTea = 0;
                                }
                                postFuncSetting(speakToggle);
                            }
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Cancel sets the toggle to the opposite of its current reading,
                                // which reverts the user's flip. Nothing is stored or sent.
                                if (speakToggle.isChecked()) {//true  开
                                    speakToggle.setToggleOff();
                                } else {
                                    speakToggle.setToggleOn();
                                }
                            }
                        });


            }
        });

        // detailToggle follows the same confirm-or-revert pattern. It writes
        // isCheckSpaceArticleTea and posts key "14".
        detailToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String msg = "";
                if (detailToggle.isChecked()) {//true  开
                    msg = "确认要开通此功能吗?";
                } else {
                    msg = "确认要关闭此功能吗?";
                }

                ToastUtil.showDialogRevise(context, msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (detailToggle.isChecked()) {//true  开
                                    funSetting.isCheckSpaceArticleTea = 1;
                                } else {
                                    funSetting.isCheckSpaceArticleTea = 0;
                                }
                                postFuncSetting(detailToggle);
                            }
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (detailToggle.isChecked()) {//true  开
                                    detailToggle.setToggleOff();
                                } else {
                                    detailToggle.setToggleOn();
                                }
                            }
                        });


            }
        });

        // albumToggle follows the same pattern. It writes isCheckSpaceAlbumTea and posts key "15".
        albumToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String msg = "";
                if (albumToggle.isChecked()) {//true  开
                    msg = "确认要开通此功能吗?";
                } else {
                    msg = "确认要关闭此功能吗?";
                }

                ToastUtil.showDialogRevise(context, msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (albumToggle.isChecked()) {//true  开
                                    funSetting.isCheckSpaceAlbumTea = 1;
                                } else {
                                    funSetting.isCheckSpaceAlbumTea = 0;
                                }
                                postFuncSetting(albumToggle);
                            }
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (albumToggle.isChecked()) {//true  开
                                    albumToggle.setToggleOff();
                                } else {
                                    albumToggle.setToggleOn();
                                }
                            }
                        });


            }
        });

        // teacherCommentToggle follows the same pattern. It writes isCheckCommentTea and posts key
        // "16".
        teacherCommentToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String msg = "";
                if (teacherCommentToggle.isChecked()) {//true  开
                    msg = "确认要开通此功能吗?";
                } else {
                    msg = "确认要关闭此功能吗?";
                }

                ToastUtil.showDialogRevise(context, msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (teacherCommentToggle.isChecked()) {//true  开
                                    funSetting.isCheckCommentTea = 1;
                                } else {
                                    funSetting.isCheckCommentTea = 0;
                                }
                                postFuncSetting(teacherCommentToggle);
                            }
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (teacherCommentToggle.isChecked()) {//true  开
                                    teacherCommentToggle.setToggleOff();
                                } else {
                                    teacherCommentToggle.setToggleOn();
                                }
                            }
                        });


            }
        });

        // commentToggle follows the same pattern. It writes isCheckReviewTea and posts key "17".
        commentToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String msg = "";
                if (commentToggle.isChecked()) {//true  开
                    msg = "确认要开通此功能吗?";
                } else {
                    msg = "确认要关闭此功能吗?";
                }

                ToastUtil.showDialogRevise(context, msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (commentToggle.isChecked()) {//true  开
                                    funSetting.isCheckReviewTea = 1;
                                } else {
                                    funSetting.isCheckReviewTea = 0;
                                }
                                postFuncSetting(commentToggle);
                            }
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (commentToggle.isChecked()) {//true  开
                                    commentToggle.setToggleOff();
                                } else {
                                    commentToggle.setToggleOn();
                                }
                            }
                        });


            }
        });

        // planToggle follows the same pattern. It writes isCheckPlan and posts key "18".
        planToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String msg = "";
                if (planToggle.isChecked()) {//true  开
                    msg = "确认要开通此功能吗?";
                } else {
                    msg = "确认要关闭此功能吗?";
                }

                ToastUtil.showDialogRevise(context, msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (planToggle.isChecked()) {//true  开
                                    funSetting.isCheckPlan = 1;
                                } else {
                                    funSetting.isCheckPlan = 0;
                                }
                                postFuncSetting(planToggle);
                            }
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (planToggle.isChecked()) {//true  开
                                    planToggle.setToggleOff();
                                } else {
                                    planToggle.setToggleOn();
                                }
                            }
                        });


            }
        });

        // homeWorkToggle follows the same pattern. It writes isCheckHomeWork and posts key "19".
        homeWorkToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String msg = "";
                if (homeWorkToggle.isChecked()) {//true  开
                    msg = "确认要开通此功能吗?";
                } else {
                    msg = "确认要关闭此功能吗?";
                }

                ToastUtil.showDialogRevise(context, msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (homeWorkToggle.isChecked()) {//true  开
                                    funSetting.isCheckHomeWork = 1;
                                } else {
                                    funSetting.isCheckHomeWork = 0;
                                }
                                postFuncSetting(homeWorkToggle);
                            }
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (homeWorkToggle.isChecked()) {//true  开
                                    homeWorkToggle.setToggleOff();
                                } else {
                                    homeWorkToggle.setToggleOn();
                                }
                            }
                        });


            }
        });

        // classNoticeToggle follows the same pattern. It writes isCheckClsNotice and posts key
        // "20".
        classNoticeToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String msg = "";
                if (classNoticeToggle.isChecked()) {//true  开
                    msg = "确认要开通此功能吗?";
                } else {
                    msg = "确认要关闭此功能吗?";
                }

                ToastUtil.showDialogRevise(context, msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (classNoticeToggle.isChecked()) {//true  开
                                    funSetting.isCheckClsNotice = 1;
                                } else {
                                    funSetting.isCheckClsNotice = 0;
                                }
                                postFuncSetting(classNoticeToggle);
                            }
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (classNoticeToggle.isChecked()) {//true  开
                                    classNoticeToggle.setToggleOff();
                                } else {
                                    classNoticeToggle.setToggleOn();
                                }
                            }
                        });


            }
        });

        // classAlbumToggle follows the same pattern. It writes isCheckClsAlbum and posts key "21".
        classAlbumToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String msg = "";
                if (classAlbumToggle.isChecked()) {//true  开
                    msg = "确认要开通此功能吗?";
                } else {
                    msg = "确认要关闭此功能吗?";
                }

                ToastUtil.showDialogRevise(context, msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (classAlbumToggle.isChecked()) {//true  开
                                    funSetting.isCheckClsAlbum = 1;
                                } else {
                                    funSetting.isCheckClsAlbum = 0;
                                }
                                postFuncSetting(classAlbumToggle);
                            }
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (classAlbumToggle.isChecked()) {//true  开
                                    classAlbumToggle.setToggleOff();
                                } else {
                                    classAlbumToggle.setToggleOn();
                                }
                            }
                        });


            }
        });

        // teacherMsgToggle follows the same pattern. It writes isCheckSmsT and posts key "24".
        teacherMsgToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String msg = "";
                if (teacherMsgToggle.isChecked()) {//true  开
                    msg = "确认要开通此功能吗?";
                } else {
                    msg = "确认要关闭此功能吗?";
                }

                ToastUtil.showDialogRevise(context, msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (teacherMsgToggle.isChecked()) {//true  开
                                    funSetting.isCheckSmsT = 1;
                                } else {
                                    funSetting.isCheckSmsT = 0;
                                }
                                postFuncSetting(teacherMsgToggle);
                            }
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (teacherMsgToggle.isChecked()) {//true  开
                                    teacherMsgToggle.setToggleOff();
                                } else {
                                    teacherMsgToggle.setToggleOn();
                                }
                            }
                        });


            }
        });

        // adminMsgToggle follows the same pattern. It writes isCheckSmsM and posts key "23".
        adminMsgToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String msg = "";
                if (adminMsgToggle.isChecked()) {//true  开
                    msg = "确认要开通此功能吗?";
                } else {
                    msg = "确认要关闭此功能吗?";
                }

                ToastUtil.showDialogRevise(context, msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (adminMsgToggle.isChecked()) {//true  开
                                    funSetting.isCheckSmsM = 1;
                                } else {
                                    funSetting.isCheckSmsM = 0;
                                }
                                postFuncSetting(adminMsgToggle);
                            }
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (adminMsgToggle.isChecked()) {//true  开
                                    adminMsgToggle.setToggleOff();
                                } else {
                                    adminMsgToggle.setToggleOn();
                                }
                            }
                        });


            }
        });
    }


    //获取功能设置
    private void getFunSetting() {
        // The school guid from sp is the only GET parameter, so the settings shown belong to that
        // school.
        String param = sp.getSchGuid();
        progressSetText("正在获取数据..");
        // The request is asynchronous. Until processData runs, the toggles keep the on state from
        // initView and can still be flipped.
        NetAPIManager.requestReturnStrGet(context, "Schsetting/Getschsetting/", param, new DataCallBack() {
            @Override
            public void processData(int returnCode, String tag, Object returnData) {
                // The progress display is dismissed before any check, so a failed request never
                // leaves it showing.
                progressDismiss();
                // The toggles are updated only when the return code is 1 and there is a body. The
                // speakToggle null check skips the update when the response arrives after
                // onDestroy, because unbind nulls every bound field at once. Any other outcome
                // leaves the toggles as they are, with no message.
                if (returnCode == 1 && returnData != null && null != speakToggle) {
                    // The body is parsed as a JSON string into a FunSetting that replaces
                    // funSetting. Later confirms then write into the server's copy rather than the
                    // empty default.
                    funSetting = JSON.parseObject((String) returnData, FunSetting.class);
                    if (null != funSetting) {

                        // A field counts as on only when it equals exactly 1; 0 or any other value
                        // turns the toggle off. Example: an isCheckPlan of 2 would leave
                        // planToggle off.
                        if (funSetting.isCheckSpaceSpeakTea == 1) {
                            speakToggle.setToggleOn();
                        } else {
                            speakToggle.setToggleOff();
                        }

                        if (funSetting.isCheckSpaceArticleTea == 1) {
                            detailToggle.setToggleOn();
                        } else {
                            detailToggle.setToggleOff();
                        }

                        if (funSetting.isCheckSpaceAlbumTea == 1) {
                            albumToggle.setToggleOn();
                        } else {
                            albumToggle.setToggleOff();
                        }

                        if (funSetting.isCheckCommentTea == 1) {
                            teacherCommentToggle.setToggleOn();
                        } else {
                            teacherCommentToggle.setToggleOff();
                        }

                        if (funSetting.isCheckReviewTea == 1) {
                            commentToggle.setToggleOn();
                        } else {
                            commentToggle.setToggleOff();
                        }

                        if (funSetting.isCheckPlan == 1) {
                            planToggle.setToggleOn();
                        } else {
                            planToggle.setToggleOff();
                        }

                        if (funSetting.isCheckHomeWork == 1) {
                            homeWorkToggle.setToggleOn();
                        } else {
                            homeWorkToggle.setToggleOff();
                        }

                        if (funSetting.isCheckClsNotice == 1) {
                            classNoticeToggle.setToggleOn();
                        } else {
                            classNoticeToggle.setToggleOff();
                        }

                        if (funSetting.isCheckClsAlbum == 1) {
                            classAlbumToggle.setToggleOn();
                        } else {
                            classAlbumToggle.setToggleOff();
                        }

                        if (funSetting.isCheckSmsT == 1) {
                            teacherMsgToggle.setToggleOn();
                        } else {
                            teacherMsgToggle.setToggleOff();
                        }

                        if (funSetting.isCheckSmsM == 1) {
                            adminMsgToggle.setToggleOn();
                        } else {
                            adminMsgToggle.setToggleOff();
                        }

                    }

                }
            }
        });
    }


    //提交功能设置
    private void postFuncSetting(final ToggleButton toggleButton) {
        // Builds the form body from the toggle itself: the school guid, the toggle's tag as key,
        // and its current checked state as "1" or "0". Example: an adminMsgToggle that is on sends
        // key "23" and state "1".
        HashMap<String, String> map = new HashMap<>();
        map.put("schGuid", sp.getSchGuid());
        // The tag must be the String set in initView; a tag of any other type makes this cast
        // throw ClassCastException.
        map.put("key", (String) toggleButton.getTag());
        // The state is read here, after the confirm handler ran, so it matches the value just
        // written into funSetting.
        map.put("state", (toggleButton.isChecked() ? 1 : 0) + "");
        Log.i(TAG, "审核设置===key=====" + (String) toggleButton.getTag());
        Log.i(TAG, "审核设置===state=====" + (toggleButton.isChecked() ? 1 : 0) + "");
        // Posted without caching, so each change is sent to the server. Success is judged only
        // from the response body.
        NetAPIManager.requestReturnStrPostNoCache(context, "Schsetting/UpdateSchsetting", map, new DataCallBack() {
            @Override
            public void processData(int returnCode, String tag, Object returnData) {
                // A return code other than 1, or a null body, ends here with no message, and the
                // toggle keeps its new position.
                if (returnCode == 1 && returnData != null) {
                    // A body containing "true" anywhere counts as success and is only logged. Any
                    // other body shows a failure toast, but the toggle and funSetting keep the new
                    // value.
                    if (((String) returnData).contains("true")) {
                        Log.i(TAG, "审核设置===true");
                    } else {
                        showToast("设置失败");
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The view fields are nulled before the superclass teardown. A fetch response that arrives
        // later sees a null speakToggle and skips the toggle updates.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
