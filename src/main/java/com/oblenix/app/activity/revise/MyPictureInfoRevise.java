/*
 * onCreate reads the album guid and type, builds the grid, and requests page 1 if a network is
 * available. loadPage asks NetAPIManager for albumGuid/page/PAGESIZE under the endpoint chosen by
 * serviceUrl. Its callback records Total, appends the Rows (replacing the list on page 1) and
 * moves pageIndex forward. The grid's scroll listener asks for pageIndex + 1 when the last cell is
 * visible, no request is in flight and fewer than Total pictures are held. A tap passes every
 * loaded picture's URLs and guids to ReviseViewPictureActivity with the tapped position.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.AlbumModel;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures of one album in a grid, from ReviseClassAlbumActivity ("ItemGuid" album guid, "Title").
 * The optional "albumType" ("class", "school", otherwise personal) picks the endpoint, the same
 * way ReviseMyAlbumDetailActivity does. Pages load as the grid reaches its end; a tap opens the
 * full-screen viewer. With "isUploadImg" 1 the right button uploads into this album.
 */
public class MyPictureInfoRevise extends BaseActivity implements View.OnClickListener {

	/**
	 * This is the number of pictures per request; a 70-picture album takes pages 1, 2 and 3 with
	 * 30, 30 and 10 pictures.
	 */
	private static final int PAGESIZE = 30;

	private Button mLeft, mRight;
	private TextView mTitle, mNoData;
	private GridView mGridView;
	private String albumGuid, albumType;
	private List<AlbumModel> imageList = new ArrayList<AlbumModel>();
	private ImageAdapter adapter;
	private int pageIndex = 1;
	/**
	 * This is the count reported in the last reply; while it is 0 the scroll listener never asks
	 * for more.
	 */
	private int total = 0;
	/**
	 * The flag is set for the span of one request, so repeated onScroll calls at the grid's end
	 * start only one load.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screensb_my_picture_info);
		albumGuid = getIntent().getStringExtra("ItemGuid");
		albumType = getIntent().getStringExtra("albumType");
		initView();
		if (NetWorkUtil.isNetworkAvailable(context)) {
			progressShow("正在加载数据 ...");
			loadPage(1);
		} else {
			showToast("网络无连接..");
		}
	}

	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		mNoData = (TextView) findViewById(R.id.noDataTV);
		mGridView = (GridView) findViewById(R.id.gridView);
		String title = getIntent().getStringExtra("Title");
		mTitle.setText(TextUtils.isEmpty(title) ? "相册" : title);
		mRight.setVisibility(getIntent().getIntExtra("isUploadImg", 0) == 1 ? View.VISIBLE : View.GONE);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		adapter = new ImageAdapter();
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openViewer(position);
			}
		});
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, with 30 of a Total of 70 loaded and the last cell visible, page 2
				// is requested; at 70 of 70 the imageList.size() < total test stops further
				// requests.
				if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& imageList.size() < total) {
					loadPage(pageIndex + 1);
				}
			}
		});
	}

	private String serviceUrl() {
		if ("school".equals(albumType)) {
			return "OwctAlbumInfo/GetOwctAlbumImagePage/";
		} else if ("class".equals(albumType)) {
			return "MyInfo/GetClassAlbumImagePage/";
		}
		// Any other albumType, including a missing one, uses the personal album endpoint.
		return "MyInfo/GetMyAlbumImagePage/";
	}

	/** Loads one page (albumGuid/pageindex/pagesize); page 1 replaces the grid. */
	private void loadPage(final int page) {
		// Without an album guid nothing is requested, but the dialog opened in onCreate is still
		// dismissed.
		if (TextUtils.isEmpty(albumGuid)) {
			progressDismiss();
			return;
		}
		loading = true;
		// These are the path segments after the endpoint; for example, guid g and page 2 give
		// "g/2/30".
		NetAPIManager.requestReturnStrGet(context, serviceUrl(), albumGuid + "/" + page + "/" + PAGESIZE,
				new DataCallBack() {
					@Override
					public void processData(int code, String tag, Object obj) {
						progressDismiss();
						// loading is cleared on success and on failure alike, so a failed page can
						// be requested again on the next scroll.
						loading = false;
						if (code == 1 && obj != null) {
							// The reply is JSON text with "Total" and a "Rows" array; getIntValue
							// yields 0 if Total is absent.
							JSONObject jsonObject = JSON.parseObject((String) obj);
							total = jsonObject.getIntValue("Total");
							List<AlbumModel> rows = JSON.parseArray(jsonObject.getString("Rows"), AlbumModel.class);
							if (page == 1) {
								imageList.clear();
							}
							if (rows != null) {
								imageList.addAll(rows);
							}
							// pageIndex advances only on success, so the next scroll asks for the
							// page after the last one that arrived.
							pageIndex = page;
							adapter.notifyDataSetChanged();
							mNoData.setVisibility(imageList.size() == 0 ? View.VISIBLE : View.GONE);
						} else {
							showToast("数据加载失败");
						}
					}
				});
	}

	private void openViewer(int position) {
		ArrayList<String> urls = new ArrayList<String>();
		ArrayList<String> thumbUrls = new ArrayList<String>();
		ArrayList<String> guids = new ArrayList<String>();
		for (AlbumModel model : imageList) {
			urls.add(model.img);
			// A picture with no thumbnail uses its full image as the thumbnail, both here and in
			// the grid.
			thumbUrls.add(TextUtils.isEmpty(model.ThumbImg) ? model.img : model.ThumbImg);
			guids.add(model.guid);
		}
		Intent intent = new Intent(context, ReviseViewPictureActivity.class);
		intent.putStringArrayListExtra("Urls", urls);
		intent.putStringArrayListExtra("ThumbUrls", thumbUrls);
		intent.putStringArrayListExtra("photoGuidList", guids);
		intent.putExtra("type", ReviseViewPictureActivity.NETWORK_IMAGE);
		// The index into these lists equals the grid position because both are built from
		// imageList in the same order.
		intent.putExtra(ReviseViewPictureActivity.EXTRA_IMAGE, position);
		intent.putExtra("albumGuid", albumGuid);
		intent.putExtra("albumType", albumType);
		intent.putExtra("isAlbum", true);
		intent.putExtra("userGuid", sp.getGuid());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.right:
			Intent intent = new Intent(context, SelectImgsActivityRevise.class);
			intent.putExtra("albumGuid", albumGuid);
			intent.putExtra("albumType", albumType);
			// The album's guid and type are passed to the picker so that it knows the target
			// album.
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public AlbumModel getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(context);
				// Each cell is a third of the grid's width high; for example, a width of 1080 px
				// gives 360. If the grid has no width yet, the height is 240 px.
				int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 240;
				imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			AlbumModel model = getItem(position);
			// A recycled cell keeps its ImageView and is only given a new URL to load.
			MyImageLoader.loadImageFitXY(context, imageView, TextUtils.isEmpty(model.ThumbImg) ? model.img : model.ThumbImg);
			return imageView;
		}
	}
}
