/*
 * Fields are public and set directly; DefaultLoginCallbackImpl needs a non-empty token to
 * continue.
 */
package com.q1.sdk.abroad.entity;

/**
 * What a platform sign-in hands back: its token, its user id and, for channels that have one, an
 * authorization (upgrade) code.
 */
public class LoginParams {
    public String token;
    public String userId;
    public String authorizationCode;
}
