/*
 * Shows a list of names from the launching intent and lets the user pick one. initData uses the
 * education-background list from the list extra when the educationalBackground extra asks for it,
 * and classNameList otherwise. Without the isChange flag the screen is a picker: it highlights the
 * passed index and sends back the tapped index at once. With isChange a tap only moves the
 * highlight, and the right button shows a confirm label whose click just shows a toast.
 */
package com.oblenix.app.classes.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.teacher.ClassRosterAdapter;

import java.util.ArrayList;

/**
 * 年级列表
 */
public class SelectClassActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    private Button mLeft;
    private Button mRight;
    private ListView classListView;
    //班级适配器
    private ClassRosterAdapter classRosterAdapter;
    //点击位置
    private int selectPosition;
    //年级列表
    private ArrayList<String> classNameList;
    //学历
    private ArrayList<String> eduBgList;

    private String educationalBg;
    //页面修改标识
    private boolean isChange;
    /**
     * The launching intent, reused as the result intent, so the result carries its original extras
     * plus the chosen index.
     */
    private Intent lastIntent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_class);

        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();

        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);

        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);

        classListView = (ListView) findViewById(R.id.classNameList);
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                //记录选中的年级
                selectPosition = position;

                // In change mode a tap only highlights the row; otherwise the tapped index goes
                // back to the caller and the screen closes.
                if (isChange) {

                    classRosterAdapter.setPosition(selectPosition);

                } else {

                    // The extra named className holds the int row index, not a name; tapping the
                    // third row returns 2.
                    lastIntent.putExtra("className", selectPosition);

                    setResult(Activity.RESULT_OK, lastIntent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        //获取上一页面传过来的年级列表
        lastIntent = getIntent();
        //班级
        classNameList = lastIntent.getStringArrayListExtra("classNameList");
        isChange = lastIntent.getBooleanExtra("isChange", false);
        educationalBg = lastIntent.getStringExtra("educationalBackground");

        eduBgList = lastIntent.getStringArrayListExtra("list");
        // The education-background adapter is made only for a non-empty list; otherwise
        // classRosterAdapter stays null and the list view is given no adapter.
        if ("educationalBackground".equals(educationalBg)) {

            //学历
            if (eduBgList != null && eduBgList.size() > 0) {

                classRosterAdapter = new ClassRosterAdapter(context, eduBgList);
            }

        } else {

            //班级
            classRosterAdapter = new ClassRosterAdapter(context, classNameList);
        }

        classListView.setAdapter(classRosterAdapter);

        //是否是修改班级
        if (!isChange) {
            //是否有值传入
            selectPosition = lastIntent.getIntExtra("selectPosition", 0);

            // selectPosition defaults to 0, so the first row is highlighted when the caller passes
            // no index.
            if (classRosterAdapter != null) {
                classRosterAdapter.setPosition(selectPosition);
            }

            mTitle.setText("选取班级");
            // In picker mode the right button is hidden, since a tap already returns the choice.
            mRight.setVisibility(View.GONE);

        } else {

            //修改班级
            if ("educationalBackground".equals(educationalBg)) {

                mTitle.setText("选择您的学历");
                mRight.setText("确定");

            } else {

                mTitle.setText("选择调入班级");
                mRight.setText("确定");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            // The right button only shows a toast; it neither returns a result nor closes the
            // screen.
            case R.id.right:
                //选择调入班级
                showToast("调入班级");
                break;
        }
    }
}
