/*
 * Feeds a list of Card records into an AdapterView, one inflated card_info_item row per card,
 * showing its number, card number, name and head picture on a background chosen by its state. The
 * adapter keeps the caller's list by reference. setCardInfoList swaps in a new list, while
 * setCardInfo, addCardInfo and setCardImg change the current one in place. Each of them then calls
 * notifyDataSetChanged so getView redraws rows from the list's current contents.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.Card;
import com.oblenix.app.view.CircularImage;

import java.util.List;

public class ReviseCardInfoAdapter extends BaseAdapter {


    /**
     * Backing data read by getCount, getItem and getView, so it must be non-null before the
     * adapter is attached to a view.
     */
    private List<Card> cardInfos;
    private LayoutInflater inflater=null;
    private View.OnClickListener mlistener;
    private Context context;


    public ReviseCardInfoAdapter(Context context, List<Card> cardInfos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.cardInfos = cardInfos;
    }

    @Override
    public int getCount() {
        return cardInfos.size();
    }

    @Override
    public Card getItem(int position) {
        return cardInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. A new row is inflated and its child views looked up once; the holder
        // stored as its tag is reused whenever the view comes back for another position.
        if(convertView==null){
            holder = new ViewHolder();
            convertView= inflater.inflate(R.layout.card_info_item, null);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.cardNum = (TextView) convertView.findViewById(R.id.cardNum);
            holder.fname = (TextView) convertView.findViewById(R.id.fname);
            holder.cardHeadPic = (CircularImage) convertView.findViewById(R.id.headPic);
            holder.cardLayout= (LinearLayout) convertView.findViewById(R.id.cardLayout);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        Card cardInfo = cardInfos.get(position);
        // An akState of 1 gets the tip background, and any other value, such as 0, gets the gray
        // one. Both branches set a background so a recycled row never keeps the previous card's
        // look.
        if(cardInfo.akState == 1){
            holder.cardLayout.setBackground(context.getResources().getDrawable(R.drawable.guanli_kapian_tip));
        }else{
            holder.cardLayout.setBackground(context.getResources().getDrawable(R.drawable.guanli_kapian_hui));
        }
        // With a null or empty url the default head image is set after the loader call, so a
        // recycled row does not keep the picture of the card it last showed.
        if(!TextUtils.isEmpty(cardInfo.url)){
            BaseApplication.displayPictureImage(holder.cardHeadPic, cardInfo.url);
        }else{
            BaseApplication.displayPictureImage(holder.cardHeadPic, null);
            holder.cardHeadPic.setImageResource(R.drawable.icon_default_head);
        }
        holder.num.setText(cardInfo.No);
        holder.cardNum.setText(cardInfo.CardNo);
        holder.fname.setText(cardInfo.fname);

        return convertView;
    }

    public void setCardInfoList(List<Card> cardInfos){
        this.cardInfos = cardInfos;
        notifyDataSetChanged();
    }

    public void setCardInfo(int position,Card cardInfo){
        this.cardInfos.set(position, cardInfo);
        notifyDataSetChanged();
    }

    public void addCardInfo(Card cardInfo){
        this.cardInfos.add(cardInfo);
        notifyDataSetChanged();
    }

    /**
     * Replaces only the url of the card at position and redraws. Position must lie within the
     * list, or get throws.
     */
    public void setCardImg(int position,String imgUrl){
        this.cardInfos.get(position).url=imgUrl;
        notifyDataSetChanged();
    }

    public class ViewHolder{
        TextView num,cardNum,fname;
        CircularImage cardHeadPic;
        LinearLayout cardLayout;
    }
    public void setOnClickListener(View.OnClickListener l){
        mlistener=l;
    }
}
