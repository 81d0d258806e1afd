package com.oblenix.app.util.net.revise;

public interface DataCallBack {
        /**
         *
         @param flag  返回码
         @param path  路径
         @param returnData  返回的数据 null 表示没有。
         */
    public void processData(int flag,String path,Object returnData);

}
