/*
 * Backs a list in which each row is one AlbumDetail group, showing its createTime text above a
 * nested BlankGridView of that group's images. In edit mode each row shows a select-all CheckBox,
 * and tapping an image toggles its isChecked flag. Otherwise, tapping an image flattens every
 * group into parallel URL, thumbnail and guid lists and opens ReviseViewPictureActivity at the
 * tapped photo. Where a long-press menu is attached, it offers set-cover and delete, and the
 * endpoint for each is chosen from the static ReviseMyAlbumDetailActivity.albumType. Every grid
 * stores its row index under R.id.album_position, so the shared click listeners can find their
 * group.
 */
package com.oblenix.app.adapter.revise;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseMyAlbumDetailActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.revise.AlbumDetail;
import com.oblenix.app.model.revise.AlbumModel;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AlertDialogUtil;
import com.oblenix.app.util.revise.BlankGridView;
import com.oblenix.app.util.revise.RoleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ReviseMyAlbumDetailAdapterNew extends BaseAdapter{

    private String TAG = "ReviseMyAlbumDetailAdapter";
	/**
	 * Preferences stored under "saveUser"; getView reads the user's role from here to decide
	 * whether to attach the long-press menu.
	 */
	protected SharePreferenceUtil sp = null;
	private List<AlbumDetail> list;
	private LayoutInflater inflater;
	/**
	 * Overwritten on every getView call, so it holds whichever row was bound last, not a selected
	 * group.
	 */
	private AlbumDetail albumDetail;
	private Context context;
	/**
	 * When ownerGuid is null, the album is treated as the user's own; this picks the viewer extras
	 * and whether long-press is attached for non-class albums. userGuid arrives later through
	 * setUserGuid.
	 */
	String ownerGuid, userGuid;
	private String albumGuid;
	private static final int MAX_ITEM_COUNT = 5;
	/**
	 * Caller-supplied list kept by reference; after a successful delete the removed photos are
	 * also taken out of it, so the caller sees the change.
	 */
	private List<AlbumModel> mTempImageList;
	/**
	 * Reference to this adapter, used by the listeners to reach list.
	 */
	ReviseMyAlbumDetailAdapterNew adapter = this;
	
	public ReviseMyAlbumDetailAdapterNew(Context context,
			List<AlbumDetail> list, String ownerGuid, String albumGuid, List<AlbumModel> mTempImageList) {
		sp = new SharePreferenceUtil(context,
				"saveUser");
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.ownerGuid = ownerGuid;
		this.albumGuid = albumGuid;
		this.mTempImageList = mTempImageList;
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

	public void setUserGuid(String userGuid){
		this.userGuid = userGuid;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.revise_listview_item_album_detail_new, parent, false);
			viewHolder.mTime = (TextView) convertView.findViewById(R.id.time);
			viewHolder.mCheckAll = (CheckBox) convertView.findViewById(R.id.checkAll);
			viewHolder.mImageLayout = (BlankGridView) convertView.findViewById(R.id.imagesLayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		albumDetail = list.get(position);
		viewHolder.mTime.setText(albumDetail.createTime);
		
		if(isEdit){
			viewHolder.mCheckAll.setVisibility(View.VISIBLE);
			viewHolder.mCheckAll.setChecked(false);
			
			// The select-all box ends up checked only when every image in the group is checked.
			// The loop breaks at the first unchecked image and sets the box only on reaching the
			// last index. With 3 images all checked it is set at i=2; if image 1 is unchecked it
			// stays false. An empty group leaves it unchecked.
			for(int i=0; i<list.get(position).listImgs.size(); i++){
				if(list.get(position).listImgs.get(i).isChecked){
					if(i == list.get(position).listImgs.size() - 1) {
						viewHolder.mCheckAll.setChecked(true);
					}
				}else {
					break;
				}
			}
			// The listener is replaced on each bind because it captures this row's position. It
			// reads the box state after the toggle, copies it to every image in the group, and
			// refreshes so the grids redraw their checks.
			viewHolder.mCheckAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isChecked = ((CheckBox)v).isChecked();
					for(int i=0; i<list.get(position).listImgs.size(); i++){
						list.get(position).listImgs.get(i).isChecked = isChecked;
					}
					notifyDataSetChanged();
				}
			});
		}else {
			viewHolder.mCheckAll.setVisibility(View.GONE);
		}
		// A new child adapter is built on every bind, so changes to isEdit or scrollState take
		// effect only on the next refresh.
		viewHolder.mImageLayout.setAdapter(new ReviseGridViewNewAlbumAdapter(context,albumDetail.listImgs,scrollState, isEdit));
		viewHolder.mImageLayout.setOnItemClickListener(onItemClickListener);
		// Lets the shared listeners map a grid back to its group.
		viewHolder.mImageLayout.setTag(R.id.album_position, position);
		
		// The long-press menu is attached only for class albums for the main-teacher role, or for other
		// albums when no ownerGuid was given.
		if("class".equals(ReviseMyAlbumDetailActivity.albumType)){
			if(sp.getRole() == RoleType.MAIN_TEACHER){
				viewHolder.mImageLayout.setOnItemLongClickListener(onItemLongClickListener);
			}
		}else {
			if(ownerGuid == null) {
				viewHolder.mImageLayout.setOnItemLongClickListener(onItemLongClickListener);
			}
		}
		
		return convertView;
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must do so after swapping the list.
	 */
	public void setList(List<AlbumDetail> list) {
		this.list = list;
	}
	
	/**
	 * Public edit flag, read both at bind time and at click time; after changing it, call
	 * notifyDataSetChanged so rows redraw.
	 */
	public boolean isEdit;
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent,View v, int position, long id) {
			if(isEdit){
				// Drops taps from a grid whose stored row index is no longer in the list, such as
				// after the list shrank.
				if((Integer)parent.getTag(R.id.album_position) >= getCount()){
					return;
				}
				if(position >= adapter.list.get((Integer)parent.getTag(R.id.album_position)).listImgs.size()) {
					return;
				}
				boolean isChecked = adapter.list.get((Integer)parent.getTag(R.id.album_position)).listImgs.get(position).isChecked;
				adapter.list.get((Integer)parent.getTag(R.id.album_position)).listImgs.get(position).isChecked = !isChecked;
				notifyDataSetChanged();
			}else {
				// The viewer gets every photo across all groups, so the start index is recomputed
				// by matching the tapped URL in the flattened list. For groups of 3 and 2 images,
				// tapping the second image of group two gives 3+1 = index 4. If URLs repeat, the
				// last match wins.
				String url = getSelectAlbumDetail((Integer) parent.getTag(R.id.album_position)).listImgs.get(position).img;
				ArrayList<String> photoList = new ArrayList<String>();
				ArrayList<String> thumbPhotoList = new ArrayList<String>();
				ArrayList<String> photoGuidList = new ArrayList<String>();
				for (int i = 0; i < adapter.list.size(); i++) {
					for (int j = 0; j < adapter.list.get(i).listImgs.size(); j++) {
						photoGuidList.add(adapter.list.get(i).listImgs.get(j).guid);
						photoList.add(adapter.list.get(i).listImgs.get(j).img);
						thumbPhotoList.add(adapter.list.get(i).listImgs.get(j).ThumbImg);
						if (url.equals(adapter.list.get(i).listImgs.get(j).img)) {
							position = photoList.size() - 1;
						}
					}
				}
				// For the user's own album, photoGuidList and isAlbum are passed; otherwise
				// ownerGuid is passed instead.
				if (ownerGuid == null) {
					Intent intent = new Intent(context,
							ReviseViewPictureActivity.class);
					intent.putStringArrayListExtra("Urls", photoList);
					intent.putStringArrayListExtra("ThumbUrls", thumbPhotoList);
					intent.putExtra("albumGuid", albumGuid);
					intent.putExtra("extra_image", position);
					intent.putExtra("isAlbum", true);
					intent.putExtra("userGuid", userGuid);
					intent.putExtra("photoGuidList", photoGuidList);
					intent.putExtra("albumType", ReviseMyAlbumDetailActivity.albumType);
					context.startActivity(intent);
				}else {
					Intent intent = new Intent(context, ReviseViewPictureActivity.class);
					intent.putStringArrayListExtra("Urls", photoList);
					intent.putStringArrayListExtra("ThumbUrls", thumbPhotoList);
					intent.putExtra("extra_image", position);
					intent.putExtra("albumGuid", albumGuid);
					intent.putExtra("userGuid", userGuid);
					intent.putExtra("ownerGuid", ownerGuid);
					intent.putExtra("albumType", ReviseMyAlbumDetailActivity.albumType);
					context.startActivity(intent);
				}
			}
		}
	};
	
	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener(){
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v,int position, long id) {
			// The photo guid is read before the dialog opens, because the inner listener's
			// position parameter is the menu index, not the grid index.
			final String photoGuid = getSelectAlbumDetail((Integer) parent.getTag(R.id.album_position)).listImgs.get(position).guid;
			final Dialog alertdialog = AlertDialogUtil.getAlertDialog(context);
			AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					alertdialog.dismiss();
					// Index 0 sets the cover: "albumGuid/photoGuid" is sent to the endpoint for
					// the current album type.
					if (position == 0) {  //set bookface
						if("school".equals(ReviseMyAlbumDetailActivity.albumType)){
							setBookFace(albumGuid + "/" + photoGuid, "OwctAlbumInfo/SetOwctAlbumInfoBookface/");
						}else if("class".equals(ReviseMyAlbumDetailActivity.albumType)){
							setBookFace(albumGuid + "/" + photoGuid, DataConstant.SetClassAlbumBookFace);
						}else {
							setBookFace(albumGuid + "/" + photoGuid, DataConstant.SetBookFace);
						}
					} else if (position == 1) {//delete
						delete(photoGuid);
					}
				}
			};
			
			// The order of the two menu labels must match the index checks above: 0 is cover, 1 is
			// delete.
			new AlertDialogUtil(context, alertdialog, "提示",Arrays.asList(new String[]{"设为封面","删除相片"}), 
							onItemClickListener);
			// Returning true consumes the long press, so the normal item click does not also fire.
			return true;
		}
	};
	
	/**
	 * No bounds check; callers pass the row index stored on the grid.
	 */
	private AlbumDetail getSelectAlbumDetail(int postion){
		return list.get(postion);
	}
	
	/**
	 * Passed into each new child adapter in getView; takes effect on the next bind.
	 */
	private boolean scrollState = false;
	public void setScrollState(boolean scrollState) {
		this.scrollState = scrollState;
	}
	
	/**
	 * Sends a GET request to interfaceName with obj. Success means the callback's what is 1 and
	 * the response text contains "true"; any other outcome shows the failure toast.
	 */
	private void setBookFace(String obj, String interfaceName){
		NetAPIManager.requestReturnStrGet(context, interfaceName, obj, new DataCallBack() {
			@Override
			public void processData(int what, String method, Object arg1) {
				if(what == 1 && arg1 != null){
					if(((String)arg1).contains("true")){
						ToastUtil.showToast(context, "设置封面成功");
					}else {
						ToastUtil.showToast(context, "设置封面失败，待会儿再试试吧");
					}
				}else {
					ToastUtil.showToast(context, "设置封面失败，待会儿再试试吧");
				}
				
			}
		});
	}
	
	/**
	 * 删除材料
	 */
	private void delete(String guids){
		// Offline, no request is sent and only a toast is shown. Otherwise the endpoint is chosen
		// by album type, as in setBookFace.
		if(NetWorkUtil.isNetworkAvailable(context)){
			if("school".equals(ReviseMyAlbumDetailActivity.albumType)){
				deletePhotos(guids, "OwctAlbumInfo/DeleteOwctAlbumImgInfo");
			}else if("class".equals(ReviseMyAlbumDetailActivity.albumType)){
				deletePhotos(guids, DataConstant.DelClassAlbumImg);
			}else {
				deletePhotos(guids, DataConstant.DeleteImgs4);
			}
		}else {
			ToastUtil.showToast("网络无连接");
		}
	}
	
	/**
	 * Posts guids and albumGuid. A photo counts as removed when its guid occurs anywhere inside
	 * the guids string, via String.contains.
	 */
	private void deletePhotos(final String guids, String interfaceName){
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("guids", guids);
		map.put("albumGuid", albumGuid);
		
		NetAPIManager.requestReturnStrPostNoCache(context, interfaceName, map,new DataCallBack() {
					@Override
					public void processData(int what, String method, Object arg1) {
						// Success is judged only by the response text containing "OK" or "true";
						// the what code is not checked.
						if (arg1 != null&& (((String) arg1).contains("OK") || ((String) arg1).contains("true"))){
							ToastUtil.showToast("删除成功");
							for(AlbumDetail albumDetail: list){
								// Iterates over a copy so images can be removed from the original
								// list without a ConcurrentModificationException. Groups left
								// empty stay in the list as rows with empty grids.
								List<AlbumModel> temListImgs = new ArrayList<AlbumModel>();
								temListImgs.addAll(albumDetail.listImgs);
								for(AlbumModel img: temListImgs){
									if(guids.contains(img.guid)){
										albumDetail.listImgs.remove(img);
									}
								}
							}
							
							if(mTempImageList != null && mTempImageList.size() > 0){
								for(int i=0; i<mTempImageList.size(); i++){
									if(guids.contains(mTempImageList.get(i).guid)){
										mTempImageList.remove(i);
									}
								}
							}
							notifyDataSetChanged();
						} else {
							ToastUtil.showToast("删除失败");
						}
					}
				});
	}

	/**
	 * Cached in each row view's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public TextView mTime;
		public BlankGridView mImageLayout;
		public CheckBox mCheckAll;
	}


}
