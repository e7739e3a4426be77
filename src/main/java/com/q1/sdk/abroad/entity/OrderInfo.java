/*
 * Immutable goods description made through its Builder. Fields left unset on the builder stay
 * null, and type stays 0.
 */
package com.q1.sdk.abroad.entity;

/**
 * 商品信息 taken from a game order: goods id, goods name and the product type.
 */
public class OrderInfo {
    private final String goodsId;
    private final String goodsName;
    private final int type;

    /**
     * Copies the builder's values, so later builder calls do not change an OrderInfo that is
     * already built.
     */
    private OrderInfo(Builder builder) {
        goodsId = builder.goodsId;
        goodsName = builder.goodsName;
        type = builder.type;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getType() {
        return type;
    }

    public static class Builder {
        private String goodsId;
        private String goodsName;
        private int type;

        public Builder goodsId(String goodsId) {
            this.goodsId = goodsId;
            return this;
        }

        public Builder goodsName(String goodsName) {
            this.goodsName = goodsName;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        /**
         * Each build makes a new OrderInfo, so one builder can produce several.
         */
        public OrderInfo build() {
            return new OrderInfo(this);
        }
    }
}
