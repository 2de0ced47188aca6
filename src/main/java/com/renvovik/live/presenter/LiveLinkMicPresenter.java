/*
 * Toggles an audience member's link-mic. A tap while linked turns the microphone off locally;
 * otherwise it asks the server and turns the microphone on only when the server agrees. The linked
 * flag lives on LiveAudienceViewHolder.sInstance and the audio engine on
 * LivePlayTxViewHolder.sInstance, so both holders must be initialised before a tap.
 */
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

    /**
     * Set by the constructor, so it points at the latest presenter built.
     */
    public static LiveLinkMicPresenter sInstance;
    private final String mLiveUid;

    public LiveLinkMicPresenter(String liveUid) {
        sInstance = this;
        mLiveUid = liveUid;
    }

    public void onLinkMicBtnClick() {
        if (LiveAudienceViewHolder.sInstance.nowlianmai) {
            // Unlinking sends no request; only the flag and the local audio change.
            LiveAudienceViewHolder.sInstance.nowlianmai = false;
            LivePlayTxViewHolder.sInstance.mTRTCCloud.stopLocalAudio();
            ToastUtil.show("已断开连麦");
            return;
        }
        LiveHttpUtil.applyLinkMic(mLiveUid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    LiveAudienceViewHolder.sInstance.nowlianmai = true;
                    LivePlayTxViewHolder.sInstance.mTRTCCloud.startLocalAudio();
                }
                // The server's message is shown whether or not the code is 0, so a refusal reaches
                // the user as its text.
                ToastUtil.show(msg);
            }
        });
    }
}
