/*
 * Lets a school turn individual features on and off through nine toggles; the teacher comment
 * feature also chooses weekly or monthly. onCreate binds the views, and initView tags each toggle
 * with the key it updates, turns every toggle on and attaches listeners. getFunSetting then
 * fetches the school's current settings and moves the toggles to match. Flipping a toggle opens a
 * confirmation dialog: confirming records the value in the shared funSetting and sends the key and
 * state through postFuncSetting, while declining flips the toggle back. The week and month radios
 * post the teacher comment state again whenever the period changes.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

public class ReviseMFunctionManagerActivity extends BaseActivity {
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.nutrition)
    ToggleButton nutrition;
    @Bind(R.id.classNotice)
    ToggleButton classNotice;
    @Bind(R.id.schoolAlbum)
    ToggleButton schoolAlbum;
    @Bind(R.id.classAlbum)
    ToggleButton classAlbum;
    @Bind(R.id.teachPlan)
    ToggleButton teachPlan;
    @Bind(R.id.homework)
    ToggleButton homework;
    @Bind(R.id.teacherComment)
    ToggleButton teacherComment;
    @Bind(R.id.cardRecord)
    ToggleButton cardRecord;
    @Bind(R.id.teacherCommentLayout)
    LinearLayout teacherCommentLayout;
    @Bind(R.id.weekComment)
    RadioButton weekComment;
    @Bind(R.id.monthComment)
    RadioButton monthComment;
    @Bind(R.id.parentWord)
    ToggleButton parentWord;
    /**
     * Mirrors the server's flags: the confirm handlers write 0 or 1 into it, and getFunSetting
     * replaces it with the parsed response. postFuncSetting does not read it and takes the state
     * from the toggles instead.
     */
    FunSetting funSetting = new FunSetting();
    int key=-100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_function_manager);
        // bind must follow setContentView, because the binder finds the views in the inflated
        // layout.
        ButterKnife.bind(this);
        // initView runs before the fetch, so the toggles already carry their tags and listeners
        // when the server values arrive.
        initView();
        initData();
        // With no network the fetch is skipped and a toast is shown, so every toggle stays in the
        // on position set by initView.
        if (NetWorkUtil.isNetworkAvailable(context))
            getFunSetting();
        else
            showToast("网络无连接");
    }
    @Override
    protected void initData() {
        super.initData();
        // The right button is emptied and hidden; only the left button acts, through click.
        mRight.setText("");
        mTitle.setText("功能定制");
        mRight.setVisibility(View.GONE);
    }
    @Override
    protected void initView() {
        super.initView();
        // Each tag is the key string that postFuncSetting sends, so the key follows the tag and
        // not the field order. For example, schoolAlbum sends "5", classAlbum sends "2" and
        // parentWord sends "22". Changing a tag changes which server setting a toggle updates.
        nutrition.setTag("0");
        classNotice.setTag("1");
        schoolAlbum.setTag("5");
        classAlbum.setTag("2");
        teachPlan.setTag("3");
        homework.setTag("4");
        teacherComment.setTag("7");
        cardRecord.setTag("6");
        parentWord.setTag("22");
        // All toggles start on and keep this state until getFunSetting applies the server values.
        // They stay on for good if that fetch is skipped or fails.
        nutrition.setToggleOn();
        classNotice.setToggleOn();
        schoolAlbum.setToggleOn();
        classAlbum.setToggleOn();
        teachPlan.setToggleOn();
        homework.setToggleOn();
        teacherComment.setToggleOn();
        cardRecord.setToggleOn();
        parentWord.setToggleOn();
        // Every toggle follows the same pattern: a confirmation whose text depends on the toggle's
        // state, a first listener that saves and posts, and a second that undoes the change. The
        // on argument is not used; the handlers read isChecked instead.
        nutrition.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // The prompt is chosen from isChecked when the toggle fires: one text for a toggle
                // that is now on, another for one that is now off.
                String str1 = nutrition.isChecked()?"确认要开通此功能吗?":"确认要关闭此功能吗?";
                ToastUtil.showDialogRevise(context,str1 ,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (nutrition.isChecked()) {
                            // nutrition maps to isEnableFood: 1 when the toggle is on, 0 when it
                            // is off.
                            funSetting.isEnableFood = 1;
                        } else
                            funSetting.isEnableFood = 0;
                        // Sends tag "0" with the checked state, e.g. key "0" and state "1" after
                        // confirming a switch to on.
                        postFuncSetting(nutrition);

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Declining inverts the toggle again and posts nothing, so the change is
                        // undone on screen only.
                        if (nutrition.isChecked())
                            nutrition.setToggleOff();
                        else
                            nutrition.setToggleOn();
                    }
                });
            }
        });
        classNotice.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String str1 = classNotice.isChecked()?"确认要开通此功能吗?":"确认要关闭此功能吗?";
                ToastUtil.showDialogRevise(context,str1 ,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // classNotice writes isEnableClsNotice and posts key "1".
                        if (classNotice.isChecked())
                            funSetting.isEnableClsNotice = 1;
                        else
                            funSetting.isEnableClsNotice = 0;
                        postFuncSetting(classNotice);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (classNotice.isChecked())
                            classNotice.setToggleOff();
                        else
                            classNotice.setToggleOn();
                    }
                });
            }
        });
        schoolAlbum.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String str1 = schoolAlbum.isChecked()?"确认要开通此功能吗?":"确认要关闭此功能吗?";
                ToastUtil.showDialogRevise(context,str1 ,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // schoolAlbum writes isEnableSchAlbum and posts key "5".
                        if (schoolAlbum.isChecked())
                            funSetting.isEnableSchAlbum = 1;
                        else
                            funSetting.isEnableSchAlbum = 0;
                        postFuncSetting(schoolAlbum);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (schoolAlbum.isChecked())
                            schoolAlbum.setToggleOff();
                        else
                            schoolAlbum.setToggleOn();
                    }
                });
            }
        });
        classAlbum.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String str1 = classAlbum.isChecked()?"确认要开通此功能吗?":"确认要关闭此功能吗?";
                ToastUtil.showDialogRevise(context,str1 ,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // classAlbum writes isEnableClsAlbum and posts key "2".
                        if (classAlbum.isChecked())
                            funSetting.isEnableClsAlbum = 1;
                        else
                            funSetting.isEnableClsAlbum = 0;
                        postFuncSetting(classAlbum);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (classAlbum.isChecked())
                            classAlbum.setToggleOff();
                        else
                            classAlbum.setToggleOn();
                    }
                });
            }
        });
        teachPlan.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String str1 = teachPlan.isChecked()?"确认要开通此功能吗?":"确认要关闭此功能吗?";
                ToastUtil.showDialogRevise(context,str1 ,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // teachPlan writes isEnableClsPlan and posts key "3".
                        if (teachPlan.isChecked())
                            funSetting.isEnableClsPlan = 1;
                        else
                            funSetting.isEnableClsPlan = 0;
                        postFuncSetting(teachPlan);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (teachPlan.isChecked())
                            teachPlan.setToggleOff();
                        else
                            teachPlan.setToggleOn();
                    }
                });
            }
        });
        parentWord.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String str1 = parentWord.isChecked()?"确认要开通此功能吗?":"确认要关闭此功能吗?";
                ToastUtil.showDialogRevise(context,str1 ,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // parentWord writes isEnableClsDyTea and posts key "22".
                        if (parentWord.isChecked())
                            funSetting.isEnableClsDyTea = 1;
                        else
                            funSetting.isEnableClsDyTea = 0;
                        postFuncSetting(parentWord);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (parentWord.isChecked())
                            parentWord.setToggleOff();
                        else
                            parentWord.setToggleOn();
                    }
                });
            }
        });
        homework.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String str1 = homework.isChecked()?"确认要开通此功能吗?":"确认要关闭此功能吗?";
                ToastUtil.showDialogRevise(context,str1 ,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // homework writes isEnableClsHomeWork and posts key "4".
                        if (homework.isChecked())
                            funSetting.isEnableClsHomeWork = 1;
                        else
                            funSetting.isEnableClsHomeWork = 0;
                        postFuncSetting(homework);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (homework.isChecked())
                            homework.setToggleOff();
                        else
                            homework.setToggleOn();
                    }
                });
            }
        });
        teacherComment.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String str1 = teacherComment.isChecked()?"确认要开通此功能吗?":"确认要关闭此功能吗?";
                ToastUtil.showDialogRevise(context,str1 ,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Turning teacher comments on shows the period choice and resets it to
                        // weekly, so the post sends state 1. Turning them off hides the choice and
                        // sends state 0.
                        if (teacherComment.isChecked()) {
                            teacherCommentLayout.setVisibility(View.VISIBLE);
                            funSetting.isEnableComment = 1;
                            weekComment.setChecked(true);
                            monthComment.setChecked(false);

                        } else {
                            teacherCommentLayout.setVisibility(View.GONE);
                            funSetting.isEnableComment = 0;
                        }
                        // postFuncSetting derives the three-valued state from teacherComment and
                        // the radios, not from isEnableComment.
                        postFuncSetting(teacherComment);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (teacherComment.isChecked())
                            teacherComment.setToggleOff();
                        else
                            teacherComment.setToggleOn();
                    }
                });
            }
        });
        cardRecord.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                String str1 = cardRecord.isChecked()?"确认要开通此功能吗?":"确认要关闭此功能吗?";
                ToastUtil.showDialogRevise(context,str1 ,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // cardRecord writes isEnableStuKQ and posts key "6".
                        if (cardRecord.isChecked())
                            funSetting.isEnableStuKQ = 1;
                        else
                            funSetting.isEnableStuKQ = 0;
                        postFuncSetting(cardRecord);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (cardRecord.isChecked())
                            cardRecord.setToggleOff();
                        else
                            cardRecord.setToggleOn();
                    }
                });
            }
        });
        // The week and month radios are kept mutually exclusive by hand: checking one clears the
        // other, then the teacher comment setting is posted with the new period.
        weekComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a click that leaves week checked posts. A RadioButton stays checked when
                // clicked again, so clicking an already selected week resends state 1.
                if (weekComment.isChecked()) {
                    monthComment.setChecked(false);
                    // Posting through teacherComment sends key "7" with state 1, provided the
                    // toggle is on.
                    postFuncSetting(teacherComment);
                }
            }
        });
        monthComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mirror of the week handler: checking month clears week and posts state 2
                // under key "7".
                if (monthComment.isChecked()) {
                    weekComment.setChecked(false);
                    postFuncSetting(teacherComment);
                }
            }
        });
    }
    @OnClick(R.id.left)
    public void click(View view) {
        // Only the left button is routed here, and it acts as back.
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
        }
    }
    @SuppressLint("NewApi")
    private android.app.AlertDialog.Builder getDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context,R.style.AlertDialog_BackgroundTransparent);
        dialog.setView(R.layout.dialog_function_manager);//这样设置自己定义的布局
        return dialog;
    }
    /**
     * Fetches the school's settings with a GET request that takes the school guid as its
     * parameter, and shows a progress message until the callback runs.
     */
    private void getFunSetting() {
        String url = "Schsetting/Getschsetting/";
        String param = sp.getSchGuid();
        progressSetText("正在获取数据..");
        NetAPIManager.requestReturnStrGet(context, url, param, new DataCallBack() {
            @Override
            public void processData(int result, String json, Object object) {
                progressDismiss();
                // The nutrition check skips responses that arrive after onDestroy has unbound the
                // fields. A failed result or an empty body leaves the toggles at their defaults
                // without any message.
                if (result == 1 && object != null && nutrition != null) {
                    String jsonStr = (String) object;
                    // The parsed response replaces funSetting entirely, so later confirm handlers
                    // edit the server's copy.
                    funSetting = JSON.parseObject(jsonStr, FunSetting.class);
                    if (funSetting != null) {
                        // Only a value of exactly 1 turns a toggle on; 0 or any other value turns
                        // it off.
                        if (funSetting.isEnableFood == 1)
                            nutrition.setToggleOn();
                        else
                            nutrition.setToggleOff();
                        if (funSetting.isEnableClsNotice == 1)
                            classNotice.setToggleOn();
                        else
                            classNotice.setToggleOff();
                        if (funSetting.isEnableSchAlbum == 1)
                            schoolAlbum.setToggleOn();
                        else
                            schoolAlbum.setToggleOff();
                        if (funSetting.isEnableClsAlbum == 1)
                            classAlbum.setToggleOn();
                        else
                            classAlbum.setToggleOff();
                        if (funSetting.isEnableClsPlan == 1)
                            teachPlan.setToggleOn();
                        else
                            teachPlan.setToggleOff();
                        if (funSetting.isEnableClsHomeWork == 1)
                            homework.setToggleOn();
                        else
                            homework.setToggleOff();
                        if (funSetting.isEnableStuKQ == 1)
                            cardRecord.setToggleOn();
                        else
                            cardRecord.setToggleOff();
                        if (funSetting.isEnableClsDyTea == 1)
                            parentWord.setToggleOn();
                        else
                            parentWord.setToggleOff();
                        // isEnableComment has three values: 0 hides the period choice and switches
                        // the toggle off, 1 selects weekly, and any other non-zero value selects
                        // monthly. For example, 2 shows the layout with month checked.
                        if (funSetting.isEnableComment != 0) {
                            teacherCommentLayout.setVisibility(View.VISIBLE);
                            teacherComment.setToggleOn();
                            if (funSetting.isEnableComment == 1) {
                                weekComment.setChecked(true);
                                monthComment.setChecked(false);
                            } else {
                                weekComment.setChecked(false);
                                monthComment.setChecked(true);
                            }
                        } else {
                            teacherCommentLayout.setVisibility(View.GONE);
                            teacherComment.setToggleOff();
                        }
                    }
                }
            }
        });

    }
    /**
     * Sends one setting change as the parameters schGuid, key and state. The key is the toggle's
     * tag string set in initView, and the state is "1" or "0" from isChecked.
     */
    private void postFuncSetting(ToggleButton toggleButton){
        HashMap<String, String> parameter=new HashMap<>();
        parameter.put("schGuid",sp.getSchGuid());
        parameter.put("key",(String) toggleButton.getTag());
        parameter.put("state",toggleButton.isChecked()?1+"":0+"");
        // For teacherComment the state is overwritten: "0" when off, "1" when week is checked,
        // otherwise "2". For example, the toggle on with month checked sends "2".
        if (toggleButton==teacherComment) {//教师评语 状态分为三种: 0关闭 1周评 2月评
            if (!toggleButton.isChecked())
                parameter.put("state","0");
            else {
                if (weekComment.isChecked())
                    parameter.put("state","1");
                else
                    parameter.put("state","2");
            }

        }
        NetAPIManager.requestReturnStrPostNoCache(context, "Schsetting/UpdateSchsetting", parameter, new DataCallBack(){
            @Override
            public void processData(int result, String json, Object object) {
                // Only a result of 1 whose body lacks the text true shows the failure toast. The
                // toggle is not moved back in any case.
                if (result == 1 && object != null && !((String) object).contains("true")) {
                    showToast("设置失败");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unbinding first nulls the view fields, which the fetch callback's null check relies on
        // to ignore late responses.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
