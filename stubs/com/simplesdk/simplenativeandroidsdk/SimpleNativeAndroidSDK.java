package com.simplesdk.simplenativeandroidsdk;

import android.app.Activity;

import com.simplesdk.base.SimpleCallback;
import com.simplesdk.base.userpayment.UserPaymentInterface;

/** Stand-in for the SimpleSDK entry point (not served here): init reports success; one user service. */
public class SimpleNativeAndroidSDK {
    private static final UserPaymentInterface USER_PAYMENT = new UserPaymentInterface();

    public static UserPaymentInterface getUserPaymentInterface() {
        return USER_PAYMENT;
    }

    public static void sdkInit(Activity activity, SimpleCallback callback) {
        if (activity == null) {
            callback.callback(false, "no activity");
            return;
        }
        USER_PAYMENT.init();
        callback.callback(true, "init success");
    }
}
