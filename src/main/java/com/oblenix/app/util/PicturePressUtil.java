/*
 * Downscales an image file so its longer side is about 980 pixels and writes a JPEG copy under
 * NetworkTool.ALBUM_PATH with the same file name. It returns that path, or null for an empty
 * source path or any error.
 */
package com.oblenix.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.oblenix.app.network.NetworkTool;

import java.io.File;
import java.io.FileOutputStream;

public class PicturePressUtil {
	/**
	 * 对图片进行压缩（分辨率的压缩(将分辨率控制在一个可控的范围之内)）
	 * 参数及返回值说明：
	 * @param srcPath 原图片的路径
	 * @return 
	 * 返回生成图片的路径
	 */
  	 public static String compressPicture(String srcPath) {
		// Example: 3000x2000 gives be ≈ 3.06, a decode with inSampleSize 3, then scaling to
		// 980x653.
		String desPath = null;
		if(TextUtils.isEmpty(srcPath)){
			return null;
		}else{
			//使用原来的图片名称
			desPath = NetworkTool.ALBUM_PATH +srcPath.substring(srcPath.lastIndexOf("/")+1);
		}
		if(!new File(NetworkTool.ALBUM_PATH).exists()){
			new File(NetworkTool.ALBUM_PATH).mkdirs();
		}
		Bitmap netBitmap = null;
		FileOutputStream fos = null;
		try
		{
			float desWidth = 980f;
			float desHeight = 980f;
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcPath, op);
			op.inJustDecodeBounds = false;
			float desWidth2 = op.outWidth;
			float desHeight2 = op.outHeight;
			float be = 1;// 界面分辨率要低于原图的分辨率
			// A square image matches neither test, so it keeps be = 1 and full size whatever its
			// dimensions.
			if (desHeight2 > desWidth2 && desHeight2 > desHeight) {// 如果图片是竖飞过来的 这时候原图的高度应该和设计图匹配设置比例
				be = desHeight2 / desHeight;
			}
			if (desWidth2 > desHeight2 && desWidth2 > desWidth) {// 如果图片是横飞过来的 这时候原图的宽度应该和设计图匹配设置比例
				be = desWidth2 / desWidth;
			}
			if (be <= 0)
				be = 1;
			op.inSampleSize = (int) be;// 设置缩放比例
			netBitmap = BitmapFactory.decodeFile(srcPath, op);
			// The decoded bitmap is scaled from the original bounds, not the sampled size, so the
			// output size depends only on be.
			desWidth2 = desWidth2 / be;
			desHeight2 = desHeight2 / be;
			netBitmap = Bitmap.createScaledBitmap(netBitmap, (int) desWidth2,
					(int) desHeight2, false);
			fos = new FileOutputStream(desPath);
			if (netBitmap != null) {
				// The first pass is quality 100. Only when the file exceeds 200 KB is it rewritten
				// once at 90, with no further check, so it can still exceed 200 KB.
				netBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				// 超过200K时降低质量重新压缩
				File file = new File(desPath);
				// Integer division gives whole kilobytes.
				long size = file.length() / 1024;
				if (size > 200) {
					FileOutputStream out = new FileOutputStream(file);
					// 压缩质量
					netBitmap.compress(Bitmap.CompressFormat.JPEG, 90,
							out);
					// 清空out
					out.flush();
					out.close();
				}
			}
			fos.flush();
			fos.close();
		} catch (Exception e)
		{
			e.printStackTrace();
			// On failure null is returned, as for an empty source path.
			desPath = null;
		}
		finally
		{
			// The bitmap is recycled on success and on failure.
			if (netBitmap != null && !netBitmap.isRecycled())
			{
				netBitmap.recycle();
				netBitmap = null;
			}
			System.gc();
		}

		return desPath;
	}

}
