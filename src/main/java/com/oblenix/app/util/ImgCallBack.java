package com.oblenix.app.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 处理图片加载完成后导致的图片刷乱 在ImageView的Tag中存入了url图片地址 根据请求回调的url地址来判断，ImageView的Tag中的address是否对应
 * 若一致，加载图片
 * 
 **/
public interface ImgCallBack {

	/**
	 * 判断ImageView是否关联对象，若非，跳过，否则返回
	 **/
	public abstract void resultImgCall(ImageView imgView, Bitmap mbitmap);

}
