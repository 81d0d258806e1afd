/*
 * Shows the 14 cover images in a grid, marks the saved skin and stores the tapped position as the
 * new skin before closing. A grid position is also the skin index. The same number is passed to
 * ChangeThemeUtil.setTheme, compared with sp.getSkin and written by sp.setSkin.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.util.revise.ChangeThemeUtil;

/**
 * 更换封面 ([My] ▸ top cover): picks one of the cover images of ChangeThemeUtil. The choice is saved
 * with sp.setSkin and announced with the "action_changeskin" broadcast, which redraws the My tab.
 */
public class ReviseChangeThemeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** ChangeThemeUtil holds 14 images: 0 is the default, 1 to 13 the skins. */
	private static final int SKIN_COUNT = 14;

	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screensa_change_theme);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		findViewById(R.id.left).setOnClickListener(this);
		GridView gridView = (GridView) findViewById(R.id.gridView);
		// The item and its id are both the position itself, because a skin is only an index into
		// ChangeThemeUtil.
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return SKIN_COUNT;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// A recycled row is reused as it is. The image and the check mark are both set
					// again for every position, so a reused row never keeps the mark of another
					// skin.
					convertView = LayoutInflater.from(context).inflate(R.layout.screensa_change_theme_item, parent, false);
				}
				ChangeThemeUtil.setTheme(context, convertView.findViewById(R.id.skin), position);
				convertView.findViewById(R.id.selected)
						.setVisibility(position == sp.getSkin() ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping position 3 stores skin 3. The skin is saved before the broadcast goes out, so a
		// receiver that reads sp sees the new value.
		sp.setSkin(position);
		adapter.notifyDataSetChanged();
		sendBroadcast(new Intent("action_changeskin"));
		showToast("封面已更换");
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			onBackPressed();
		}
	}
}
