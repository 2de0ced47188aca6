/*
 * Thin wrappers that map live-room actions to HttpClient service names with their parameter pairs;
 * each service name is also the tag that HttpClient.cancel matches.
 */
package com.renvovik.live.http;

import com.renvovik.common.http.HttpCallback;
import com.renvovik.common.http.HttpClient;

public class LiveHttpUtil {

    /**
     * 真爱团成员，按真爱值排序
     */
    public static void giftList(String type, String liveUid, int p, HttpCallback callback) {
        // Non-string values such as p are turned into text with String.valueOf before encoding,
        // e.g. p = 2 gives p=2.
        HttpClient.get("Live.giftList", callback, "type", type, "liveuid", liveUid, "p", p);
    }

    /**
     * 加入真爱团
     */
    public static void JoinTrueloveUser(String liveUid, int coin, String content, HttpCallback callback) {
        // coin travels the same way, e.g. 100 gives coin=100. content is URL-encoded, so spaces
        // and & stay part of the value.
        HttpClient.get("Live.joinTruelove", callback, "liveuid", liveUid, "coin", coin, "content", content);
    }

    /**
     * 真爱团状态
     */
    public static void getLoveState(String liveUid, HttpCallback callback) {
        HttpClient.get("Live.getLoveState", callback, "liveuid", liveUid);
    }

    public static void getGiftList(HttpCallback callback) {
        // Sends no parameters beyond service, uid and token.
        HttpClient.get("Live.getGiftList", callback);
    }

    public static void sendGift(String liveUid, String giftId, HttpCallback callback) {
        HttpClient.get("Live.sendGift", callback, "liveuid", liveUid, "giftid", giftId);
    }

    public static void sendRedPack(String liveUid, String coin, String nums, HttpCallback callback) {
        HttpClient.get("Live.sendRedPack", callback, "liveuid", liveUid, "coin", coin, "nums", nums);
    }

    public static void getUnreadCount(HttpCallback callback) {
        HttpClient.get("Message.getUnreadCount", callback);
    }

    public static void getMessageList(HttpCallback callback) {
        HttpClient.get("Message.getList", callback);
    }

    /**
     * 申请连麦
     */
    public static void applyLinkMic(String liveUid, HttpCallback callback) {
        HttpClient.get("Linkmic.apply", callback, "liveuid", liveUid);
    }
}
