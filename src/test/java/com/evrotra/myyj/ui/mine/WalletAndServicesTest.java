/*
 * Robolectric tests drive the wallet, red packet, invoice and promotion-card screens against the
 * in-process shop server reached through AppHost, then check both what the screens show and what
 * the server's Store holds. Each test begins with member 1 logged in and ends by resetting the
 * Store, so rows a test seeds or creates do not reach the next one. Screens are either opened
 * directly with open or picked up with AppHost.launchStarted after a tap started them. Anything
 * that waits on a server reply is awaited with AppHost.runUntil, while checks made before any
 * request are asserted at once.
 */
package com.evrotra.myyj.ui.mine;

import static com.evrotra.myyj.AppHost.tap;
import static com.evrotra.myyj.AppHost.text;
import static com.evrotra.myyj.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrotra.myyj.AppHost;
import com.evrotra.myyj.R;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.ui.home.MyExtendCardActivity;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.Store;

/** The member's wallet (bank card, receiving account, withdrawal, records), red packets, invoices, promotion card. */
@RunWith(RobolectricTestRunner.class)
public class WalletAndServicesTest {
    /**
     * Cast to MyShopApplication so a test can change the login key with setLoginKey and reach the
     * shadowed package manager.
     */
    private final MyShopApplication app = (MyShopApplication) RuntimeEnvironment.getApplication();
    /**
     * The server's Store, shared with the screens' requests; tests seed rows into it and read back
     * what the screens sent.
     */
    private final Store store = AppHost.server().store();

    @Before
    public void logInMember1() {
        // Every Store lookup below filters on member_id "1", so it relies on this login.
        AppHost.logIn("1");
    }

    @After
    public void resetServer() {
        // Needed because tests add rows straight into Store lists, for example the invoice test.
        store.reset();
    }

    private static void waitForToast(String text) {
        // Polls the latest toast, for messages that only appear after a server reply; toasts
        // raised by input checks are asserted directly instead.
        AppHost.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static <T extends Activity> T open(Class<T> type) {
        // setup() runs create, start and resume, so the screen has already sent its first requests
        // when the test goes on.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    @Test
    public void bindACardFromTheWithdrawalScreen() {
        WithdrawalActivity wallet = open(WithdrawalActivity.class);
        tap(wallet, R.id.tv_bind_bank);
        BindBankCardActivity bind = AppHost.launchStarted(BindBankCardActivity.class);
        type(bind, R.id.et_name, "张三");
        type(bind, R.id.et_id_card, "110101199001011234");
        type(bind, R.id.et_card, "6228480000000009999");
        type(bind, R.id.et_bank_name, "中国农业银行");
        tap(bind, R.id.bt_submit);
        // The phone field is still empty, so this check fires, and the toast is there at once
        // because nothing was sent.
        assertEquals("请输入电话", ShadowToast.getTextOfLatestToast()); // refused before any request
        type(bind, R.id.et_phone, "13800000001");
        tap(bind, R.id.bt_submit);
        // The bind screen finishes only after the server accepts the card, so the toast and the
        // stored row are read after this.
        AppHost.runUntil(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        JsonObject card = store.find("bank_cards", "member_id", "1");
        assertEquals("6228480000000009999", card.get("card_no").getAsString());
        assertEquals("中国农业银行", card.get("bank_name").getAsString());
    }

    @Test
    public void bindAReceivingAccount() {
        ReceiptActivity receipt = open(ReceiptActivity.class);
        type(receipt, R.id.et_name, "张三");
        type(receipt, R.id.et_phone, "13800000001");
        tap(receipt, R.id.bt_submit);
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        // The refused submit left nothing in the Store.
        assertNull(store.find("receipt_accounts", "member_id", "1"));
        type(receipt, R.id.et_id_card, "110101199001011234");
        tap(receipt, R.id.bt_submit);
        AppHost.runUntil(receipt::isFinishing);
        JsonObject account = store.find("receipt_accounts", "member_id", "1");
        assertEquals("张三", account.get("user_name").getAsString());
        // cert_type is not typed on the screen; the value that reaches the Store is pinned here.
        assertEquals("00", account.get("cert_type").getAsString());
    }

    @Test
    public void withdrawAndFindItUnderEachRecordTab() {
        WithdrawalActivity wallet = open(WithdrawalActivity.class);
        // The loaded balances are 1280.50 available, 100.00 frozen and 200.00 already withdrawn.
        AppHost.runUntil(() -> text(wallet, R.id.tv_withdrawal_money).equals("1280.50"));
        assertEquals("100.00\t冻结金额", text(wallet, R.id.tv_dj_money));
        assertEquals("200.00\t已提现金额", text(wallet, R.id.tv_already_withdrawal));
        // One cent above the available 1280.50 is refused on the screen before any request.
        type(wallet, R.id.et_withdrawal_money, "1280.51");
        tap(wallet, R.id.bt_withdrawal);
        assertEquals("不得大于可提现金额", ShadowToast.getTextOfLatestToast());
        type(wallet, R.id.et_withdrawal_money, "50");
        tap(wallet, R.id.bt_withdrawal);
        // 50 passes the local balance check, so the minimum comes back from the server and is
        // awaited rather than asserted at once.
        waitForToast("提现金额不能少于100元");
        // Tapping this copies the whole available balance into the amount field.
        tap(wallet, R.id.tv_all_money);
        assertEquals("1280.50", text(wallet, R.id.et_withdrawal_money));
        type(wallet, R.id.et_withdrawal_money, "300");
        tap(wallet, R.id.bt_withdrawal);
        waitForToast("提现成功");
        // After withdrawing 300: 1280.50 − 300 = 980.50 available and 100.00 + 300 = 400.00
        // frozen, and the field is cleared.
        AppHost.runUntil(() -> text(wallet, R.id.tv_withdrawal_money).equals("980.50"));
        assertEquals("400.00\t冻结金额", text(wallet, R.id.tv_dj_money));
        assertEquals("", text(wallet, R.id.et_withdrawal_money));

        tap(wallet, R.id.tv_withdrawal_record);
        WiithdrawalRecordActivity records = AppHost.launchStarted(WiithdrawalRecordActivity.class);
        XRecyclerView list = records.findViewById(R.id.xrlv);
        // Four records: the three already stored plus the 300 just withdrawn.
        AppHost.runUntil(() -> records(list) == 4);
        assertEquals("￥300.00", rows(list, R.id.tv_record_amount).get(0)); // newest first
        // Each pair is a tab's view id and its expected row count, and first holds the status of
        // that tab's top row; the pending tab holds the new withdrawal and one older pending
        // record, hence 2.
        int[][] tabs = {{R.id.rl_wait, 2}, {R.id.rl_success, 1}, {R.id.rl_fail, 1}};
        String[] first = {"审核中", "提现成功", "提现失败：银行卡信息有误"};
        for (int i = 0; i < tabs.length; i++) {
            tap(records, tabs[i][0]);
            // Copied into effectively final locals so the lambda below can capture them.
            int n = tabs[i][1];
            String status = first[i];
            AppHost.runUntil(() -> records(list) == n && rows(list, R.id.tv_record_status).get(0).equals(status));
        }
    }

    /** The rows of the list, without its refresh header and load-more footer. */
    private static int records(RecyclerView list) {
        // Subtracts 2 for XRecyclerView's refresh header and load-more footer; on an empty list
        // this gives 0.
        return list.getAdapter().getItemCount() - 2;
    }

    /** The texts of the laid-out rows' view with the id, top to bottom. */
    private static List<String> rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Only laid-out children are read, so rows scrolled off screen are missed and index 0 is
        // the topmost visible row.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            // Children without the view, such as the header and footer, are skipped.
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void redPacketsListedAndOneAddedByItsPassword() {
        RedpacketListActivity redpackets = open(RedpacketListActivity.class);
        ListView list = redpackets.findViewById(R.id.listViewID);
        // Two red packets are stored for member 1 before the add.
        AppHost.runUntil(() -> list.getAdapter().getCount() - 2 == 2); // header and footer around the rows
        tap(redpackets, R.id.btnRedpacketPasswordAdd);
        // Tapping add finishes the list screen, so a new list screen is opened further on.
        assertTrue(redpackets.isFinishing());
        RedpacketPasswordAddActivity add = AppHost.launchStarted(RedpacketPasswordAddActivity.class);
        type(add, R.id.editRedpacketPassword, "RP0000000");
        tap(add, R.id.btnRedpacketSubmit);
        // A wrong password is refused by the server, so the toast is awaited.
        waitForToast("红包卡密错误");
        type(add, R.id.editRedpacketPassword, "RP2024888");
        tap(add, R.id.btnRedpacketSubmit);
        AppHost.runUntil(add::isFinishing);
        // A fresh list screen loads again, going from 2 rows to 3, with the added packet's name
        // among them.
        RedpacketListActivity after = AppHost.launchStarted(RedpacketListActivity.class);
        ListView shown = after.findViewById(R.id.listViewID);
        AppHost.runUntil(() -> shown.getAdapter().getCount() - 2 == 3);
        AppHost.runUntil(() -> AppHost.visibleTexts(shown).contains("店庆红包"));
    }

    @Test
    public void invoicesPageAndADeletedOneGoes() {
        // Ids 10 to 18 add nine rows to the two already stored, 11 in all: page 1 holds 10 and
        // page 2 holds only id 18.
        for (int i = 10; i <= 18; i++) { // 11 invoices of member 1: 10 a page
            JsonObject inv = new JsonObject();
            inv.addProperty("inv_id", String.valueOf(i));
            inv.addProperty("member_id", "1");
            inv.addProperty("inv_title_select", "person");
            inv.addProperty("inv_title", "抬头" + i);
            inv.addProperty("inv_content", "明细");
            store.list("invoices").add(inv);
        }
        ControlOverInvoicesActivity invoices = open(ControlOverInvoicesActivity.class);
        XRecyclerView list = invoices.findViewById(R.id.XRecyclerView_controlOverInvoices);
        AppHost.runUntil(() -> invoices.adapter != null && invoices.adapter.getItemCount() == 10);
        // Lets the second load of page 1 land, so it cannot overwrite the page-2 result awaited
        // below.
        AppHost.settle(); // the screen loads page 1 twice on opening: both answers are in
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.runUntil(() -> list.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Calling onScrollStateChanged with IDLE once the last row is laid out makes the list see
        // itself at rest at its end, which requests page 2.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE); // the list comes to rest at its end
        // 10 rows from page 1 plus 1 from page 2.
        AppHost.runUntil(() -> invoices.adapter.getItemCount() == 11);
        assertEquals("18", invoices.invoicesBean.getDatas().getInvoice_list().get(10).getInv_id());

        list.scrollToPosition(0);
        // Adapter position 1 is the first invoice, id 1, since position 0 is the refresh header.
        AppHost.runUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_invoice_delete).performClick();
        waitForToast("删除成功");
        assertNull(store.find("invoices", "inv_id", "1"));
        // 11 − 1 = 10 rows remain, and the list now starts with id 2.
        assertEquals(10, invoices.adapter.getItemCount());
        assertEquals("2", invoices.invoicesBean.getDatas().getInvoice_list().get(0).getInv_id());
    }

    @Test
    public void anAddedInvoiceShowsInTheList() {
        // The controller is kept so the list screen can be paused and resumed around the add
        // screen.
        ActivityController<ControlOverInvoicesActivity> controller = Robolectric.buildActivity(ControlOverInvoicesActivity.class).setup();
        ControlOverInvoicesActivity invoices = controller.get();
        AppHost.runUntil(() -> invoices.adapter != null && invoices.adapter.getItemCount() == 2);
        tap(invoices, R.id.tv_controlOverInvoices_add);
        // Pausing here and resuming below makes the list load again on return, which brings in the
        // new invoice.
        controller.pause();
        ControlOverInvoicesAddActivity add = AppHost.launchStarted(ControlOverInvoicesAddActivity.class);
        // Picks the company title type, which the Store check below expects as "company".
        tap(add, R.id.iv_controlOverInvoicesAdd_gongsi);
        type(add, R.id.et_controlOverInvoices_invContent, "办公用品");
        tap(add, R.id.tv_controlOverInvoices_save);
        // Content is filled in but the title is empty, so the save is refused before any request.
        assertEquals("发票抬头不能为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_controlOverInvoices_invTitle, "新抬头有限公司");
        tap(add, R.id.tv_controlOverInvoices_save);
        AppHost.runUntil(add::isFinishing);
        assertEquals("company", store.find("invoices", "inv_title", "新抬头有限公司").get("inv_title_select").getAsString());
        controller.resume();
        // The two stored invoices plus the new one, which comes last.
        AppHost.runUntil(() -> invoices.adapter.getItemCount() == 3);
        assertEquals("新抬头有限公司", invoices.invoicesBean.getDatas().getInvoice_list().get(2).getInv_title());
    }

    @Test
    public void promotionCardShowsTheMembersQrCodeAndSavesIt() {
        MyExtendCardActivity card = open(MyExtendCardActivity.class);
        ImageView image = card.findViewById(R.id.id_img_my_extend_card);
        // The member's QR code image arrives asynchronously.
        AppHost.runUntil(() -> image.getDrawable() != null);
        tap(card, R.id.saveLogin);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        // Saving inserts the picture into MediaStore's external images, seen as the first insert
        // on the shadow resolver.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(card.getContentResolver()).getInsertStatements().get(0).getUri());

        Intent show = new Intent(app, ShowPicActivity.class)
                .putExtra("PIC_PATH", "https://www.shop.example/data/upload/shop/member_qrcode.png?member_id=1");
        ShowPicActivity pic = Robolectric.buildActivity(ShowPicActivity.class, show).setup().get();
        AppHost.runUntil(() -> ((ImageView) pic.findViewById(R.id.iv_pic_show)).getDrawable() != null);
        long now = SystemClock.uptimeMillis();
        // A single touch down at (10, 10) is enough to close the picture screen.
        pic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(pic.isFinishing());
    }

    @Test
    public void anAmountThatIsNoNumberIsRefused() {
        WithdrawalActivity wallet = open(WithdrawalActivity.class);
        AppHost.runUntil(() -> text(wallet, R.id.tv_withdrawal_money).equals("1280.50"));
        // "." is not empty yet is not a number, so the amount check refuses it.
        type(wallet, R.id.et_withdrawal_money, ".");
        tap(wallet, R.id.bt_withdrawal);
        assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedRecordListLoadsAtTheNextPull() {
        // With a lapsed key the first load of records is refused with "请登录".
        app.setLoginKey("lapsed");
        WiithdrawalRecordActivity records = open(WiithdrawalRecordActivity.class);
        waitForToast("请登录");
        // After logging in again, a pull to refresh loads the three stored records.
        AppHost.logIn("1");
        XRecyclerView list = records.findViewById(R.id.xrlv);
        list.refresh();
        AppHost.runUntil(() -> records(list) == 3);
    }

    /** The answer to the card's permission request: all denied, each denied for good or not (the system then refuses at once, without a dialog). */
    private void deny(MyExtendCardActivity card, boolean forGood) {
        // Answers the last request the card screen made, with its own request code and
        // permissions.
        ShadowActivity.PermissionsRequest asked = shadowOf(card).getLastRequestedPermission();
        for (String permission : asked.requestedPermissions) {
            // A false rationale marks the denial as permanent, a true one lets the screen ask
            // again.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, !forGood);
        }
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Delivered straight to the activity, as the system would deliver the dialog's answer.
        card.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
    }

    @Test
    public void promotionCardAsksForMissingPermissionsUntilTheyAreGrantedOrDeniedForGood() {
        MyExtendCardActivity card = open(MyExtendCardActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(card).getLastRequestedPermission();
        // The card screen asks for its missing permissions as soon as it opens, with request code
        // 5.
        assertEquals(5, asked.requestCode);
        deny(card, false);
        ShadowActivity.PermissionsRequest again = shadowOf(card).getLastRequestedPermission();
        // After an ordinary denial the screen asks again, so a new request object is recorded.
        assertNotSame(asked, again);
        deny(card, true);
        // After a permanent denial no new request is made, so the last recorded one is unchanged.
        assertSame(again, shadowOf(card).getLastRequestedPermission());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With all three permissions granted, a new card screen asks for nothing.
        assertNull(shadowOf(open(MyExtendCardActivity.class)).getLastRequestedPermission());
        // Lets work started by the last screen finish before the Store is reset.
        AppHost.settle();
    }
}
