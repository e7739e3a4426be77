/*
 * Fields are public and filled in by the game before a purchase.
 */
package com.q1.sdk.abroad.entity;

/**
 * 游戏下单参数. orderItem is '*'-separated and ends with the product id; extParams is an optional
 * JSON object (roleName, roleLevel, serverName, notifyUrl).
 */
public class PayParams {
    /**
     * Example: "a*b*sku1" names the product sku1, the part after the last '*'.
     */
    public String orderItem;
    public String roleId;
    public String orderNo;
    public String orderSign;
    public String money;
    public String currencyType;
    public String userId;
    public int serverId;
    /** 1 in-app item, 2 subscription. */
    public int type;
    public String extParams;
}
