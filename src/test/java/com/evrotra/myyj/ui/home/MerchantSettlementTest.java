/*
 * Robolectric tests walk the merchant join-in flow through its screens (company, bank, store,
 * payment voucher, result) against the test server's Store, checking toasts, started screens and
 * the member's store_joinin record. breakAnswers can make chosen store_joinin ops answer with a
 * given page or fail as a lost connection, by adding the BREAKS interceptor to the shared OkHttp
 * client. resetServer removes it and restores the store after each test. Some tests hold the
 * store's lock so that server answers come only after certain taps. The helpers fill forms, pick
 * sheet rows and scan the log for personal details.
 */
package com.evrotra.myyj.ui.home;

import static com.evrotra.myyj.AppHost.logIn;
import static com.evrotra.myyj.AppHost.tap;
import static com.evrotra.myyj.AppHost.text;
import static com.evrotra.myyj.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotra.myyj.AppHost;
import com.evrotra.myyj.R;
import com.evrotra.myyj.common.MyShopApplication;
import com.google.gson.JsonObject;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import shopserver.Store;

/** Merchant join-in: company, bank, store, payment voucher, and the result screen. */
@RunWith(RobolectricTestRunner.class)
public class MerchantSettlementTest {
    /**
     * Cast to the app's class so tests can reach its system services.
     */
    private final MyShopApplication app = (MyShopApplication) RuntimeEnvironment.getApplication();
    /**
     * Shared with the app's server; tests read applications from it and set review states in it
     * directly.
     */
    private final Store store = AppHost.server().store();

    /** The store_joinin ops whose answers do not arrive: the page below instead, or with no page a lost connection. */
    private static final Set<String> broken = ConcurrentHashMap.newKeySet();
    /**
     * Volatile because the interceptor reads it on the HTTP thread while the test thread sets it.
     */
    private static volatile String brokenPage;
    /**
     * String.valueOf turns a missing op into "null" before lookup, because the concurrent key set
     * throws on a null argument.
     */
    private static final Interceptor BREAKS = chain -> {
        if (!broken.contains(String.valueOf(chain.request().httpUrl().queryParameter("op")))) {
            return chain.proceed(chain.request());
        }
        if (brokenPage == null) {
            // With no page set, the call fails as a lost connection.
            throw new IOException("connection lost");
        }
        // Otherwise the call gets a 200 text/html answer carrying the page (an empty body or an
        // error page) instead of the server's real answer.
        return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                .body(ResponseBody.create(MediaType.parse("text/html"), brokenPage)).build();
    };

    @After
    public void resetServer() {
        // The client and the fields are static, so without this cleanup a broken op would stay
        // broken in later tests.
        OkHttpUtils.getOkHttpClient().interceptors().remove(BREAKS);
        broken.clear();
        brokenPage = null;
        store.reset();
    }

    /**
     * Adds the interceptor only once. Each call replaces both the page and the op set, so
     * breakAnswers(null) with no ops ends all breaking.
     */
    private static void breakAnswers(String page, String... ops) {
        if (!OkHttpUtils.getOkHttpClient().interceptors().contains(BREAKS)) {
            OkHttpUtils.getOkHttpClient().interceptors().add(BREAKS);
        }
        brokenPage = page;
        broken.clear();
        broken.addAll(Arrays.asList(ops));
    }

    /**
     * Fails on the first log message that contains any value, using that message as the failure
     * text.
     */
    private static void assertNotLogged(String... values) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            for (String value : values) {
                assertFalse(item.msg, item.msg.contains(value));
            }
        }
    }

    /** Taps the named row of the bottom sheet on screen. */
    private static void pickInSheet(String name) {
        // The sheet is the latest dialog; its rows are inflated afresh through the adapter.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_storeInfo_class);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_storeInfo_class_item)).getText().toString())) {
                // The row's inner layout carries the click handler, so it is clicked rather than
                // the row.
                row.findViewById(R.id.ll_storeInfo_class_item).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails when no row has that name, for example if the list has not loaded.
        throw new AssertionError("no " + name);
    }

    /**
     * The first store_joinin record for the member, or null when there is none.
     */
    private JsonObject application(String memberId) {
        return store.find("store_joinin", "member_id", memberId);
    }

    /**
     * Fills every company field except the licence photo, so tests can add or omit the photo.
     */
    private void fillCompany(MerchantSettlementActivity company) {
        type(company, R.id.et_merchantSettlement_companyName, "杭州小店有限公司");
        tap(company, R.id.ll_merchantSettlement_selectAddress);
        AppHost.pickArea("浙江", "杭州市", "西湖区");
        type(company, R.id.et_merchantSettlement_companyAddressDetail, "文一路1号");
        type(company, R.id.et_merchantSettlement_phone, "0571-86000000");
        type(company, R.id.et_merchantSettlement_name, "张三");
        type(company, R.id.et_merchantSettlement_userPhone, "13800000001");
        type(company, R.id.et_merchantSettlement_contactsEmail, "zs@example.com");
        type(company, R.id.et_merchantSettlement_uploadBusinessLicenseNumber, "91330106MA2YYYYY2");
    }

    @Test
    public void theStepsSentInTurnPutTheApplicationUnderReview() {
        logIn("1");
        // flagNew "2" is passed as the extra the screen is opened with.
        MerchantSettlementActivity company = AppHost.open(MerchantSettlementActivity.class, "flagNew", "2");
        assertEquals("请选择地区", text(company, R.id.tv_merchantSettlement_address));
        fillCompany(company);
        tap(company, R.id.ll_merchantSettlement_uploadBusinessLicense);
        AppHost.takePhoto(company);
        // picUrl1 stays empty until the upload's answer arrives.
        AppHost.runUntil(() -> !company.picUrl1.isEmpty());
        MerchantSettlementFinancialInfoActivity bank = AppHost.tapToNext(company, R.id.tv_merchantSettlement_next, MerchantSettlementFinancialInfoActivity.class);
        assertEquals("公司信息已保存", ShadowToast.getTextOfLatestToast());
        JsonObject saved = application("1");
        assertEquals("浙江 杭州市 西湖区", saved.get("company_address").getAsString());
        assertEquals(company.picUrl1, saved.get("business_licence_number_elc").getAsString());
        JsonObject upload = store.find("uploads", "url", company.picUrl1);
        assertEquals((byte) 0xFF, Base64.getDecoder().decode(upload.get("data").getAsString())[0]); // the JPEG arrived
        // After the company step alone, the state is still the empty string.
        assertEquals("", saved.get("joinin_state").getAsString());

        type(bank, R.id.et_merchantSettlement_financialInfo_bankAccountName, "杭州小店有限公司");
        type(bank, R.id.tv_merchantSettlement_financialInfo_bankAccountNumber, "6222020200000000009");
        type(bank, R.id.et_merchantSettlement_nameBranchDepositBank, "工商银行文一路支行");
        tap(bank, R.id.ll_merchantSettlement_financialInfo_bankAccountNumber);
        AppHost.pickArea("浙江", "杭州市", "西湖区");
        MerchantSettlementStoreInfoActivity shop = AppHost.tapToNext(bank, R.id.tv_merchantSettlement_financialInfo_next, MerchantSettlementStoreInfoActivity.class);
        assertEquals("工商银行文一路支行", application("1").get("bank_name").getAsString());

        type(shop, R.id.et_merchantSettlement_storeInfo_merchantAccount, "xiaodian");
        type(shop, R.id.et_merchantSettlement_storeInfo_storeName, "小店");
        type(shop, R.id.et_merchantSettlement_storeInfo_joininYear, "2");
        tap(shop, R.id.ll_merchantSettlement_storeIndo_sgId);
        pickInSheet("钻石店铺");
        tap(shop, R.id.ll_merchantSettlement_storeCategory);
        pickInSheet("酒水饮料");
        tap(shop, R.id.ll_merchantSettlement_businessCategory);
        // The business category sheet takes several picks and stays open until its close icon is
        // tapped; the picks show joined by "|".
        pickInSheet("白酒");
        pickInSheet("葡萄酒");
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_storeInfo_class_close).performClick();
        assertEquals("白酒|葡萄酒", text(shop, R.id.tv_merchantSettlement_businessCategory));
        tap(shop, R.id.ll_merchantSettlement_storeInfo_address);
        AppHost.pickArea("浙江", "杭州市", "西湖区");
        MerchantSettlementStoreOpeningActivity result = AppHost.tapToNext(shop, R.id.tv_merchantSettlement_storeInfo_next, MerchantSettlementStoreOpeningActivity.class);
        assertEquals("店铺信息已提交，请等待审核", ShadowToast.getTextOfLatestToast());

        saved = application("1");
        // Sending the store step moves the state to "10", with the picked classes stored as ids
        // [2,3].
        assertEquals("10", saved.get("joinin_state").getAsString());
        assertEquals("钻石店铺", saved.get("sg_name").getAsString());
        assertEquals("[2,3]", saved.get("store_class_ids").toString());
        // The store area is stored as province then city and district joined without a space,
        // unlike the company address.
        assertEquals("浙江 杭州市西湖区", saved.get("store_area").getAsString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_merchantSettlement_storeInfo_underReview).getVisibility());
        assertEquals("入驻申请已经提交，请等待管理员审核", text(result, R.id.tv_merchantSettlement_storeInfo_underReview_message));
    }

    @Test
    public void stepOneRefusesAMissingLicencePhoto() {
        logIn("1");
        MerchantSettlementActivity company = AppHost.open(MerchantSettlementActivity.class, "flagNew", "2");
        fillCompany(company);
        tap(company, R.id.tv_merchantSettlement_next);
        assertEquals("营业执照不能为空", ShadowToast.getTextOfLatestToast());
        // The missing licence stops the step: no screen starts and no record is created.
        assertNull(AppHost.nextStarted());
        assertNull(application("1"));
    }

    @Test
    public void thePaymentVoucherOfAPassedApplicationGoesForReview() {
        logIn("2");
        // Set directly in the store; the voucher screen reads it when it opens.
        application("2").addProperty("joinin_state", "20"); // the reviewer passed it
        MerchantSettlementContractSigningActivity contract = AppHost.open(MerchantSettlementContractSigningActivity.class);
        assertEquals("", text(contract, R.id.et_merchantSettlement_storeInfo_payingMoneyCertifExp));
        tap(contract, R.id.tv_merchantSettlement_contractSigning_next);
        // The empty-voucher toast is waited for because it comes after an asynchronous step.
        AppHost.runUntil(() -> "付款凭证不能为空".equals(ShadowToast.getTextOfLatestToast()));

        tap(contract, R.id.ll_merchantSettlement_contractSigning_add);
        AppHost.takePhoto(contract);
        // Two slots: the transfer voucher from the camera and the certificate from the gallery,
        // each filled when its upload returns.
        AppHost.runUntil(() -> !contract.paying_money_certificate.isEmpty());
        tap(contract, R.id.ll_merchantSettlement_certificate_pic_add);
        AppHost.pickPhoto(contract);
        AppHost.runUntil(() -> !contract.certificate_pic.isEmpty());
        assertEquals(View.VISIBLE, contract.findViewById(R.id.iv_merchantSettlement_certificate_pic_add).getVisibility());
        type(contract, R.id.et_merchantSettlement_storeInfo_payingMoneyCertifExp, "已转账 2000 元");
        MerchantSettlementStoreOpeningActivity result = AppHost.tapToNext(contract, R.id.tv_merchantSettlement_contractSigning_next, MerchantSettlementStoreOpeningActivity.class);
        assertEquals("付款凭证已提交，请等待审核", ShadowToast.getTextOfLatestToast());

        JsonObject saved = application("2");
        // Sending the voucher moves the state to "11" and stores both picture paths and the note.
        assertEquals("11", saved.get("joinin_state").getAsString());
        assertEquals(contract.paying_money_certificate, saved.get("paying_money_certificate").getAsString());
        assertEquals(contract.certificate_pic, saved.get("certificate_pic").getAsString());
        assertEquals("已转账 2000 元", saved.get("paying_money_certif_exp").getAsString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_merchantSettlement_storeInfo_underReview).getVisibility());
    }

    @Test
    public void aFailedApplicationIsReappliedPrefilledAndAnOpenedStoreShowsItsAccount() {
        logIn("2"); // failed by the reviewer (seed)
        MerchantSettlementStoreOpeningActivity result = AppHost.open(MerchantSettlementStoreOpeningActivity.class);
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_merchantSettlement_storeInfo_auditFailed).getVisibility());
        assertEquals("营业执照照片不清晰，请重新上传", text(result, R.id.tv_merchantSettlement_storeInfo_auditFailed_message));

        // The retry button opens the company step, prefilled from the failed application.
        MerchantSettlementActivity company = AppHost.tapToNext(result, R.id.tv_merchantSettlement_storeInfo_auditFailed_btn, MerchantSettlementActivity.class);
        assertEquals("杭州西湖果业有限公司", text(company, R.id.et_merchantSettlement_companyName));
        assertEquals("浙江 杭州市 西湖区", text(company, R.id.tv_merchantSettlement_address));
        assertEquals("/data/upload/shop/store_joinin/2_licence.jpg", company.picUrl1);
        tap(company, R.id.ll_merchantSettlement_uploadBusinessLicense);
        AppHost.takePhoto(company);
        // Waits until the new upload has replaced the seeded licence path.
        AppHost.runUntil(() -> !company.picUrl1.startsWith("/data/upload/shop/store_joinin/2_licence"));
        MerchantSettlementFinancialInfoActivity bank = AppHost.tapToNext(company, R.id.tv_merchantSettlement_next, MerchantSettlementFinancialInfoActivity.class);
        assertEquals("6222020200000000001", text(bank, R.id.tv_merchantSettlement_financialInfo_bankAccountNumber));
        MerchantSettlementStoreInfoActivity shop = AppHost.tapToNext(bank, R.id.tv_merchantSettlement_financialInfo_next, MerchantSettlementStoreInfoActivity.class);
        assertEquals("白金店铺", text(shop, R.id.et_merchantSettlement_storeIndo_sgId));
        assertEquals("新鲜水果|米面粮油", text(shop, R.id.tv_merchantSettlement_businessCategory));
        AppHost.tapToNext(shop, R.id.tv_merchantSettlement_storeInfo_next, MerchantSettlementStoreOpeningActivity.class);
        JsonObject saved = application("2");
        assertEquals("10", saved.get("joinin_state").getAsString());
        // Fields not changed on screen keep their seeded values, for example a joinin year of 3
        // and class ids [1,4].
        assertEquals("3", saved.get("joinin_year").getAsString());
        assertEquals("[1,4]", saved.get("store_class_ids").toString());

        saved.addProperty("joinin_state", "40"); // the reviewer opened the store
        result = AppHost.open(MerchantSettlementStoreOpeningActivity.class);
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_merchantSettlement_storeInfo_auditSucceeded).getVisibility());
        assertEquals("店铺账号：xihuguoye", text(result, R.id.tv_merchantSettlement_storeInfo_auditSucceeded_StoreName));
        String url = "https://www.shop.example/shop/index.php?act=seller_login&op=show_login";
        assertEquals(url, text(result, R.id.tv_merchantSettlement_storeInfo_auditSucceeded_btn));
        // Copies the seller login link to the clipboard without closing the screen; only the next
        // button finishes it.
        tap(result, R.id.tv_merchantSettlement_storeInfo_auditSucceeded_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(result.isFinishing());
        tap(result, R.id.tv_merchantSettlement_storeOpening_next);
        assertTrue(result.isFinishing());
    }

    @Test
    public void theStoreSheetsWaitForTheirListsAndALostListRequestIsShownAndSentAgain() {
        logIn("1");
        MerchantSettlementStoreInfoActivity shop;
        synchronized (store) { // the server answers nothing until the rows have been tapped
            shop = Robolectric.buildActivity(MerchantSettlementStoreInfoActivity.class).setup().get();
            tap(shop, R.id.ll_merchantSettlement_storeIndo_sgId);
            tap(shop, R.id.ll_merchantSettlement_storeCategory);
            tap(shop, R.id.ll_merchantSettlement_businessCategory);
        }
        // Releases the lock and lets the lists arrive; the tapped sheet can then open with its
        // rows.
        AppHost.settle();
        tap(shop, R.id.ll_merchantSettlement_storeIndo_sgId);
        pickInSheet("钻石店铺");
        assertEquals("钻石店铺", text(shop, R.id.et_merchantSettlement_storeIndo_sgId));

        // The class list request now fails, so opening the store screen shows the network toast.
        breakAnswers(null, "store_class_other");
        shop = AppHost.open(MerchantSettlementStoreInfoActivity.class);
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        breakAnswers(null);
        tap(shop, R.id.ll_merchantSettlement_storeCategory); // asks for the lists again
        AppHost.settle();
        // The first tap after restoring only fetched the lists again; this second tap opens the
        // sheet.
        tap(shop, R.id.ll_merchantSettlement_storeCategory);
        pickInSheet("酒水饮料");
        assertEquals("酒水饮料", text(shop, R.id.et_merchantSettlement_storeCategory));
    }

    @Test
    public void theScreensOpenAndTheStepsStayOpenOnAnEmptyOrErrorPageForAnAnswer() {
        logIn("2"); // every step prefilled
        // Each page is tried in turn: an empty body, then an HTML error page.
        for (String page : new String[] {"", "<html><body>502 Bad Gateway</body></html>"}) {
            // With the state check answered by the broken page, each screen must still open
            // without throwing.
            breakAnswers(page, "check_joinin_state");
            AppHost.open(MerchantSettlementActivity.class, "flagNew", "2");
            AppHost.open(MerchantSettlementFinancialInfoActivity.class, "flagNew", "2");
            AppHost.open(MerchantSettlementStoreInfoActivity.class);
            AppHost.open(MerchantSettlementContractSigningActivity.class);
            AppHost.open(MerchantSettlementStoreOpeningActivity.class);
            breakAnswers(null);
            MerchantSettlementActivity company = AppHost.open(MerchantSettlementActivity.class, "flagNew", "2");
            MerchantSettlementFinancialInfoActivity bank = AppHost.open(MerchantSettlementFinancialInfoActivity.class, "flagNew", "2");
            // The company and bank screens were opened with normal answers; only the step
            // submissions and the class list answer break, and they break before the store screen
            // opens.
            breakAnswers(page, "step2", "step3", "step4", "store_class_other");
            MerchantSettlementStoreInfoActivity shop = AppHost.open(MerchantSettlementStoreInfoActivity.class);
            tap(company, R.id.tv_merchantSettlement_next);
            tap(bank, R.id.tv_merchantSettlement_financialInfo_next);
            tap(shop, R.id.tv_merchantSettlement_storeInfo_next);
            AppHost.settle();
            // Each next tap got an unusable answer, so no screen closes and nothing new starts.
            assertFalse(company.isFinishing() || bank.isFinishing() || shop.isFinishing());
            assertNull(AppHost.nextStarted());
            breakAnswers(null);
        }
        // The record still has the seeded state 30, so none of the broken submissions changed it.
        assertEquals("30", application("2").get("joinin_state").getAsString());
    }

    @Test
    public void theBankStepSendsNoRegionPromptAsTheBankAddress() {
        logIn("2");
        application("2").addProperty("bank_address", ""); // no bank region saved
        MerchantSettlementFinancialInfoActivity bank = AppHost.open(MerchantSettlementFinancialInfoActivity.class, "flagNew", "2");
        // With no saved region, the field shows the prompt text.
        assertEquals("请选择地区", text(bank, R.id.et_merchantSettlement_financialInfo_bankAddress));
        tap(bank, R.id.tv_merchantSettlement_financialInfo_next);
        AppHost.settle();
        assertNull(AppHost.nextStarted());
        // The prompt is not sent as an address: the step does not advance and the stored value
        // stays empty.
        assertEquals("", application("2").get("bank_address").getAsString());
    }

    @Test
    public void theCompanyAndBankStepsLogNoContactOrAccountDetails() {
        logIn("2");
        MerchantSettlementActivity company = AppHost.open(MerchantSettlementActivity.class, "flagNew", "2");
        // Cleared just before the tap, so only messages logged during the submission are checked.
        ShadowLog.clear();
        tap(company, R.id.tv_merchantSettlement_next);
        // The member's seeded contact name, phone and email must not appear in any message.
        assertNotLogged("李四", "13800000002", "lisi@example.com");
        AppHost.runUntil(() -> AppHost.nextStarted() != null);
        MerchantSettlementFinancialInfoActivity bank = AppHost.launchStarted(MerchantSettlementFinancialInfoActivity.class);
        // Lets the bank screen's own load finish before the log is cleared, so only the submission
        // is checked.
        AppHost.settle();
        ShadowLog.clear();
        tap(bank, R.id.tv_merchantSettlement_financialInfo_next);
        assertNotLogged("杭州西湖果业有限公司", "6222020200000000001");
    }

    @Test
    public void anUploadFillsTheSlotItWasTakenForThoughTheOtherSlotIsTappedMeanwhile() {
        logIn("1");
        MerchantSettlementActivity company = AppHost.open(MerchantSettlementActivity.class, "flagNew", "2");
        synchronized (store) { // the upload is answered after the other slot's tap
            tap(company, R.id.ll_merchantSettlement_uploadBusinessLicense);
            AppHost.takePhoto(company);
            // The other slot is tapped before the upload is answered.
            tap(company, R.id.ll_merchantSettlement_foodLicense);
        }
        AppHost.settle();
        // The answer goes to the licence slot it was taken for; the food licence slot stays empty.
        assertTrue(company.picUrl1.startsWith("/data/upload/shop/store_joinin/1_"));
        assertEquals("", company.picUrl2);

        logIn("2");
        application("2").addProperty("joinin_state", "20"); // passed: the payment voucher is next
        MerchantSettlementContractSigningActivity contract = AppHost.open(MerchantSettlementContractSigningActivity.class);
        synchronized (store) {
            tap(contract, R.id.ll_merchantSettlement_contractSigning_add);
            AppHost.takePhoto(contract);
            tap(contract, R.id.ll_merchantSettlement_certificate_pic_add);
        }
        AppHost.settle();
        assertTrue(contract.paying_money_certificate.startsWith("/data/upload/shop/store_joinin/2_"));
        // The same holds on the voucher screen: the camera upload fills the voucher slot, and the
        // certificate slot stays empty.
        assertEquals("", contract.certificate_pic);
    }
}
