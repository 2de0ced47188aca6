/*
 * Shows a paged two-column grid of hosts for one-on-one video chat, loaded from the server with
 * pull-to-refresh and load-more. init wires the refresh layout to this holder and starts an
 * automatic refresh. onRefresh and onLoadMore set page and call getSoloData, whose callback fills
 * the shared list through setListData and closes the header or footer through
 * setRefreshLoadMoreState. Tapping a ready host opens a confirmation popup, then getCheckLive asks
 * the server and either calls watchLive or opens a charge dialog. Besides rendering, each load
 * either shows a one-time free-trial popup or sets a flag on MainActivity.sInstance and starts its
 * timer.
 */
package com.renvovik.main.views;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvovik.common.HtmlConfig;
import com.renvovik.common.bean.LiveBean;
import com.renvovik.common.dialog.LiveChargeDialogFragment;
import com.renvovik.common.glide.ImgLoader;
import com.renvovik.common.http.HttpCallback;
import com.renvovik.common.pay.PayCallback;
import com.renvovik.common.pay.PayPresenter;
import com.renvovik.common.utils.RouteUtil;
import com.renvovik.common.utils.ToastUtil;
import com.renvovik.common.views.GridItemDecoration;
import com.renvovik.main.R;
import com.renvovik.main.activity.MainActivity;
import com.renvovik.main.http.MainHttpUtil;
import com.renvovik.main.utils.MainIconUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MainHomeSoloVideoViewHolder extends AbsMainHomeChildViewHolder implements OnRefreshLoadMoreListener {

    /**
     * Refresh container whose refresh and load-more callbacks come back to this holder; its header
     * and footer are closed in setRefreshLoadMoreState.
     */
    private SmartRefreshLayout smart_my_team;
    /**
     * Empty-state view, shown only when the first page comes back empty.
     */
    private RelativeLayout rl_common_error;

    /**
     * Backing list handed to the adapter by reference, so it is cleared and appended to in place,
     * never replaced.
     */
    private List<LiveBean> mProductList;
    private BaseQuickAdapter<LiveBean, BaseViewHolder> mBaseProductQuickAdapter;
    private RecyclerView recyclerView;
    /**
     * 1-based page number read when each request is sent; load-more raises it before the request
     * and a failed request lowers it again.
     */
    private int page;
    /**
     * Holds whichever popup was opened last, since both popups assign it; onDestroy dismisses only
     * that one.
     */
    private PopupWindow mPopupWindow;
    /**
     * Created on the first charge response and reused for later ones.
     */
    private PayPresenter mPayPresenter;
    private PopupWindow mPopupWindow1;
    /**
     * Lets the free-trial popup appear at most once per holder, even across refreshes and
     * onResume.
     */
    private boolean mIsFirstVisible = true;
    /**
     * One free-trial count shared by every row; convert reads it at bind time.
     */
    private int mFreeCounts;

    public MainHomeSoloVideoViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    public MainHomeSoloVideoViewHolder(Context context, ViewGroup parentView, Activity activity) {
        super(context, parentView, activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_home_solo_video;
    }

    @Override
    public void init() {
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        smart_my_team = (SmartRefreshLayout) $(R.id.smart_my_team);
        rl_common_error = (RelativeLayout) $(R.id.rl_common_error);
        // The listener must be set before getData, because autoRefresh reports through it to
        // onRefresh.
        smart_my_team.setOnRefreshLoadMoreListener(this);
        ((TextView)$(R.id.tv_common_null)).setText("暂无内容，过一会再来看看好呗～");
        getData();
    }

    public void getData() {
        // Starts the refresh animation after a 100 ms delay; the library then calls onRefresh,
        // which loads page 1.
        smart_my_team.autoRefresh(100);
    }

    /**
     * 获取数据
     */
    private void getSoloData() {
        MainHttpUtil.getSoloList(page, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // info[0] is a JSON object carrying list, free_counts and free_time.
                    JSONObject obj = JSON.parseObject(info[0]);
                    List<LiveBean> list = JSON.parseArray(obj.getString("list"), LiveBean.class);
                    int free_counts = obj.getInteger("free_counts");
                    int free_time = obj.getInteger("free_time");
                    // Example: free_counts 3 on the first load shows the popup, and the timer
                    // starts only when it is dismissed; free_counts 1, or any later load, takes
                    // the else branch and starts the timer right away.
                    if (free_counts > 1 && mIsFirstVisible) {
                        mIsFirstVisible = false;
                        getSoloNums(free_time, free_counts);
                    } else {
                        MainActivity.sInstance.mSoloOther = true;
                        MainActivity.sInstance.toStartTimer();
                    }

                    // An empty first page swaps the grid for the error view; an empty later page
                    // only marks the footer as having no more data.
                    if (list == null || list.size() == 0) {
                        if (page == 1) {
                            rl_common_error.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            setRefreshLoadMoreState(true, false);
                        } else {
                            setRefreshLoadMoreState(true, true);
                        }
                    } else {
                        rl_common_error.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        setRefreshLoadMoreState(true, false);
                        setListData(list, free_counts);
                    }
                } else {
                    ToastUtil.show(msg);
                    setRefreshLoadMoreState(false, false);
                    if (page > 1) {
                        page--;
                    }
                }
            }

            @Override
            public void onError() {
                // Network errors get the same failed finish and page rollback as a nonzero code.
                super.onError();
                setRefreshLoadMoreState(false, false);
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * The adapter is built once; its convert reads the latest free_counts from mFreeCounts.
     */
    private void setListData(List<LiveBean> teamList, final int free_counts) {
        // Stored before notifyDataSetChanged so rebinding rows see the new count.
        mFreeCounts = free_counts;
        if (mProductList == null) {
            mProductList = new ArrayList<>();
        }
        // Page 1 replaces the list contents; every later page appends to them.
        if (page == 1) {
            mProductList.clear();
        }
        if (teamList.size() > 0) {
            for (int i = 0; i < teamList.size(); i++) {
                mProductList.add(teamList.get(i));
            }
        }
        if (mBaseProductQuickAdapter == null) {
            mBaseProductQuickAdapter = new BaseQuickAdapter<LiveBean, BaseViewHolder>(R.layout.item_main_home_solo_video, mProductList) {

                @Override
                protected void convert(BaseViewHolder helper, final LiveBean item) {
                    // Tapping anywhere on the card opens the host's user home by uid.
                    helper.getView(R.id.mrl5_all).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RouteUtil.forwardUserHome(mContext, item.getUid());
                        }
                    });

                    ImageView cover = helper.getView(R.id.cover);
                    ImageView type = helper.getView(R.id.type);
                    TextView tv_solo_city = helper.getView(R.id.tv_solo_city);
                    TextView tv_solo_name = helper.getView(R.id.tv_solo_name);
                    TextView tv_solo_coin = helper.getView(R.id.tv_solo_coin);
                    LinearLayout ll_zhibo = helper.getView(R.id.ll_zhibo);
                    ImageView iv_solo_type = helper.getView(R.id.iv_solo_type);
                    ImgLoader.display(mContext, item.getAvatar(), cover);
                    tv_solo_city.setText(item.getCity());
                    tv_solo_name.setText(item.getUserNiceName());
                    tv_solo_coin.setText(item.price + "金豆/分钟");
                    // A ready host shows the ll_zhibo block and hides the type icon; any other
                    // state shows icon 5 and hides the block.
                    if (item.online_state.equals("ready")) {
                        type.setImageResource(MainIconUtil.getLiveTypeIcon(0));
                        type.setVisibility(View.GONE);
                        ll_zhibo.setVisibility(View.VISIBLE);
                    } else {
                        type.setImageResource(MainIconUtil.getLiveTypeIcon(5));
                        type.setVisibility(View.VISIBLE);
                        ll_zhibo.setVisibility(View.GONE);
                    }

                    // The call button's look depends on the shared free count, not on the item.
                    if (mFreeCounts > 0) {
                        iv_solo_type.setBackground(mContext.getResources().getDrawable(R.mipmap.ic_solo_true));
                    } else {
                        iv_solo_type.setBackground(mContext.getResources().getDrawable(R.mipmap.ic_solo_false));
                    }
                    iv_solo_type.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only a ready host can be called; otherwise a toast says the host is
                            // busy in a video chat.
                            if (item.online_state.equals("ready")) {
                                getSoloEnterRoom(item);
                            } else {
                                ToastUtil.show("对方正在视频聊天，请稍后～");
                            }
                        }
                    });
                }
            };
            // Layout manager and decoration are set only once, when the adapter is built, so
            // repeated loads do not stack decorations.
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(mBaseProductQuickAdapter);
            recyclerView.addItemDecoration(new GridItemDecoration(
                    new GridItemDecoration.Builder(mContext)
                            .margin(0, 0)
                            .size(0)));
        } else {
            //刷新数据
            mBaseProductQuickAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Confirmation popup with the host's avatar and price per minute; the go button dismisses it
     * and checks the room, while tapping the root area only dismisses it.
     */
    private void getSoloEnterRoom(final LiveBean item) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pupwindow_solo_enter_room, null);
        // The popup covers the full parent. The true argument makes it focusable, so it takes
        // touch and key input.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ImageView cover = contentView.findViewById(R.id.cover);
        ImgLoader.display(mContext, item.getAvatar(), cover);
        TextView view = contentView.findViewById(R.id.tv_content);
        TextView tv_solo_free_nums = contentView.findViewById(R.id.tv_solo_free_nums);
        tv_solo_free_nums.setText(item.price + "金豆/分钟");
        contentView.findViewById(R.id.tv_go_solo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentView.findViewById(R.id.tv_go_solo).setFocusableInTouchMode(true);
                mPopupWindow.dismiss();
                getCheckLive(item);
            }
        });
        contentView.findViewById(R.id.rl_solo_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentView.findViewById(R.id.tv_go_solo).setFocusableInTouchMode(true);
                mPopupWindow.dismiss();
            }
        });
        // On API 21 and later, reflection sets PopupWindow's private mLayoutInScreen flag so the
        // popup is laid out against the whole screen; if the field is missing or locked, the stack
        // trace is printed and the popup still shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(true);
                mLayoutInScreen.set(mPopupWindow, true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        mPopupWindow.setContentView(contentView);

        // Bottom gravity with zero offsets; with MATCH_PARENT size the popup fills the window.
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Free-trial popup; each of its three click targets dismisses it, sets mSoloOther on
     * MainActivity and starts its timer, so the result is the same whichever one is tapped.
     */
    private void getSoloNums(int time, int nums) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pupwindow_solo_add2, null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_solo_free_nums = contentView.findViewById(R.id.tv_solo_free_nums);
        // Example: time 5 and nums 3 render the remaining trial as 5 minutes and 3 times, both
        // highlighted in the given color.
        tv_solo_free_nums.setText(Html.fromHtml("剩余<font color='#F56277'>" + time + "分钟</font>免费试聊 <font color='#F56277'>" + nums + "</font> 次"));
        contentView.findViewById(R.id.tv_go_solo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                MainActivity.sInstance.mSoloOther = true;
                MainActivity.sInstance.toStartTimer();
            }
        });
        contentView.findViewById(R.id.rl_solo_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                MainActivity.sInstance.mSoloOther = true;
                MainActivity.sInstance.toStartTimer();
            }
        });
        contentView.findViewById(R.id.rl_solo_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                MainActivity.sInstance.mSoloOther = true;
                MainActivity.sInstance.toStartTimer();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(true);
                mLayoutInScreen.set(mPopupWindow, true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        mPopupWindow.setContentView(contentView);

        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Asks the server whether this host's stream can be entered: code 0 calls watchLive with
     * "liveHome", code 1009 opens the charge dialog, and any other code shows the server message.
     */
    private void getCheckLive(final LiveBean item) {
        MainHttpUtil.getCheckLive(item.anchor_id, item.getStream(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    watchLive(item, "liveHome", 0);
                } else if (code == 1009) {
                    // Built once; a successful payment calls checkPayResult, and a failed one does
                    // nothing.
                    if (mPayPresenter == null) {
                        mPayPresenter = new PayPresenter(mActivity);
                        mPayPresenter.setServiceNameAli("Charge.getAliOrder");
                        mPayPresenter.setServiceNameWx("Charge.getWxOrder");
                        mPayPresenter.setAliCallbackUrl(HtmlConfig.ALI_PAY_COIN_URL);
                        mPayPresenter.setPayCallback(new PayCallback() {
                            @Override
                            public void onSuccess() {
                                if (mPayPresenter != null) {
                                    mPayPresenter.checkPayResult();
                                }
                            }

                            @Override
                            public void onFailed() {

                            }
                        });
                    }
                    // The coin value from info[0] is passed to the dialog as a string.
                    JSONObject obj = JSON.parseObject(info[0]);
                    LiveChargeDialogFragment fragment = new LiveChargeDialogFragment();
                    fragment.setPayPresenter(mPayPresenter,obj.getInteger("coin")+"");
                    // Casts mContext to MainActivity, so this holder must live inside that
                    // activity for the dialog to show.
                    fragment.show(((MainActivity)mContext).getSupportFragmentManager(), "ChatChargeDialogFragment");
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // With no adapter yet, nothing has been loaded, so load-more starts from page 1 instead of
        // advancing; otherwise page 1 becomes 2 and so on.
        if (mBaseProductQuickAdapter != null) {
            page++;
            getSoloData();
        } else {
            page = 1;
            getSoloData();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resets to page 1 and clears the no-more-data mark so load-more works again after an
        // earlier end of list.
        page = 1;
        smart_my_team.setNoMoreData(false);
        getSoloData();
    }

    /**
     * 设置刷新加载更多状态
     */
    private void setRefreshLoadMoreState(boolean state, boolean noMoreData) {
        // state is the success flag passed to the library; page 1 closes the header, later pages
        // close the footer, and noMoreData is ignored on page 1.
        if (page == 1) {
            smart_my_team.finishRefresh(state);
        } else {
            if (noMoreData) {
                smart_my_team.finishLoadMoreWithNoMoreData();
            } else {
                smart_my_team.finishLoadMore(state);
            }
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
        // Dismisses the popup held in the field so it does not stay on screen after the holder is
        // destroyed.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume runs a full page-1 refresh again; mIsFirstVisible stays false, so the
        // free-trial popup does not come back.
        getData();
    }
}
