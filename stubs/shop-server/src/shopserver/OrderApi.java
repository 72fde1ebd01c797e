// The order calls of the stand-in shop server (see ShopServer): the member's order list and order
// details, the pickup QR code, refund/return requests, evaluations (first and follow-up) and picture
// uploads. Seed data-orders.json: orders (the shared order record), evaluate_goods, evaluate_store,
// refunds, uploads. Uploaded files and QR codes are kept in the store (ShopServer.keepUpload) and served at the URL returned.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static shopserver.ShopServer.err;
import static shopserver.ShopServer.needLogin;
import static shopserver.ShopServer.ok;
import static shopserver.ShopServer.okList;
import static shopserver.ShopServer.str;

final class OrderApi {
    private static final String HOST = "https://www.shop.example";
    private static final Pattern GOODS_FIELD = Pattern.compile("goods\\[([^\\]]+)\\]\\[(\\w+)\\](?:\\[(\\d+)\\])?");

    private OrderApi() {
    }

    static void register(ShopServer s) {
        s.mp("member_order/order_list", r -> withOrder(s, r, null, (m, o) -> orderList(s.store(), m, r)));
        s.mp("member_order/order_info", r -> withOrder(s, r, r.get("order_id"), (m, o) -> orderInfo(o)));
        s.mp("member_order/th_qrcode", r -> withOrder(s, r, r.get("id"), (m, o) -> qrCode(s, o)));
        s.mp("member_refund/refund_form", r -> withOrder(s, r, r.get("order_id"), (m, o) -> refundForm(s.store(), o, r)));
        s.mp("member_refund/refund_post", r -> withOrder(s, r, r.get("order_id"), (m, o) -> refundPost(s.store(), m, o, r)));
        s.mp("member_evaluate/index", r -> withOrder(s, r, r.get("order_id"), (m, o) -> evaluateForm(s.store(), o)));
        s.mp("member_evaluate/save", r -> withOrder(s, r, r.get("order_id"), (m, o) -> evaluateSave(s.store(), m, o, r)));
        s.mp("member_evaluate/again", r -> withOrder(s, r, r.get("order_id"), (m, o) -> againForm(s.store(), o)));
        s.mp("member_evaluate/save_again", r -> withOrder(s, r, r.get("order_id"), (m, o) -> againSave(s.store(), o, r)));
        // The evaluation pictures: {"code":200,"datas":{"file_name","file_url"}}.
        s.mp("sns_album/file_upload", r -> s.withMember(r, m -> {
            JsonObject up = upload(s, r, "file", "album");
            if (up == null) return err("请选择图片");
            JsonObject d = new JsonObject();
            d.add("file_name", up.get("file_name"));
            d.addProperty("file_url", HOST + up.get("url").getAsString());
            return ok(d);
        }));
    }

    interface OrderRoute { ShopServer.Reply handle(JsonObject member, JsonObject order) throws Exception; }

    /** Login check, then the member's own order of that id (none asked for: null). */
    private static ShopServer.Reply withOrder(ShopServer s, ShopServer.Request r, String orderIdParam, OrderRoute route)
            throws Exception {
        JsonObject m = s.member(r);
        if (m == null) return needLogin();
        if (orderIdParam == null) return route.handle(m, null);
        JsonObject o = s.store().find("orders", "order_id", orderIdParam);
        if (o == null || !o.get("buyer_id").getAsString().equals(id(m))) return err("订单不存在");
        return route.handle(m, o);
    }

    // ---- order list and details

    /** state_type: state_new 10, state_pay 20, state_send 30, state_noeval completed not yet evaluated,
     *  "" orders with a refund or return, absent all; newest first, paged (curpage/page). */
    private static ShopServer.Reply orderList(Store store, JsonObject m, ShopServer.Request r) {
        String type = r.get("state_type");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : store.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!o.get("buyer_id").getAsString().equals(id(m))) continue;
            String state = str(o, "order_state");
            boolean in = type == null
                    || ("state_new".equals(type) && state.equals("10"))
                    || ("state_pay".equals(type) && state.equals("20"))
                    || ("state_send".equals(type) && state.equals("30"))
                    || ("state_noeval".equals(type) && state.equals("40") && str(o, "evaluation_state").equals("0"))
                    || (type.isEmpty() && refund(store, str(o, "order_id")) != null);
            if (in) mine.add(listed(store, o));
        }
        mine.sort((a, b) -> Long.compare(b.get("add_time").getAsLong(), a.get("add_time").getAsLong()));
        return okList("order_list", mine, r);
    }

    private static JsonObject listed(Store store, JsonObject o) {
        JsonObject l = o.deepCopy();
        String state = str(o, "order_state");
        l.addProperty("state_desc", stateDesc(state));
        l.addProperty("if_evaluation", state.equals("40") && str(o, "evaluation_state").equals("0"));
        l.addProperty("if_evaluation_again", state.equals("40") && str(o, "evaluation_state").equals("1")
                && str(o, "evaluation_again_state").equals("0"));
        JsonObject shop = store.find("stores", "store_id", str(o, "store_id"));
        l.addProperty("is_own_shop", shop != null && shop.has("is_own_shop") ? str(shop, "is_own_shop") : "0");
        JsonObject refund = refund(store, str(o, "order_id"));
        l.addProperty("refund_state_desc", refund == null ? ""
                : (str(refund, "refund_type").equals("2") ? "退货" : "退款") + (str(refund, "refund_state").equals("1") ? "审核中" : "已处理"));
        return l;
    }

    private static ShopServer.Reply orderInfo(JsonObject o) {
        JsonObject info = new JsonObject();
        for (String f : new String[] {"order_id", "order_sn", "order_state", "order_amount", "reciver_name", "reciver_phone",
                "reciver_addr", "chain_code"}) {
            info.add(f, o.get(f));
        }
        info.addProperty("state_desc", stateDesc(str(o, "order_state")));
        info.addProperty("payment_name", paymentName(str(o, "payment_code")));
        info.addProperty("add_time", time(str(o, "add_time")));
        info.addProperty("payment_time", time(o.has("payment_time") ? str(o, "payment_time") : ""));
        JsonArray goods = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.add("image_url", g.get("goods_image_url"));
            goods.add(g);
        }
        info.add("goods_list", goods);
        JsonObject d = new JsonObject();
        d.add("order_info", info);
        return ok(d);
    }

    /** The pickup code of a self-pickup order not yet picked up, as the URL of its QR image. */
    private static ShopServer.Reply qrCode(ShopServer s, JsonObject o) throws Exception {
        String code = str(o, "chain_code"), state = str(o, "order_state");
        if (code.isEmpty() || !(state.equals("20") || state.equals("30"))) return err("该订单没有自提码");
        byte[] png = ShopServer.png(ShopServer.qr(code, BufferedImage.TYPE_BYTE_BINARY));
        JsonObject up = s.keepUpload("qrcode", "th_" + str(o, "order_id") + ".png", "image/png", png);
        return ok(new JsonPrimitive(HOST + up.get("url").getAsString()));
    }

    // ---- refunds and returns

    /** The goods line of the order to refund, with the order amount (the refund offered). */
    private static ShopServer.Reply refundForm(Store store, JsonObject o, ShopServer.Request r) {
        JsonObject g = goodsOf(o, r.get("order_goods_id"));
        String state = str(o, "order_state");
        if (g == null) return err("订单商品不存在");
        if (!state.equals("30") && !state.equals("40")) return err("该订单不能申请退款");
        if (refundOfGoods(store, str(g, "rec_id")) != null) return err("该商品已申请退款");
        JsonObject goods = g.deepCopy();
        goods.add("goods_img_360", g.get("goods_image_url"));
        JsonObject order = new JsonObject();
        for (String f : new String[] {"order_id", "order_sn", "order_amount"}) order.add(f, o.get(f));
        JsonObject d = new JsonObject();
        d.add("order", order);
        d.add("goods", goods);
        return ok(d);
    }

    /** Saves the request (refund_type 1 refund, 2 return goods), pending the store's review. */
    private static ShopServer.Reply refundPost(Store store, JsonObject m, JsonObject o, ShopServer.Request r) {
        JsonObject g = goodsOf(o, r.get("order_goods_id"));
        String type = r.get("refund_type", ""), state = str(o, "order_state");
        if (g == null) return err("订单商品不存在");
        if (!state.equals("30") && !state.equals("40")) return err("该订单不能申请退款");
        if (!type.equals("1") && !type.equals("2")) return err("退款类型错误");
        if (refundOfGoods(store, str(g, "rec_id")) != null) return err("该商品已申请退款");
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.get("refund_amount", "").trim());
        } catch (NumberFormatException e) {
            return err("退款金额错误");
        }
        if (amount.signum() <= 0 || amount.compareTo(new BigDecimal(str(o, "order_amount"))) > 0) return err("退款金额错误");
        int num = r.integer("goods_num", 0);
        if (num < 1 || num > Integer.parseInt(str(g, "goods_num"))) return err("退货数量错误");
        JsonObject refund = new JsonObject();
        refund.addProperty("refund_id", String.valueOf(store.list("refunds").size() + 1));
        refund.add("order_id", o.get("order_id"));
        refund.add("order_sn", o.get("order_sn"));
        refund.add("order_goods_id", g.get("rec_id"));
        refund.add("goods_id", g.get("goods_id"));
        refund.add("goods_name", g.get("goods_name"));
        refund.addProperty("buyer_id", id(m));
        refund.addProperty("refund_type", type);
        refund.addProperty("refund_amount", amount.toPlainString());
        refund.addProperty("goods_num", String.valueOf(num));
        refund.addProperty("reason_id", r.get("reason_id", "0"));
        refund.addProperty("buyer_message", r.get("buyer_message", ""));
        refund.addProperty("pic_info", r.get("refund_pic", ""));
        refund.addProperty("refund_state", "1");
        refund.addProperty("add_time", System.currentTimeMillis() / 1000);
        store.list("refunds").add(refund);
        JsonObject d = new JsonObject();
        d.addProperty("msg", "提交成功");
        return ok(d);
    }

    // ---- evaluations

    /** The goods to evaluate and the store (own shop or not) of a completed order not yet evaluated. */
    private static ShopServer.Reply evaluateForm(Store store, JsonObject o) {
        if (!str(o, "order_state").equals("40")) return err("订单未完成，不能评价");
        if (!str(o, "evaluation_state").equals("0")) return err("订单已经评价");
        JsonArray goods = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.add("order_id", o.get("order_id"));
            g.add("store_id", o.get("store_id"));
            goods.add(g);
        }
        JsonObject info = new JsonObject();
        info.add("store_id", o.get("store_id"));
        info.add("store_name", o.get("store_name"));
        JsonObject shop = store.find("stores", "store_id", str(o, "store_id"));
        info.addProperty("is_own_shop", shop != null && shop.has("is_own_shop") ? str(shop, "is_own_shop") : "0");
        JsonObject d = new JsonObject();
        d.add("order_goods", goods);
        d.add("store_info", info);
        return ok(d);
    }

    /** goods[rec_id][score|comment|anony|evaluate_image][i] (+ the store's three scores). */
    private static ShopServer.Reply evaluateSave(Store store, JsonObject m, JsonObject o, ShopServer.Request r) {
        if (!str(o, "order_state").equals("40")) return err("订单未完成，不能评价");
        if (!str(o, "evaluation_state").equals("0")) return err("订单已经评价");
        Map<String, JsonObject> fields = goodsFields(r);
        List<JsonObject> saved = new ArrayList<>();
        for (Map.Entry<String, JsonObject> f : fields.entrySet()) {
            JsonObject g = goodsOf(o, f.getKey());
            if (g == null) return err("订单商品不存在");
            int score = f.getValue().has("score") ? f.getValue().get("score").getAsInt() : 5;
            if (score < 1 || score > 5) return err("评分错误");
            JsonObject ev = new JsonObject();
            ev.addProperty("geval_id", String.valueOf(store.list("evaluate_goods").size() + saved.size() + 1));
            ev.add("geval_orderid", o.get("order_id"));
            ev.add("geval_ordergoodsid", g.get("rec_id"));
            ev.add("geval_goodsid", g.get("goods_id"));
            ev.add("geval_goodsname", g.get("goods_name"));
            ev.addProperty("geval_scores", String.valueOf(score));
            ev.addProperty("geval_content", str(f.getValue(), "comment"));
            ev.addProperty("geval_isanonymous", "1".equals(str(f.getValue(), "anony")) ? "1" : "0");
            ev.addProperty("geval_image", str(f.getValue(), "evaluate_image"));
            ev.addProperty("geval_frommemberid", id(m));
            ev.addProperty("geval_addtime", System.currentTimeMillis() / 1000);
            ev.addProperty("geval_content_again", "");
            ev.addProperty("geval_image_again", "");
            saved.add(ev);
        }
        if (saved.isEmpty()) return err("请评价商品");
        saved.forEach(store.list("evaluate_goods")::add);
        if (r.get("store_desccredit") != null) {
            JsonObject se = new JsonObject();
            se.add("seval_orderid", o.get("order_id"));
            se.add("seval_storeid", o.get("store_id"));
            for (String c : new String[] {"desccredit", "servicecredit", "deliverycredit"}) {
                se.addProperty("seval_" + c, r.get("store_" + c, "5"));
            }
            store.list("evaluate_store").add(se);
        }
        o.addProperty("evaluation_state", "1");
        return ok(new JsonPrimitive("1"));
    }

    /** The order's evaluations, for a follow-up once evaluated (and not followed up yet). */
    private static ShopServer.Reply againForm(Store store, JsonObject o) {
        if (!str(o, "evaluation_state").equals("1")) return err("订单还未评价");
        if (str(o, "evaluation_again_state").equals("1")) return err("订单已经追加评价");
        JsonArray list = new JsonArray();
        store.findAll("evaluate_goods", "geval_orderid", str(o, "order_id")).forEach(list::add);
        JsonObject d = new JsonObject();
        d.add("evaluate_goods", list);
        return ok(d);
    }

    /** goods[geval_id][comment|evaluate_image][i]: the follow-up text and pictures. */
    private static ShopServer.Reply againSave(Store store, JsonObject o, ShopServer.Request r) {
        if (!str(o, "evaluation_state").equals("1")) return err("订单还未评价");
        if (str(o, "evaluation_again_state").equals("1")) return err("订单已经追加评价");
        Map<String, JsonObject> fields = goodsFields(r);
        List<JsonObject> mine = store.findAll("evaluate_goods", "geval_orderid", str(o, "order_id"));
        int saved = 0;
        for (Map.Entry<String, JsonObject> f : fields.entrySet()) {
            JsonObject ev = null;
            for (JsonObject e : mine) if (str(e, "geval_id").equals(f.getKey())) ev = e;
            if (ev == null) return err("评价不存在");
            if (str(f.getValue(), "comment").trim().isEmpty()) return err("请填写追加评价内容");
            ev.addProperty("geval_content_again", str(f.getValue(), "comment"));
            ev.addProperty("geval_image_again", str(f.getValue(), "evaluate_image"));
            ev.addProperty("geval_addtime_again", System.currentTimeMillis() / 1000);
            saved++;
        }
        if (saved == 0) return err("请填写追加评价内容");
        o.addProperty("evaluation_again_state", "1");
        return ok(new JsonPrimitive("1"));
    }

    /** The goods[id][field] (and goods[id][evaluate_image][i], joined by ",") params, by id. */
    private static Map<String, JsonObject> goodsFields(ShopServer.Request r) {
        Map<String, JsonObject> byId = new java.util.TreeMap<>();
        for (Map.Entry<String, String> p : new java.util.TreeMap<>(r.params).entrySet()) {
            Matcher mt = GOODS_FIELD.matcher(p.getKey());
            if (!mt.matches()) continue;
            JsonObject f = byId.computeIfAbsent(mt.group(1), k -> new JsonObject());
            String old = str(f, mt.group(2));
            f.addProperty(mt.group(2), mt.group(3) != null && !old.isEmpty() ? old + "," + p.getValue() : p.getValue());
        }
        return byId;
    }

    // ---- uploads

    /** Keeps the request's file field as the member's upload; null when there is none. */
    private static JsonObject upload(ShopServer s, ShopServer.Request r, String field, String folder) {
        ShopServer.Upload file = r.files.get(field);
        if (file == null || file.bytes.length == 0) return null;
        String ext = file.filename.contains(".") ? file.filename.substring(file.filename.lastIndexOf('.')) : ".jpg";
        return s.keepUpload(folder, UUID.randomUUID().toString().replace("-", "") + ext, file.contentType, file.bytes);
    }

    // ---- helpers

    private static JsonObject goodsOf(JsonObject o, String recId) {
        for (JsonElement e : o.getAsJsonArray("goods")) {
            if (str(e.getAsJsonObject(), "rec_id").equals(recId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject refund(Store store, String orderId) {
        return store.find("refunds", "order_id", orderId);
    }

    private static JsonObject refundOfGoods(Store store, String recId) {
        return store.find("refunds", "order_goods_id", recId);
    }

    private static String stateDesc(String state) {
        switch (state) {
            case "0": return "已取消";
            case "10": return "待付款";
            case "20": return "待发货";
            case "30": return "待收货";
            case "40": return "交易完成";
            default: return "";
        }
    }

    private static String paymentName(String code) {
        switch (code) {
            case "wxpay": return "微信支付";
            case "alipay": return "支付宝";
            case "predeposit": return "预存款支付";
            case "offline": return "货到付款";
            default: return "在线支付";
        }
    }

    /** Unix seconds as yyyy-MM-dd HH:mm:ss; "" when not set. */
    private static String time(String seconds) {
        if (seconds.isEmpty() || seconds.equals("0")) return "";
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(seconds) * 1000));
    }

    private static String id(JsonObject m) {
        return m.get("member_id").getAsString();
    }
}
