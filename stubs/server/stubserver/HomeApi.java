package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Rows.*;

/**
 * Stand-in backend: the home tab: cargo and truck source halls, interaction posts, vehicle trading, the mall and its orders and addresses, company directory. Each reply is computed from the store and the request.
 *
 * Tables: the shared ones of {@link Rows} it reads, in their one shape: sg (cargo), truck_sources,
 * recruits, companies (the directory), users (names and pictures of posters), settled_audits,
 * wallet_accounts; mall_orders, which only this class makes ({@link #createMallOrder}) and marks paid
 * ({@link #markMallOrderPaid}). Its own: interactions (the feed: official articles from the seed,
 * posts, one row per vehicle trading), interaction_comments, interaction_likes, interaction_logs
 * (likes, comments and replies sent to the user _uid), interaction_reports, truck_tradings,
 * mall_addresses.
 * Keys starting with '_' are the server's own and never sent; "_uid" is the owner's user id.
 */
public final class HomeApi {
    private HomeApi() {
    }

    static final String FEED = "interactions";
    static final String COMMENTS = "interaction_comments";
    static final String LIKES = "interaction_likes";
    static final String LOGS = "interaction_logs";
    static final String REPORTS = "interaction_reports";
    static final String TRADINGS = "truck_tradings";
    static final String ADDRESSES = "mall_addresses";

    /** Cargo on the shelf (status_info.sg_status). */
    static final int SG_ON_SHELF = 30;
    /** Truck source status: 1 published, 2 taken off. */
    static final int TS_PUBLISHED = 1;
    static final int TS_OFF = 2;
    /** Likes: is_likes 1 not liked, 2 liked. */
    static final int NOT_LIKED = 1;
    static final int LIKED = 2;

    private static final Pattern RELATIVE_DATE = Pattern.compile("^([+-]\\d+)d( .*)?$");

    static void register(StubServer server) {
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
            List<JsonObject> rows = store.table(SG);
            List<JsonObject> hits = new ArrayList<>();
            if (req.has("similar_sg_id")) {
                JsonObject base = find(rows, "base_info.sg_id", req.str("similar_sg_id"));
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
                    if (!blank(from) && !csv(s(row, "address_info.from_id")).contains(from)) continue;
                    if (!blank(to) && !csv(s(row, "address_info.to_id")).contains(to)) continue;
                    String loadEndOf = s(row, "base_info.load_end_time"), loadStartOf = s(row, "base_info.load_start_time");
                    if (!blank(loadStart) && loadEndOf != null && loadEndOf.compareTo(loadStart) < 0) continue;
                    if (!blank(loadEnd) && loadStartOf != null && loadStartOf.compareTo(loadEnd) > 0) continue;
                    Double w = dbl(s(row, "base_info.sg_weight"));
                    if (wMin != null && (w == null || w < wMin)) continue;
                    if (wMax != null && (w == null || w > wMax)) continue;
                    if (!classes.isEmpty() && !classes.contains(s(row, "base_info.sg_class_id"))) continue;
                    if (!blank(paymentForm) && !paymentForm.equals(s(row, "payment_info.payment_form"))) continue;
                    hits.add(row);
                }
            }
            Comparator<JsonObject> order = req.integer("order_index", 1) == 2
                    ? Comparator.comparing((JsonObject r) -> str(r, "base_info.load_start_time"))
                    : Comparator.comparing((JsonObject r) -> str(r, "base_info.sg_create_time")).reversed();
            hits.sort(order);
            return page(hits, req, row -> sgOut(row, rows, viewer));
        }
    }

    /** One row of the cargo hall (on the shelf, or the caller's own). */
    static Object sgInfo(Req req, Store store) {
        String viewer = store.userOf(req.token());
        synchronized (store) {
            List<JsonObject> rows = store.table(SG);
            JsonObject row = find(rows, "base_info.sg_id", req.str("sg_id"));
            if (row == null || !(onShelf(row) || mine(row, viewer))) throw new Fail(Fail.TOAST, "货源不存在或已下架");
            bumpInt(obj(row, "base_info"), "hits");
            return sgOut(row, rows, viewer);
        }
    }

    private static JsonObject sgOut(JsonObject row, List<JsonObject> rows, String viewer) {
        JsonObject out = visible(row);
        JsonObject base = obj(out, "base_info");
        base.addProperty("is_self", mine(row, viewer) ? 1 : 0);
        int similar = 0;
        for (JsonObject other : rows) if (other != row && onShelf(other) && similar(row, other)) similar++;
        base.addProperty("similar_num", similar);
        return out;
    }

    private static boolean onShelf(JsonObject row) {
        return intOf(row, "status_info.sg_status") == SG_ON_SHELF;
    }

    /** Same start city, end city and category. */
    private static boolean similar(JsonObject a, JsonObject b) {
        String[] af = parts(s(a, "address_info.from_id")), bf = parts(s(b, "address_info.from_id"));
        String[] at = parts(s(a, "address_info.to_id")), bt = parts(s(b, "address_info.to_id"));
        return af[1].equals(bf[1]) && !af[1].equals("0") && at[1].equals(bt[1]) && !at[1].equals("0")
                && str(a, "base_info.sg_class_id").equals(str(b, "base_info.sg_class_id"));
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
            for (JsonObject row : store.table(TRUCK_SOURCES)) {
                if (intOf(row, "status", 0) != TS_PUBLISHED) continue;
                if (!routeMatches(from, parts(s(row, "_from_ids"))) || !routeMatches(to, parts(s(row, "_to_ids")))) continue;
                if (day != 0 && !startsOn(row, day, today)) continue;
                if (!blank(sgClass) && !csv(s(row, "_sg_class_ids")).contains(sgClass)) continue;
                if (!truckClasses.isEmpty() && !truckClasses.contains(s(row, "_truck_class_id"))) continue;
                hits.add(row);
            }
            return page(newestFirst(hits, "create_time"), req, Rows::visible);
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
            start = LocalDate.parse(str(row, "start_time").length() >= 10 ? s(row, "start_time").substring(0, 10) : "");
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
            if (intOf(row, "status", 0) != TS_PUBLISHED && !mine(row, req.userId())) throw new Fail(Fail.TOAST, "车源已下架");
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
            store.table(TRUCK_SOURCES).remove(row);
            req.setMessage("删除成功");
            return null;
        }
    }

    private static JsonObject truckSource(Store store, Req req) {
        JsonObject row = find(store.table(TRUCK_SOURCES), "truck_source_id", req.str("truck_source_id"));
        if (row == null) throw new Fail(Fail.TOAST, "车源不存在");
        return row;
    }

    private static JsonObject ownTruckSource(Store store, Req req) {
        JsonObject row = truckSource(store, req);
        if (!mine(row, req.userId())) throw new Fail(Fail.TOAST, "只能操作自己发布的车源");
        return row;
    }

    /**
     * Whether the caller has seen a prompt page: status 1 once marked "prompt:TYPE:USER". Type 1 (not
     * yet entered the platform) is also 1 once the platform has approved an entry of the user's.
     */
    static Object promptPageStatus(Req req, Store store) {
        int type = req.integer("prompt_type", 0);
        boolean seen;
        synchronized (store) {
            seen = store.marked("prompt:" + type + ":" + req.userId()) || (type == 1
                    && !filter(store.table(SETTLED), r -> mine(r, req.userId()) && intOf(r, "audit_status") == 2).isEmpty());
        }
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
            for (JsonObject row : feed(store)) {
                if (intOf(row, "id", 0) == except) continue;
                if (!types.isEmpty() && !types.contains(s(row, "type"))) continue;
                if (recommend && intOf(row, "is_recommend", 0) != 1) continue;
                hits.add(row);
            }
            hits.sort(Comparator.comparingInt((JsonObject r) -> intOf(r, "sort", 0)).reversed()
                    .thenComparing((JsonObject r) -> str(r, "create_time"), Comparator.reverseOrder()));
            JsonObject out = page(hits, req, row -> feedOut(row, store, viewer, req));
            JsonArray list = new JsonArray();
            JsonArray banners = store.seedList("interaction_banners");
            boolean plainFeed = types.isEmpty() && !recommend && except == Integer.MIN_VALUE;
            if (plainFeed && req.integer("page", 1) <= 1 && banners.size() > 0) {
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
            list.addAll(out.getAsJsonArray("list"));
            out.add("list", list);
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
            JsonObject trading = find(store.table(TRADINGS), "trading_id", s(row, "_trading_id"));
            if (trading != null) {
                JsonObject t = new JsonObject();
                for (String k : new String[]{"trading_id", "trading_class_id", "age", "truck_class", "price", "price_max", "brand", "province_name", "city_name", "town_name", "images"}) {
                    if (trading.has(k)) t.add(k, trading.get(k).deepCopy());
                }
                // a row without pictures has no images at all: the feed reads images?.get(0)
                if (t.has("images") && t.getAsJsonArray("images").size() == 0) t.remove("images");
                t.add("content", trading.get("describe"));
                out.add("truck_trading", t);
            }
        }
        if (row.has("_recruit_id")) {
            JsonObject recruit = find(store.table(RECRUITS), "recruit_id", s(row, "_recruit_id"));
            if (recruit != null) out.add("recruit", withUid(recruit));
        }
        return out;
    }

    /** An interaction's detail; a view counts as a browse. */
    static Object newsInteractionDetail(Req req, Store store) {
        String viewer = store.userOf(req.token());
        synchronized (store) {
            JsonObject row = feedRow(store, req.str("id"));
            bumpInt(row, "browse_count");
            JsonObject out = new JsonObject();
            int id = intOf(row, "id", 0);
            out.addProperty("id", id);
            out.add("type", row.get("type"));
            JsonObject body = body(row);
            out.add("title", body.get("title"));
            out.add("content", body.get("content"));
            JsonArray images = new JsonArray();
            if (body.has("images")) for (JsonElement e : body.getAsJsonArray("images")) images.add(req.url(e.getAsString()));
            out.add("images", images);
            out.add("nick_name", body.get("nick_name"));
            out.add("head_pic", body.get("head_pic"));
            out.add("create_time", row.get("create_time"));
            out.addProperty("uid", s(row, "_uid"));
            out.addProperty("is_self", mine(row, viewer) ? 1 : 0);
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
            feed(store).add(row);
            req.setMessage("发布成功");
            JsonObject out = new JsonObject();
            out.addProperty("id", id);
            return out;
        }
    }

    /** Deletes the caller's own post with its comments, likes and notices. */
    static Object delNewsInteraction(Req req, Store store) {
        synchronized (store) {
            JsonObject row = feedRow(store, req.str("id"));
            if (!mine(row, req.userId()) || intOf(row, "type", 0) != 1) throw new Fail(Fail.TOAST, "只能删除自己发布的动态");
            int id = intOf(row, "id", 0);
            feed(store).remove(row);
            Set<Integer> comments = new HashSet<>();
            store.table(COMMENTS).removeIf(c -> {
                boolean gone = intOf(c, "id", -1) == id;
                if (gone) comments.add(intOf(c, "comment_id", 0));
                return gone;
            });
            store.table(LIKES).removeIf(l -> ("post".equals(s(l, "kind")) && intOf(l, "target", -1) == id)
                    || ("comment".equals(s(l, "kind")) && comments.contains(intOf(l, "target", -1))));
            store.table(LOGS).removeIf(l -> intOf(l, "id", -1) == id);
            req.setMessage("删除成功");
            return null;
        }
    }

    /** Likes a post, or takes the like back; a new like of someone else's post notifies its author. */
    static Object likesNewsInteraction(Req req, Store store) {
        synchronized (store) {
            JsonObject row = feedRow(store, req.str("id"));
            int id = intOf(row, "id", 0);
            boolean nowLiked = toggleLike(store, "post", id, req.userId());
            if (nowLiked && row.has("_uid") && !mine(row, req.userId())) {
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
            List<JsonObject> all = store.table(COMMENTS);
            List<JsonObject> hits = new ArrayList<>();
            if (req.has("comment_id")) {
                JsonObject top = find(all, "comment_id", req.str("comment_id"));
                if (top == null) throw new Fail(Fail.TOAST, "评论不存在");
                int parent = intOf(top, "comment_id");
                for (JsonObject c : all) if (intOf(c, "parent_id", 0) == parent) hits.add(c);
            } else {
                int id = intOf(feedRow(store, req.str("id")), "id");
                for (JsonObject c : all) if (intOf(c, "id", -1) == id && intOf(c, "parent_id", 0) == 0) hits.add(c);
            }
            hits.sort(Comparator.comparingInt(c -> intOf(c, "comment_id", 0)));
            JsonObject out = page(hits, req, c -> commentOut(store, c, viewer, true));
            // total: the post's comments with their replies, as the detail counts them
            if (!req.has("comment_id")) out.addProperty("total", countComments(store, intOf(feedRow(store, req.str("id")), "id")));
            return out;
        }
    }

    private static JsonObject commentOut(Store store, JsonObject c, String viewer, boolean withChild) {
        JsonObject out = visible(c);
        int cid = intOf(c, "comment_id", 0);
        out.addProperty("uid", s(c, "_uid"));
        out.addProperty("likes_count", countLikes(store, "comment", cid));
        out.addProperty("is_likes", liked(store, "comment", cid, viewer) ? LIKED : NOT_LIKED);
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject r : store.table(COMMENTS)) if (intOf(r, "parent_id", 0) == cid) replies.add(r);
        out.addProperty("comment_count", replies.size());
        if (withChild && !replies.isEmpty()) out.add("child_comment", commentOut(store, replies.get(replies.size() - 1), viewer, false));
        if (c.has("quote_id")) {
            JsonObject quoted = find(store.table(COMMENTS), "comment_id", s(c, "quote_id"));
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
            JsonObject post = feedRow(store, req.str("id"));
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
                quoted = find(store.table(COMMENTS), "comment_id", req.str("comment_id"));
                if (quoted == null || intOf(quoted, "id", -1) != id) throw new Fail(Fail.TOAST, "评论不存在");
                int top = intOf(quoted, "parent_id", 0) == 0 ? intOf(quoted, "comment_id", 0) : intOf(quoted, "parent_id", 0);
                c.addProperty("parent_id", top);
                c.addProperty("quote_id", intOf(quoted, "comment_id", 0));
            } else {
                c.addProperty("parent_id", 0);
            }
            store.table(COMMENTS).add(c);
            if (quoted != null) {
                if (!mine(quoted, req.userId())) notice(store, s(quoted, "_uid"), req.userId(), 5, id, content, post);
            } else if (post.has("_uid") && !mine(post, req.userId())) {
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
            JsonObject c = find(store.table(COMMENTS), "comment_id", req.str("comment_id"));
            if (c == null) throw new Fail(Fail.TOAST, "评论不存在");
            if (!mine(c, req.userId())) throw new Fail(Fail.TOAST, "只能删除自己的评论");
            int cid = intOf(c, "comment_id", 0);
            Set<Integer> gone = new HashSet<>();
            store.table(COMMENTS).removeIf(r -> {
                boolean drop = intOf(r, "comment_id", 0) == cid || intOf(r, "parent_id", 0) == cid;
                if (drop) gone.add(intOf(r, "comment_id", 0));
                return drop;
            });
            store.table(LIKES).removeIf(l -> "comment".equals(s(l, "kind")) && gone.contains(intOf(l, "target", -1)));
            req.setMessage("删除成功");
            return null;
        }
    }

    /** Likes a comment or reply, or takes the like back. */
    static Object likesComment(Req req, Store store) {
        synchronized (store) {
            JsonObject c = find(store.table(COMMENTS), "comment_id", req.str("comment_id"));
            if (c == null) throw new Fail(Fail.TOAST, "评论不存在");
            int cid = intOf(c, "comment_id", 0);
            boolean nowLiked = toggleLike(store, "comment", cid, req.userId());
            if (nowLiked && !mine(c, req.userId())) {
                JsonObject post = find(feed(store), "id", s(c, "id"));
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
        String viewer = store.userOf(req.token());
        synchronized (store) {
            boolean unreadOnly = req.integer("is_read", 0) == 1;
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject l : store.table(LOGS)) {
                // a guest has no notices
                if (!mine(l, viewer)) continue;
                if (unreadOnly && bool(l, "_read")) continue;
                hits.add(l);
            }
            hits.sort(Comparator.comparingInt((JsonObject l) -> intOf(l, "_log_id", 0)).reversed());
            return page(hits, req, l -> withUrl(visible(l), "cover_pic", req));
        }
    }

    /** Marks all the caller's notices read. */
    static Object logIsRead(Req req, Store store) {
        synchronized (store) {
            for (JsonObject l : store.table(LOGS)) if (mine(l, req.userId())) l.addProperty("_read", true);
            return null;
        }
    }

    /** A report of a post, or with comment_id of a comment; one per user and target. */
    static Object tipOff(Req req, Store store) {
        String reason = req.str("reason");
        if (blank(reason)) throw new Fail(Fail.TOAST, "请选择举报原因");
        synchronized (store) {
            JsonObject post = feedRow(store, req.str("id"));
            int commentId = req.integer("comment_id", 0);
            if (commentId != 0) {
                JsonObject c = find(store.table(COMMENTS), "comment_id", String.valueOf(commentId));
                if (c == null || intOf(c, "id", -1) != intOf(post, "id", -2)) throw new Fail(Fail.TOAST, "评论不存在");
            }
            for (JsonObject r : store.table(REPORTS)) {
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
            store.table(REPORTS).add(r);
            req.setMessage("举报成功");
            return null;
        }
    }

    private static JsonObject feedRow(Store store, String id) {
        JsonObject row = find(feed(store), "id", id);
        if (row == null) throw new Fail(Fail.TOAST, "该内容不存在或已删除");
        return row;
    }

    private static int countComments(Store store, int id) {
        int n = 0;
        for (JsonObject c : store.table(COMMENTS)) if (intOf(c, "id", -1) == id) n++;
        return n;
    }

    private static int countLikes(Store store, String kind, int target) {
        int n = 0;
        for (JsonObject l : store.table(LIKES)) if (kind.equals(s(l, "kind")) && intOf(l, "target", -1) == target) n++;
        return n;
    }

    private static boolean liked(Store store, String kind, int target, String user) {
        if (user == null) return false;
        for (JsonObject l : store.table(LIKES)) {
            if (kind.equals(s(l, "kind")) && intOf(l, "target", -1) == target && mine(l, user)) return true;
        }
        return false;
    }

    /** Adds the user's like or removes it; true when the user now likes the target. */
    private static boolean toggleLike(Store store, String kind, int target, String user) {
        List<JsonObject> likes = store.table(LIKES);
        if (likes.removeIf(l -> kind.equals(s(l, "kind")) && intOf(l, "target", -1) == target && mine(l, user))) return false;
        JsonObject l = new JsonObject();
        l.addProperty("kind", kind);
        l.addProperty("target", target);
        l.addProperty("_uid", user);
        likes.add(l);
        return true;
    }

    /** A notice to a user: 1 like of a post, 2 like of a comment, 3 like of a reply, 4 comment, 5 reply. */
    private static void notice(Store store, String to, String from, int type, int postId, String content, JsonObject post) {
        if (to == null) return;
        JsonObject l = new JsonObject();
        l.addProperty("_log_id", store.nextId(LOGS, "_log_id"));
        l.addProperty("_uid", to);
        l.addProperty("_read", false);
        l.addProperty("id", postId);
        l.addProperty("type", type);
        l.addProperty("content", content);
        l.addProperty("nick_name", nickName(store, from));
        l.addProperty("head_pic", headPic(store, from));
        JsonObject body = post == null ? new JsonObject() : body(post);
        JsonArray images = body.has("images") ? body.getAsJsonArray("images") : new JsonArray();
        l.addProperty("cover_pic", images.size() > 0 ? images.get(0).getAsString() : null);
        l.addProperty("cover_text", body.has("content") ? s(body, "content") : s(body, "title"));
        l.addProperty("create_time", now(store));
        store.table(LOGS).add(l);
    }

    // ------------------------------------------------------------------ share pages, uploads, recruits

    /**
     * The mini-program page of a thing, for sharing: type 1 interaction, 2/3 recruit, 4 vehicle
     * trading, 5 company portal, 6 mall goods, 8 truck source (the seed's applet_pages); the thing must exist.
     */
    static Object appletWebUrl(Req req, Store store) {
        int type = req.integer("type", 0);
        String id = req.str("id");
        if (blank(id)) throw new Fail(Fail.TOAST, "参数错误");
        synchronized (store) {
            boolean exists;
            switch (type) {
                case 1: exists = find(feed(store), "id", id) != null; break;
                case 2: case 3: exists = find(store.table(RECRUITS), "recruit_id", id) != null; break;
                case 4: exists = find(store.table(TRADINGS), "trading_id", id) != null; break;
                case 6: exists = goods(store, req.integer("id", -1)) != null; break;
                case 8: exists = find(store.table(TRUCK_SOURCES), "truck_source_id", id) != null; break;
                case 5: exists = company(store, id) != null; break;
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
        String name = "upload_" + store.bump("home:upload") + "_" + UUID.randomUUID().toString().substring(0, 8) + extension(file.filename);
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
            for (JsonObject row : store.table(TRADINGS)) {
                if (intOf(row, "trading_class_id", 0) != cls) continue;
                if (mine(row, viewer)) exists = true;
                if (mine && !mine(row, viewer)) continue;
                hits.add(row);
            }
            hits.sort(Comparator.comparingInt((JsonObject r) -> intOf(r, "trading_id", 0)).reversed());
            JsonObject out = page(hits, req, row -> {
                JsonObject item = withUid(row);
                JsonArray images = item.has("images") ? item.remove("images").getAsJsonArray() : new JsonArray();
                item.addProperty("image", images.size() > 0 ? images.get(0).getAsString() : null);
                return item;
            });
            out.addProperty("exists", exists ? 1 : 0);
            return out;
        }
    }

    static Object truckTradingDetail(Req req, Store store) {
        synchronized (store) {
            JsonObject row = find(store.table(TRADINGS), "trading_id", req.str("trading_id"));
            if (row == null) throw new Fail(Fail.TOAST, "车辆信息不存在或已删除");
            return withUid(row);
        }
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
        if (blank(phone) || !phone.trim().matches(PHONE)) throw new Fail(Fail.TOAST, "请输入正确的手机号");
        if (blank(truckClass)) throw new Fail(Fail.TOAST, "请输入车型");
        int age = req.integer("age", 0);
        if (cls == 1 && age != 1 && age != 2) throw new Fail(Fail.TOAST, "请选择类型");
        if (cls == 1 && age == 2 && blank(req.str("register_time"))) throw new Fail(Fail.TOAST, "请选择上牌时间");
        Double price = dbl(req.str("price"));
        Double priceMax = dbl(req.str("price_max"));
        if (price != null && priceMax != null && price > 0 && priceMax > 0 && price > priceMax) throw new Fail(Fail.TOAST, "最高价需要大于最低价");
        synchronized (store) {
            List<JsonObject> rows = store.table(TRADINGS);
            JsonObject row;
            boolean created = false;
            if (req.has("trading_id")) {
                row = find(rows, "trading_id", req.str("trading_id"));
                if (row == null) throw new Fail(Fail.TOAST, "车辆信息不存在或已删除");
                if (!mine(row, req.userId())) throw new Fail(Fail.TOAST, "只能修改自己发布的信息");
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
                feed(store).add(feed);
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
            JsonObject row = find(store.table(TRADINGS), "trading_id", req.str("trading_id"));
            if (row == null) throw new Fail(Fail.TOAST, "车辆信息不存在或已删除");
            if (!mine(row, req.userId())) throw new Fail(Fail.TOAST, "只能删除自己发布的信息");
            int id = intOf(row, "trading_id", 0);
            store.table(TRADINGS).remove(row);
            feed(store).removeIf(f -> intOf(f, "_trading_id", -1) == id);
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
            return page(goods, req, g -> goodsOut(store, g, req));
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
        for (JsonObject o : store.table(MALL_ORDERS)) if (intOf(o, "v_mall_goods_id", -1) == id && bool(o, "_paid")) sales += intOf(o, "v_mall_order_volume", 0);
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
            for (JsonObject a : store.table(ADDRESSES)) if (mine(a, req.userId())) mine.add(a);
            mine.sort(Comparator.comparingInt((JsonObject a) -> intOf(a, "is_default", 0)).reversed()
                    .thenComparing(Comparator.comparingInt((JsonObject a) -> intOf(a, "v_mall_delivery_address_id", 0)).reversed()));
            return page(mine, req, Rows::visible);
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
        if (blank(phone) || !phone.trim().matches(PHONE)) throw new Fail(Fail.TOAST, "请输入正确的手机号");
        if (blank(regionId) || parts(regionId)[0].equals("0")) throw new Fail(Fail.TOAST, "请选择所在地区");
        if (blank(address)) throw new Fail(Fail.TOAST, "请输入详细地址");
        synchronized (store) {
            List<JsonObject> rows = store.table(ADDRESSES);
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
            for (JsonObject a : rows) if (a != row && mine(a, req.userId())) anyOther = true;
            boolean makeDefault = req.integer("is_default", 0) == 1 || !anyOther;
            if (makeDefault) for (JsonObject a : rows) if (mine(a, req.userId())) a.addProperty("is_default", 0);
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
            for (JsonObject a : store.table(ADDRESSES)) if (mine(a, req.userId())) a.addProperty("is_default", 0);
            row.addProperty("is_default", 1);
            req.setMessage("设置成功");
            return null;
        }
    }

    /** Deletes the caller's address; when it was the default, the newest left becomes the default. */
    static Object deliveryDel(Req req, Store store) {
        synchronized (store) {
            JsonObject row = ownAddress(store, req);
            List<JsonObject> rows = store.table(ADDRESSES);
            rows.remove(row);
            if (intOf(row, "is_default", 0) == 1) {
                JsonObject newest = null;
                for (JsonObject a : rows) {
                    if (mine(a, req.userId()) && (newest == null || intOf(a, "v_mall_delivery_address_id", 0) > intOf(newest, "v_mall_delivery_address_id", 0))) newest = a;
                }
                if (newest != null) newest.addProperty("is_default", 1);
            }
            req.setMessage("删除成功");
            return null;
        }
    }

    private static JsonObject ownAddress(Store store, Req req) {
        JsonObject row = find(store.table(ADDRESSES), "v_mall_delivery_address_id", req.str("v_mall_delivery_address_id"));
        if (row == null || !mine(row, req.userId())) throw new Fail(Fail.TOAST, "收货地址不存在");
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
        if (price != null && (dbl(price) == null || decimal(price).compareTo(decimal(s(g, "v_mall_goods_price"))) != 0)) {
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
        BigDecimal goodsPrice = decimal(s(g, "v_mall_goods_price")).multiply(BigDecimal.valueOf(volume));
        int free = intOf(g, "_free_freight_volume", Integer.MAX_VALUE);
        BigDecimal freight = volume >= free ? BigDecimal.ZERO : decimal(s(g, "_freight"));
        JsonObject out = new JsonObject();
        out.addProperty("v_mall_order_goods_price", money(goodsPrice));
        out.addProperty("v_mall_order_freight", plain(freight));
        out.addProperty("v_mall_order_amount", money(goodsPrice.add(freight)));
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
            // The prepay id is made up here from a random UUID. WeChat Pay issues prepay ids only
            // through its own order call, so WeChat does not know this one.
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
        if (req.has("amount") && (dbl(req.str("amount")) == null || decimal(req.str("amount")).compareTo(decimal(s(amounts, "v_mall_order_amount"))) != 0)) {
            throw new Fail(Fail.TOAST, "订单金额有误，请重新计算");
        }
        JsonObject o = new JsonObject();
        o.addProperty("v_mall_order_id", store.nextId(MALL_ORDERS, "v_mall_order_id"));
        o.addProperty("_uid", req.userId());
        o.addProperty("_paid", false);
        o.addProperty("_deleted", false);
        o.addProperty("_payment_channel", channel);
        o.addProperty("payment_channel_name", channelName);
        o.addProperty("v_mall_goods_id", intOf(g, "v_mall_goods_id", 0));
        o.add("v_mall_goods_name", g.get("v_mall_goods_name"));
        // the order keeps the goods' description as text (the goods page shows it as HTML)
        o.addProperty("v_mall_goods_desc", nz(s(g, "v_mall_goods_desc")).replaceAll("<[^>]*>", "").trim());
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
        store.table(MALL_ORDERS).add(o);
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
            for (JsonObject o : store.table(MALL_ORDERS)) if (mine(o, req.userId()) && !bool(o, "_deleted")) mine.add(o);
            mine.sort(Comparator.comparingInt((JsonObject o) -> intOf(o, "v_mall_order_id", 0)).reversed());
            return page(mine, req, o -> orderOut(o, req));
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
        JsonObject o = find(store.table(MALL_ORDERS), "v_mall_order_id", req.str("v_mall_order_id"));
        if (o == null || !mine(o, req.userId()) || bool(o, "_deleted")) throw new Fail(Fail.TOAST, "订单不存在");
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
            JsonObject o = find(store.table(MALL_ORDERS), "v_mall_order_id", String.valueOf(orderId));
            if (o == null) throw new IllegalArgumentException("no mall order " + orderId);
            o.addProperty("_paid", true);
            o.addProperty("payment_time", now(store));
        }
    }

    /** The caller's opened wallets: rows of wallet_accounts with user_account_status 3. */
    static Object walletCount(Req req, Store store) {
        synchronized (store) {
            int n = 0;
            for (JsonObject w : store.table(WALLETS)) if (mine(w, req.userId()) && intOf(w, "user_account_status", 0) == 3) n++;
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
     * The company directory (PortalCompanyModel): companies of the given classes (co_class_id,
     * comma separated, against co_class) in an area ("province,city[,district]" against _area_ids);
     * members (alliance_level) first.
     */
    static Object portalCompanyList(Req req, Store store) {
        Set<String> classes = csv(req.str("co_class_id"));
        String[] area = parts(req.str("area_id"));
        synchronized (store) {
            List<JsonObject> hits = filter(store.table(COMPANIES), c -> (classes.isEmpty() || classes.contains(s(c, "co_class")))
                    && inArea(area, parts(s(c, "_area_ids"))));
            hits.sort(Comparator.comparingInt((JsonObject c) -> intOf(c, "alliance_level")).reversed());
            JsonObject out = page(hits, req, c -> directoryEntry(c, req));
            out.addProperty("co_count", hits.size());
            return out;
        }
    }

    /** Every chosen level (not 0) of the wanted area is the company's. */
    private static boolean inArea(String[] wanted, String[] at) {
        for (int i = 0; i < 3; i++) if (!wanted[i].equals("0") && !wanted[i].equals(at[i])) return false;
        return true;
    }

    /** PortalCompanyModel's key, and the company row's key it comes from. */
    private static final String[][] DIRECTORY_KEYS = {{"co_id", "co_id"}, {"co_name", "co_name"}, {"co_class_id", "co_class"},
            {"co_class_name", "co_class_name"}, {"alli_level", "alliance_level"}, {"alli_level_name", "alliance_name"},
            {"sg_class_name", "sg_class_name"}, {"business_class_name", "business_class_name"}, {"business_scope_name", "business_scope_name"}};

    static JsonObject directoryEntry(JsonObject c, Req req) {
        JsonObject out = new JsonObject();
        for (String[] k : DIRECTORY_KEYS) if (c.has(k[1])) out.add(k[0], c.get(k[1]).deepCopy());
        out.addProperty("logo", req.url(s(c, "logo")));
        return out;
    }

    /** The region (province, city, district) nearest a point, from the regions' coordinates. */
    static Object areaByCoordinate(Req req, Store store) {
        Double lng = dbl(req.str("lng"));
        Double lat = dbl(req.str("lat"));
        if (lng == null || lat == null) throw new Fail(Fail.TOAST, "定位失败，请选择地区");
        List<JsonObject[]> paths = new ArrayList<>();
        collectPaths(store.seedList("regions"), new ArrayList<>(), paths);
        JsonObject[] best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonObject[] path : paths) {
            JsonObject leaf = path[path.length - 1];
            if (leaf.has("children")) continue;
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
            out.addProperty(levels[i] + "_id", str(best[i], "id"));
            out.addProperty(levels[i] + "_name", str(best[i], "name"));
            address.append(str(best[i], "name"));
        }
        out.addProperty("address", address.toString());
        return out;
    }

    // ------------------------------------------------------------------ regions (the seed's "regions" tree)

    private static void collectPaths(JsonArray nodes, List<JsonObject> prefix, List<JsonObject[]> out) {
        for (JsonElement e : nodes) {
            List<JsonObject> path = new ArrayList<>(prefix);
            path.add(e.getAsJsonObject());
            out.add(path.toArray(new JsonObject[0]));
            JsonObject node = e.getAsJsonObject();
            if (node.has("children")) collectPaths(node.getAsJsonArray("children"), path, out);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The feed (table interactions), the seed's relative dates ("+Nd HH:mm:ss") fixed to the day it is first read. */
    private static List<JsonObject> feed(Store store) {
        List<JsonObject> rows = store.table(FEED);
        if (store.mark("home:dates:" + FEED)) {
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

    /** The images of a body (and other file paths) as URLs on this server. */
    private static void absolutize(JsonObject body, Req req) {
        if (body.has("images") && body.get("images").isJsonArray()) {
            JsonArray images = new JsonArray();
            for (JsonElement e : body.getAsJsonArray("images")) images.add(req.url(e.getAsString()));
            body.add("images", images);
        }
        if (body.has("head_pic") && !body.get("head_pic").isJsonNull()) body.addProperty("head_pic", req.url(body.get("head_pic").getAsString()));
    }

    /** A post's body: the article (news) or the user's post (info); none for other rows. */
    private static JsonObject body(JsonObject post) {
        return post.has("news") ? post.getAsJsonObject("news") : post.has("info") ? post.getAsJsonObject("info") : new JsonObject();
    }

    /** The name a user posts under: the real name, else the masked phone, else "危友" and the uid's end. */
    static String nickName(Store store, String uid) {
        JsonObject user = user(store, uid);
        if (user != null) {
            if (!blank(s(user, "realName"))) return s(user, "realName");
            String phone = s(user, "phone");
            if (!blank(phone) && phone.length() == 11) return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return "危友" + (uid == null ? "" : uid.length() > 4 ? uid.substring(uid.length() - 4) : uid);
    }

    static String headPic(Store store, String uid) {
        JsonObject user = user(store, uid);
        return user == null ? null : s(user, "head_pic");
    }

    private static void bumpInt(JsonObject o, String key) {
        o.addProperty(key, intOf(o, key, 0) + 1);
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
