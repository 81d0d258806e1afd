/*
 * Shows one image, chosen by index into Images.imageUrls, with a checkbox that marks it for
 * deletion. Tapping the frame flips the checkbox and adds or removes that image's URL in
 * UploadImageDeleteActivity.delImgUrl, a static comma-terminated string shared by every fragment
 * and the activity. When hosted by UploadImageDeleteActivity, the image is loaded and the box
 * starts checked, but delImgUrl is left unchanged at that point.
 */
package com.oblenix.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.oblenix.app.imagecache.ImageWorker;
import com.oblenix.app.imagecache.Images;

/**
 * 单张图片，勾选后加入待删除列表
 */
public class UploadImageDeleteFragment extends Fragment {
	
	/**
	 * Argument key that carries the image index.
	 */
	private static final String IMAGE_DATA_EXTRA = "resId";
	/**
	 * Index into Images.imageUrls, or -1 when the fragment was created without arguments.
	 */
	private int mImageNum;
	private ImageView mImageView;
	private ProgressBar mProgressBar;
	private CheckBox imgCK;
	private FrameLayout ckFrameLayout;

	/**
	 * @param imageNum
	 * @return
	 */
	public static UploadImageDeleteFragment newInstance(int imageNum) {
		final UploadImageDeleteFragment f = new UploadImageDeleteFragment();
	
		// The index goes into the arguments bundle, which Android restores when it recreates the
		// fragment.
		final Bundle args = new Bundle();
		args.putInt(IMAGE_DATA_EXTRA, imageNum);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageNum = getArguments() != null ? getArguments().getInt(IMAGE_DATA_EXTRA) : -1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.activity_uploadimgdelete_fragment, container, false);
		
		mImageView = (ImageView) v.findViewById(R.id.imageView);
		mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		imgCK = (CheckBox) v.findViewById(R.id.imgCK);
		ckFrameLayout = (FrameLayout) v.findViewById(R.id.ckFrameLayout);
		
		// Taps on the frame, not the checkbox, drive both the box state and delImgUrl.
		ckFrameLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (imgCK.isChecked()) {
					imgCK.setChecked(false);
					
					if (UploadImageDeleteActivity.delImgUrl.contains(Images.imageUrls[mImageNum])){
						// 将选中的图片URL从URL列表中移除
						String str = Images.imageUrls[mImageNum]+",";
						System.out.println(UploadImageDeleteActivity.delImgUrl);
						UploadImageDeleteActivity.delImgUrl = UploadImageDeleteActivity.delImgUrl.replace(str, "");
						System.out.println("移除========"+mImageNum+"   "+Images.imageUrls[mImageNum]);
						System.out.println("移除后========"+UploadImageDeleteActivity.delImgUrl);
					}
					
				}else {
					imgCK.setChecked(true);
					
					// Appends "url," only when the URL is not already present, so every entry ends
					// with a comma and none repeats.
					if (!UploadImageDeleteActivity.delImgUrl.contains(Images.imageUrls[mImageNum])){
						UploadImageDeleteActivity.delImgUrl = UploadImageDeleteActivity.delImgUrl + Images.imageUrls[mImageNum] +",";
						System.out.println("添加========"+mImageNum+"   "+Images.imageUrls[mImageNum]);
						System.out.println("添加后========"+UploadImageDeleteActivity.delImgUrl);
					}
					
				}
				
			}
		});

		return v;
	}
 
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Loading and pre-checking happen only when the host is UploadImageDeleteActivity.
		if (UploadImageDeleteActivity.class.isInstance(getActivity())) {
			BaseApplication.displayPictureImage(mImageView, Images.imageUrls[mImageNum]);
			imgCK.setChecked(true);
		} 
		
	}

	/**
	 * Cancels pending image work for the view, clears its drawable and drops the reference;
	 * mImageView is null afterwards.
	 */
	public void cancelWork() {
        ImageWorker.cancelWork(mImageView);
        mImageView.setImageDrawable(null);
        mImageView = null;
    }
}
