/*
 * Wrappers for the User.setBlack and Video.report services. Each sends touid, and report adds the
 * reason text as content, URL-encoded by HttpClient.
 */
package com.renvovik.common.utils;

import com.renvovik.common.http.HttpCallback;
import com.renvovik.common.http.HttpClient;

public class VideoHttpUtil {

    /**
     * 拉黑或解除拉黑
     */
    public static void setBlack(String touid, HttpCallback callback) {
        HttpClient.get("User.setBlack", callback, "touid", touid);
    }

    /**
     * 举报
     */
    public static void report(String touid, String content, HttpCallback callback) {
        HttpClient.get("Video.report", callback, "touid", touid, "content", content);
    }
}
