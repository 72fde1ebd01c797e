// Stand-in shop server (see ShopServer): the home tab's calls. The home page (index/index: its
// sections, goods blocks filled from the goods list), module strip (index/homeNavBut), search hot
// word and key list, goods classes and the paged goods list by class / keyword / special / is_good
// (goods_do/goods_list), special pages (index/special), the red packet of a special page
// (redpacket/getredpacketsave), the system rules (log/sys_config), the member's chat contacts
// (member_chat/get_user_list) and the recharge centre (member_bank/rec_money_list, my_asset_list,
// member_payment/recharge_add). Seed data-home.json; the goods themselves are the store's "goods".
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.ShopServer.err;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.ok;
import static shopserver.ShopServer.okList;
import static shopserver.ShopServer.str;

final class HomeApi {
    private HomeApi() {
    }

    static void register(ShopServer s) {
        Store st = s.store();
        s.mp("index/index", r -> ok(homeSections(st)));
        s.mp("index/homeNavBut", r -> ok(st.list("home_nav")));
        s.mp("index/search_hot_info", r -> {
            JsonObject d = new JsonObject();
            JsonArray hot = st.list("search_hot");
            d.add("hot_info", hot.size() > 0 ? hot.get(0) : new JsonArray());
            return ok(d);
        });
        s.mp("index/search_key_list", r -> {
            JsonObject d = new JsonObject();
            d.add("list", st.list("search_keys"));
            return ok(d);
        });
        s.mp("goods_class/index", r -> {
            JsonArray classes = new JsonArray();
            for (JsonElement e : st.list("goods_classes")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.remove("goods_ids");
                classes.add(c);
            }
            JsonObject d = new JsonObject();
            d.add("class_list", classes);
            return ok(d);
        });
        s.mp("goods_do/goods_list", r -> okList("item", goodsList(st, r), r));
        s.mp("index/special", r -> {
            JsonObject special = st.find("specials", "special_id", r.get("special_id"));
            if (special == null) return err("专题不存在");
            JsonObject d = new JsonObject();
            d.add("special_desc", special.get("special_desc"));
            d.add("list", goodsItems(st, special.getAsJsonArray("goods_ids")));
            return ok(d);
        });
        s.mp("redpacket/getredpacketsave", r -> s.withMember(r, m -> claimRedpacket(st, m, r)));
        s.mp("log/sys_config", r -> ok(st.list("sys_rules")));
        s.mp("member_chat/get_user_list", r -> s.withMember(r, m -> {
            JsonObject d = new JsonObject();
            d.add("list", contacts(st, m.get("member_id").getAsString()));
            return ok(d);
        }));
        s.mp("member_bank/rec_money_list", r -> s.withMember(r, m -> ok(st.list("recharge_amounts"))));
        s.mp("member_payment/recharge_add", r -> s.withMember(r, m -> rechargeAdd(st, m, r)));
        s.mp("member_bank/my_asset_list", r -> s.withMember(r, m -> assetList(st, m, r)));
    }

    /** The home sections in order; a goods block's goods_ids become its item list. */
    private static JsonArray homeSections(Store st) {
        JsonArray sections = new JsonArray();
        for (JsonElement e : st.list("home_sections")) {
            JsonObject section = e.getAsJsonObject().deepCopy();
            if (section.has("goods")) {
                JsonObject goods = section.getAsJsonObject("goods");
                goods.add("item", goodsItems(st, goods.getAsJsonArray("goods_ids")));
                goods.remove("goods_ids");
            }
            sections.add(section);
        }
        return sections;
    }

    /** The goods on sale with these ids, in this order, as list items. */
    private static JsonArray goodsItems(Store st, JsonArray ids) {
        JsonArray items = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject g = st.find("goods", "goods_id", id.getAsString());
            if (g != null && "1".equals(str(g, "goods_state"))) items.add(item(st, g));
        }
        return items;
    }

    /**
     * gc_id ("0" or absent: all classes), keyword (in the name), spec_id (the goods of a special),
     * is_good (1: the recommended goods only); paged by curpage / page.
     */
    private static List<JsonObject> goodsList(Store st, ShopServer.Request r) {
        String gcId = r.get("gc_id", "0"), keyword = r.get("keyword", "").trim(), specId = r.get("spec_id", "");
        JsonObject gc = gcId.isEmpty() || gcId.equals("0") ? null : st.find("goods_classes", "gc_id", gcId);
        JsonObject special = specId.isEmpty() || specId.equals("null") ? null : st.find("specials", "special_id", specId);
        boolean goodOnly = r.integer("is_good", 0) == 1;
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.list("goods")) {
            JsonObject g = e.getAsJsonObject();
            JsonPrimitive id = g.getAsJsonPrimitive("goods_id");
            if (!"1".equals(str(g, "goods_state"))
                    || gc == null && !gcId.isEmpty() && !gcId.equals("0")
                    || gc != null && !gc.getAsJsonArray("goods_ids").contains(id)
                    || !keyword.isEmpty() && !str(g, "goods_name").contains(keyword)
                    || special != null && !special.getAsJsonArray("goods_ids").contains(id)
                    || goodOnly && !st.list("good_goods").contains(id)) {
                continue;
            }
            list.add(item(st, g));
        }
        return list;
    }

    /** A goods as the home blocks and goods lists show it. */
    private static JsonObject item(Store st, JsonObject g) {
        JsonObject o = new JsonObject();
        for (String f : new String[] {"goods_id", "store_id", "goods_name", "goods_jingle", "goods_price", "goods_salenum",
                "is_appoint", "is_fcode", "is_presell", "is_virtual"}) {
            o.addProperty(f, str(g, f));
        }
        String image = str(g, "goods_image").split(",")[0];
        o.addProperty("goods_image", image);
        o.addProperty("goods_image_url", image);
        JsonObject store = st.find("stores", "store_id", str(g, "store_id"));
        o.addProperty("store_name", store == null ? "" : str(store, "store_name"));
        o.addProperty("is_own_shop", store == null ? "0" : str(store, "is_own_shop"));
        o.addProperty("xianshi_flag", String.valueOf("xianshi".equals(str(g, "promotion_type"))));
        o.addProperty("group_flag", String.valueOf("groupbuy".equals(str(g, "promotion_type"))));
        o.addProperty("have_gift", g.has("gift_array") && g.getAsJsonArray("gift_array").size() > 0 ? "1" : "0");
        return o;
    }

    /** tid: the red packet template; each member gets one of it, while any are left. */
    private static ShopServer.Reply claimRedpacket(Store st, JsonObject m, ShopServer.Request r) {
        JsonObject t = st.find("redpacket_templates", "tid", r.get("tid"));
        JsonObject d = new JsonObject();
        d.addProperty("state", "false");
        if (t == null) {
            d.addProperty("msg", "红包不存在");
            return ok(d);
        }
        int given = 0;
        for (JsonElement e : st.list("redpackets")) {
            JsonObject p = e.getAsJsonObject();
            if (t.get("tid").getAsString().equals(str(p, "rpacket_t_id"))) {
                given++;
                if (p.get("member_id").equals(m.get("member_id"))) {
                    d.addProperty("msg", "您已经领取过该红包");
                    return ok(d);
                }
            }
        }
        if (given >= t.get("total").getAsInt()) {
            d.addProperty("msg", "红包已被领完");
            return ok(d);
        }
        JsonObject p = new JsonObject();
        p.addProperty("rpacket_id", String.valueOf(st.nextId("redpackets", "rpacket_id")));
        p.add("rpacket_t_id", t.get("tid"));
        p.add("member_id", m.get("member_id"));
        p.addProperty("rpacket_pwd", "");
        p.add("rpacket_title", t.get("title"));
        p.add("rpacket_price", t.get("price"));
        p.add("rpacket_limit", t.get("limit"));
        p.add("rpacket_end_date_text", t.get("end_date"));
        p.addProperty("rpacket_state", "1");
        st.list("redpackets").add(p);
        d.addProperty("state", "true");
        d.addProperty("msg", "恭喜您，领取成功" + str(t, "price") + "元红包");
        return ok(d);
    }

    /** The member's chat partners, each with the latest message between them, newest first. */
    private static JsonArray contacts(Store st, String me) {
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (JsonElement e : st.list("chat_messages")) {
            JsonObject msg = e.getAsJsonObject();
            boolean sent = me.equals(str(msg, "f_id"));
            if (!sent && !me.equals(str(msg, "t_id"))) continue;
            String other = sent ? "t" : "f";
            JsonObject c = new JsonObject();
            c.add("u_id", msg.get(other + "_id"));
            c.add("u_name", msg.get(other + "_name"));
            c.add("t_msg", msg.get("t_msg"));
            c.add("time", msg.get("add_time"));
            JsonObject old = latest.get(str(c, "u_id"));
            if (old == null || str(old, "time").compareTo(str(c, "time")) <= 0) latest.put(str(c, "u_id"), c);
        }
        List<JsonObject> list = new ArrayList<>(latest.values());
        list.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** pdr_amount (one of the recharge amounts) by type wxpay (a WeChat prepay order) or alipay (an order string). */
    private static ShopServer.Reply rechargeAdd(Store st, JsonObject m, ShopServer.Request r) throws Exception {
        String type = r.get("type", "");
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.get("pdr_amount", "").trim());
        } catch (NumberFormatException e) {
            return err("请选择充值金额");
        }
        if (!st.list("recharge_amounts").contains(new JsonPrimitive(amount.intValue())) || amount.scale() > 0) {
            return err("请选择充值金额");
        }
        if (!type.equals("wxpay") && !type.equals("alipay")) return err("不支持的支付方式");
        String sn = "R" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + m.get("member_id").getAsString()
                + st.list("recharges").size();
        String total = money(amount);
        JsonObject pdr = new JsonObject();
        pdr.addProperty("pdr_sn", sn);
        pdr.add("member_id", m.get("member_id"));
        pdr.addProperty("pdr_amount", total);
        pdr.addProperty("pdr_payment_code", type);
        pdr.addProperty("pdr_payment_state", "0");
        st.list("recharges").add(pdr);
        if (type.equals("wxpay")) return ok(AccountApi.wxPrepay(st, sn));
        return ok(new JsonPrimitive("out_trade_no=" + sn + "&total_amount=" + total + "&subject=预存款充值"));
    }

    /** The member's balance records of one type (lg_type), newest first, pageSize a page from pageNow 1. */
    private static ShopServer.Reply assetList(Store st, JsonObject m, ShopServer.Request r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : st.list("asset_records")) {
            JsonObject lg = e.getAsJsonObject();
            if (lg.get("member_id").equals(m.get("member_id")) && str(lg, "lg_type").equals(r.get("type", ""))) {
                JsonObject row = lg.deepCopy();
                row.remove("member_id");
                row.add("lg_member_name", m.get("member_name"));
                all.add(0, row);
            }
        }
        JsonObject d = new JsonObject();
        d.add("data", ShopServer.page(all, r.integer("pageNow", 1), r.integer("pageSize", 10)).items);
        return ok(d);
    }
}
