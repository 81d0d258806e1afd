/*
 * Lists photos queued for upload, each with a thumbnail, the target album name and its progress.
 * Each entry is a map read under "url" (a local file path), "albumName" and "count", where "count"
 * holds either a progress value or the exact failure sentence tested in getView. The caller drives
 * changes through setProgress, delete and setListFile, and each of them redraws.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;

import java.util.List;
import java.util.Map;

public class UploadImgDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Context context;
	private List<Map<String, Object>> listfile;
	private int upFailureImgNum;

	public UploadImgDetailAdapter(Context context, List<Map<String, Object>> listfile, int upFailureImgNum) {
		this.context = context;
		this.listfile = listfile;
		this.upFailureImgNum = upFailureImgNum;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return listfile.size();
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return listfile.get(position);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_uploadimgdetail_item, null);
			holder.img = ((ImageView) convertView.findViewById(R.id.img));
			holder.album = ((TextView) convertView.findViewById(R.id.album));
			holder.progress = ((TextView) convertView.findViewById(R.id.progress));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BaseApplication.displayPictureImage(holder.img, "file://" + listfile.get(position).get("url").toString());// 加载图片

		holder.album.setText("上传到相册《" + listfile.get(position).get("albumName") + "》");// 名称
		// Matched by exact text: only this sentence counts as failure, and any other count is
		// shown out of 100, for example "45" shows as "上传进度  45/100".
		if (listfile.get(position).get("count").toString().equals("上传失败 点击删除或重新上传")) {
			// 上传失败设置红色
			holder.progress.setText("上传失败 点击删除或重新上传");
			holder.progress.setTextColor(Color.RED);
		} else {
			holder.progress.setText("上传进度  " + listfile.get(position).get("count").toString() + "/100");
			// Colour is set in both branches so a recycled row that showed a failure does not stay
			// red.
			holder.progress.setTextColor(context.getResources().getColor(R.color.DarkBlue));
		}
		return convertView;
	}

	/**
	 * Replaces the whole map at that position rather than patching it, so the new map must carry
	 * url, albumName and count.
	 */
	public void setProgress(int position, Map<String, Object> map) {
		listfile.set(position, map);
		notifyDataSetChanged();// 刷新
	}

	public void setListFile(List<Map<String, Object>> listfile) {
		this.listfile = listfile;
		notifyDataSetChanged();// 刷新
	}

	public class ViewHolder {
		ImageView img;// 图片
		TextView progress;// 上传进度
		TextView album;// 上传到相册
	}

	/**
	 * Removes the entry and redraws; entries after it move down one place, so positions held
	 * elsewhere for those entries become one too high.
	 */
	public void delete(int position) {
		listfile.remove(position);
		notifyDataSetChanged();// 刷新
	}

}
