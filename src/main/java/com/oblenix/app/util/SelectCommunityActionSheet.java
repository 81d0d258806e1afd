/*
 * Builds a bottom action sheet that shows community categories in a grid, one cell per list entry,
 * and closes itself from a cancel button. The list and the item-click listener go to the base
 * class constructor. initView then fills each cell from a CommunityCategoryData entry and passes
 * cell clicks straight to that listener.
 */
package com.oblenix.app.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.baseadapter.base.CommonAdapter;
import com.oblenix.app.adapter.baseadapter.base.ViewHolder;
import com.oblenix.app.model.CommunityCategoryData;
import com.oblenix.app.util.revise.BlankGridView;
import com.oblenix.app.util.revise.MyImageLoader;
import com.oblenix.app.util.revise.PopupWindowBaseActionSheet;

import java.util.List;

public class SelectCommunityActionSheet extends PopupWindowBaseActionSheet<CommunityCategoryData>{
	public SelectCommunityActionSheet(Context context, View convertView,
			List<CommunityCategoryData> list, AdapterView.OnItemClickListener listener) {
		super(context, convertView, list, listener);
	}
	@Override
	protected View initView() {
		View view = View.inflate(context, R.layout.select_community_action_sheet, null);
		BlankGridView mBlankGridView = (BlankGridView) view.findViewById(R.id.actionSheetGridView);
		mBlankGridView.setAdapter(new CommonAdapter<CommunityCategoryData>(context, R.layout.adapter_community_index_header_item, list) {
			@Override
			protected void convert(ViewHolder viewHolder, CommunityCategoryData item, int position) {
				// An entry with no image URL gets the default head image; otherwise its URL is
				// loaded as a circular image.
				if(TextUtils.isEmpty(item.img)){
					MyImageLoader.loadHeadDefultImage(SelectCommunityActionSheet.this.context, (ImageView) viewHolder.getView(R.id.image));
				}else{
					BaseApplication.displayCircleImage((ImageView) viewHolder.getView(R.id.image), item.img);
				}
				// Null or empty names skip setText; other names are trimmed before display.
				if(!TextUtils.isEmpty(item.name)){
					viewHolder.setText(R.id.text, item.name.trim());
				}
				// The guid and the untrimmed name are stored as tags on the cell view, so the
				// caller's click listener can read them from the clicked view.
				viewHolder.getConvertView().setTag(R.id.guid, item.guid);
				viewHolder.getConvertView().setTag(R.id.name, item.name);
			}
		});
		mBlankGridView.setOnItemClickListener(listener);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}
}
