package com.android.game.sdk.entity;

/** Stand-in for the ShenHun game SDK user (not served here): the signed-in account GameSdk hands out. */
public class User {
    public String uid;
    public String token;
}
