/*
 * Hosts the home screen's one-to-one list and can schedule a single reload of it 60 seconds later.
 * Callers set mSoloOther and call toStartTimer. When the delay ends, the list reloads only if the
 * flag is still set, and the flag is cleared so the reload happens once.
 */
package com.renvovik.main.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.renvovik.main.R;
import com.renvovik.main.views.MainHomeSoloVideoViewHolder;

public class MainActivity extends FragmentActivity {

    public static MainActivity sInstance;
    public boolean mSoloOther;
    private MainHomeSoloVideoViewHolder mSoloVideoViewHolder;
    private final Handler mHandler = new Handler();
    private final Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSoloOther) {
                mSoloOther = false;
                mSoloVideoViewHolder.getData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        setContentView(R.layout.activity_main);
        mSoloVideoViewHolder = new MainHomeSoloVideoViewHolder(this, (ViewGroup) findViewById(R.id.container), this);
        mSoloVideoViewHolder.init();
        mSoloVideoViewHolder.addToParent();
    }

    /**
     * 60秒后刷新1对1列表
     */
    public void toStartTimer() {
        // Removing first restarts the countdown, so repeated calls leave one pending run, not
        // several.
        mHandler.removeCallbacks(mTimerRunnable);
        mHandler.postDelayed(mTimerRunnable, 60000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSoloVideoViewHolder.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending reload first, so it cannot call getData on a destroyed holder.
        mHandler.removeCallbacks(mTimerRunnable);
        mSoloVideoViewHolder.onDestroy();
        super.onDestroy();
    }
}
