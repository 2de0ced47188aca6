/*
 * Shared base for live-room screens. It opens full-screen popups for sending a red packet and for
 * listing private messages, shares the room link through the system chooser, and forwards system
 * messages into the room chat. Every action reads mLiveBean, which this class never sets, so a
 * subclass must assign it before any of them is called. Server calls go through LiveHttpUtil, and
 * their replies arrive on the main thread, where the popup views captured by the listeners are
 * updated.
 */
package com.renvovik.live.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvovik.common.CommonAppConfig;
import com.renvovik.common.bean.LiveBean;
import com.renvovik.common.glide.ImgLoader;
import com.renvovik.common.http.HttpCallback;
import com.renvovik.common.utils.ToastUtil;
import com.renvovik.live.R;
import com.renvovik.live.http.LiveHttpUtil;
import com.renvovik.live.views.LiveAudienceViewHolder;
import com.renvovik.live.views.LiveRoomViewHolder;

import java.util.Arrays;

public abstract class LiveActivity extends FragmentActivity {

    /**
     * Room being shown; its uid and stream identify the room in requests and in the share link.
     */
    protected LiveBean mLiveBean;

    /**
     * 全屏弹窗
     */
    protected PopupWindow showWindow(int layoutId) {
        View contentView = LayoutInflater.from(this).inflate(layoutId, null);
        // Focusable and MATCH_PARENT in both directions, so it covers the screen and takes key and
        // touch input until dismissed.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return popupWindow;
    }

    /**
     * 发红包
     */
    public void openRedPackSendWindow() {
        PopupWindow popupWindow = showWindow(R.layout.popupwind_red_pack);
        View contentView = popupWindow.getContentView();
        EditText coin = contentView.findViewById(R.id.et_coin);
        EditText nums = contentView.findViewById(R.id.et_nums);
        contentView.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty; their text is sent as typed, with no number
                // check.
                if (TextUtils.isEmpty(coin.getText()) || TextUtils.isEmpty(nums.getText())) {
                    ToastUtil.show("请输入红包金额和个数");
                    return;
                }
                LiveHttpUtil.sendRedPack(mLiveBean.getUid(), coin.getText().toString(), nums.getText().toString(), new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        ToastUtil.show(msg);
                        // The popup stays open on failure so the user can correct the input; msg
                        // is shown either way.
                        if (code == 0) {
                            popupWindow.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * 私信列表
     */
    public void openChatListWindow() {
        RecyclerView recyclerView = showWindow(R.layout.popupwind_chat_list).getContentView().findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        LiveHttpUtil.getMessageList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Arrays.toString joins the JSON strings into array text. For example, the two
                // strings {"a":1} and {"b":2} become [{"a":1}, {"b":2}], and an empty info gives
                // []. The list is built whatever the code.
                recyclerView.setAdapter(new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_chat, JSON.parseArray(Arrays.toString(info), JSONObject.class)) {
                    @Override
                    protected void convert(BaseViewHolder helper, JSONObject item) {
                        ImgLoader.displayAvatar(LiveActivity.this, item.getString("avatar"), helper.getView(R.id.avatar));
                        helper.<TextView>getView(R.id.name).setText(item.getString("user_nicename"));
                        helper.<TextView>getView(R.id.content).setText(item.getString("content"));
                    }
                });
                LiveAudienceViewHolder.sInstance.setUnReadCount("0");
            }
        });
    }

    /**
     * 分享直播间
     */
    public void openShareWindow() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // uid and stream are appended without encoding.
        intent.putExtra(Intent.EXTRA_TEXT, CommonAppConfig.getInstance().getHost() + "/share/?liveuid=" + mLiveBean.getUid() + "&stream=" + mLiveBean.getStream());
        startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * 直播间系统消息
     */
    public void sendSystemMessage(String text) {
        // Relies on LiveRoomViewHolder.sInstance being set when this is called.
        LiveRoomViewHolder.sInstance.insertChat(text);
    }
}
