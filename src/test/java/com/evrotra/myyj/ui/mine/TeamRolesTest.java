/*
 * Drives the team-role flow in Robolectric against AppHost's test server. The flow runs from the
 * chooser to the three application forms, then the audit screen, then the statistics lists with
 * their drill-downs. The forms are filled through AppHost helpers for typing, area picking and
 * photos. Each needs both ID photos, and two of them also need a superior picked from a popup
 * list. The asserts read the team_groups record the server stored. Statistics rows are built by
 * binding the screen's adapter directly. Later pages load by scrolling to the end and reporting an
 * idle scroll state, and tests also cover empty third pages, failed loads retried and rebound
 * rows.
 */
package com.evrotra.myyj.ui.mine;

import static com.evrotra.myyj.AppHost.tap;
import static com.evrotra.myyj.AppHost.text;
import static com.evrotra.myyj.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.evrotra.myyj.AppHost;
import com.evrotra.myyj.R;
import com.evrotra.myyj.common.MyShopApplication;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.okhttp.Interceptor;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;

import shopserver.Store;

/** Team roles: choosing a role, the three applications, the audit screen, the statistics lists. */
@RunWith(RobolectricTestRunner.class)
public class TeamRolesTest {
    private final MyShopApplication app = (MyShopApplication) RuntimeEnvironment.getApplication();
    /**
     * Seed records the server answers from; tests read them to check submissions and edit them to
     * set up review states and empty values.
     */
    private final Store store = AppHost.server().store();

    @After
    public void resetServer() {
        // Tests add applications and members and edit seed records, so the store is reset after
        // each test.
        store.reset();
    }

    /** Logs in as the member (team members of the seed get their account here). */
    private void logIn(String memberId) {
        // A member with no record gets a bare one, so "9201" becomes a member named "m9201" and
        // can log in.
        if (store.member(memberId) == null) {
            store.list("members").add(json("{\"member_id\":\"" + memberId + "\",\"member_name\":\"m" + memberId + "\"}"));
        }
        AppHost.logIn(memberId);
    }

    private static JsonObject json(String text) {
        return new Gson().fromJson(text, JsonObject.class);
    }

    private JsonObject application(String memberId) {
        // An application is the member's first team_groups record.
        return store.find("team_groups", "member_id", memberId);
    }

    /** The superior list that dropped down under its field. */
    private PopupWindow superiors() {
        // settle first, so the superior list's load has answered and the popup just opened is the
        // latest one.
        AppHost.settle();
        return shadowOf(app).getLatestPopupWindow();
    }

    private static void pickSuperior(PopupWindow popup, int position) {
        ListView list = popup.getContentView().findViewById(R.id.lv_chiefOfTheStaff_pop);
        // The row comes from the adapter rather than the laid-out list, so even a row that would
        // be off screen can be tapped.
        tap(list.getAdapter().getView(position, null, list).findViewById(R.id.ll_chiefOfTheStaff_qz));
    }

    /** A row of the list as the screen binds it. */
    private static <VH extends RecyclerView.ViewHolder> View row(RecyclerView.Adapter<VH> adapter, RecyclerView list, int position) {
        // The holder is created and bound outside the list's own layout, so the view it returns is
        // not a child of the list.
        VH holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Scrolls to the end of the list and lets it come to rest there, which loads the next page. */
    private static void loadMore(XRecyclerView list, RecyclerView.Adapter<?> rows) {
        int before = rows.getItemCount();
        // list.getAdapter() is the list's own adapter and can differ in count from rows, the
        // screen's adapter; scrolling uses the list's count.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.runUntil(() -> list.getChildCount() > 0
                && list.getChildAdapterPosition(list.getChildAt(list.getChildCount() - 1)) == list.getAdapter().getItemCount() - 1);
        // Coming to rest in the idle state at the last position is what starts the next page, so
        // the state change is reported directly.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Waits for at least one new row; a next page with no rows leaves the count unchanged.
        AppHost.runUntil(() -> rows.getItemCount() > before);
    }

    @Test
    public void eachRoleTileOpensItsForm() {
        logIn("1");
        int[] tiles = {R.id.ll_my_toAuthenticate_headOfADistrict, R.id.ll_my_toAuthenticate_chiefOfTheStaff, R.id.ll_my_toAuthenticate_regimentalCommander};
        // Forms line up with tiles by index, and the chooser is reopened each round because a tap
        // finishes it.
        Class<?>[] forms = {HeadOfADistrictActivity.class, ChiefOfTheStaffActivity.class, RefimentalCommanderActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            ToAuthenticateActivity chooser = AppHost.open(ToAuthenticateActivity.class);
            tap(chooser.findViewById(tiles[i]));
            assertEquals(forms[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertTrue(chooser.isFinishing());
        }
    }

    @Test
    public void aDistrictHeadApplicationNeedsBothIdPhotosAndThenAwaitsReview() {
        logIn("1");
        HeadOfADistrictActivity form = AppHost.open(HeadOfADistrictActivity.class);
        type(form, R.id.et_headOfADistrict_name, "赵六");
        type(form, R.id.et_headOfADistrict_phone, "13700000001");
        tap(form.findViewById(R.id.tv_headOfADistrict_province));
        AppHost.pickArea("浙江", "杭州市", "西湖区");
        tap(form.findViewById(R.id.iv_headOfADistrict_identityCardAvatar));
        AppHost.takePhoto(form);
        AppHost.runUntil(() -> !form.picUrl1.isEmpty());
        tap(form.findViewById(R.id.tv_headOfADistrict_toExamine_submit));
        // With only the front photo, submitting is refused and asks for the back photo.
        AppHost.runUntil(() -> "请上传身份证反面照片".equals(ShadowToast.getTextOfLatestToast()));

        tap(form.findViewById(R.id.iv_headOfADistrict_identityCardAvatarFan));
        AppHost.pickPhoto(form);
        AppHost.runUntil(() -> !form.picUrl2.isEmpty());
        CertificationAuditActivity audit = AppHost.tapToNext(form, R.id.tv_headOfADistrict_toExamine_submit, CertificationAuditActivity.class);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        JsonObject sent = application("1");
        // The fields are joined with "|": level, sh_status "1" for awaiting review, area id 58 for
        // the picked district, then the front and back upload urls.
        assertEquals("区长|1|58|" + form.picUrl1 + "|" + form.picUrl2, sent.get("area_lelve").getAsString() + "|" + sent.get("sh_status").getAsString()
                + "|" + sent.get("member_areaid").getAsString() + "|" + sent.get("sfz_front").getAsString() + "|" + sent.get("sfz_back").getAsString());
        assertEquals("认证区长", text(audit.getWindow().getDecorView(), R.id.tv_certificationAudit_title));
        assertEquals(View.VISIBLE, audit.findViewById(R.id.ll_certificateAudit_rzShenHe).getVisibility());
    }

    @Test
    public void aCommunityHeadAppliesUnderTheDistrictHeadOfTheirRegion() {
        logIn("1");
        ChiefOfTheStaffActivity form = AppHost.open(ChiefOfTheStaffActivity.class);
        type(form, R.id.et_chiefOfTheStaff_name, "钱七");
        type(form, R.id.et_chiefOfTheStaff_phone, "13700000002");
        type(form, R.id.et_chiefOfTheStaff_street, "文二路8号");
        tap(form.findViewById(R.id.tv_chiefOfTheStaff_province));
        AppHost.pickArea("浙江", "杭州市", "西湖区");
        tap(form.findViewById(R.id.tv_chiefOfTheStaff_selectQZ));
        PopupWindow popup = superiors();
        ListView list = popup.getContentView().findViewById(R.id.lv_chiefOfTheStaff_pop);
        assertEquals(1, list.getCount()); // 王五 heads a district of Beijing
        pickSuperior(popup, 0);
        assertFalse(popup.isShowing());
        // The picked superior is shown as name and phone separated by four spaces.
        assertEquals("李四    13800000002", text(form.getWindow().getDecorView(), R.id.tv_chiefOfTheStaff_selectQZ));
        tap(form.findViewById(R.id.iv_chiefOfTheStaff_identityCardAvatar));
        AppHost.takePhoto(form);
        AppHost.runUntil(() -> !form.picUrl1.isEmpty());
        tap(form.findViewById(R.id.iv_chiefOfTheStaff_identityCardAvatarFan));
        AppHost.takePhoto(form);
        AppHost.runUntil(() -> !form.picUrl2.isEmpty());
        AppHost.tapToNext(form, R.id.tv_chiefOfTheStaff_toExamine_submit, CertificationAuditActivity.class);
        JsonObject sent = application("1");
        // parent_id "2" is the district head picked from the popup.
        assertEquals("社长|2|文二路8号", sent.get("area_lelve").getAsString() + "|" + sent.get("parent_id").getAsString() + "|" + sent.get("add_info").getAsString());
    }

    @Test
    public void aTeamLeaderAppliesUnderACommunityHeadPickedFromTheList() {
        logIn("1");
        RefimentalCommanderActivity form = AppHost.open(RefimentalCommanderActivity.class);
        type(form, R.id.et_refimentalCommander_name, "孙八");
        type(form, R.id.et_refimentalCommander_phone, "13700000003");
        type(form, R.id.et_refimentalCommander_street, "古墩路99号");
        tap(form.findViewById(R.id.tv_refimentalCommander_province));
        AppHost.pickArea("浙江", "杭州市", "西湖区");
        tap(form.findViewById(R.id.tv_refimentalCommander_selectShZ));
        PopupWindow popup = superiors();
        // Eleven community heads are offered for the picked area.
        assertEquals(11, ((ListView) popup.getContentView().findViewById(R.id.lv_chiefOfTheStaff_pop)).getCount());
        long now = SystemClock.uptimeMillis();
        // y 5000 px lies below every row, so the touch lands on the popup's dimmed background.
        popup.getContentView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5000, 0));
        assertFalse("a tap on the dimmed background closes the list", popup.isShowing());

        tap(form.findViewById(R.id.tv_refimentalCommander_selectShZ));
        pickSuperior(superiors(), 0);
        assertEquals("周明    13900009101", text(form.getWindow().getDecorView(), R.id.tv_refimentalCommander_selectShZ));
        tap(form.findViewById(R.id.iv_refimentalCommander_identityCardAvatar));
        AppHost.takePhoto(form);
        AppHost.runUntil(() -> !form.picUrl1.isEmpty());
        tap(form.findViewById(R.id.iv_refimentalCommander_identityCardAvatarFan));
        AppHost.takePhoto(form);
        AppHost.runUntil(() -> !form.picUrl2.isEmpty());
        AppHost.tapToNext(form, R.id.tv_refimentalCommander_toExamine_submit, CertificationAuditActivity.class);
        // parent_id is the picked community head, 9101, and the new application waits for review
        // with sh_status "1".
        assertEquals("团长|9101|1", application("1").get("area_lelve").getAsString() + "|"
                + application("1").get("parent_id").getAsString() + "|" + application("1").get("sh_status").getAsString());
    }

    @Test
    public void theAuditScreenFollowsTheReview() {
        logIn("1");
        // A team leader application with sh_status "2" makes the audit screen show its
        // ll_certificateAudit_rzShiBai block.
        store.list("team_groups").add(json("{\"member_id\":\"1\",\"area_lelve\":\"团长\",\"sh_status\":\"2\",\"t_name\":\"孙八\","
                + "\"phone\":\"13700000003\",\"member_provinceid\":\"11\",\"member_cityid\":\"175\",\"member_areaid\":\"58\",\"add_info\":\"古墩路99号\","
                + "\"sfz_front\":\"/data/upload/shop/store_joinin/1_front.jpg\",\"sfz_back\":\"/data/upload/shop/store_joinin/1_back.jpg\","
                + "\"parent_id\":\"9101\",\"chain_id\":\"\"}"));
        CertificationAuditActivity audit = AppHost.open(CertificationAuditActivity.class);
        assertEquals(View.VISIBLE, audit.findViewById(R.id.ll_certificateAudit_rzShiBai).getVisibility());
        tap(audit.findViewById(R.id.tv_certificateAudit_rzShiBai_ChongXinSubmit));
        RefimentalCommanderActivity form = AppHost.launchStarted(RefimentalCommanderActivity.class);
        AppHost.settle();
        assertEquals("孙八", text(form.getWindow().getDecorView(), R.id.et_refimentalCommander_name));
        // The resubmit form is filled from the stored record, including the area names for its
        // province, city and area ids.
        assertEquals("浙江 杭州市 西湖区", text(form.getWindow().getDecorView(), R.id.tv_refimentalCommander_province));
        AppHost.tapToNext(form, R.id.tv_refimentalCommander_toExamine_submit, CertificationAuditActivity.class);
        // Resubmitting unchanged puts sh_status back to "1".
        assertEquals("1", application("1").get("sh_status").getAsString()); // sent again as it was

        application("1").addProperty("sh_status", "3"); // the reviewer passed it
        audit = AppHost.open(CertificationAuditActivity.class);
        // sh_status "3" shows the success text for the stored role.
        assertEquals("恭喜您已经成功认证为团长", text(audit.getWindow().getDecorView(), R.id.tv_certificateAudit_rzChengGong_content));
        tap(audit.findViewById(R.id.tv_certificationAudit_lookDetail));
        // Looking at the details of a passed team leader opens the team leader statistics.
        assertEquals(OperatingStatisticsTZActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDistrictHeadPagesThroughTheTeamDownToAStoresOrders() {
        logIn("2");
        OperatingStatisticsQZActivity stats = AppHost.open(OperatingStatisticsQZActivity.class);
        View screen = stats.getWindow().getDecorView();
        XRecyclerView list = stats.findViewById(R.id.XRecyclerView_operatingStatisticsQZ);
        // Header totals of district head 2: counts of community heads and team leaders, commission
        // and love.
        assertEquals("11|11|24.0|12", text(screen, R.id.tv_top_operatingStatisticsQz_NumberPresidents) + "|"
                + text(screen, R.id.tv_top_operatingStatisticsQz_NumberTeamLeaders) + "|"
                + text(screen, R.id.tv_top_operatingStatisticsQz_TotalCommissionAmount) + "|" + text(screen, R.id.tv_top_operatingStatisticsQz_TotalLove));
        // Eleven community heads give a first page of ten; the next page adds the last one.
        assertEquals(10, stats.adapter.getItemCount());
        loadMore(list, stats.adapter);
        assertEquals(11, stats.adapter.getItemCount());
        list.refresh();
        // A refresh starts again from page one, so the count drops back to ten.
        AppHost.runUntil(() -> stats.adapter.getItemCount() == 10);

        View first = row(stats.adapter, list, 0);
        assertEquals("周明|1200.00|12|60.00", text(first, R.id.tv_operatingStatisticsShZ_name) + "|"
                + text(first, R.id.tv_operatingStatisticsShZ_totalSales) + "|" + text(first, R.id.tv_operatingStatisticsShZ_totalOrders)
                + "|" + text(first, R.id.tv_operatingStatisticsShZ_obtainingCommission));
        tap(first.findViewById(R.id.ll_operatingStatisticsShZ_item));
        // Tapping a community head opens that head's team leaders, paged the same way.
        OperatingStatisticsQzDetailsActivity leaders = AppHost.launchStarted(OperatingStatisticsQzDetailsActivity.class);
        AppHost.settle();
        assertEquals("周明", text(leaders.getWindow().getDecorView(), R.id.tv_operatingStatisticsQZDetails_title));
        XRecyclerView leaderList = leaders.findViewById(R.id.XRecyclerView_operatingStatisticsQzDetails);
        assertEquals(10, leaders.adapter.getItemCount());
        loadMore(leaderList, leaders.adapter);
        assertEquals(11, leaders.adapter.getItemCount());

        View leader = row(leaders.adapter, leaderList, 0);
        assertEquals("吴芳|110.00", text(leader, R.id.tv_operatingStatisticsShZ_name) + "|" + text(leader, R.id.tv_operatingStatisticsShZ_obtainingCommission));
        tap(leader.findViewById(R.id.ll_operatingStatisticsShZ_item));
        // Tapping a team leader opens that leader's store orders, paged the same way.
        OperatingStatisticsSHzDetailsActivity orders = AppHost.launchStarted(OperatingStatisticsSHzDetailsActivity.class);
        AppHost.settle();
        assertEquals("吴芳", text(orders.getWindow().getDecorView(), R.id.tv_operatingStatisticsQZDetails_title));
        assertEquals(10, orders.adapter.getItemCount());
        loadMore(orders.findViewById(R.id.XRecyclerView_operatingStatisticsQzDetails), orders.adapter);
        assertEquals(11, orders.adapter.getItemCount());
    }

    @Test
    public void aCommunityHeadSeesEachTeamLeadersCommission() {
        logIn("9101");
        OperatingStatisticsShZActivity stats = AppHost.open(OperatingStatisticsShZActivity.class);
        View screen = stats.getWindow().getDecorView();
        // Header of community head 9101: team leader count, commission total and love.
        assertEquals("11|60.0|12", text(screen, R.id.tv_top_operatingStatistics_NumberTeamLeaders) + "|"
                + text(screen, R.id.tv_top_operatingStatistics_TotalCommissionAmount) + "|" + text(screen, R.id.tv_top_operatingStatistics_TotalLove));
        XRecyclerView list = stats.findViewById(R.id.XRecyclerView_operatingStatisticsQZ);
        View first = row(stats.adapter, list, 0);
        assertEquals("团长|吴芳|1100.00|11|22|110.00", text(first, R.id.tv_operatingStatisticsShZ_lelveType) + "|"
                + text(first, R.id.tv_operatingStatisticsShZ_name) + "|" + text(first, R.id.tv_operatingStatisticsShZ_totalSales) + "|"
                + text(first, R.id.tv_operatingStatisticsShZ_totalOrders) + "|" + text(first, R.id.tv_operatingStatisticsShZ_numberOfProductsSold)
                + "|" + text(first, R.id.tv_operatingStatisticsShZ_obtainingCommission));
        loadMore(list, stats.adapter);
        assertEquals(11, stats.adapter.getItemCount());
        tap(first.findViewById(R.id.ll_operatingStatisticsShZ_item));
        // The first row was bound before the load, and its tap still passes the tapped leader's
        // chain_id "1".
        assertEquals("1", shadowOf(app).getNextStartedActivity().getStringExtra("chain_id"));
    }

    @Test
    public void aTeamLeaderSeesTheStoresOrdersPaged() {
        logIn("9201");
        OperatingStatisticsTZActivity stats = AppHost.open(OperatingStatisticsTZActivity.class);
        View screen = stats.getWindow().getDecorView();
        assertEquals("11|110.00|11", text(screen, R.id.tv_top_operatingStatisticsTZ_orderNum) + "|"
                + text(screen, R.id.tv_top_operatingStatisticsTZ_yjAmount) + "|" + text(screen, R.id.tv_top_operatingStatisticsTZ_TotalLove));
        XRecyclerView list = stats.findViewById(R.id.XRecyclerView_operatingStatisticsQZ);
        View newest = row(stats.adapter, list, 0);
        ListView goods = newest.findViewById(R.id.lv_operatingStatisticsTZ);
        View line = goods.getAdapter().getView(0, null, goods);
        // The newest order is eleven days after 1700000000 s: 1700000000 + 950400 = 1700950400 s,
        // times 1000 for Date's milliseconds, formatted in the default time zone.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date((1700000000L + 11 * 86400) * 1000));
        assertEquals(day + "|有机苹果 x2 ¥ 50.00|100.00|10.00|1", text(newest, R.id.tv_operatingStatisticsTZ_time) + "|"
                + text(line, R.id.tv_operatingStatisticsTZ_goodName) + " " + text(line, R.id.tv_operatingStatisticsTZ_goodNum) + " "
                + text(line, R.id.tv_operatingStatisticsTZ_goodAmount) + "|" + text(newest, R.id.tv_operatingStatisticsTZ_totalPrice) + "|"
                + text(newest, R.id.tv_operatingStatisticsTZ_yjPrice) + "|" + text(newest, R.id.tv_operatingStatisticsTZ_love));
        loadMore(list, stats.adapter);
        assertEquals(11, stats.adapter.getItemCount());
    }

    /** Taps the gallery in the form's photo menu; the gallery answers without a picture. */
    private void pickNothing(Activity form) {
        // The storage permission is granted so that the gallery tap starts the pick instead of
        // asking for access.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo));
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        // An empty intent carries no picture Uri.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertEquals("找不到照片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGalleryAnswerWithoutAPictureLeavesEachIdFormAsItWas() {
        logIn("1");
        ChiefOfTheStaffActivity chief = AppHost.open(ChiefOfTheStaffActivity.class);
        tap(chief.findViewById(R.id.iv_chiefOfTheStaff_identityCardAvatar));
        pickNothing(chief);
        HeadOfADistrictActivity head = AppHost.open(HeadOfADistrictActivity.class);
        tap(head.findViewById(R.id.iv_headOfADistrict_identityCardAvatar));
        pickNothing(head);
        RefimentalCommanderActivity leader = AppHost.open(RefimentalCommanderActivity.class);
        tap(leader.findViewById(R.id.iv_refimentalCommander_identityCardAvatar));
        pickNothing(leader);
        AppHost.settle();
        // Six empty picUrl fields joined by "|" give five bars and nothing else.
        assertEquals("|||||", chief.picUrl1 + "|" + chief.picUrl2 + "|" + head.picUrl1 + "|" + head.picUrl2 + "|" + leader.picUrl1 + "|" + leader.picUrl2);
    }

    @Test
    public void aFrontPhotoStaysOnTheFrontWhenTheBackIsTappedBeforeItsUploadAnswers() {
        logIn("1");
        ChiefOfTheStaffActivity chief = AppHost.open(ChiefOfTheStaffActivity.class);
        tap(chief.findViewById(R.id.iv_chiefOfTheStaff_identityCardAvatar));
        // The front photo is picked and the back is tapped straight away, before the front's
        // upload has answered.
        AppHost.pickPhoto(chief);
        tap(chief.findViewById(R.id.iv_chiefOfTheStaff_identityCardAvatarFan));
        HeadOfADistrictActivity head = AppHost.open(HeadOfADistrictActivity.class);
        tap(head.findViewById(R.id.iv_headOfADistrict_identityCardAvatar));
        AppHost.pickPhoto(head);
        tap(head.findViewById(R.id.iv_headOfADistrict_identityCardAvatarFan));
        RefimentalCommanderActivity leader = AppHost.open(RefimentalCommanderActivity.class);
        tap(leader.findViewById(R.id.iv_refimentalCommander_identityCardAvatar));
        AppHost.pickPhoto(leader);
        tap(leader.findViewById(R.id.iv_refimentalCommander_identityCardAvatarFan));
        AppHost.settle();
        for (String[] urls : new String[][] {{chief.picUrl1, chief.picUrl2}, {head.picUrl1, head.picUrl2}, {leader.picUrl1, leader.picUrl2}}) {
            // After settle, the front upload's url must have landed in picUrl1, and the back must
            // still be empty.
            assertTrue("front uploaded: " + urls[0], urls[0].startsWith("/data/upload/"));
            assertEquals("", urls[1]);
        }
    }

    /** The statistics screens and their details, each with the member (and extra) whose list has 11 rows (two pages). */
    private static final Object[][] STATISTICS = {
            {"2", OperatingStatisticsQZActivity.class}, {"9101", OperatingStatisticsShZActivity.class}, {"9201", OperatingStatisticsTZActivity.class},
            {"2", OperatingStatisticsQzDetailsActivity.class, "parent_id", "9101"}, {"2", OperatingStatisticsSHzDetailsActivity.class, "chain_id", "1"}};

    /** The screen's list, opened as the screen's member. */
    @SuppressWarnings("unchecked")
    private XRecyclerView openStatistics(Object[] screen) {
        logIn((String) screen[0]);
        // Two entries mean no extra; four entries add one string extra, its name and value.
        Activity stats = screen.length == 2 ? AppHost.open((Class<? extends Activity>) screen[1])
                : AppHost.open((Class<? extends Activity>) screen[1], (String) screen[2], (String) screen[3]);
        XRecyclerView list = stats.findViewById(R.id.XRecyclerView_operatingStatisticsQZ);
        // findViewById returns null for an id the layout lacks, so the details screens fall back
        // to their own list id.
        return list != null ? list : stats.findViewById(R.id.XRecyclerView_operatingStatisticsQzDetails);
    }

    /** Lets the list come to rest at its end, and waits out the screen's delay and the load it starts. */
    private static void restAtEnd(XRecyclerView list) {
        // This is the same rest-at-end as loadMore, but it doesn't wait for rows, because the page
        // it starts may add none.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.runUntil(() -> list.getChildCount() > 0
                && list.getChildAdapterPosition(list.getChildAt(list.getChildCount() - 1)) == list.getAdapter().getItemCount() - 1);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Advances the looper clock two seconds, past the screen's delay before the load, then
        // lets the load answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppHost.settle();
    }

    @Test
    public void theStatisticsListsSayWhenThePageAfterTheLastIsEmpty() {
        for (Object[] screen : STATISTICS) {
            XRecyclerView list = openStatistics(screen);
            // Page two holds the eleventh row; resting at the end again then asks for the empty
            // page three.
            loadMore(list, list.getAdapter());
            restAtEnd(list); // page 3: empty
            assertEquals(screen[1] + " footer", Collections.singletonList("- 到底了 -"), AppHost.visibleTexts(list.getDefaultFootView()));
        }
    }

    @Test
    public void aStatisticsPageThatFailedToLoadIsAskedForAgain() {
        // Every request through this interceptor fails with an IOException, so the page load
        // fails.
        Interceptor offline = chain -> {
            throw new IOException("offline");
        };
        for (Object[] screen : STATISTICS) {
            XRecyclerView list = openStatistics(screen);
            int rows = list.getAdapter().getItemCount();
            // The interceptor is added to the shared OkHttp client and removed in finally, so
            // later screens and tests are online again even if a step throws.
            OkHttpUtils.getOkHttpClient().interceptors().add(offline);
            try {
                restAtEnd(list);
            } finally {
                OkHttpUtils.getOkHttpClient().interceptors().remove(offline);
            }
            // The failed page adds no rows.
            assertEquals(rows, list.getAdapter().getItemCount());
            loadMore(list, list.getAdapter()); // page 2 again, with its one row
            // The retry must ask for page two again; skipping ahead to page three would add
            // nothing.
            assertEquals(screen[1] + " rows", rows + 1, list.getAdapter().getItemCount());
        }
    }

    /** A row that showed the list's first row, bound again to its second, as a recycled row is. */
    private static <VH extends RecyclerView.ViewHolder> View rebound(RecyclerView.Adapter<VH> adapter, RecyclerView list) {
        VH holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        // Binding the same holder to row 1 after row 0 shows whether every field is overwritten,
        // including empty ones.
        adapter.bindViewHolder(holder, 1);
        return holder.itemView;
    }

    @Test
    public void aRecycledStatisticsRowShowsNoValueOfTheRowBefore() {
        // Empty order_amount and love on the second order must show as empty, not as row 0's
        // values.
        store.find("team_orders", "order_id", "T010").addProperty("order_amount", ""); // the second newest order
        store.find("team_orders", "order_id", "T010").addProperty("love", "");
        logIn("9201");
        OperatingStatisticsTZActivity orders = AppHost.open(OperatingStatisticsTZActivity.class);
        View order = rebound(orders.adapter, orders.findViewById(R.id.XRecyclerView_operatingStatisticsQZ));
        assertEquals("|", text(order, R.id.tv_operatingStatisticsTZ_totalPrice) + "|" + text(order, R.id.tv_operatingStatisticsTZ_love));

        // An empty add_info on the second team leader must clear the area text from the first.
        store.find("team_groups", "member_id", "9202").addProperty("add_info", ""); // the second 团长
        logIn("9101");
        OperatingStatisticsShZActivity leaders = AppHost.open(OperatingStatisticsShZActivity.class);
        View leader = rebound(leaders.adapter, leaders.findViewById(R.id.XRecyclerView_operatingStatisticsQZ));
        assertEquals("", text(leader, R.id.tv_operatingStatisticsShZ_areaInfo));

        // The store orders behind chain 1 include T010 too, so this list's second row also has
        // empty amount and love.
        OperatingStatisticsSHzDetailsActivity chainOrders = AppHost.open(OperatingStatisticsSHzDetailsActivity.class, "chain_id", "1");
        View chainOrder = rebound(chainOrders.adapter, chainOrders.findViewById(R.id.XRecyclerView_operatingStatisticsQzDetails));
        assertEquals("|", text(chainOrder, R.id.tv_operatingStatisticsTZ_totalPrice) + "|" + text(chainOrder, R.id.tv_operatingStatisticsTZ_love));
    }
}
