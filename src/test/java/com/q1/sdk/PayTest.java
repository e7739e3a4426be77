/*
 * Tests payment flows with Robolectric against the local fake backend, using FakeBilling, a
 * BillingClient subclass that answers synchronously. useFakeBilling switches the pay type to
 * Google, puts FakeBilling into GooglePay's private billingClient field by reflection and connects
 * it. buy then makes a purchase for the current paymentInfo, records it as owned and hands it to
 * GooglePay's private purchasesUpdatedListener, as Play would after the user pays. Results come
 * from Unity messages, requests the backend received, and the purchase token the backend stored
 * per SDK order id.
 */
package com.q1.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.android.billingclient.api.*;
import com.happyhour.mobilesdk.API;
import com.q1.backend.BackendServer;
import com.q1.backend.PayRoutes;
import com.q1.sdk.abroad.callback.DefaultCallbackImpl;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.R;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.entity.PayParams;
import com.q1.sdk.abroad.entity.PaymentResult;
import com.q1.sdk.abroad.entity.SdkConfig;
import com.q1.sdk.abroad.pay.common.PaymentInfo;
import com.q1.sdk.abroad.pay.common.PaymentUtils;
import com.q1.sdk.abroad.pay.common.product.ProductDetail;
import com.q1.sdk.abroad.pay.google.GooglePay;
import com.q1.sdk.abroad.pay.google.GooglePayFixCache;
import com.q1.sdk.abroad.ui.googlePayErrorDialog.BillingServiceDialog;
import com.q1.sdk.abroad.widget.TitleView;
import com.unity3d.player.Launcher;
import com.unity3d.player.MyMainActivity;
import com.unity3d.player.Q1SdkHelper;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Google Play purchase and subscription (through a hand-written BillingClient), TW V3 pay, product queries, error paths. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private ActivityController<MyMainActivity> controller;
    private GooglePay googlePay;
    /**
     * JUnit makes a new test instance per test, so the owned and acknowledged lists always start
     * empty.
     */
    private final FakeBilling billing = new FakeBilling();

    @Before
    public void setUp() throws Exception {
        controller = Launcher.start();
        UnityPlayer.clearMessages();
        BackendServer.clear();
        // The manager registered under "googlePay". Tests reach its private state through field().
        googlePay = (GooglePay) Q1Sdk.sharedInstance().getManager("googlePay");
    }

    @Test
    public void purchaseIsConsumedAndConfirmed() throws Exception {
        useFakeBilling();
        controller.get().Pay();
        // After settle, GooglePay holds the paymentInfo that buy() completes.
        Launcher.settle();
        Purchase purchase = buy();
        assertTrue(UnityPlayer.messages().contains("AndroidCallBack.PaySucceed 0"));
        assertEquals(1, received("GooglePlay/PayOrderConfirm"));
        // consumeAsync removed the purchase, so the in-app item was consumed after confirmation.
        assertTrue(billing.owned.isEmpty());
        // The backend stored this purchase's token under the order's SDK order id.
        assertEquals(purchase.getPurchaseToken(), delivered(current()));
    }

    @Test
    public void unavailableBillingEndsInRetryDialog() throws Exception {
        // Without useFakeBilling, GooglePay keeps its own billing client. The order is still
        // placed before billing fails.
        controller.get().Pay();
        Launcher.settle();
        assertEquals(1, received("payment/MOrderAdd"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BillingServiceDialog);
        TitleView title = dialog.findViewById(R.id.title_view);
        // The close button is the TitleView's last child.
        title.getChildAt(title.getChildCount() - 1).performClick();  // close
        // Closing the dialog fails the payment with code -1.
        assertTrue(UnityPlayer.messages().contains("AndroidCallBack.PayFail -1"));
    }

    @Test
    public void subscriptionIsAcknowledgedAndConfirmed() throws Exception {
        useFakeBilling();
        Q1SdkHelper.paySub("1*100*1*vip*com.q1.sample.sub.1", "1001", "sub-1", "sign", "4.99", "USD", "1000001", 1, "");
        Launcher.settle();
        Purchase purchase = buy();
        // The subscription is acknowledged instead of consumed, and confirmed through the separate
        // SubOrderConfirm route.
        assertTrue(billing.acknowledged.contains(purchase.getPurchaseToken()));
        assertEquals(1, received("GooglePlay/SubOrderConfirm"));
        assertEquals(purchase.getPurchaseToken(), delivered(current()));
    }

    @Test
    public void twV3PayAnswersTheChannelResult() throws Exception {
        final List<PaymentResult> results = new ArrayList<>();
        // Re-initialises the SDK with the TW V3 pay and channel types. Its callback records
        // payment results for the assertions instead of messaging Unity.
        Q1PlatformSDK.onCreate(controller.get(), new SdkConfig.Builder().loginType(1).payType(CommConstants.PAY_TYPE_TW_V3).environment(4)
                .channelType(CommConstants.CHANNEL_TW_V3).callback(new DefaultCallbackImpl() {
                    @Override
                    public void onPaymentCallback(PaymentResult paymentResult) {
                        results.add(paymentResult);
                    }
                }).build());
        Launcher.settle();
        // Logs in through the TW V3 platform before paying, with settle between the steps.
        Q1SdkOpenApi.loginWithPlatform(CommConstants.LOGIN_PLATFORM_TW_V3);
        Launcher.settle();
        // Sets the value the channel API reports for the next pay call. Only the recorded result
        // and pay type are checked below.
        API.setNextPayResult(-63);
        PayParams pay = params("1*100*1*dlb*com.q1.sample.18", "tw-1");
        // notifyUrl in extParams must reach the channel SDK as ext3. The next assertion reads that
        // from its log.
        pay.extParams = "{\"notifyUrl\":\"https://game.example/notify\"}";
        Q1SdkOpenApi.googlePay(pay);
        Launcher.settle();
        assertTrue(ShadowLog.getLogsForTag("HappyHourSDK").stream().anyMatch(l -> l.msg.contains("ext3=https://game.example/notify")));
        assertEquals(0, results.get(0).getResult());
        assertEquals(13, results.get(0).getPayType());
    }

    @Test
    public void productQueryAnswersDetailsOrEmpty() throws Exception {
        final List<List<ProductDetail>> answers = new ArrayList<>();
        String[] ids = {"com.q1.sample.18"};
        // This first query runs before FakeBilling is connected and answers an empty list. The
        // second, after useFakeBilling, gets FakeBilling's details synchronously, so the answers
        // list keeps call order.
        googlePay.queryProductsAsync(ids, BillingClient.ProductType.INAPP, answers::add);
        useFakeBilling();
        googlePay.queryProductsAsync(ids, BillingClient.ProductType.INAPP, answers::add);
        assertTrue(answers.get(0).isEmpty());
        // A fresh GooglePay answers an empty cache, while the queried instance has cached the
        // detail that is read back by id below.
        assertTrue(new GooglePay(controller.get()).queryCachedProducts().isEmpty());
        // 990000 micros is the $0.99 that FakeBilling reports for every product.
        assertEquals(990000, answers.get(1).get(0).getPriceAmountMicros());
        assertEquals("com.q1.sample.18", googlePay.queryCachedProducts(ids).get(0).getProductId());
    }

    @Test
    public void invalidParamsFailWith2002() throws Exception {
        // An empty orderItem is rejected with 2002 before any order request is sent.
        Q1SdkOpenApi.googlePay(params("", "bad-1"));
        Launcher.settle();
        assertTrue(UnityPlayer.messages().contains("AndroidCallBack.PayFail 2002"));
        assertEquals(0, received("MOrderAdd"));
    }

    @Test
    public void orderRetriesEndIn2003() throws Exception {
        String port = backendDown();
        controller.get().Pay();
        // Advancing lets every order retry fail against the closed port.
        Launcher.advance(12);
        // The port is restored before asserting, so a failed assertion still leaves the backend
        // reachable for later tests.
        System.setProperty("http.proxyPort", port);
        assertTrue(UnityPlayer.messages().contains("AndroidCallBack.PayFail 2003"));
    }

    @Test
    public void failedConfirmIsCachedAndConfirmedOnResume() throws Exception {
        useFakeBilling();
        Q1SdkOpenApi.googlePay(params("1*100*1*dlb*com.q1.sample.18", "fix-1"));
        Launcher.settle();
        // The backend goes down only after ordering, so the order exists but confirming the
        // purchase fails.
        String port = backendDown();
        Purchase purchase = buy();
        System.setProperty("http.proxyPort", port);
        String sdkOrderId = current().getSdkOrderID();
        // The failed confirmation is cached under the SDK order id with state
        // PURCHASED_CHECK_FAIL.
        assertEquals(PaymentInfo.State.PURCHASED_CHECK_FAIL, GooglePayFixCache.getInstance().query(sdkOrderId).getState());
        // the first resume after the billing flow only clears billingFlowInProcess
        controller.pause().resume();
        Launcher.settle();
        // The second resume retries the cached confirmation against the restored backend. That
        // removes the entry and stores the token.
        controller.pause().resume();
        Launcher.settle();
        assertNull(GooglePayFixCache.getInstance().query(sdkOrderId));
        assertEquals(purchase.getPurchaseToken(), PayRoutes.ORDERS.get(sdkOrderId).get("purchaseToken"));
    }

    @Test
    public void purchaseUpdatedBeforeAnyPayIsMatchedFromCache() throws Exception {
        useFakeBilling();
        Q1SdkOpenApi.googlePay(params("1*100*1*dlb*com.q1.sample.18", "restart-1"));
        Launcher.settle();
        PaymentInfo ordered = current();
        field("paymentInfo").set(googlePay, null);  // the app restarted before the purchase completed
        // paymentInfo is now null, so GooglePay must tie the incoming purchase to the saved order
        // some other way.
        Purchase purchase = buy(ordered);
        assertEquals(purchase.getPurchaseToken(), delivered(ordered));
        // The matched purchase was still consumed.
        assertTrue(billing.owned.isEmpty());
    }

    @Test
    public void itemAlreadyOwnedIsConsumedAndRetried() throws Exception {
        useFakeBilling();
        Q1SdkOpenApi.googlePay(params("1*100*1*dlb*com.q1.sample.18", "owned-1"));
        Launcher.settle();
        PaymentInfo first = current();
        Purchase leftover = billing.purchase(first, "leftover");  // paid, but the app died before handling it
        // Owning it makes FakeBilling's launchBillingFlow answer ITEM_ALREADY_OWNED for a new
        // order of the same product.
        billing.owned.add(leftover);
        Q1SdkOpenApi.googlePay(params("1*100*1*dlb*com.q1.sample.18", "second-1"));
        Launcher.settle();
        Purchase purchase = buy();
        // The leftover reaches the first order it was bought for, and the new purchase reaches the
        // second order.
        assertEquals(leftover.getPurchaseToken(), delivered(first));
        assertEquals(purchase.getPurchaseToken(), delivered(current()));
        assertTrue(UnityPlayer.messages().contains("AndroidCallBack.PaySucceed 0"));
    }

    /**
     * Fixed pay parameters around the order item and game order number each test chooses.
     */
    private static PayParams params(String orderItem, String orderNo) {
        PayParams p = new PayParams();
        p.orderItem = orderItem;
        p.orderNo = orderNo;
        p.orderSign = "sign";
        p.money = "1";
        p.currencyType = "USD";
        p.userId = "1000001";
        p.roleId = "1001";
        p.serverId = 1;
        return p;
    }

    private void useFakeBilling() throws Exception {
        // Pay type Google sends payments through GooglePay whatever the start-up config chose.
        Q1Sdk.sharedInstance().setPayType(CommConstants.PAY_TYPE_GOOGLE);
        field("billingClient").set(googlePay, billing);
        // Connecting makes FakeBilling report setup finished at once, so the client is ready
        // before any pay call.
        googlePay.googleServiceConnect().startConnect(billing);
    }

    /** The user completes the launched purchase. */
    private Purchase buy() throws Exception {
        return buy(current());
    }

    private Purchase buy(PaymentInfo info) throws Exception {
        // The token is "token-" plus the game order number, e.g. "token-fix-1", so purchases from
        // different orders differ.
        Purchase purchase = billing.purchase(info, "token-" + info.getOrderNo());
        // Stays owned until GooglePay consumes it, as Play keeps unconsumed purchases.
        billing.owned.add(purchase);
        ((PurchasesUpdatedListener) field("purchasesUpdatedListener").get(googlePay))
                .onPurchasesUpdated(FakeBilling.result(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase));
        // Lets the confirmation and consume work started by the listener finish before the caller
        // asserts.
        Launcher.settle();
        return purchase;
    }

    private PaymentInfo current() throws Exception {
        return (PaymentInfo) field("paymentInfo").get(googlePay);
    }

    private static String delivered(PaymentInfo info) {
        return PayRoutes.ORDERS.get(info.getSdkOrderID()).get("purchaseToken");
    }

    private static long received(String path) {
        // Counts by path suffix, so "MOrderAdd" also matches "payment/MOrderAdd".
        return BackendServer.received().stream().filter(r -> r.path.endsWith(path)).count();
    }

    /** Points the backend proxy at a closed port; answers the port to restore. */
    private static String backendDown() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Port 0 gets a free port. Closing the socket at once leaves nothing listening there, so
        // connections through that proxy are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }
        // Callers must put this value back once the failure has been provoked.
        return port;
    }

    private static Field field(String name) throws Exception {
        // Every reflected field is looked up on GooglePay. getDeclaredField finds private fields
        // but not inherited ones.
        Field field = GooglePay.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Play billing on a device with Play: knows every product, keeps owned purchases until consumed. */
    private static class FakeBilling extends BillingClient {
        /**
         * Purchases Play would still report: buy adds them, consumeAsync removes them, and
         * queryPurchasesAsync lists them by product type.
         */
        final List<Purchase> owned = new ArrayList<>();
        final List<String> acknowledged = new ArrayList<>();

        static BillingResult result(int code) {
            return BillingResult.newBuilder().setResponseCode(code).build();
        }

        Purchase purchase(PaymentInfo info, String token) throws Exception {
            return new Purchase(new JSONObject().put("orderId", "GPA." + token).put("productId", info.getProductId())
                    .put("purchaseToken", token).put("purchaseState", 0).put("acknowledged", false)
                    .put("productType", info.getProductType())
                    .put("obfuscatedAccountId", PaymentUtils.obfuscatedAccountId(info))
                    .put("obfuscatedProfileId", PaymentUtils.obfuscatedProfileId(info)).toString(), "sig-" + token);
        }

        private List<Purchase> owned(String type) {
            List<Purchase> list = new ArrayList<>();
            for (Purchase p : owned) {
                // Filters on the productType text written by purchase(), e.g.
                // "productType":"inapp", as an exact substring.
                if (p.getOriginalJson().contains("\"productType\":\"" + type + "\"")) list.add(p);
            }
            return list;
        }

        /**
         * Setup reports OK synchronously, so the connection is ready before startConnection
         * returns.
         */
        @Override public void startConnection(BillingClientStateListener l) { l.onBillingSetupFinished(result(BillingClient.BillingResponseCode.OK)); }
        @Override public boolean isReady() { return true; }
        @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
        @Override public BillingResult isFeatureSupported(String feature) { return result(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED); }
        @Override public void endConnection() { }

        /**
         * Knows every product: each requested id gets a USD detail priced $0.99, or 990000 micros.
         */
        @Override public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
            List<SkuDetails> list = new ArrayList<>();
            try {
                for (String sku : params.getSkusList()) {
                    list.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType())
                            .put("price", "$0.99").put("price_amount_micros", 990000).put("price_currency_code", "USD").toString()));
                }
            } catch (Exception e) {
                // JSONObject.put throws a checked JSONException, which this override cannot
                // declare, so it is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            l.onSkuDetailsResponse(result(BillingClient.BillingResponseCode.OK), list);
        }

        @Override public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            for (Purchase p : owned) {
                // Reads GooglePay's current paymentInfo by reflection. Any owned purchase of that
                // product answers ITEM_ALREADY_OWNED, as Play does for an unconsumed item.
                if (p.getProducts().contains(((PaymentInfo) get("paymentInfo")).getProductId())) return result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED);
            }
            return result(BillingClient.BillingResponseCode.OK);
        }

        private Object get(String name) {
            try {
                return field(name).get(Q1Sdk.sharedInstance().getManager("googlePay"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
            // Consuming drops the purchase from owned, so the same product can be launched again.
            owned.removeIf(p -> p.getPurchaseToken().equals(params.getPurchaseToken()));
            l.onConsumeResponse(result(BillingClient.BillingResponseCode.OK), params.getPurchaseToken());
        }

        @Override public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
            // Acknowledging records the token but leaves the purchase owned.
            acknowledged.add(params.getPurchaseToken());
            l.onAcknowledgePurchaseResponse(result(BillingClient.BillingResponseCode.OK));
        }

        @Override public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
            l.onQueryPurchasesResponse(result(BillingClient.BillingResponseCode.OK), owned(params.zza()));
        }

        @Override public void queryPurchasesAsync(String type, PurchasesResponseListener l) { l.onQueryPurchasesResponse(result(BillingClient.BillingResponseCode.OK), owned(type)); }
        /**
         * Calls outside the exercised flows throw, so any unexpected use fails the test.
         */
        @Override public void queryProductDetailsAsync(QueryProductDetailsParams p, ProductDetailsResponseListener l) { throw new UnsupportedOperationException(); }
        @Override public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams p, PurchaseHistoryResponseListener l) { throw new UnsupportedOperationException(); }
        @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener l) { throw new UnsupportedOperationException(); }
        @Override public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { throw new UnsupportedOperationException(); }
        @Override public void launchPriceChangeConfirmationFlow(Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) { throw new UnsupportedOperationException(); }
    }
}
