/*
 * Shows SGood entries as category tiles with an image and a name in a RecyclerView, and on tap
 * opens ShopMallSecondSortListActivity with the entry's guid and name as extras. Holders are
 * created from one layout, and each bind then sets padding by position parity, the image or its
 * default, and the name. setList swaps the list and redraws all rows.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ShopMallSecondSortListActivity;
import com.oblenix.app.model.revise.SGood;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.MyImageLoader;

import java.util.List;

public class ShopMallSortAdapter extends RecyclerView.Adapter<ShopMallSortAdapter.VH>{

    private static final String TAG = "ShopMallIndexAdapter";
    private Context context;
    public List<SGood> list;

    public ShopMallSortAdapter(Context context,List<SGood> list)
    {
        this.list = list;
        this.context = context;
    }


    public static class VH extends RecyclerView.ViewHolder{

        public final TextView name;
        public final ImageView image;
        public final LinearLayout itemLayout;

        public VH(View v)
        {
            super(v);
            name = (TextView)v.findViewById(R.id.name);
            image = (ImageView)v.findViewById(R.id.image);
            itemLayout = (LinearLayout)v.findViewById(R.id.itemLayout);
        }
    }

    @Override
    public ShopMallSortAdapter.VH onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_mall_sort_item,parent,false);
        return new ShopMallSortAdapter.VH(v);
    }

    @Override
    public void onBindViewHolder(final VH holder,int position)
    {

        // Padding is reapplied on each bind because holders are recycled: even positions get 15dp
        // left and 6dp right, odd positions the reverse, with top and bottom 0.
        if(position%2==0)
        {
            holder.itemLayout.setPadding(DensityUtil.dip2px(context,15),0,DensityUtil.dip2px(context,6),0);
        }
        else
        {
            holder.itemLayout.setPadding(DensityUtil.dip2px(context,6),0,DensityUtil.dip2px(context,15),0);
        }


        final SGood sGood = list.get(position);
        // An empty or null image string goes to the default image loader instead.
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
            // The name is cleared so a recycled holder shows no previous name.
            holder.name.setText("");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "goodGuid" and "name" extras come from the SGood captured in this bind, so
                // they match the tile currently shown.
                Intent intent = new Intent(context, ShopMallSecondSortListActivity.class);
                intent.putExtra("goodGuid",sGood.guid);
                intent.putExtra("name",sGood.name);
                context.startActivity(intent);
            }
        });
    }

    /**
     * The list must be non-null; it is read directly for the count.
     */
    public int getItemCount()
    {
        return list.size();
    }

    public void setList(List<SGood> list){
        this.list = list;
        notifyDataSetChanged();
    }

}
