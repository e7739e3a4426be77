/*
 * Immutable record of one request's outcome. Only the status, body and toString are exposed; the
 * parameters and both URLs are held alongside them.
 */
package com.q1.sdk.abroad.http;

import java.util.Map;

/**
 * One HTTP exchange made by HttpExecutor: the status (negative when the request failed before an
 * answer) and the body, with what was asked.
 */
public class HttpResp {
    private final int status;
    private final String body;
    private final Map<String, Object> params;
    private final String url;
    private final String realUrl;
    private final String method;

    public HttpResp(int status, String body, Map<String, Object> params, String url, String realUrl, String method) {
        this.status = status;
        this.body = body;
        this.params = params;
        this.url = url;
        this.realUrl = realUrl;
        this.method = method;
    }

    public int getResponseCode() {
        return status;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        // Uses realUrl, not url: e.g. method POST and status 200 give "POST <realUrl> -> 200".
        return method + " " + realUrl + " -> " + status;
    }
}
