package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in backend: the home tab: cargo and truck source halls, interaction posts, vehicle trading, the mall and its orders and addresses, company directory. Each reply is computed from the store and the request.
 *
 * Tables (store.table): sg_sources (cargo, SgListBean's shape), truck_sources (TruckSourceModel's shape),
 * interactions (the feed: official articles from the seed, posts, and one row per vehicle trading),
 * interaction_comments, interaction_likes, interaction_logs (likes/comments/replies sent to a user),
 * interaction_reports, truck_tradings, mall_addresses, mall_orders, recruits, co_goods,
 * portal_companies, wallet_accounts. A row's keys starting with '_' are the server's own (owner, ids
 * it filters on) and are never sent; "_uid" is the owner's user id. Other areas that create rows of
 * these tables (cargo, truck sources, recruits, company goods, wallets) write the same shape.
 */
public final class HomeApi {
    private HomeApi() {
    }

    static final String SG = "sg_sources";
    static final String TRUCKS = "truck_sources";
    static final String FEED = "interactions";
    static final String COMMENTS = "interaction_comments";
    static final String LIKES = "interaction_likes";
    static final String LOGS = "interaction_logs";
    static final String REPORTS = "interaction_reports";
    static final String TRADINGS = "truck_tradings";
    static final String ADDRESSES = "mall_addresses";
    static final String ORDERS = "mall_orders";
    static final String RECRUITS = "recruits";
    static final String COMPANIES = "portal_companies";
    static final String WALLETS = "wallet_accounts";

    /** Cargo on the shelf (status_info.sg_status). */
    static final int SG_ON_SHELF = 30;
    /** Truck source status: 1 published, 2 taken off. */
    static final int TS_PUBLISHED = 1;
    static final int TS_OFF = 2;
    /** Likes: is_likes 1 not liked, 2 liked. */
    static final int NOT_LIKED = 1;
    static final int LIKED = 2;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern RELATIVE_DATE = Pattern.compile("^([+-]\\d+)d( .*)?$");
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    static void register(StubServer server) {
        // the home tab's pictures join the seed's pictures, so files/NAME serves them
        Store store = server.store();
        JsonObject pictures = store.seedObject("pictures");
        for (Map.Entry<String, JsonElement> p : store.seedObject("home_pictures").entrySet()) {
            if (!pictures.has(p.getKey())) pictures.add(p.getKey(), p.getValue());
        }
        store.putSeed("pictures", pictures);

        // cargo and truck source halls
        server.route("v4/home/sg_list", false, HomeApi::sgList);
        server.route("v4/home/sg_info", false, HomeApi::sgInfo);
        server.route("v4/home/truck_source_hall", false, HomeApi::truckSourceHall);
        server.route("v4/home/ts_detail", true, HomeApi::tsDetail);
        server.route("v4/home/truck_source_detail", true, HomeApi::truckSourceDetail);
        server.route("v4/home/operate_truck_source", true, HomeApi::operateTruckSource);
        server.route("v4/home/del_truck_source", true, HomeApi::delTruckSource);
        server.route("v4/home/prompt_page_status", true, HomeApi::promptPageStatus);
        // interaction
        server.route("v4/home/news_interaction_list", false, HomeApi::newsInteractionList);
        server.route("v4/home/news_interaction_detail", false, HomeApi::newsInteractionDetail);
        server.route("v4/home/save_news_interaction", true, HomeApi::saveNewsInteraction);
        server.route("v4/home/del_news_interaction", true, HomeApi::delNewsInteraction);
        server.route("v4/home/likes_news_interaction", true, HomeApi::likesNewsInteraction);
        server.route("v4/home/comment_list", false, HomeApi::commentList);
        server.route("v4/home/add_comment", true, HomeApi::addComment);
        server.route("v4/home/del_comment", true, HomeApi::delComment);
        server.route("v4/home/likes_comment", true, HomeApi::likesComment);
        server.route("v4/home/news_interaction_log", false, HomeApi::newsInteractionLog);
        server.route("v4/home/log_is_read", true, HomeApi::logIsRead);
        server.route("v4/home/tip_off_interaction_log", true, HomeApi::tipOff);
        server.route("v4/home/applet_web_url", false, HomeApi::appletWebUrl);
        server.route("v4/home/upload_file", true, HomeApi::uploadFile);
        // vehicle trading
        server.route("v4/home/truck_trading_list", false, HomeApi::truckTradingList);
        server.route("v4/home/truck_trading_detail", false, HomeApi::truckTradingDetail);
        server.route("v4/home/save_truck_trading", true, HomeApi::saveTruckTrading);
        server.route("v4/home/del_truck_trading", true, HomeApi::delTruckTrading);
        // mall
        server.route("v4/home/v_mall_goods_list", false, HomeApi::mallGoodsList);
        server.route("v4/home/v_mall_goods_detail", false, HomeApi::mallGoodsDetail);
        server.route("v4/home/portal_qualifications", false, HomeApi::portalQualifications);
        server.route("v4/home/v_mall_delivery_list", true, HomeApi::deliveryList);
        server.route("v4/home/v_mall_delivery_detail", true, HomeApi::deliveryDetail);
        server.route("v4/home/v_mall_delivery_save", true, HomeApi::deliverySave);
        server.route("v4/home/v_mall_delivery_set_default", true, HomeApi::deliverySetDefault);
        server.route("v4/home/v_mall_delivery_del", true, HomeApi::deliveryDel);
        server.route("v4/home/v_mall_order_amount_calculation", true, HomeApi::orderAmount);
        server.route("v4/home/wechat_pay", true, HomeApi::wechatPay);
        server.route("v4/home/v_mall_order_pay_status", true, HomeApi::orderPayStatus);
        server.route("v4/home/v_mall_order_list", true, HomeApi::orderList);
        server.route("v4/home/v_mall_order_detail", true, HomeApi::orderDetail);
        server.route("v4/home/v_mall_order_del", true, HomeApi::orderDel);
        server.route("v4/home/wallet_count", true, HomeApi::walletCount);
        // company goods, MSDS, company directory, regions
        server.route("v4/home/msds_detail", false, HomeApi::msdsDetail);
        server.route("v4/home/portal_company_list", false, HomeApi::portalCompanyList);
        server.route("v4/home/area_by_coordinate", false, HomeApi::areaByCoordinate);
    }

    // ------------------------------------------------------------------ cargo hall

    /**
     * The cargo hall: rows on the shelf, filtered by start/end area (one id of any level), loading
     * time window, weight range, categories, payment form; or, with similar_sg_id, the other rows of
     * that row's route and category. order_index 2 sorts by loading time, otherwise newest first.
     */
    static Object sgList(Req req, Store store) {
        String viewer = store.userOf(req.token());
        synchronized (store) {
            List<JsonObject> rows = table(store, SG);
            List<JsonObject> hits = new ArrayList<>();
            if (req.has("similar_sg_id")) {
                JsonObject base = findBy(rows, "base_info", "sg_id", req.integer("similar_sg_id", -1));
                if (base == null) throw new Fail(Fail.TOAST, "货源不存在");
                for (JsonObject row : rows) if (row != base && onShelf(row) && similar(base, row)) hits.add(row);
            } else {
                String from = req.str("from_id");
                String to = req.str("to_id");
                String loadStart = req.str("load_start_time");
                String loadEnd = req.str("load_end_time");
                Double wMin = dbl(req.str("sg_weight_min"));
                Double wMax = dbl(req.str("sg_weight_max"));
                Set<String> classes = csv(req.str("sg_class_id"));
                String paymentForm = req.str("payment_form");
                for (JsonObject row : rows) {
                    if (!onShelf(row)) continue;
                    JsonObject base = obj(row, "base_info");
                    JsonObject address = obj(row, "address_info");
                    if (!blank(from) && !csv(s(address, "from_id")).contains(from)) continue;
                    if (!blank(to) && !csv(s(address, "to_id")).contains(to)) continue;
                    if (!blank(loadStart) && s(base, "load_end_time") != null && s(base, "load_end_time").compareTo(loadStart) < 0) continue;
                    if (!blank(loadEnd) && s(base, "load_start_time") != null && s(base, "load_start_time").compareTo(loadEnd) > 0) continue;
                    Double w = dbl(s(base, "sg_weight"));
                    if (wMin != null && (w == null || w < wMin)) continue;
                    if (wMax != null && (w == null || w > wMax)) continue;
                    if (!classes.isEmpty() && !classes.contains(s(base, "sg_class_id"))) continue;
                    if (!blank(paymentForm) && !paymentForm.equals(s(obj(row, "payment_info"), "payment_form"))) continue;
                    hits.add(row);
                }
            }
            Comparator<JsonObject> order = req.integer("order_index", 1) == 2
                    ? Comparator.comparing((JsonObject r) -> nz(s(obj(r, "base_info"), "load_start_time")))
                    : Comparator.comparing((JsonObject r) -> nz(s(obj(r, "base_info"), "sg_create_time"))).reversed();
            hits.sort(order);
            JsonArray list = new JsonArray();
            for (JsonObject row : page(hits, req)) list.add(sgOut(row, rows, viewer));
            return pagination(list, hits.size());
        }
    }

    /** One row of the cargo hall (on the shelf, or the caller's own). */
    static Object sgInfo(Req req, Store store) {
        String viewer = store.userOf(req.token());
        synchronized (store) {
            List<JsonObject> rows = table(store, SG);
            JsonObject row = findBy(rows, "base_info", "sg_id", req.integer("sg_id", -1));
            if (row == null || !(onShelf(row) || owner(row, viewer))) throw new Fail(Fail.TOAST, "货源不存在或已下架");
            bumpInt(obj(row, "base_info"), "hits");
            return sgOut(row, rows, viewer);
        }
    }

    private static JsonObject sgOut(JsonObject row, List<JsonObject> rows, String viewer) {
        JsonObject out = visible(row);
        JsonObject base = obj(out, "base_info");
        base.addProperty("is_self", owner(row, viewer) ? 1 : 0);
        int similar = 0;
        for (JsonObject other : rows) if (other != row && onShelf(other) && similar(row, other)) similar++;
        base.addProperty("similar_num", similar);
        return out;
    }

    private static boolean onShelf(JsonObject row) {
        return intOf(obj(row, "status_info"), "sg_status", 0) == SG_ON_SHELF;
    }

    /** Same start city, end city and category. */
    private static boolean similar(JsonObject a, JsonObject b) {
        String[] af = parts(s(obj(a, "address_info"), "from_id")), bf = parts(s(obj(b, "address_info"), "from_id"));
        String[] at = parts(s(obj(a, "address_info"), "to_id")), bt = parts(s(obj(b, "address_info"), "to_id"));
        return af[1].equals(bf[1]) && !af[1].equals("0") && at[1].equals(bt[1]) && !at[1].equals("0")
                && nz(s(obj(a, "base_info"), "sg_class_id")).equals(nz(s(obj(b, "base_info"), "sg_class_id")));
    }

    // ------------------------------------------------------------------ truck source hall

    /**
     * The truck source hall: published rows, filtered by route ("province,city,district", 0 for a
     * level not chosen, matched level by level), departure day (1 today, 2 tomorrow, 3 within three
     * days, 4 long term), carried category and truck classes; newest first.
     */
    static Object truckSourceHall(Req req, Store store) {
        synchronized (store) {
            LocalDate today = store.today();
            String[] from = parts(req.str("from_id"));
            String[] to = parts(req.str("to_id"));
            int day = req.integer("tsh_start_day", 0);
            String sgClass = req.str("tsh_sg_class");
            Set<String> truckClasses = csv(req.str("car_class"));
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject row : table(store, TRUCKS)) {
                if (intOf(row, "status", 0) != TS_PUBLISHED) continue;
                if (!routeMatches(from, parts(s(row, "_from_ids"))) || !routeMatches(to, parts(s(row, "_to_ids")))) continue;
                if (day != 0 && !startsOn(row, day, today)) continue;
                if (!blank(sgClass) && !csv(s(row, "_sg_class_ids")).contains(sgClass)) continue;
                if (!truckClasses.isEmpty() && !truckClasses.contains(s(row, "_truck_class_id"))) continue;
                hits.add(row);
            }
            hits.sort(Comparator.comparing((JsonObject r) -> nz(s(r, "create_time"))).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject row : page(hits, req)) list.add(visible(row));
            return pagination(list, hits.size());
        }
    }

    /** A wanted level (not 0) must equal the row's level; a row's 0 ("anywhere") matches any wanted level. */
    private static boolean routeMatches(String[] wanted, String[] row) {
        for (int i = 0; i < 3; i++) {
            if (wanted[i].equals("0")) continue;
            if (!row[i].equals("0") && !row[i].equals(wanted[i])) return false;
        }
        return true;
    }

    private static boolean startsOn(JsonObject row, int day, LocalDate today) {
        boolean longTerm = bool(row, "_long_term") || "长期".equals(s(row, "start_time"));
        if (day == 4) return longTerm;
        if (longTerm) return true;
        LocalDate start;
        try {
            start = LocalDate.parse(nz(s(row, "start_time")).length() >= 10 ? s(row, "start_time").substring(0, 10) : "");
        } catch (RuntimeException e) {
            return false;
        }
        switch (day) {
            case 1: return start.equals(today);
            case 2: return start.equals(today.plusDays(1));
            case 3: return !start.isBefore(today) && !start.isAfter(today.plusDays(2));
            default: return true;
        }
    }

    /** A truck source seen from the hall: published, or the caller's own. */
    static Object tsDetail(Req req, Store store) {
        synchronized (store) {
            JsonObject row = truckSource(store, req);
            if (intOf(row, "status", 0) != TS_PUBLISHED && !owner(row, req.userId())) throw new Fail(Fail.TOAST, "车源已下架");
            return visible(row);
        }
    }

    /** The caller's own truck source. */
    static Object truckSourceDetail(Req req, Store store) {
        synchronized (store) {
            JsonObject row = ownTruckSource(store, req);
            return visible(row);
        }
    }

    /** Takes the caller's truck source off the hall, or puts it back. */
    static Object operateTruckSource(Req req, Store store) {
        synchronized (store) {
            JsonObject row = ownTruckSource(store, req);
            boolean publish = intOf(row, "status", 0) != TS_PUBLISHED;
            row.addProperty("status", publish ? TS_PUBLISHED : TS_OFF);
            row.addProperty("status_name", publish ? "发布中" : "已下架");
            req.setMessage(publish ? "上架成功" : "下架成功");
            return null;
        }
    }

    /** Deletes the caller's truck source; a published one must be taken off first. */
    static Object delTruckSource(Req req, Store store) {
        synchronized (store) {
            JsonObject row = ownTruckSource(store, req);
            if (intOf(row, "status", 0) == TS_PUBLISHED) throw new Fail(Fail.TOAST, "请先下架再删除");
            table(store, TRUCKS).remove(row);
            req.setMessage("删除成功");
            return null;
        }
    }

    private static JsonObject truckSource(Store store, Req req) {
        JsonObject row = find(table(store, TRUCKS), "truck_source_id", req.integer("truck_source_id", -1));
        if (row == null) throw new Fail(Fail.TOAST, "车源不存在");
        return row;
    }

    private static JsonObject ownTruckSource(Store store, Req req) {
        JsonObject row = truckSource(store, req);
        if (!owner(row, req.userId())) throw new Fail(Fail.TOAST, "只能操作自己发布的车源");
        return row;
    }

    /**
     * Whether the caller has seen a prompt page: status 1 once marked "prompt:TYPE:USER". Type 1 (not
     * yet entered the platform) is also 1 once the user has entered (mark "settled:USER").
     */
    static Object promptPageStatus(Req req, Store store) {
        int type = req.integer("prompt_type", 0);
        boolean seen = store.marked("prompt:" + type + ":" + req.userId())
                || (type == 1 && store.marked("settled:" + req.userId()));
        JsonObject out = new JsonObject();
        out.addProperty("status", seen ? 1 : 0);
        return out;
    }

    // ------------------------------------------------------------------ interaction

    /**
     * The feed: posts, official articles, vehicle trading and recruits, by sort then newest; the
     * first page of the plain feed starts with the banner row. is_recommend 1 keeps recommended
     * rows; type_id keeps those types; id leaves that row out. Counts and is_likes are the caller's.
     */
    static Object newsInteractionList(Req req, Store store) {
        String viewer = store.userOf(req.token());
        synchronized (store) {
            Set<String> types = csv(req.str("type_id"));
            boolean recommend = req.flag("is_recommend");
            int except = req.integer("id", Integer.MIN_VALUE);
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject row : table(store, FEED)) {
                if (intOf(row, "id", 0) == except) continue;
                if (!types.isEmpty() && !types.contains(s(row, "type"))) continue;
                if (recommend && intOf(row, "is_recommend", 0) != 1) continue;
                hits.add(row);
            }
            hits.sort(Comparator.comparingInt((JsonObject r) -> intOf(r, "sort", 0)).reversed()
                    .thenComparing((JsonObject r) -> nz(s(r, "create_time")), Comparator.reverseOrder()));
            JsonArray list = new JsonArray();
            JsonArray banners = store.seedList("interaction_banners");
            boolean plain = types.isEmpty() && !recommend && except == Integer.MIN_VALUE;
            if (plain && page(req) == 1 && banners.size() > 0) {
                JsonObject banner = new JsonObject();
                banner.addProperty("id", 0);
                banner.addProperty("type", 0);
                JsonArray pics = new JsonArray();
                for (JsonElement b : banners) {
                    JsonObject copy = b.getAsJsonObject();
                    copy.addProperty("pic", req.url(s(copy, "pic")));
                    pics.add(copy);
                }
                banner.add("banner_list", pics);
                list.add(banner);
            }
            for (JsonObject row : page(hits, req)) list.add(feedOut(row, store, viewer, req));
            JsonObject out = pagination(list, hits.size());
            out.add("save_type_list", store.seedList("interaction_save_types"));
            return out;
        }
    }

    private static JsonObject feedOut(JsonObject row, Store store, String viewer, Req req) {
        JsonObject out = visible(row);
        int id = intOf(row, "id", 0);
        out.addProperty("comment_count", countComments(store, id));
        out.addProperty("likes_count", countLikes(store, "post", id));
        out.addProperty("is_likes", liked(store, "post", id, viewer) ? LIKED : NOT_LIKED);
        out.add("tip_off_select", store.seedList("tip_off_reasons"));
        out.addProperty("wechat_app_link", appletPath(store, 1, id));
        if (out.has("news")) absolutize(obj(out, "news"), req);
        if (out.has("info")) absolutize(obj(out, "info"), req);
        if (row.has("_trading_id")) {
            JsonObject trading = find(table(store, TRADINGS), "trading_id", intOf(row, "_trading_id", -1));
            if (trading != null) {
                JsonObject t = new JsonObject();
                for (String k : new String[]{"trading_id", "trading_class_id", "age", "truck_class", "price", "price_max", "brand", "province_name", "city_name", "town_name", "images"}) {
                    if (trading.has(k)) t.add(k, trading.get(k).deepCopy());
                }
                t.add("content", trading.get("describe"));
                out.add("truck_trading", t);
            }
        }
        if (row.has("_recruit_id")) {
            JsonObject recruit = findStr(table(store, RECRUITS), "recruit_id", s(row, "_recruit_id"));
            if (recruit != null) out.add("recruit", visible(recruit));
        }
        return out;
    }

    /** An interaction's detail; a view counts as a browse. */
    static Object newsInteractionDetail(Req req, Store store) {
        String viewer = store.userOf(req.token());
        synchronized (store) {
            JsonObject row = feedRow(store, req.integer("id", -1));
            bumpInt(row, "browse_count");
            JsonObject out = new JsonObject();
            int id = intOf(row, "id", 0);
            out.addProperty("id", id);
            out.add("type", row.get("type"));
            JsonObject body = row.has("news") ? obj(row, "news") : obj(row, "info");
            out.add("title", body.get("title"));
            out.add("content", body.get("content"));
            JsonArray images = new JsonArray();
            if (body.has("images")) for (JsonElement e : body.getAsJsonArray("images")) images.add(req.url(e.getAsString()));
            out.add("images", images);
            out.add("nick_name", body.get("nick_name"));
            out.add("head_pic", body.get("head_pic"));
            out.add("create_time", row.get("create_time"));
            out.addProperty("is_self", owner(row, viewer) ? 1 : 0);
            out.addProperty("browse_count", intOf(row, "browse_count", 0));
            out.addProperty("comment_count", countComments(store, id));
            out.addProperty("likes_count", countLikes(store, "post", id));
            out.addProperty("is_likes", liked(store, "post", id, viewer) ? LIKED : NOT_LIKED);
            out.addProperty("wechat_app_link", appletPath(store, 1, id));
            out.add("tip_off_select", store.seedList("tip_off_reasons"));
            return out;
        }
    }

    /** A user's post: text and/or pictures ([{path}]). */
    static Object saveNewsInteraction(Req req, Store store) {
        String content = req.str("content");
        JsonArray images = new JsonArray();
        JsonElement given = req.params.get("images");
        if (given != null && given.isJsonArray()) {
            for (JsonElement e : given.getAsJsonArray()) {
                String path = e.isJsonObject() ? s(e.getAsJsonObject(), "path") : e.isJsonPrimitive() ? e.getAsString() : null;
                if (!blank(path)) images.add(path);
            }
        }
        if (blank(content) && images.size() == 0) throw new Fail(Fail.TOAST, "请输入内容或上传图片");
        if (content != null && content.length() > 1000) throw new Fail(Fail.TOAST, "内容不能超过1000字");
        synchronized (store) {
            JsonObject row = new JsonObject();
            int id = store.nextId(FEED, "id");
            row.addProperty("id", id);
            row.addProperty("type", 1);
            row.addProperty("_uid", req.userId());
            row.addProperty("sort", 0);
            row.addProperty("is_recommend", 0);
            row.addProperty("browse_count", 0);
            row.addProperty("create_time", now(store));
            JsonObject info = new JsonObject();
            info.addProperty("content", content == null ? "" : content);
            info.add("images", images);
            info.addProperty("nick_name", nickName(store, req.userId()));
            info.addProperty("head_pic", headPic(store, req.userId()));
            row.add("info", info);
            table(store, FEED).add(row);
            req.setMessage("发布成功");
            JsonObject out = new JsonObject();
            out.addProperty("id", id);
            return out;
        }
    }

    /** Deletes the caller's own post with its comments, likes and notices. */
    static Object delNewsInteraction(Req req, Store store) {
        synchronized (store) {
            JsonObject row = feedRow(store, req.integer("id", -1));
            if (!owner(row, req.userId()) || intOf(row, "type", 0) != 1) throw new Fail(Fail.TOAST, "只能删除自己发布的动态");
            int id = intOf(row, "id", 0);
            table(store, FEED).remove(row);
            Set<Integer> comments = new HashSet<>();
            table(store, COMMENTS).removeIf(c -> {
                boolean gone = intOf(c, "id", -1) == id;
                if (gone) comments.add(intOf(c, "comment_id", 0));
                return gone;
            });
            table(store, LIKES).removeIf(l -> ("post".equals(s(l, "kind")) && intOf(l, "target", -1) == id)
                    || ("comment".equals(s(l, "kind")) && comments.contains(intOf(l, "target", -1))));
            table(store, LOGS).removeIf(l -> intOf(l, "id", -1) == id);
            req.setMessage("删除成功");
            return null;
        }
    }

    /** Likes a post, or takes the like back; a new like of someone else's post notifies its author. */
    static Object likesNewsInteraction(Req req, Store store) {
        synchronized (store) {
            JsonObject row = feedRow(store, req.integer("id", -1));
            int id = intOf(row, "id", 0);
            boolean nowLiked = toggleLike(store, "post", id, req.userId());
            if (nowLiked && row.has("_uid") && !owner(row, req.userId())) {
                notice(store, s(row, "_uid"), req.userId(), 1, id, null, row);
            }
            JsonObject out = new JsonObject();
            out.addProperty("is_likes", nowLiked ? LIKED : NOT_LIKED);
            out.addProperty("likes_count", countLikes(store, "post", id));
            return out;
        }
    }

    /**
     * Comments of a post (id): top-level ones, each with its reply count and latest reply; with
     * comment_id, the replies under that comment. Oldest first, paged.
     */
    static Object commentList(Req req, Store store) {
        String viewer = store.userOf(req.token());
        synchronized (store) {
            List<JsonObject> all = table(store, COMMENTS);
            List<JsonObject> hits = new ArrayList<>();
            if (req.has("comment_id")) {
                int parent = req.integer("comment_id", -1);
                if (find(all, "comment_id", parent) == null) throw new Fail(Fail.TOAST, "评论不存在");
                for (JsonObject c : all) if (intOf(c, "parent_id", 0) == parent) hits.add(c);
            } else {
                int id = req.integer("id", -1);
                feedRow(store, id);
                for (JsonObject c : all) if (intOf(c, "id", -1) == id && intOf(c, "parent_id", 0) == 0) hits.add(c);
            }
            hits.sort(Comparator.comparingInt(c -> intOf(c, "comment_id", 0)));
            JsonArray list = new JsonArray();
            for (JsonObject c : page(hits, req)) list.add(commentOut(store, c, viewer, true));
            return pagination(list, hits.size());
        }
    }

    private static JsonObject commentOut(Store store, JsonObject c, String viewer, boolean withChild) {
        JsonObject out = visible(c);
        int cid = intOf(c, "comment_id", 0);
        out.addProperty("uid", s(c, "_uid"));
        out.addProperty("likes_count", countLikes(store, "comment", cid));
        out.addProperty("is_likes", liked(store, "comment", cid, viewer) ? LIKED : NOT_LIKED);
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject r : table(store, COMMENTS)) if (intOf(r, "parent_id", 0) == cid) replies.add(r);
        out.addProperty("comment_count", replies.size());
        if (withChild && !replies.isEmpty()) out.add("child_comment", commentOut(store, replies.get(replies.size() - 1), viewer, false));
        if (c.has("quote_id")) {
            JsonObject quoted = find(table(store, COMMENTS), "comment_id", intOf(c, "quote_id", -1));
            if (quoted != null) out.add("quote_comment", commentOut(store, quoted, viewer, false));
        }
        return out;
    }

    /** A comment on a post (id), or with comment_id a reply; notifies the post's or comment's author. */
    static Object addComment(Req req, Store store) {
        String content = req.str("content");
        if (blank(content)) throw new Fail(Fail.TOAST, "请输入评论内容");
        if (content.length() > 500) throw new Fail(Fail.TOAST, "评论不能超过500字");
        synchronized (store) {
            JsonObject post = feedRow(store, req.integer("id", -1));
            int id = intOf(post, "id", 0);
            JsonObject c = new JsonObject();
            int cid = store.nextId(COMMENTS, "comment_id");
            c.addProperty("comment_id", cid);
            c.addProperty("id", id);
            c.addProperty("_uid", req.userId());
            c.addProperty("user_type", 1);
            c.addProperty("nick_name", nickName(store, req.userId()));
            c.addProperty("head_pic", headPic(store, req.userId()));
            c.addProperty("content", content);
            c.addProperty("create_time", now(store));
            JsonObject quoted = null;
            if (req.has("comment_id")) {
                quoted = find(table(store, COMMENTS), "comment_id", req.integer("comment_id", -1));
                if (quoted == null || intOf(quoted, "id", -1) != id) throw new Fail(Fail.TOAST, "评论不存在");
                int top = intOf(quoted, "parent_id", 0) == 0 ? intOf(quoted, "comment_id", 0) : intOf(quoted, "parent_id", 0);
                c.addProperty("parent_id", top);
                c.addProperty("quote_id", intOf(quoted, "comment_id", 0));
            } else {
                c.addProperty("parent_id", 0);
            }
            table(store, COMMENTS).add(c);
            if (quoted != null) {
                if (!owner(quoted, req.userId())) notice(store, s(quoted, "_uid"), req.userId(), 5, id, content, post);
            } else if (post.has("_uid") && !owner(post, req.userId())) {
                notice(store, s(post, "_uid"), req.userId(), 4, id, content, post);
            }
            req.setMessage("评论成功");
            JsonObject out = new JsonObject();
            out.addProperty("comment_id", cid);
            return out;
        }
    }

    /** Deletes the caller's comment and the replies under it. */
    static Object delComment(Req req, Store store) {
        synchronized (store) {
            JsonObject c = find(table(store, COMMENTS), "comment_id", req.integer("comment_id", -1));
            if (c == null) throw new Fail(Fail.TOAST, "评论不存在");
            if (!owner(c, req.userId())) throw new Fail(Fail.TOAST, "只能删除自己的评论");
            int cid = intOf(c, "comment_id", 0);
            Set<Integer> gone = new HashSet<>();
            table(store, COMMENTS).removeIf(r -> {
                boolean drop = intOf(r, "comment_id", 0) == cid || intOf(r, "parent_id", 0) == cid;
                if (drop) gone.add(intOf(r, "comment_id", 0));
                return drop;
            });
            table(store, LIKES).removeIf(l -> "comment".equals(s(l, "kind")) && gone.contains(intOf(l, "target", -1)));
            req.setMessage("删除成功");
            return null;
        }
    }

    /** Likes a comment or reply, or takes the like back. */
    static Object likesComment(Req req, Store store) {
        synchronized (store) {
            JsonObject c = find(table(store, COMMENTS), "comment_id", req.integer("comment_id", -1));
            if (c == null) throw new Fail(Fail.TOAST, "评论不存在");
            int cid = intOf(c, "comment_id", 0);
            boolean nowLiked = toggleLike(store, "comment", cid, req.userId());
            if (nowLiked && !owner(c, req.userId())) {
                JsonObject post = find(table(store, FEED), "id", intOf(c, "id", -1));
                notice(store, s(c, "_uid"), req.userId(), intOf(c, "parent_id", 0) == 0 ? 2 : 3, intOf(c, "id", 0), s(c, "content"), post);
            }
            JsonObject out = new JsonObject();
            out.addProperty("is_likes", nowLiked ? LIKED : NOT_LIKED);
            out.addProperty("likes_count", countLikes(store, "comment", cid));
            return out;
        }
    }

    /** The caller's notices, newest first; is_read 1 keeps the unread ones (count is then the badge). */
    static Object newsInteractionLog(Req req, Store store) {
        synchronized (store) {
            boolean unreadOnly = req.integer("is_read", 0) == 1;
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject l : table(store, LOGS)) {
                // a guest has no notices
                if (req.userId() == null || !req.userId().equals(s(l, "_to"))) continue;
                if (unreadOnly && bool(l, "_read")) continue;
                hits.add(l);
            }
            hits.sort(Comparator.comparingInt((JsonObject l) -> intOf(l, "_log_id", 0)).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject l : page(hits, req)) {
                JsonObject out = visible(l);
                if (out.has("cover_pic") && !out.get("cover_pic").isJsonNull()) out.addProperty("cover_pic", req.url(s(out, "cover_pic")));
                list.add(out);
            }
            return pagination(list, hits.size());
        }
    }

    /** Marks all the caller's notices read. */
    static Object logIsRead(Req req, Store store) {
        synchronized (store) {
            for (JsonObject l : table(store, LOGS)) if (req.userId().equals(s(l, "_to"))) l.addProperty("_read", true);
            return null;
        }
    }

    /** A report of a post, or with comment_id of a comment; one per user and target. */
    static Object tipOff(Req req, Store store) {
        String reason = req.str("reason");
        if (blank(reason)) throw new Fail(Fail.TOAST, "请选择举报原因");
        synchronized (store) {
            JsonObject post = feedRow(store, req.integer("id", -1));
            int commentId = req.integer("comment_id", 0);
            if (commentId != 0) {
                JsonObject c = find(table(store, COMMENTS), "comment_id", commentId);
                if (c == null || intOf(c, "id", -1) != intOf(post, "id", -2)) throw new Fail(Fail.TOAST, "评论不存在");
            }
            for (JsonObject r : table(store, REPORTS)) {
                if (req.userId().equals(s(r, "_uid")) && intOf(r, "id", -1) == intOf(post, "id", -2) && intOf(r, "comment_id", 0) == commentId) {
                    throw new Fail(Fail.TOAST, "您已举报过，我们会尽快处理");
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("report_id", store.nextId(REPORTS, "report_id"));
            r.addProperty("_uid", req.userId());
            r.addProperty("id", intOf(post, "id", 0));
            r.addProperty("comment_id", commentId);
            r.addProperty("reason", reason);
            r.addProperty("description", nz(req.str("description")));
            JsonElement images = req.params.get("images");
            r.add("images", images != null && images.isJsonArray() ? images.deepCopy() : new JsonArray());
            r.addProperty("create_time", now(store));
            table(store, REPORTS).add(r);
            req.setMessage("举报成功");
            return null;
        }
    }

    private static JsonObject feedRow(Store store, int id) {
        JsonObject row = find(table(store, FEED), "id", id);
        if (row == null) throw new Fail(Fail.TOAST, "该内容不存在或已删除");
        return row;
    }

    private static int countComments(Store store, int id) {
        int n = 0;
        for (JsonObject c : table(store, COMMENTS)) if (intOf(c, "id", -1) == id) n++;
        return n;
    }

    private static int countLikes(Store store, String kind, int target) {
        int n = 0;
        for (JsonObject l : table(store, LIKES)) if (kind.equals(s(l, "kind")) && intOf(l, "target", -1) == target) n++;
        return n;
    }

    private static boolean liked(Store store, String kind, int target, String user) {
        if (user == null) return false;
        for (JsonObject l : table(store, LIKES)) {
            if (kind.equals(s(l, "kind")) && intOf(l, "target", -1) == target && user.equals(s(l, "uid"))) return true;
        }
        return false;
    }

    /** Adds the user's like or removes it; true when the user now likes the target. */
    private static boolean toggleLike(Store store, String kind, int target, String user) {
        List<JsonObject> likes = table(store, LIKES);
        if (likes.removeIf(l -> kind.equals(s(l, "kind")) && intOf(l, "target", -1) == target && user.equals(s(l, "uid")))) return false;
        JsonObject l = new JsonObject();
        l.addProperty("kind", kind);
        l.addProperty("target", target);
        l.addProperty("uid", user);
        likes.add(l);
        return true;
    }

    /** A notice to a user: 1 like of a post, 2 like of a comment, 3 like of a reply, 4 comment, 5 reply. */
    private static void notice(Store store, String to, String from, int type, int postId, String content, JsonObject post) {
        if (to == null) return;
        JsonObject l = new JsonObject();
        l.addProperty("_log_id", store.nextId(LOGS, "_log_id"));
        l.addProperty("_to", to);
        l.addProperty("_read", false);
        l.addProperty("id", postId);
        l.addProperty("type", type);
        l.addProperty("content", content);
        l.addProperty("nick_name", nickName(store, from));
        l.addProperty("head_pic", headPic(store, from));
        JsonObject body = post == null ? new JsonObject() : post.has("info") ? obj(post, "info") : obj(post, "news");
        JsonArray images = body.has("images") ? body.getAsJsonArray("images") : new JsonArray();
        l.addProperty("cover_pic", images.size() > 0 ? images.get(0).getAsString() : null);
        l.addProperty("cover_text", body.has("content") ? s(body, "content") : s(body, "title"));
        l.addProperty("create_time", now(store));
        table(store, LOGS).add(l);
    }

    // ------------------------------------------------------------------ share pages, uploads, recruits

    /**
     * The mini-program page of a thing, for sharing: type 1 interaction, 2/3 recruit, 4 vehicle
     * trading, 6 mall goods, 8 truck source (the seed's applet_pages); the thing must exist.
     */
    static Object appletWebUrl(Req req, Store store) {
        int type = req.integer("type", 0);
        String id = req.str("id");
        if (blank(id)) throw new Fail(Fail.TOAST, "参数错误");
        synchronized (store) {
            int n = req.integer("id", -1);
            boolean exists;
            switch (type) {
                case 1: exists = find(table(store, FEED), "id", n) != null; break;
                case 2: case 3: exists = findStr(table(store, RECRUITS), "recruit_id", id) != null; break;
                case 4: exists = find(table(store, TRADINGS), "trading_id", n) != null; break;
                case 6: exists = goods(store, n) != null; break;
                case 8: exists = find(table(store, TRUCKS), "truck_source_id", n) != null; break;
                default: throw new Fail(Fail.TOAST, "不支持分享该内容");
            }
            if (!exists) throw new Fail(Fail.TOAST, "分享的内容不存在");
            JsonObject out = new JsonObject();
            out.addProperty("jump_type", 1);
            out.addProperty("value", id);
            out.addProperty("url", store.seedObject("applet_pages").get("base").getAsString() + appletPath(store, type, id));
            return out;
        }
    }

    private static String appletPath(Store store, int type, Object id) {
        JsonObject pages = store.seedObject("applet_pages");
        String path = pages.has(String.valueOf(type)) ? pages.get(String.valueOf(type)).getAsString() : "";
        return path + "?id=" + id;
    }

    /** Keeps an uploaded file (the multipart form's file part) and answers its URL as path. */
    static Object uploadFile(Req req, Store store) {
        if (req.files.isEmpty()) throw new Fail(Fail.TOAST, "请选择要上传的文件");
        Req.Upload file = req.files.containsKey("image") ? req.files.get("image") : req.files.values().iterator().next();
        if (file.bytes.length == 0) throw new Fail(Fail.TOAST, "文件为空");
        String ext = file.filename != null && file.filename.contains(".") ? file.filename.substring(file.filename.lastIndexOf('.')).toLowerCase(Locale.ROOT) : "";
        String name = "upload_" + store.bump("home:upload") + "_" + UUID.randomUUID().toString().substring(0, 8) + ext;
        store.putFile(name, new Req.Upload(name, file.contentType, file.bytes));
        JsonObject out = new JsonObject();
        out.addProperty("path", req.url("files/" + name));
        return out;
    }

    // ------------------------------------------------------------------ vehicle trading

    /**
     * Vehicle trading of a class (1 selling, 2 buying), newest first; is_mine 1 keeps the caller's
     * own. exists is 1 when the caller has published in that class.
     */
    static Object truckTradingList(Req req, Store store) {
        String viewer = store.userOf(req.token());
        boolean mine = req.flag("is_mine");
        if (mine && viewer == null) throw new Fail(Fail.TOKEN_INVALID, "登录失效，请重新登录");
        int cls = req.integer("trading_class_id", 1);
        synchronized (store) {
            List<JsonObject> hits = new ArrayList<>();
            boolean exists = false;
            for (JsonObject row : table(store, TRADINGS)) {
                if (intOf(row, "trading_class_id", 0) != cls) continue;
                if (owner(row, viewer)) exists = true;
                if (mine && !owner(row, viewer)) continue;
                hits.add(row);
            }
            hits.sort(Comparator.comparingInt((JsonObject r) -> intOf(r, "trading_id", 0)).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject row : page(hits, req)) {
                JsonObject out = tradingOut(row, req);
                JsonArray images = out.has("images") ? out.remove("images").getAsJsonArray() : new JsonArray();
                out.addProperty("image", images.size() > 0 ? images.get(0).getAsString() : null);
                list.add(out);
            }
            JsonObject out = pagination(list, hits.size());
            out.addProperty("exists", exists ? 1 : 0);
            return out;
        }
    }

    static Object truckTradingDetail(Req req, Store store) {
        synchronized (store) {
            JsonObject row = find(table(store, TRADINGS), "trading_id", req.integer("trading_id", -1));
            if (row == null) throw new Fail(Fail.TOAST, "车辆信息不存在或已删除");
            return tradingOut(row, req);
        }
    }

    private static JsonObject tradingOut(JsonObject row, Req req) {
        JsonObject out = visible(row);
        // the app reads uid as a number
        String uid = s(row, "_uid");
        if (uid != null && uid.matches("\\d{1,9}")) out.addProperty("uid", Integer.parseInt(uid));
        return out;
    }

    /**
     * Publishes a selling (1) or buying (2) notice, or edits the caller's own (trading_id). Selling
     * needs new (age 1) or used (age 2, with register_time); the lowest price may not exceed the
     * highest. area_id is "province,city,district". A new notice also enters the interaction feed.
     */
    static Object saveTruckTrading(Req req, Store store) {
        int cls = req.integer("trading_class_id", 0);
        if (cls != 1 && cls != 2) throw new Fail(Fail.TOAST, "请选择出售或求购");
        String contacts = req.str("contacts");
        String phone = req.str("phone");
        String truckClass = req.str("truck_class");
        if (blank(contacts)) throw new Fail(Fail.TOAST, "请输入联系人");
        if (blank(phone) || !PHONE.matcher(phone.trim()).matches()) throw new Fail(Fail.TOAST, "请输入正确的手机号");
        if (blank(truckClass)) throw new Fail(Fail.TOAST, "请输入车型");
        int age = req.integer("age", 0);
        if (cls == 1 && age != 1 && age != 2) throw new Fail(Fail.TOAST, "请选择类型");
        if (cls == 1 && age == 2 && blank(req.str("register_time"))) throw new Fail(Fail.TOAST, "请选择上牌时间");
        Double price = dbl(req.str("price"));
        Double priceMax = dbl(req.str("price_max"));
        if (price != null && priceMax != null && price > 0 && priceMax > 0 && price > priceMax) throw new Fail(Fail.TOAST, "最高价需要大于最低价");
        synchronized (store) {
            List<JsonObject> rows = table(store, TRADINGS);
            JsonObject row;
            boolean created = false;
            if (req.has("trading_id")) {
                row = find(rows, "trading_id", req.integer("trading_id", -1));
                if (row == null) throw new Fail(Fail.TOAST, "车辆信息不存在或已删除");
                if (!owner(row, req.userId())) throw new Fail(Fail.TOAST, "只能修改自己发布的信息");
            } else {
                row = new JsonObject();
                row.addProperty("trading_id", store.nextId(TRADINGS, "trading_id"));
                row.addProperty("_uid", req.userId());
                row.addProperty("create_time", now(store));
                created = true;
            }
            row.addProperty("trading_class_id", cls);
            row.addProperty("contacts", contacts.trim());
            row.addProperty("phone", phone.trim());
            row.addProperty("truck_class", truckClass.trim());
            row.addProperty("brand", nz(req.str("brand")));
            row.addProperty("price", nz(req.str("price")));
            row.addProperty("price_max", cls == 1 ? nz(req.str("price_max")) : "");
            row.addProperty("describe", nz(req.str("describe")));
            if (cls == 1) row.addProperty("age", age); else row.remove("age");
            row.addProperty("register_time", cls == 1 && age == 2 ? req.str("register_time") : "");
            JsonArray images = new JsonArray();
            JsonElement given = req.params.get("images");
            if (given != null && given.isJsonArray()) for (JsonElement e : given.getAsJsonArray()) if (e.isJsonPrimitive() && !blank(e.getAsString())) images.add(e.getAsString());
            row.add("images", images);
            if (req.has("area_id")) {
                String[] ids = parts(req.str("area_id"));
                String[] names = regionNames(store, ids);
                row.addProperty("province_id", Integer.parseInt(ids[0]));
                row.addProperty("city_id", Integer.parseInt(ids[1]));
                row.addProperty("town_id", Integer.parseInt(ids[2]));
                row.addProperty("province_name", names[0]);
                row.addProperty("city_name", names[1]);
                row.addProperty("town_name", names[2]);
            }
            if (created) {
                rows.add(row);
                JsonObject feed = new JsonObject();
                feed.addProperty("id", store.nextId(FEED, "id"));
                feed.addProperty("type", 4);
                feed.addProperty("_uid", req.userId());
                feed.addProperty("_trading_id", intOf(row, "trading_id", 0));
                feed.addProperty("sort", 0);
                feed.addProperty("is_recommend", 0);
                feed.addProperty("create_time", s(row, "create_time"));
                table(store, FEED).add(feed);
            }
            req.setMessage(created ? "发布成功" : "修改成功");
            JsonObject out = new JsonObject();
            out.add("trading_id", row.get("trading_id"));
            return out;
        }
    }

    /** Deletes the caller's own notice and its feed row. */
    static Object delTruckTrading(Req req, Store store) {
        synchronized (store) {
            JsonObject row = find(table(store, TRADINGS), "trading_id", req.integer("trading_id", -1));
            if (row == null) throw new Fail(Fail.TOAST, "车辆信息不存在或已删除");
            if (!owner(row, req.userId())) throw new Fail(Fail.TOAST, "只能删除自己发布的信息");
            int id = intOf(row, "trading_id", 0);
            table(store, TRADINGS).remove(row);
            table(store, FEED).removeIf(f -> intOf(f, "_trading_id", -1) == id);
            req.setMessage("删除成功");
            return null;
        }
    }

    // ------------------------------------------------------------------ mall: goods

    /** The mall's enabled goods, by sort; sales are the seed's base plus the volumes of paid orders. */
    static Object mallGoodsList(Req req, Store store) {
        synchronized (store) {
            List<JsonObject> goods = new ArrayList<>();
            for (JsonElement e : store.seedList("mall_goods")) {
                JsonObject g = e.getAsJsonObject();
                if (g.has("enabled") && !g.get("enabled").getAsBoolean()) continue;
                goods.add(g);
            }
            goods.sort(Comparator.comparingInt((JsonObject g) -> intOf(g, "sort", 0)).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject g : page(goods, req)) list.add(goodsOut(store, g, req));
            return pagination(list, goods.size());
        }
    }

    /** A goods' detail; hits_type 1 (the detail screen) counts a view. */
    static Object mallGoodsDetail(Req req, Store store) {
        synchronized (store) {
            int id = req.integer("v_mall_goods_id", -1);
            JsonObject g = goods(store, id);
            if (g == null) throw new Fail(Fail.TOAST, "商品不存在或已下架");
            if (req.integer("hits_type", 0) == 1) store.bump("home:mall_goods_hits:" + id);
            return goodsOut(store, g, req);
        }
    }

    private static JsonObject goods(Store store, int id) {
        for (JsonElement e : store.seedList("mall_goods")) {
            JsonObject g = e.getAsJsonObject();
            if (intOf(g, "v_mall_goods_id", -1) == id && !(g.has("enabled") && !g.get("enabled").getAsBoolean())) return g;
        }
        return null;
    }

    private static JsonObject goodsOut(Store store, JsonObject g, Req req) {
        JsonObject out = visible(g);
        out.remove("sort");
        JsonArray images = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("v_mall_goods_image")) images.add(req.url(e.getAsString()));
        out.add("v_mall_goods_image", images);
        int id = intOf(g, "v_mall_goods_id", 0);
        int sales = intOf(g, "_sales_base", 0);
        for (JsonObject o : table(store, ORDERS)) if (intOf(o, "v_mall_goods_id", -1) == id && bool(o, "_paid")) sales += intOf(o, "v_mall_order_volume", 0);
        out.addProperty("v_mall_goods_sales", sales);
        JsonObject supplier = supplier(store, intOf(g, "co_id", -1));
        if (supplier != null) {
            out.add("co_name", supplier.get("co_name"));
            out.addProperty("co_logo", req.url(s(supplier, "co_logo")));
        }
        return out;
    }

    private static JsonObject supplier(Store store, int coId) {
        for (JsonElement e : store.seedList("mall_suppliers")) if (intOf(e.getAsJsonObject(), "co_id", -1) == coId) return e.getAsJsonObject();
        return null;
    }

    /** A goods supplier's qualifications (title: content). */
    static Object portalQualifications(Req req, Store store) {
        JsonObject supplier = supplier(store, req.integer("co_id", -1));
        if (supplier == null) throw new Fail(Fail.TOAST, "供应商不存在");
        return supplier.has("qualifications") ? supplier.getAsJsonArray("qualifications") : new JsonArray();
    }

    // ------------------------------------------------------------------ mall: delivery addresses

    /** The caller's delivery addresses: the default first, then newest. */
    static Object deliveryList(Req req, Store store) {
        synchronized (store) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject a : table(store, ADDRESSES)) if (owner(a, req.userId())) mine.add(a);
            mine.sort(Comparator.comparingInt((JsonObject a) -> intOf(a, "is_default", 0)).reversed()
                    .thenComparing(Comparator.comparingInt((JsonObject a) -> intOf(a, "v_mall_delivery_address_id", 0)).reversed()));
            JsonArray list = new JsonArray();
            for (JsonObject a : page(mine, req)) list.add(visible(a));
            return pagination(list, mine.size());
        }
    }

    static Object deliveryDetail(Req req, Store store) {
        synchronized (store) {
            return visible(ownAddress(store, req));
        }
    }

    /**
     * Saves a delivery address (new, or the caller's own with v_mall_delivery_address_id): name,
     * 11-digit phone, region ids "province,city,district" (named from the regions), street address.
     * is_default 1 makes it the only default; the first address is the default anyway.
     */
    static Object deliverySave(Req req, Store store) {
        String name = req.str("v_mall_delivery_name");
        String phone = req.str("v_mall_delivery_phone");
        String regionId = req.str("v_mall_delivery_region_id");
        String address = req.str("v_mall_delivery_address");
        if (blank(name)) throw new Fail(Fail.TOAST, "请输入收货人姓名");
        if (blank(phone) || !PHONE.matcher(phone.trim()).matches()) throw new Fail(Fail.TOAST, "请输入正确的手机号");
        if (blank(regionId) || parts(regionId)[0].equals("0")) throw new Fail(Fail.TOAST, "请选择所在地区");
        if (blank(address)) throw new Fail(Fail.TOAST, "请输入详细地址");
        synchronized (store) {
            List<JsonObject> rows = table(store, ADDRESSES);
            JsonObject row;
            boolean created = false;
            if (req.has("v_mall_delivery_address_id")) {
                row = ownAddress(store, req);
            } else {
                row = new JsonObject();
                row.addProperty("v_mall_delivery_address_id", store.nextId(ADDRESSES, "v_mall_delivery_address_id"));
                row.addProperty("_uid", req.userId());
                created = true;
            }
            String[] ids = parts(regionId);
            String[] names = regionNames(store, ids);
            StringBuilder region = new StringBuilder();
            for (String n : names) if (!n.isEmpty()) region.append(region.length() > 0 ? " " : "").append(n);
            row.addProperty("v_mall_delivery_name", name.trim());
            row.addProperty("v_mall_delivery_phone", phone.trim());
            row.addProperty("v_mall_delivery_region_id", String.join(",", ids));
            row.addProperty("v_mall_delivery_region", region.toString());
            row.addProperty("v_mall_delivery_address", address.trim());
            boolean anyOther = false;
            for (JsonObject a : rows) if (a != row && owner(a, req.userId())) anyOther = true;
            boolean makeDefault = req.integer("is_default", 0) == 1 || !anyOther;
            if (makeDefault) for (JsonObject a : rows) if (owner(a, req.userId())) a.addProperty("is_default", 0);
            row.addProperty("is_default", makeDefault ? 1 : (created ? 0 : intOf(row, "is_default", 0)));
            if (created) rows.add(row);
            req.setMessage("保存成功");
            JsonObject out = new JsonObject();
            out.add("v_mall_delivery_address_id", row.get("v_mall_delivery_address_id"));
            return out;
        }
    }

    static Object deliverySetDefault(Req req, Store store) {
        synchronized (store) {
            JsonObject row = ownAddress(store, req);
            for (JsonObject a : table(store, ADDRESSES)) if (owner(a, req.userId())) a.addProperty("is_default", 0);
            row.addProperty("is_default", 1);
            req.setMessage("设置成功");
            return null;
        }
    }

    /** Deletes the caller's address; when it was the default, the newest left becomes the default. */
    static Object deliveryDel(Req req, Store store) {
        synchronized (store) {
            JsonObject row = ownAddress(store, req);
            List<JsonObject> rows = table(store, ADDRESSES);
            rows.remove(row);
            if (intOf(row, "is_default", 0) == 1) {
                JsonObject newest = null;
                for (JsonObject a : rows) {
                    if (owner(a, req.userId()) && (newest == null || intOf(a, "v_mall_delivery_address_id", 0) > intOf(newest, "v_mall_delivery_address_id", 0))) newest = a;
                }
                if (newest != null) newest.addProperty("is_default", 1);
            }
            req.setMessage("删除成功");
            return null;
        }
    }

    private static JsonObject ownAddress(Store store, Req req) {
        JsonObject row = find(table(store, ADDRESSES), "v_mall_delivery_address_id", req.integer("v_mall_delivery_address_id", -1));
        if (row == null || !owner(row, req.userId())) throw new Fail(Fail.TOAST, "收货地址不存在");
        return row;
    }

    // ------------------------------------------------------------------ mall: orders

    /** The amounts of an order: goods total, freight (free from the goods' volume), total. */
    static Object orderAmount(Req req, Store store) {
        JsonObject g = goods(store, req.integer("v_mall_goods_id", -1));
        if (g == null) throw new Fail(Fail.TOAST, "商品不存在或已下架");
        checkPrice(g, req.str("v_mall_goods_price"));
        int volume = volume(req.str("v_mall_order_volume"));
        if (req.has("v_mall_delivery_address_id")) {
            synchronized (store) {
                ownAddress(store, req);
            }
        }
        return amounts(g, volume);
    }

    private static void checkPrice(JsonObject g, String price) {
        if (price != null && (dbl(price) == null || money(price).compareTo(money(s(g, "v_mall_goods_price"))) != 0)) {
            throw new Fail(Fail.TOAST, "商品价格已变动，请刷新后重试");
        }
    }

    private static int volume(String given) {
        Double v = dbl(given);
        if (v == null || v < 1 || v != Math.floor(v)) throw new Fail(Fail.TOAST, "请选择购买数量");
        if (v > 999) throw new Fail(Fail.TOAST, "单次最多购买999件");
        return v.intValue();
    }

    private static JsonObject amounts(JsonObject g, int volume) {
        BigDecimal goodsPrice = money(s(g, "v_mall_goods_price")).multiply(BigDecimal.valueOf(volume));
        int free = intOf(g, "_free_freight_volume", Integer.MAX_VALUE);
        BigDecimal freight = volume >= free ? BigDecimal.ZERO : money(nz(s(g, "_freight")).isEmpty() ? "0" : s(g, "_freight"));
        JsonObject out = new JsonObject();
        out.addProperty("v_mall_order_goods_price", plain(goodsPrice.setScale(2, RoundingMode.HALF_UP)));
        out.addProperty("v_mall_order_freight", plain(freight));
        out.addProperty("v_mall_order_amount", plain(goodsPrice.add(freight).setScale(2, RoundingMode.HALF_UP)));
        return out;
    }

    /**
     * WeChat Pay: places the order (unpaid) from the order form and answers the app's prepay
     * parameters, signed with the seed's key. The amount the app shows must match the server's.
     */
    static Object wechatPay(Req req, Store store) {
        synchronized (store) {
            JsonObject order = createMallOrder(store, req, 2, "微信支付");
            JsonObject pay = store.seedObject("wechat_pay");
            TreeMap<String, String> p = new TreeMap<>();
            p.put("appid", s(pay, "appid"));
            p.put("partnerid", s(pay, "mch_id"));
            p.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
            p.put("package", "Sign=WXPay");
            p.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            p.put("timestamp", String.valueOf(store.now().getEpochSecond()));
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            text.append("key=").append(s(pay, "key"));
            order.addProperty("_prepayid", p.get("prepayid"));
            JsonObject out = new JsonObject();
            out.addProperty("appid", p.get("appid"));
            out.addProperty("mch_id", p.get("partnerid"));
            out.addProperty("prepayid", p.get("prepayid"));
            out.addProperty("package_copy", p.get("package"));
            out.addProperty("noncestr", p.get("noncestr"));
            out.addProperty("timestamp", p.get("timestamp"));
            out.addProperty("signType", "MD5");
            out.addProperty("sign", md5(text.toString()).toUpperCase(Locale.ROOT));
            out.add("v_mall_order_id", order.get("v_mall_order_id"));
            out.add("v_mall_order_amount", order.get("v_mall_order_amount"));
            out.addProperty("payment_channel_name", "微信支付");
            return out;
        }
    }

    /**
     * Places an unpaid mall order for the caller from the order form of the app's PayOrderMsgModel
     * (goods, price, volume, consignee, region, address, amount). For the payment endpoints of any
     * area; the caller holds the store's lock.
     */
    static JsonObject createMallOrder(Store store, Req req, int channel, String channelName) {
        JsonObject g = goods(store, req.integer("v_mall_goods_id", -1));
        if (g == null) throw new Fail(Fail.TOAST, "商品不存在或已下架");
        checkPrice(g, req.str("v_mall_goods_price"));
        int volume = volume(req.str("v_mall_order_volume"));
        String name = req.str("v_mall_delivery_name");
        String phone = req.str("v_mall_delivery_phone");
        if (blank(name) || blank(phone) || blank(req.str("v_mall_delivery_region_id")) || blank(req.str("v_mall_delivery_address"))) {
            throw new Fail(Fail.TOAST, "请选择收货地址");
        }
        JsonObject amounts = amounts(g, volume);
        if (req.has("amount") && (dbl(req.str("amount")) == null || money(req.str("amount")).compareTo(money(s(amounts, "v_mall_order_amount"))) != 0)) {
            throw new Fail(Fail.TOAST, "订单金额有误，请重新计算");
        }
        JsonObject o = new JsonObject();
        o.addProperty("v_mall_order_id", store.nextId(ORDERS, "v_mall_order_id"));
        o.addProperty("_uid", req.userId());
        o.addProperty("_paid", false);
        o.addProperty("_deleted", false);
        o.addProperty("_payment_channel", channel);
        o.addProperty("payment_channel_name", channelName);
        o.addProperty("v_mall_goods_id", intOf(g, "v_mall_goods_id", 0));
        o.add("v_mall_goods_name", g.get("v_mall_goods_name"));
        o.add("v_mall_goods_desc", g.get("v_mall_goods_desc"));
        JsonArray images = g.getAsJsonArray("v_mall_goods_image");
        o.addProperty("v_mall_goods_image", images.size() > 0 ? images.get(0).getAsString() : null);
        o.add("v_mall_goods_price", g.get("v_mall_goods_price"));
        o.addProperty("v_mall_order_volume", volume);
        for (Map.Entry<String, JsonElement> e : amounts.entrySet()) o.add(e.getKey(), e.getValue());
        o.addProperty("v_mall_delivery_name", name.trim());
        o.addProperty("v_mall_delivery_phone", phone.trim());
        o.addProperty("v_mall_delivery_area", (nz(req.str("v_mall_delivery_region")) + " " + req.str("v_mall_delivery_address")).trim());
        o.addProperty("create_time", now(store));
        o.add("payment_time", JsonNull.INSTANCE);
        table(store, ORDERS).add(o);
        return o;
    }

    /** Whether the caller's order is paid; an unpaid order answers a failure the app shows. */
    static Object orderPayStatus(Req req, Store store) {
        synchronized (store) {
            JsonObject o = ownOrder(store, req);
            if (!bool(o, "_paid")) throw new Fail(Fail.TOAST, "订单未支付，如已付款请稍后刷新");
            JsonObject out = new JsonObject();
            out.add("v_mall_order_id", o.get("v_mall_order_id"));
            out.addProperty("is_paid", 1);
            out.add("payment_time", o.get("payment_time"));
            return out;
        }
    }

    /** The caller's orders (not deleted), newest first. */
    static Object orderList(Req req, Store store) {
        synchronized (store) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : table(store, ORDERS)) if (owner(o, req.userId()) && !bool(o, "_deleted")) mine.add(o);
            mine.sort(Comparator.comparingInt((JsonObject o) -> intOf(o, "v_mall_order_id", 0)).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject o : page(mine, req)) list.add(orderOut(o, req));
            return pagination(list, mine.size());
        }
    }

    static Object orderDetail(Req req, Store store) {
        synchronized (store) {
            return orderOut(ownOrder(store, req), req);
        }
    }

    static Object orderDel(Req req, Store store) {
        synchronized (store) {
            ownOrder(store, req).addProperty("_deleted", true);
            req.setMessage("删除成功");
            return null;
        }
    }

    private static JsonObject ownOrder(Store store, Req req) {
        JsonObject o = find(table(store, ORDERS), "v_mall_order_id", req.integer("v_mall_order_id", -1));
        if (o == null || !owner(o, req.userId()) || bool(o, "_deleted")) throw new Fail(Fail.TOAST, "订单不存在");
        return o;
    }

    private static JsonObject orderOut(JsonObject o, Req req) {
        JsonObject out = visible(o);
        out.addProperty("v_mall_goods_image", req.url(s(o, "v_mall_goods_image")));
        out.addProperty("is_paid", bool(o, "_paid") ? 1 : 2);
        return out;
    }

    /**
     * Marks a mall order paid, as the payment channel's notice would. For tests only: no endpoint
     * calls it.
     */
    public static void markMallOrderPaid(Store store, int orderId) {
        synchronized (store) {
            JsonObject o = find(table(store, ORDERS), "v_mall_order_id", orderId);
            if (o == null) throw new IllegalArgumentException("no mall order " + orderId);
            o.addProperty("_paid", true);
            o.addProperty("payment_time", now(store));
        }
    }

    /** The caller's opened wallets: rows of wallet_accounts with user_account_status 3. */
    static Object walletCount(Req req, Store store) {
        synchronized (store) {
            int n = 0;
            for (JsonObject w : table(store, WALLETS)) if (owner(w, req.userId()) && intOf(w, "user_account_status", 0) == 3) n++;
            JsonObject out = new JsonObject();
            out.addProperty("success_count", n);
            return out;
        }
    }

    // ------------------------------------------------------------------ company goods, MSDS, directory, regions

    /** An MSDS record of the seed. */
    static Object msdsDetail(Req req, Store store) {
        int id = req.integer("msds_info_id", -1);
        for (JsonElement e : store.seedList("msds")) {
            JsonObject m = e.getAsJsonObject();
            if (intOf(m, "msds_info_id", -2) == id) {
                JsonObject out = visible(m);
                out.addProperty("icon", req.url(s(m, "icon")));
                out.add("cas", m.get("CAS"));
                out.add("un_code", m.get("UN"));
                return out;
            }
        }
        throw new Fail(Fail.TOAST, "未找到该化学品的MSDS");
    }

    /**
     * The company directory: companies of the given classes (co_class_id, comma separated), in an
     * area ("province,city[,district]" prefix), with a hazard class, storage type, business class
     * or scope; members first, then by sort.
     */
    static Object portalCompanyList(Req req, Store store) {
        Set<String> classes = csv(req.str("co_class_id"));
        List<String> area = new ArrayList<>();
        for (String p : nz(req.str("area_id")).split(",")) if (!p.trim().isEmpty() && !p.trim().equals("0")) area.add(p.trim());
        synchronized (store) {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject c : table(store, COMPANIES)) {
                if (!classes.isEmpty() && !classes.contains(s(c, "co_class_id"))) continue;
                String[] at = parts(s(c, "_area_ids"));
                boolean inArea = true;
                for (int i = 0; i < area.size() && i < 3; i++) if (!at[i].equals(area.get(i))) inArea = false;
                if (!inArea) continue;
                if (!matchesAll(c, "_sg_class_ids", req.str("sg_class_id"))) continue;
                if (!matchesAll(c, "_storage_class_ids", req.str("storage_class_id"))) continue;
                if (!matchesAll(c, "_business_class_ids", req.str("business_class_id"))) continue;
                if (!matchesAll(c, "_business_scope_ids", req.str("business_scope_id"))) continue;
                hits.add(c);
            }
            hits.sort(Comparator.comparingInt((JsonObject c) -> intOf(c, "alli_level", 0)).reversed()
                    .thenComparing(Comparator.comparingInt((JsonObject c) -> intOf(c, "sort", 0)).reversed()));
            JsonArray list = new JsonArray();
            for (JsonObject c : page(hits, req)) {
                JsonObject out = visible(c);
                out.addProperty("logo", req.url(s(c, "logo")));
                list.add(out);
            }
            JsonObject out = pagination(list, hits.size());
            out.addProperty("co_count", hits.size());
            return out;
        }
    }

    /** Every wanted id (comma separated) is one of the row's ids. */
    private static boolean matchesAll(JsonObject row, String key, String wanted) {
        Set<String> want = csv(wanted);
        return want.isEmpty() || csv(s(row, key)).containsAll(want);
    }

    /** The region (province, city, district) nearest a point, from the regions' coordinates. */
    static Object areaByCoordinate(Req req, Store store) {
        Double lng = dbl(req.str("lng"));
        Double lat = dbl(req.str("lat"));
        if (lng == null || lat == null) throw new Fail(Fail.TOAST, "定位失败，请选择地区");
        List<JsonObject[]> paths = new ArrayList<>();
        collectPaths(regions(store), new ArrayList<>(), paths);
        JsonObject[] best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonObject[] path : paths) {
            JsonObject leaf = path[path.length - 1];
            Double x = dbl(s(leaf, "lng"));
            Double y = dbl(s(leaf, "lat"));
            if (x == null || y == null) continue;
            double d = (x - lng) * (x - lng) + (y - lat) * (y - lat);
            if (d < bestD) {
                bestD = d;
                best = path;
            }
        }
        if (best == null) throw new Fail(Fail.TOAST, "定位失败，请选择地区");
        JsonObject out = new JsonObject();
        String[] levels = {"province", "city", "town"};
        StringBuilder address = new StringBuilder();
        for (int i = 0; i < best.length && i < 3; i++) {
            out.addProperty(levels[i] + "_id", regionId(best[i]));
            out.addProperty(levels[i] + "_name", regionName(best[i]));
            address.append(regionName(best[i]));
        }
        out.addProperty("address", address.toString());
        return out;
    }

    // ------------------------------------------------------------------ regions (the seed's "regions" tree)

    private static final String[] REGION_ID = {"id", "area_id", "region_id", "address_id"};
    private static final String[] REGION_NAME = {"name", "area_name", "region_name", "title"};
    private static final String[] REGION_CHILDREN = {"children", "child", "list", "city", "area", "districts"};

    private static JsonArray regions(Store store) {
        JsonElement e = store.seed("regions");
        if (e == null) return new JsonArray();
        if (e.isJsonArray()) return e.getAsJsonArray();
        if (e.isJsonObject()) for (String k : REGION_CHILDREN) if (e.getAsJsonObject().has(k)) return e.getAsJsonObject().getAsJsonArray(k);
        return new JsonArray();
    }

    private static String regionId(JsonObject node) {
        for (String k : REGION_ID) if (node.has(k) && !node.get(k).isJsonNull()) return node.get(k).getAsString();
        return "";
    }

    private static String regionName(JsonObject node) {
        for (String k : REGION_NAME) if (node.has(k) && !node.get(k).isJsonNull()) return node.get(k).getAsString();
        return "";
    }

    private static JsonArray regionChildren(JsonObject node) {
        for (String k : REGION_CHILDREN) if (node.has(k) && node.get(k).isJsonArray()) return node.getAsJsonArray(k);
        return new JsonArray();
    }

    private static void collectPaths(JsonArray nodes, List<JsonObject> prefix, List<JsonObject[]> out) {
        for (JsonElement e : nodes) {
            if (!e.isJsonObject()) continue;
            List<JsonObject> path = new ArrayList<>(prefix);
            path.add(e.getAsJsonObject());
            out.add(path.toArray(new JsonObject[0]));
            collectPaths(regionChildren(e.getAsJsonObject()), path, out);
        }
    }

    /**
     * The names of "province,city,district" ids (0: not chosen, an empty name). With a regions tree
     * in the seed, an id it lacks is refused; without one, names stay empty.
     */
    static String[] regionNames(Store store, String[] ids) {
        String[] names = {"", "", ""};
        JsonArray level = regions(store);
        if (level.size() == 0) return names;
        for (int i = 0; i < 3; i++) {
            if (ids[i].equals("0")) break;
            JsonObject hit = null;
            for (JsonElement e : level) if (e.isJsonObject() && regionId(e.getAsJsonObject()).equals(ids[i])) hit = e.getAsJsonObject();
            if (hit == null) throw new Fail(Fail.TOAST, "所在地区不存在");
            names[i] = regionName(hit);
            level = regionChildren(hit);
        }
        return names;
    }

    // ------------------------------------------------------------------ helpers

    /** A table, with the seed's relative dates ("+Nd HH:mm:ss") fixed to the day it is first read. */
    static List<JsonObject> table(Store store, String name) {
        List<JsonObject> rows = store.table(name);
        if (store.mark("home:dates:" + name)) {
            LocalDate today = store.today();
            for (JsonObject row : rows) resolveDates(row, today);
        }
        return rows;
    }

    private static void resolveDates(JsonObject o, LocalDate today) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonObject()) {
                resolveDates(v.getAsJsonObject(), today);
            } else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                Matcher m = RELATIVE_DATE.matcher(v.getAsString());
                if (m.matches()) {
                    String date = today.plusDays(Integer.parseInt(m.group(1))).toString();
                    e.setValue(new JsonPrimitive(m.group(2) == null ? date : date + m.group(2)));
                }
            }
        }
    }

    /** A deep copy without the server's own keys (those starting with '_'), picture paths made absolute. */
    private static JsonObject visible(JsonObject row) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (e.getKey().startsWith("_")) continue;
            JsonElement v = e.getValue();
            out.add(e.getKey(), v.isJsonObject() ? visible(v.getAsJsonObject()) : v.deepCopy());
        }
        return out;
    }

    /** The images of a body (and other file paths) as URLs on this server. */
    private static void absolutize(JsonObject body, Req req) {
        if (body.has("images") && body.get("images").isJsonArray()) {
            JsonArray images = new JsonArray();
            for (JsonElement e : body.getAsJsonArray("images")) images.add(req.url(e.getAsString()));
            body.add("images", images);
        }
        if (body.has("head_pic") && !body.get("head_pic").isJsonNull()) body.addProperty("head_pic", req.url(body.get("head_pic").getAsString()));
    }

    private static String nickName(Store store, String uid) {
        JsonObject user = userRow(store, uid);
        if (user != null) {
            for (String k : new String[]{"nick_name", "nickname", "name", "realName"}) if (!blank(s(user, k))) return s(user, k);
            String phone = s(user, "phone");
            if (!blank(phone) && phone.length() == 11) return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return "危友" + (uid == null ? "" : uid.length() > 4 ? uid.substring(uid.length() - 4) : uid);
    }

    private static String headPic(Store store, String uid) {
        JsonObject user = userRow(store, uid);
        return user == null ? null : s(user, "head_pic");
    }

    /** The user's row of the users table (written by the login area), if any. */
    private static JsonObject userRow(Store store, String uid) {
        if (uid == null) return null;
        for (JsonObject u : store.table("users")) {
            if (uid.equals(s(u, "uid")) || uid.equals(s(u, "user_id")) || uid.equals(s(u, "_uid")) || uid.equals(s(u, "id"))) return u;
        }
        return null;
    }

    private static boolean owner(JsonObject row, String user) {
        return user != null && user.equals(s(row, "_uid"));
    }

    private static int page(Req req) {
        return Math.max(1, req.integer("page", 1));
    }

    private static <T> List<T> page(List<T> rows, Req req) {
        int limit = Math.max(1, Math.min(100, req.integer("limit", 10)));
        int from = (page(req) - 1) * limit;
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + limit)));
    }

    private static JsonObject pagination(JsonArray list, int count) {
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("count", count);
        return out;
    }

    private static JsonObject find(List<JsonObject> rows, String key, int id) {
        for (JsonObject r : rows) if (intOf(r, key, Integer.MIN_VALUE) == id) return r;
        return null;
    }

    private static JsonObject findStr(List<JsonObject> rows, String key, String id) {
        if (id == null) return null;
        for (JsonObject r : rows) if (id.equals(s(r, key))) return r;
        return null;
    }

    private static JsonObject findBy(List<JsonObject> rows, String part, String key, int id) {
        for (JsonObject r : rows) if (intOf(obj(r, part), key, Integer.MIN_VALUE) == id) return r;
        return null;
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    private static String s(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int intOf(JsonObject o, String key, int def) {
        String v = s(o, key);
        if (v == null) return def;
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() && o.get(key).getAsBoolean();
    }

    private static void bumpInt(JsonObject o, String key) {
        o.addProperty(key, intOf(o, key, 0) + 1);
    }

    private static Double dbl(String v) {
        if (v == null || v.trim().isEmpty()) return null;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static BigDecimal money(String v) {
        return new BigDecimal(v.trim());
    }

    private static String plain(BigDecimal v) {
        return v.signum() == 0 ? "0" : v.toPlainString();
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }

    /** Comma separated values, trimmed, without empties. */
    private static Set<String> csv(String v) {
        Set<String> out = new LinkedHashSet<>();
        if (v == null) return out;
        for (String p : v.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    /** "province,city,district" as three ids, 0 for a missing level. */
    private static String[] parts(String v) {
        String[] out = {"0", "0", "0"};
        if (v == null) return out;
        String[] p = v.split(",");
        for (int i = 0; i < 3 && i < p.length; i++) {
            String t = p[i].trim();
            out[i] = t.isEmpty() || t.equals("null") ? "0" : t;
        }
        return out;
    }

    private static String now(Store store) {
        return LocalDateTime.ofInstant(store.now(), ZoneId.systemDefault()).format(TIME);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
