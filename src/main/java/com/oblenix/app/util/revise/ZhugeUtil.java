package com.oblenix.app.util.revise;

import android.content.Context;

import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton wrapper that sends events to ZhugeSDK. Every getInstance call replaces the static
 * context used by all later tracking.
 */
public class ZhugeUtil {
    private static ZhugeUtil mInstance = null;
    private static Context context;

    public static ZhugeUtil getInstance(Context mContext) {
        // Stored statically, so an Activity passed here stays referenced until the next call.
        context = mContext;
        if (mInstance == null) {
            mInstance = new ZhugeUtil();
        }
        return mInstance;
    }

    /**
     * 埋点
     *
     * @param key   标签
     * @param value 描述
     */
    public void ZhugeBuriedPoint(String key, String value) {
        // key serves as both the event name and the single property name.
        JSONObject propertiesObj = new JSONObject();
        try {
            // A null value leaves the property out. A null key throws JSONException, which is
            // caught, and the event is still sent.
            propertiesObj.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context, key, propertiesObj);

    }

    /**
     * 埋点
     *
     * @param eventName 事件名
     * @param key       标签
     * @param value     描述
     */
    public void ZhugeBuriedPoint(String eventName, String key, String value) {
        JSONObject propertiesObj = new JSONObject();
        try {
            propertiesObj.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context, eventName, propertiesObj);

    }

    /**
     * 埋点
     *
     * @param event 事件名
     * @param key   标签
     * @param value 描述
     */
    public void ZhugeBuriedPoint(String event, String key, String value, String key1,
                                 String value1, String key2, String value2) {
        JSONObject propertiesObj = new JSONObject();
        try {
            // The first failing put skips the remaining pairs, but the event is still tracked with
            // the properties added so far.
            propertiesObj.put(key, value);
            // If keys repeat, the later value overwrites the earlier one.
            propertiesObj.put(key1, value1);
            propertiesObj.put(key2, value2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context, event, propertiesObj);

    }

    /**
     * 埋点
     *
     * @param event  事件名
     * @param key    标签
     * @param value  描述
     * @param key1   标签
     * @param value1 描述1
     */
    public void ZhugeBuriedPoint(String event, String key, String value, String key1, String value1) {
        JSONObject propertiesObj = new JSONObject();
        try {
            propertiesObj.put(key, value);
            propertiesObj.put(key1, value1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context, event, propertiesObj);

    }

    /**
     * 埋点
     *
     * @param eventName 事件名
     * @param key       标签
     * @param value     描述
     * @param key1      标签
     * @param value1    描述1
     * @param key2      标签
     * @param value2    描述2
     * @param key3      标签
     * @param value3    描述3
     */
    public void ZhugeBuriedPoint(String eventName, String key, String value, String key1,
                                 String value1, String key2, String value2, String key3, String value3) {
        JSONObject propertiesObj = new JSONObject();
        try {
            propertiesObj.put(key, value);
            propertiesObj.put(key1, value1);
            propertiesObj.put(key2, value2);
            propertiesObj.put(key3, value3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context, eventName, propertiesObj);
    }

    /**
     * 埋点
     *
     * @param eventName 事件名
     * @param key       标签
     * @param value     描述
     * @param key1      标签
     * @param value1    描述1
     * @param key2      标签
     * @param value2    描述2
     * @param key3      标签
     * @param value3    描述3
     * @param key4      标签
     * @param value4    描述4
     * @param key5      标签
     * @param value5    描述5
     */
    public void ZhugeBuriedPoint(String eventName, String key, String value, String key1,
                                 String value1, String key2, String value2, String key3, String value3,
                                 String key4, String value4, String key5, String value5) {
        JSONObject propertiesObj = new JSONObject();
        try {
            propertiesObj.put(key, value);
            propertiesObj.put(key1, value1);
            propertiesObj.put(key2, value2);
            propertiesObj.put(key3, value3);
            propertiesObj.put(key4, value4);
            propertiesObj.put(key5, value5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context, eventName, propertiesObj);
    }

    /**
     * 埋点
     *
     * @param eventName 事件名
     * @param map       map
     */
    public void ZhugeBuriedPoint(String eventName, HashMap<String, String> map) {
        JSONObject propertiesObj = new JSONObject();
        try {
            // An empty map sends the event with no properties. A null map throws inside the try,
            // so the event is still sent, empty.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                propertiesObj.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().track(context, eventName, propertiesObj);
    }


}
