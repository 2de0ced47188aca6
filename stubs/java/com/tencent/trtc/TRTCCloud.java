/*
 * Only records calls in fields; unlike the TRTC SDK, no camera, microphone or network is used.
 */
package com.tencent.trtc;

import android.content.Context;

/**
 * Stand-in for the TRTC video-call SDK (a device and a service, not served here): keeps the
 * camera and local-audio state that the calls set.
 */
public class TRTCCloud {

    private static TRTCCloud sInstance;
    private boolean mFrontCamera = true;
    private boolean mLocalAudio;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
    }

    public void startLocalAudio() {
        mLocalAudio = true;
    }

    public void stopLocalAudio() {
        mLocalAudio = false;
    }

    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    public boolean isLocalAudioStarted() {
        return mLocalAudio;
    }
}
