package com.renvovik.live.presenter;

import com.renvovik.common.http.HttpCallback;
import com.renvovik.common.utils.ToastUtil;
import com.renvovik.live.http.LiveHttpUtil;
import com.renvovik.live.views.LiveAudienceViewHolder;
import com.renvovik.live.views.LivePlayTxViewHolder;

/**
 * 观众连麦
 */
public class LiveLinkMicPresenter {

    public static LiveLinkMicPresenter intent;
    private final String mLiveUid;

    public LiveLinkMicPresenter(String liveUid) {
        intent = this;
        mLiveUid = liveUid;
    }

    public void onLinkMicBtnClick() {
        if (LiveAudienceViewHolder.intent.nowlianmai) {
            LiveAudienceViewHolder.intent.nowlianmai = false;
            LivePlayTxViewHolder.intent.mTRTCCloud.stopLocalAudio();
            ToastUtil.show("已断开连麦");
            return;
        }
        LiveHttpUtil.applyLinkMic(mLiveUid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    LiveAudienceViewHolder.intent.nowlianmai = true;
                    LivePlayTxViewHolder.intent.mTRTCCloud.startLocalAudio();
                }
                ToastUtil.show(msg);
            }
        });
    }
}
