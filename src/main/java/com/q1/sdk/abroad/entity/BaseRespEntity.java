/*
 * Holds the code and message parsed from a backend answer; subclasses add the answer's own fields.
 */
package com.q1.sdk.abroad.entity;

/**
 * The code and message every SDK backend answer carries; code 0 is success.
 */
public class BaseRespEntity {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
