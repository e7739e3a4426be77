/*
 * Carries the values of one reporting event (login, user, server, role, payment and timing data
 * plus free-form extra pairs) from the caller to the reporters. Instances are made only through
 * the nested Builder, which gathers values in chained calls and passes them all to the private
 * constructor in build(). After that, every field stays readable and writable through plain
 * getters and setters. Nothing is checked or defaulted here, so unset int fields arrive as 0 and
 * unset object fields as null, and the reporters decide what those mean.
 */
package com.q1.sdk.abroad.report.entity;

public class EventParams {
    private String loginId;
    private String userId;

    /**
     * 0 when never set; the reporters' getRoleParams treat any value of 0 or below as absent and
     * substitute OnLineRole.serverId().
     */
    private int serverId;
    private String serverName;
    private String roleId;
    private String gameUserId;
    private String roleName;
    /**
     * Same rule as serverId: a level of 0 or below is replaced by OnLineRole.level() when the
     * reporters build role parameters.
     */
    private int roleLevel;
    private int vipLevel;
    private int totalRevenue;

    /**
     * Kept as text, not a number, so its format is whatever the caller supplies; nothing here
     * parses or validates it.
     */
    private String amount;
    private String orderNo;
    private String payCurrencyType;

    /**
     * The reporters branch on this by exact, case-sensitive match, for example "onCreate" for
     * start events and "login", "create", "logout" or "sdkLogout" for user events. An empty or
     * null action makes trackUserEvent return without reporting.
     */
    private String action;

    /**
     * Extra key/value pairs, e.g. key1=value1;key2=value2
     */
    private String extra;

    /**
     * Boxed Long rather than long, so an unset time stays null instead of 0.
     */
    private Long appOnLineTime;
    private Long gameOnlineTime;

    /**
     * Private, so the Builder is the only way to create an instance. Arguments are positional and
     * several share a type, so build() must pass them in exactly this order; swapping, say, roleId
     * and roleName would still compile and silently exchange the values.
     */
    private EventParams(String loginId, String userId,
                        int serverId, String serverName, int totalRevenue,
                        String roleId, String gameUserId, String roleName,
                        int roleLevel, int vipLevel, String amount, String orderNo,
                        String payCurrencyType, String action, String extra, Long appOnLineTime, Long gameOnlineTime) {
        this.loginId = loginId;
        this.userId = userId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.totalRevenue = totalRevenue;
        this.roleId = roleId;
        this.gameUserId = gameUserId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
        this.amount = amount;
        this.orderNo = orderNo;
        this.payCurrencyType = payCurrencyType;
        this.action = action;
        this.extra = extra;
        this.appOnLineTime = appOnLineTime;
        this.gameOnlineTime = gameOnlineTime;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * Every field has a public setter, so a built instance is mutable and can still be adjusted
     * after build() before it is passed on.
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getTotalRevenue() {
        return totalRevenue;
    }

    public void setTotalRevenue(int totalRevenue) {
        this.totalRevenue = totalRevenue;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setPayCurrencyType(String payCurrencyType) {
        this.payCurrencyType = payCurrencyType;
    }

    public void setAppOnLineTime(Long appOnLineTime) {
        this.appOnLineTime = appOnLineTime;
    }

    public void setGameOnlineTime(Long gameOnlineTime) {
        this.gameOnlineTime = gameOnlineTime;
    }

    public Long getAppOnLineTime() {
        return appOnLineTime;
    }

    public Long getGameOnlineTime() {
        return gameOnlineTime;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getUserId() {
        return userId;
    }

    public int getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getAmount() {
        return amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayCurrencyType() {
        return payCurrencyType;
    }

    public String getAction() {
        return action;
    }

    public String getExtra() {
        return extra;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    /**
     * Each setter returns this so calls can be chained, and fields start at Java defaults, so any
     * value never set reaches the built object as 0 or null.
     */
    public static class Builder {
        private String loginId;
        private String userId;

        private int serverId;
        private String serverName;
        private String roleId;
        private String gameUserId;
        private String roleName;
        private int roleLevel;
        private int vipLevel;
        private int totalRevenue;

        private String amount;
        private String orderNo;
        private String payCurrencyType;

        private String action;
        private String extra;
        private Long appOnLineTime;
        private Long gameOnlineTime;

        public Builder appOnLineTime(Long appOnLineTime) {
            this.appOnLineTime = appOnLineTime;
            return this;
        }

        public Builder gameOnlineTime(Long gameOnlineTime) {
            this.gameOnlineTime = gameOnlineTime;
            return this;
        }

        public Builder serverId(int serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder serverName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public Builder loginId(String loginId) {
            this.loginId = loginId;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder roleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder roleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder roleLevel(int roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public Builder vipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
            return this;
        }

        public Builder totalRevenue(int totalRevenue) {
            this.totalRevenue = totalRevenue;
            return this;
        }

        public Builder amount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder orderNo(String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        public Builder payCurrencyType(String payCurrencyType) {
            this.payCurrencyType = payCurrencyType;
            return this;
        }

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder gameUserId(String gameUserId) {
            this.gameUserId = gameUserId;
            return this;
        }

        /**
         * The reporters' putExtra splits this text on ';' and then on '='. A pair such as "lv=5"
         * is kept, while "k=" or "a=b=c" does not split into exactly two parts and is dropped.
         */
        public Builder extra(String extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Each call creates a new EventParams from the current builder values, so one builder can
         * produce several events, and later builder changes do not affect an instance already
         * built.
         */
        public EventParams build() {
            return new EventParams(loginId, userId,
                    serverId, serverName, totalRevenue,
                    roleId, gameUserId, roleName,
                    roleLevel, vipLevel, amount,
                    orderNo, payCurrencyType, action, extra,
                    appOnLineTime, gameOnlineTime);
        }
    }
}
