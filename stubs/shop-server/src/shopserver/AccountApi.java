// The account calls of the stand-in shop server (see ShopServer): SMS codes, registration, password
// reset, the registration switch and the WeChat prepay order of a payment. SMS is a device here: the
// code "sent" is kept in the store (list sms_codes: phone, type, code) and logged.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import static shopserver.ShopServer.err;
import static shopserver.ShopServer.ok;

final class AccountApi {
    private static final SecureRandom random = new SecureRandom();
    private static final int TYPE_REGISTER = 1, TYPE_FIND_PASSWORD = 3;

    private AccountApi() {
    }

    static void register(ShopServer s) {
        Store store = s.store();
        s.mp("connect/get_sms_code", r -> smsCode(store, r));
        s.mp("login/ntj_register", r -> register(store, r));
        s.mp("connect/ntj_find_password", r -> findPassword(store, r));
        s.mp("test/open_ex", r -> ok(store.find("account_switches", "name", "open_ex").get("value")));
        s.mp("member_payment/wx_app_pay", r -> s.withMember(r, m -> wxAppPay(store, m, r)));
    }

    /** type 1: a code to register a new phone; type 3: a code to reset a member's password. */
    private static ShopServer.Reply smsCode(Store store, ShopServer.Request r) {
        String phone = r.get("phone", "").trim();
        int type = r.integer("type", 0);
        if (type != TYPE_REGISTER && type != TYPE_FIND_PASSWORD) return err("参数错误");
        if (!phone.matches("1\\d{10}")) return err("请输入正确的手机号码");
        if (type == TYPE_REGISTER && memberByPhone(store, phone) != null) return err("该手机号已注册");
        if (type == TYPE_FIND_PASSWORD && memberByPhone(store, phone) == null) return err("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        store.list("sms_codes").remove(smsEntry(store, phone, type));
        JsonObject entry = new JsonObject();
        entry.addProperty("phone", phone);
        entry.addProperty("type", type);
        entry.addProperty("code", code);
        store.list("sms_codes").add(entry);
        System.err.println("[shop] SMS to " + phone + " (type " + type + "): code " + code);
        return ok(new JsonPrimitive("1"));
    }

    /** Registers the phone as a new member (optionally invited by a member) and logs them in. */
    private static ShopServer.Reply register(Store store, ShopServer.Request r) {
        String phone = r.get("username", "").trim(), password = r.get("password", "");
        String inviter = r.get("extend", "").trim();
        if (phone.isEmpty() || password.trim().isEmpty()) return err("请输入手机号和密码");
        if (!takeCode(store, phone, TYPE_REGISTER, r.get("captcha", ""))) return err("验证码错误");
        if (memberByPhone(store, phone) != null) return err("该手机号已注册");
        JsonObject invitedBy = inviter.isEmpty() ? null : memberByPhone(store, inviter);
        if (!inviter.isEmpty() && invitedBy == null) return err("邀请人不存在");
        String id = String.valueOf(store.nextId("members", "member_id"));
        JsonObject m = new JsonObject();
        m.addProperty("member_id", id);
        m.addProperty("member_name", phone);
        m.addProperty("password", password);
        m.addProperty("mobile", phone);
        m.addProperty("member_truename", "");
        m.addProperty("member_avatar", "");
        m.addProperty("level_name", "普通会员");
        for (String zero : new String[] {"available_predeposit", "money_bonus", "money_extend"}) m.addProperty(zero, "0.00");
        for (String zero : new String[] {"money_points", "member_contribution", "love"}) m.addProperty(zero, "0");
        m.addProperty("inviter_id", invitedBy == null ? "" : invitedBy.get("member_id").getAsString());
        store.list("members").add(m);
        JsonObject d = new JsonObject();
        d.addProperty("username", phone);
        d.addProperty("userid", id);
        d.addProperty("key", store.newSession(id));
        return ok(d);
    }

    private static ShopServer.Reply findPassword(Store store, ShopServer.Request r) {
        String phone = r.get("phone", "").trim(), password = r.get("password", "");
        if (phone.isEmpty() || password.trim().isEmpty()) return err("请输入手机号和新密码");
        if (!takeCode(store, phone, TYPE_FIND_PASSWORD, r.get("captcha", ""))) return err("验证码错误");
        JsonObject m = memberByPhone(store, phone);
        if (m == null) return err("该手机号未注册");
        m.addProperty("password", password);
        return ok(new JsonPrimitive("1"));
    }

    /** The WeChat app-pay request for the member's unpaid payment serial, signed as WeChat checks it. */
    private static ShopServer.Reply wxAppPay(Store store, JsonObject member, ShopServer.Request r) throws Exception {
        String paySn = r.get("pay_sn", "");
        JsonObject order = store.find("orders", "pay_sn", paySn);
        if (order == null || !member.get("member_id").getAsString().equals(order.get("buyer_id").getAsString())) {
            return err("支付单不存在");
        }
        return ok(wxPrepay(store, paySn));
    }

    /** A signed WeChat prepay order (the app's PayReq fields) for the payment with this number. */
    static JsonObject wxPrepay(Store store, String paySn) throws Exception {
        JsonObject merchant = store.list("wxpay_merchants").get(0).getAsJsonObject();
        Map<String, String> req = new TreeMap<>();
        req.put("appid", merchant.get("appid").getAsString());
        req.put("partnerid", merchant.get("partnerid").getAsString());
        req.put("prepayid", "wx" + String.format("%032x", new BigInteger(1, md5(paySn + System.nanoTime()))).substring(0, 30));
        req.put("package", "Sign=WXPay");
        req.put("noncestr", Long.toHexString(random.nextLong()));
        req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : req.entrySet()) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        text.append("key=").append(merchant.get("api_key").getAsString());
        JsonObject d = new JsonObject();
        req.forEach(d::addProperty);
        d.addProperty("sign", String.format("%032X", new BigInteger(1, md5(text.toString()))));
        return d;
    }

    private static byte[] md5(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The member registered with this phone (as mobile or user name). */
    private static JsonObject memberByPhone(Store store, String phone) {
        JsonObject m = store.find("members", "mobile", phone);
        return m != null ? m : store.memberByName(phone);
    }

    private static JsonObject smsEntry(Store store, String phone, int type) {
        for (JsonElement e : store.list("sms_codes")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("phone").getAsString().equals(phone) && o.get("type").getAsInt() == type) return o;
        }
        return null;
    }

    /** Whether the code is the one last sent to the phone for this purpose; a right code is used up. */
    private static boolean takeCode(Store store, String phone, int type, String code) {
        JsonObject entry = smsEntry(store, phone, type);
        if (entry == null || !entry.get("code").getAsString().equals(code.trim())) return false;
        store.list("sms_codes").remove(entry);
        return true;
    }
}
