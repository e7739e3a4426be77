/*
 * Adds the SDK order id to the code and message of a create-order answer.
 */
package com.q1.sdk.abroad.entity;

/**
 * 下单结果: the SDK order id the backend made for the game's order.
 */
public class OrderEntity extends BaseRespEntity {
    private String orderid;

    public String getOrderid() {
        return orderid;
    }
}
