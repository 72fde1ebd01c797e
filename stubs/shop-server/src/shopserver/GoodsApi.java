// Stand-in shop server: goods, stores, cart, favourites, addresses, the buy steps (which create the
// orders of the store's "orders" list) and the pickup stores ("chains"). Seed: data-goods.json
// (goods, stores with their freight table and promotions, chains, service_stations,
// goods_evaluates, carts, favorites, addresses).
// Goods of one goods_commonid are the specs of one goods: spec_name/spec_value sit on the first of
// them, each has its own goods_spec {value id: name}; spec_list maps the sorted value ids to goods.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static shopserver.ShopServer.err;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.ok;
import static shopserver.ShopServer.okList;
import static shopserver.ShopServer.str;

final class GoodsApi {
    private static final SecureRandom random = new SecureRandom();

    private GoodsApi() {
    }

    static void register(ShopServer s) {
        Store st = s.store();
        s.mp("test/open", r -> ok(st.find("goods_switches", "name", "open").get("value")));
        s.mp("goods/goods_detail", r -> goodsDetail(s, st, r));
        s.mp("goods/goods_state", r -> {
            JsonObject g = st.find("goods", "goods_id", r.get("goods_id"));
            if (g == null) return err("商品不存在");
            JsonObject state = new JsonObject();
            state.add("goods_state", g.get("goods_state"));
            JsonArray d = new JsonArray();
            d.add(state);
            return ok(d);
        });
        s.mp("goods/goods_body", r -> {
            JsonObject g = st.find("goods", "goods_id", r.get("goods_id"));
            String body = "<html><body>" + (g == null ? "商品不存在" : g.get("mobile_body").getAsString()) + "</body></html>";
            return new ShopServer.Reply(200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        });
        s.mp("goods/goods_evaluate", r -> okList("goods_eval_list", st.findAll("goods_evaluates", "geval_goodsid", r.get("goods_id")), r));
        s.mp("goods/calc", r -> {
            JsonObject g = st.find("goods", "goods_id", r.get("goods_id"));
            if (g == null) return err("商品不存在");
            JsonObject hair = hairInfo(st, g, r.get("area_id", ""));
            return hair == null ? err("地区不存在") : ok(hair);
        });
        s.mp("goods/server_info", r -> ok(st.list("service_stations")));
        s.mp("goods/store_o2o_addr", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : chains(st, r.get("store_id"), null, r.get("lng"), r.get("lat"))) {
                JsonObject a = new JsonObject();
                a.add("name", c.get("chain_name"));
                a.addProperty("address", c.get("area_info").getAsString() + " " + c.get("chain_address").getAsString());
                a.add("phone", c.get("chain_phone"));
                a.add("lng", c.get("market_lng"));
                a.add("lat", c.get("market_lat"));
                a.addProperty("distance", c.get("distance").getAsString() + c.get("unit").getAsString());
                list.add(a);
            }
            JsonObject d = new JsonObject();
            d.add("addr_list", list);
            return ok(d);
        });
        s.mp("goods/goods_list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : st.list("goods")) {
                JsonObject g = e.getAsJsonObject();
                if ("1".equals(str(g, "goods_state")) && (r.get("store_id") == null || r.get("store_id").equals(str(g, "store_id")))) {
                    list.add(listItem(st, g));
                }
            }
            return okList("goods_list", list, r);
        });
        s.mp("store/store_info", r -> {
            JsonObject store = st.find("stores", "store_id", r.get("store_id"));
            if (store == null) return err("店铺不存在");
            JsonObject info = publicStore(store);
            int count = 0;
            for (JsonElement e : st.list("goods")) {
                JsonObject g = e.getAsJsonObject();
                if ("1".equals(str(g, "goods_state")) && str(g, "store_id").equals(str(store, "store_id"))) count++;
            }
            info.addProperty("goods_count", count);
            info.add("store_desccredit", store.getAsJsonObject("store_credit").getAsJsonObject("store_desccredit").get("credit"));
            JsonObject d = new JsonObject();
            d.add("store_info", info);
            return ok(d);
        });
        s.mp("store/store_credit", r -> {
            JsonObject store = st.find("stores", "store_id", r.get("store_id"));
            if (store == null) return err("店铺不存在");
            JsonObject d = new JsonObject();
            d.add("store_credit", store.get("store_credit"));
            return ok(d);
        });
        s.mp("member_favorites/favorites_add", r -> s.withMember(r, m -> {
            if (st.find("goods", "goods_id", r.get("goods_id")) == null) return err("商品不存在");
            if (favorite(st, m, r.get("goods_id")) != null) return err("您已经收藏了该商品");
            JsonObject f = new JsonObject();
            f.add("member_id", m.get("member_id"));
            f.addProperty("fav_id", r.get("goods_id"));
            f.addProperty("fav_type", "goods");
            f.addProperty("fav_time", System.currentTimeMillis() / 1000);
            st.list("favorites").add(f);
            return ok(new JsonPrimitive("1"));
        }));
        s.mp("member_favorites/favorites_del", r -> s.withMember(r, m -> {
            JsonObject f = favorite(st, m, r.get("fav_id"));
            if (f == null) return err("收藏删除失败");
            st.list("favorites").remove(f);
            return ok(new JsonPrimitive("1"));
        }));
        s.mp("member_cart/cart_add", r -> s.withMember(r, m -> cartAdd(st, m, r)));
        s.mp("member_cart/cart_list", r -> s.withMember(r, m -> cartList(st, m)));
        s.mp("member_cart/cart_count", r -> s.withMember(r, m -> {
            JsonObject d = new JsonObject();
            d.addProperty("cart_count", st.findAll("carts", "member_id", str(m, "member_id")).size());
            return ok(d);
        }));
        s.mp("member_cart/cart_edit_quantity", r -> s.withMember(r, m -> {
            JsonObject cart = own(st, "carts", "cart_id", r.get("cart_id"), m);
            if (cart == null) return err("购物车中没有该商品");
            JsonObject g = st.find("goods", "goods_id", str(cart, "goods_id"));
            int quantity = r.integer("quantity", 0);
            if (quantity < 1) return err("购买数量不能小于1");
            if (quantity > g.get("goods_storage").getAsInt()) return err("库存不足");
            cart.addProperty("goods_num", quantity);
            JsonObject d = new JsonObject();
            d.addProperty("quantity", quantity);
            d.addProperty("goods_price", money(price(g)));
            d.addProperty("total_price", money(price(g).multiply(BigDecimal.valueOf(quantity))));
            return ok(d);
        }));
        s.mp("member_cart/cart_del", r -> s.withMember(r, m -> {
            JsonObject cart = own(st, "carts", "cart_id", r.get("cart_id"), m);
            if (cart == null) return err("购物车中没有该商品");
            st.list("carts").remove(cart);
            return ok(new JsonPrimitive("1"));
        }));
        s.mp("member_address/address_list", r -> s.withMember(r, m -> {
            JsonObject d = new JsonObject();
            JsonArray list = new JsonArray();
            st.findAll("addresses", "member_id", str(m, "member_id")).forEach(list::add);
            d.add("address_list", list);
            return ok(d);
        }));
        s.mp("member_address/address_add", r -> s.withMember(r, m -> addressAdd(st, m, r)));
        s.mp("member_address/address_del", r -> s.withMember(r, m -> {
            JsonObject a = own(st, "addresses", "address_id", r.get("address_id"), m);
            if (a == null) return err("地址不存在");
            st.list("addresses").remove(a);
            return ok(new JsonPrimitive("1"));
        }));
        s.mp("member_buy/buy_step1", r -> s.withMember(r, m -> {
            Checkout c = checkout(st, m, r);
            return c.error != null ? err(c.error) : ok(c.step1());
        }));
        s.mp("member_buy/buy_step2", r -> s.withMember(r, m -> buyStep2(st, m, r)));
        s.mp("member_vr_buy/buy_step1", r -> s.withMember(r, m -> {
            JsonObject g = virtualGoods(st, r);
            if (g == null || r.integer("quantity", 0) < 1) return err("该商品不能购买");
            JsonObject goods = new JsonObject();
            for (String f : new String[] {"goods_id", "goods_name"}) goods.add(f, g.get(f));
            goods.addProperty("goods_price", money(price(g)));
            goods.addProperty("goods_num", r.integer("quantity", 0));
            goods.addProperty("goods_total", money(price(g).multiply(BigDecimal.valueOf(r.integer("quantity", 0)))));
            goods.add("store_name", st.find("stores", "store_id", str(g, "store_id")).get("store_name"));
            JsonObject member = new JsonObject();
            member.add("member_mobile", m.get("mobile"));
            JsonObject d = new JsonObject();
            d.add("goods_info", goods);
            d.add("member_info", member);
            return ok(d);
        }));
        s.mp("member_vr_buy/buy_step2", r -> s.withMember(r, m -> vrBuyStep2(st, m, r)));
        s.mp("index/chainList", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("code", 200);
            JsonArray list = new JsonArray();
            chains(st, null, null, r.get("market_lng"), r.get("market_lat")).forEach(list::add);
            o.add("datas", list);
            return ShopServer.json(200, o);
        });
        s.mp("member_buy/load_chain", r -> s.withMember(r, m -> {
            JsonArray list = new JsonArray();
            chains(st, r.get("store_id"), r.get("area_id", ""), r.get("market_lng"), r.get("market_lat")).forEach(list::add);
            return ok(list);
        }));
    }

    // ---- goods

    private static ShopServer.Reply goodsDetail(ShopServer s, Store st, ShopServer.Request r) {
        JsonObject g = st.find("goods", "goods_id", r.get("goods_id"));
        if (g == null) return err("商品不存在");
        JsonObject store = st.find("stores", "store_id", str(g, "store_id"));
        List<JsonObject> family = st.findAll("goods", "goods_commonid", str(g, "goods_commonid"));
        JsonObject first = family.get(0);
        JsonObject info = new JsonObject();
        for (String f : new String[] {"goods_id", "goods_name", "goods_jingle", "goods_price", "promotion_price", "promotion_type",
                "goods_storage", "goods_salenum", "goods_state", "upper_limit", "is_appoint", "is_fcode", "is_presell",
                "is_virtual", "mobile_body", "goods_attr", "path_video"}) {
            info.add(f, g.has(f) ? g.get(f) : new JsonPrimitive(""));
        }
        for (String f : new String[] {"spec_name", "spec_value"}) info.add(f, first.has(f) ? first.get(f) : new JsonPrimitive("null"));
        info.add("goods_spec", g.has("goods_spec") ? g.get("goods_spec") : new JsonPrimitive("null"));
        JsonObject specList = new JsonObject();
        for (JsonObject sibling : family) {
            if (!sibling.has("goods_spec")) continue;
            TreeSet<Integer> ids = new TreeSet<>();
            sibling.getAsJsonObject("goods_spec").keySet().forEach(k -> ids.add(Integer.parseInt(k)));
            StringBuilder key = new StringBuilder();
            for (Integer id : ids) key.append(key.length() == 0 ? "" : "|").append(id);
            specList.add(key.toString(), sibling.get("goods_id"));
        }
        JsonObject m = s.member(r);
        List<JsonObject> evals = st.findAll("goods_evaluates", "geval_goodsid", str(g, "goods_id"));
        int good = 0;
        for (JsonObject e : evals) if (e.get("geval_scores").getAsInt() >= 4) good++;
        JsonObject evalInfo = new JsonObject();
        evalInfo.addProperty("good_percent", evals.isEmpty() ? 100 : good * 100 / evals.size());
        evalInfo.addProperty("all", evals.size());
        JsonArray evalList = new JsonArray();
        evals.stream().limit(3).forEach(evalList::add);
        JsonArray commend = new JsonArray();
        for (JsonElement e : st.list("goods")) {
            JsonObject o = e.getAsJsonObject();
            if ("1".equals(str(o, "goods_state")) && str(o, "store_id").equals(str(g, "store_id"))
                    && !str(o, "goods_commonid").equals(str(g, "goods_commonid"))
                    && commend.size() < 6) {
                JsonObject c = new JsonObject();
                for (String f : new String[] {"goods_id", "goods_name", "goods_price"}) c.add(f, o.get(f));
                c.addProperty("goods_image_url", firstImage(o));
                commend.add(c);
            }
        }
        JsonObject d = new JsonObject();
        d.add("goods_info", info);
        d.add("goods_image", g.get("goods_image"));
        d.addProperty("is_favorate", String.valueOf(m != null && favorite(st, m, str(g, "goods_id")) != null));
        d.add("mansong_info", store.has("mansong_info") ? store.get("mansong_info") : new JsonPrimitive(""));
        d.add("gift_array", g.has("gift_array") ? g.get("gift_array") : new JsonArray());
        d.add("voucher", store.has("voucher") ? store.get("voucher") : new JsonArray());
        d.add("goods_hair_info", hairInfo(st, g, ""));
        d.add("store_info", publicStore(store));
        d.add("goods_evaluate_info", evalInfo);
        d.add("goods_eval_list", evalList);
        d.add("goods_commend_list", commend);
        d.add("spec_list", specList);
        return ok(d);
    }

    private static JsonObject publicStore(JsonObject store) {
        JsonObject o = store.deepCopy();
        o.remove("freight");
        o.remove("mansong_info");
        o.remove("voucher");
        return o;
    }

    private static String firstImage(JsonObject g) {
        return g.get("goods_image").getAsString().split(",")[0];
    }

    /** A goods as the goods lists show it. */
    private static JsonObject listItem(Store st, JsonObject g) {
        JsonObject store = st.find("stores", "store_id", str(g, "store_id"));
        JsonObject o = new JsonObject();
        for (String f : new String[] {"goods_id", "store_id", "goods_name", "goods_jingle", "goods_price", "goods_salenum",
                "is_appoint", "is_fcode", "is_presell", "is_virtual"}) {
            o.add(f, g.get(f));
        }
        o.add("store_name", store.get("store_name"));
        o.add("is_own_shop", store.get("is_own_shop"));
        o.addProperty("goods_image_url", firstImage(g));
        o.addProperty("have_gift", g.has("gift_array") && g.getAsJsonArray("gift_array").size() > 0 ? "1" : "0");
        String type = str(g, "promotion_type");
        o.addProperty("sole_flag", String.valueOf("sole".equals(type)));
        o.addProperty("group_flag", String.valueOf("groupbuy".equals(type)));
        o.addProperty("xianshi_flag", String.valueOf("xianshi".equals(type)));
        // The store-wide discount and the lucky draw: none here (discount 100, no times).
        o.addProperty("store_discount", "100");
        o.addProperty("start_time", "");
        o.addProperty("end_time", "");
        o.addProperty("goods_random", "0");
        o.addProperty("randomtime", "false");
        return o;
    }

    // ---- freight, areas, chains

    /** The province of an area (walking up the parents), or null for an unknown area. */
    private static String province(Store st, String areaId) {
        JsonObject area = st.find("areas", "area_id", areaId);
        while (area != null && !"0".equals(str(area, "area_parent_id"))) area = st.find("areas", "area_id", str(area, "area_parent_id"));
        return area == null ? null : str(area, "area_id");
    }

    /** Whether the area is areaId or lies in it. */
    private static boolean within(Store st, String area, String areaId) {
        for (JsonObject a = st.find("areas", "area_id", area); a != null; a = st.find("areas", "area_id", str(a, "area_parent_id"))) {
            if (str(a, "area_id").equals(areaId)) return true;
        }
        return false;
    }

    /** The store's freight to the area's province, or null when it does not deliver there. */
    private static BigDecimal freight(Store st, JsonObject store, String areaId) {
        String province = province(st, areaId);
        for (JsonElement e : store.getAsJsonArray("freight")) {
            if (str(e.getAsJsonObject(), "area_id").equals(province)) return new BigDecimal(str(e.getAsJsonObject(), "fee"));
        }
        return null;
    }

    /** Stock and freight of the goods to the area ("" = not chosen yet). */
    private static JsonObject hairInfo(Store st, JsonObject g, String areaId) {
        JsonObject store = st.find("stores", "store_id", str(g, "store_id"));
        JsonObject d = new JsonObject();
        d.addProperty("if_store_cn", g.get("goods_storage").getAsInt() > 0 ? "有货" : "无货");
        d.addProperty("diy_f", "");
        d.addProperty("home_f", "");
        d.addProperty("kefu", "");
        d.addProperty("content", "");
        if (areaId.isEmpty()) return d;
        if (st.find("areas", "area_id", areaId) == null) return null;
        BigDecimal fee = freight(st, store, areaId);
        if (fee == null) {
            d.addProperty("kefu", "该地区暂不配送，请咨询客服");
            d.addProperty("content", "该地区暂不配送");
            return d;
        }
        String text = fee.signum() == 0 ? "免运费" : "运费￥" + money(fee);
        d.addProperty("home_f", "送货上门：" + text);
        if (!chains(st, str(store, "store_id"), areaId, null, null).isEmpty()) d.addProperty("diy_f", "门店自提：免运费");
        d.addProperty("content", text);
        return d;
    }

    /**
     * Pickup stores (of a store, in an area, when given) with their distance from (lng, lat) when
     * known, nearest first.
     */
    private static List<JsonObject> chains(Store st, String storeId, String areaId, String lng, String lat) {
        double x = number(lng), y = number(lat);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.list("chains")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            if (storeId != null && !storeId.equals(str(c, "store_id"))) continue;
            if (areaId != null && !within(st, str(c, "area_id"), areaId)) continue;
            double km = x == 0 && y == 0 ? 0 : distance(y, x, c.get("market_lat").getAsDouble(), c.get("market_lng").getAsDouble());
            c.addProperty("km", km);
            c.addProperty("distance", km < 1 ? String.valueOf(Math.round(km * 1000)) : BigDecimal.valueOf(km).setScale(1, RoundingMode.HALF_UP).toString());
            c.addProperty("unit", km < 1 ? "m" : "km");
            list.add(c);
        }
        list.sort((a, b) -> Double.compare(a.get("km").getAsDouble(), b.get("km").getAsDouble()));
        list.forEach(c -> c.remove("km"));
        return list;
    }

    /** Great-circle distance in km. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    // ---- member lists

    private static JsonObject favorite(Store st, JsonObject m, String goodsId) {
        for (JsonObject f : st.findAll("favorites", "member_id", str(m, "member_id"))) if (str(f, "fav_id").equals(goodsId)) return f;
        return null;
    }

    private static JsonObject own(Store st, String list, String field, String value, JsonObject m) {
        JsonObject o = st.find(list, field, value);
        return o != null && str(o, "member_id").equals(str(m, "member_id")) ? o : null;
    }

    private static ShopServer.Reply cartAdd(Store st, JsonObject m, ShopServer.Request r) {
        JsonObject g = st.find("goods", "goods_id", r.get("goods_id"));
        int quantity = r.integer("quantity", 0);
        if (g == null || !"1".equals(str(g, "goods_state"))) return err("商品已下架");
        if ("1".equals(str(g, "is_virtual"))) return err("虚拟商品不能加入购物车");
        if (quantity < 1) return err("购买数量不能小于1");
        JsonObject cart = null;
        for (JsonObject c : st.findAll("carts", "member_id", str(m, "member_id"))) if (str(c, "goods_id").equals(str(g, "goods_id"))) cart = c;
        int total = quantity + (cart == null ? 0 : cart.get("goods_num").getAsInt());
        if (total > g.get("goods_storage").getAsInt()) return err("库存不足");
        if (cart == null) {
            cart = new JsonObject();
            cart.addProperty("cart_id", String.valueOf(st.nextId("carts", "cart_id")));
            cart.add("member_id", m.get("member_id"));
            cart.add("store_id", g.get("store_id"));
            cart.add("goods_id", g.get("goods_id"));
            st.list("carts").add(cart);
        }
        cart.addProperty("goods_num", total);
        return ok(new JsonPrimitive("1"));
    }

    private static ShopServer.Reply cartList(Store st, JsonObject m) {
        JsonArray list = new JsonArray();
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject c : st.findAll("carts", "member_id", str(m, "member_id"))) {
            JsonObject g = st.find("goods", "goods_id", str(c, "goods_id"));
            JsonObject item = goodsLine(st, g, c.get("goods_num").getAsInt());
            item.add("cart_id", c.get("cart_id"));
            item.add("store_id", g.get("store_id"));
            item.add("store_name", st.find("stores", "store_id", str(g, "store_id")).get("store_name"));
            item.add("goods_storage", g.get("goods_storage"));
            sum = sum.add(price(g).multiply(BigDecimal.valueOf(c.get("goods_num").getAsInt())));
            list.add(item);
        }
        JsonObject d = new JsonObject();
        d.add("cart_list", list);
        d.addProperty("sum", money(sum));
        d.addProperty("cart_count", list.size());
        return ok(d);
    }

    private static ShopServer.Reply addressAdd(Store st, JsonObject m, ShopServer.Request r) {
        String name = r.get("true_name", "").trim(), phone = r.get("mob_phone", "").trim(), address = r.get("address", "").trim();
        if (name.isEmpty() || address.isEmpty()) return err("请填写收货人和详细地址");
        if (!phone.matches("1\\d{10}")) return err("请输入正确的手机号码");
        if (province(st, r.get("area_id", "")) == null) return err("请选择地区");
        List<JsonObject> addresses = st.findAll("addresses", "member_id", str(m, "member_id"));
        JsonObject a = new JsonObject();
        a.addProperty("address_id", String.valueOf(st.nextId("addresses", "address_id")));
        a.add("member_id", m.get("member_id"));
        a.addProperty("true_name", name);
        a.addProperty("mob_phone", phone);
        a.addProperty("city_id", r.get("city_id", ""));
        a.addProperty("area_id", r.get("area_id"));
        a.addProperty("area_info", r.get("area_info", ""));
        a.addProperty("address", address);
        a.addProperty("is_default", addresses.isEmpty() || "1".equals(r.get("is_default")) ? "1" : "0");
        if ("1".equals(str(a, "is_default"))) addresses.forEach(o -> o.addProperty("is_default", "0"));
        st.list("addresses").add(a);
        JsonObject d = new JsonObject();
        d.add("address_id", a.get("address_id"));
        return ok(d);
    }

    // ---- buying

    /** The goods of an order request grouped by store, with address and freight. */
    private static final class Checkout {
        String error;
        JsonObject address;
        boolean pickup;
        final Map<String, JsonObject> stores = new LinkedHashMap<>();  // store_id -> store cart
        final List<JsonObject> carts = new ArrayList<>();
        BigDecimal amount = BigDecimal.ZERO;

        JsonObject step1() {
            JsonObject d = new JsonObject();
            d.add("address_info", address == null ? new JsonObject() : address);
            JsonObject list = new JsonObject();
            stores.forEach(list::add);
            d.add("store_cart_list", list);
            d.addProperty("order_amount", money(amount));
            return d;
        }
    }

    private static Checkout checkout(Store st, JsonObject m, ShopServer.Request r) {
        Checkout c = new Checkout();
        c.pickup = "1".equals(r.get("ifchain")) || !r.get("chain_id", "").isEmpty();
        boolean fromCart = "1".equals(r.get("ifcart"));
        for (String part : r.get("cart_id", "").split(",")) {
            String[] idNum = part.split("\\|");
            int num;
            try {
                num = Integer.parseInt(idNum[1].trim());
            } catch (RuntimeException e) {
                c.error = "参数错误";
                return c;
            }
            JsonObject g;
            if (fromCart) {
                JsonObject cart = own(st, "carts", "cart_id", idNum[0], m);
                if (cart == null) { c.error = "购物车中没有该商品"; return c; }
                c.carts.add(cart);
                g = st.find("goods", "goods_id", str(cart, "goods_id"));
            } else {
                g = st.find("goods", "goods_id", idNum[0]);
            }
            if (g == null || !"1".equals(str(g, "goods_state"))) { c.error = "商品已下架"; return c; }
            if (num < 1) { c.error = "购买数量不能小于1"; return c; }
            if (num > g.get("goods_storage").getAsInt()) { c.error = g.get("goods_name").getAsString() + " 库存不足"; return c; }
            JsonObject store = st.find("stores", "store_id", str(g, "store_id"));
            JsonObject sc = c.stores.computeIfAbsent(str(g, "store_id"), k -> {
                JsonObject o = new JsonObject();
                o.add("store_name", store.get("store_name"));
                o.add("goods_list", new JsonArray());
                o.addProperty("store_goods_total", "0.00");
                return o;
            });
            sc.getAsJsonArray("goods_list").add(goodsLine(st, g, num));
            BigDecimal total = new BigDecimal(str(sc, "store_goods_total")).add(price(g).multiply(BigDecimal.valueOf(num)));
            sc.addProperty("store_goods_total", money(total));
        }
        List<JsonObject> addresses = st.findAll("addresses", "member_id", str(m, "member_id"));
        for (JsonObject a : addresses) {
            if (r.get("address_id", "").isEmpty() ? "1".equals(str(a, "is_default")) : str(a, "address_id").equals(r.get("address_id"))) c.address = a;
        }
        if (c.address == null && r.get("address_id", "").isEmpty() && !addresses.isEmpty()) c.address = addresses.get(0);
        for (Map.Entry<String, JsonObject> e : c.stores.entrySet()) {
            JsonObject sc = e.getValue();
            BigDecimal fee = BigDecimal.ZERO;
            String transport = "1", content;
            if (c.pickup) {
                content = "门店自提，免运费";
            } else if (c.address == null) {
                content = "请选择收货地址";
            } else {
                BigDecimal f = freight(st, st.find("stores", "store_id", e.getKey()), str(c.address, "area_id"));
                transport = f == null ? "0" : "1";
                fee = f == null ? BigDecimal.ZERO : f;
                content = f == null ? "该地区不支持配送" : f.signum() == 0 ? "免运费" : "运费：￥" + money(f);
            }
            sc.addProperty("freight", money(fee));
            sc.addProperty("transport_if", transport);
            sc.addProperty("content", content);
            c.amount = c.amount.add(new BigDecimal(str(sc, "store_goods_total"))).add(fee);
        }
        return c;
    }

    private static JsonObject goodsLine(Store st, JsonObject g, int num) {
        JsonObject o = new JsonObject();
        for (String f : new String[] {"goods_id", "goods_name"}) o.add(f, g.get(f));
        o.addProperty("goods_price", money(price(g)));
        o.addProperty("goods_num", num);
        o.addProperty("goods_image_url", firstImage(g));
        StringBuilder spec = new StringBuilder();
        if (g.has("goods_spec")) g.getAsJsonObject("goods_spec").entrySet().forEach(e -> spec.append(spec.length() == 0 ? "" : " ").append(e.getValue().getAsString()));
        o.addProperty("goods_spec", spec.toString());
        return o;
    }

    private static ShopServer.Reply buyStep2(Store st, JsonObject m, ShopServer.Request r) {
        Checkout c = checkout(st, m, r);
        if (c.error != null) return err(c.error);
        JsonObject chain = null;
        if (c.pickup) {
            chain = st.find("chains", "chain_id", r.get("chain_id"));
            if (chain == null || !c.stores.containsKey(str(chain, "store_id"))) return err("请选择自提门店");
            if (r.get("buyer_name", "").trim().isEmpty() || !r.get("buyer_phone", "").trim().matches("1\\d{10}")) return err("请填写提货人和手机号");
        } else {
            if (c.address == null) return err("请选择收货地址");
            for (JsonObject sc : c.stores.values()) if ("0".equals(str(sc, "transport_if"))) return err("所选地区不支持配送");
        }
        String paySn = paySn();
        int n = 0;
        for (Map.Entry<String, JsonObject> e : c.stores.entrySet()) {
            JsonObject sc = e.getValue();
            JsonObject order = newOrder(st, m, paySn, ++n, e.getKey(), sc.get("store_name").getAsString(), sc.getAsJsonArray("goods_list"),
                    new BigDecimal(str(sc, "freight")));
            order.addProperty("order_message", r.get("pay_message", ""));
            if (chain != null) {
                order.add("chain_id", chain.get("chain_id"));
                order.addProperty("chain_code", String.format("%06d", random.nextInt(1000000)));
                order.addProperty("reciver_name", r.get("buyer_name").trim());
                order.addProperty("reciver_phone", r.get("buyer_phone").trim());
                order.addProperty("reciver_addr", str(chain, "area_info") + " " + str(chain, "chain_address") + " " + str(chain, "chain_name"));
            } else {
                order.add("reciver_name", c.address.get("true_name"));
                order.add("reciver_phone", c.address.get("mob_phone"));
                order.addProperty("reciver_addr", str(c.address, "area_info") + " " + str(c.address, "address"));
            }
        }
        c.carts.forEach(st.list("carts")::remove);
        JsonObject d = new JsonObject();
        d.addProperty("pay_sn", paySn);
        d.addProperty("order_amount", money(c.amount));
        return ok(d);
    }

    private static JsonObject virtualGoods(Store st, ShopServer.Request r) {
        JsonObject g = st.find("goods", "goods_id", r.get("goods_id"));
        return g != null && "1".equals(str(g, "is_virtual")) && "1".equals(str(g, "goods_state")) ? g : null;
    }

    private static ShopServer.Reply vrBuyStep2(Store st, JsonObject m, ShopServer.Request r) {
        JsonObject g = virtualGoods(st, r);
        int num = r.integer("quantity", 0);
        if (g == null) return err("该商品不能购买");
        if (num < 1) return err("购买数量不能小于1");
        if (num > g.get("goods_storage").getAsInt()) return err("库存不足");
        String phone = r.get("buyer_phone", "").trim();
        if (!phone.matches("1\\d{10}")) return err("请输入正确的手机号码");
        JsonArray goods = new JsonArray();
        goods.add(goodsLine(st, g, num));
        String paySn = paySn();
        JsonObject order = newOrder(st, m, paySn, 1, str(g, "store_id"), st.find("stores", "store_id", str(g, "store_id")).get("store_name").getAsString(),
                goods, BigDecimal.ZERO);
        order.addProperty("order_type", "vr");
        order.add("reciver_name", m.get("member_name"));
        order.addProperty("reciver_phone", phone);
        order.addProperty("reciver_addr", "");
        JsonObject d = new JsonObject();
        d.addProperty("pay_sn", paySn);
        d.add("order_amount", order.get("order_amount"));
        return ok(d);
    }

    /** Adds an unpaid order (shape shared with the order screens) and takes its goods from stock. */
    private static JsonObject newOrder(Store st, JsonObject m, String paySn, int n, String storeId, String storeName, JsonArray lines,
            BigDecimal shipping) {
        int recId = 0;
        for (JsonElement o : st.list("orders")) {
            for (JsonElement line : o.getAsJsonObject().getAsJsonArray("goods")) recId = Math.max(recId, line.getAsJsonObject().get("rec_id").getAsInt());
        }
        BigDecimal goodsAmount = BigDecimal.ZERO;
        JsonArray goods = new JsonArray();
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject().deepCopy();
            line.addProperty("rec_id", String.valueOf(++recId));
            goods.add(line);
            goodsAmount = goodsAmount.add(new BigDecimal(str(line, "goods_price")).multiply(BigDecimal.valueOf(line.get("goods_num").getAsInt())));
            JsonObject g = st.find("goods", "goods_id", str(line, "goods_id"));
            g.addProperty("goods_storage", g.get("goods_storage").getAsInt() - line.get("goods_num").getAsInt());
            g.addProperty("goods_salenum", g.get("goods_salenum").getAsInt() + line.get("goods_num").getAsInt());
        }
        JsonObject order = new JsonObject();
        order.addProperty("order_id", String.valueOf(st.nextId("orders", "order_id")));
        order.addProperty("order_sn", paySn.substring(2) + n);
        order.addProperty("pay_sn", paySn);
        order.add("buyer_id", m.get("member_id"));
        order.addProperty("store_id", storeId);
        order.addProperty("store_name", storeName);
        order.addProperty("order_state", "10");
        order.addProperty("order_amount", money(goodsAmount.add(shipping)));
        order.addProperty("goods_amount", money(goodsAmount));
        order.addProperty("shipping_fee", money(shipping));
        order.addProperty("add_time", System.currentTimeMillis() / 1000);
        order.addProperty("payment_code", "online");
        order.addProperty("evaluation_state", "0");
        order.addProperty("evaluation_again_state", "0");
        order.addProperty("chain_code", "");
        order.add("goods", goods);
        st.list("orders").add(order);
        return order;
    }

    private static String paySn() {
        return String.format("%d%06d", System.currentTimeMillis(), random.nextInt(1000000)).substring(0, 18);
    }

    // ---- small helpers

    /** What the goods sells for: its promotion price while it has one. */
    private static BigDecimal price(JsonObject g) {
        return new BigDecimal(str(g, str(g, "promotion_price").isEmpty() ? "goods_price" : "promotion_price"));
    }

    private static double number(String v) {
        try {
            return v == null ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
