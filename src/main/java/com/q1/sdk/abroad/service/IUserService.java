/*
 * Read-only views of the signed-in account and the current role; serverId and actorLevel are
 * numbers, the rest are text.
 */
package com.q1.sdk.abroad.service;

/**
 * Accessors for the signed-in account and the current game role; Properties maps the user keys
 * onto these methods.
 */
public interface IUserService {

    String userId();

    String actorId();

    int serverId();

    int actorLevel();

    String actorName();

    String token();
}
