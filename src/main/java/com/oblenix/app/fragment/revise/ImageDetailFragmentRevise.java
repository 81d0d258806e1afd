/*
 * Shows one image from the static Urls list, chosen by the index given to newInstance. Callers
 * fill Urls, and optionally ThumbUrls, before the hosting activity is created. With thumbnails,
 * the thumbnail loads into a small view next to the full image. Without them, the keywords "leave"
 * and "sign" map to built-in drawables and anything else loads by URL. Tapping the photo finishes
 * the activity, and cancelWork stops loading and releases the view.
 */
package com.oblenix.app.fragment.revise;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.oblenix.app.activity.R;
import com.oblenix.app.imagecache.ImageWorker;
import com.oblenix.app.photoview.PhotoView;
import com.oblenix.app.photoview.PhotoViewAttacher;
import com.oblenix.app.util.revise.MyImageLoader;

import java.util.ArrayList;

public class ImageDetailFragmentRevise extends Fragment{

	private static final String TAG = "ImageDetailFragmentRevise";
	private static final String IMAGE_DATA_EXTRA = "resId";
	/**
	 * Static lists shared by every instance; entry i of ThumbUrls belongs to entry i of Urls.
	 */
	public static ArrayList<String> Urls;
	public static ArrayList<String> ThumbUrls;
	private ProgressBar progressBar;
	private int mImageNum;
	private PhotoView mImageView;
	private ImageView smallImageView;

	/*
	 * 获得显示指定序号图片的实例
	 */
	public static ImageDetailFragmentRevise newInstance(int imageNum) {
		final ImageDetailFragmentRevise f = new ImageDetailFragmentRevise();

		final Bundle args = new Bundle();
		// The index is kept in the arguments bundle so a recreated fragment reads it again in
		// onCreate.
		args.putInt(IMAGE_DATA_EXTRA, imageNum);
		f.setArguments(args);

		return f;
	}

	/*
	 * 读取要显示的图片序号
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Missing arguments give -1, which the range check in onActivityCreated rejects, so
		// nothing is shown.
		mImageNum = getArguments() != null ? getArguments().getInt(
				IMAGE_DATA_EXTRA) : -1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment,
				container, false);
		smallImageView = (ImageView) v.findViewById(R.id.smallImageView);
		mImageView = (PhotoView) v.findViewById(R.id.imageView);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		mImageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				getActivity().finish();
			}
		});
		return v;
	}

	/*
	 * 为新创建的Activity加载由新的Fragment实例产生的图片资源
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The index must lie in 0..Urls.size()-1. For example, with 3 URLs, indexes 0 to 2 load
		// and 3 shows nothing.
		if(Urls.size() - 1 >= mImageNum && mImageNum >= 0){
            if (ThumbUrls == null || ThumbUrls.size() == 0) {
				// These keywords select bundled card images instead of loading a URL, and only
				// when there are no thumbnails.
				if ("leave".equals(Urls.get(mImageNum))){
					mImageView.setImageResource(R.drawable.card_qingjia);
				} else if ("sign".equals(Urls.get(mImageNum))) {
					mImageView.setImageResource(R.drawable.card_qiandao);
				} else {
					MyImageLoader.loadImage(getActivity(), mImageView,
							Urls.get(mImageNum));
				}
			} else {
                String url = Urls.get(mImageNum);
                String thumbUrl = ThumbUrls.get(mImageNum);
                // 本地路径补上 file:/// 前缀
                if (!url.contains("http") && !url.contains("file:")) {
                    url = "file:///" + url;
                }
                if (!thumbUrl.contains("http") && !thumbUrl.contains("file:")) {
                    thumbUrl = "file:///" + thumbUrl;
                }
                // The thumbnail goes into the small view and the full image into the zoomable
                // PhotoView.
                MyImageLoader.loadImage(getActivity(), smallImageView,
                        thumbUrl);
				MyImageLoader.loadImage(getActivity(), mImageView,
						url);
			}
		}
	}

	/*
	 * 销毁操作
	 */
	public void cancelWork() {
		// Afterwards mImageView is null, so this fragment's image view must not be used again.
		ImageWorker.cancelWork(mImageView);
		mImageView.setImageDrawable(null);
		mImageView = null;
	}

}
