/*
 * Renders shopping-cart items in one of two modes chosen by isEdit: an edit mode with a quantity
 * stepper, and a display mode with name, spec, price and count. While binding each row, getView
 * also writes the item's isCanCheck flag from its isOnline, maxnumber and number values, and the
 * checkbox shows as checked only when both isCheck and isCanCheck are true. Row positions are
 * stored as view tags so the stepper and checkbox listeners act on the row's current item. Each
 * change updates the shared list and calls notifyDataSetChanged, and a checkbox tap also posts
 * "refresh_shopcart" on the default EventBus.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.SShopCart;
import com.oblenix.app.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReviseSCartAdapter extends BaseAdapter {

    private List<SShopCart> list;

    private Context mContext;
    private LayoutInflater layoutInflater;


    public ReviseSCartAdapter(Context mContext, List<SShopCart> list) {
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only read in getView, and setIsEdit does not redraw, so callers need notifyDataSetChanged or
     * another refresh after switching modes.
     */
    private boolean isEdit = false;

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.revise_list_item_of_s_cart, parent, false);

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);

            holder.editLayout = (LinearLayout) convertView.findViewById(R.id.editLayout);
            holder.editDesc = (TextView) convertView.findViewById(R.id.editDesc);
            holder.subNum = (Button) convertView.findViewById(R.id.subNum);
            holder.addNum = (Button) convertView.findViewById(R.id.addNum);
            holder.editNum = (EditText) convertView.findViewById(R.id.editNum);

            holder.finishLayout = (LinearLayout) convertView.findViewById(R.id.finishLayout);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.price = (TextView) convertView.findViewById(R.id.price);

            holder.stateDesc = (TextView) convertView.findViewById(R.id.stateDesc);
            holder.numLayout = (LinearLayout) convertView.findViewById(R.id.numLayout);

            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.kucun = (TextView) convertView.findViewById(R.id.kucun);

            holder.stateBg = convertView.findViewById(R.id.stateBg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Tags are reset on every bind so a recycled row's listeners look up the item at its new
        // position rather than the one it first showed.
        holder.checkBox.setTag(position);
        // Hidden up front, and only the number-over-stock checks below show it again, so a
        // recycled row never keeps an old stock warning.
        holder.kucun.setVisibility(View.GONE);

        SShopCart sShopCart = list.get(position);

        holder.subNum.setTag(position);
        holder.addNum.setTag(position);

        if (isEdit) {
            holder.editLayout.setVisibility(View.VISIBLE);
            holder.finishLayout.setVisibility(View.GONE);

            holder.editDesc.setText(sShopCart.planname);
            holder.editNum.setText(sShopCart.number + "");

            holder.stateDesc.setVisibility(View.GONE);
            holder.numLayout.setVisibility(View.VISIBLE);

            holder.subNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decrements only while the count is above 1, so the lowest count the stepper
                    // can reach is 1.
                    if (list.get((Integer) v.getTag()).number > 1) {
                        list.get((Integer) v.getTag()).number--;

                        notifyDataSetChanged();
                    }
                }
            });
            holder.addNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Increments only below maxnumber, e.g. number 3 with maxnumber 3 shows the
                    // insufficient-stock toast instead.
                    if (list.get((Integer) v.getTag()).number < list.get((Integer) v.getTag()).maxnumber) {
                        list.get((Integer) v.getTag()).number++;
                        notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast("商品库存不足");
                    }
                }
            });

            // In edit mode every branch sets isCanCheck to true and keeps the checkbox visible, so
            // off-shelf and out-of-stock items stay selectable. The branches differ only in the
            // labels shown and whether the stepper is visible.
            if (sShopCart.isOnline == 0) {
                holder.state.setVisibility(View.VISIBLE);
                holder.state.setText("已下架");

                holder.stateBg.setVisibility(View.VISIBLE);

                holder.checkBox.setVisibility(View.VISIBLE);

                holder.stateDesc.setVisibility(View.VISIBLE);
                holder.stateDesc.setText("该商品目前已下架，请选择其它");

                holder.numLayout.setVisibility(View.GONE);

                list.get(position).isCanCheck = true;
            } else {
                holder.state.setVisibility(View.GONE);
                holder.stateBg.setVisibility(View.GONE);

                holder.checkBox.setVisibility(View.VISIBLE);

                holder.stateDesc.setVisibility(View.GONE);

                holder.numLayout.setVisibility(View.VISIBLE);

                list.get(position).isCanCheck = true;
            }

            // Runs after the isOnline check above and overrides its labels for online items with
            // zero stock, marking them out of stock and hiding the stepper.
            if (sShopCart.isOnline == 1) {
                if (sShopCart.maxnumber == 0) {
                    holder.state.setVisibility(View.VISIBLE);
                    holder.state.setText("缺货");

                    holder.stateBg.setVisibility(View.VISIBLE);

                    holder.checkBox.setVisibility(View.VISIBLE);

                    holder.stateDesc.setVisibility(View.VISIBLE);
                    holder.stateDesc.setText("该商品目前已缺货，请选择其它");

                    holder.numLayout.setVisibility(View.GONE);

                    list.get(position).isCanCheck = true;
                } else {
                    holder.state.setVisibility(View.GONE);
                    holder.stateBg.setVisibility(View.GONE);

                    holder.checkBox.setVisibility(View.VISIBLE);

                    holder.stateDesc.setVisibility(View.GONE);

                    holder.numLayout.setVisibility(View.VISIBLE);
                    list.get(position).isCanCheck = true;
                }
            }

            // For online items with stock, a count above maxnumber shows "仅剩数量" followed by the
            // stock, e.g. number 5 and maxnumber 2 show 仅剩数量2.
            if (sShopCart.isOnline == 1 && sShopCart.maxnumber != 0) {
                if (sShopCart.number > sShopCart.maxnumber) {
                    holder.kucun.setVisibility(View.VISIBLE);
                    holder.kucun.setText("仅剩数量" + sShopCart.maxnumber);

                    holder.checkBox.setVisibility(View.VISIBLE);

                    list.get(position).isCanCheck = true;
                } else {
                    holder.kucun.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    list.get(position).isCanCheck = true;
                }
            }

        } else {
            holder.editLayout.setVisibility(View.GONE);
            holder.finishLayout.setVisibility(View.VISIBLE);

            holder.name.setText(sShopCart.name);
            holder.desc.setText(sShopCart.planname);
            // The #0.00 pattern always gives two decimals and at least one integer digit, e.g. 5
            // becomes ¥5.00 and 0.5 becomes ¥0.50.
            holder.price.setText("¥" + new DecimalFormat("#0.00").format(sShopCart.price));
            holder.num.setText("×" + sShopCart.number);

            // In display mode an item is checkable unless it is off the shelf (isOnline 0), online
            // with maxnumber 0, or online with number above maxnumber, and each later block can
            // overwrite the flag an earlier one set. An isOnline value other than 0 or 1 falls to
            // the checkable else branch and skips both later blocks.
            if (sShopCart.isOnline == 0) {
                holder.state.setVisibility(View.VISIBLE);
                holder.state.setText("已下架");

                holder.stateBg.setVisibility(View.VISIBLE);

                holder.checkBox.setVisibility(View.INVISIBLE);

                list.get(position).isCanCheck = false;
            } else {
                holder.state.setVisibility(View.GONE);
                holder.stateBg.setVisibility(View.GONE);

                holder.checkBox.setVisibility(View.VISIBLE);

                list.get(position).isCanCheck = true;
            }

            if (sShopCart.isOnline == 1) {
                if (sShopCart.maxnumber == 0) {
                    holder.state.setVisibility(View.VISIBLE);
                    holder.state.setText("缺货");

                    holder.stateBg.setVisibility(View.VISIBLE);
                    holder.checkBox.setVisibility(View.INVISIBLE);

                    list.get(position).isCanCheck = false;
                } else {
                    holder.state.setVisibility(View.GONE);
                    holder.stateBg.setVisibility(View.GONE);

                    holder.checkBox.setVisibility(View.VISIBLE);

                    list.get(position).isCanCheck = true;
                }
            }


            // With isOnline 1, maxnumber 2 and number 5 this shows 仅剩数量2, hides the checkbox and
            // sets isCanCheck false, while number 2 leaves the item checkable.
            if (sShopCart.isOnline == 1 && sShopCart.maxnumber != 0) {

                if (sShopCart.number > sShopCart.maxnumber) {
                    holder.kucun.setVisibility(View.VISIBLE);
                    holder.kucun.setText("仅剩数量" + sShopCart.maxnumber);

                    holder.checkBox.setVisibility(View.INVISIBLE);

                    list.get(position).isCanCheck = false;
                } else {
                    holder.kucun.setVisibility(View.GONE);

                    holder.checkBox.setVisibility(View.VISIBLE);
                    list.get(position).isCanCheck = true;
                }
            }
        }

        // Must come after the mode blocks, which set isCanCheck for this item in the same call; a
        // checked but uncheckable item is drawn unchecked while its isCheck stays true.
        if (sShopCart.isCheck && sShopCart.isCanCheck) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }


        BaseApplication.displayPictureImage(holder.imageView, sShopCart.img);

        // A click listener rather than a checked-change listener, so the setChecked calls above
        // during binding do not fire it and only a user tap writes isCheck.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                list.get((Integer) v.getTag()).isCheck = ((CheckBox) v).isChecked();

                notifyDataSetChanged();


                // Posted as a plain string event on the default EventBus after isCheck has been
                // updated and the redraw requested.
                EventBus.getDefault().post("refresh_shopcart");
            }
        });


        return convertView;
    }

    static class ViewHolder {
        CheckBox checkBox;
        ImageView imageView;
        Button subNum;//减1
        Button addNum;
        EditText editNum;

        TextView name;
        TextView desc;
        TextView price;
        TextView num;
        TextView state;
        TextView kucun;

        TextView editDesc;


        TextView stateDesc;

        LinearLayout numLayout;
        LinearLayout editLayout;
        LinearLayout finishLayout;
        View stateBg;
    }

    /**
     * Returns true only when every character of str is an ASCII digit 0–9, since matches requires
     * the whole string to fit the pattern; signs, decimal points and spaces give false.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }


}
