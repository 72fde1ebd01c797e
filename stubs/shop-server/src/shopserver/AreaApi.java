// Stand-in shop server: the region list (act=area) of the address dialog, from the "areas" seed
// (data-area.json: area_id, area_name, area_parent_id; provinces have parent 0).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AreaApi {
    private AreaApi() {
    }

    static void register(ShopServer s) {
        // act=area&op=area_list&area_id=P: the areas whose parent is P (0 or absent: the provinces),
        // as datas {area_list: [{area_id, area_name}]}.
        s.mp("area/area_list", r -> {
            String parent = r.get("area_id", "0").trim();
            if (parent.isEmpty()) parent = "0";
            if (!parent.equals("0") && s.store().find("areas", "area_id", parent) == null) {
                return ShopServer.err("地区不存在");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : s.store().list("areas")) {
                JsonObject area = e.getAsJsonObject();
                if (parent.equals(area.get("area_parent_id").getAsString())) {
                    JsonObject item = new JsonObject();
                    item.add("area_id", area.get("area_id"));
                    item.add("area_name", area.get("area_name"));
                    list.add(item);
                }
            }
            JsonObject d = new JsonObject();
            d.add("area_list", list);
            return ShopServer.ok(d);
        });
    }
}
