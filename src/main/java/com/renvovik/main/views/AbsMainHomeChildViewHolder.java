/*
 * Base for home-screen child holders; it opens a live room for a chosen anchor and cancels the
 * home list requests when released.
 */
package com.renvovik.main.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.renvovik.common.bean.LiveBean;
import com.renvovik.common.views.AbsViewHolder;
import com.renvovik.live.activity.LiveAudienceActivity;
import com.renvovik.main.http.MainHttpUtil;

public abstract class AbsMainHomeChildViewHolder extends AbsViewHolder {

    /**
     * Null when the two-argument constructor is used.
     */
    protected Activity mActivity;

    public AbsMainHomeChildViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    public AbsMainHomeChildViewHolder(Context context, ViewGroup parentView, Activity activity) {
        super(context, parentView);
        mActivity = activity;
    }

    protected View $(int id) {
        return findViewById(id);
    }

    /**
     * 观看直播
     */
    public void watchLive(LiveBean liveBean, String key, int position) {
        Intent intent = new Intent(mContext, LiveAudienceActivity.class);
        // The room reads its anchor from the "liveBean" extra, the same key the tests fill.
        intent.putExtra("liveBean", liveBean);
        mContext.startActivity(intent);
    }

    public void release() {
        // Cancels pending solo-list and room-check requests by their action names.
        MainHttpUtil.cancel(MainHttpUtil.GET_SOLO_LIST);
        MainHttpUtil.cancel(MainHttpUtil.GET_CHECK_LIVE);
    }
}
