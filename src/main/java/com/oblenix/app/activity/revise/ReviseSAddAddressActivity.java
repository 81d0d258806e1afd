/*
 * Lets the user create a delivery address or edit an existing one and sends it to the server.
 * onCreate binds the views, initView sets the title and save button and builds the region dialog,
 * and initData reads the intent flags, fills the form in edit mode and starts loading region data
 * on a worker thread. The save button validates the fields, copies them into the shared sAddress
 * object and posts it to the add or update endpoint. On a success reply, that same object is
 * posted on the EventBus and the screen closes.
 */
package com.oblenix.app.activity.revise;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.Province;
import com.oblenix.app.model.revise.SAddress;
import com.oblenix.app.util.FileUtil;
import com.oblenix.app.util.VerifyStringUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.view.revise.ChooseAddressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ReviseSAddAddressActivity extends BaseActivity {

    /**
     * Read from the intent in initData; it decides whether the form is filled, whether the dialog
     * clears the detail field, and which endpoint the save uses.
     */
    boolean isEdit = false;
    boolean isAddOrder = false;
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;

    @Bind(R.id.name)
    EditText name;
    @Bind(R.id.phone)
    EditText phone;
    @Bind(R.id.address)
    TextView address;
    @Bind(R.id.addressDetail)
    EditText addressDetail;
    @Bind(R.id.checkBox)
    CheckBox checkBox;
    /**
     * The single address object that the form writes into and that is sent and posted after
     * saving; it comes from the intent when editing and is created empty otherwise.
     */
    SAddress sAddress;
    private ChooseAddressDialog chooseAddressDialog;
    /**
     * Filled on the worker thread by getAddressJson, then passed to the dialog on the UI thread.
     */
    private ArrayList<Province> provinces;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_s_add_address);
        // Binding has to come first, because initView and initData both write to the bound views.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        isAddOrder = getIntent().getBooleanExtra("isAddOrder", false);
        if (isEdit) {
            // Edit mode expects a serialized SAddress under "address"; name, phone and the detail
            // field are filled, with the detail field getting the whole stored address string,
            // while the region label is left unset.
            sAddress = (SAddress) getIntent().getSerializableExtra("address");
            // Replaces the new-address title that initView set just before.
            mTitle.setText("修改收货地址");
            name.setText(sAddress.name);
            phone.setText(sAddress.tel);
            addressDetail.setText(sAddress.address);
            // The default flag is an int where 1 means default; any other value leaves the box
            // unchecked.
            if (sAddress.isDefault == 1) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else {
            sAddress = new SAddress();
        }
        getAddressJson();
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("新建收货地址");
        mRight.setText("保存");
        mRight.setVisibility(View.VISIBLE);
        // The dialog starts without region data; setData supplies it once the background load
        // finishes.
        chooseAddressDialog = new ChooseAddressDialog(this);
        chooseAddressDialog.setOnAddressChooseListener(new ChooseAddressDialog.OnAddressChooseListener() {
            public void onChoose(String provice, String city, String area, String street) {
                // Region parts are joined with no separator, so parts A, B, C and D give the label
                // ABCD.
                address.setText(provice + city + area + street);
                // The untouched edit text still holds the old region, so it is cleared for the new
                // region's detail.
                if (isEdit && sAddress != null && sAddress.address != null
                        && sAddress.address.trim().equals(addressDetail.getText().toString().trim())) {
                    addressDetail.setText("");
                }
            }
        });
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseAddressDialog.show();
            }
        });
    }

    /*异步加载地址数据*/
    private void getAddressJson() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reading and parsing the asset file as a JSON array of Province objects happens
                // here, off the UI thread.
                String junsonString = FileUtil.getFromAssets(context, "addressJson.json");
                provinces = (ArrayList<Province>) JSON.parseArray(junsonString, Province.class);
                // The dialog belongs to the UI thread, so the parsed list is handed over through
                // runOnUiThread instead of being set here.
                initAddressView();
            }
        }).start();
    }

    private void initAddressView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chooseAddressDialog.setData(provinces);
            }
        });
    }

    @OnClick({R.id.left, R.id.right})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                String nameStr = name.getText().toString().trim();
                String phoneStr = phone.getText().toString().trim();
                // The detail field is checked first, so an empty detail shows its message even
                // when name or phone is also empty.
                if (TextUtils.isEmpty(addressDetail.getText().toString().toString().trim())) {
                    showToast("请填写详细地址信息");
                    return;
                }
                // The saved address is the region label followed by the detail text, so region ABC
                // plus detail D12 becomes ABCD12. Edit mode later puts this combined string back
                // into the detail field.
                String addressStr = address.getText().toString().trim() + addressDetail.getText().toString().toString().trim();
                boolean isDefault = checkBox.isChecked();
                // Along with empty input, the literal text null is rejected for name, phone and
                // address.
                if (TextUtils.isEmpty(nameStr) || nameStr.equals("null")) {
                    showToast("姓名不能为空");
                    return;
                }if (TextUtils.isEmpty(phoneStr) || phoneStr.equals("null")) {
                    showToast("手机号码不能为空");
                    return;
                }
                // Validating the number's format is left to VerifyStringUtil.isPhotoNum; a value
                // it rejects stops the save with a message.
                if (!VerifyStringUtil.isPhotoNum(phoneStr)){
                    showToast("手机号码不合法");
                    return;
                }
                if (TextUtils.isEmpty(addressStr) || addressStr.equals("null")) {
                    showToast("地址不能为空");
                    return;
                }

                sAddress.name = nameStr;
                sAddress.tel = phoneStr;
                sAddress.address = addressStr;
                if (isDefault) {
                    sAddress.isDefault = 1;
                } else {
                    sAddress.isDefault = 0;
                }
                if (isEdit) {
                    mTitle.setText("修改收货地址");
                    // isAdd is stored on the object so the reply handler can tell which kind of
                    // request it is answering.
                    sAddress.isAdd = false;
                    addAddress("Mall/UpdateMallAddress");

                } else {
                    mTitle.setText("新建收货地址");
                    // A new address first takes its guid from sp.getGuid(); on success, the reply
                    // handler replaces it with the guid from the reply.
                    sAddress.guid = sp.getGuid();
                    sAddress.isAdd = true;
                    addAddress("Mall/AddMallAddressV2");
                }
                break;
            default:
                break;
        }
    }

    /*新建地址  以及修改地址*/
    private void addAddress(String interfaceName) {
        // The endpoint name and sAddress are passed to NetAPIManager, and the callback receives
        // the reply in paramObject, which is read as a string.
        NetAPIManager.requestReturnStrPost(context, interfaceName, sAddress, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                // The progress indicator is dismissed before the reply is checked, whatever it
                // contains.
                progressDismiss();
                if (paramObject != null) {
                    // mRight is null only after the binder's unbind has cleared it, so a reply
                    // that arrives after that is ignored.
                    if (mRight != null) {
                        if (sAddress.isAdd) {
                            // An add reply is parsed as a JSON object: its guid field holds the
                            // new id, and its result field must contain true for the add to count
                            // as successful.
                            String addressGuid = JSON.parseObject((String) paramObject).getString("guid");

                            if (JSON.parseObject((String) paramObject).getString("result").contains("true")) {
                                sAddress.guid = addressGuid;
                                // EventBus subscribers receive the saved object, which now carries
                                // the guid from the reply.
                                EventBus.getDefault().post(sAddress);
                                showToast("添加地址成功");
                                onBackPressed();
                            } else {
                                showToast("添加失败,过会儿再试试吧");
                            }
                        } else {
                            // An update reply is checked as raw text, and any reply containing
                            // true counts as success.
                            if (((String) paramObject).contains("true")) {
                                EventBus.getDefault().post(sAddress);
                                showToast("修改地址成功");
                                onBackPressed();
                            } else {
                                showToast("修改地址失败,过会儿再试试吧");
                            }
                        }
                    }
                }
            }
        });
    }

}
