/*
 * Base for live-room holders that keeps an unread badge in step with point and accepts at most one
 * click per 500 ms window.
 */
package com.renvovik.live.views;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvovik.common.views.AbsViewHolder;
import com.renvovik.live.R;

public abstract class AbsLiveViewHolder extends AbsViewHolder implements View.OnClickListener {

    /**
     * 未读消息数，"0" 时不显示角标
     */
    protected String point = "0";
    private TextView mRedPoint;
    private long mLastClickTime;

    public AbsLiveViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    public void init() {
        mRedPoint = (TextView) findViewById(R.id.red_point);
        // Reapplies point, so a value a subclass stored before init shows once the badge view
        // exists; setUnReadCount itself needs init to have run.
        setUnReadCount(point);
    }

    /**
     * 500毫秒内只接受一次点击
     */
    protected boolean canClick() {
        long now = SystemClock.uptimeMillis();
        // The first click always passes. A rejected click doesn't move the window, so after an
        // accepted click at 1000 ms, one at 1300 is dropped and one at 1500 passes.
        if (mLastClickTime != 0 && now - mLastClickTime < 500) {
            return false;
        }
        mLastClickTime = now;
        return true;
    }

    public void setUnReadCount(String count) {
        point = count;
        // Only the exact string "0" hides the badge.
        mRedPoint.setVisibility("0".equals(count) ? View.GONE : View.VISIBLE);
        mRedPoint.setText(count);
    }

    @Override
    public void onClick(View v) {
    }
}
