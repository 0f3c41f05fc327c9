package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Rows.*;

/**
 * Stand-in backend: what the app's start reaches first. The splash ad, app init (version check), the
 * popup ad, the home quick links and the attribute lists, all from the seed's rows as filtered by the
 * request (platform, date, version, requested kinds) and the store (ads shown so far). No tables: the
 * seed's rows and the store's counters only.
 */
final class StartApi {
    private StartApi() {
    }

    static void register(StubServer server) {
        server.route("v4/app/splash_ad", false, StartApi::splashAd);
        server.route("v4/app/init", false, StartApi::appInit);
        server.route("v4/app/popup_ad", false, StartApi::popupAd);
        server.route("v4/home/quick_link", false, StartApi::quickLink);
        server.route("v4/home/attr_list", false, StartApi::attrList);
    }

    /** The seed's fields that only steer the server (who sees a row, when, in which order). */
    private static final String[] STEERING = {"enabled", "platform", "start", "end", "sort"};

    /** The splash ad: of the ads running today for the caller's platform, the one shown least so far. */
    static Object splashAd(Req req, Store store) {
        List<JsonObject> ads = running(store.seedList("splash_ads"), req, store);
        JsonObject pick = ads.stream()
                .min(Comparator.comparingInt(ad -> store.count("splash_ad:" + s(ad, "ad_id"))))
                .orElse(null);
        if (pick == null) return noAd();
        store.bump("splash_ad:" + s(pick, "ad_id"));
        return shownAd(pick, req);
    }

    /** The popup ad: the first running ad this caller (user, or guest) has not been shown today. */
    static Object popupAd(Req req, Store store) {
        String user = store.userOf(req.token());
        String viewer = user != null ? "user:" + user : "guest";
        for (JsonObject ad : running(store.seedList("popup_ads"), req, store)) {
            if (store.mark("popup_ad:" + viewer + ":" + s(ad, "ad_id") + ":" + store.today())) {
                return shownAd(ad, req);
            }
        }
        return noAd();
    }

    /**
     * App init: the published version against the caller's versionCode header. is_update 0 means up to
     * date, 1 a newer version, 2 an update the caller must install (below the lowest supported code).
     */
    static Object appInit(Req req, Store store) {
        JsonObject v = store.seedObject("app_version");
        Double header = dbl(req.header("versionCode"));
        int client = header != null ? header.intValue() : req.integer("version_code", 0);
        int latest = intOf(v, "version_code");
        int lowest = intOf(v, "min_version_code");
        int update = client <= 0 || client >= latest ? 0 : client < lowest ? 2 : 1;
        JsonObject out = new JsonObject();
        out.addProperty("is_update", update);
        out.add("latest_version", v.get("version_name"));
        out.add("upgrade_content", v.get("upgrade_content"));
        out.add("upgrade_point", v.get("upgrade_point"));
        out.addProperty("apk_url", req.url(s(v, "apk_url")));
        out.add("neikong", v.get("neikong"));
        return out;
    }

    /** The home tabs, in order, each with its enabled child tabs in order. */
    static Object quickLink(Req req, Store store) {
        JsonArray list = new JsonArray();
        for (JsonObject link : running(store.seedList("quick_links"), req, store)) {
            JsonArray children = new JsonArray();
            JsonArray bars = link.has("childBar") ? link.getAsJsonArray("childBar") : new JsonArray();
            for (JsonObject bar : running(bars, req, store)) children.add(strip(bar));
            link.add("childBar", children);
            list.add(strip(link));
        }
        return listOf(list, list.size());
    }

    /** The attribute lists the request names (each key with a non-zero value), enabled rows only. */
    static Object attrList(Req req, Store store) {
        JsonObject attrs = store.seedObject("attrs");
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> p : req.params.entrySet()) {
            String kind = p.getKey();
            if (!req.flag(kind) || !attrs.has(kind) || !attrs.get(kind).isJsonArray()) continue;
            JsonArray rows = new JsonArray();
            for (JsonObject row : running(attrs.getAsJsonArray(kind), req, store)) rows.add(strip(row));
            out.add(kind, rows);
        }
        return out;
    }

    /**
     * Rows that are enabled, for the caller's platform (app-type header) and, when dated, running
     * today, in their "sort" order.
     */
    private static List<JsonObject> running(JsonArray rows, Req req, Store store) {
        String platform = req.header("app-type");
        LocalDate today = store.today();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : sorted(rows)) {
            if (row.has("enabled") && !bool(row, "enabled")) continue;
            String p = s(row, "platform");
            if (p != null && platform != null && !p.equalsIgnoreCase("all") && !p.equalsIgnoreCase(platform)) continue;
            if (row.has("start") && today.isBefore(LocalDate.parse(s(row, "start")))) continue;
            if (row.has("end") && today.isAfter(LocalDate.parse(s(row, "end")))) continue;
            out.add(row);
        }
        return out;
    }

    private static JsonObject strip(JsonObject row) {
        for (String key : STEERING) row.remove(key);
        return row;
    }

    private static JsonObject shownAd(JsonObject ad, Req req) {
        JsonObject out = new JsonObject();
        out.addProperty("ad_show", 1);
        out.add("ad_id", ad.get("ad_id"));
        out.addProperty("ad_url", req.url(s(ad, "ad_url")));
        out.add("ad_second", ad.get("ad_second"));
        out.add("jump_type", ad.get("jump_type"));
        out.add("value", ad.get("value"));
        return out;
    }

    private static JsonObject noAd() {
        JsonObject out = new JsonObject();
        out.addProperty("ad_show", 0);
        return out;
    }
}
