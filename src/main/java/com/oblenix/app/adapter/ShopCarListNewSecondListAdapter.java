/*
 * Backs a shopping-cart list in which each row is a product line with an image, a name, a plan, a
 * price, a quantity field with plus and minus buttons, a delete button and a radio button. Only
 * one radio button can be checked at a time. The rows edit the maps in the shared shopCarList
 * directly: typing stores "number" capped at "maxnumber", and the plus and minus buttons also send
 * an "action_change" broadcast that carries the changed row's map. The checked row is tracked by
 * position in temp and its map is published to ShopCarNewActivity.checkedMap, and delItem keeps
 * temp in step when a row is removed. Call setOnClickListener before rows are bound, because each
 * bind copies the current listener onto that row's delete button.
 */
package com.oblenix.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.ShopCarNewActivity;
import com.oblenix.app.activity.ShopMallGoodsInfoActivity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 二级列表适配器
 */
public class ShopCarListNewSecondListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<Map<String, Object>> shopCarList;

    /**
     * Position of the checked row, or -1 when none is checked. It is compared with radio button
     * ids, because every radio button's id is set to its row position.
     */
    private int temp = -1;

    private int CHANGE = 105;
    private Activity activity;
    private TextView totoalNumMoney;
    private Context mContext;
    /**
     * Position of the quantity field the user last touched, or -1. Each bind uses it to move focus
     * back to that field.
     */
    private Integer index = -1;
    private View.OnClickListener mListener;
    private int totalNum = 0;
    private Double totalMoney = 0.0;
    public ShopCarListNewSecondListAdapter(Activity context, Context mContext,List<Map<String, Object>> shopCarList,TextView totoalNumMoney) {
        this.activity=context;
        this.mContext=mContext;
        this.inflater = LayoutInflater.from(context);
        this.shopCarList = shopCarList;
        this.totoalNumMoney=totoalNumMoney;
    }

    @Override
    public int getCount() {
        return shopCarList.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return shopCarList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Listeners are attached only when a row view is first inflated. They read the
            // position from the numEdt tag at run time, and that tag is refreshed on every bind,
            // so a recycled view acts on its current row.
            convertView = inflater.inflate(R.layout.activity_shopcar_item_new, null);
            holder.rdBtn=(RadioButton) convertView.findViewById(R.id.ckbox);
            holder.goodsImg=(ImageView) convertView.findViewById(R.id.goodsImg);
            holder.goodsName=(TextView) convertView.findViewById(R.id.goodsName);
            holder.goodsPlan=(TextView) convertView.findViewById(R.id.goodsPlan);
            holder.goodsPrice=(TextView) convertView.findViewById(R.id.goodsPrice);
            holder.numEdt=(EditText) convertView.findViewById(R.id.numEdt);
            holder.addBtn=(Button) convertView.findViewById(R.id.addBtn);
            holder.reduceBtn=(Button) convertView.findViewById(R.id.reduceBtn);
            holder.delBtn=(Button) convertView.findViewById(R.id.delBtn);
            holder.numEdt.setTag(position);
            holder.numEdt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The position is recorded on finger-up. Returning false lets the EditText
                    // still handle the touch as normal and take focus.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        index = (Integer) v.getTag();
                    }
                    return false;
                }
            });

            // There is one watcher per inflated view. It fires for user typing and also for the
            // setText calls made while binding.
            class MyTextWatcher implements TextWatcher {
                private ViewHolder mHolder;

                public MyTextWatcher(ViewHolder holder) {
                    mHolder = holder;
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && !"".equals(s.toString())) {
                        int position = (Integer) mHolder.numEdt.getTag();
                        // Text below maxnumber is stored as typed, and anything else stores
                        // maxnumber. For example, with maxnumber 5, typing 3 stores "3", while
                        // typing 7 stores "5" but the field keeps showing 7 until the row is bound
                        // again.
                        if (Integer.parseInt(s.toString())<(Integer.parseInt(shopCarList.get(position).get("maxnumber").toString()))) {
                            shopCarList.get(position).put("number", s.toString());
                        }else {
                            shopCarList.get(position).put("number", shopCarList.get(position).get("maxnumber").toString());
                        }

                    }
                }
            }

            holder.numEdt.addTextChangedListener(new MyTextWatcher(holder));

            holder.reduceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) holder.numEdt.getTag();
                    String edittextStr = holder.numEdt.getText()
                            .toString();
                    // An empty field counts as 0.
                    int num = edittextStr.isEmpty() ? 0 : Integer.parseInt(edittextStr);
                    // Minus only lowers a positive quantity. At 0 it toggles the row's radio
                    // button instead, and toggle works even when the button has been made
                    // non-clickable.
                    if (num > 0) {
                        num--;
                        shopCarList.get(position).put("number",""+num);
                        holder.numEdt.setText("" + num);
                        Intent intent = new Intent("action_change");
                        intent.putExtra("shopCar", (Serializable) shopCarList.get(position));
                        mContext.sendBroadcast(intent);
                    }else{
                        holder.rdBtn.toggle();
                    }
                }
            });

            holder.addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) holder.numEdt.getTag();
                    String edittextStr = holder.numEdt.getText()
                            .toString();
                    int num = edittextStr.isEmpty() ? 0 : Integer.parseInt(edittextStr);
                    // Plus stops at maxnumber. For example, with maxnumber 3 and a current value
                    // of 3, nothing is stored and no broadcast is sent.
                    if (num<Integer.parseInt(shopCarList.get(position).get("maxnumber").toString())) {
                        num++;
                        shopCarList.get(position).put("number",""+num);
                        holder.numEdt.setText("" + num);
                        Intent intent = new Intent("action_change");
                        intent.putExtra("shopCar", (Serializable) shopCarList.get(position));
                        mContext.sendBroadcast(intent);
                    }
                }
            });
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
            // Points the reused field and its listeners at the row now being bound.
            holder.numEdt.setTag(position);
        }

        /**
         * 生成内容并绑定数据
         */
        if(Integer.parseInt(shopCarList.get(position).get("isOnline").toString())==1){
            // isOnline 1 lets the user tap the radio button. Other values only block taps, because
            // setChecked and toggle still change it.
            holder.rdBtn.setClickable(true);
        }else{
            holder.rdBtn.setClickable(false);
        }
        // findViewById(temp) finds the earlier checked button only while its row is on screen.
        // checkedMap is assigned whenever a row is checked.
        holder.rdBtn.setId(position);
        // The listener is replaced before setChecked below, so that call runs against this row's
        // position and not the position of the view's earlier row.
        holder.rdBtn.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            // 如果之前有item被check, 就取消其check状态并更改该list中的数据
                            if (temp != -1) {
                                RadioButton tempButton = ((RadioButton) activity.findViewById(temp));
                                if (tempButton != null) {
                                    // 如果不为null，则说明这个temp在显示的item中
                                    tempButton.setChecked(false);
                                }
                            }
                            // The view id equals the row position, so this records the checked
                            // row's position.
                            temp = buttonView.getId();
                            ShopCarNewActivity.checkedMap=shopCarList.get(position);
                        }
                    }

                });

        // 通过设置temp记住原先的选项
        if (position == temp) {
            holder.rdBtn.setChecked(true);
        }else{
            holder.rdBtn.setChecked(false);
        }
        
        
        // A missing or blank "number" is shown as "0". The watcher then fires and writes "0" back
        // into the map whenever maxnumber is above 0.
        Object number = shopCarList.get(position).get("number");
        if (number != null && !"".equals(number)) {
            holder.numEdt.setText(number.toString());
        } else {
            holder.numEdt.setText("0");
        }
        // Rebinding would otherwise leave focus on whichever recycled field last had it. Focus is
        // restored only to the field at position index.
        holder.numEdt.clearFocus();
        if (index != -1) {
            if (index == position) {
                holder.numEdt.requestFocus();
            }
        }

        // The shared delete listener reads the row position from this tag.
        holder.delBtn.setTag(position);
        holder.delBtn.setOnClickListener(mListener);
        BaseApplication.displayPictureImage(holder.goodsImg,getItem(position).get("img").toString());
        holder.goodsName.setText(getItem(position).get("name").toString());
        holder.goodsPlan.setText(getItem(position).get("planname").toString());
        holder.goodsPrice.setText("￥"+getItem(position).get("price").toString());
        holder.numEdt.setText(number != null && !"".equals(number) ? number.toString() : "0");
        // Tapping anywhere else on the row opens the product page, passing the row's "activeGuid"
        // as "goodsGuid".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShopMallGoodsInfoActivity.class);
                intent.putExtra("goodsGuid", getItem(position).get("activeGuid").toString());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views. It is stored as the row view's tag, so findViewById runs only
     * once per inflated view.
     */
    public class ViewHolder {
        private RadioButton rdBtn;
        private ImageView goodsImg;
        private TextView goodsName;
        private TextView goodsPlan;
        private TextView goodsPrice;
        private EditText numEdt;
        private Button reduceBtn;
        private Button addBtn;
        private Button delBtn;
    }

    /**
     * temp is shifted on removal so it follows the checked row. index stays keyed to positions, so
     * after a removal it points at whichever row moves into that slot.
     */
    public void delItem(int position){
        shopCarList.remove(position);
        // For example, with temp at 4, deleting row 2 moves temp to 3, deleting row 4 clears the
        // selection, and deleting row 6 leaves temp at 4.
        if (position < temp) {
            temp--;
        } else if (position == temp) {
            temp = -1;
            ShopCarNewActivity.checkedMap = null;
        }
        // Rebinding the visible rows refreshes their numEdt and delBtn tags to the new positions.
        notifyDataSetChanged();
    }

    /**
     * The listener is not pushed onto existing rows. Only rows bound after this call receive it.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }
}
