/*
 * Public fields carry a card's number, password, face value, type and passthrough data.
 */
package com.lanvelor.union.entry;

public class SsjjCardInfo {

    public String cardNumber;      // 卡号
    public String cardPassWord;    // 卡密
    public String money;           // 卡面额
    public String orderCallbackMessage;  //CP侧透传数据


    public int cardType;           // 卡类型

}
