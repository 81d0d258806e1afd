/*
 * Shows an album's photos as list rows, one per AlbumDetail group, each with its creation time and
 * a grid of square thumbnails built fresh inside an AutoLinerLayout. The public isEdit flag
 * switches every row between selection mode, where checkboxes and taps write isChecked back into
 * the shared AlbumModel objects, and browsing mode, where a tap opens ReviseViewPictureActivity
 * over the whole album and a permitted long press offers setting the photo as the album cover.
 * Click handlers find their photo through view tags written in getView, so tags and listeners must
 * be set together for each cell.
 */
package com.oblenix.app.adapter.revise;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseMyAlbumDetailActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.revise.AlbumDetail;
import com.oblenix.app.model.revise.AlbumModel;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AlertDialogUtil;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.MyImageLoader;
import com.oblenix.app.view.AutoLinerLayout;
import com.oblenix.app.view.RoundCornerImage;
import com.oblenix.app.util.revise.RoleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReviseMyAlbumDetailAdapter extends BaseAdapter {

	/**
	 * Log tag used only when the tapped photo's position in the flattened album is found.
	 */
	private String tag = "ReviseMyAlbumDetailAdapter";
	private Context context;
	private List<AlbumDetail> list;
	private AlbumDetail albumDetail;
	private AlbumModel albumModel;
	private LayoutInflater inflater;
	protected SharePreferenceUtil sp = null;
	/**
	 * Read on every getView call, so changing it takes effect only after the list is redrawn.
	 */
	public boolean isEdit;
	String userGuid;
	/**
	 * Lets the anonymous listeners reach this adapter's list and notifyDataSetChanged without
	 * writing the outer-class prefix.
	 */
	ReviseMyAlbumDetailAdapter adapter = this;
	int screenWidth = 0;
	int width = 0;
	/**
	 * When true, getView builds cells without loading thumbnails.
	 */
	private boolean scrollState = false;
	String ownerGuid;//班级ID或学校ID
	/** 图片点击事件 */
	View.OnClickListener onClickListener;
	/** 图片点击事件 */
	View.OnClickListener imageOnClickListener;
	/** 图片长按事件 */
	View.OnLongClickListener imageOnLongClickListener;

	/**
	 * ownerGuid and albumGuid are captured by the click listeners built here and sent with every
	 * picture-viewer launch and cover request.
	 */
	public ReviseMyAlbumDetailAdapter(final Context context, List<AlbumDetail> list, final String ownerGuid, final String albumGuid) {
		sp = new SharePreferenceUtil(context,
				"saveUser");
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.ownerGuid = ownerGuid;

		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Group and photo indexes that getView stored on the checkbox and on the image in
				// edit mode.
				Integer vertical = (Integer) v.getTag(R.id.photo_vertical);// 取出存储的组索引
				Integer horizontal = (Integer) v.getTag(R.id.photo_horizontal);// 取出存储的子索引
				
				CheckBox checkBox;
				// A tapped image carries its checkbox under R.id.view and toggles it by hand; a
				// tapped checkbox has already toggled itself, so only its new state is read.
				if (v.getTag(R.id.view) != null) {
					checkBox = (CheckBox)v.getTag(R.id.view);
					checkBox.setChecked(!checkBox.isChecked());
				} else {
					checkBox = (CheckBox)v;
				}
				if (checkBox.isChecked()) {
					adapter.list.get(vertical).listImgs.get(horizontal).isChecked = true;
				} else {
					adapter.list.get(vertical).listImgs.get(horizontal).isChecked = false;
				}
			}
		};

		imageOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				String photoUrl = (String) v.getTag(R.id.photo_url);
				int position = 0;
				
				ArrayList<String> urlList = new ArrayList<String>();
				ArrayList<String> thumbUrlList = new ArrayList<String>();
				ArrayList<String> photoGuidList = new ArrayList<String>();
				// Flattens every photo of every group, in list order, into parallel lists, and
				// records the index of the tapped URL; with three photos in group 0, tapping the
				// second photo of group 1 gives position 4. If the same URL appears twice, the
				// last match wins.
				for (int i = 0; i < adapter.list.size(); i++) {
					for (int j = 0; j < adapter.list.get(i).listImgs.size(); j++) {
						photoGuidList.add(adapter.list.get(i).listImgs.get(j).guid);
						urlList.add(adapter.list.get(i).listImgs.get(j).img);
						thumbUrlList.add(adapter.list.get(i).listImgs.get(j).ThumbImg);
						if (photoUrl.equals(adapter.list.get(i).listImgs.get(j).img)) {
							position = urlList.size()-1;
							Log.i(tag, "====position=" + position);
						}
					}
				}
				
				// With no ownerGuid the viewer also gets isAlbum and the photo guids; otherwise it
				// gets ownerGuid instead of those two extras.
				if(ownerGuid == null) {
					Intent intent = new Intent(context,ReviseViewPictureActivity.class);
					intent.putStringArrayListExtra("Urls", urlList);
					intent.putStringArrayListExtra("ThumbUrls", thumbUrlList);
					intent.putExtra("albumGuid",albumGuid);
					intent.putExtra("extra_image", position);
					intent.putExtra("isAlbum", true);
					// userGuid is whatever setUserGuid last stored, or null if it was never
					// called.
					intent.putExtra("userGuid",userGuid);
					intent.putExtra("photoGuidList", photoGuidList);
					intent.putExtra("albumType", ReviseMyAlbumDetailActivity.albumType);
					context.startActivity(intent);
				}else{
				Intent intent = new Intent(context,ReviseViewPictureActivity.class);
				intent.putStringArrayListExtra("Urls", urlList);
				intent.putStringArrayListExtra("ThumbUrls", thumbUrlList);
				intent.putExtra("extra_image", position);
				intent.putExtra("albumGuid",albumGuid);
				intent.putExtra("userGuid",userGuid);
				intent.putExtra("ownerGuid", ownerGuid);
				intent.putExtra("albumType", ReviseMyAlbumDetailActivity.albumType);
				context.startActivity(intent);
				}
			}
		};

		imageOnLongClickListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				final String photoGuid = (String) v.getTag(R.id.photo_guid);
				
				// The dialog offers one item, so only position 0 triggers a cover request.
				final Dialog alertdialog = AlertDialogUtil.getAlertDialog(context);
				AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						alertdialog.dismiss();
						if (position == 0) {
							// The album type chooses the cover endpoint; the request string is the
							// album guid and the photo guid joined by a slash.
							if ("school".equals(ReviseMyAlbumDetailActivity.albumType)) {
								setBookFace(albumGuid + "/" + photoGuid, "OwctAlbumInfo/SetOwctAlbumInfoBookface/");
							}else if ("class".equals(ReviseMyAlbumDetailActivity.albumType)) {
								setBookFace(albumGuid + "/" + photoGuid, DataConstant.SetClassAlbumBookFace);
							}else{
								setBookFace(albumGuid + "/" + photoGuid, DataConstant.SetBookFace);
							}
						}
					}
				};

				@SuppressWarnings("unused")
				AlertDialogUtil alertDialogUtil = new AlertDialogUtil(context,
						alertdialog, "提示", Arrays.asList("设为封面"), onItemClickListener);
				
				// Returning true consumes the long press, so the normal click handler does not
				// also open the viewer.
				return true;
			}
		};

		screenWidth = ScreenUtils.getScreenWidth(context);
		// Three square cells per row after taking 56 dp of margins out of the screen width; on a
		// 1080 px screen where dip2px returns 168, each cell is (1080 - 168) / 3 = 304 px.
		width = (screenWidth - DensityUtil.dip2px(context, 56.0F)) / 3;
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

	public void setUserGuid(String userGuid) {
		this.userGuid = userGuid;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.revise_listview_item_album_detail, parent, false);
			viewHolder.mTime = (TextView) convertView.findViewById(R.id.time);
			viewHolder.mCheckAll = (CheckBox) convertView
					.findViewById(R.id.checkAll);
			viewHolder.mImageLayout = (AutoLinerLayout) convertView
					.findViewById(R.id.imagesLayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// albumDetail and albumModel are instance fields overwritten on every call, so they hold
		// only the row and photo most recently built.
		albumDetail = list.get(position);
		
		viewHolder.mTime.setText(albumDetail.createTime);
		
        // In edit mode the header checkbox starts unchecked and is checked only when the loop
        // reaches the last photo without finding one unchecked, so a group with no photos shows it
        // unchecked.
        if (isEdit) {
        	viewHolder.mCheckAll.setVisibility(View.VISIBLE);
        	// 初始化全选框
			viewHolder.mCheckAll.setChecked(false);
			for (int i = 0; i < list.get(position).listImgs.size(); i++) {
				if (!list.get(position).listImgs.get(i).isChecked) {
					break;
				}
				if (i == list.get(position).listImgs.size() - 1) {
					viewHolder.mCheckAll.setChecked(true);
				}
			}
			
		        
		        // 全选/全不选
				viewHolder.mCheckAll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Boolean isChecked = ((CheckBox) v).isChecked();
						// Copies the header checkbox state to every photo in this group, then
						// redraws so each cell's checkbox shows the new model state.
						for (int i = 0; i < list.get(position).listImgs.size(); i++) {
							list.get(position).listImgs.get(i).isChecked = isChecked;
						}
						adapter.notifyDataSetChanged();
					}
					
				});
        }else{
        	viewHolder.mCheckAll.setVisibility(View.GONE);
        }
        
		// 先清空布局，再重构
		viewHolder.mImageLayout.removeAllViews();
		// Cells are removed and inflated again on every call, so a recycled row never keeps
		// another group's thumbnails or listeners.
		viewHolder.mImageLayout.setIsFullScreen(true);

		for (int i = 0; albumDetail.listImgs != null && i < albumDetail.listImgs.size(); i++) {
			viewHolder.mImageLayout.setmCellHeight(width);
			viewHolder.mImageLayout.setmCellWidth(width);
			albumModel = albumDetail.listImgs.get(i);

			View view = inflater.inflate(R.layout.revise_listview_item_my_album_detail_img, null);
			RoundCornerImage imageView = (RoundCornerImage) view.findViewById(R.id.imageView);
			CheckBox checkbox = null;
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			 if (isEdit) {
				 checkbox = (CheckBox) view.findViewById(R.id.checkbox);
			 }
			LinearLayout linearLayout = new LinearLayout(context);
			// The wrapper and the image both get the same width by width size, keeping every cell
			// square.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
			linearLayout.setLayoutParams(layoutParams);
			linearLayout.addView(view);
			viewHolder.mImageLayout.addView(linearLayout);
			
			FrameLayout.LayoutParams fnlayoutParams = new FrameLayout.LayoutParams(width, width);
			imageView.setLayoutParams(fnlayoutParams);
			
			if (isEdit) {
				checkbox.setVisibility(View.VISIBLE);

				// Restores each checkbox from the model, since the views are new on every bind and
				// hold no earlier state.
				if (!list.get(position).listImgs.get(i).isChecked) {
					checkbox.setChecked(false);
				} else {
					checkbox.setChecked(true);
				}
				checkbox.setTag(R.id.photo_vertical, position);// 将组索引存入到tag中
				checkbox.setTag(R.id.photo_horizontal, i);// 将子索引存入到tag中
				checkbox.setOnClickListener(onClickListener);

				imageView.setTag(R.id.photo_vertical, position);// 将组索引存入到tag中
				imageView.setTag(R.id.photo_horizontal, i);// 将子索引存入到tag中
				// Links the image to its checkbox so a tap on the picture toggles the selection as
				// well.
				imageView.setTag(R.id.view, checkbox);
				imageView.setOnClickListener(onClickListener);
			} else {
				// Browse mode stores the URL and guid, which the click and long-press listeners
				// read back to find the photo.
				imageView.setTag(R.id.photo_url, albumModel.img);// 将图片地址存入到tag中
				imageView.setTag(R.id.photo_guid, albumModel.guid);// 将图片id存入到tag中
				imageView.setOnClickListener(imageOnClickListener);
				
				// Class albums allow the set-cover long press only for the main-teacher role. Other
				// album types allow it only when ownerGuid is null.
				if ("class".equals(ReviseMyAlbumDetailActivity.albumType)) {//班级相册
					//设置封面权限
					if(sp.getRole()==RoleType.MAIN_TEACHER){
						imageView.setOnLongClickListener(imageOnLongClickListener);
					}
				} else {
					if(ownerGuid == null) {
						imageView.setOnLongClickListener(imageOnLongClickListener);
					}
				}
			}
			// While scrolling, the fresh cells get no thumbnail until getView runs again with
			// scrollState false.
			if (!scrollState) {
				MyImageLoader.loadImage(context, imageView, albumModel.ThumbImg);
			}
			
			
		}
		return convertView;
	}

	/**
	 * Only swaps the reference; the list shows the new data after notifyDataSetChanged is called.
	 */
	public void setList(List<AlbumDetail> Mylist) {
		this.list = Mylist;
	}

	/**
	 * Set to true while the list is flinging and back to false when it stops, then refresh so the
	 * skipped thumbnails load.
	 */
	public void setScrollState(boolean scrollState) {
		this.scrollState = scrollState;
	}

	/**
	 * Caches the row's header views; the thumbnail cells are not cached because they are rebuilt
	 * on each bind.
	 */
	static class ViewHolder {
		public TextView mTime;
		public CheckBox mCheckAll;
		public AutoLinerLayout mImageLayout;
	}
	
	/**
	 * Sends a GET to the given endpoint with RequestStr as its argument and reports the outcome by
	 * toast.
	 */
	private void setBookFace(String RequestStr,String PASTER){
		NetAPIManager.requestReturnStrGet(context, PASTER, RequestStr, new DataCallBack() {
			@Override
			public void processData(int flag, String url, Object data) {
				// Success needs flag 1, a non-null reply and reply text containing "true"; any
				// other result shows the failure message.
				if(flag==1&&data!=null){
					if(((String)data).contains("true"))
					{
						ToastUtil.showToast(context, "设置封面成功");
					}else
					{
						ToastUtil.showToast(context, "设置封面失败，待会儿再试试吧");
					}
				}else{
					ToastUtil.showToast(context, "设置封面失败，待会儿再试试吧");
				}

			}
		});
	}

	
	
}
