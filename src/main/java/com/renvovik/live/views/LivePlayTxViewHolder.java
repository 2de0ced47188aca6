/*
 * Holds the shared TRTCCloud audio engine, which the link-mic presenter reaches through sInstance,
 * and starts local audio at once for a room of type 9.
 */
package com.renvovik.live.views;

import android.content.Context;
import android.view.ViewGroup;

import com.renvovik.common.bean.LiveBean;
import com.renvovik.common.views.AbsViewHolder;
import com.renvovik.live.R;
import com.tencent.trtc.TRTCCloud;

/**
 * 播放画面，1对1房间里开启本地音频
 */
public class LivePlayTxViewHolder extends AbsViewHolder {

    public static LivePlayTxViewHolder sInstance;
    public TRTCCloud mTRTCCloud;
    private final LiveBean mLiveBean;

    public LivePlayTxViewHolder(Context context, ViewGroup parentView, LiveBean liveBean) {
        super(context, parentView);
        mLiveBean = liveBean;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_live_play_tx;
    }

    @Override
    public void init() {
        sInstance = this;
        mTRTCCloud = TRTCCloud.sharedInstance(mContext);
        // Other room types start audio only when a link-mic request succeeds.
        if (mLiveBean.getType() == 9) {
            mTRTCCloud.startLocalAudio();
        }
    }
}
