package com.happyhour.mobilesdk.haiwai;

import com.happyhour.mobilesdk.net.status.TwUserInfo;

/** Stand-in for the HappyHour (Tanwan V3) SDK callback holder (not served here): the listener API answers. */
public class HhCallBack {

    public interface HhCallBackListener {
        void onInitResult(boolean success);

        void onLoginResult(TwUserInfo twUserInfo);

        void onLogoutResult();

        void onAccountUpgrade(TwUserInfo userInfo);

        void onSwitchAccount();

        void onPayResult(int resultCode);

        void onBindResult(String result);
    }
}
