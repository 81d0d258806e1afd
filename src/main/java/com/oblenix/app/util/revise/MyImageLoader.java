/*
 * Static helpers that each start one Glide request that puts an image into an ImageView. The
 * requests differ only in source, placeholder and error drawables, scale transform and cache
 * options. No helper keeps state between calls; each builds its request from Glide.with on the
 * given Context or Fragment, so the load follows that owner's lifecycle. The ad, header and corner
 * loaders also build a GlideBuilder with an external-cache disk factory before they issue the
 * request. The ad loader also logs Glide's photo cache folder and its size around the load.
 */
package com.oblenix.app.util.revise;

import android.app.Fragment;
import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.oblenix.app.activity.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;

public class MyImageLoader {
	
	/**
	 * Log tag, read only by the ad-image loader.
	 */
	static String TAG="MyImageLoader";
	
	/**
	 * Same request as loadImageNoCache, but passing the Fragment to Glide.with ties the load to
	 * that fragment's lifecycle instead of a Context's.
	 */
	public static void loadImageNoCacheInFragment(Fragment context,ImageView myImageView,String imagePath){
		
		Glide.with(context)
		.load(imagePath)
		.placeholder(R.drawable.img_default)
		.error(R.drawable.img_default)
		.crossFade()
		.skipMemoryCache(true)//(bool skip)设置为 true，以避免内存缓存
		.diskCacheStrategy(DiskCacheStrategy.RESULT)//(DiskCacheStrategy strategy)更改此图像请求的磁盘缓存策略
		.fitCenter()
		.into(myImageView);
	}
	
	public static void loadImageNoCache(Context context,ImageView myImageView,String imagePath){
		
		Glide.with(context)
		.load(imagePath)
		.placeholder(R.drawable.img_default)
		.error(R.drawable.img_default)
		.crossFade()
		.skipMemoryCache(true)//(bool skip)设置为 true，以避免内存缓存
		.diskCacheStrategy(DiskCacheStrategy.RESULT)//(DiskCacheStrategy strategy)更改此图像请求的磁盘缓存策略
		.fitCenter()
		.into(myImageView);
	}
	
	/**
	 * Builds exactly the same request as loadShopMallImage, so a change to one does not reach the
	 * other.
	 */
	public static void loadImage(Context context,ImageView myImageView,String imagePath){
		
		Glide.with(context)
		.load(imagePath)
		.placeholder(R.drawable.shop_mall_default_picture)
		.error(R.drawable.shop_mall_default_picture)
		.fitCenter()
		.into(myImageView);
		
	}
	
	public static void loadShopMallImage(Context context,ImageView myImageView,String imagePath){
		
		Glide.with(context)
		.load(imagePath)
		.placeholder(R.drawable.shop_mall_default_picture)
		.error(R.drawable.shop_mall_default_picture)
		.fitCenter()
		.into(myImageView);
		
	}
	
	public static void loadShopMallDefaultImage(Context context,ImageView myImageView){
		
		Glide.with(context)
		.load(R.drawable.shop_mall_default_picture)
		.fitCenter()
		.into(myImageView);
		
	}
	
	/**
	 * Loads a drawable resource id instead of a path and sets no placeholder or error image.
	 */
	public static void loadLocalImage(Context context,ImageView myImageView,int localImageId){
		
		Glide.with(context)
		.load(localImageId)
		.fitCenter()
		.into(myImageView);
		
	}
	
	/**
	 * Applies neither fitCenter nor centerCrop, so scaling in Glide's into(ImageView) follows the
	 * ImageView's own scaleType.
	 */
	public static void loadImageFitXY(Context context,ImageView myImageView,String imagePath){
		
		Glide.with(context)
		.load(imagePath)
		.placeholder(R.drawable.img_default)
		.error(R.drawable.img_default)
		.into(myImageView);
		
	}
	
	/**
	 * Same request as loadShopMallDefaultImage.
	 */
	public static void loadDefultImage(Context context,ImageView myImageView){
		
		Glide.with(context)
		.load(R.drawable.shop_mall_default_picture)
		.fitCenter()
		.into(myImageView);
		
	}
	
	public static void loadHeadDefultImage(Context context,ImageView myImageView){
		
		Glide.with(context)
		.load(R.drawable.icon_default_head)
		.fitCenter()
		.into(myImageView);
		
	}
	
	//加载启动页广告图
	public static void loadAdImage(Context context,ImageView myImageView,String iconValue){
		
		GlideBuilder glideBuilder = new GlideBuilder(context);
		ExternalCacheDiskCacheFactory diskCacheFactory=new ExternalCacheDiskCacheFactory(context);
		glideBuilder.setDiskCache(diskCacheFactory);
		
		Log.i(TAG, "===getPhotoCacheDir="+Glide.getPhotoCacheDir(context));
		
		// Any exception from measuring the cache size is only printed, so the image load below
		// still runs.
		try {
			Log.i(TAG, "===getCacheSize="+DataCleanManager.getCacheSize(Glide.getPhotoCacheDir(context)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		Glide.with(context)
		.load(iconValue)
		.placeholder(R.drawable.welcome)
		.error(R.drawable.welcome)
		.crossFade()
		.fitCenter()
		.into(myImageView);
		
		Log.i(TAG, "===getPhotoCacheDir="+Glide.getPhotoCacheDir(context));
		
	}
	
	//加载头像
	public static void loadHeaderImage(Context context,ImageView myImageView,String iconValue){
		
		GlideBuilder glideBuilder = new GlideBuilder(context);
		ExternalCacheDiskCacheFactory diskCacheFactory=new ExternalCacheDiskCacheFactory(context);
		glideBuilder.setDiskCache(diskCacheFactory);
		
		// centerCrop fills the whole view and trims what overflows, unlike fitCenter, which keeps
		// the full image inside the view.
		Glide.with(context)
		.load(iconValue)
		.placeholder(R.drawable.icon_default_head)
		.error(R.drawable.icon_default_head)
		.crossFade()
		.centerCrop()
		.into(myImageView);
		
	}
	
	//加载近期消息中的图片
	public static void loadCornersImage(Context context,ImageView myImageView,String iconValue,int radius){
		
		GlideBuilder glideBuilder = new GlideBuilder(context);
		// This factory names its folder cache_img and caps it at 120*1024*1024 = 125,829,120
		// bytes.
		ExternalCacheDiskCacheFactory diskCacheFactory=new ExternalCacheDiskCacheFactory(context, "cache_img", 120*1024*1024);
		
		glideBuilder.setDiskCache(diskCacheFactory);
		
		Glide.with(context)
		.load(iconValue)
		.placeholder(R.drawable.shop_mall_default_picture)
		.error(R.drawable.shop_mall_default_picture)
		.crossFade()
		.centerCrop()
		.into(myImageView);
		
	}

}
