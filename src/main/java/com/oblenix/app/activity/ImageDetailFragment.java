package com.oblenix.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.oblenix.app.util.revise.MyImageLoader;

import java.util.ArrayList;

/**
 * One goods picture of the ShopMallGoodsInfoActivity pager, taken from the static Urls list by the
 * index kept in the arguments.
 */
public class ImageDetailFragment extends Fragment {

	private static final String IMAGE_DATA_EXTRA = "resId";
	/** Set by the host before the pager is filled; shared by all pages. */
	public static ArrayList<String> Urls;
	private int mImageNum;
	private ImageView mImageView;

	public static ImageDetailFragment newInstance(int imageNum) {
		final ImageDetailFragment f = new ImageDetailFragment();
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
		mImageView = new ImageView(getActivity());
		mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return mImageView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (Urls != null && mImageNum >= 0 && mImageNum < Urls.size()) {
			MyImageLoader.loadShopMallImage(getActivity(), mImageView, Urls.get(mImageNum));
		} else {
			MyImageLoader.loadShopMallDefaultImage(getActivity(), mImageView);
		}
	}

	/** Stops a pending load and drops the picture when the pager destroys this page. */
	public void cancelWork() {
		if (mImageView != null) {
			Glide.clear(mImageView);
			mImageView.setImageDrawable(null);
		}
	}
}
