/*
 * Runs the audience-side controls of a live room. init binds the bottom buttons and reads the
 * room's LiveBean from the intent of the hosting LiveAudienceActivity; for type 9 rooms it shows
 * the solo layout and a notice that a Timer hides after ten seconds. onClick sends taps to the
 * owning activity, to static instances of other classes (LivePlayTxViewHolder, LiveRoomViewHolder,
 * LiveLinkMicPresenter), or to full-screen PopupWindows that are built on demand. The team popup
 * leads to member and ranking lists; these share the page counter and load pages through
 * LiveHttpUtil.giftList into adapters built on first use. setLiveInfo supplies the uid that every
 * request here sends.
 */
package com.renvovik.live.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvovik.common.CommonAppConfig;
import com.renvovik.common.activity.VideoReportActivity;
import com.renvovik.common.bean.LiveBean;
import com.renvovik.common.bean.UserBean;
import com.renvovik.common.glide.ImgLoader;
import com.renvovik.common.http.HttpCallback;
import com.renvovik.common.utils.L;
import com.renvovik.common.utils.ToastUtil;
import com.renvovik.common.utils.VideoHttpUtil;
import com.renvovik.common.views.GridItemDecoration;
import com.renvovik.live.R;
import com.renvovik.live.activity.LiveActivity;
import com.renvovik.live.activity.LiveAudienceActivity;
import com.renvovik.live.bean.GiftListBean;
import com.renvovik.live.http.LiveHttpUtil;
import com.renvovik.live.presenter.LiveLinkMicPresenter;
import com.renvovik.live.utils.LiveIconUtil;
import com.lzy.okgo.utils.HttpUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播间观众界面
 */
public class LiveAudienceViewHolder extends AbsLiveViewHolder {
    /**
     * Static handle set in init, so the last holder that was initialised is the one other classes
     * reach.
     */
    public static LiveAudienceViewHolder sInstance;
    private ImageView btn_microphone;
    private TextView red_point;
    private RelativeLayout rl_all_solo;
    private RelativeLayout rl_all;
    private TextView tv_content;

    public LiveAudienceViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base class; it must contain every id that init and onClick look
        // up.
        return R.layout.view_live_audience;
    }

    /**
     * Public flag that only showPopWindow reads, to choose between the active and idle link-mic
     * icons; nothing in this class writes it.
     */
    public boolean nowlianmai = false;


    @Override
    public void init() {
        super.init();
        // Published before the views are bound, so other classes can reach this holder as soon as
        // init starts.
        sInstance = this;
        btn_microphone = (ImageView) findViewById(R.id.btn_microphone);
        red_point = (TextView) findViewById(R.id.red_point);
        rl_all_solo = (RelativeLayout) findViewById(R.id.rl_all_solo);
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        tv_content = (TextView) findViewById(R.id.tv_content);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_close_solo).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_red_pack).setOnClickListener(this);
        findViewById(R.id.btn_gift).setOnClickListener(this);
        findViewById(R.id.btn_gift_solo).setOnClickListener(this);
        findViewById(R.id.btn_team).setOnClickListener(this);
        findViewById(R.id.btn_fanzhuan).setOnClickListener(this);
        findViewById(R.id.btn_microphone).setOnClickListener(this);
        // Icon 0 stands for local audio on and icon 1 for muted; the microphone branch of onClick
        // swaps between them.
        mDrawableOneAndOne0 = ContextCompat.getDrawable(mContext, R.mipmap.icon_live_microphone);
        mDrawableOneAndOne1 = ContextCompat.getDrawable(mContext, R.mipmap.icon_live_unmicrophone);
        // The cast assumes the context is a LiveAudienceActivity, and the code below assumes the
        // intent carries a "liveBean" extra.
        Intent intent = ((LiveAudienceActivity) mContext).getIntent();
        LiveBean liveBean = intent.getParcelableExtra("liveBean");
        // Type 9 rooms get the solo control bar with a rules notice. Every other type shows the
        // regular bar and starts no timer.
        if (liveBean.getType() == 9) {
            rl_all_solo.setVisibility(View.VISIBLE);
            rl_all.setVisibility(View.GONE);
            tv_content.setText("直播内容包含任何低俗、暴露和涉黄内容，账号会被封禁；安全部门会24小时巡查哦～");
            // The timer exists only to hide tv_content once. stopTimer releases it after it fires.
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask.run executes on the Timer's own thread, so the view change is
                    // posted to the UI thread before tv_content is touched.
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_content.setVisibility(View.GONE);
                            stopTimer();
                        }
                    });
                }
            };
            // The first run comes after 10000 ms. That run calls stopTimer, which cancels the
            // Timer, so the 999999999 ms period is never reached.
            mTimer.schedule(mTimerTask, 10000, 999999999);  //10秒后执行
        } else {
            rl_all_solo.setVisibility(View.GONE);
            rl_all.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Cancels and clears the Timer and its task. A second call finds both null and does nothing,
     * so it can run from both the task and teardown.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Must be called before any request or the report screen, because each of them reads mLiveUid
     * and mStream from here.
     */
    public void setLiveInfo(String liveUid, String stream) {
        mLiveUid = liveUid;
        mStream = stream;
    }

    private String mLiveUid;
    private String mStream;
    /**
     * Eight badge images shown in a four-column grid (two rows) by setContentData for viewers who
     * have not joined.
     */
    private int[] teamIcons = {R.mipmap.ic_team_1, R.mipmap.ic_team_2, R.mipmap.ic_team_3, R.mipmap.ic_team_4, R.mipmap.ic_team_5, R.mipmap.ic_team_6, R.mipmap.ic_team_7, R.mipmap.ic_team_8};
    /**
     * Shared by the share, web, explain, member and ranking popups. Each show method reassigns it,
     * and the close handlers dismiss whatever window it holds when they run.
     */
    private PopupWindow mPopupWindow;
    /**
     * Holds only the team popup. JoinTrueloveUser and the task buttons dismiss it through this
     * field.
     */
    private PopupWindow mPopupWindow1;
    // 加入真爱团judge
    public boolean taskOne;
    /**
     * Public task flags set from outside. In showTeamPopWindow, taskTwo drives tv_btn1 (gift),
     * taskOne drives tv_btn2 (watch) and taskThree drives tv_btn3 (share); a true flag shows the
     * button as done and inert.
     */
    public boolean taskTwo;
    public boolean taskThree;

    @Override
    public void onClick(View v) {
        // The gate runs before super.onClick, so a rejected tap skips the base class handling as
        // well as the branches below.
        if (!canClick()) {
            return;
        }
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.btn_close) {
            // Leaving goes through the activity's static instance rather than mContext, so that
            // instance must be set.
            LiveAudienceActivity.sInstance.finishRoom();
        } else if (i == R.id.btn_share) {
            showPopWindow();
        } else if (i == R.id.btn_red_pack) {
            ((LiveActivity) mContext).openRedPackSendWindow();
        } else if (i == R.id.btn_gift || i == R.id.btn_gift_solo) {
            openGiftWindow();
        } else if (i == R.id.btn_team) {
            showPopWindowWebView();
        } else if (i == R.id.btn_fanzhuan) {
            // Switches the camera on the TRTC instance held by LivePlayTxViewHolder.sInstance,
            // which must already exist.
            LivePlayTxViewHolder.sInstance.mTRTCCloud.switchCamera();
        } else if (i == R.id.btn_microphone) {
            // mOneAndOneLocalAudio starts true, so the first tap stops local audio. Each tap flips
            // the flag and swaps the icon to match. This needs LivePlayTxViewHolder.sInstance to be
            // set.
            if (mOneAndOneLocalAudio) {
                LivePlayTxViewHolder.sInstance.mTRTCCloud.stopLocalAudio();
                mOneAndOneLocalAudio = false;
                ToastUtil.show("开启静音");
                btn_microphone.setImageDrawable(mDrawableOneAndOne1);
            } else {
                LivePlayTxViewHolder.sInstance.mTRTCCloud.startLocalAudio();
                mOneAndOneLocalAudio = true;
                ToastUtil.show("关闭静音");
                btn_microphone.setImageDrawable(mDrawableOneAndOne0);
            }
        } else if (i == R.id.btn_close_solo) {
            // The solo close button does not leave the room at once; the activity shows its own
            // finish popup first.
            LiveAudienceActivity.sInstance.showPopWindowSoloFinish();
        }
    }

    /**
     * Builds a new full-screen, focusable popup around a WebView on each call. Its close area
     * dismisses through the shared mPopupWindow field.
     */
    private void showPopWindowWebView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwind_live_audience_webview, null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        WebView webview = contentView.findViewById(R.id.webview);
        RelativeLayout rl_finish = contentView.findViewById(R.id.rl_finish);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);  //使用宽视口
        webSettings.setLoadWithOverviewMode(true);  //是否使用预览模式加载界面
        webSettings.setSupportZoom(false);  //设置是否支持变焦
        webSettings.setBuiltInZoomControls(false);//是否启用内置缩放
        webSettings.setDisplayZoomControls(false);//是否显示缩放按钮
        // Together with the viewport and overview settings above, the page is fitted to the popup
        // width with zoom fully disabled.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();

            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                L.e("H5-------->" + url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        // Loads a fixed server page. setContentView repeats the content the constructor already
        // received before the popup is shown at the bottom.
        webview.loadUrl("https://www.live-app.example/index.php?g=Appapi&m=LotteryDraw&a=index");
        mPopupWindow.setContentView(contentView);
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 弹窗数据
     */
    public void showTeamPopWindow(boolean join, JSONObject object) {

        // Builds the fan-team popup. join picks between the member view (own badge, progress and
        // task buttons) and the join view (badge grid and join button). object must carry
        // users_num, rank and lovenums, plus name and selflovenums when join is true.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwind_team, null);
        mPopupWindow1 = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ImageView mAvatar = contentView.findViewById(R.id.avatar);
        LinearLayout ll_team_personnel = contentView.findViewById(R.id.ll_team_personnel);
        TextView tv_personnel = contentView.findViewById(R.id.tv_personnel);
        LinearLayout ll_team_ranking = contentView.findViewById(R.id.ll_team_ranking);
        TextView tv_ranking = contentView.findViewById(R.id.tv_ranking);
        TextView tv_name = contentView.findViewById(R.id.tv_name);
        TextView tv_number = contentView.findViewById(R.id.tv_number);
        TextView tv_login = contentView.findViewById(R.id.tv_login);
        TextView tv_btn1 = contentView.findViewById(R.id.tv_btn1);
        TextView tv_btn2 = contentView.findViewById(R.id.tv_btn2);
        TextView tv_btn3 = contentView.findViewById(R.id.tv_btn3);
        RelativeLayout rl_finish = contentView.findViewById(R.id.rl_finish);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        ImageView iv_popuwindow_title = contentView.findViewById(R.id.iv_popuwindow_title);
        NestedScrollView join_team = contentView.findViewById(R.id.join_team);
        RelativeLayout rl_mine = contentView.findViewById(R.id.rl_mine);
        ImageView mAvatar1 = contentView.findViewById(R.id.avatar1);
        TextView tv_my_name = contentView.findViewById(R.id.tv_my_name);
        TextView tv_team_name = contentView.findViewById(R.id.tv_team_name);
        ImageView iv_my_grade = contentView.findViewById(R.id.iv_my_grade);
        ProgressBar progressbar = contentView.findViewById(R.id.progressbar);
        TextView tv_my_grade_explain = contentView.findViewById(R.id.tv_my_grade_explain);
        Intent intent = ((LiveAudienceActivity) mContext).getIntent();
        // The streamer's LiveBean from the intent fills the shared header below: avatar, the team
        // title and its counters.
        LiveBean liveBean = intent.getParcelableExtra("liveBean");
        // Joined viewers see their own card and the task list. The recycler of badges and the join
        // button are hidden.
        if (join) {
            join_team.setVisibility(View.VISIBLE);
            rl_mine.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            tv_login.setVisibility(View.GONE);
            UserBean u = CommonAppConfig.getInstance().getUserBean();
            ImgLoader.displayAvatar(mContext, u.getAvatar(), mAvatar1);
            ImgLoader.display(mContext, R.mipmap.popupwind_tram_title, iv_popuwindow_title);
            tv_my_name.setText(u.getUserNiceName());
            // Starts as four zeros. If selflovenums is not all digits, e.g. "abc", nums stays
            // zero: nums[0] is 0 rather than 10, so progress is set to nums[2] = 0 and the
            // explanation text is left unset.
            int[] nums = new int[4];
            if (object.getString("selflovenums").matches("[0-9]+")) {
                // getRealLoveNums turns the digit string into four numbers. nums[0] picks the
                // level icon, nums[1] and nums[3] feed the explanation text, and nums[2] is the
                // progress value.
                nums = LiveIconUtil.getRealLoveNums(object.getString("selflovenums"));
                ImgLoader.display(mContext, LiveIconUtil.getLoveCountIcon(nums[0]), iv_my_grade);
                // Copies the raw value into LiveRoomViewHolder.sInstance, which must exist at this
                // point.
                LiveRoomViewHolder.sInstance.lovenums = object.getString("selflovenums");
            }
            tv_team_name.setText(object.getString("name"));
            if (nums != null && nums.length > 0) {
                // Level 10 is treated as the top: the bar is filled to 100 and only the raw value
                // is shown, with no next-level target.
                if (nums[0] == 10) {
                    progressbar.setProgress(100);
                    tv_my_grade_explain.setText("真爱值" + object.getString("selflovenums"));
                } else {
                    progressbar.setProgress(nums[2]);
                    if (object.getString("selflovenums").matches("[0-9]+")) {
                        tv_my_grade_explain.setText("真爱值" + object.getString("selflovenums") + "/" + nums[1] + "，" + nums[3] + LiveIconUtil.getRealLoveExplain(nums[3]));
                    }
                }
            }
            // Not done: the button turns pink and opens the gift window after closing this popup.
            // Done: grey with a no-op listener, which replaces any listener set earlier.
            if (!taskTwo) {
                tv_btn1.setText("去赠送");
                tv_btn1.setTextColor(mContext.getResources().getColor(R.color.white));
                tv_btn1.setBackgroundResource(R.drawable.bg_f3628a_100);
                tv_btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow1.dismiss();
                        openGiftWindow();//打开礼物
                    }
                });

            } else {
                tv_btn1.setText("已完成");
                tv_btn1.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                tv_btn1.setBackgroundResource(R.drawable.bg_white_10);
                // Empty listener, so tapping a completed task does nothing.
                tv_btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            // The watch task has no target action; tapping it only closes the popup and returns
            // the viewer to the stream.
            if (!taskOne) {
                tv_btn2.setText("去观看");
                tv_btn2.setTextColor(mContext.getResources().getColor(R.color.white));
                tv_btn2.setBackgroundResource(R.drawable.bg_f3628a_100);
                tv_btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow1.dismiss();
                    }
                });


            } else {
                tv_btn2.setText("已完成");
                tv_btn2.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                tv_btn2.setBackgroundResource(R.drawable.bg_white_10);
                tv_btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            // The share task closes the popup and then opens the activity's share window.
            if (!taskThree) {
                tv_btn3.setText("去分享");
                tv_btn3.setTextColor(mContext.getResources().getColor(R.color.white));
                tv_btn3.setBackgroundResource(R.drawable.bg_f3628a_100);
                tv_btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow1.dismiss();
                        openShareWindow();//去分享
                    }
                });

            } else {
                tv_btn3.setText("已完成");
                tv_btn3.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                tv_btn3.setBackgroundResource(R.drawable.bg_white_10);
                tv_btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }


        } else {
            // Viewers who have not joined see the badge grid and the join button. tv_login is then
            // the only path to JoinTrueloveUser.
            join_team.setVisibility(View.GONE);
            rl_mine.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            tv_login.setVisibility(View.VISIBLE);
            ImgLoader.display(mContext, R.mipmap.popupwind_tram_title_other, iv_popuwindow_title);
            setContentData(recyclerView);
        }

        // The font is loaded from assets on every popup build and applied to the three counters
        // below.
        Typeface type = Typeface.createFromAsset(mContext.getAssets(), "dinalternatebold.ttf");
        ImgLoader.displayAvatar(mContext, liveBean.getAvatar(), mAvatar);
        tv_name.setText(liveBean.getUserNiceName() + "的真爱团");
        tv_personnel.setText(object.getString("users_num"));
        tv_personnel.setTypeface(type);
        // rank must parse as an integer. For example, rank "7" shows "7", while "100" or "250"
        // shows "99+", so the label never exceeds two digits.
        if (Integer.parseInt(object.getString("rank")) < 100) {
            tv_ranking.setText("" + Integer.parseInt(object.getString("rank")));
        } else {
            tv_ranking.setText("99+");
        }
        tv_ranking.setTypeface(type);
        tv_number.setText(object.getString("lovenums"));
        tv_number.setTypeface(type);
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow1.dismiss();
            }
        });
        ll_team_personnel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member popup receives the same users_num string shown in the header, so both
                // counts match.
                showTeamMember(object.getString("users_num"));
            }
        });
        ll_team_ranking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTeamRanking();
            }
        });
        // The question mark opens showExplain, which replaces mPopupWindow while this popup stays
        // in mPopupWindow1.
        contentView.findViewById(R.id.iv_question_mark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExplain();
            }
        });

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加入真爱团 调用接口
                JoinTrueloveUser();
            }
        });
        // The popup opens full screen anchored at the bottom; it is focusable, so it takes touch
        // and back input until dismissed.
        mPopupWindow1.setContentView(contentView);
        mPopupWindow1.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 加入真爱团
     */
    public void JoinTrueloveUser() {
        // Sends the join request for mLiveUid with the fixed arguments 10 and a label. The
        // callback dismisses mPopupWindow1, so this is expected to run while the team popup is
        // open.
        LiveHttpUtil.JoinTrueloveUser(mLiveUid, 10, "加入真爱团", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // On code 0 the room holder is flagged and refreshed before the popup closes.
                // info[0] must be a JSON object with "count", which becomes the member number in
                // the system chat message.
                if (code == 0) {
                    ToastUtil.show("加入成功");
                    LiveRoomViewHolder.sInstance.isTrueLove = true;
                    LiveRoomViewHolder.sInstance.getLoveState(mLiveUid);
                    JSONObject obj = JSON.parseObject(info[0]);
                    mPopupWindow1.dismiss();
                    ((LiveActivity) mContext).sendSystemMessage("恭喜" + CommonAppConfig.getInstance().getUserBean().getUserNiceName() + "成为真爱团第" + obj.getString("count") + "位成员");
                } else {
                    ToastUtil.show(msg);
                    // Code 1002 closes the popup and opens the charge window with the "coin" value
                    // from info[0]. Any other non-zero code only shows the server message.
                    if (code == 1002) {
                        mPopupWindow1.dismiss();
                        JSONObject obj = JSON.parseObject(info[0]);
                        ((LiveAudienceActivity) mContext).openChargeWindow(obj.getString("coin"));
                    }
                }
            }

            @Override
            public void onError() {
                // Failures fall back to the base callback only: no popup change and no extra
                // message here.
                super.onError();
            }
        });
    }

    /**
     * 显示说明
     */
    private void showExplain() {
        // Shows a static help page in the shared mPopupWindow; only the title is set from code.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwind_explain, null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //标题
        TextView titleView = contentView.findViewById(R.id.titleView);
        titleView.setText("真爱团说明");
        //返回
        contentView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        // From Lollipop on, the private mLayoutInScreen flag of PopupWindow is set to true by
        // reflection. If the field is missing or cannot be accessed, the stack trace is printed
        // and the popup is shown anyway with default layout.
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
     * 我的真爱团的成员列表
     */
    private void showTeamMember(String usersNum) {
        // Member list popup. The viewer's own avatar and name fill the bottom row, and the list
        // itself is filled by getTeamMemberData through the refresh listener.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwind_member, null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //标题
        TextView titleView = contentView.findViewById(R.id.titleView);
        TextView tv_number = contentView.findViewById(R.id.tv_number);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        SmartRefreshLayout smart_my_team = contentView.findViewById(R.id.smart_my_team);
        RelativeLayout rl_bottom_bg = contentView.findViewById(R.id.rl_bottom_bg);
        TextView tv_number_ranking = contentView.findViewById(R.id.tv_number_ranking);
        ImageView iv_photo = contentView.findViewById(R.id.iv_photo);
        TextView tv_my_name = contentView.findViewById(R.id.tv_my_name);
        TextView tv_my_value = contentView.findViewById(R.id.tv_my_value);
        ImageView iv_photo_other = contentView.findViewById(R.id.iv_photo_other);
        titleView.setText("真爱团成员");
        tv_number.setText(usersNum);
        UserBean u = CommonAppConfig.getInstance().getUserBean();
        ImgLoader.displayAvatar(mContext, u.getAvatar(), iv_photo);
        tv_my_name.setText(u.getUserNiceName());
        //返回
        contentView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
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
        // autoRefresh starts after a 100 ms delay, so the listener set just below is already in
        // place. Its onRefresh then resets page to 1 and loads the first page.
        smart_my_team.autoRefresh(100);
        smart_my_team.setOnRefreshListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more moves the shared page forward before the request; onError moves it
                // back if the request fails.
                page++;
                getTeamMemberData(recyclerView, smart_my_team);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 1, which makes setTeamMemberData clear the old
                // rows before adding new ones.
                page = 1;
                getTeamMemberData(recyclerView, smart_my_team);
            }
        });
        mPopupWindow.setContentView(contentView);
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }



    /**
     * 我的真爱团的排名
     */
    private void showTeamRanking() {
        // Ranking popup. The bottom row shows the streamer from the intent instead of the viewer,
        // and the two secondary labels are blanked.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwind_ranking, null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //标题
        TextView titleView = contentView.findViewById(R.id.titleView);
        TextView tv_one = contentView.findViewById(R.id.tv_one);
        TextView tv_number = contentView.findViewById(R.id.tv_number);
        TextView tv_two = contentView.findViewById(R.id.tv_two);
        SmartRefreshLayout smart_my_team = contentView.findViewById(R.id.smart_my_team);
        RelativeLayout rl_bottom_bg = contentView.findViewById(R.id.rl_bottom_bg);
        TextView tv_number_ranking = contentView.findViewById(R.id.tv_number_ranking);
        ImageView iv_photo = contentView.findViewById(R.id.iv_photo);
        TextView tv_my_name = contentView.findViewById(R.id.tv_my_name);
        TextView tv_my_value = contentView.findViewById(R.id.tv_my_value);
        ImageView iv_photo_other = contentView.findViewById(R.id.iv_photo_other);

        Intent intent = ((LiveAudienceActivity)mContext).getIntent();
        LiveBean liveBean = intent.getParcelableExtra("liveBean");
        ImgLoader.displayAvatar(mContext, liveBean.getAvatar(), iv_photo);
        tv_my_name.setText(liveBean.getUserNiceName());
        tv_one.setText("根据主播真爱团的总真爱值进行排名");
        tv_number.setText("");
        tv_two.setText("");
        titleView.setText("真爱团排名");
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        // Same delayed-refresh pattern as the member list, but pages go to getTeamRankingData and
        // its own adapter.
        smart_my_team.autoRefresh(100);
        smart_my_team.setOnRefreshListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                getTeamRankingData(recyclerView, smart_my_team);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                getTeamRankingData(recyclerView, smart_my_team);
            }
        });
        //返回
        contentView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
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
     * One counter shared by the member and ranking lists. Opening either list's refresh resets it
     * to 1, so only one list can page correctly at a time.
     */
    private int page = 1;// 页数

    /**
     * 更多
     */
    private void showPopWindow() {
        // The "more" menu. Every action first dismisses mPopupWindow and then hands off to the
        // activity, a presenter, the report screen or setBlack.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwind_live_audience_view, null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ImageView iv_sixin = contentView.findViewById(R.id.iv_sixin);
        ImageView iv_lianmai = contentView.findViewById(R.id.iv_lianmai);
        ImageView iv_share = contentView.findViewById(R.id.iv_share);
        ImageView iv_jubao = contentView.findViewById(R.id.iv_jubao);
        ImageView iv_lahei = contentView.findViewById(R.id.iv_lahei);
        // This red_point is the popup's own badge view, not the field of the same name bound in
        // init.
        TextView red_point = contentView.findViewById(R.id.red_point);
        RelativeLayout rl_finish = contentView.findViewById(R.id.rl_finish);
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // point must be non-null. "0" hides the badge, and any other string such as "3" is shown
        // as the badge text.
        if (point.equals("0")) {
            red_point.setVisibility(View.GONE);
        } else {
            red_point.setVisibility(View.VISIBLE);
            red_point.setText(point);
        }
        iv_sixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                ((LiveActivity) mContext).openChatListWindow();
            }
        });
        // The icon only reflects nowlianmai at the moment the menu is built; it is not updated
        // while the menu stays open.
        if (nowlianmai) {
            iv_lianmai.setBackgroundResource(R.mipmap.ic_pop_nowlianmai);
        } else {
            iv_lianmai.setBackgroundResource(R.mipmap.ic_pop_lianmai);
        }

        iv_lianmai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                // Link-mic handling lives in LiveLinkMicPresenter, reached through its static
                // instance, which must be set.
                LiveLinkMicPresenter.sInstance.onLinkMicBtnClick();
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                openShareWindow();
            }
        });
        iv_jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                // The report screen gets the streamer uid from setLiveInfo.
                VideoReportActivity.forward(mContext, mLiveUid);
            }
        });
        iv_lahei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                // Sends the block request; the result only shows a toast.
                setBlack();
            }
        });
        mPopupWindow.setContentView(contentView);
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Requests one page of the "month" gift list for this streamer and settles the refresh state.
     * A failed load-more steps page back so the next attempt asks for the same page again.
     */
    private void getTeamMemberData(RecyclerView recyclerView, SmartRefreshLayout smart_my_team) {
        LiveHttpUtil.giftList("month", mLiveUid, page, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Arrays.toString joins the info strings into a JSON array text. For example
                // {"{a}", "{b}"} becomes "[{a}, {b}]", and an empty info array becomes "[]", which
                // parses to an empty list.
                List<GiftListBean> giftListBean = JSON.parseArray(Arrays.toString(info), GiftListBean.class);
                // An empty page 1 just ends the refresh without touching the list. An empty later
                // page marks the footer as having no more data, so load-more stops firing.
                if (giftListBean.size() == 0) {
                    if (page == 1) {
                        smart_my_team.finishRefresh(true);
                    } else {
                        smart_my_team.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    if (page == 1) {
                        smart_my_team.finishRefresh(true);
                    } else {
                        smart_my_team.finishLoadMore(true);
                    }
                    setTeamMemberData(giftListBean, recyclerView);
                }
            }

            @Override
            public void onError() {
                super.onError();
                if (page == 1) {
                    smart_my_team.finishRefresh(false);
                } else {
                    // Example: a load-more for page 3 fails, page returns to 2, and the next pull
                    // asks for page 3 again.
                    page--;
                    smart_my_team.finishLoadMore(false);
                }
            }
        });

    }

    /**
     * Rows for the member list. On page 1 they are cleared and on later pages new rows are
     * appended.
     */
    private List<GiftListBean> mTeamMemberProductList;
    private BaseQuickAdapter<GiftListBean, BaseViewHolder> mTeamMemberBaseProductQuickAdapter;

    /**
     * Merges one page into mTeamMemberProductList. On the first call it also creates the adapter
     * and attaches it to the given RecyclerView; later calls only notify the adapter that already
     * exists.
     */
    private void setTeamMemberData(List<GiftListBean> giftListBean, RecyclerView recyclerView) {
        if (mTeamMemberProductList == null) {
            mTeamMemberProductList = new ArrayList<>();
        }
        if (page == 1) {
            mTeamMemberProductList.clear();
        }
        for (int i = 0; i < giftListBean.size(); i++) {
            mTeamMemberProductList.add(giftListBean.get(i));
        }
        // The adapter wraps the same list object, so appending rows and calling
        // notifyDataSetChanged is enough to refresh it.
        if (mTeamMemberBaseProductQuickAdapter == null) {
            mTeamMemberBaseProductQuickAdapter = new BaseQuickAdapter<GiftListBean, BaseViewHolder>(R.layout.item_team_list, mTeamMemberProductList) {
                @Override
                protected void convert(BaseViewHolder helper, GiftListBean item) {
                    ImgLoader.displayAvatar(mContext, item.avatar, helper.getView(R.id.avatar));
                    ((TextView) helper.getView(R.id.tv_name)).setText(item.user_nicename);
                    ((TextView) helper.getView(R.id.tv_value)).setText(item.total);
                }

            };
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            // A one-column grid, which makes the list a plain vertical list; the decoration adds
            // zero margin and size.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(mTeamMemberBaseProductQuickAdapter);
            recyclerView.addItemDecoration(new GridItemDecoration(
                    new GridItemDecoration.Builder(mContext)
                            .margin(0, 0)
                            .size(0)));
        } else {
            mTeamMemberBaseProductQuickAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Uses the same endpoint and arguments as getTeamMemberData and the same page counter. Only
     * the target list and adapter differ.
     */
    private void getTeamRankingData(RecyclerView recyclerView, SmartRefreshLayout smart_my_team) {
        LiveHttpUtil.giftList("month", mLiveUid, page, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                List<GiftListBean> giftListBean = JSON.parseArray(Arrays.toString(info), GiftListBean.class);
                if (giftListBean.size() == 0) {
                    if (page == 1) {
                        smart_my_team.finishRefresh(true);
                    } else {
                        smart_my_team.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    if (page == 1) {
                        smart_my_team.finishRefresh(true);
                    } else {
                        smart_my_team.finishLoadMore(true);
                    }
                    setTeamRankingData(giftListBean, recyclerView);
                }
            }

            @Override
            public void onError() {
                super.onError();
                if (page == 1) {
                    smart_my_team.finishRefresh(false);
                } else {
                    page--;
                    smart_my_team.finishLoadMore(false);
                }
            }
        });

    }

    private List<GiftListBean> mTeamRankingProductList;
    private BaseQuickAdapter<GiftListBean, BaseViewHolder> mTeamRankingBaseProductQuickAdapter;

    /**
     * Same merge-and-bind logic as setTeamMemberData, applied to the ranking list and its own
     * adapter and row layout.
     */
    private void setTeamRankingData(List<GiftListBean> giftListBean, RecyclerView recyclerView) {
        if (mTeamRankingProductList == null) {
            mTeamRankingProductList = new ArrayList<>();
        }
        if (page == 1) {
            mTeamRankingProductList.clear();
        }
        for (int i = 0; i < giftListBean.size(); i++) {
            mTeamRankingProductList.add(giftListBean.get(i));
        }
        if (mTeamRankingBaseProductQuickAdapter == null) {
            mTeamRankingBaseProductQuickAdapter = new BaseQuickAdapter<GiftListBean, BaseViewHolder>(R.layout.item_team_list, mTeamRankingProductList) {
                @Override
                protected void convert(BaseViewHolder helper, GiftListBean item) {
                    ImgLoader.displayAvatar(mContext, item.avatar, helper.getView(R.id.avatar));
                    ((TextView) helper.getView(R.id.tv_name)).setText(item.user_nicename);
                    ((TextView) helper.getView(R.id.tv_value)).setText(item.total);
                }

            };
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(mTeamRankingBaseProductQuickAdapter);
            recyclerView.addItemDecoration(new GridItemDecoration(
                    new GridItemDecoration.Builder(mContext)
                            .margin(0, 0)
                            .size(0)));
        } else {
            mTeamRankingBaseProductQuickAdapter.notifyDataSetChanged();
        }

    }

    private void close() {
        ((LiveAudienceActivity) mContext).onBackPressed();
    }

    /**
     * Shared by both gift buttons and the gift task in the team popup; it requires a
     * LiveAudienceActivity context.
     */
    private void openGiftWindow() {
        ((LiveAudienceActivity) mContext).openGiftWindow();
    }

    /**
     * Shared by the "more" menu and the share task; the cast needs a LiveActivity context.
     */
    private void openShareWindow() {
        ((LiveActivity) mContext).openShareWindow();
    }

    /**
     * Sends the block request for the streamer. The server reply decides which toast appears, so
     * the same call can report either blocked or unblocked.
     */
    private void setBlack() {
        VideoHttpUtil.setBlack(mLiveUid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only code 0 with at least one info entry gets a message. Other replies are
                // ignored silently.
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    // isblack equal to 1 means now blocked; any other value, including a missing
                    // key read as 0, means unblocked.
                    boolean isblack = obj.getIntValue("isblack") == 1;
                    if (isblack) {
                        ToastUtil.show("已拉黑");
                    } else {
                        ToastUtil.show("解除拉黑");
                    }
                }
            }
        });
    }

    private List<ImageBean> mProductList;
    private BaseQuickAdapter<ImageBean, BaseViewHolder> mBaseProductQuickAdapter;

    /**
     * Holds one drawable resource id for the badge grid.
     */
    private class ImageBean implements Serializable {
        public int icon;

        public ImageBean() {

        }

        public ImageBean(int icon) {
            this.icon = icon;
        }
    }

    /**
     * 显示头像
     */
    private void setContentData(RecyclerView recyclerView) {
        // The icon list is built from teamIcons only once. A new adapter is still created on every
        // call for the RecyclerView passed in.
        if (mProductList == null) {
            mProductList = new ArrayList<>();
            mProductList.clear();
            for (int i = 0; i < teamIcons.length; i++) {
                mProductList.add(new ImageBean(teamIcons[i]));
            }
        }
        // A new adapter over the same shared list is created on every call, so each team popup's
        // grid gets its own adapter.
        mBaseProductQuickAdapter = new BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.popupwind_team_item, mProductList) {
            @Override
            protected void convert(BaseViewHolder helper, ImageBean item) {
                // If loading an icon throws, the exception is swallowed and that cell stays blank
                // instead of failing the whole list.
                try {
                    ImageView photo = helper.getView(R.id.iv_photo);
                    ImgLoader.display(mContext, item.icon, photo);
                } catch (Exception e) {
                }
            }

        };
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Four columns, so the eight teamIcons fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(mBaseProductQuickAdapter);
        recyclerView.addItemDecoration(new GridItemDecoration(
                new GridItemDecoration.Builder(mContext)
                        .margin(0, 0)
                        .size(0)));
    }

    //1v1
    private boolean mOneAndOneLocalAudio = true;
    /**
     * Shown when local audio is on; the microphone button switches back to it when unmuting.
     */
    private Drawable mDrawableOneAndOne0;
    /**
     * Shown when local audio has been stopped by the microphone button.
     */
    private Drawable mDrawableOneAndOne1;
    /**
     * Non-null only between init for a type 9 room and the first stopTimer call.
     */
    private Timer mTimer = null;
    /**
     * Cleared together with mTimer by stopTimer, which also cancels it.
     */
    private TimerTask mTimerTask = null;
    boolean testJoin = false;

}
