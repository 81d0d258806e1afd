/*
 * Shows a bottom-anchored, full-screen dialog in which the user picks one of a product's plans and
 * a quantity, then posts the chosen plan, carrying that quantity in userBuyNum, on the default
 * EventBus. getFragment packs the product and an optional preselected plan into the arguments.
 * onCreateDialog sets up the window, reads the arguments back, then calls initView to bind views
 * and listeners and initData to fill the header and build one selectable chip per plan. The
 * listeners share mSPlan, the selected plan, and curNum, the quantity, and measure stock
 * everywhere as number minus soldNumber. A background view handed over by setBgView is hidden when
 * the close button, the mask area or a successful submit closes the dialog.
 */
package com.oblenix.app.view.revise;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.SGoodDetail;
import com.oblenix.app.model.revise.SPlan;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.revise.ZhugeUtil;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ResourceAsColor")
public class BottomDialogFragment extends DialogFragment {

    ImageView imageView;
    TextView price;
    TextView delete;
    TextView curPlanStr;
    LinearLayout planLayout;
    TextView inventory;
    Button subNum;
    EditText editNum;
    Button addNum;
    Button submit;
    View dismissView;
    /**
     * Quantity to buy, starting at 1; 0 stands for an empty field. The text watcher, both step
     * buttons and initData write it, and submit reads it.
     */
    private int curNum = 1;
    View bgView;   //底部背景遮罩返回

    /**
     * Product passed in through the arguments; its plans list supplies the chips and their order.
     */
    SGoodDetail mSGoodDetail;
    /**
     * Currently selected plan, null until one is passed in or a chip is clicked; every quantity
     * and submit check depends on it.
     */
    SPlan mSPlan;
    /**
     * Index in mSGoodDetail.plans of the plan passed in, found by guid in initData; -1 leaves
     * every chip unselected.
     */
    int selectPosition = -1;
    /**
     * Chip text views and their frames, kept in the same order as mSGoodDetail.plans, so index i,
     * the chip tags and plans.get(i) all refer to one plan.
     */
    ArrayList<TextView> listTextView =new ArrayList<>();
    ArrayList<LinearLayout> listLinerLayout =new ArrayList<>();
    /**
     * Stores both objects as Serializable arguments under the keys onCreateDialog reads; tSPlan
     * may be null, which opens the dialog with no plan selected.
     */
    public static BottomDialogFragment getFragment(SGoodDetail tSGoodDetail, SPlan tSPlan){
        BottomDialogFragment bf = new BottomDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SGoodDetail",tSGoodDetail);
        bundle.putSerializable("SPlan",tSPlan);
        bf.setArguments(bundle);
        return bf;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(),R.style.BottomDialog);
        // Must come before setContentView, because Android rejects window features requested once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        dialog.setContentView(R.layout.fragment_bottom);

        dialog.setCanceledOnTouchOutside(true); //外部点击取消
        //设置宽度为屏宽、位置靠近屏幕底部
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM; //底部
        lp.width = ViewGroup.LayoutParams.FILL_PARENT;    //宽度充满全屏
        lp.height = ViewGroup.LayoutParams.FILL_PARENT;   //高度充满全屏
        window.setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000"))); //半透明背景
        // The arguments are read before initView and initData, since initData reads both fields to
        // fill the views.
        mSGoodDetail = (SGoodDetail)getArguments().getSerializable("SGoodDetail");
        mSPlan = (SPlan)getArguments().getSerializable("SPlan");
        // initView must run first: initData writes into the views it looks up, and initData's
        // setText calls rely on the text watcher already being attached.
        initView(dialog);
        initData();
        return dialog;
    }

    private void initView(Dialog dialog){
        imageView = (ImageView)dialog. findViewById(R.id.imageView);
        price =(TextView)dialog. findViewById(R.id.price);
        delete = (TextView)dialog. findViewById(R.id.delete);
        curPlanStr =(TextView)dialog. findViewById(R.id.curPlanStr);
        planLayout = (LinearLayout)dialog. findViewById(R.id.planLayout);
        inventory = (TextView)dialog. findViewById(R.id.inventory);
        subNum = (Button)dialog. findViewById(R.id.subNum);
        editNum = (EditText)dialog. findViewById(R.id.editNum);
        addNum = (Button)dialog. findViewById(R.id.addNum);
        submit = (Button)dialog. findViewById(R.id.submit);
        dismissView = dialog. findViewById(R.id.dismissView);

        // Keeps curNum in step with typed text. An empty field gives 0, which submit then refuses.
        // Non-digit text, or a number too big for int such as 99999999999, only shows a toast and
        // leaves curNum as it was. Any other value is stored even above stock: with 10 in stock,
        // typing 12 sets curNum to 12 and warns, and submit rejects it later.
        editNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) { //数字键盘输入购物车商品数量
                if(TextUtils.isEmpty(s.toString())){
                    curNum = 0;
                    return;
                }
                if(!isNumeric(s.toString())){
                    ToastUtil.showToast("数量输入不合法");
                    return;
                }
                int parsedNum;
                try {
                    parsedNum = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    ToastUtil.showToast("数量输入不合法");
                    return;
                }
                curNum = parsedNum;
                if(mSPlan != null && parsedNum>mSPlan.number-mSPlan.soldNumber){
                    ToastUtil.showToast("商品库存不足");
                    return;
                }
            }
        });
        // This setText fires the watcher, which parses "1" back into curNum.
        editNum.setText(""+curNum);

        delete.setOnClickListener(new View.OnClickListener() {  //底部弹出框返回
            @Override
            public void onClick(View view) {
                dismiss();
                if(null != bgView){
                    bgView.setVisibility(View.GONE);
                }
            }
        });
        // Decrease stops at 1, so the buttons never bring the quantity to 0; without a selected
        // plan only a prompt is shown.
        subNum.setOnClickListener(new View.OnClickListener() {  //数量减少
            @Override
            public void onClick(View view) {
                if(mSPlan != null){
                    if(curNum>1){
                        curNum--;
                        editNum.setText(""+curNum);
                    }
                }else{
                    ToastUtil.showToast("请先选择规格参数");
                }
            }
        });

        // Increase is capped by stock: with number 10 and soldNumber 7, curNum can rise to 3, and
        // a further press only shows the stock toast.
        addNum.setOnClickListener(new View.OnClickListener() { //数量增加
            @Override
            public void onClick(View view) {
                if(mSPlan != null){
                    if(curNum<mSPlan.number-mSPlan.soldNumber){
                        curNum++;
                        editNum.setText(""+curNum);
                    }else{
                        ToastUtil.showToast("库存不足");
                    }
                }else{
                    ToastUtil.showToast("请先选择规格参数");
                }
            }
        });

        // With a plan selected, submit refuses a quantity of 0 or one above stock; otherwise it
        // stores curNum in userBuyNum, posts the plan and closes. With no plan selected it never
        // posts: it reports a stock shortage if the first plan is sold out, and otherwise asks the
        // user to pick a plan.
        submit.setOnClickListener(new View.OnClickListener() {  //商品数量确定
            @Override
            public void onClick(View view) {
                if(mSPlan != null){
                    if(curNum != 0) {
                        if (curNum > mSPlan.number - mSPlan.soldNumber) {
                            ToastUtil.showToast("库存不足");
                            return;
                        }
                    }else{
                        ToastUtil.showToast("请先输入商品数量");
                        return;
                    }
                    // Subscribers receive the mSPlan object itself, with the quantity in
                    // userBuyNum.
                    mSPlan.userBuyNum = curNum;
                    EventBus.getDefault().post(mSPlan);
                    dismiss();
                    if(null != bgView){
                        bgView.setVisibility(View.GONE);
                    }
                }else{
                    if(mSGoodDetail.plans != null && mSGoodDetail.plans.size() > 0){
                        final SPlan sPlanTemp = mSGoodDetail.plans.get(0);
                        if(sPlanTemp.number - sPlanTemp.soldNumber <= 0){
                            ToastUtil.showToast("库存不足");
                            return;
                        }
                        ToastUtil.showToast("请先选择规格参数");
                    }else{
                        ToastUtil.showToast("请先选择规格参数");
                        return;
                    }
                }
            }
        });

        dismissView.setOnClickListener(new View.OnClickListener() { //蒙层点击区域返回
            @Override
            public void onClick(View view) {
                dismiss();
                if(null != bgView){
                    bgView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs only when the product has at least one plan. A passed-in plan fills the header,
     * restores its userBuyNum as the quantity and sets selectPosition. Without one, the header
     * shows the first plan, yet mSPlan stays null, so the buttons and submit still ask for a
     * choice until a chip is clicked. One chip per plan is then inflated into planLayout.
     */
    private void initData(){
        if(mSGoodDetail != null && mSGoodDetail.plans != null && mSGoodDetail.plans.size() > 0){
            if(mSPlan != null){
                BaseApplication.displayPictureImage(imageView, mSPlan.img);
                // The #0.00 pattern shows exactly two decimals, so 5 becomes ¥5.00 and 0.5 becomes
                // ¥0.50.
                price.setText("¥"+new DecimalFormat("#0.00").format(mSPlan.price));
                curPlanStr.setText(mSPlan.name);
                inventory.setText("库存："+(mSPlan.number - mSPlan.soldNumber));
                // setText fires the watcher and curNum is then also set directly, so a stored
                // userBuyNum of 0 leaves the quantity at 0.
                editNum.setText(""+mSPlan.userBuyNum);
                curNum = mSPlan.userBuyNum;
                for(int i =0;i<mSGoodDetail.plans.size();i++){
                    SPlan sPlanTemp = mSGoodDetail.plans.get(i);
                    // Plans are matched by guid equality, so the passed plan need not be the same
                    // object as the list entry; mSPlan.guid must not be null here.
                    if(mSPlan.guid .equals(sPlanTemp.guid)){
                        selectPosition = i;
                        break;
                    }
                }
            }else{
                SPlan sPlanTemp = mSGoodDetail.plans.get(0);
                Log.i("BottomDialogFragment", sPlanTemp.name);
                BaseApplication.displayPictureImage(imageView, sPlanTemp.img);
                price.setText("¥"+new DecimalFormat("#0.00").format(sPlanTemp.price));
                curPlanStr.setText(sPlanTemp.name);
                inventory.setText("库存："+(sPlanTemp.number -sPlanTemp.soldNumber));
            }
            // Cleared so each list index again matches the plan index used by the tags below.
            listTextView.clear();
            listLinerLayout.clear();
            for(int i =0;i<mSGoodDetail.plans.size();i++){
                final SPlan sPlanTemp = mSGoodDetail.plans.get(i);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_content_check_keyword,null);
                LinearLayout keyWordLayout = (LinearLayout)view.findViewById(R.id.keyWordLayout);
                TextView textView = (TextView)view.findViewById(R.id.keyWord);
                textView.setText(sPlanTemp.name);
                // Both views carry index i as a tag; the click handler reads it back to highlight
                // the chip.
                textView.setTag(i);
                textView.setTextColor(getResources().getColor(R.color.darkgray));
                keyWordLayout.setTag(i);
                listTextView.add(textView);
                listLinerLayout.add(keyWordLayout);
                planLayout .addView(view);
                // Only the chip at selectPosition starts with the orange frame and orange text.
                if(selectPosition!= i){
                    keyWordLayout.setBackgroundResource(R.drawable.corners_bg_very_small_lightgray);
                    textView.setBackgroundResource(R.drawable.corners_bg_very_small_white);
                    textView.setTextColor(getResources().getColor(R.color.darkgray));
                }else{
                    keyWordLayout.setBackgroundResource(R.drawable.corners_bg_very_small_orange);
                    textView.setBackgroundResource(R.drawable.corners_bg_very_small_white);
                    textView.setTextColor(getResources().getColor(R.color.orangeBG));
                }
                // Chips with stock left are enabled and clickable; sold-out chips are disabled and
                // drawn gray with white text.
                if(sPlanTemp.number -sPlanTemp.soldNumber>0){
                    textView.setEnabled(true);
                    // Selecting a chip updates the header and mSPlan, resets every chip to the
                    // unselected look (sold-out ones back to gray), reports the choice through
                    // ZhugeUtil, then highlights the clicked chip. The reset must run before the
                    // highlight, or the new highlight would be cleared. curNum is kept, so the
                    // next button press or submit checks it against the new plan's stock.
                    textView.setOnClickListener(new View.OnClickListener() { //修改选择的商品规格
                        @Override
                        public void onClick(View view) {
                            curPlanStr.setText(sPlanTemp.name);
                            inventory.setText("库存："+(sPlanTemp.number -sPlanTemp.soldNumber));
                            price.setText("¥"+new DecimalFormat("#0.00").format(sPlanTemp.price));
                            BaseApplication.displayPictureImage(imageView, sPlanTemp.img);
                            mSPlan = sPlanTemp;
                            for(int i =0;i<listTextView.size();i++){
                                listLinerLayout.get(i).setBackgroundResource(R.drawable.corners_bg_very_small_lightgray);
                                listTextView.get(i).setBackgroundResource(R.drawable.corners_bg_very_small_white);
                                listTextView.get(i).setTextColor(getResources().getColor(R.color.darkgray));
                                if(mSGoodDetail.plans.get(i).number - mSGoodDetail.plans.get(i).soldNumber<=0){
                                    listTextView.get(i).setBackgroundResource(R.drawable.corners_bg_very_small_lightgray);
                                    listTextView.get(i).setTextColor(getResources().getColor(R.color.white));
                                }
                            }
                            //Zhuge事件
                            ZhugeUtil.getInstance(BaseApplication.getContext()).ZhugeBuriedPoint("商品详情","商品名称",mSGoodDetail.name,"商品价格",""+sPlanTemp.price,"商品规格",sPlanTemp.name);
                            // The tag gives the clicked chip's index into both lists.
                            listLinerLayout.get((Integer)view .getTag()) .setBackgroundResource(R.drawable.corners_bg_very_small_orange);
                            listTextView.get((Integer)view .getTag()) .setBackgroundResource(R.drawable.corners_bg_very_small_white);
                            listTextView.get((Integer)view .getTag()).setTextColor(getResources().getColor(R.color.orangeBG));
                        }
                    });
                }else{
                    textView.setEnabled(false);
                    // listTextView.get(i) is the textView added just above.
                    listTextView.get(i).setBackgroundResource(R.drawable.corners_bg_very_small_lightgray);
                    textView.setTextColor(getResources().getColor(R.color.white));
                }
            }
        }
    }

    /**
     * Stores a view that the close button, the mask area and a successful submit hide after
     * dismissing; it may stay null.
     */
    public void setBgView(View view){ //获得View实例
        bgView = view;
    }
    /**
     * Accepts only strings made wholly of the digits 0-9, so "-5" and "1.5" fail. An empty string
     * also matches, which is why the watcher tests for empty text first.
     */
    public boolean isNumeric(String str){    //判断是否是整数
        Pattern pattern =Pattern.compile("[0-9]*");
        Matcher isNum=pattern.matcher(str);
        if(!isNum.matches()){

            return false;

        }
        return true;
    }
}
