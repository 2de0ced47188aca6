/*
 * Wraps the home screen's server calls; each passes its query to HttpClient.get as alternating
 * name and value arguments.
 */
package com.renvovik.main.http;

import com.renvovik.common.http.HttpCallback;
import com.renvovik.common.http.HttpClient;

public class MainHttpUtil {

    /**
     * Public so callers can cancel these requests by the same name, as
     * AbsMainHomeChildViewHolder.release does; getUserHome's name has no constant.
     */
    public static final String GET_SOLO_LIST = "Home.getSoloList";
    public static final String GET_CHECK_LIVE = "Live.checkLive";

    public static void cancel(String tag) {
        HttpClient.cancel(tag);
    }

    /**
     * 1对1视频主播列表
     */
    public static void getSoloList(int p, HttpCallback callback) {
        HttpClient.get(GET_SOLO_LIST, callback, "p", p);
    }

    /**
     * 进房间前检查
     */
    public static void getCheckLive(String liveUid, String stream, HttpCallback callback) {
        HttpClient.get(GET_CHECK_LIVE, callback, "liveuid", liveUid, "stream", stream);
    }

    /**
     * 个人主页
     */
    public static void getUserHome(String touid, HttpCallback callback) {
        HttpClient.get("User.getUserHome", callback, "touid", touid);
    }
}
