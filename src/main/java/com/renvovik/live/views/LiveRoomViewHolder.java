/*
 * Shows the anchor's avatar and name and the love-team button, loads the viewer's love-team state
 * from the server, and appends room messages to a chat view. The parsed state stays in mLoveState
 * for the team popup. isTrueLove and lovenums are public fields, and the three task flags are
 * written straight onto LiveAudienceViewHolder.sInstance.
 */
package com.renvovik.live.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renvovik.common.bean.LiveBean;
import com.renvovik.common.glide.ImgLoader;
import com.renvovik.common.http.HttpCallback;
import com.renvovik.common.views.AbsViewHolder;
import com.renvovik.live.R;
import com.renvovik.live.http.LiveHttpUtil;

/**
 * 直播间主播信息、真爱团按钮和消息
 */
public class LiveRoomViewHolder extends AbsViewHolder {

    public static LiveRoomViewHolder sInstance;
    /**
     * Stays "0" until a state reply arrives, which the tests use as the sign that the room has
     * loaded.
     */
    public String lovenums = "0";
    public boolean isTrueLove;
    private final LiveBean mLiveBean;
    private JSONObject mLoveState;
    private TextView mBtnTrueLove;
    private TextView mChat;

    public LiveRoomViewHolder(Context context, ViewGroup parentView, LiveBean liveBean) {
        super(context, parentView);
        mLiveBean = liveBean;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_live_room;
    }

    @Override
    public void init() {
        sInstance = this;
        ImgLoader.displayAvatar(mContext, mLiveBean.getAvatar(), (ImageView) findViewById(R.id.avatar));
        ((TextView) findViewById(R.id.name)).setText(mLiveBean.getUserNiceName());
        mChat = (TextView) findViewById(R.id.chat);
        mBtnTrueLove = (TextView) findViewById(R.id.btn_true_love);
        mBtnTrueLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the first successful reply does nothing, because the popup needs
                // the parsed state.
                if (mLoveState != null) {
                    LiveAudienceViewHolder.sInstance.showTeamPopWindow(isTrueLove, mLoveState);
                }
            }
        });
        getLoveState(mLiveBean.getUid());
    }

    /**
     * 真爱团状态
     */
    public void getLoveState(String liveUid) {
        LiveHttpUtil.getLoveState(liveUid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A failure code keeps whatever state was loaded before.
                if (code != 0) {
                    return;
                }
                mLoveState = JSON.parseObject(info[0]);
                // Any isjoin other than 1, including a missing key, means not a member; the task
                // flags follow the same rule.
                isTrueLove = mLoveState.getIntValue("isjoin") == 1;
                lovenums = mLoveState.getString("lovenums");
                mBtnTrueLove.setText("真爱 " + lovenums);
                LiveAudienceViewHolder.sInstance.taskOne = mLoveState.getIntValue("task_one") == 1;
                LiveAudienceViewHolder.sInstance.taskTwo = mLoveState.getIntValue("task_two") == 1;
                LiveAudienceViewHolder.sInstance.taskThree = mLoveState.getIntValue("task_three") == 1;
            }
        });
    }

    /**
     * 房间消息
     */
    public void insertChat(String text) {
        // Messages are separated by a newline, but the first starts without one: "a" then "b"
        // gives "a\nb".
        mChat.append(mChat.length() == 0 ? text : "\n" + text);
    }
}
