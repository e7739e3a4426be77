/*
 * Connects the SDK to Google Play Billing. Once initSuc runs, it builds a BillingClient with a
 * purchase listener and connects it through GoogleServiceConnect. On connection it marks setup
 * complete, re-selects the V4 or V5 strategy, refreshes purchases and caches product details.
 * pay() stores the order, reports a platformCall event and hands the purchase to the strategy.
 * Results come back to the listener, which reports state and processes purchases against that
 * stored order. onResume re-syncs purchases and retries orders whose server check failed, but only
 * while connected and with no billing flow running.
 */
package com.q1.sdk.abroad.pay.google;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.q1.sdk.abroad.R;
import com.q1.sdk.abroad.callback.ResultCallback;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.helper.ParamsHelper;
import com.q1.sdk.abroad.helper.ReportHelper;
import com.q1.sdk.abroad.pay.common.InitManager;
import com.q1.sdk.abroad.pay.common.PayCallback;
import com.q1.sdk.abroad.pay.common.PayCheck;
import com.q1.sdk.abroad.pay.common.PayReport;
import com.q1.sdk.abroad.pay.common.PaymentInfo;
import com.q1.sdk.abroad.pay.common.PaymentUtils;
import com.q1.sdk.abroad.pay.common.interf.IPay;
import com.q1.sdk.abroad.pay.common.product.ProductDetail;
import com.q1.sdk.abroad.util.AppUtils;
import com.q1.sdk.abroad.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GooglePay extends InitManager implements IPay {
    /**
     * Stays null until initSuc builds it, so the query methods below check it before using it.
     */
    private BillingClient billingClient;
    private PurchasesUpdatedListener purchasesUpdatedListener;
    private GoogleServiceConnect serviceConnect;
    private BillingClientStrategy billingClientStrategy;
    /**
     * Handed to the strategy's buy call and read in onResume; a null value is treated the same as
     * false.
     */
    private final MutableLiveData<Boolean> billingFlowInProcess = new MutableLiveData<>();
    private Activity activity;
    /**
     * The order from the latest pay() call, which the purchase listener reports to; it is null
     * until pay() runs.
     */
    private PaymentInfo paymentInfo;
    /**
     * Set true by connectSuc and false by disconnected; onResume only syncs while it is true.
     */
    private boolean billingSetupComplete = false;

    public GooglePay(Activity activity) {
        this.activity = activity;
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    public GoogleServiceConnect googleServiceConnect() {
        return serviceConnect;
    }

    // 切换到app后补单
    @Override
    public void onResume() {
        // Before init succeeds there is no BillingClient to query.
        if (!mInit) {
            return;
        }
        Boolean billingInProcess = billingFlowInProcess.getValue();
        LogUtils.w("支付开发者提示", "onResume billingInProcess = " + billingInProcess + ", billingSetupComplete = " + billingSetupComplete);
        // When the billing screen is open, onResume is skipped here so purchases are not refreshed
        // mid-flow. For example, with the value still null and setup complete, both syncs run.
        if (billingSetupComplete && (billingInProcess == null || !billingInProcess)) {
            // 刷新本地购买记录
            refreshPurchasesAsync();
            // 保底补单策略
            fixPayCheckFailAsync();
        }

        // The first resume after a flow only clears the flag. postValue applies asynchronously, so
        // the next resume is the one that syncs.
        if (null != billingInProcess && billingInProcess) {
            // 在onResume中重置billingFlowInProcess
            billingFlowInProcess.postValue(false);
        }
    }

    @Override
    protected String getPlatform() {
        return "google";
    }

    @Override
    protected boolean checkInitParams() {
        // Play Billing is only enabled for the default channel type; other channel types fail this
        // check.
        return Q1Sdk.sharedInstance().getConfig().getChannelType() == CommConstants.CHANNEL_DEFAULT;
    }

    @Override
    protected String getClassForName() {
        return "com.android.billingclient.api.BillingClient";
    }

    @Override
    protected void initSuc() {
        // Both the listener and the connection object must exist before the builder and
        // startConnect use them.
        initServiceConnect();
        initPurchasesUpdated();
        billingClient = BillingClient.newBuilder(Q1Sdk.sharedInstance().getApplication())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        serviceConnect.startConnect(billingClient);
    }

    @Override
    protected void initFail() {

    }

    @Override
    public void pay(PaymentInfo paymentInfo) {
        // 支付流程初始化
        if (!mInit) {
            LogUtils.e("支付流程", "Google 支付功能初始化失败导致无法拉起支付窗口, 请游戏开发者检查 BillingClient 依赖集成, 以及channelType 是否等于0");
            // Google支付依赖没有集成或者channelType不为0
            PayCallback.with(paymentInfo.getPayType()).params(paymentInfo).fail(CommConstants.CODE_PAY_INIT_FAILED, R.string.pay_google_init_failed);
            return;
        }
        // Stored before the flow starts so onPurchasesUpdated can match the result to this order.
        this.paymentInfo = paymentInfo;
        LogUtils.d("支付流程", "Google 准备启动购买流程, 商品ID = " + paymentInfo.getProductId() + ", 价格 = " + paymentInfo.getMoney() + ", 货币 = " + paymentInfo.getCurrencyType());
        // Only the Google subscription pay type maps to SUBS; every other pay type is bought as
        // INAPP, and this type is later passed to processPurchaseList.
        paymentInfo.setProductType(paymentInfo.getPayType() == CommConstants.SUBS_TYPE_GOOGLE ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP);
        // 支付前上报
        HashMap<String, Object> payCallStartParams = PaymentUtils.wrapperPayExtraToMap(paymentInfo);
        // 设置三方API版本
        payCallStartParams.put("service_version", AppUtils.getGoogleServiceVersion());
        payCallStartParams.put("store_version", AppUtils.getPlayStoreVersion());
        // Probes PRODUCT_DETAILS support on its own for the report, using the same test as
        // billingClientContext, so a supported feature is reported as "5.0.0".
        payCallStartParams.put("api_version", billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == BillingClient.BillingResponseCode.OK ? "5.0.0" : "4.0.0");
        ReportHelper.track("platformCall", payCallStartParams);
        // The strategy receives the shared flow flag, so onResume can tell that a purchase screen
        // was shown.
        billingClientContext().buy(billingClient, paymentInfo, billingFlowInProcess);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPause() {

    }


    public void initPurchasesUpdated() {
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            // 设置 支付回调
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // With no pay() since start (a pending purchase completing later), there is no
                // order to report to, so the purchases are refreshed and matched from the cache.
                if (paymentInfo == null) {
                    refreshPurchasesAsync();
                    return;
                }
                // The state is dispatched for every response code, including cancels and errors.
                // Purchases are only processed on OK with a non-null list.
                ReportHelper.track("purchaseUpdated", PaymentUtils.wrapperPayExtraToMap(paymentInfo));
                BillingClientUtils.dispatchPurchaseState(paymentInfo, billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    BillingClientUtils.processPurchaseList(billingClient, purchases, paymentInfo, paymentInfo.getProductType());
                }
            }
        };
    }

    private void initServiceConnect() {
        serviceConnect = new GoogleServiceConnect() {
            @Override
            public void retryConnect() {
                LogUtils.d("支付开发者提示", "Google Service开始重新连接");
                // Reconnects the same client instead of building a new one, so the listener stays
                // attached.
                startConnect(billingClient);
            }

            @Override
            public void connectSuc(int responseCode) {
                // 服务开启连接
                billingSetupComplete = true;
                // The feature probe needs a connection, so a strategy chosen before it is chosen again.
                billingClientStrategy = null;
                // 刷新本地购买记录
                refreshPurchasesAsync();
                // 执行商品查询并缓存本地
                refreshProductDetailsAsync();
            }

            @Override
            public void connectFailed(int responseCode, String debugMsg) {

            }

            @Override
            public void disconnected() {
                // After a disconnect, onResume stops syncing until connectSuc runs again.
                billingSetupComplete = false;
            }
        };
    }

    private BillingClientStrategy billingClientContext() {
        // The strategy is chosen once per connection and reused, and the version event is tracked
        // each time it is chosen. billingClient must already be built, because the probe calls it.
        if (billingClientStrategy == null) {
            // API 5 未实现的Feature，表示当前版本较低，使用API 4 版本操作
            boolean apiVersionIsV5 = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == BillingClient.BillingResponseCode.OK;
            if (!apiVersionIsV5) {
                LogUtils.d("支付开发者提示", "调用Play结算库 V4 API");
                billingClientStrategy = new BillingClientV4();
                ReportHelper.track("googlePayApi", ParamsHelper.createParams("api_version", "4.0.0"));
            }else {
                LogUtils.d("支付开发者提示", "调用Play结算库 V5 API");
                billingClientStrategy = new BillingClientV5();
                ReportHelper.track("googlePayApi", ParamsHelper.createParams("api_version", "5.0.0"));
            }
        }
        return billingClientStrategy;
    }

    /**
     * Both product types are refreshed, since a pay() call can buy either one.
     */
    private void refreshPurchasesAsync() {
        // 查询InApp购买记录
        BillingClientUtils.refreshPurchasesAsync(billingClient, BillingClient.ProductType.INAPP);
        // 查询订阅购买记录
        BillingClientUtils.refreshPurchasesAsync(billingClient, BillingClient.ProductType.SUBS);
    }

    private void fixPayCheckFailAsync() {
        // Only orders cached in the PURCHASED_CHECK_FAIL state are retried. Each is confirmed
        // independently, and the outcome is only reported; the cache is not changed here.
        List<PaymentInfo> payCheckFailOrders = GooglePayFixCache.getInstance().queryAll(PaymentInfo.State.PURCHASED_CHECK_FAIL);
        for (PaymentInfo paymentInfo : payCheckFailOrders) {
            PayReport.track(paymentInfo, "payFixStart");
            PayCheck.orderConfirm(paymentInfo, new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean value) {
                    // The callback reports success or failure for the same order that was passed
                    // to orderConfirm.
                    if (value) {
                        PayReport.track(paymentInfo, "payFixCacheSuccess");
                    } else {
                        PayReport.track(paymentInfo, "payFixCacheFail");
                    }
                }
            });

        }
    }

    private void refreshProductDetailsAsync() {
        // Without an activity there are no resources to read the product ID arrays from, so no
        // product details are prefetched.
        if (activity == null) {
            return;
        }

        String[] inAppIDs = activity.getResources().getStringArray(R.array.google_play_inapp);
        // An empty array skips the query for that type. The null callback means the results are
        // only cached by the strategy.
        if (inAppIDs != null && inAppIDs.length > 0) {
            billingClientContext().queryProductsAsync(getBillingClient(), inAppIDs, BillingClient.ProductType.INAPP, null);
        }
        String[] subsIds = activity.getResources().getStringArray(R.array.google_play_subs);
        if (subsIds != null && subsIds.length > 0) {
            billingClientContext().queryProductsAsync(getBillingClient(), subsIds, BillingClient.ProductType.SUBS, null);
        }
    }

    /**
     * Returns an empty list when the client was never built, the same way queryProductsAsync
     * handles that case.
     */
    public List<ProductDetail> queryCachedProducts() {
        // An empty list when the client was never built, as in queryProductsAsync.
        return billingClient == null ? new ArrayList<ProductDetail>() : billingClientContext().queryCachedProducts();
    }

    public List<ProductDetail> queryCachedProducts(String[] productIds) {
        return billingClient == null ? new ArrayList<ProductDetail>() : billingClientContext().queryCachedProducts(productIds);
    }

    /**
     * 查询商品信息
     */
    public void queryProductsAsync(String[] productIds, String productType, ResultCallback<List<ProductDetail>> callback) {
        // This local copy shadows the field. The null check covers the case where initialization
        // never built a client.
        BillingClient billingClient = getBillingClient();
        if (null != billingClient) {
            billingClientContext().queryProductsAsync(billingClient, productIds, productType, callback);
        } else {
            if (null != callback) {
                // The callback still gets an empty list, so callers waiting on it are never left
                // hanging.
                callback.onResult(new ArrayList<>());
            }
            LogUtils.w("支付开发者提示", "查询商品详情失败（异步），BillingClient 未初始化，请确认是否正确设置了channelType值，并正确集成了BillingClient依赖。");
        }
    }
}
