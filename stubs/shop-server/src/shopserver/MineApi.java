// Stand-in shop server (see ShopServer): the member's wallet and account calls. /api/mall (code 1):
// bindCard, sonRegister (receiving account), withdrawFind, withdraw, withdrawlist; mp_api: red packets
// (member_redpacket), invoices (member_invoice), the promotion card (connect/my_qrcode, whose
// picture is a QR code of the member's invitation link, drawn here with ZXing) and the mine tab's
// payment code (member/show_storeQr: a QR code of the member's payment link).
// Seed data-mine.json: bank_cards, receipt_accounts, withdrawals, redpackets, invoices.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static shopserver.ShopServer.err;
import static shopserver.ShopServer.mallError;
import static shopserver.ShopServer.mallOk;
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
        s.path("/api/mall/bindCard", r -> save(s, r, "bank_cards", "phone", "card_name", "cert_id", "card_no", "bank_name"));
        s.path("/api/mall/sonRegister", r -> save(s, r, "receipt_accounts", "phone", "user_name", "cert_id", "cert_type", "user_type"));
        s.path("/api/mall/withdrawFind", r -> withdrawFind(s, store, r));
        s.path("/api/mall/withdraw", r -> withdraw(s, store, r));
        s.path("/api/mall/withdrawlist", r -> withdrawList(s, store, r));
        s.mp("member_redpacket/redpacket_list", r -> redpacketList(s, store, r));
        s.mp("member_redpacket/rp_pwex", r -> redpacketByPassword(s, store, r));
        s.mp("member_invoice/invoice_list", r -> s.member(r) == null ? needLogin()
                : okList("invoice_list", mine(store, "invoices", s.member(r)), r));
        s.mp("member_invoice/invoice_del", r -> invoiceDel(s, store, r));
        s.mp("member_invoice/invoice_add", r -> invoiceAdd(s, store, r));
        s.mp("connect/my_qrcode", r -> myQrcode(store, r));
        s.path(QR_PATH, r -> qrImage(store, r, "https://www.shop.example/m/tmpl/member/register.html?extend=", "mobile"));
        s.mp("member/show_storeQr", r -> {
            JsonObject m = s.member(r);
            if (m == null) return needLogin();
            JsonObject d = new JsonObject();
            d.addProperty("qr_url", "https://www.shop.example" + PAY_QR_PATH + "?member_id=" + m.get("member_id").getAsString());
            return ok(d);
        });
        s.path(PAY_QR_PATH, r -> qrImage(store, r, "https://www.shop.example/m/myyj/pay.html?member_id=", "member_id"));
    }

    /** Keeps the member's account of the kind (one per member; a new one replaces it); every field is required. */
    private static ShopServer.Reply save(ShopServer s, ShopServer.Request r, String list, String... fields) {
        JsonObject m = s.member(r);
        if (m == null) return mallError("请登录");
        JsonObject account = new JsonObject();
        account.add("member_id", m.get("member_id"));
        for (String f : fields) {
            String v = r.get(f, "").trim();
            if (v.isEmpty()) return mallError("请填写完整信息：" + f);
            account.addProperty(f, v);
        }
        JsonObject old = s.store().find(list, "member_id", m.get("member_id").getAsString());
        if (old != null) s.store().list(list).remove(old);
        s.store().list(list).add(account);
        return mallOk(account, "绑定成功");
    }

    private static ShopServer.Reply withdrawFind(ShopServer s, Store store, ShopServer.Request r) {
        JsonObject m = s.member(r);
        if (m == null) return mallError("请登录");
        BigDecimal frozen = BigDecimal.ZERO, done = BigDecimal.ZERO;
        for (JsonObject w : mine(store, "withdrawals", m)) {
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
    private static ShopServer.Reply withdraw(ShopServer s, Store store, ShopServer.Request r) {
        JsonObject m = s.member(r);
        if (m == null) return mallError("请登录");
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
    private static ShopServer.Reply withdrawList(ShopServer s, Store store, ShopServer.Request r) {
        JsonObject m = s.member(r);
        if (m == null) return mallError("请登录");
        String status = r.get("status", "").trim();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject w : mine(store, "withdrawals", m)) {
            if (status.isEmpty() || status.equals(w.get("status").getAsString())) {
                JsonObject row = w.deepCopy();
                row.remove("member_id");
                all.add(0, row);
            }
        }
        return mallOk(ShopServer.page(all, r.integer("page", 1), 10).items, "");
    }

    /** rp_state unused / used / expired: the member's red packets in state 1 / 2 / 3 (all when absent). */
    private static ShopServer.Reply redpacketList(ShopServer s, Store store, ShopServer.Request r) {
        JsonObject m = s.member(r);
        if (m == null) return needLogin();
        String state = String.valueOf(List.of("unused", "used", "expired").indexOf(r.get("rp_state", "")) + 1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : mine(store, "redpackets", m)) {
            if (state.equals("0") || state.equals(p.get("rpacket_state").getAsString())) {
                JsonObject row = p.deepCopy();
                row.remove("rpacket_pwd");
                list.add(row);
            }
        }
        return okList("redpacket_list", list, r);
    }

    /** Gives the member the red packet whose card password (pwd_code) this is, if nobody has it yet. */
    private static ShopServer.Reply redpacketByPassword(ShopServer s, Store store, ShopServer.Request r) {
        JsonObject m = s.member(r);
        if (m == null) return needLogin();
        String pwd = r.get("pwd_code", "").trim();
        if (pwd.isEmpty()) return err("请输入红包卡密");
        JsonObject p = store.find("redpackets", "rpacket_pwd", pwd);
        if (p == null) return err("红包卡密错误");
        if (!p.get("member_id").getAsString().isEmpty()) return err("该红包卡密已被使用");
        p.add("member_id", m.get("member_id"));
        p.addProperty("rpacket_state", "1");
        return ok(new JsonPrimitive("1"));
    }

    private static ShopServer.Reply invoiceDel(ShopServer s, Store store, ShopServer.Request r) {
        JsonObject m = s.member(r);
        if (m == null) return needLogin();
        JsonObject inv = store.find("invoices", "inv_id", r.get("inv_id", ""));
        if (inv == null || !inv.get("member_id").equals(m.get("member_id"))) return err("发票信息不存在");
        store.list("invoices").remove(inv);
        return ok(new JsonPrimitive("1"));
    }

    private static ShopServer.Reply invoiceAdd(ShopServer s, Store store, ShopServer.Request r) {
        JsonObject m = s.member(r);
        if (m == null) return needLogin();
        String select = r.get("inv_title_select", ""), title = r.get("inv_title", "").trim();
        String content = r.get("inv_content", "").trim();
        if (!select.equals("person") && !select.equals("company")) return err("请选择发票类型");
        if (title.isEmpty() || content.isEmpty()) return err("请填写发票抬头和内容");
        int id = 0;
        for (JsonElement e : store.list("invoices")) id = Math.max(id, e.getAsJsonObject().get("inv_id").getAsInt());
        JsonObject inv = new JsonObject();
        inv.addProperty("inv_id", String.valueOf(id + 1));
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
        BitMatrix qr = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(qr.getWidth(), qr.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < qr.getWidth(); x++) {
            for (int y = 0; y < qr.getHeight(); y++) image.setRGB(x, y, qr.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new ShopServer.Reply(200, "image/png", png.toByteArray());
    }

    /** The objects of a top-level list that belong to the member (field member_id). */
    private static List<JsonObject> mine(Store store, String list, JsonObject member) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonElement e : store.list(list)) {
            if (e.getAsJsonObject().get("member_id").equals(member.get("member_id"))) own.add(e.getAsJsonObject());
        }
        return own;
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
