/*
 * Feeds SGood items to an AdapterView through BaseAdapter, drawing each as a card with an image, a
 * name and a price whose decimal part is set to 13sp, and opens ReviseSGoodDetailActivity with the
 * item's guid on tap. getView inflates a row only when no recycled convertView is given, stores
 * its child views in a ViewHolder set as the view's tag, and otherwise reuses that holder. Each
 * call then rebinds the padding, image, name, price and click listener, since a reused row still
 * holds the previous item's state.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class TopItemAdapter extends BaseAdapter {

    private static final String TAG = "TopItemAdapter";
    private List<SGood> list;
    private Context context;
    private LayoutInflater inflater;



    public TopItemAdapter(Context context , List<SGood> list){
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        // The position doubles as the id, so an id names a slot rather than a particular SGood.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Reading the holder back from the tag works because every row here is inflated from the
        // same layout and tagged in this branch.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.top_sgood_item_,parent,false);
            viewHolder.itemLayout = (LinearLayout)convertView.findViewById(R.id.itemLayout);
            viewHolder.image = (ImageView)convertView.findViewById(R.id.image);
            viewHolder.name = (TextView)convertView.findViewById(R.id.name);
            viewHolder.price = (TextView)convertView.findViewById(R.id.price);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        final SGood sGood = list.get(position);

        // Even positions get 14dp left and 5dp right, odd positions the mirror; this is set on
        // every call because convertView may have been padded for the other parity.
        if(position%2==0)
        {
            viewHolder.itemLayout.setPadding(DensityUtil.dip2px(context,14),0,DensityUtil.dip2px(context,5),0);
        }
        else
        {
            viewHolder.itemLayout.setPadding(DensityUtil.dip2px(context,5),0,DensityUtil.dip2px(context,14),0);
        }

        if(!TextUtils.isEmpty(sGood.img)){
            MyImageLoader.loadShopMallImage(context,viewHolder.image,sGood.img);
        }else{
            MyImageLoader.loadShopMallDefaultImage(context,viewHolder.image);
        }

        if(!TextUtils.isEmpty(sGood.name)){
            viewHolder.name.setText(sGood.name);
        }else{
            viewHolder.name.setText("");
        }
        // Locale.US fixes '.' as the separator for the indexOf below; 3 formats as "¥3.00", the
        // dot is at index 2, so ".00" is drawn at 13sp.
        String _price = "¥"+ new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(sGood.price);
        SpannableString ss = new SpannableString(_price);// 定义需要设置尺寸大小的字符串
        int index = _price.indexOf(".");// 获取指定起始的索引位置
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DensityUtil.sp2px(context, 13));
        ss.setSpan(ass,index , _price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
        viewHolder.price.setText(ss);

        // The listener is replaced on each call so a reused row opens the item at its new
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReviseSGoodDetailActivity.class);
                intent.putExtra("goodGuid",sGood.guid);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Swaps the reference and calls notifyDataSetChanged so the AdapterView asks for fresh views.
     */
    public void setList(List<SGood> list){
        this.list = list;
        notifyDataSetChanged();
    }

    static class ViewHolder{
        public LinearLayout itemLayout;
        public ImageView image;
        public TextView price;
        public TextView name;
        }
}
