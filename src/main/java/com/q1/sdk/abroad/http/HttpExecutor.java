/*
 * Performs blocking HTTP requests with HttpURLConnection and folds every outcome into an HttpResp.
 * doPost sends the params as a JSON body, and doGet encodes them into the query string. Both open
 * the connection through connect. On a 2xx status they read the input stream, gunzipping when the
 * server says gzip; on any other status they read the error stream. An exception does not
 * propagate: its message goes into the response body instead.
 */
package com.q1.sdk.abroad.http;

import com.q1.sdk.abroad.util.ObjectUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public final class HttpExecutor {

    public static HttpResp doPost(String url, Map<String, Object> params) {
        HttpURLConnection connection;
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        OutputStreamWriter writer = null;
        int status;
        try {
            connection = connect(url, false);
            writer = new OutputStreamWriter(connection.getOutputStream());
            // The whole map becomes one JSON object, so a map {a=1} is sent as {"a":1}.
            final String reqStr = new JSONObject(params).toString();
            writer.write(reqStr);
            writer.flush();
            status = connection.getResponseCode();
            // Integer division picks out the status class, so 200 through 299 count as success,
            // while 304 or 404 read the error stream.
            if (status / 100 == 2) {
                boolean gzip = gzip(connection);
                if (gzip) {
                    reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(connection.getInputStream())));
                } else {
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                }
            } else {
                reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
            }
            String line;
            // Lines are appended without separators, so a multi-line response loses its line
            // breaks.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a failed connect, replaces the status with -10 and appends
            // the exception message after whatever body was already read.
            status = -10;
            builder.append(e.getMessage());
        } finally {
            ObjectUtils.closeQuietly(writer);
            ObjectUtils.closeQuietly(reader);
        }
        return new HttpResp(status, builder.toString(), params, url, url, "post");
    }


    public static HttpResp doGet(String url, Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        HttpURLConnection connection;
        BufferedReader reader = null;
        // Stays -1 if an exception occurs before a response code arrives; unlike doPost, a failure
        // after that point keeps the received HTTP status.
        int status = -1;
        String genUrlWithParams = url;

        try {
            genUrlWithParams = realGetUrl(url, params);
            connection = connect(genUrlWithParams, true);
            status = connection.getResponseCode();
            if (status / 100 == 2) {
                final boolean gzip = gzip(connection);
                if (gzip) {
                    reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(connection.getInputStream())));
                } else {
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                }

                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } else {
                reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));

                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            }
        } catch (Exception e) {
            builder.append(e.getMessage());
        } finally {
            ObjectUtils.closeQuietly(reader);
        }
        // Passes both the original url and the url with the query string appended.
        return new HttpResp(status, builder.toString(), params, url, genUrlWithParams, "get");
    }

    private static boolean gzip(HttpURLConnection connection) {
        return "gzip".equalsIgnoreCase(connection.getContentEncoding());
    }


    /**
     * Builds the query string with each value URL-encoded as UTF-8. Entries with a null value are
     * skipped.
     */
    private static String realGetUrl(String url, Map<String, Object> params) throws UnsupportedEncodingException {
        if (!url.endsWith("?")) {
            url += "?";
        }
        StringBuilder builder = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                final String key = entry.getKey();
                final Object value = entry.getValue();
                if (value != null) {
                    builder.append(key).append("=").append(URLEncoder.encode(String.valueOf(value), "UTF-8")).append("&");
                }
            }
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }


    private static HttpURLConnection connect(String url, boolean isGet) throws IOException {
        HttpURLConnection connection;
        // Any url not starting with "https" gets a plain connection; https urls are cast to
        // HttpsURLConnection.
        if (isPlainHttp(url)) {
            connection = (HttpURLConnection) new URL(url).openConnection();
        } else {
            connection = (HttpsURLConnection) new URL(url).openConnection();
        }
        // GET only sets the method and timeouts: 60 seconds to connect and 10 seconds to read.
        if (isGet) {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(10 * 1000);
        } else {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(10 * 1000);
            // setDoOutput(true) must be set before doPost calls getOutputStream to write the body.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            // 设置请求头参数
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            connection.setRequestProperty("Charsert", "UTF-8");
            connection.setRequestProperty("Content-Type", "application/json");
        }
        return connection;
    }

    private static boolean isPlainHttp(String url) {
        return !url.startsWith("https");
    }
}
