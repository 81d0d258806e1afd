/*
 * Fills a grid with the local files of one folder, loading each through the application's image
 * loader from a URI built from its path. The caller owns both lists and keeps them index-aligned,
 * so the flag at index i holds the pick of the file at index i. The adapter only reads the flags,
 * so the screen changes a flag and then refreshes the view.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.FileTraversal;

import java.util.List;

/**
 * Pictures and videos of one local folder to pick from. A picked file (selectedFlags, same index)
 * shows a ticked box; a video shows its length in seconds. Taps are handled by the screen.
 */
public class ReviseSelectedImgsAdapter extends BaseAdapter {

	private List<FileTraversal.FileItem> list;
	private List<Boolean> selectedFlags;
	private LayoutInflater inflater;

	public ReviseSelectedImgsAdapter(Context context, List<FileTraversal.FileItem> list, List<Boolean> selectedFlags) {
		this.list = list;
		this.selectedFlags = selectedFlags;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public FileTraversal.FileItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_check_image_item, parent, false);
		}
		FileTraversal.FileItem item = list.get(position);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
		CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		BaseApplication.displayPictureImage(imageView, "file://" + item.path);
		checkbox.setVisibility(View.VISIBLE);
		// A flags list shorter than the file list leaves the extra cells unticked. A null entry
		// also counts as unpicked, since Boolean.TRUE.equals returns false for null.
		checkbox.setChecked(position < selectedFlags.size() && Boolean.TRUE.equals(selectedFlags.get(position)));
		// Only paths ending in .mp4 count as video, so files with other extensions show no length.
		if (item.path != null && item.path.endsWith(".mp4")) {
			time.setVisibility(View.VISIBLE);
			// Integer division by 1000 drops the remainder, so a duration of 15999 shows as 15″.
			time.setText(item.duration / 1000 + "″");
		} else {
			// Hidden again for pictures so a recycled video cell does not keep its length.
			time.setVisibility(View.GONE);
		}
		return convertView;
	}
}
