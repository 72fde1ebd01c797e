// Stand-in shop server (see ShopServer): the member's wallet and account calls. /api/mall (code 1):
// bindCard, sonRegister (receiving account), withdrawFind, withdraw, withdrawlist; mp_api: red packets
// (member_redpacket), invoices (member_invoice), the promotion card (connect/my_qrcode, whose
// picture is a QR code of the member's invitation link, drawn with ZXing by ShopServer.qr) and the
// mine tab's payment code (member/show_storeQr: a QR code of the member's payment link).
// Seed data-mine.json: bank_cards, receipt_accounts, withdrawals, redpackets, invoices.
package shopserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static shopserver.ShopServer.err;
import static shopserver.ShopServer.mallError;
import static shopserver.ShopServer.mallOk;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.needLogin;
import static shopserver.ShopServer.ok;
import static shopserver.ShopServer.okList;

final class MineApi {
    private static final String[] WITHDRAW_TEXT = {"审核中", "提现成功", "提现失败"};
    private static final String QR_PATH = "/data/upload/shop/member_qrcode.png";
    private static final String PAY_QR_PATH = "/data/upload/shop/store_qrcode.png";

    private MineApi() {
    }

    static void register(ShopServer s) {
        Store store = s.store();
        s.path("/api/mall/bindCard", r -> s.withMember(r, mallError("请登录"),
                m -> save(store, m, r, "bank_cards", "phone", "card_name", "cert_id", "card_no", "bank_name")));
        s.path("/api/mall/sonRegister", r -> s.withMember(r, mallError("请登录"),
                m -> save(store, m, r, "receipt_accounts", "phone", "user_name", "cert_id", "cert_type", "user_type")));
        s.path("/api/mall/withdrawFind", r -> s.withMember(r, mallError("请登录"), m -> withdrawFind(store, m)));
        s.path("/api/mall/withdraw", r -> s.withMember(r, mallError("请登录"), m -> withdraw(store, m, r)));
        s.path("/api/mall/withdrawlist", r -> s.withMember(r, mallError("请登录"), m -> withdrawList(store, m, r)));
        s.mp("member_redpacket/redpacket_list", r -> s.withMember(r, m -> redpacketList(store, m, r)));
        s.mp("member_redpacket/rp_pwex", r -> s.withMember(r, m -> redpacketByPassword(store, m, r)));
        s.mp("member_invoice/invoice_list", r -> s.withMember(r,
                m -> okList("invoice_list", store.findAll("invoices", "member_id", m.get("member_id").getAsString()), r)));
        s.mp("member_invoice/invoice_del", r -> s.withMember(r, m -> invoiceDel(store, m, r)));
        s.mp("member_invoice/invoice_add", r -> s.withMember(r, m -> invoiceAdd(store, m, r)));
        s.mp("connect/my_qrcode", r -> myQrcode(store, r));
        s.path(QR_PATH, r -> qrImage(store, r, "https://www.shop.example/m/tmpl/member/register.html?extend=", "mobile"));
        s.mp("member/show_storeQr", r -> s.withMember(r, m -> {
            JsonObject d = new JsonObject();
            d.addProperty("qr_url", "https://www.shop.example" + PAY_QR_PATH + "?member_id=" + m.get("member_id").getAsString());
            return ok(d);
        }));
        s.path(PAY_QR_PATH, r -> qrImage(store, r, "https://www.shop.example/m/myyj/pay.html?member_id=", "member_id"));
    }

    /** Keeps the member's account of the kind (one per member; a new one replaces it); every field is required. */
    private static ShopServer.Reply save(Store store, JsonObject m, ShopServer.Request r, String list, String... fields) {
        JsonObject account = new JsonObject();
        account.add("member_id", m.get("member_id"));
        for (String f : fields) {
            String v = r.get(f, "").trim();
            if (v.isEmpty()) return mallError("请填写完整信息：" + f);
            account.addProperty(f, v);
        }
        JsonObject old = store.find(list, "member_id", m.get("member_id").getAsString());
        if (old != null) store.list(list).remove(old);
        store.list(list).add(account);
        return mallOk(account, "绑定成功");
    }

    private static ShopServer.Reply withdrawFind(Store store, JsonObject m) {
        BigDecimal frozen = BigDecimal.ZERO, done = BigDecimal.ZERO;
        for (JsonObject w : store.findAll("withdrawals", "member_id", m.get("member_id").getAsString())) {
            int status = w.get("status").getAsInt();
            if (status == 0) frozen = frozen.add(new BigDecimal(w.get("amount").getAsString()));
            if (status == 1) done = done.add(new BigDecimal(w.get("amount").getAsString()));
        }
        JsonObject d = new JsonObject();
        d.addProperty("sumMoney", money(new BigDecimal(m.get("available_predeposit").getAsString())));
        d.addProperty("d_sumMoney", money(frozen));
        d.addProperty("y_sumMoney", money(done));
        return mallOk(d, "");
    }

    /** Moves the amount from the balance into a pending withdrawal to the member's bank card. */
    private static ShopServer.Reply withdraw(Store store, JsonObject m, ShopServer.Request r) {
        JsonObject card = store.find("bank_cards", "member_id", m.get("member_id").getAsString());
        if (card == null) return mallError("请先绑定银行卡");
        BigDecimal amount, balance = new BigDecimal(m.get("available_predeposit").getAsString());
        try {
            amount = new BigDecimal(r.get("amount", "").trim());
        } catch (NumberFormatException e) {
            return mallError("请输入正确的提现金额");
        }
        BigDecimal min = new BigDecimal(store.config("withdraw_min"));
        if (amount.compareTo(min) < 0) return mallError("提现金额不能少于" + min + "元");
        if (amount.compareTo(balance) > 0) return mallError("可提现金额不足");
        m.addProperty("available_predeposit", money(balance.subtract(amount)));
        JsonObject w = new JsonObject();
        w.addProperty("merOrderId", "W" + System.currentTimeMillis() + m.get("member_id").getAsString());
        w.add("member_id", m.get("member_id"));
        w.add("bankAcctNo", card.get("card_no"));
        w.addProperty("amount", money(amount));
        w.addProperty("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        w.addProperty("status", 0);
        w.addProperty("txt", WITHDRAW_TEXT[0]);
        store.list("withdrawals").add(w);
        return mallOk(w, "提现申请已提交");
    }

    /** The member's withdrawals, newest first, of one status ("" all), 10 a page (page from 1). */
    private static ShopServer.Reply withdrawList(Store store, JsonObject m, ShopServer.Request r) {
        String status = r.get("status", "").trim();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject w : store.findAll("withdrawals", "member_id", m.get("member_id").getAsString())) {
            if (status.isEmpty() || status.equals(w.get("status").getAsString())) {
                JsonObject row = w.deepCopy();
                row.remove("member_id");
                all.add(0, row);
            }
        }
        return mallOk(ShopServer.page(all, r.integer("page", 1), 10).items, "");
    }

    /** rp_state unused / used / expired: the member's red packets in state 1 / 2 / 3 (all when absent). */
    private static ShopServer.Reply redpacketList(Store store, JsonObject m, ShopServer.Request r) {
        String state = String.valueOf(List.of("unused", "used", "expired").indexOf(r.get("rp_state", "")) + 1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : store.findAll("redpackets", "member_id", m.get("member_id").getAsString())) {
            if (state.equals("0") || state.equals(p.get("rpacket_state").getAsString())) {
                JsonObject row = p.deepCopy();
                row.remove("rpacket_pwd");
                list.add(row);
            }
        }
        return okList("redpacket_list", list, r);
    }

    /** Gives the member the red packet whose card password (pwd_code) this is, if nobody has it yet. */
    private static ShopServer.Reply redpacketByPassword(Store store, JsonObject m, ShopServer.Request r) {
        String pwd = r.get("pwd_code", "").trim();
        if (pwd.isEmpty()) return err("请输入红包卡密");
        JsonObject p = store.find("redpackets", "rpacket_pwd", pwd);
        if (p == null) return err("红包卡密错误");
        if (!p.get("member_id").getAsString().isEmpty()) return err("该红包卡密已被使用");
        p.add("member_id", m.get("member_id"));
        p.addProperty("rpacket_state", "1");
        return ok(new JsonPrimitive("1"));
    }

    private static ShopServer.Reply invoiceDel(Store store, JsonObject m, ShopServer.Request r) {
        JsonObject inv = store.find("invoices", "inv_id", r.get("inv_id", ""));
        if (inv == null || !inv.get("member_id").equals(m.get("member_id"))) return err("发票信息不存在");
        store.list("invoices").remove(inv);
        return ok(new JsonPrimitive("1"));
    }

    private static ShopServer.Reply invoiceAdd(Store store, JsonObject m, ShopServer.Request r) {
        String select = r.get("inv_title_select", ""), title = r.get("inv_title", "").trim();
        String content = r.get("inv_content", "").trim();
        if (!select.equals("person") && !select.equals("company")) return err("请选择发票类型");
        if (title.isEmpty() || content.isEmpty()) return err("请填写发票抬头和内容");
        JsonObject inv = new JsonObject();
        inv.addProperty("inv_id", String.valueOf(store.nextId("invoices", "inv_id")));
        inv.add("member_id", m.get("member_id"));
        inv.addProperty("inv_title_select", select);
        inv.addProperty("inv_title", title);
        inv.addProperty("inv_content", content);
        store.list("invoices").add(inv);
        JsonObject d = new JsonObject();
        d.add("inv_id", inv.get("inv_id"));
        return ok(d);
    }

    /** id (member) and token (its login key): datas is the address of the member's card picture. */
    private static ShopServer.Reply myQrcode(Store store, ShopServer.Request r) {
        JsonObject m = store.memberByKey(r.get("token"));
        if (m == null || !m.get("member_id").getAsString().equals(r.get("id"))) return needLogin();
        return ok(new JsonPrimitive("https://www.shop.example" + QR_PATH + "?member_id=" + r.get("id")));
    }

    /**
     * A QR code PNG of the member's link: the link plus the member's field (the invitation link:
     * registration with the member's mobile as inviter; the payment link: paying the member).
     */
    private static ShopServer.Reply qrImage(Store store, ShopServer.Request r, String linkStart, String field) throws Exception {
        JsonObject m = store.member(r.get("member_id"));
        if (m == null) return new ShopServer.Reply(404, "text/plain", new byte[0]);
        String link = linkStart + m.get(field).getAsString();
        return new ShopServer.Reply(200, "image/png", ShopServer.png(ShopServer.qr(link, BufferedImage.TYPE_INT_RGB)));
    }
}
