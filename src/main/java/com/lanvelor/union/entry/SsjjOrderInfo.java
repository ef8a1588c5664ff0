package com.lanvelor.union.entry;

/**
 * Every value is a plain string except payType, which stays 0 when unset; nothing here parses or
 * validates.
 */
public class SsjjOrderInfo {

    /**
     * *************渠道SDK初始化订单所需参数*******************
     */
    /**UMC渠道订单ID*/
    public String unionOrderId;//SDK UMC 订单ID

    /**
     * ***********支付完成回调需要返回给CP服务器的参数***********
     * ****
     */
    /**游戏订单ID*/
    public String orderId;

    /**游戏名称*/
    public String productName; // 游戏名称

    /**订单说明*/
    public String content; //订单说明

    /**订单金额*/
    public String orderAmount;//订单金额

    /**订单时间*/
    public String time;//订单时间

    /**用户UID*/
    public String uid;

    /**用户用户名*/
    public String userName;


    /**支付类型*/
    public int payType;

    public String payWayName; //支付方式名称

}
