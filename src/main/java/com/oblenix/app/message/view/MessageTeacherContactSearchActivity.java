/*
 * Filters the contact list passed in through Constant.childList by name and shows the matches in a
 * ListView. Typing, the keyboard's search key and findBtn all call searchData, which refills
 * tempChildList from childList and shows or hides the list. clean empties the text and the
 * results; cancle finishes with a fade. When the activity is finishing, onDestroy drops the shared
 * reference.
 */
package com.oblenix.app.message.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.message.adapter.MessageTeacherContactSearchAdapter;
import com.oblenix.app.model.ChildNew;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.revise.SoftKeyboardUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 联系人搜索栏界面
 */

public class MessageTeacherContactSearchActivity extends BaseActivity {

    @Bind(R.id.findBtn) ImageButton findBtn;
    @Bind(R.id.clean) ImageButton clean;
    @Bind(R.id.findET) EditText findET;
    @Bind(R.id.listView) ListView listView;
    @Bind(R.id.cancle)TextView cancle;

    /**
     * Replaced in initData by the fragment's list object, and it must not be null when searchData
     * loops over it.
     */
    private List<ChildNew> childList=new ArrayList<>();
    /**
     * The adapter holds this exact list, so searchData and clean clear and refill it instead of
     * assigning a new one.
     */
    private List<ChildNew> tempChildList=new ArrayList<>();
    private MessageTeacherContactSearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.message_teacher_contact_search_activity);
        ButterKnife.bind(this);

       // Opens the keyboard at once, so the user can type right away.
       SoftKeyboardUtil.showSoftKeyBoardDefault(this);
        initView();
        initData();

    }

    @Override
    protected void onResume(){
       super.onResume();
    }

    @Override public void initData(){

        // The fragment's own list, so a refresh there changes what this screen searches.
        childList= Constant.childList;
        adapter=new MessageTeacherContactSearchAdapter(this,tempChildList);
        listView.setAdapter(adapter);
    }

    /**
     * 初始化View
     */
    @Override public void initView(){
        findET.setOnEditorActionListener(onEditorActionListener);

        findET.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override public void afterTextChanged(Editable s) {
                // Empty text only hides clean; earlier results stay on screen until clean is
                // tapped or a new search runs.
                if(TextUtils.isEmpty(s.toString())){
                    clean.setVisibility(View.GONE);
                }else{
                    clean.setVisibility(View.VISIBLE);
                    searchData(s.toString());
                }
            }
        });

    }

    /**
     * findET键盘搜索键监听
     */
    private TextView.OnEditorActionListener onEditorActionListener= new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // Only the search action does anything, but true is returned for every action, so all
            // are consumed.
            switch (actionId) {

                case EditorInfo.IME_ACTION_SEARCH://当返回的actionId标志是搜索时
                    //主键盘点击搜索键
                    String newText = findET.getText().toString().trim();
                    // Trimmed text is searched here, while typing and findBtn pass the text
                    // untrimmed.
                    if(!TextUtils.isEmpty(newText)){
                        searchData(newText);
                    }

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(findET.getWindowToken(), 0);

                    break;
            }
            return true;
        }
    };

    @OnClick({R.id.clean,R.id.findBtn,R.id.cancle}) public void onClick(View view) {
        switch (view.getId()){
            case R.id.findBtn://点击搜索键
                // Not trimmed, so "  " is not empty and searches for names containing two spaces.
                String newText = findET.getText().toString().toString();
                if(!TextUtils.isEmpty(newText)){
                    searchData(newText);
                }
                break;
            case R.id.clean://点击删除键
                // setText("") fires afterTextChanged with empty text, which hides clean; the
                // results are then cleared and hidden.
                findET.setText("");
                tempChildList.clear();
                listView.setVisibility(View.GONE);
                adapter.setList(tempChildList);
                break;
            case R.id.cancle://点击取消按钮
                finish();
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                break;
        }

    }

    /**
     * 筛选搜索数据
     * @param string
     */
    public void searchData(String string){
        if(tempChildList!=null&&tempChildList.size()>0){
            tempChildList.clear();
        }
        //循环通讯录，筛选名字符合条件的联系人
        for(ChildNew Entry:childList){
            // String.contains is case-sensitive: "an" matches "Zhang", but "AN" does not.
            if(Entry.getName().contains(string)){
                tempChildList.add(Entry);
            }
        }
        //刷新adapter
        adapter.setList(tempChildList);
        // With no match the list is hidden, so an empty result shows nothing.
        if(tempChildList.size()==0){
            //ListView不可见
            listView.setVisibility(View.GONE);
        }else{
            //ListView可见
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy(){
     ButterKnife.unbind(this);
     // Drops the static reference so the fragment's list is not held after this screen closes;
     // a screen made again after a turn reads it once more in initData.
     if(isFinishing()){
         Constant.childList=null;
     }
     super.onDestroy();
    }

}
