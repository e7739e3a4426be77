package com.simplesdk.base.userpayment;

import java.util.List;

/** Stand-in for the SimpleSDK user info (not served here): the platforms and whether each is linked. */
public class UserInfoResult {
    private final List<PlatformAccountInfo> loginInfo;

    public UserInfoResult(List<PlatformAccountInfo> loginInfo) {
        this.loginInfo = loginInfo;
    }

    public List<PlatformAccountInfo> getLoginInfo() {
        return loginInfo;
    }
}
