/*
 * Supplies the user id and session token from AccountUtils and the current role's id, server,
 * level and name from the static OnLineRole fields, so results follow the latest OnLineRole save
 * or clean.
 */
package com.q1.sdk.abroad.service;

import com.q1.sdk.abroad.report.util.OnLineRole;
import com.q1.sdk.abroad.util.AccountUtils;

public class UserService implements IUserService {
    @Override
    public String userId() {
        return AccountUtils.getUserId();
    }

    @Override
    public String actorId() {
        return OnLineRole.id();
    }

    @Override
    public int serverId() {
        return OnLineRole.serverId();
    }

    @Override
    public int actorLevel() {
        return OnLineRole.level();
    }

    @Override
    public String actorName() {
        return OnLineRole.name();
    }

    @Override
    public String token() {
        return AccountUtils.getSession();
    }
}
