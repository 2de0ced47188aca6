/*
 * Audience screen of a live room. onCreate reads the room from the "liveBean" extra, stacks the
 * player, room and audience view holders on the root layout, starts a link-mic presenter for the
 * host, and asks for the unread message count. From the room the user can send gifts; a reply code
 * of 1001 closes the gift list and opens the top-up dialog with the balance from the reply. The
 * top-up presenter is built once on first use and then reused, and a successful payment triggers a
 * balance query.
 */
package com.renvovik.live.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvovik.common.HtmlConfig;
import com.renvovik.common.dialog.LiveChargeDialogFragment;
import com.renvovik.common.glide.ImgLoader;
import com.renvovik.common.http.HttpCallback;
import com.renvovik.common.pay.PayCallback;
import com.renvovik.common.pay.PayPresenter;
import com.renvovik.common.utils.ToastUtil;
import com.renvovik.live.R;
import com.renvovik.live.http.LiveHttpUtil;
import com.renvovik.live.presenter.LiveLinkMicPresenter;
import com.renvovik.live.views.LiveAudienceViewHolder;
import com.renvovik.live.views.LivePlayTxViewHolder;
import com.renvovik.live.views.LiveRoomViewHolder;

import java.util.Arrays;

/**
 * 观众直播间
 */
public class LiveAudienceActivity extends LiveActivity {

    /**
     * Set in onCreate and never cleared here, so it refers to the most recently created instance.
     */
    public static LiveAudienceActivity sInstance;
    private LiveAudienceViewHolder mLiveAudienceViewHolder;
    private PayPresenter mPayPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        setContentView(R.layout.activity_live);
        // The extra is rebuilt through LiveBean's CREATOR, a JSON round trip; it must be present,
        // because the next lines read its uid and stream.
        mLiveBean = getIntent().getParcelableExtra("liveBean");
        ViewGroup root = findViewById(R.id.root);
        // Each holder is initialized before it is attached, and the holders are added in this
        // order: player, room, then audience controls.
        LivePlayTxViewHolder playViewHolder = new LivePlayTxViewHolder(this, root, mLiveBean);
        playViewHolder.init();
        playViewHolder.addToParent();
        LiveRoomViewHolder roomViewHolder = new LiveRoomViewHolder(this, root, mLiveBean);
        roomViewHolder.init();
        roomViewHolder.addToParent();
        mLiveAudienceViewHolder = new LiveAudienceViewHolder(this, root);
        mLiveAudienceViewHolder.init();
        mLiveAudienceViewHolder.addToParent();
        mLiveAudienceViewHolder.setLiveInfo(mLiveBean.getUid(), mLiveBean.getStream());
        new LiveLinkMicPresenter(mLiveBean.getUid());
        LiveHttpUtil.getUnreadCount(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Assumes that a code of 0 comes with info[0] holding a count field.
                    mLiveAudienceViewHolder.setUnReadCount(JSON.parseObject(info[0]).getString("count"));
                }
            }
        });
    }

    /**
     * 退出直播间
     */
    public void finishRoom() {
        // The confirm popup and any other caller go through here, so the timer is stopped before
        // the activity finishes.
        mLiveAudienceViewHolder.stopTimer();
        finish();
    }

    /**
     * 结束1对1视频前确认
     */
    public void showPopWindowSoloFinish() {
        PopupWindow popupWindow = showWindow(R.layout.popupwind_solo_finish);
        View contentView = popupWindow.getContentView();
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first so it is not left attached to a closing window.
                popupWindow.dismiss();
                finishRoom();
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 礼物
     */
    public void openGiftWindow() {
        PopupWindow popupWindow = showWindow(R.layout.popupwind_gift);
        RecyclerView recyclerView = popupWindow.getContentView().findViewById(R.id.recyclerView);
        // Four gifts per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        LiveHttpUtil.getGiftList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Uses the same array-text join as LiveActivity; the list is shown whatever the
                // code.
                recyclerView.setAdapter(new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_gift, JSON.parseArray(Arrays.toString(info), JSONObject.class)) {
                    @Override
                    protected void convert(BaseViewHolder helper, JSONObject item) {
                        ImgLoader.display(LiveAudienceActivity.this, item.getString("gifticon"), helper.getView(R.id.icon));
                        helper.<TextView>getView(R.id.name).setText(item.getString("giftname"));
                        helper.<TextView>getView(R.id.coin).setText(item.getString("needcoin") + "金豆");
                        helper.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The popup is passed along so that a 1001 reply can close it.
                                sendGift(popupWindow, item.getString("id"));
                            }
                        });
                    }
                });
            }
        });
    }

    private void sendGift(PopupWindow popupWindow, String giftId) {
        LiveHttpUtil.sendGift(mLiveBean.getUid(), giftId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                ToastUtil.show(msg);
                // 1001 is the code on which this screen switches to top-up, reading coin from
                // info[0]; any other code only shows msg.
                if (code == 1001) {
                    popupWindow.dismiss();
                    openChargeWindow(JSON.parseObject(info[0]).getString("coin"));
                }
            }
        });
    }

    /**
     * 充值
     */
    public void openChargeWindow(String coin) {
        // Created once; later calls reuse it along with its settings and callback.
        if (mPayPresenter == null) {
            mPayPresenter = new PayPresenter(this);
            mPayPresenter.setServiceNameAli("Charge.getAliOrder");
            mPayPresenter.setServiceNameWx("Charge.getWxOrder");
            mPayPresenter.setAliCallbackUrl(HtmlConfig.ALI_PAY_COIN_URL);
            mPayPresenter.setPayCallback(new PayCallback() {
                @Override
                public void onSuccess() {
                    // A successful payment is followed by a balance query, whose result is shown
                    // as a toast.
                    mPayPresenter.checkPayResult();
                }

                @Override
                public void onFailed() {
                }
            });
        }
        LiveChargeDialogFragment fragment = new LiveChargeDialogFragment();
        // Must come before show, because the dialog reads the presenter and the balance when it
        // builds its view and when a button is clicked.
        fragment.setPayPresenter(mPayPresenter, coin);
        fragment.show(getSupportFragmentManager(), "LiveChargeDialogFragment");
    }
}
