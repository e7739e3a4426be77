/*
 * Holds the currently online game role's id, name, server id, level, VIP level and game user id in
 * static fields shared by the whole process. The single-field save setters overwrite their field
 * unconditionally. save copies from an EventParams but only replaces a field when the incoming
 * string is non-empty or the incoming int is positive, so an event carrying only some role data
 * keeps the earlier values. clean puts every field back to its initial empty or zero value.
 */
package com.q1.sdk.abroad.report.util;

import android.text.TextUtils;

import com.q1.sdk.abroad.report.entity.EventParams;

public class OnLineRole {

    /**
     * The strings start as "" so readers that run before any save get an empty string rather than
     * null.
     */
    public static String role_id = "";
    public static String role_name = "";
    public static String game_user_id = "";
    public static int server_id;
    public static int role_level;
    public static int role_vip_level;
    private static final String TAG = "OnLineRole";

    public static void saveRoleName(String roleName) {
        role_name = roleName;
    }

    public static void saveLevel(int roleLevel) {
        role_level = roleLevel;
    }

    public static void saveVipLevel(int vipLevel) {
        role_vip_level = vipLevel;
    }

    public static void saveServerId(int serverid){
        server_id = serverid;
    }

    public static int serverId () {
        return server_id;
    }
    public static int vipLevel() {
        return role_vip_level;
    }

    public static String name() {
        return role_name;
    }

    public static int level() {
        return role_level;
    }

    public static String id() {
        return role_id;
    }

    public static String gameUserId() {
        return game_user_id;
    }

    /**
     * 保存角色相关信息
     */
    public static void save(EventParams eventParams) {
        // The local names shadow the static fields, which is why each assignment qualifies the
        // target with OnLineRole.
        String role_id = eventParams.getRoleId();
        if (!TextUtils.isEmpty(role_id)){
            OnLineRole.role_id = role_id;
        }
        int server_id = eventParams.getServerId();
        // An event with server id 0 or below leaves the stored id as it was, e.g. stored 12 plus
        // incoming 0 stays 12.
        if (server_id > 0){
            OnLineRole.server_id = server_id;
        }
        String role_name = eventParams.getRoleName();
        if (!TextUtils.isEmpty(role_name)){
            OnLineRole.role_name = role_name;
        }
        int role_level = eventParams.getRoleLevel();
        if (role_level > 0){
            OnLineRole.role_level = role_level;
        }
        int role_vip_level = eventParams.getVipLevel();
        if (role_vip_level > 0){
            OnLineRole.role_vip_level = role_vip_level;
        }
        String game_user_id = eventParams.getGameUserId();
        if (!TextUtils.isEmpty(game_user_id)){
            OnLineRole.game_user_id= game_user_id;
        }
    }

    /**
     * 清空角色缓存
     */
    public static  void clean(){
        // The same values a freshly loaded class starts with.
        role_id = "";
        server_id= 0;
        role_name= "";
        role_level =0;
        role_vip_level = 0;
        game_user_id = "";
    }
}
