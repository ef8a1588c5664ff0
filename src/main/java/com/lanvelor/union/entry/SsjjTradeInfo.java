package com.lanvelor.union.entry;

import android.os.Bundle;

public class SsjjTradeInfo {
    /**
     * Starts at -1 so an unset payment way differs from any chosen value such as 0.
     */
    public int payWay = -1;         // 支付方式
    public int tradeType = 1;       //交易类型，默认为交易类型 1
    /**
     * The amount is text; parse it before any arithmetic.
     */
    public String money;            // 钱
    /**
     * This stays null until assigned.
     */
    public Bundle mBundle;

    public String grade;            // 等级
    public String orderId;          // 游戏的订单Id。
    public String ucid;             // 不需要填

    public String productId;        // 商品Id，没有可以不填。
    public String productName;      // 商品Name，没有可以不填。
    public String productNum;      // 商品num，没有可以不填。
    public String productDesc;      // 商品Desc，没有可以不填。
    public String gameName;         // 游戏名称。

    public String serverId;         // 区服Id。
    public String serverName;	    // 区服名称
    public String roleId;           // 游戏角色id
    public String roleName;         // 游戏角色名称
    public String notifyUrl;        //服务器异步通知页面路径
    public String orderCallbackMessage;  //透传数据
}
