/*
 * Drives MainActivity's anchor grid under Robolectric, with the ApiServer base class supplying
 * useUser, until, popup, signal and useServer. open picks the user, builds the activity and waits
 * until at least four cards are bound; card, text and background then read those cards by child
 * index. Each test acts through clicks, SmartRefreshLayout's autoRefresh and autoLoadMore, or
 * main-looper time. It then checks toasts, popups, started intents and the mSoloOther flag. Pay
 * flags and system properties are process-wide, so their values carry across tests.
 */
package com.renvovik.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.*;
import android.support.v4.app.*;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;

import com.renvovik.ApiServer;
import com.renvovik.common.bean.*;
import com.renvovik.live.activity.*;
import com.renvovik.main.activity.*;
import com.scwang.smartrefresh.layout.*;
import com.tencent.mm.opensdk.openapi.*;

import java.time.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainHomeTest extends ApiServer {

    private MainActivity activity;
    private RecyclerView list;

    /**
     * Runs create, start and resume after choosing the user. It then waits for an adapter and more
     * than three bound children, because tests read cards 0 to 3 straight away.
     */
    private ActivityController<MainActivity> open(String uid) throws Exception {
        useUser(uid);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.recyclerView);
        until(() -> list.getAdapter() != null && list.getChildCount() > 3);
        return controller;
    }

    /**
     * Uses the child index, which equals the adapter position only while the grid is unscrolled.
     */
    private View card(int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource id the call icon's background was loaded from, so it can be compared with
     * R.mipmap values.
     */
    private int background(int position) {
        return shadowOf(card(position, R.id.iv_solo_type).getBackground()).getCreatedFromResId();
    }

    @Test
    public void listShowsTheServersAnchorsTwoARow() throws Exception {
        open("1002");
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(10, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("主播1", text(first, R.id.tv_solo_name));
        assertEquals("北京", text(first, R.id.tv_solo_city));
        assertEquals("15金豆/分钟", text(first, R.id.tv_solo_coin));
        assertEquals(View.VISIBLE, card(0, R.id.ll_zhibo).getVisibility());
        // Card 3 shows type and hides ll_zhibo; the busy-toast test below clicks this same card.
        assertEquals(View.VISIBLE, card(3, R.id.type).getVisibility());
        assertEquals(View.GONE, card(3, R.id.ll_zhibo).getVisibility());
        assertEquals(R.mipmap.ic_solo_false, background(0));
    }

    @Test
    public void loadMoreAppendsPagesUntilNoMoreDataAndRefreshStartsOver() throws Exception {
        open("1002");
        SmartRefreshLayout layout = activity.findViewById(R.id.smart_my_team);
        // Pages arrive as 10, 10 and 5: this load reaches 20, the next 25, and the third adds
        // nothing and sets no-more-data.
        layout.autoLoadMore();
        until(() -> list.getAdapter().getItemCount() == 20);
        layout.autoLoadMore();
        until(() -> list.getAdapter().getItemCount() == 25);
        layout.autoLoadMore();
        until(layout::isNoMoreData);
        assertEquals(25, list.getAdapter().getItemCount());
        // autoRefresh posts even with a zero delay, so the refresh runs only once the main looper
        // does. It replaces the 25 items with the first 10 and clears no-more-data.
        layout.autoRefresh(0);
        until(() -> list.getAdapter().getItemCount() == 10);
        assertFalse(layout.isNoMoreData());
    }

    @Test
    public void freeTrialPopupShowsOnceAndEachCloseStartsTheTimer() throws Exception {
        // Each pass reopens as user 1001, whose trial popup appears on start, and closes it a
        // different way: the enter button, rl_solo_finish or rl_solo_all.
        for (int id : new int[]{R.id.tv_go_solo, R.id.rl_solo_finish, R.id.rl_solo_all}) {
            open("1001");
            until(() -> popup().findViewById(R.id.rl_solo_finish) != null);
            assertEquals("剩余5分钟免费试聊 3 次", text(popup(), R.id.tv_solo_free_nums));
            View trial = popup();
            // Cleared first, so the check below proves the click itself set it.
            activity.mSoloOther = false;
            trial.findViewById(id).performClick();
            assertFalse(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
            assertTrue(activity.mSoloOther);
            activity.mSoloOther = false;
            ((SmartRefreshLayout) activity.findViewById(R.id.smart_my_team)).autoRefresh(0);
            until(() -> activity.mSoloOther);
            assertSame(trial, popup());
        }
    }

    @Test
    public void timerReloadsTheListEachMinute() throws Exception {
        open("1002");
        assertTrue(activity.mSoloOther);
        // The flag holds through 59 s of main-looper time and drops when the 60th second fires the
        // timer. It then comes back true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(activity.mSoloOther);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.mSoloOther);
        until(() -> activity.mSoloOther);
    }

    @Test
    public void cardOpensTheAnchorsUserHome() throws Exception {
        open("1002");
        // Card 1's anchor is uid 2002. The intent drives a real UserHomeActivity, whose name is
        // awaited because it fills in later.
        card(1, R.id.mrl5_all).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("2002", intent.getStringExtra("toUid"));
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, intent).setup().get();
        until(() -> text(home.getWindow().getDecorView(), R.id.name).equals("主播2"));
        assertEquals("上海", text(home.getWindow().getDecorView(), R.id.city));
    }

    @Test
    public void callIconOpensTheEnterPopupOrSaysTheAnchorIsBusy() throws Exception {
        open("1002");
        // Card 3 is busy, so only a toast appears. Card 1's popup shows its per-minute price in
        // the same tv_solo_free_nums view the trial popup uses for its count.
        card(3, R.id.iv_solo_type).performClick();
        assertEquals("对方正在视频聊天，请稍后～", ShadowToast.getTextOfLatestToast());
        card(1, R.id.iv_solo_type).performClick();
        assertEquals("20金豆/分钟", text(popup(), R.id.tv_solo_free_nums));
    }

    @Test
    public void enterOpensTheRoomWithTheAnchorsBean() throws Exception {
        open("1005");
        card(0, R.id.iv_solo_type).performClick();
        popup().findViewById(R.id.tv_go_solo).performClick();
        // peekNextStartedActivity waits without removing the intent, so getNextStartedActivity can
        // still take it and read the Parcelable LiveBean of card 0's anchor, uid 2001.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveAudienceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2001", ((LiveBean) intent.getParcelableExtra("liveBean")).getUid());
    }

    @Test
    public void enterWithoutCoinsOpensChargeAndPaysOnlyWhenTheStandInSaysPaid() throws Exception {
        // User 1002 has a balance of 0, so enter opens ChatChargeDialogFragment instead of the
        // room.
        open("1002");
        card(0, R.id.iv_solo_type).performClick();
        popup().findViewById(R.id.tv_go_solo).performClick();
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("ChatChargeDialogFragment") != null);
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ChatChargeDialogFragment")).getDialog().getWindow().getDecorView();
        assertEquals("余额：0", text(dialog, R.id.tv_coin));
        dialog.findViewById(R.id.btn_ali).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_money)).setText("6");
        // With 6 entered, Alipay answers unpaid because PayTask's flag is never set here, giving
        // the failure toast.
        dialog.findViewById(R.id.btn_ali).performClick();
        until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        WXAPIFactory.setPaid(true);
        // WXAPIFactory's flag is static, so finally resets it for later tests even when the wait
        // fails.
        try {
            dialog.findViewById(R.id.btn_wx).performClick();
            until(() -> "当前余额：0".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            WXAPIFactory.setPaid(false);
        }
    }

    @Test
    public void enterWithAnExpiredSignInToastsTheServersMsg() throws Exception {
        open("1002");
        card(0, R.id.iv_solo_type).performClick();
        // Set after open so the list still loads; only the enter request meets the expired
        // sign-in.
        System.setProperty("renvovik.token", "expired");
        popup().findViewById(R.id.tv_go_solo).performClick();
        until(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void freeIconTurnsPaidOnceTheTrialsAreUsed() throws Exception {
        open("1003");
        // User 1003 starts on ic_solo_true. After entering once, a refresh must turn card 0 to
        // ic_solo_false.
        assertEquals(R.mipmap.ic_solo_true, background(0));
        card(0, R.id.iv_solo_type).performClick();
        popup().findViewById(R.id.tv_go_solo).performClick();
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ((SmartRefreshLayout) activity.findViewById(R.id.smart_my_team)).autoRefresh(0);
        until(() -> background(0) == R.mipmap.ic_solo_false);
    }

    @Test
    public void destroyedHomeDropsItsPendingReplies() throws Exception {
        useUser("1002");
        // Built by hand instead of through open, which would wait for a list this test must never
        // see loaded.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        signal("STOP");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        controller.pause().stop().destroy();
        signal("CONT");
        // Wall-clock sleep gives replies from other threads time to be posted, and idle then runs
        // them. The destroyed activity must still have no adapter.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((RecyclerView) controller.get().findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void unreachableServerToastsANetworkError() throws Exception {
        // Port 1 on localhost normally refuses connections, so the first list request fails.
        System.setProperty("renvovik.host", "http://localhost:1");
        Robolectric.buildActivity(MainActivity.class).setup();
        until(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedLoadMoreEndsAndTheNextAsksForTheSamePage() throws Exception {
        open("1002");
        SmartRefreshLayout layout = activity.findViewById(R.id.smart_my_team);
        // An expired token and then an unreachable host each end a load-more. The third load, back
        // on the server, reaches 20 (10 + 10), so the failed attempts did not advance the page.
        System.setProperty("renvovik.token", "expired");
        layout.autoLoadMore();
        until(() -> !layout.isLoading());
        System.setProperty("renvovik.host", "http://localhost:1");
        layout.autoLoadMore();
        until(() -> !layout.isLoading());
        useServer();
        layout.autoLoadMore();
        until(() -> list.getAdapter().getItemCount() == 20);
    }
}
