package com.tanwan.mobile.haiwai;

import com.tanwan.mobile.net.status.TwUserInfo;

/** Stand-in for the Tanwan overseas SDK callback holder (not served here): the listener TwPlatform answers. */
public class TwCallBack {

    public interface TwCallBackListener {
        void onInitResult(boolean success);

        void onLoginResult(TwUserInfo twUserInfo);

        void onLogoutResult();

        void onAccountUpgrade(TwUserInfo userInfo);

        void onSwitchAccount();

        void onPayResult(int resultCode);

        void onBindResult(String result);
    }
}
