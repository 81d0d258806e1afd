/*
 * Uploads stored ad operation records in one batch and removes them locally only after the server
 * confirms. Each record becomes a map of adGuid, type and createTime under "adRecord", sent with
 * userGuid to AdInfo/AddAdRecord through NetAPIManager.
 */
package com.oblenix.app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.oblenix.app.db.AdOperaDB;
import com.oblenix.app.model.ADOpera;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 上传广告统计记录
 *
 */
public class UploadAdRecordUtil {

	public static void uploadAdRecord(final Context context, final String userGuid, final AdOperaDB adOperaDB){
		
		final List<ADOpera> operaList = adOperaDB.getADOpera();
		// Fewer than 10 stored records, or none, means no request is made.
		if (operaList == null|| operaList.size() < 10) {
			return;
		}
		
		List<Map<String,String>> record = new ArrayList<Map<String, String>>();
		for (ADOpera aDOpera : operaList) {
			Log.i("UploadAdRecordUtil", "记录中广告Guid:" + aDOpera.getAdGuid());
			Map<String, String> map = new HashMap<String, String>();
			map.put("adGuid", aDOpera.adGuid);
			map.put("type", aDOpera.type);
			map.put("createTime", aDOpera.createTime);
			record.add(map);
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userGuid", userGuid);
		map.put("adRecord", record);
		if (map != null) {
			NetAPIManager.requestReturnStrPost(context,"AdInfo/AddAdRecord", map,new DataCallBack() {
						@Override
						public void processData(int flag,String path, Object data) {
							if (flag == 1) {//上传成功
								if (data != null && !TextUtils.isEmpty(data.toString())) {
									// Success needs callback flag 1 and a response text containing
									// "true"; any other reply leaves the records in the database
									// for the next call.
									if (data.toString().contains("true")) {
										Iterator<ADOpera> it = operaList.iterator();
										while(it.hasNext()){
											ADOpera op = it.next();
											adOperaDB.deleteBy(op.adGuid);//向服务器上传成功后，清空本地数据库
										}
										operaList.clear();
									}
								}
							}
						}
					});
		}
	}
}
