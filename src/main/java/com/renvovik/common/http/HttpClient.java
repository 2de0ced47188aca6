/*
 * Builds a GET URL from the configured host, the service name, uid, token and URL-encoded
 * parameter pairs, then fetches it on a pooled background thread and parses the JSON reply. Each
 * request stays in a shared pending list from submission until its reply is handled on the main
 * thread. cancel removes entries by service name, and the callback of a removed entry is skipped.
 * Only a reply whose ret is 200 reaches onSuccess, with data's code and msg and each info element
 * re-serialized as a JSON string; anything else calls onError.
 */
package com.renvovik.common.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.utils.HttpUtils;
import com.renvovik.common.CommonAppConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GET {host}/appapi/?service=S&uid&token plus the call's parameters, on a background thread. The
 * reply reaches the callback on the main thread; each request is tagged with its service.
 */
public class HttpClient {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    /**
     * Guarded by its own lock, because get, cancel and the main-thread handler all change it.
     */
    private static final List<Object[]> sPending = new ArrayList<>();

    /**
     * @param params the call's parameters as name, value pairs
     */
    public static void get(String service, HttpCallback callback, Object... params) {
        CommonAppConfig config = CommonAppConfig.getInstance();
        StringBuilder url = new StringBuilder(config.getHost()).append("/appapi/?service=").append(service)
                .append("&uid=").append(config.getUid()).append("&token=").append(config.getToken());
        try {
            // Parameters go in pairs; an odd count makes params[i + 1] throw, and the catch wraps
            // that into IllegalArgumentException. Names are appended as given and only values are
            // encoded, e.g. "a b" becomes a+b.
            for (int i = 0; i < params.length; i += 2) {
                url.append('&').append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        Object[] request = {service, callback};
        synchronized (sPending) {
            sPending.add(request);
        }
        sExecutor.execute(() -> {
            JSONObject data = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    JSONObject reply = JSON.parseObject(out.toString("UTF-8"));
                    if (reply.getIntValue("ret") == 200) {
                        data = reply.getJSONObject("data");
                    }
                }
            } catch (Exception e) {
                data = null;
            }
            JSONObject result = data;
            HttpUtils.runOnUiThread(() -> {
                synchronized (sPending) {
                    // remove compares arrays by identity, so only this request's own entry
                    // matches. A false result means cancel already took it, and the callback must
                    // not run.
                    if (!sPending.remove(request)) {
                        return;
                    }
                }
                if (result == null) {
                    callback.onError();
                    return;
                }
                JSONArray array = result.getJSONArray("info");
                String[] info = new String[array == null ? 0 : array.size()];
                for (int i = 0; i < info.length; i++) {
                    info[i] = JSON.toJSONString(array.get(i));
                }
                callback.onSuccess(result.getIntValue("code"), result.getString("msg"), info);
            });
        });
    }

    public static void cancel(String tag) {
        synchronized (sPending) {
            sPending.removeIf(request -> request[0].equals(tag));
        }
    }
}
