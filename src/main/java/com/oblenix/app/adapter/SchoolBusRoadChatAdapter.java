/*
 * Binds chat messages, each a map with "name", "content" and "addtime" keys, to list rows and lays
 * each row out as incoming or outgoing. getView reuses a row's ViewHolder through the view tag and
 * passes the message map to setData. setData compares the sender name with the name from
 * SharePreferenceUtil to choose the side and the bubble. setChatList swaps the whole backing list
 * and redraws.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.SharePreferenceUtil;

import java.util.List;
import java.util.Map;

public class SchoolBusRoadChatAdapter extends BaseAdapter{
    private Context context;
    /**
     * Backing list read by getCount, getItem and getView; it is stored as given and replaced
     * wholesale by setChatList.
     */
    private List<Map<String, String>> chatList;
    /**
     * Supplies the current user's name, which decides which messages are drawn as the user's own.
     */
    private SharePreferenceUtil sp;
    private LayoutInflater mInflater;

    public SchoolBusRoadChatAdapter(Context context,List<Map<String, String>> chatList, SharePreferenceUtil sp) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.chatList = chatList;
        this.sp = sp;
    }

    public void setChatList(List<Map<String, String>> chatList){
        this.chatList = chatList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chatList.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return chatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String,String> chatInfo=getItem(position);
        ViewHolder holder = null;
        // A row is inflated only when the list offers no recycled view; a recycled row brings its
        // ViewHolder back through its tag, so the findViewById lookups run once per row view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_schoolbuslive_roadchat_item,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setData(chatInfo);
        return convertView;
    }

    /**
     * Caches the four views of one row, so rebinding a recycled row skips the view lookups.
     */
    private class ViewHolder{
        RelativeLayout chatLayout;
        TextView chatName;
        TextView chatContent;
        TextView chatDate;

        public ViewHolder(View convertView){
            chatLayout=(RelativeLayout)convertView.findViewById(R.id.chatLayout);
            chatName = (TextView) convertView.findViewById(R.id.chatName);
            chatContent = (TextView) convertView.findViewById(R.id.chatContent);
            chatDate = (TextView)convertView.findViewById(R.id.chatDate);
        }

        public void setData(Map<String,String> chat){
            // These are the views' own layout params, so the addRule calls below change the row in
            // place.
            RelativeLayout.LayoutParams rl_chat_left = (RelativeLayout.LayoutParams) chatLayout.getLayoutParams();
            RelativeLayout.LayoutParams rl_tv_msg_left = (RelativeLayout.LayoutParams)chatContent.getLayoutParams();
            RelativeLayout.LayoutParams rl_iv_headicon_left = (RelativeLayout.LayoutParams)chatName.getLayoutParams();
            RelativeLayout.LayoutParams rl_iv_datetime_left = (RelativeLayout.LayoutParams)chatDate.getLayoutParams();

            // A message whose name differs from the stored user name is drawn as incoming on the
            // left: the row and name are pinned left, and the content and date sit right of the
            // name. Because rows are recycled, each branch also clears the opposite rule by
            // passing 0; otherwise a row reused from the other side would keep both left and right
            // alignment.
            if(!chat.get("name").equals(sp.getName())){

                rl_chat_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
                rl_chat_left.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

                rl_iv_headicon_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
                rl_iv_headicon_left.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                rl_tv_msg_left.addRule(RelativeLayout.RIGHT_OF, R.id.chatName);
                rl_tv_msg_left.addRule(RelativeLayout.LEFT_OF, 0);

                rl_iv_datetime_left.addRule(RelativeLayout.RIGHT_OF, R.id.chatName);
                rl_iv_datetime_left.addRule(RelativeLayout.LEFT_OF, 0);
                chatContent.setBackgroundResource(R.drawable.msg_incoming);
            }else{
                rl_chat_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                rl_chat_left.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
                rl_iv_headicon_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                rl_iv_headicon_left.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);

                rl_tv_msg_left.addRule(RelativeLayout.RIGHT_OF, 0);
                rl_tv_msg_left.addRule(RelativeLayout.LEFT_OF, R.id.chatName);

                rl_iv_datetime_left.addRule(RelativeLayout.RIGHT_OF, 0);
                rl_iv_datetime_left.addRule(RelativeLayout.LEFT_OF, R.id.chatName);
                chatContent.setBackgroundResource(R.drawable.outgoing);
            }
            // The text is set after the layout rules and comes from the same map keys on both
            // sides.
            chatName.setText(chat.get("name"));
            chatContent.setText(chat.get("content"));
            chatDate.setText(chat.get("addtime"));
        }
    }

}
