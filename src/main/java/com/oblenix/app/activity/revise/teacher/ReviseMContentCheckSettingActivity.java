/*
 * Lets a school user see and manage content-check keywords. On start it fetches the school's own
 * keywords and a system keyword list, and draws each keyword as a chip in one of two FlowLayouts.
 * The user can add and delete school keywords, toggle their delete icons, and open the teacher and
 * parent setting screens. The school entries in list, their delete icons in listImg and their
 * chips in keyWordLayout are built in the same order, followed by one trailing "+" chip. Inserts
 * go at index list.size() and deletes remove one index from all three. Server replies come back
 * through DataCallBack, and each callback checks the bound layout before touching views.
 */
package com.oblenix.app.activity.revise.teacher;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.KeyWord;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AndroidBug5497Workaround;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.SoftKeyboardUtil;
import com.oblenix.app.view.revise.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReviseMContentCheckSettingActivity extends BaseActivity {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.keyWordLayout)
    FlowLayout keyWordLayout;
    @Bind(R.id.systemKeyWordLayout)
    FlowLayout systemKeyWordLayout;
    @Bind(R.id.operate)
    TextView operate;
    @Bind(R.id.addLayout)
    LinearLayout addLayout;
    @Bind(R.id.addKeyword)
    EditText addKeyword;
    @Bind(R.id.cancel)
    TextView cancel;
    @Bind(R.id.save)
    TextView save;
    @Bind(R.id.teacherSetting)
    LinearLayout teacherSetting;
    @Bind(R.id.parentsSetting)
    LinearLayout parentsSetting;
    /**
     * School keywords. Replaced by the fetch, appended by a successful add, and shrunk by a
     * successful delete. Entry j matches chip j in keyWordLayout and icon j in listImg.
     */
    List<KeyWord> list = new ArrayList<>();
    /**
     * System keywords, shown for display only; their chips get no delete handler.
     */
    List<KeyWord> systemList = new ArrayList<>();
    List<String> listStr = new ArrayList<>();
    /**
     * Delete icons of the school chips, in list order; the operate toggle shows or hides all of
     * them at once.
     */
    List<ImageView> listImg = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_m_content_check_setting);
        //解决输入法挡住按钮的问题
        AndroidBug5497Workaround.assistActivity(this);
        // Binding must follow setContentView so the ids resolve. It must also precede initView and
        // initData, which use the bound views.
        ButterKnife.bind(this);
        initView();
        initData();

    }

    @Override
    protected void initData() {
        super.initData();
        // With no network neither list is requested. keyWordLayout then stays empty, including the
        // "+" chip, so nothing can be added until the screen is opened again.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            getKeyWord();
            getSystemKeyWord();
        } else {
            showToast("网络无连接");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("审核设置");
        mRight.setVisibility(View.GONE);
    }

    @OnClick({R.id.left, R.id.cancel, R.id.save, R.id.operate,R.id.teacherSetting,R.id.parentsSetting})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.cancel:

                // Cancel only hides the input panel; any typed text stays in the field.
                addLayout.setVisibility(View.GONE);
                break;
            case R.id.save:
                // The input is trimmed before checking. Blank input is rejected, and so is input
                // over 10 characters, and the keyboard is reopened for a retry. For example "  abc
                // " becomes "abc", 3 characters, and is sent.
                String keyword = addKeyword.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    showToast("关键字不能为空");
                    SoftKeyboardUtil.showSoftKeyboard(addKeyword);
                } else if (keyword.length() > 10) {
                    showToast("关键字不能超过10个字");
                    SoftKeyboardUtil.showSoftKeyboard(addKeyword);
                } else {
                    // The panel closes before the request; the field is cleared only when the
                    // server reports success.
                    addLayout.setVisibility(View.GONE);
                    addKeyword(keyword);
                }
                break;
            case R.id.operate:
                // The mode is read from the button's own label. While it reads 编辑, pressing it
                // switches to 保存 and shows every delete icon; otherwise it switches back and hides
                // them. Nothing is sent to the server.
                if ("编辑".equals(operate.getText().toString())) {
                    operate.setText("保存");
                    for (int i = 0; i < listImg.size(); i++) {
                        listImg.get(i).setVisibility(View.VISIBLE);
                    }
                } else {
                    operate.setText("编辑");
                    for (int i = 0; i < listImg.size(); i++) {
                        listImg.get(i).setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.teacherSetting:
                startActivity(ReviseMContentCheckTeachSetActivity.class);
                break;
            case R.id.parentsSetting:
                startActivity(ReviseMContentCheckParentsSetActivity.class);
                break;
        }
    }

    /**
     * 获取关键字列表
     */
    private void getKeyWord() {
        // Keywords are requested for the school stored in sp.
        String schGuid = sp.getSchGuid();
        NetAPIManager.requestReturnStrGet(context, "keyword/GetkeywordLsit/", schGuid, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                // A status of 1 with a body is treated as success. The layout null check skips the
                // work if the screen was already unbound.
                if (paramInt == 1 && paramObject != null && keyWordLayout != null) {
                    list = JSON.parseArray((String) paramObject, KeyWord.class);
                    // A null parse becomes an empty list, so the "+" chip below is still added.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    if (list != null && list.size() > 0) {

                        // Old chips are cleared only when there are keywords to draw.
                        keyWordLayout.removeAllViews();
                        for (int i = 0; i < list.size(); i++) {
                            final KeyWord keyword = list.get(i);
                            final View v = LayoutInflater.from(context).inflate(R.layout.layout_content_check_keyword, null);
                            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                            v.setLayoutParams(lp);
                            ImageView delete = (ImageView) v.findViewById(R.id.delete);
                            TextView keyword1 = (TextView) v.findViewById(R.id.keyWord);
                            // The icon carries the keyword's guid rather than its index, because
                            // indices shift after earlier deletes. The click handler looks up the
                            // current index by guid.
                            delete.setTag(keyword.guid);
                            listImg.add(delete);
                            keyword1.setText(keyword.keyword);
                            keyWordLayout.addView(v);
                            delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String keyword = (String) v.getTag();
                                    // Each entry whose guid matches starts a delete request for
                                    // its current index.
                                    for (int j = 0; j < list.size(); j++) {
                                        if (keyword.equals(list.get(j).guid)) {
                                            deleteKeyWord(j);
                                        }
                                    }
                                }
                            });
                        }
                    }
                    // The "+" chip is always added last, after the keyword chips and even when
                    // list is empty. So it sits at index list.size() and chip indices match list
                    // indices.
                    View v = LayoutInflater.from(context).inflate(R.layout.layout_content_check_keyword, null);
                    FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, DensityUtil.dip2px(context, 4), 0);
                    v.setLayoutParams(lp);
                    TextView keyword1 = (TextView) v.findViewById(R.id.keyWord);
                    keyword1.setText("    +    ");
                    keyword1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping "+" opens the input panel and focuses it with the keyboard
                            // shown.
                            addLayout.setVisibility(View.VISIBLE);
                            SoftKeyboardUtil.showSoftKeyboard(addKeyword);
                        }
                    });
                    keyWordLayout.addView(v);
                }
            }
        });

    }

    /**
     * 获取系统关键字列表
     */
    private void getSystemKeyWord() {
        String schGuid = "";
        // Same request helper as the school list, on a different endpoint.
        NetAPIManager.requestReturnStrGet(context, "keyword/GetkeywordLsitCach", schGuid, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                if (paramInt == 1 && paramObject != null && systemKeyWordLayout != null) {
                    systemList = JSON.parseArray((String) paramObject, KeyWord.class);
                    // A null or empty reply leaves the system layout as it was.
                    if (systemList != null && systemList.size() > 0) {
                        systemKeyWordLayout.setVisibility(View.VISIBLE);
                        systemKeyWordLayout.removeAllViews();
                        for (int i = 0; i < systemList.size(); i++) {
                            final KeyWord keyword = systemList.get(i);
                            View v = LayoutInflater.from(context).inflate(R.layout.layout_content_check_keyword, null);
                            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                            v.setLayoutParams(lp);
                            TextView keyword1 = (TextView) v.findViewById(R.id.keyWord);
                            // System chips are drawn in grey and get no delete listener, so they
                            // cannot be removed here.
                            keyword1.setTextColor(context.getResources().getColor(R.color.font_color_frenchGrey));
                            keyword1.setText(keyword.keyword);
                            systemKeyWordLayout.addView(v);
                        }
                    }
                }
            }
        });
    }

    /**
     * 增加一个关键字
     */
    private void addKeyword(final String keyword) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("schGuid", sp.getSchGuid());
        params.put("keyword", keyword);
        NetAPIManager.requestReturnStrPost(context, "keyword/AddKeyword", params, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                if (paramInt == 1 && paramObject != null && keyWordLayout != null) {
                    // The reply is a JSON object. code selects the outcome, and on success message
                    // carries the new keyword's guid.
                    JSONObject obj = JSON.parseObject((String) paramObject);
                    int code = obj.getIntValue("code");
                    final String guid = obj.getString("message");
                    if (code == 0) {
                        showToast("添加关键字失败");
                    } else if (code == 1) {
                        showToast("添加关键字成功");
                        addKeyword.setText("");
                        final View v = LayoutInflater.from(context).inflate(R.layout.layout_content_check_keyword, null);
                        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                        v.setLayoutParams(lp);
                        ImageView delete = (ImageView) v.findViewById(R.id.delete);
                        TextView keyword1 = (TextView) v.findViewById(R.id.keyWord);
                        delete.setTag(guid);
                        // The new icon follows the current mode: hidden while the label reads 编辑,
                        // shown while it reads 保存.
                        if ("编辑".equals(operate.getText().toString())) {
                            delete.setVisibility(View.GONE);
                        } else {
                            delete.setVisibility(View.VISIBLE);
                        }
                        delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String keyword = (String) v.getTag();
                                for (int j = 0; j < list.size(); j++) {
                                    if (keyword.equals(list.get(j).guid)) {
                                        deleteKeyWord(j);
                                    }
                                }
                            }
                        });
                        listImg.add(delete);
                        keyword1.setText(keyword);
                        // Inserting at list.size() places the chip just before the "+" chip. For
                        // example, with 3 keywords, chips 0 to 2 and "+" at 3, the new chip goes
                        // to 3 and "+" moves to 4. This must run before list.add below, while the
                        // size is still the old count.
                        keyWordLayout.addView(v, list.size());
                        // A local entry is added so the guid lookup in the delete handler can find
                        // this keyword without a refetch.
                        KeyWord kWord = new KeyWord();
                        kWord.guid = guid;
                        kWord.keyword = keyword;
                        kWord.schGuid = sp.getSchGuid();
                        list.add(kWord);
                    } else if (code == 2) {
                        showToast("关键字已超过50个");
                    } else if (code == -1) {
                        showToast("已存在此关键字");
                    }
                }
            }
        });
    }

    /**
     * 删除一个关键字
     */
    private void deleteKeyWord(final int position) {
        // The position indexes list at request time. When the reply arrives the entry is found
        // again by guid, and that index is removed from list, listImg and the chips.
        KeyWord keyWord = list.get(position);
        // The guid is captured now because list may change before the reply arrives.
        final String guid = keyWord.guid;
        NetAPIManager.requestReturnStrGet(context, "keyword/DeleteKeyword/", guid, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                if (paramInt == 1 && paramObject != null) {
                    String str = (String) paramObject;
                    // Success is recognised by the reply containing the text "true".
                    if (str.contains("true")) {
                        for (int j = 0; j < list.size(); j++) {
                            if (guid.equals(list.get(j).guid)) {
                                // The same index is removed from listImg, list and the layout
                                // together, keeping the three aligned. The size check skips
                                // removal if listImg is shorter than the match index.
                                if (listImg.size() > j) {
                                    listImg.remove(j);
                                    list.remove(j);
                                    if (keyWordLayout != null) {
                                        keyWordLayout.removeViewAt(j);
                                    }
                                }
                                // Only the first matching guid is removed.
                                break;
                            }
                        }
                        showToast("删除成功");
                    } else {
                        showToast("删除失败");
                    }
                } else {
                    showToast("删除失败");
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Unbinding before super nulls the bound fields, so a callback arriving afterwards finds a
        // null layout and skips its view updates.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
