/*
 * Drives the audience live room end to end against the stub server. Each test opens a room as a
 * given viewer for a given anchor and room type, then taps controls in the more popup, the team
 * popup and the room, and checks views, toasts, started activities and the shared TRTCCloud.
 * Server results are awaited with until, and taps go through click so the live holders' 500 ms
 * window never swallows them. Reopening replaces room and the sInstance fields set in init, so
 * assertions after a reopen see the new room.
 */
package com.renvovik.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.drawable.*;
import android.support.v4.app.*;
import android.support.v7.widget.*;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.renvovik.ApiServer;
import com.renvovik.common.activity.*;
import com.renvovik.common.bean.*;
import com.renvovik.live.activity.*;
import com.renvovik.live.utils.*;
import com.renvovik.live.views.*;
import com.scwang.smartrefresh.layout.*;
import com.tencent.trtc.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest extends ApiServer {

    private LiveAudienceActivity room;

    /**
     * Returns only once the love state has loaded. It would time out if the server reported a love
     * total of "0" or a failure code.
     */
    private void open(String uid, String anchor, int type) throws Exception {
        useUser(uid);
        LiveBean bean = new LiveBean();
        bean.setUid(anchor);
        bean.setUserNiceName(anchor);
        // Only uid, name, stream and type are filled, and the stream name is derived from the
        // anchor.
        bean.setStream("stream_" + anchor);
        bean.setType(type);
        // setup takes the activity through create, start and resume.
        room = Robolectric.buildActivity(LiveAudienceActivity.class, new Intent().putExtra("liveBean", bean)).setup().get();
        until(() -> !"0".equals(LiveRoomViewHolder.sInstance.lovenums));
    }

    private View v(int id) {
        return room.findViewById(id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void expectToast(String text, Runnable action) throws Exception {
        // Clearing first stops an earlier toast with the same text from satisfying the wait.
        ShadowToast.reset();
        action.run();
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void more(int id) {
        // The more popup opens from btn_share, and the item in it is tapped at once.
        click(v(R.id.btn_share));
        popup().findViewById(id).performClick();
    }

    private View teamPopup() {
        click(v(R.id.btn_true_love));
        return popup();
    }

    private String charged() throws Exception {
        // The charge dialog appears only after a server reply, so it is awaited by its fragment
        // tag.
        until(() -> room.getSupportFragmentManager().findFragmentByTag("LiveChargeDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("LiveChargeDialogFragment");
        return text(dialog.getDialog().getWindow().getDecorView(), R.id.tv_coin);
    }

    private static int resId(Drawable drawable) {
        // Robolectric records which resource a drawable was loaded from, which lets icons be
        // compared by id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void soloRoomShowsItsControlsAndHidesTheNoticeAfterTenSeconds() throws Exception {
        open("1001", "2001", 9);
        // Type 9 is the solo layout: the normal control bar is gone and the notice is shown.
        assertEquals(View.GONE, v(R.id.rl_all).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.tv_content).getVisibility());
        // Ten real seconds pass before the looper is run until the notice hides.
        Thread.sleep(10000);
        until(() -> v(R.id.tv_content).getVisibility() == View.GONE);
        // Type 0 shows the normal bar and hides the solo one.
        open("1001", "2002", 0);
        assertEquals(View.GONE, v(R.id.rl_all_solo).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.rl_all).getVisibility());
    }

    @Test
    public void closeEndsTheRoomAndSoloCloseAsksFirst() throws Exception {
        open("1001", "2002", 0);
        // The plain close finishes at once, with no confirmation.
        click(v(R.id.btn_close));
        assertTrue(room.isFinishing());
        open("1001", "2001", 9);
        click(v(R.id.btn_close_solo));
        // Cancel keeps the room open. The next tap goes through click, so the click window has
        // passed.
        popup().findViewById(R.id.tv_cancel).performClick();
        assertFalse(room.isFinishing());
        click(v(R.id.btn_close_solo));
        popup().findViewById(R.id.tv_confirm).performClick();
        assertTrue(room.isFinishing());
    }

    @Test
    public void morePopupShowsTheUnreadCountAndLinkMicState() throws Exception {
        // Viewer 1004 has four unread messages, shown on the room badge and repeated in the more
        // popup.
        open("1004", "2002", 0);
        until(() -> "4".equals(text(v(R.id.rl_all), R.id.red_point)));
        click(v(R.id.btn_share));
        assertEquals("4", text(popup(), R.id.red_point));
        // Not linked yet, so the link-mic item shows its idle icon.
        assertEquals(R.mipmap.ic_pop_lianmai, resId(popup().findViewById(R.id.iv_lianmai).getBackground()));
    }

    @Test
    public void privateMessagesListTheConversationsAndClearTheCount() throws Exception {
        open("1001", "2002", 0);
        until(() -> v(R.id.red_point).getVisibility() == View.VISIBLE);
        more(R.id.iv_sixin);
        // Opening the conversation list clears the unread count on both badges.
        RecyclerView list = popup().findViewById(R.id.recyclerView);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, v(R.id.red_point).getVisibility());
        click(v(R.id.btn_share));
        assertEquals(View.GONE, popup().findViewById(R.id.red_point).getVisibility());
    }

    @Test
    public void linkMicAppliesAndUnlinks() throws Exception {
        open("1001", "2001", 0);
        TRTCCloud trtc = LivePlayTxViewHolder.sInstance.mTRTCCloud;
        // Audio is stopped first, so audio being on later proves the link-mic request started it.
        trtc.stopLocalAudio();
        more(R.id.iv_lianmai);
        // Anchor 2001 accepts, so the flag turns on when the reply arrives.
        until(() -> LiveAudienceViewHolder.sInstance.nowlianmai);
        assertTrue(trtc.isLocalAudioStarted());
        click(v(R.id.btn_share));
        assertEquals(R.mipmap.ic_pop_nowlianmai, resId(popup().findViewById(R.id.iv_lianmai).getBackground()));
        // Unlinking sends no request, so the flag and audio are checked straight after the tap.
        popup().findViewById(R.id.iv_lianmai).performClick();
        assertFalse(LiveAudienceViewHolder.sInstance.nowlianmai);
        assertFalse(trtc.isLocalAudioStarted());
        open("1001", "2003", 0);
        // Anchor 2003 refuses; the toast is the server's message and the flag stays off.
        expectToast("主播未开启连麦", () -> more(R.id.iv_lianmai));
        assertFalse(LiveAudienceViewHolder.sInstance.nowlianmai);
    }

    @Test
    public void shareOpensTheShareSheetWithTheRoomsLink() throws Exception {
        open("1001", "2002", 0);
        more(R.id.iv_share);
        // The share sheet is a chooser whose wrapped intent carries the room link as text.
        Intent chooser = shadowOf(room).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("liveuid=2002"));
    }

    @Test
    public void reportNeedsAReasonAndSendsIt() throws Exception {
        open("1001", "2002", 0);
        more(R.id.iv_jubao);
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals("2002", intent.getStringExtra("touid"));
        VideoReportActivity report = Robolectric.buildActivity(VideoReportActivity.class, intent).setup().get();
        // A submit with no reason is rejected in the app itself, so its toast is read without
        // waiting.
        report.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择举报理由", ShadowToast.getTextOfLatestToast());
        ((RadioButton) ((ViewGroup) report.findViewById(R.id.rg_reason)).getChildAt(0)).setChecked(true);
        // With the first reason chosen, the server accepts and the report page closes.
        expectToast("举报成功", () -> report.findViewById(R.id.btn_submit).performClick());
        assertTrue(report.isFinishing());
    }

    @Test
    public void blockTogglesAsTheServerDoes() throws Exception {
        open("1001", "2002", 0);
        // The server flips the block state on each request, so the same item answers with opposite
        // toasts.
        expectToast("已拉黑", () -> more(R.id.iv_lahei));
        expectToast("解除拉黑", () -> more(R.id.iv_lahei));
    }

    @Test
    public void redPackIsPaidOnTheServer() throws Exception {
        open("1004", "2002", 0);
        click(v(R.id.btn_red_pack));
        View window = popup();
        EditText coin = window.findViewById(R.id.et_coin);
        EditText nums = window.findViewById(R.id.et_nums);
        // Empty fields are refused before any request.
        expectToast("请输入红包金额和个数", () -> window.findViewById(R.id.btn_send).performClick());
        coin.setText("10");
        nums.setText("2");
        // 10 split into 2 packs is refused by the server as more than the balance.
        expectToast("余额不足", () -> window.findViewById(R.id.btn_send).performClick());
        coin.setText("5");
        nums.setText("1");
        // 5 in 1 pack is paid; repeating it then fails, so the server kept the deduction.
        expectToast("发送成功", () -> window.findViewById(R.id.btn_send).performClick());
        expectToast("余额不足", () -> window.findViewById(R.id.btn_send).performClick());
    }

    @Test
    public void giftsAreListedSentAndChargedWhenShort() throws Exception {
        open("1001", "2002", 0);
        click(v(R.id.btn_gift));
        RecyclerView list = popup().findViewById(R.id.recyclerView);
        // Waits until all four gift rows are on screen.
        until(() -> list.getChildCount() == 4);
        assertEquals("玫瑰", text(list.getChildAt(0), R.id.name));
        expectToast("赠送成功", () -> list.getChildAt(0).performClick());
        // Viewer 1002 has no coins, so tapping a gift opens the charge dialog instead of sending
        // it.
        open("1002", "2002", 0);
        click(v(R.id.btn_gift));
        RecyclerView poor = popup().findViewById(R.id.recyclerView);
        until(() -> poor.getChildCount() == 4);
        poor.getChildAt(0).performClick();
        assertEquals("余额：0", charged());
    }

    @Test
    public void lotteryLoadsItsPage() throws Exception {
        open("1001", "2002", 0);
        click(v(R.id.btn_team));
        WebView web = popup().findViewById(R.id.webview);
        // btn_team opens a popup whose web view loads the lottery page.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("m=LotteryDraw&a=index"));
    }

    @Test
    public void cameraSwitchesAndASecondClickWithinHalfASecondIsIgnored() throws Exception {
        open("1001", "2001", 9);
        TRTCCloud trtc = LivePlayTxViewHolder.sInstance.mTRTCCloud;
        boolean front = trtc.isFrontCamera();
        // The first tap switches cameras. The immediate second tap falls inside the 500 ms window
        // and is ignored, so the camera stays switched.
        click(v(R.id.btn_fanzhuan));
        assertNotEquals(front, trtc.isFrontCamera());
        v(R.id.btn_fanzhuan).performClick();
        assertNotEquals(front, trtc.isFrontCamera());
    }

    @Test
    public void microphoneMutesAndUnmutes() throws Exception {
        open("1001", "2001", 9);
        TRTCCloud trtc = LivePlayTxViewHolder.sInstance.mTRTCCloud;
        // In a type 9 room, audio is already on from LivePlayTxViewHolder.init.
        assertTrue(trtc.isLocalAudioStarted());
        click(v(R.id.btn_microphone));
        assertFalse(trtc.isLocalAudioStarted());
        // The toast and icon change with the tap itself, with no wait.
        assertEquals("开启静音", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.icon_live_unmicrophone, resId(((ImageView) v(R.id.btn_microphone)).getDrawable()));
        click(v(R.id.btn_microphone));
        assertTrue(trtc.isLocalAudioStarted());
        assertEquals(R.mipmap.icon_live_microphone, resId(((ImageView) v(R.id.btn_microphone)).getDrawable()));
    }

    @Test
    public void teamPopupShowsAMembersStateAndTasks() throws Exception {
        // Viewer 1001 is in anchor 2001's team with 120 love. Level 4 spans 100 to 300, so
        // progress is (120-100)*100/200 = 10, and the explanation names level 5, the next one.
        open("1001", "2001", 0);
        View team = teamPopup();
        assertEquals("2001的真爱团", text(team, R.id.tv_name));
        assertEquals("主播1的真爱团", text(team, R.id.tv_team_name));
        assertEquals("23", text(team, R.id.tv_personnel));
        assertEquals("1", text(team, R.id.tv_ranking));
        assertEquals("1561", text(team, R.id.tv_number));
        assertEquals("真爱值120/300，5级：获得专属进场特效", text(team, R.id.tv_my_grade_explain));
        assertEquals(10, ((ProgressBar) team.findViewById(R.id.progressbar)).getProgress());
        assertEquals("去赠送", text(team, R.id.tv_btn1));
        assertEquals("已完成", text(team, R.id.tv_btn3));
        // Members don't get the join button.
        assertEquals(View.GONE, team.findViewById(R.id.tv_login).getVisibility());
        // The question mark opens the rules popup.
        team.findViewById(R.id.iv_question_mark).performClick();
        assertEquals("真爱团说明", text(popup(), R.id.titleView));
    }

    @Test
    public void teamPopupOffersOthersTheIconsAndJoin() throws Exception {
        open("1001", "2003", 0);
        View team = teamPopup();
        RecyclerView icons = team.findViewById(R.id.recyclerView);
        // A non-member sees eight icons and the join button.
        assertEquals(8, icons.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, team.findViewById(R.id.tv_login).getVisibility());
    }

    @Test
    public void joinPaysAnnouncesAndReloadsOrCharges() throws Exception {
        open("1001", "2002", 0);
        // Joining posts a numbered welcome line to the room chat, and the state reload afterwards
        // marks the viewer as a member.
        expectToast("加入成功", () -> teamPopup().findViewById(R.id.tv_login).performClick());
        assertTrue(text(v(R.id.chat), R.id.chat).matches("恭喜小明成为真爱团第\\d+位成员"));
        until(() -> LiveRoomViewHolder.sInstance.isTrueLove);
        // A second join then answers that the viewer is already a member.
        expectToast("你已经是真爱团成员", () -> LiveAudienceViewHolder.sInstance.JoinTrueloveUser());
        open("1002", "2002", 0);
        // Viewer 1002 can't pay, so joining opens the charge dialog.
        teamPopup().findViewById(R.id.tv_login).performClick();
        assertEquals("余额：0", charged());
    }

    @Test
    public void membersAndRankingListTheTeamByLoveValue() throws Exception {
        open("1001", "2001", 0);
        View team = teamPopup();
        team.findViewById(R.id.ll_team_personnel).performClick();
        View members = popup();
        assertEquals("23", text(members, R.id.tv_number));
        RecyclerView list = members.findViewById(R.id.recyclerView);
        // The first page shows the top member by love value.
        until(() -> list.getChildCount() > 0);
        assertEquals("小明", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("120", text(list.getChildAt(0), R.id.tv_value));
        SmartRefreshLayout pages = members.findViewById(R.id.smart_my_team);
        // Port 1 refuses connections, so this load fails. After the host is restored, the next
        // load must still reach all 23 members, showing that a failed page doesn't stop paging.
        System.setProperty("renvovik.host", "http://localhost:1");
        pages.autoLoadMore();
        until(() -> !pages.isLoading());
        useServer();
        pages.autoLoadMore();
        until(() -> list.getAdapter().getItemCount() == 23);
        team.findViewById(R.id.ll_team_ranking).performClick();
        // Ranking opens its own titled popup, awaited like the member list.
        assertEquals("真爱团排名", text(popup(), R.id.titleView));
        RecyclerView ranking = popup().findViewById(R.id.recyclerView);
        until(() -> ranking.getChildCount() > 0);
        assertEquals("小明", text(ranking.getChildAt(0), R.id.tv_name));
    }

    @Test
    public void loveLevelsAndTheirProgress() {
        // Boundaries: 0 starts level 1, exactly 10 starts level 2 at 0%, 9999 shows 99% by integer
        // division, and 10000 stays at the top level with 100%.
        assertArrayEquals(new int[]{1, 10, 0, 2}, LiveIconUtil.getRealLoveNums("0"));
        assertArrayEquals(new int[]{2, 50, 0, 3}, LiveIconUtil.getRealLoveNums("10"));
        assertArrayEquals(new int[]{9, 10000, 99, 10}, LiveIconUtil.getRealLoveNums("9999"));
        assertArrayEquals(new int[]{10, 10000, 100, 10}, LiveIconUtil.getRealLoveNums("10000"));
    }
}
