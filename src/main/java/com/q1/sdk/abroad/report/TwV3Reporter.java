/*
 * Bridge that turns SDK role events and logout into HhUserData submissions through the happyhour
 * API, active only on the TW V3 channel and only when that library's class can be loaded. The
 * constructor runs init, which sets mInit, and each tracking method returns early while mInit is
 * false. trackUserEvent maps a fixed set of action strings to the API's event names and drops all
 * other actions, whereas trackEvent submits any action under its own name. Start events are
 * accepted but never sent.
 */
package com.q1.sdk.abroad.report;

import android.util.Log;

import com.happyhour.mobilesdk.API;
import com.happyhour.mobilesdk.net.model.HhUserData;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.report.entity.EventParams;

/**
 * 功能描述：台湾v3上报
 */
public class TwV3Reporter implements IThirdReporter {

    public TwV3Reporter() {
        init();
    }

    /**
     * Field initialisers run before the constructor body, so this false default cannot undo what
     * init sets; init only ever sets it to true.
     */
    private boolean mInit = false;

    public void init() {
        if (Q1Sdk.sharedInstance().getConfig().getChannelType() == CommConstants.CHANNEL_TW_V3) {
            // 仅在插件类存在时开启
            try {
                // When the library is absent this throws; the catch logs the error and leaves
                // mInit false, so later calls do nothing.
                Class.forName("com.happyhour.mobilesdk.net.model.HhUserData");
                mInit = true;
            } catch (Exception e) {
                Log.e("TwV3Reporter", "ignored:" + e.getMessage());
            }
        }
    }

    @Override
    public void trackStartEvent(EventParams eventParams) {
        // On this channel start events are never forwarded; only the mInit check runs.
        if (!mInit) {
            return;
        }
    }

    @Override
    public void trackUserEvent(EventParams eventParams) {
        if (!mInit) {
            return;
        }
        boolean shouldSend = false;
        /**
         *        game_create_role 创角成功
         */
        HhUserData userData = new HhUserData();
        // Matching is exact and case-sensitive: "login" becomes game_enter and "sdkLogout" becomes
        // game_logout, while "sdkLogin" matches nothing and is dropped.
        if (eventParams.getAction().equals("create")) {
            userData.setEvent_name("game_create_role");
            shouldSend = true;
        } else if (eventParams.getAction().equals("selectServer")) {
            userData.setEvent_name("game_select_server");
            shouldSend = true;
        }
        /**
         *        game_level_up升级成功
         */
        else if (eventParams.getAction().equals("upgrade")) {
            userData.setEvent_name("game_level_up");
            shouldSend = true;
        }
        /** 登录
         *        game_enter
         */
        else if (eventParams.getAction().equals("login")) {
            userData.setEvent_name("game_enter");
            shouldSend = true;
        }
        /** 教学任务完成
         *        game_tutorial_completion
         */
        else if (eventParams.getAction().equals("game_tutorial_completion")) {
            userData.setEvent_name("game_tutorial_completion");
            shouldSend = true;
        }
        /** 登出
         *        game_logout
         */
        else if (eventParams.getAction().equals("sdkLogout")) {
            userData.setEvent_name("game_logout");
            shouldSend = true;
        }
        if (shouldSend) {
            // Server id and role level go through String.valueOf, so a level of 5 is sent as "5";
            // money is always sent as 0.
            userData.setServerId(String.valueOf(eventParams.getServerId()));
            userData.setServerName(eventParams.getServerName());
            userData.setRoleId(eventParams.getRoleId());
            userData.setRoleName(eventParams.getRoleName());
            userData.setRoleLevel(String.valueOf(eventParams.getRoleLevel()));
            userData.setMoneyNum(0);
            API.getInstance().twSubmitExtendData(userData);
        }
    }

    @Override
    public void trackEvent(EventParams eventParams) {
        if (!mInit) {
            return;
        }
        HhUserData userData = new HhUserData();
        userData.setEvent_name(eventParams.getAction());
        userData.setServerId(String.valueOf(eventParams.getServerId()));
        userData.setServerName(eventParams.getServerName());
        userData.setRoleId(eventParams.getRoleId());
        userData.setRoleName(eventParams.getRoleName());
        userData.setRoleLevel(String.valueOf(eventParams.getRoleLevel()));
        userData.setMoneyNum(0);
        API.getInstance().twSubmitExtendData(userData);
    }
}
