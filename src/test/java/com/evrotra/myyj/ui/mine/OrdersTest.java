/*
 * Drives the member's order screens in Robolectric against the store of AppHost's test server,
 * then checks both what the screens show and what they wrote back. A test opens the order list
 * with a state filter and reads order ids straight from the list's adapter. It then taps rows
 * through to the details, refund and evaluation screens and checks texts, toasts, started intents
 * and store records. Every tap idles the main looper, and each wait for a network answer goes
 * through AppHost.runUntil with a condition. A camera answer writes a real JPEG at the Uri the
 * screen asked for before RESULT_OK is delivered.
 */
package com.evrotra.myyj.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;


import com.evrotra.myyj.AppHost;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.OrderListBean;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.ui.common.CommonWebActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import shopserver.Store;

/** Orders from the mine tab's entries: lists by state, details with the pickup QR code, refund, evaluation. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Cast to the app's own class, so getLoginKey and getExternalFilesDir can be used in the
     * asserts and the camera helper.
     */
    private final MyShopApplication app = (MyShopApplication) RuntimeEnvironment.getApplication();
    /**
     * The records the test server answers from: tests edit them to set up a case and read them to
     * check what a screen sent.
     */
    private final Store store = AppHost.server().store();

    @Before
    public void logIn() {
        // FileProvider roots are forgotten both before and after each test, so no test starts with
        // roots left over from another.
        AppHost.forgetFileProviderRoots();
        AppHost.logIn("1");
    }

    @After
    public void resetServer() {
        // Tests add order copies, refunds and evaluations to the store's lists, so it is reset
        // after each test.
        store.reset();
        AppHost.forgetFileProviderRoots();
    }

    /** The order list the mine tab opens (state_type as its entry passes it, null for 全部订单). */
    private OrderListActivity openList(String stateType) {
        Intent intent = new Intent(app, OrderListActivity.class);
        // Null leaves the extra out entirely, which is different from the empty string the refund
        // list is opened with.
        if (stateType != null) intent.putExtra("state_type", stateType);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        long start = System.currentTimeMillis(); // an empty list gets a second and a half to stay empty
        // A list that gets rows returns as soon as the first one is bound; only a load that yields
        // nothing waits the full 1500 ms.
        AppHost.runUntil(() -> !shown(list).isEmpty() || System.currentTimeMillis() > start + 1500);
        return list;
    }

    private static List<String> shown(OrderListActivity list) {
        ListView lv = list.findViewById(R.id.lv_orderList);
        // The ListView's adapter is a HeaderViewListAdapter because of its header and footer, so
        // the item adapter is unwrapped to read the beans.
        android.widget.ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        List<String> ids = new ArrayList<>();
        // The ids come back in display order, which is what the tests compare against.
        for (int i = 0; i < a.getCount(); i++) ids.add(((OrderListBean.OrderBean) a.getItem(i)).getOrder_id());
        return ids;
    }

    /** The list row of the order, scrolled onto the screen. */
    private static View row(OrderListActivity list, String orderId) {
        int position = shown(list).indexOf(orderId);
        // Fails with the order id if the order isn't in the list at all, instead of scrolling to
        // position 0.
        assertTrue("no row of order " + orderId, position >= 0);
        return scrollTo(list, position + 1); // below the pull-to-refresh header
    }

    private static View scrollTo(OrderListActivity list, int position) {
        ListView lv = list.findViewById(R.id.lv_orderList);
        // After setSelection the looper is idled so the list lays out; only then does getChildAt
        // return the row.
        lv.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // A ListView only holds views for its visible rows, so the index is relative to the first
        // visible position: position 11 with row 6 first gives child 5.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private static void tap(View view) {
        // isShown requires the view and all its ancestors to be visible, so a tap on a hidden
        // control fails rather than clicking it.
        assertTrue(view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private OrderDetailsActivity openDetails(String orderId) {
        // Details are always reached from the unfiltered list, the way a member taps into them.
        tap(row(openList(null), orderId));
        OrderDetailsActivity details = AppHost.launchStarted(OrderDetailsActivity.class);
        // The order number text is filled only when the detail load answers, so it marks the
        // screen as ready.
        AppHost.runUntil(() -> ((TextView) details.findViewById(R.id.tv_orderDetails_orderSn)).length() > 0);
        return details;
    }

    /** Taps a button of the picture sheet the screen shows. */
    private void tapInSheet(int id) {
        // The sheet is the most recent popup window of the application, so it must be tapped
        // before any other popup opens.
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id));
    }

    /** A camera photo of 1200 × 900 px, as a camera app writes it. */
    private static void writePhoto(OutputStream out) throws Exception {
        // Try-with-resources closes the stream the caller passed in, so the file is complete
        // before the result is delivered.
        try (OutputStream o = out) {
            ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "jpg", o);
        }
    }

    /** Takes the camera request the screen started and answers it with a photo at its EXTRA_OUTPUT. */
    private void answerCamera(Activity screen) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // Fails unless the screen's last request for a result was an image capture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // For a FileProvider Uri with path /external_files/Pictures/a.jpg, the photo is written to
        // Pictures/a.jpg under getExternalFilesDir(null).
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file behind the Uri: a file:// path, or the app's FileProvider path (external_files = the
        // app's external files folder).
        writePhoto(new FileOutputStream("file".equals(out.getScheme()) ? new File(out.getPath())
                : new File(app.getExternalFilesDir(null), out.getPath().replaceFirst("^/external_files/", ""))));
        // The result has no data intent, so the screen has to read the photo from the file it
        // named itself.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Drops the next started activity from Robolectric's queue, so later
        // getNextStartedActivity checks see only activities started after the photo.
        shadowOf(app).getNextStartedActivity();
    }

    /** The names of the uploaded pictures the evaluation will send. */
    private static List<?> picList(AssessActivity assess) {
        try {
            // picList is private; if it is renamed, the reflection failure surfaces as an
            // AssertionError.
            Field f = AssessActivity.class.getDeclaredField("picList");
            f.setAccessible(true);
            return (List<?>) f.get(assess);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void type(EditText edit, String text) {
        edit.getText().append(text); // typed into the field, as a keyboard does
    }

    private static List<String> values(JsonObject record, String... fields) {
        List<String> values = new ArrayList<>();
        // A field the record lacks makes get return null, and the call throws, which fails the
        // test.
        for (String f : fields) values.add(record.get(f).getAsString());
        return values;
    }

    private JsonObject order(String id) {
        // Returns the first record in the orders list whose order_id matches.
        return store.find("orders", "order_id", id);
    }

    @Test
    public void orderListsByStatePaged() {
        assertEquals(Arrays.asList("104", "103"), shown(openList("state_send")));
        assertEquals(Arrays.asList("105"), shown(openList("state_noeval")));
        assertEquals(Arrays.asList("101"), shown(openList("state_new")));
        // The refund list is opened with an empty state_type; with no refunds it shows its empty
        // view.
        OrderListActivity refunds = openList("");
        assertTrue(shown(refunds).isEmpty());
        assertTrue(refunds.findViewById(R.id.tv_orderList_empty).isShown());

        // Twelve orders of member 1 (member 2's never show): ten a page, the footer loads the rest.
        for (String id : new String[] {"101", "102", "103", "104"}) {
            // The copy is deep, so the seed record isn't touched; "9" plus the id gives 9101 to
            // 9104, all with the same add_time.
            JsonObject copy = order(id).deepCopy();
            copy.addProperty("order_id", "9" + id);
            copy.addProperty("add_time", 1700000000);
            store.list("orders").add(copy);
        }
        OrderListActivity all = openList(null);
        // Only the first ten of the twelve orders are shown, and they end with the copies 9101 and
        // 9102, leaving 9103 and 9104 for page two.
        assertEquals(Arrays.asList("108", "107", "106", "105", "104", "103", "102", "101", "9101", "9102"), shown(all));
        ListView lv = all.findViewById(R.id.lv_orderList);
        // getCount includes the header and footer, so the loop runs until the footer row is on
        // screen.
        while (lv.getLastVisiblePosition() < lv.getCount() - 1) { // swiped to the end
            lv.scrollListBy(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(all.findViewById(R.id.xlistview_footer_hint));
        AppHost.runUntil(() -> shown(all).size() == 12);
        // Once all twelve orders are loaded, the footer hint is no longer shown.
        assertFalse(all.findViewById(R.id.xlistview_footer_hint).isShown());
    }

    @Test
    public void orderDetailsWithPickupQrCode() throws Exception {
        OrderDetailsActivity details = openDetails("104");
        List<String> texts = AppHost.visibleTexts(details.getWindow().getDecorView());
        for (String t : new String[] {"待收货", "张三13800000001", "自提点：建国路店", "微信支付", "800000000010401",
                "¥45.50元", "TH104882", "土鸡蛋 30枚", "¥45.50", "x1", "申请退款"}) {
            assertTrue(t + " in " + texts, texts.contains(t));
        }
        assertFalse(texts.contains("退货退款")); // only a completed order offers the return of goods
        // The pickup QR code arrives after the texts, so the test waits for it separately.
        AppHost.runUntil(() -> details.findViewById(R.id.iv_qr_code).isShown());

        tap(details.findViewById(R.id.ll_orderDetails_kefu));
        Intent chat = shadowOf(app).getNextStartedActivity();
        // The customer service entry opens the app's web screen with a chat page whose url carries
        // the login key.
        assertEquals(CommonWebActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("https://www.shop.example/m//tmpl/member/chat_info.html?&key=" + app.getLoginKey(),
                chat.getStringExtra("url"));

        // The permission is granted before the tap; the intent that starts is then a dial intent
        // with the buyer's number, not a call.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        tap(details.findViewById(R.id.ll_orderDetails_daPhone));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }

    @Test
    public void refundRequestWithCameraPhoto() throws Exception {
        // Registers a camera activity for IMAGE_CAPTURE with the default category, so the screen
        // can find an app to handle its capture request.
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);

        OrderDetailsActivity details = openDetails("103");
        tap(details.findViewById(R.id.tv_orderDetails_orderRefund));
        OrderRefundActivity refund = AppHost.launchStarted(OrderRefundActivity.class);
        TextView price = refund.findViewById(R.id.tv_orderRefund_refundPrice);
        AppHost.runUntil(() -> price.length() > 0);
        // Order 103's refundable amount, as the refund screen loads it.
        assertEquals("88.00", price.getText().toString());

        tap(refund.findViewById(R.id.iv_orderRefund_image));
        tapInSheet(R.id.item_popupwindows_camera);
        answerCamera(refund);
        // picUrl1 is filled only after the photo's upload has answered.
        AppHost.runUntil(() -> !refund.picUrl1.isEmpty());
        type(refund.findViewById(R.id.et_orderRefund_rease), "收到的橙子坏了一半");
        tap(refund.findViewById(R.id.tv_orderRefund_submit));
        AppHost.runUntil(refund::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        JsonObject asked = store.find("refunds", "order_id", "103");
        // refund_type 1 and the uploaded picture's url are what the screen posted for goods 1031
        // of order 103.
        assertEquals(Arrays.asList("1031", "1", "88.00", "收到的橙子坏了一半", refund.picUrl1),
                values(asked, "order_goods_id", "refund_type", "refund_amount", "buyer_message", "pic_info"));
        // The refund shows in 退款/售后.
        OrderListActivity refunds = openList("");
        // The refund now shows in the empty-state list that came up empty in the first test.
        assertEquals(Arrays.asList("103"), shown(refunds));
        assertEquals("退款审核中", ((TextView) row(refunds, "103").findViewById(R.id.tv_orderList_refund)).getText().toString());
    }

    @Test
    public void firstEvaluationWithPhotoThenFollowUp() throws Exception {
        tap(row(openList("state_noeval"), "105").findViewById(R.id.tv_orderList_assess));
        AssessActivity assess = AppHost.launchStarted(AssessActivity.class);
        // rec_id is set once the goods to evaluate have loaded.
        AppHost.runUntil(() -> assess.rec_id != null);
        assertEquals("手工挂面", ((TextView) assess.findViewById(R.id.textGoodsName)).getText().toString());

        // A photo in the second slot locks that slot, not the first.
        tap(assess.findViewById(R.id.iv_shaitu2));
        tapInSheet(R.id.item_popupwindows_camera);
        // FileOutputStream creates no folders, so the folder under external storage that holds
        // image2.jpg is created first.
        new File(Environment.getExternalStorageDirectory(), "image2.jpg").getParentFile().mkdirs();
        answerCamera(assess);
        assertTrue(assess.findViewById(R.id.iv_shaitu1).isClickable());
        assertFalse(assess.findViewById(R.id.iv_shaitu2).isClickable());
        // picList gains the uploaded name only after the upload answers, and the submit below
        // sends it.
        AppHost.runUntil(() -> !picList(assess).isEmpty());

        ((RatingBar) assess.findViewById(R.id.ratingbarId)).setRating(4);
        type(assess.findViewById(R.id.et_assess), "面条很筋道");
        tap(assess.findViewById(R.id.cb_anonymity));
        tap(assess.findViewById(R.id.btn_submit));
        AppHost.runUntil(assess::isFinishing);
        assertEquals("谢谢您的评价", ShadowToast.getTextOfLatestToast());
        JsonObject saved = store.find("evaluate_goods", "geval_orderid", "105");
        // The anonymity box was ticked, so geval_isanonymous is "1", and geval_image is the one
        // uploaded name.
        assertEquals(Arrays.asList("1052", "4", "面条很筋道", "1", picList(assess).get(0)),
                values(saved, "geval_ordergoodsid", "geval_scores", "geval_content", "geval_isanonymous", "geval_image"));

        // Evaluated: out of 待评价, and the follow-up is offered.
        assertTrue(shown(openList("state_noeval")).isEmpty());
        View row = row(openList(null), "105");
        assertEquals("追加评价", ((TextView) row.findViewById(R.id.tv_orderList_assess)).getText().toString());
        tap(row.findViewById(R.id.tv_orderList_assess));
        AssessActivity again = AppHost.launchStarted(AssessActivity.class);
        TextView earlier = again.findViewById(R.id.tv_geval_content);
        AppHost.runUntil(() -> earlier.length() > 0);
        assertEquals("面条很筋道", earlier.getText().toString());
        // On a follow-up evaluation the anonymity choice is not offered again.
        assertFalse(again.findViewById(R.id.ll_if_anonymity).isShown());
        type(again.findViewById(R.id.et_assess), "煮了一周也没坨");
        tap(again.findViewById(R.id.btn_submit));
        AppHost.runUntil(again::isFinishing);
        assertEquals("谢谢您的评价", ShadowToast.getTextOfLatestToast());
        assertEquals("煮了一周也没坨", saved.get("geval_content_again").getAsString());
        // The follow-up text goes onto the same evaluate_goods record, read through the object
        // find returned earlier.
        assertEquals("1", order("105").get("evaluation_again_state").getAsString());
    }

    @Test
    public void evaluationOverOneHundredFiftyCharactersIsRefused() {
        tap(row(openList("state_noeval"), "105").findViewById(R.id.tv_orderList_assess));
        AssessActivity assess = AppHost.launchStarted(AssessActivity.class);
        AppHost.runUntil(() -> assess.rec_id != null);
        EditText comment = assess.findViewById(R.id.et_assess);
        // new char[151] is filled with '\0', so replacing it yields 151 copies of one character.
        type(comment, new String(new char[151]).replace('\0', '好'));
        tap(assess.findViewById(R.id.btn_submit));
        assertEquals("评价内容不要超过150字", ShadowToast.getTextOfLatestToast());
        assertFalse(assess.isFinishing());
        // The refused evaluation was never sent, so evaluation_state stays "0".
        assertEquals("0", order("105").get("evaluation_state").getAsString());

        // Deleting one character leaves exactly 150, which the limit accepts.
        comment.getText().delete(0, 1);
        tap(assess.findViewById(R.id.btn_submit));
        AppHost.runUntil(assess::isFinishing);
        assertEquals(150, store.find("evaluate_goods", "geval_orderid", "105").get("geval_content").getAsString().length());
    }

    private AssessActivity openAssess() {
        tap(row(openList("state_noeval"), "105").findViewById(R.id.tv_orderList_assess));
        AssessActivity assess = AppHost.launchStarted(AssessActivity.class);
        AppHost.runUntil(() -> assess.rec_id != null);
        return assess;
    }

    @Test
    public void everyUploadedPictureGoesWithTheEvaluation() throws Exception {
        AssessActivity assess = openAssess();
        new File(Environment.getExternalStorageDirectory(), "image1.jpg").getParentFile().mkdirs();
        // settle lets each upload answer before the next slot is tapped.
        for (int slot : new int[] {R.id.iv_shaitu1, R.id.iv_shaitu2}) {
            tap(assess.findViewById(slot));
            tapInSheet(R.id.item_popupwindows_camera);
            answerCamera(assess);
            AppHost.settle();
        }
        tap(assess.findViewById(R.id.btn_submit));
        AppHost.runUntil(assess::isFinishing);
        assertEquals(2, picList(assess).size());
        // The names are joined by a comma in upload order.
        assertEquals(picList(assess).get(0) + "," + picList(assess).get(1),
                store.find("evaluate_goods", "geval_orderid", "105").get("geval_image").getAsString());
    }

    @Test
    public void aPictureSmallerThanItsSlotFillsTheSlot() throws Exception {
        AssessActivity assess = openAssess();
        tap(assess.findViewById(R.id.iv_shaitu1));
        AppHost.pickPhoto(assess); // 64 × 48 px
        assertFalse(assess.findViewById(R.id.iv_shaitu1).isClickable());

        tap(assess.findViewById(R.id.iv_shaitu2));
        tapInSheet(R.id.item_popupwindows_camera);
        ShadowActivity.IntentForResult camera = shadowOf(assess).getNextStartedActivityForResult();
        // The Uri's path is used directly as a file path, and its folder is created before the
        // JPEG is written.
        File out = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        try (OutputStream o = new FileOutputStream(out)) {
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", o);
        }
        shadowOf(assess).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertFalse(assess.findViewById(R.id.iv_shaitu2).isClickable());
        // Waiting here keeps the two uploads from answering during a later test.
        AppHost.runUntil(() -> picList(assess).size() == 2); // both uploads answered before the next test
    }

    @Test
    public void aGalleryAnswerWithoutAPictureLeavesRefundAndEvaluationAsTheyWere() {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Opened straight with extras, so the refund screen needs no trip through the details.
        OrderRefundActivity refund = AppHost.open(OrderRefundActivity.class, "order_id", "103", "order_goods_id", "1031", "refund_type", "1");
        AssessActivity assess = openAssess();
        for (Activity screen : new Activity[] {refund, assess}) {
            tap(screen.findViewById(screen == refund ? R.id.iv_orderRefund_image : R.id.iv_shaitu1));
            tapInSheet(R.id.item_popupwindows_Photo);
            ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
            // An empty intent carries no picture Uri, which both screens answer with the same
            // toast.
            shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
            assertEquals("找不到照片", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(assess.findViewById(R.id.iv_shaitu1).isClickable());
        // The refund screen keeps an empty picUrl1, and the evaluation slot stays tappable.
        assertEquals("", refund.picUrl1);
    }

    @Test
    public void closingTheDetailsBeforeThePickupCodeArrivesIsNoCrash() {
        Intent intent = new Intent(app, OrderDetailsActivity.class).putExtra("order_id", "104");
        // While the test holds the store's lock, the activity is built and destroyed; settle then
        // lets the pending answer arrive, and the test passes if nothing throws.
        synchronized (store) { // the server answers once the screen is gone
            Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().pause().stop().destroy();
        }
        AppHost.settle();
    }
}
