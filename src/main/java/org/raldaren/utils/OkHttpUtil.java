/*
 * Sends authenticated HTTP GET and POST requests in two ways: asynchronously through one shared
 * OkHttp client that reports to an OnFunHttpCallBack, or synchronously through Hutool's
 * HttpRequest, which returns the body text. Each method builds the same four headers. These are
 * the stored "token" as Authorization, a random number, a millisecond timestamp, and secretKey,
 * the MD5 hex of token + random + timestamp + a fixed suffix. getInstance lazily creates the
 * single instance, so the client is built once. The asynchronous callbacks run on OkHttp's
 * dispatcher threads, not on the caller's thread.
 */
package org.raldaren.utils;

import cn.hutool.http.HttpRequest;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OkHttpUtil {
    /**
     * Built once in the private constructor with default builder settings, then reused by every
     * asynchronous request.
     */
    private OkHttpClient okHttpClient;
    /**
     * volatile so that a thread that sees a non-null reference in getInstance's unlocked check
     * also sees a fully constructed instance.
     */
    private static volatile OkHttpUtil okHttpUtil;
    /**
     * Shared generator for the per-request "random" header value.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private OkHttpUtil() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        okHttpClient = builder.build();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static OkHttpUtil getInstance() {
        if (okHttpUtil == null) {
            synchronized (OkHttpUtil.class) {
                if (okHttpUtil == null) {
                    okHttpUtil = new OkHttpUtil();
                }
            }
        }
        return okHttpUtil;
    }

    public void get(String url, Map<String, String> data, final OnFunHttpCallBack networkCallback) {
        if (data != null && data.size() > 0) {
            StringBuffer buffer = new StringBuffer(url);
            buffer.append("?");
            Set<String> set = data.keySet();
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                buffer.append(next);
                buffer.append("=");
                buffer.append(data.get(next));
                buffer.append("&");
            }
            // Cuts the "&" left after the last pair.
            url = buffer.substring(0, buffer.length() - 1);
        }
        System.out.println("");
        String timestamp = String.valueOf(new Date().getTime());
        // Decimal text of a double in [0, 1), new for every request.
        String randomSecret = String.valueOf(RANDOM.nextDouble());
        String token = MMKVUtils.get("token", "").toString();
        // The hash input order is token, random, timestamp, then the suffix, and reordering
        // changes the resulting secretKey.
        String str = token + randomSecret + timestamp + "YOUR_APP_SECRET";
        String secretKey = cn.hutool.crypto.digest.MD5.create().digestHex(str);

        //请求头
        Request request = new Request.Builder()
                .header("Authorization", token)
                .addHeader("secretKey", secretKey)
                .addHeader("random", randomSecret)
                .addHeader("timestamp", timestamp)
                .url(url)
                .build();
        // enqueue returns at once, and the outcome arrives later through one of the two callbacks.
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only the exception message is passed on, which may be null.
                networkCallback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status, error codes included, reaches onSuccess with the whole body
                // read as a string.
                networkCallback.onSuccess(response.body().string());
            }
        });
    }

    public void post(String url, JSONObject data, final OnFunHttpCallBack networkCallback) {
        // data must be non-null, because its JSON text becomes the request body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/x-markdown; charset=utf-8"), data.toString());
        String timestamp = String.valueOf(new Date().getTime());
        String randomSecret = String.valueOf(RANDOM.nextDouble());

        String token = MMKVUtils.get("token", "").toString();
        String str = token + randomSecret + timestamp + "YOUR_APP_SECRET";

        //请求头
        Request request = new Request.Builder()
                .header("Authorization", token)
                .addHeader("secretKey", cn.hutool.crypto.digest.MD5.create().digestHex(str))
                .addHeader("random", randomSecret)
                .addHeader("timestamp", timestamp)
                .url(url)
                .method("POST", requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                networkCallback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                networkCallback.onSuccess(response.body().string());
            }
        });
    }

    /**
     * Blocking counterpart of the asynchronous get: it builds the same query string and headers,
     * runs on the calling thread, and returns the response body. Map values are appended in their
     * string form.
     */
    public String get(String url, Map<String, Object> data) {
        if (data != null && data.size() > 0) {
            StringBuffer buffer = new StringBuffer(url);
            buffer.append("?");
            Set<String> set = data.keySet();
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                buffer.append(next);
                buffer.append("=");
                buffer.append(data.get(next));
                buffer.append("&");
            }
            url = buffer.substring(0, buffer.length() - 1);
        }
        System.out.println("111OkHttp" + url);
        String timestamp = String.valueOf(new Date().getTime());
        String randomSecret = String.valueOf(RANDOM.nextDouble());
        String token = MMKVUtils.get("token", "").toString();
        String str = token + randomSecret + timestamp + "YOUR_APP_SECRET";
        String secretKey = cn.hutool.crypto.digest.MD5.create().digestHex(str);

        //请求头
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);
        headers.put("secretKey", secretKey);
        headers.put("random", randomSecret);
        headers.put("timestamp", timestamp);
        // The timeout is 100000 ms.
        return HttpRequest.get(url).timeout(100000).addHeaders(headers).execute().body();
    }

    /**
     * A null map sends the empty object "{}".
     */
    public String post(String url, Map<String, Object> data) {
        JSONObject jb = new JSONObject();
        if (data != null) {
            // Each map entry becomes a JSON member.
            jb = new JSONObject(data);
        }
        String timestamp = String.valueOf(new Date().getTime());
        String randomSecret = String.valueOf(RANDOM.nextDouble());
        String token = MMKVUtils.get("token", "").toString();
        String str = token + randomSecret + timestamp + "YOUR_APP_SECRET";
        String secretKey = cn.hutool.crypto.digest.MD5.create().digestHex(str);
        //请求头
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);
        headers.put("secretKey", secretKey);
        headers.put("random", randomSecret);
        headers.put("timestamp", timestamp);
        // Sent as application/json with the same 100000 ms timeout, blocking until the body is
        // returned.
        return HttpRequest.post(url).body(jb.toString()).contentType("application/json").timeout(100000).addHeaders(headers).execute().body();
    }
}
