/*
 * Downloads one page of reviews for a picture and turns each JSON row into a ClassImageInfo with
 * name, parsed time and content. The server's total count is stored in the static Constant.Num, so
 * any caller can read it after the call. The result list is kept in an instance field that each
 * call replaces, and the method returns that field.
 */
package com.oblenix.app.dao.Impl;

import android.util.Log;

import com.oblenix.app.model.AlbumPhoto;
import com.oblenix.app.model.ClassAlbum;
import com.oblenix.app.model.ClassImageInfo;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveJsonDataImp {
	ClassAlbum Albums;
	List<ClassAlbum> classAlbums;
	AlbumPhoto AlbumsDetaile;
	List<AlbumPhoto> AlbumsDetailes;
	List<ClassImageInfo> ClassImageInfs;
	ClassImageInfo classImageInfo;
	// 获取某评论图片下面的所有的评论信息
		public List<ClassImageInfo> praseClassImageInfoJSON(String Picguid,int PageIndex,int PageSize) {
			
			// The path ends with the picture guid, page index and page size, each separated by a
			// slash; guid g, page 1 and size 10 give a URL ending in g/1/10.
			String Url = DataConstant.HttpUrl+DataConstant.GetReviews+Picguid+"/"+PageIndex+"/"+PageSize;
			String strResult = NetworkTool.getJsonData(Url);
			ClassImageInfs = new ArrayList<ClassImageInfo>();
			try {
				JSONArray jsonObjs = new JSONObject(strResult)
						.getJSONArray("Rows");
				// The response is parsed a second time to read Total, which arrives as a string
				// and is converted with parseInt.
				int num = Integer
						.parseInt(new JSONObject(strResult).getString("Total"));
				// Constant.Num is static, so every call overwrites the total seen by all other
				// code.
				Constant.Num = num;
				for (int i = 0; i < jsonObjs.length(); i++) {
					classImageInfo = new ClassImageInfo();
					JSONObject jsonObj = jsonObjs.getJSONObject(i);
					classImageInfo.setName(jsonObj.getString("name"));
					classImageInfo.setTime(DateFormatUtil.parseDate(jsonObj
							.getString("time")));
					classImageInfo.setContent(jsonObj.getString("content"));
					ClassImageInfs.add(classImageInfo);
				}
			} catch (JSONException e) {
				Log.e("Exp", "Children Jsons parse error !");
				e.printStackTrace();
				// On a JSON error any rows parsed so far are dropped and the total is reset to 0,
				// so the caller gets an empty page rather than a partial one.
				ClassImageInfs.clear();
				Constant.Num = 0;
			}
			return ClassImageInfs;
		}
}
