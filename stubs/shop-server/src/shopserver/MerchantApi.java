// The merchant join-in calls (act=store_joinin) of the stand-in shop server (see ShopServer), and the
// picture upload (op=ajax_upload_image) that the join-in and team-role forms share. A member's
// application is one record of the store's "store_joinin" list, shown as joinin_detail; its
// joinin_state moves on as the steps are sent: "" (being filled in) -> step4 -> "10" (under review)
// -> reviewer -> "20" (passed, pay) or "30" (failed, re-apply from step 1); pay_save -> "11" (paid,
// under review) -> reviewer -> "40" (store opened) or "31" (payment refused, pay again). The reviewer
// is the shop's back office, not the app: tests set joinin_state and joinin_message in the store.
// Seed (data-merchant.json): joinin_grades, joinin_classes, joinin_categories, joinin_config.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.List;

import static shopserver.ShopServer.err;
import static shopserver.ShopServer.ok;
import static shopserver.ShopServer.str;

final class MerchantApi {
    private static final List<String> TEXT_FIELDS = Arrays.asList("company_name", "company_address",
            "company_address_detail", "company_phone", "contacts_name", "contacts_phone", "contacts_email",
            "business_licence_number", "business_licence_number_elc", "organization_code",
            "organization_code_electronic", "bank_account_name", "bank_account_number", "bank_name", "bank_address",
            "seller_name", "store_name", "joinin_year", "sg_id", "sg_name", "sc_id", "sc_name", "store_area",
            "paying_money_certificate", "paying_money_certif_exp", "certificate_pic", "joinin_state", "joinin_message");
    private static int uploads;

    private MerchantApi() {
    }

    static void register(ShopServer s) {
        Store store = s.store();
        s.mp("store_joinin/check_joinin_state", r -> s.withMember(r, m -> state(store, m)));
        s.mp("store_joinin/step2", r -> s.withMember(r, m -> step2(store, m, r)));
        s.mp("store_joinin/step3", r -> s.withMember(r, m -> step3(store, m, r)));
        s.mp("store_joinin/store_class_other", r -> s.withMember(r, m -> classes(store)));
        s.mp("store_joinin/step4", r -> s.withMember(r, m -> step4(store, m, r)));
        s.mp("store_joinin/pay_save", r -> s.withMember(r, m -> paySave(store, m, r)));
        s.mp("store_joinin/ajax_upload_image", r -> s.withMember(r, m -> upload(s, m, r)));
    }

    /** The member's application, or null before step 1 is sent. */
    private static JsonObject record(Store store, JsonObject member) {
        return store.find("store_joinin", "member_id", member.get("member_id").getAsString());
    }

    /** joinin_state, join_message (the texts of the state; [] while nothing is sent) and joinin_detail. */
    private static ShopServer.Reply state(Store store, JsonObject member) {
        JsonObject rec = record(store, member);
        JsonObject detail;
        if (rec == null) {
            detail = new JsonObject();
            detail.add("member_id", member.get("member_id"));
            detail.add("member_name", member.get("member_name"));
            detail.addProperty("store_class_ids", false);
            detail.addProperty("store_class_names", false);
        } else {
            detail = rec.deepCopy();
        }
        String state = str(detail, "joinin_state");
        JsonElement message = new JsonArray();
        if (!state.isEmpty()) {
            JsonObject m = new JsonObject();
            switch (state) {
                case "10": m.addProperty("joinin_message", "入驻申请已经提交，请等待管理员审核"); break;
                case "11": m.addProperty("joinin_message", "付款凭证已经提交，请等待管理员核对后开通店铺"); break;
                case "20": m.addProperty("joinin_message", "入驻申请审核通过，请上传付款凭证"); break;
                case "40":
                    m.addProperty("msg", "恭喜，店铺已开通，请用商家账号登录商家中心");
                    m.addProperty("url", store.find("joinin_config", "name", "seller_center_url").get("value").getAsString());
                    break;
                default: m.addProperty("joinin_message", str(detail, "joinin_message")); break;
            }
            message = m;
        }
        JsonObject d = new JsonObject();
        d.add("join_message", message);
        d.addProperty("joinin_state", state);
        d.add("joinin_detail", detail);
        return ok(d);
    }

    /** The record to fill in: a new one, or the member's own while it is not under review or open. */
    private static JsonObject editable(Store store, JsonObject member) {
        JsonObject rec = record(store, member);
        if (rec == null) {
            rec = new JsonObject();
            rec.add("member_id", member.get("member_id"));
            rec.add("member_name", member.get("member_name"));
            for (String f : TEXT_FIELDS) rec.addProperty(f, "");
            rec.addProperty("store_class_ids", false);
            rec.addProperty("store_class_names", false);
            store.list("store_joinin").add(rec);
        }
        String state = str(rec, "joinin_state");
        return state.isEmpty() || state.equals("30") ? rec : null;
    }

    /** The first of the fields (parameter name -> its label) that the request leaves empty, as an error. */
    private static ShopServer.Reply missing(ShopServer.Request r, String... fieldsAndLabels) {
        for (int i = 0; i < fieldsAndLabels.length; i += 2) {
            if (r.get(fieldsAndLabels[i], "").trim().isEmpty()) return err(fieldsAndLabels[i + 1] + "不能为空");
        }
        return null;
    }

    private static void copy(ShopServer.Request r, JsonObject rec, String... paramsAndFields) {
        for (int i = 0; i < paramsAndFields.length; i += 2) {
            rec.addProperty(paramsAndFields[i + 1], r.get(paramsAndFields[i], "").trim());
        }
    }

    private static ShopServer.Reply saved(String msg) {
        JsonObject d = new JsonObject();
        d.addProperty("msg", msg);
        return ok(d);
    }

    /** Step 1 of the app: the company and its business licence (number and picture required). */
    private static ShopServer.Reply step2(Store store, JsonObject member, ShopServer.Request r) {
        ShopServer.Reply refused = missing(r, "company_name", "公司名称", "company_address", "所在地区",
                "company_address_detail", "详细地址", "company_phone", "公司电话", "contacts_name", "联系人姓名",
                "contacts_phone", "联系人电话", "contacts_email", "电子邮箱", "business_licence_number", "营业执照号",
                "business_licence_number_elc1", "营业执照");
        if (refused != null) return refused;
        JsonObject rec = editable(store, member);
        if (rec == null) return err("入驻申请正在审核或店铺已开通，不能修改");
        copy(r, rec, "company_name", "company_name", "company_address", "company_address",
                "company_address_detail", "company_address_detail", "company_phone", "company_phone",
                "contacts_name", "contacts_name", "contacts_phone", "contacts_phone", "contacts_email", "contacts_email",
                "business_licence_number", "business_licence_number", "business_licence_number_elc1",
                "business_licence_number_elc", "organization_code", "organization_code",
                "organization_code_electronic1", "organization_code_electronic");
        return saved("公司信息已保存");
    }

    /** Step 2 of the app: the bank account. */
    private static ShopServer.Reply step3(Store store, JsonObject member, ShopServer.Request r) {
        ShopServer.Reply refused = missing(r, "bank_account_name", "银行开户名", "bank_account_number", "公司银行账号",
                "bank_name", "开户银行支行名称", "bank_address", "开户银行所在地");
        if (refused != null) return refused;
        JsonObject rec = record(store, member);
        if (rec == null || str(rec, "company_name").isEmpty()) return err("请先填写公司信息");
        if (editable(store, member) == null) return err("入驻申请正在审核或店铺已开通，不能修改");
        copy(r, rec, "bank_account_name", "bank_account_name", "bank_account_number", "bank_account_number",
                "bank_name", "bank_name", "bank_address", "bank_address");
        return saved("财务信息已保存");
    }

    /** What the store step picks from: grade_list1, store_class, gc_list. */
    private static ShopServer.Reply classes(Store store) {
        JsonObject d = new JsonObject();
        d.add("grade_list1", store.list("joinin_grades").deepCopy());
        d.add("store_class", store.list("joinin_classes").deepCopy());
        d.add("gc_list", store.list("joinin_categories").deepCopy());
        return ok(d);
    }

    /** Step 3 of the app: the store; sends the application for review (state 10). datas is the message text. */
    private static ShopServer.Reply step4(Store store, JsonObject member, ShopServer.Request r) {
        ShopServer.Reply refused = missing(r, "seller_name", "商家账号", "store_name", "店铺名称", "sg_id", "店铺等级",
                "joinin_year", "开店时长", "s_add", "售卖区域", "sc_id", "店铺分类");
        if (refused != null) return refused;
        JsonObject rec = record(store, member);
        if (rec == null || str(rec, "bank_account_name").isEmpty()) return err("请先填写公司和财务信息");
        if (editable(store, member) == null) return err("入驻申请正在审核或店铺已开通，不能修改");
        JsonObject grade = store.find("joinin_grades", "sg_id", r.get("sg_id").trim());
        JsonObject storeClass = store.find("joinin_classes", "sc_id", r.get("sc_id").trim());
        if (grade == null || storeClass == null) return err("店铺等级或分类不存在");
        // The year is kept as a number: its leading digits ("3" of "3年").
        String year = r.get("joinin_year").trim().replaceAll("^(\\d*).*$", "$1");
        if (year.isEmpty()) return err("开店时长不能为空");
        // The categories come as a list's text, e.g. "[1, 2]"; their names are the store's.
        JsonArray ids = new JsonArray(), names = new JsonArray();
        for (String id : r.get("store_class_ids", "").replaceAll("[\\[\\]\\s]", "").split(",")) {
            JsonObject category = store.find("joinin_categories", "gc_id", id);
            if (category == null) return err("经营类目不能为空");
            ids.add(Integer.parseInt(id));
            names.add(category.get("gc_name"));
        }
        copy(r, rec, "seller_name", "seller_name", "store_name", "store_name");
        rec.addProperty("joinin_year", year);
        rec.add("sg_id", grade.get("sg_id"));
        rec.add("sg_name", grade.get("sg_name"));
        rec.add("sc_id", storeClass.get("sc_id"));
        rec.add("sc_name", storeClass.get("sc_name"));
        rec.addProperty("store_area", (r.get("s_add").trim() + " " + r.get("qx_add", "").trim()).trim());
        rec.add("store_class_ids", ids);
        rec.add("store_class_names", names);
        rec.addProperty("joinin_state", "10");
        rec.addProperty("joinin_message", "");
        return ok(new JsonPrimitive("店铺信息已提交，请等待审核"));
    }

    /** The payment voucher and certificate of a passed application (state 20, or 31 after a refusal) -> 11. */
    private static ShopServer.Reply paySave(Store store, JsonObject member, ShopServer.Request r) {
        JsonObject rec = record(store, member);
        String state = rec == null ? "" : str(rec, "joinin_state");
        if (!state.equals("20") && !state.equals("31")) return err("当前状态不能提交付款凭证");
        ShopServer.Reply refused = missing(r, "paying_money_certificate", "付款凭证", "certificate_pic", "资质证书");
        if (refused != null) return refused;
        copy(r, rec, "paying_money_certificate", "paying_money_certificate", "paying_money_certif_exp",
                "paying_money_certif_exp", "certificate_pic", "certificate_pic");
        rec.addProperty("joinin_state", "11");
        rec.addProperty("joinin_message", "");
        return saved("付款凭证已提交，请等待审核");
    }

    /** Multipart field "image": kept as an upload (ShopServer.keepUpload); replies {pic_name, pic_url} (no envelope). */
    private static ShopServer.Reply upload(ShopServer s, JsonObject member, ShopServer.Request r) {
        ShopServer.Upload image = r.files.get("image");
        if (image == null || image.bytes.length == 0) return err("请选择图片");
        String type = image.contentType == null ? "" : image.contentType;
        String name = image.filename == null ? "" : image.filename.toLowerCase();
        if (!type.startsWith("image/") && !name.matches(".*\\.(jpe?g|png|gif|webp)$")) return err("只能上传图片");
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String picName = member.get("member_id").getAsString() + "_" + System.currentTimeMillis() + "_" + (++uploads) + ext;
        JsonObject kept = s.keepUpload("shop/store_joinin", picName, type.startsWith("image/") ? type : "image/jpeg", image.bytes);
        JsonObject u = new JsonObject();
        u.addProperty("pic_name", picName);
        u.add("pic_url", kept.get("url"));
        return ShopServer.json(200, u);
    }
}
