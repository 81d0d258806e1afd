/*
 * Binds a list of SGood items into RecyclerView cards with an image, a name and a price whose
 * decimal part is set to 13sp, and opens ReviseSGoodDetailActivity with the item's guid when a
 * card is tapped. onCreateViewHolder inflates one layout, and VH caches its child views;
 * onBindViewHolder then fills that holder for its position. The list is held by reference, read on
 * each bind and count, and swapped through setList.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseSGoodDetailActivity;
import com.oblenix.app.model.revise.SGood;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.MyImageLoader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class ShopMallIndexAdapter extends RecyclerView.Adapter<ShopMallIndexAdapter.VH>{

    private static final String TAG = "ShopMallIndexAdapter";
    private Context context;
    public List<SGood> list;
    /**
     * Only the value "need_top_padding" has an effect, adding top padding to positions 0 and 1; it
     * stays null with the two-argument constructor.
     */
    private String flag;

    public ShopMallIndexAdapter(Context context,List<SGood> list)
    {
        this.list = list;
        this.context = context;
    }
    public ShopMallIndexAdapter(Context context,List<SGood> list,String flag)
    {
        this.list = list;
        this.context = context;
        this.flag = flag;
    }


    public static class VH extends RecyclerView.ViewHolder{

        public final TextView price;
        public final TextView name;
        public final ImageView image;
        public final LinearLayout itemLayout;

        public VH(View v)
        {
            super(v);
            price = (TextView) v.findViewById(R.id.price);
            name = (TextView)v.findViewById(R.id.name);
            image = (ImageView)v.findViewById(R.id.image);
            itemLayout = (LinearLayout)v.findViewById(R.id.itemLayout);
        }
    }

    @Override
    public ShopMallIndexAdapter.VH onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_mall_index_item_1,parent,false);
        return new ShopMallIndexAdapter.VH(v);
    }

    @Override
    public void onBindViewHolder(final VH holder,int position)
    {

        // Padding is set on every bind because holders are recycled: even positions get 14dp left
        // and 5dp right, odd positions the mirror, with top 0.
        if(position%2==0)
        {
            holder.itemLayout.setPadding(DensityUtil.dip2px(context,14),0,DensityUtil.dip2px(context,5),0);
        }
        else
        {
            holder.itemLayout.setPadding(DensityUtil.dip2px(context,5),0,DensityUtil.dip2px(context,14),0);
        }

        // Overrides the padding above for positions 0 and 1 only, adding 14dp on top; every other
        // position resets top to 0, so a recycled holder loses it.
        if("need_top_padding".equals(flag)){
            if(position == 0){
                holder.itemLayout.setPadding(DensityUtil.dip2px(context,14),DensityUtil.dip2px(context,14),DensityUtil.dip2px(context,5),0);
            }else if(position == 1){
                holder.itemLayout.setPadding(DensityUtil.dip2px(context,5),DensityUtil.dip2px(context,14),DensityUtil.dip2px(context,14),0);
            }
        }


        final SGood sGood = list.get(position);
        if(!TextUtils.isEmpty(sGood.img))
        {
            MyImageLoader.loadShopMallImage(context, holder.image, sGood.img);
        }
        else
        {
            MyImageLoader.loadShopMallDefaultImage(context, holder.image);
        }

        if(!TextUtils.isEmpty(sGood.name)){
            holder.name.setText(sGood.name);
        }else{
            holder.name.setText("");
        }
        // US symbols keep the separator as '.' on any device locale, which the indexOf below
        // relies on; 12.5 becomes "¥12.50".
        String _price = "¥"+ new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(sGood.price);
        SpannableString ss = new SpannableString(_price);// 定义需要设置尺寸大小的字符串
        int index = _price.indexOf(".");// 获取指定起始的索引位置
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DensityUtil.sp2px(context, 13));
        // Sets 13sp from the dot to the end: in "¥12.50" the dot is at index 3, so ".50" gets 13sp
        // and "¥12" keeps the layout's size.
        ss.setSpan(ass,index , _price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
        holder.price.setText(ss);

        // The listener is set again on each bind with this position's SGood, so a recycled view
        // opens the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReviseSGoodDetailActivity.class);
                intent.putExtra("goodGuid",sGood.guid);
                context.startActivity(intent);
            }
        });
    }

    public int getItemCount()
    {
        return list.size();
    }

    /**
     * Keeps the given reference and rebinds every visible row.
     */
    public void setList(List<SGood> list){
        this.list = list;
        notifyDataSetChanged();
    }

}
