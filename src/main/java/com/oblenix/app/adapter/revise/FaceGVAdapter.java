package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * One page of the emoji grid. Each cell is a LinearLayout whose first child shows the face from
 * assets face/png and whose second (hidden) child holds its asset path "face/png/<name>", which the
 * grid's click handlers read.
 */
public class FaceGVAdapter extends BaseAdapter {

	private List<String> list;
	private Context mContext;

	public FaceGVAdapter(List<String> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.face_gridview_item, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.face_img);
		TextView tv = (TextView) convertView.findViewById(R.id.face_text);
		String path = "face/png/" + list.get(position);
		InputStream in = null;
		try {
			in = mContext.getAssets().open(path);
			iv.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			iv.setImageBitmap(null);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
		tv.setText(path);
		return convertView;
	}
}
