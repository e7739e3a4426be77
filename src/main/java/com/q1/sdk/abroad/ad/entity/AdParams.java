/*
 * Carries the values of one ad-tracking event as public fields that callers set directly. Every
 * field is a boxed or reference type, so an unset value stays null instead of reading as zero or
 * false.
 */
package com.q1.sdk.abroad.ad.entity;

import java.util.Map;

/**
 * 广告事件参数：Q1SdkHelper 按调用填写，未设置的字段为 null，不随事件上报。
 */
public class AdParams {
    public String eventToken;
    public String eventName;
    public Map<String, String> params;
    public Double payRevenue;
    public String payCurrency;
    public String orderId;
    public Double price;
    public Double totalPrice;
    public Double totalValue;
    public String contentData;
    public String contentId;
    public String contentType;
    public Integer numItems;
    public Boolean paymentInfoAvailable;
    public Boolean success;
    public String registrationMethod;
    public String description;
    public String adType;
    public Integer maxRatingValue;
    public Double ratingGiven;
    public String searchString;
    public String level;
}
