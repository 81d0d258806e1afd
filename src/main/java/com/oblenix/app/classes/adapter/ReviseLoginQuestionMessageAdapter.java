/*
 * Shows LoginQuestionMessage items in a list, one recycled row per message. Each row shows the
 * sent question with its time. Where a reply name is present, it also shows the replier and the
 * reply with its time. getView reuses the ViewHolder stored in the row's tag, and setList swaps
 * the data and redraws.
 */
package com.oblenix.app.classes.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.oblenix.app.activity.R;
import com.oblenix.app.classes.model.LoginQuestionMessage;
import com.oblenix.app.util.DateFormatUtil;

import java.util.List;

public class ReviseLoginQuestionMessageAdapter extends BaseAdapter {


    Context context;
    List<LoginQuestionMessage> list;

    public ReviseLoginQuestionMessageAdapter(Context context,
                                 List<LoginQuestionMessage> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LoginQuestionMessage getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Recycled rows reuse the holder from the tag instead of inflating and binding again.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.revise_login_question_message_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        LoginQuestionMessage message = list.get(position);

        // The question text is followed by its send time in brackets, e.g. "How to log
        // in?[<formatted SendTime>]".
        holder.question.setText(message.sendContent + "[" + DateFormatUtil.parseDate(message.SendTime) + "]");

        // An empty backName means the message has no reply yet. Both reply fields are then
        // blanked, so a recycled row never keeps the previous message's answer.
        if (!TextUtils.isEmpty(message.backName)) {
            holder.name.setText(message.backName + ":");
            holder.answer.setText(message.backContent + "[" + DateFormatUtil.parseDate(message.BackTime) + "]");
        } else {
            holder.name.setText("");
            holder.answer.setText("");
        }

        return convertView;
    }

    /**
     * Replaces the whole list reference rather than copying it, then redraws every row.
     */
    public void setList(List<LoginQuestionMessage> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        @Bind(R.id.question)
        TextView question;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.answer)
        TextView answer;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
