package com.oblenix.app.model.revise;

import java.io.Serializable;
import java.util.ArrayList;

public class SOrderDetail implements Serializable {

//    "id": 4491,
//            "orderNo": "OF000000000896",
//            "isPay": 1,          // 是否已支付
//            "dealState": 0,      // 订单状态(-1:已关闭; 0:待付款; 1:待发货; 2:待收货; 3:已完成; 4:待评价; 5:退货中 6:退货完成 7 退款中 8：已退款 10 拒绝申请退款 11 同意退换货 12无法修改 13 无法修改退款）
//            "orderAmount": "支付总金额",
//            "orderDateStr": "下单日期",
//            "orderPaySeconds": "剩余秒数",
//            "eventName": "活动名称",
//            "eventDiscountMoney": "活动",
//            "postageGuid": "邮费方式的Guid",
//            "postageName": "邮费方式的名称",
//            "postageMoney": "邮费价格",
//            "couponGuid": "红包的guid",
//            "couponMoney": "红包金额",
//            "pointsCount": "积分",
//            "pointsDeductMoney": "积分抵扣金额",
//            "moneyDeduct": "余额抵扣",
//            "rmk": "留言",
//            "name": "收件人集合",
//            "tel": "电话",
//            "receiverAddress": "地址",
//
//    "bodyList": [
//        {
//            "img": "图片路径",
//                "itemName": "商品名",
//                "itemPlanName": "方案名字",
//                "price": "449",
//                "qty": "购买数量"
//        }
//  ],
//    "logs": [
//        {
//            "dateTimeStr": "2016-02-02 12:00:00",
//                "statusStr": "已付款",
//                "remark": "备注"
//        }
//  ]

    public int id;
    public String orderNo;
    /**
     * Int flag; the sample marks it as whether the order has been paid.
     */
    public int isPay;
    /**
     * dealState codes per the sample: -1 closed, 0 awaiting payment, 1 awaiting shipment, 2
     * awaiting receipt, 3 done, 4 awaiting review, 5 returning, 6 returned, 7 refunding, 8
     * refunded, 10 refund refused, 11 return agreed, 12 and 13 cannot be modified. 9 is not
     * listed.
     */
    public int dealState;
    public double orderAmount;
    public String orderDateStr;
    public int orderPaySeconds;
    public String eventName;
    public double eventDiscountMoney;
    public String postageGuid;
    public String postageName;
    public double postageMoney;
    /**
     * couponGuid and pointsCount from the sample have no field in this class.
     */
    public double couponMoney;
    public double pointsDeductMoney;
    public double moneyDeduct;
    public String rmk;
    public String name;
    public String tel;
    public String receiverAddress;


    public  ArrayList<SOrderBody> bodyList;
    public ArrayList<RefundsLog> logs;


    /**
     * Leaves out bodyList and logs, so the printed text shows no items or history.
     */
    @Override
    public String toString() {
        return "SOrderDetail{" +
                "id=" + id +
                ", orderNo='" + orderNo + '\'' +
                ", isPay=" + isPay +
                ", dealState=" + dealState +
                ", orderAmount=" + orderAmount +
                ", orderDateStr='" + orderDateStr + '\'' +
                ", orderPaySeconds=" + orderPaySeconds +
                ", eventName='" + eventName + '\'' +
                ", eventDiscountMoney=" + eventDiscountMoney +
                ", postageGuid='" + postageGuid + '\'' +
                ", postageName='" + postageName + '\'' +
                ", postageMoney=" + postageMoney +
                ", couponMoney=" + couponMoney +
                ", pointsDeductMoney=" + pointsDeductMoney +
                ", moneyDeduct=" + moneyDeduct +
                ", rmk='" + rmk + '\'' +
                ", name='" + name + '\'' +
                ", tel='" + tel + '\'' +
                ", receiverAddress='" + receiverAddress + '\'' +
                '}';
    }
}
