/*
 * Bottom action sheet that lists ActionSheetModel entries, each as an icon and a text row. It
 * subclasses PopupWindowBaseActionSheet: the constructor fills the inherited context, convertView,
 * list and listener fields and then calls the inherited init. Its initView override reads those
 * fields to inflate the sheet, bind the rows, attach the click listener and slide the list in.
 */
package com.oblenix.app.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.baseadapter.base.CommonAdapter;
import com.oblenix.app.adapter.baseadapter.base.ViewHolder;
import com.oblenix.app.model.revise.ActionSheetModel;
import com.oblenix.app.util.revise.PopupWindowBaseActionSheet;

import java.util.List;

public class PublishContentActionSheet extends PopupWindowBaseActionSheet<ActionSheetModel> {

    /**
     * Fields are assigned before init because initView reads context, list and listener.
     */
    public PublishContentActionSheet(Context context, View convertView, List<ActionSheetModel> list, AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.convertView = convertView;
        this.list = list;
        this.listener = listener;
        init();
    }

    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.publish_action_sheet_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.bottom_view);
        listView.setAdapter(new CommonAdapter<ActionSheetModel>(context, R.layout.publish_action_sheet_list_item, list) {
            @Override
            protected void convert(ViewHolder viewHolder, ActionSheetModel item, int position) {
                // Each row takes its image from drawableId and its label from text of the model at
                // that position.
                viewHolder.setImageResource(R.id.icon, item.drawableId);
                viewHolder.setText(R.id.text, item.text);
            }
        });
        // With a null listener the rows still show, but taps on them do nothing.
        if (listener != null) {
            listView.setOnItemClickListener(listener);
        }
        // Only the ListView is animated, not the inflated root it sits in.
        listView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));
        return view;
    }
}
