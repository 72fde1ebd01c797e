// The team-role calls (act=member_extend) of the stand-in shop server (see ShopServer). Members apply
// to be 区长 (district head), 社长 (community head, under a 区长) or 团长 (team leader, under a 社长; a
// passed 团长 runs a chain, a pickup store). An application is one record of the store's "team_groups"
// list: sh_status "1" under review, then the reviewer (the shop's back office; tests set it) makes it
// "2" (failed) or "3" (passed); no record reads as "0". The statistics come from "team_orders", the
// paid orders of the chains with each order's commission for its 团长, 社长 and 区长 (t_/s_/q_yj_money)
// and its love points. Seed: data-team.json. Lists page with page/limit (hasmore, page_total).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static shopserver.ShopServer.err;
import static shopserver.ShopServer.ok;
import static shopserver.ShopServer.str;

final class TeamApi {
    private static final String DISTRICT = "区长", COMMUNITY = "社长", TEAM = "团长";

    private TeamApi() {
    }

    static void register(ShopServer s) {
        Store store = s.store();
        s.mp("member_extend/getGroup", r -> s.withMember(r, m -> ok(group(store, m))));
        s.mp("member_extend/getGroupLink", r -> s.withMember(r, m -> superiors(store, r)));
        s.mp("member_extend/authstep1", r -> s.withMember(r, m -> apply(store, m, r)));
        s.mp("member_extend/getTSQ", r -> s.withMember(r, m -> statistics(store, m, r)));
        s.mp("member_extend/getTzList", r -> s.withMember(r, m -> teamLeadersOf(store, m, r)));
        s.mp("member_extend/getTzOrderList", r -> s.withMember(r, m -> ordersOfChain(store, m, r)));
    }

    private static String areaName(Store store, String id) {
        JsonObject area = store.find("areas", "area_id", id);
        return area == null ? "" : area.get("area_name").getAsString();
    }

    /** The member's application with its region names; sh_status "0" and no role when there is none. */
    private static JsonObject group(Store store, JsonObject member) {
        JsonObject rec = store.find("team_groups", "member_id", member.get("member_id").getAsString());
        if (rec == null) {
            JsonObject none = new JsonObject();
            none.add("member_id", member.get("member_id"));
            none.addProperty("sh_status", "0");
            none.addProperty("area_lelve", "");
            return none;
        }
        JsonObject d = rec.deepCopy();
        d.addProperty("member_provincename", areaName(store, str(rec, "member_provinceid")));
        d.addProperty("member_cityname", areaName(store, str(rec, "member_cityid")));
        d.addProperty("member_areaname", areaName(store, str(rec, "member_areaid")));
        return d;
    }

    /** Passed records of the role under the superior (member id). */
    private static List<JsonObject> under(Store store, String superiorId, String role) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.list("team_groups")) {
            JsonObject rec = e.getAsJsonObject();
            if (role.equals(str(rec, "area_lelve")) && "3".equals(str(rec, "sh_status"))
                    && superiorId.equals(str(rec, "parent_id"))) {
                found.add(rec);
            }
        }
        return found;
    }

    /** The passed 团长 of the record's team (itself for a 团长). */
    private static List<JsonObject> teamLeaders(Store store, JsonObject rec) {
        String id = str(rec, "member_id");
        switch (str(rec, "area_lelve")) {
            case TEAM: return List.of(rec);
            case COMMUNITY: return under(store, id, TEAM);
            case DISTRICT:
                List<JsonObject> all = new ArrayList<>();
                for (JsonObject community : under(store, id, COMMUNITY)) all.addAll(under(store, str(community, "member_id"), TEAM));
                return all;
            default: return List.of();
        }
    }

    /** The paid orders of the chains of the 团长 (see teamLeaders), newest first. */
    private static List<JsonObject> orders(Store store, List<JsonObject> leaders) {
        List<String> chains = new ArrayList<>();
        for (JsonObject leader : leaders) chains.add(str(leader, "chain_id"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.list("team_orders")) {
            if (chains.contains(str(e.getAsJsonObject(), "chain_id"))) found.add(e.getAsJsonObject());
        }
        found.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(str(o, "payment_time"))).reversed());
        return found;
    }

    /** The commission field of the role: q_yj_money (区长), s_yj_money (社长), t_yj_money (团长). */
    private static String commissionField(String role) {
        return DISTRICT.equals(role) ? "q_yj_money" : COMMUNITY.equals(role) ? "s_yj_money" : "t_yj_money";
    }

    private static String sum(List<JsonObject> orders, String field) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject o : orders) total = total.add(new BigDecimal(str(o, field).isEmpty() ? "0" : str(o, field)));
        return total.setScale(2).toPlainString();
    }

    /**
     * A member row of the lists: the record with its team's sales (xs_money), order count (dd_sum),
     * goods sold (xs_sum), love, and the commission it earned in its role; the other roles' commission
     * fields are empty.
     */
    private static JsonObject row(Store store, JsonObject rec) {
        JsonObject row = rec.deepCopy();
        List<JsonObject> orders = orders(store, teamLeaders(store, rec));
        int sold = 0;
        for (JsonObject o : orders) {
            for (JsonElement g : o.getAsJsonArray("goods")) sold += g.getAsJsonObject().get("goods_num").getAsInt();
        }
        row.addProperty("xs_money", sum(orders, "order_amount"));
        row.addProperty("dd_sum", String.valueOf(orders.size()));
        row.addProperty("xs_sum", String.valueOf(sold));
        row.addProperty("love", new BigDecimal(sum(orders, "love")).intValue());
        for (String role : new String[] {DISTRICT, COMMUNITY, TEAM}) {
            String field = commissionField(role);
            row.addProperty(field, role.equals(str(rec, "area_lelve")) ? sum(orders, field) : "");
        }
        JsonObject parent = store.find("team_groups", "member_id", str(rec, "parent_id"));
        row.addProperty("parent_name", parent == null ? "" : str(parent, "t_name"));
        return row;
    }

    /** The passed 区长 or 社长 (area_lelve) of a region, to pick as one's superior. */
    private static ShopServer.Reply superiors(Store store, ShopServer.Request r) {
        String role = r.get("area_lelve", "");
        if (!DISTRICT.equals(role) && !COMMUNITY.equals(role)) return err("参数错误");
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("team_groups")) {
            JsonObject rec = e.getAsJsonObject();
            if (role.equals(str(rec, "area_lelve")) && "3".equals(str(rec, "sh_status"))
                    && str(rec, "member_provinceid").equals(r.get("member_provinceid", ""))
                    && str(rec, "member_cityid").equals(r.get("member_cityid", ""))
                    && str(rec, "member_areaid").equals(r.get("member_areaid", ""))) {
                list.add(row(store, rec));
            }
        }
        return ok(list);
    }

    /** authstep1: a new application (or one again after a failed one), under review until the reviewer decides. */
    private static ShopServer.Reply apply(Store store, JsonObject member, ShopServer.Request r) {
        String id = member.get("member_id").getAsString(), role = r.get("area_lelve", "");
        JsonObject rec = store.find("team_groups", "member_id", id);
        if (rec != null && !"2".equals(str(rec, "sh_status"))) return err("您已提交过认证申请");
        if (!DISTRICT.equals(role) && !COMMUNITY.equals(role) && !TEAM.equals(role)) return err("请选择认证类型");
        if (r.get("t_name", "").trim().isEmpty()) return err("姓名不能为空");
        if (!r.get("phone", "").trim().matches("1\\d{10}")) return err("请输入正确的手机号码");
        String province = r.get("member_provinceid", ""), city = r.get("member_cityid", ""), area = r.get("member_areaid", "");
        if (store.find("areas", "area_id", area) == null || store.find("areas", "area_id", city) == null
                || store.find("areas", "area_id", province) == null) return err("请选择所在地区");
        if (!DISTRICT.equals(role) && r.get("add_info", "").trim().isEmpty()) return err("详细地址不能为空");
        if (r.get("sfz_front", "").isEmpty()) return err("请上传身份证正面照片");
        if (r.get("sfz_back", "").isEmpty()) return err("请上传身份证反面照片");
        String parentId = r.get("parent_id", "");
        if (!DISTRICT.equals(role)) {
            String superior = COMMUNITY.equals(role) ? DISTRICT : COMMUNITY;
            JsonObject parent = store.find("team_groups", "member_id", parentId);
            if (parent == null || !superior.equals(str(parent, "area_lelve")) || !"3".equals(str(parent, "sh_status"))) {
                return err("请选择所属" + superior);
            }
        }
        if (rec == null) {
            rec = new JsonObject();
            rec.addProperty("sq_id", String.valueOf(store.list("team_groups").size() + 1));
            rec.addProperty("member_id", id);
            rec.addProperty("chain_id", "");
            rec.addProperty("created_at", String.valueOf(System.currentTimeMillis() / 1000));
            store.list("team_groups").add(rec);
        }
        rec.addProperty("area_lelve", role);
        rec.addProperty("sh_status", "1");
        rec.addProperty("t_name", r.get("t_name").trim());
        rec.addProperty("phone", r.get("phone").trim());
        rec.addProperty("member_provinceid", province);
        rec.addProperty("member_cityid", city);
        rec.addProperty("member_areaid", area);
        rec.addProperty("add_info", r.get("add_info", "").trim());
        rec.addProperty("mark", r.get("mark", ""));
        rec.addProperty("sfz_front", r.get("sfz_front"));
        rec.addProperty("sfz_back", r.get("sfz_back"));
        rec.addProperty("parent_id", DISTRICT.equals(role) ? "" : parentId);
        rec.addProperty("updated_at", String.valueOf(System.currentTimeMillis() / 1000));
        JsonObject d = new JsonObject();
        d.addProperty("msg", "提交成功，请等待审核");
        return ok(d);
    }

    /** The viewer's passed record, or null. */
    private static JsonObject passed(Store store, JsonObject member) {
        JsonObject rec = store.find("team_groups", "member_id", member.get("member_id").getAsString());
        return rec != null && "3".equals(str(rec, "sh_status")) ? rec : null;
    }

    private static ShopServer.Reply paged(JsonObject datas, String field, List<JsonObject> all, ShopServer.Request r) {
        ShopServer.Page p = ShopServer.page(all, r.integer("page", 1), r.integer("limit", 10));
        datas.add(field, p.items);
        datas.addProperty("count", all.size());
        return ShopServer.okPage(datas, p);
    }

    /**
     * getTSQ, by the viewer's role: a 区长 gets its 社长 (sz_p_sum, tz_p_sum), a 社长 its 团长 (tz_p_sum),
     * a 团长 its chain's orders (or_sum); each with its own commission (yj_sum) and the love (p_love).
     */
    private static ShopServer.Reply statistics(Store store, JsonObject member, ShopServer.Request r) {
        JsonObject rec = passed(store, member);
        if (rec == null) return err("您还没有通过认证");
        String role = str(rec, "area_lelve");
        List<JsonObject> leaders = teamLeaders(store, rec), orders = orders(store, leaders);
        JsonObject d = new JsonObject();
        d.addProperty("yj_sum", sum(orders, commissionField(role)));
        d.addProperty("p_love", String.valueOf(new BigDecimal(sum(orders, "love")).intValue()));
        d.addProperty("tz_p_sum", leaders.size());
        if (TEAM.equals(role)) {
            d.addProperty("or_sum", String.valueOf(orders.size()));
            return paged(d, "list", orders, r);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sub : under(store, str(rec, "member_id"), DISTRICT.equals(role) ? COMMUNITY : TEAM)) rows.add(row(store, sub));
        d.addProperty("sz_p_sum", DISTRICT.equals(role) ? rows.size() : 0);
        return paged(d, "list", rows, r);
    }

    /** Whether the record is the viewer's own or in the viewer's team. */
    private static boolean inTeam(Store store, JsonObject viewer, JsonObject rec) {
        for (JsonObject up = rec; up != null; up = store.find("team_groups", "member_id", str(up, "parent_id"))) {
            if (str(up, "member_id").equals(str(viewer, "member_id"))) return true;
        }
        return false;
    }

    /** getTzList: the 团长 under a 社长 (parent_id) of the viewer's team; datas is the page of rows. */
    private static ShopServer.Reply teamLeadersOf(Store store, JsonObject member, ShopServer.Request r) {
        JsonObject viewer = passed(store, member);
        JsonObject community = store.find("team_groups", "member_id", r.get("parent_id", ""));
        if (viewer == null || community == null || !inTeam(store, viewer, community)) return err("无权查看");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject leader : under(store, str(community, "member_id"), TEAM)) rows.add(row(store, leader));
        ShopServer.Page p = ShopServer.page(rows, r.integer("page", 1), r.integer("limit", 10));
        return ShopServer.okPage(p.items, p);
    }

    /** getTzOrderList: the orders of a chain (a 团长's store) of the viewer's team. */
    private static ShopServer.Reply ordersOfChain(Store store, JsonObject member, ShopServer.Request r) {
        JsonObject viewer = passed(store, member);
        JsonObject leader = store.find("team_groups", "chain_id", r.get("chain_id", ""));
        if (viewer == null || leader == null || r.get("chain_id", "").isEmpty() || !inTeam(store, viewer, leader)) {
            return err("无权查看");
        }
        return paged(new JsonObject(), "list", orders(store, teamLeaders(store, leader)), r);
    }
}
