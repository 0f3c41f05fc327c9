package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in backend: what the group's dialogs and the work tab call: the picture check before an SMS
 * code, the region tree of the address picker, the work tab's page (banners, tools by account type,
 * the caller's running orders, nearby counts), wallet payment of a mall order (answers unpaid), the
 * payment-password step, offline-payment claims, cargo names and fleet names. Each reply is computed
 * from the store and the request.
 */
final class MiscApi {
    private MiscApi() {
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer server) {
        Store store = server.store();
        // the pictures the work tab shows, added to the seed's pictures
        JsonObject pictures = store.seedObject("pictures");
        for (Map.Entry<String, JsonElement> e : store.seedObject("misc_pictures").entrySet()) pictures.add(e.getKey(), e.getValue());
        store.putSeed("pictures", pictures);

        server.route("v4/misc/captcha", false, MiscApi::captcha);
        server.route("v4/misc/captcha_verify", false, MiscApi::captchaVerify);
        server.route("v4/misc/area_list", false, MiscApi::areaList);
        server.route("v4/misc/work_page", true, MiscApi::workPage);
        server.route("v4/misc/mall_wallet_pay", true, MiscApi::mallWalletPay);
        server.route("v4/misc/mall_order_pay_status", true, MiscApi::mallOrderPayStatus);
        server.route("v4/misc/wallet_password_pay", true, MiscApi::walletPasswordPay);
        server.route("v4/misc/offline_paid", true, MiscApi::offlinePaid);
        server.route("v4/misc/save_hazardous_goods", true, MiscApi::saveHazardousGoods);
        server.route("v4/misc/edit_truck_team", true, MiscApi::editTruckTeam);
    }

    // ---- picture check (VerificationCodeDialog) ----

    /** A new sum to solve: {captcha_id, question}. The answer stays on the server (table "captchas"). */
    static Object captcha(Req req, Store store) {
        int a = 1 + RANDOM.nextInt(9);
        int b = 1 + RANDOM.nextInt(9);
        JsonObject row = new JsonObject();
        String id = UUID.randomUUID().toString().replace("-", "");
        row.addProperty("captcha_id", id);
        row.addProperty("answer", String.valueOf(a + b));
        row.addProperty("tries", 0);
        synchronized (store) {
            store.table("captchas").add(row);
        }
        JsonObject out = new JsonObject();
        out.addProperty("captcha_id", id);
        out.addProperty("question", a + " + " + b + " = ?");
        return out;
    }

    /** Checks an answer: right gives a one-use token for the SMS-code request; three wrong answers end the sum. */
    static Object captchaVerify(Req req, Store store) {
        String id = req.str("captcha_id");
        String answer = req.str("answer");
        synchronized (store) {
            JsonObject row = find(store.table("captchas"), "captcha_id", id);
            if (row == null || row.has("token") || row.get("tries").getAsInt() >= 3) {
                throw new Fail(Fail.TOAST, "验证已失效，请换一题");
            }
            if (answer == null || !answer.trim().equals(row.get("answer").getAsString())) {
                row.addProperty("tries", row.get("tries").getAsInt() + 1);
                throw new Fail(Fail.TOAST, "验证码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            row.addProperty("token", token);
            JsonObject out = new JsonObject();
            out.addProperty("token", token);
            return out;
        }
    }

    /** For the SMS-code endpoint: true once for a token that a right answer gave. */
    static boolean consumeCaptchaToken(Store store, String token) {
        if (token == null) return false;
        synchronized (store) {
            JsonObject row = find(store.table("captchas"), "token", token);
            if (row == null || row.has("used")) return false;
            row.addProperty("used", true);
            return true;
        }
    }

    /** For tests: the answer of a sum the app was given. */
    static String captchaAnswer(Store store, String captchaId) {
        synchronized (store) {
            JsonObject row = find(store.table("captchas"), "captcha_id", captchaId);
            return row == null ? null : row.get("answer").getAsString();
        }
    }

    // ---- regions (AddressSelectorDialog) ----

    /** The children of a region ("0" or absent: the provinces), as {area_data: [{id, name, has_children}]}. */
    static Object areaList(Req req, Store store) {
        String parent = req.str("parent_id");
        JsonArray level = store.seedList("regions");
        if (parent != null && !parent.isEmpty() && !parent.equals("0")) {
            JsonObject node = findRegion(level, parent);
            if (node == null) throw new Fail(Fail.TOAST, "没有这个地区");
            level = node.has("children") ? node.getAsJsonArray("children") : new JsonArray();
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : level) {
            JsonObject r = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("id", r.get("id"));
            o.add("name", r.get("name"));
            o.addProperty("has_children", r.has("children") && r.getAsJsonArray("children").size() > 0);
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("area_data", list);
        return out;
    }

    private static JsonObject findRegion(JsonArray level, String id) {
        for (JsonElement e : level) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("id").getAsString().equals(id)) return r;
            if (r.has("children")) {
                JsonObject found = findRegion(r.getAsJsonArray("children"), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    // ---- the work tab (WorkFragment) ----

    /**
     * The work tab of the caller: the banners running for its platform, the tools its account type
     * (account_type) may use, its running orders (table "orders", rows whose "uid" is the caller, status
     * below 40), the newest one waiting for its confirmation (status 10) and, for its area (ad_code),
     * how many cargo sources (table "sg_list") and truck sources (table "truck_source") start there.
     */
    static Object workPage(Req req, Store store) {
        String platform = req.header("app-type");
        JsonArray banners = new JsonArray();
        for (JsonObject b : sorted(store.seedList("work_banners"))) {
            if (b.has("platform") && platform != null && !b.get("platform").getAsString().equalsIgnoreCase("all")
                    && !b.get("platform").getAsString().equalsIgnoreCase(platform)) continue;
            JsonObject o = new JsonObject();
            o.add("banner_id", b.get("banner_id"));
            o.addProperty("pic", req.url(b.get("pic").getAsString()));
            o.add("jump_type", b.get("jump_type"));
            o.add("value", b.get("value"));
            banners.add(o);
        }
        String accountType = req.str("account_type");
        JsonArray tools = new JsonArray();
        for (JsonObject t : sorted(store.seedList("manage_tools"))) {
            if (accountType == null || !contains(t.getAsJsonArray("account_types"), accountType)) continue;
            t.remove("account_types");
            t.remove("sort");
            t.addProperty("icon", req.url(t.get("icon").getAsString()));
            tools.add(t);
        }
        JsonArray orders = new JsonArray();
        JsonObject waiting = null;
        synchronized (store) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject row : store.table("orders")) {
                if (!req.userId().equals(str(row, "uid"))) continue;
                int status = orderStatus(row);
                if (status >= 40) continue;
                mine.add(row);
            }
            mine.sort(Comparator.comparingInt((JsonObject r) -> orderId(r)).reversed());
            for (JsonObject row : mine) {
                orders.add(row.deepCopy());
                if (waiting == null && orderStatus(row) == 10) {
                    waiting = new JsonObject();
                    waiting.addProperty("in_transit_order_id", orderId(row));
                }
            }
        }
        JsonArray recommended = new JsonArray();
        String adCode = req.str("ad_code");
        if (adCode != null && adCode.length() >= 4) {
            String city = adCode.substring(0, 4);
            int sg = countFrom(store, "sg_list", city);
            int trucks = countFrom(store, "truck_source", city);
            if (sg > 0) recommended.add("您附近有<font color='#FF7F2F'>" + sg + "</font>条货源");
            if (trucks > 0) recommended.add("您附近有<font color='#FF7F2F'>" + trucks + "</font>辆车等待配货");
        }
        JsonObject out = new JsonObject();
        out.add("banners", banners);
        out.add("manage_tools", tools);
        out.add("orders", orders);
        out.add("recommended", recommended);
        out.add("in_transit_order", waiting);
        return out;
    }

    private static int countFrom(Store store, String table, String cityPrefix) {
        int n = 0;
        synchronized (store) {
            for (JsonObject row : store.table(table)) {
                String from = str(row, "from_id");
                if (from == null && row.has("address_info") && row.get("address_info").isJsonObject()) {
                    from = str(row.getAsJsonObject("address_info"), "from_id");
                }
                if (from != null && from.replace(",", "").contains(cityPrefix)) n++;
            }
        }
        return n;
    }

    private static int orderStatus(JsonObject row) {
        if (row.has("status_info") && row.get("status_info").isJsonObject()) {
            JsonObject s = row.getAsJsonObject("status_info");
            if (s.has("order_status") && !s.get("order_status").isJsonNull()) return s.get("order_status").getAsInt();
        }
        return 0;
    }

    private static int orderId(JsonObject row) {
        if (row.has("base_info") && row.get("base_info").isJsonObject()) {
            JsonObject b = row.getAsJsonObject("base_info");
            if (b.has("order_id") && !b.get("order_id").isJsonNull()) return b.get("order_id").getAsInt();
        }
        return row.has("order_id") && !row.get("order_id").isJsonNull() ? row.get("order_id").getAsInt() : 0;
    }

    // ---- wallet payment of a mall order (PaymentOnlineOrderDialog): answers unpaid ----

    /**
     * Places the mall order (table "mall_orders", unpaid) and asks the caller's LianLian wallet to pay
     * it. A wallet that is not open (table "wallets": the caller's row with user_account_status 3) is
     * refused; an open one is asked, but the stand-in moves no money: the order stays unpaid until a
     * test marks it paid ({@link #markMallOrderPaid}).
     */
    static Object mallWalletPay(Req req, Store store) {
        if (!req.has("v_mall_goods_id")) throw new Fail(Fail.TOAST, "缺少商品");
        String password = req.str("password");
        if (password == null || !password.matches("\\d{6}")) throw new Fail(Fail.TOAST, "请输入6位支付密码");
        synchronized (store) {
            if (!walletOpen(store, req.userId())) throw new Fail(Fail.TOAST_ACTION, "您还未开通钱包，请先开通");
            JsonObject order = new JsonObject();
            int id = store.nextId("mall_orders", "v_mall_order_id");
            order.addProperty("v_mall_order_id", id);
            order.addProperty("uid", req.userId());
            for (String key : new String[]{"v_mall_goods_id", "v_mall_goods_price", "v_mall_order_volume", "v_mall_delivery_name",
                    "v_mall_delivery_phone", "v_mall_delivery_region_id", "v_mall_delivery_region", "v_mall_delivery_address", "amount"}) {
                if (req.has(key)) order.add(key, req.params.get(key));
            }
            order.addProperty("v_mall_order_amount", req.str("amount"));
            order.addProperty("pay_status", 0);
            order.addProperty("payment_channel_name", "钱包支付");
            order.addProperty("create_time", store.now().toString());
            store.table("mall_orders").add(order);
            JsonObject out = new JsonObject();
            out.addProperty("v_mall_order_id", id);
            out.addProperty("pay_status", 0);
            return out;
        }
    }

    /** The pay status of one of the caller's mall orders: 0 unpaid, 1 paid. */
    static Object mallOrderPayStatus(Req req, Store store) {
        synchronized (store) {
            JsonObject order = find(store.table("mall_orders"), "v_mall_order_id", req.str("v_mall_order_id"));
            if (order == null || !req.userId().equals(str(order, "uid"))) throw new Fail(Fail.TOAST, "订单不存在");
            JsonObject out = new JsonObject();
            out.add("v_mall_order_id", order.get("v_mall_order_id"));
            out.add("pay_status", order.get("pay_status"));
            out.add("v_mall_order_amount", order.get("v_mall_order_amount"));
            out.add("payment_channel_name", order.get("payment_channel_name"));
            return out;
        }
    }

    /** For tests only: marks a mall order paid, as the wallet's notice would. */
    static void markMallOrderPaid(Store store, int orderId) {
        synchronized (store) {
            JsonObject order = find(store.table("mall_orders"), "v_mall_order_id", String.valueOf(orderId));
            if (order != null) order.addProperty("pay_status", 1);
        }
    }

    private static boolean walletOpen(Store store, String userId) {
        for (JsonObject w : store.table("wallets")) {
            if (userId.equals(str(w, "uid")) && "3".equals(str(w, "user_account_status"))) return true;
        }
        return false;
    }

    // ---- payment password (CipherKeyboardDialog): answers unpaid ----

    /**
     * A wallet operation confirmed with the 6-digit payment password: type 6 pays freight, type 2
     * withdraws to a bank card. The wallet must be open; the stand-in moves no money, so the reply
     * says the operation is not done (paid 0).
     */
    static Object walletPasswordPay(Req req, Store store) {
        String password = req.str("password");
        if (password == null || !password.matches("\\d{6}")) throw new Fail(Fail.TOAST, "请输入6位支付密码");
        int type = req.integer("type", 0);
        if (type != 2 && type != 6) throw new Fail(Fail.TOAST, "不支持的操作");
        if (req.str("amount") == null) throw new Fail(Fail.TOAST, "缺少金额");
        synchronized (store) {
            if (!walletOpen(store, req.userId())) throw new Fail(Fail.TOAST_ACTION, "您还未开通钱包，请先开通");
        }
        JsonObject out = new JsonObject();
        out.addProperty("type", type);
        out.addProperty("paid", 0);
        return out;
    }

    // ---- offline payment claim (PaymentOfflineDialog) and order-info confirmation (ConfirmDialog) ----

    /**
     * Records a step the caller took on one of its orders (table "orders", by order_id) or reimbursements
     * (table "approvals", by approval_id): the status code it sends (1015 confirm the order's
     * information, 1020/1030 freight paid offline, …) goes into the row's handle_record with the remark.
     * It changes no payment state: the payee confirms receipt on its side.
     */
    static Object offlinePaid(Req req, Store store) {
        int status = req.integer("status", 0);
        if (status <= 0) throw new Fail(Fail.TOAST, "缺少操作");
        synchronized (store) {
            JsonObject row;
            if (req.has("approval_id")) {
                row = find(store.table("approvals"), "approval_id", req.str("approval_id"));
            } else {
                row = null;
                String id = req.str("order_id");
                for (JsonObject r : store.table("orders")) {
                    if (id != null && id.equals(String.valueOf(orderId(r)))) row = r;
                }
            }
            if (row == null) throw new Fail(Fail.TOAST, "订单不存在");
            JsonArray record = row.has("handle_record") && row.get("handle_record").isJsonArray() ? row.getAsJsonArray("handle_record") : new JsonArray();
            JsonObject step = new JsonObject();
            step.addProperty("uid", req.userId());
            step.addProperty("status", status);
            step.addProperty("remark", req.str("remark"));
            step.addProperty("create_time", store.now().toString());
            record.add(step);
            row.add("handle_record", record);
            JsonObject out = new JsonObject();
            out.addProperty("status", status);
            return out;
        }
    }

    // ---- cargo names (CargoNameBottomDialog) ----

    /** Adds a cargo name to the caller's list (table "hazardous_goods"), or changes one of its own by goods_id. */
    static Object saveHazardousGoods(Req req, Store store) {
        String name = req.str("goods_name");
        if (name == null || name.trim().isEmpty()) throw new Fail(Fail.TOAST, "请输入货物名称");
        synchronized (store) {
            List<JsonObject> table = store.table("hazardous_goods");
            JsonObject row = null;
            if (req.has("goods_id")) {
                row = find(table, "goods_id", req.str("goods_id"));
                if (row == null || !req.userId().equals(str(row, "uid"))) throw new Fail(Fail.TOAST, "货物不存在");
            }
            if (row == null) {
                for (JsonObject r : table) {
                    if (req.userId().equals(str(r, "uid")) && name.trim().equals(str(r, "goods_name"))) throw new Fail(Fail.TOAST, "该货物已存在");
                }
                row = new JsonObject();
                row.addProperty("goods_id", store.nextId("hazardous_goods", "goods_id"));
                row.addProperty("uid", req.userId());
                row.addProperty("create_time", store.now().toString());
                table.add(row);
            }
            row.addProperty("goods_name", name.trim());
            for (String key : new String[]{"un_code", "cas", "sg_class_id", "sg_class_name"}) {
                if (req.has(key)) row.add(key, req.params.get(key));
            }
            return row.deepCopy();
        }
    }

    // ---- fleet name (EditMotorcadeDialog) ----

    /** Renames a fleet (table "truck_teams", by team_id) that the caller created, and sets its description. */
    static Object editTruckTeam(Req req, Store store) {
        String name = req.str("team_name");
        if (name == null || name.trim().isEmpty()) throw new Fail(Fail.TOAST, "请输入车队名称");
        if (name.trim().length() > 20) throw new Fail(Fail.TOAST, "车队名称不能超过20个字");
        synchronized (store) {
            JsonObject row = find(store.table("truck_teams"), "team_id", req.str("team_id"));
            if (row == null) throw new Fail(Fail.TOAST, "车队不存在");
            if (row.has("uid") && !req.userId().equals(str(row, "uid"))) throw new Fail(Fail.TOAST, "只有创建者可以修改车队");
            row.addProperty("team_name", name.trim());
            if (req.has("team_desc")) row.add("team_desc", req.params.get("team_desc"));
            return row.deepCopy();
        }
    }

    // ---- helpers ----

    private static JsonObject find(List<JsonObject> rows, String field, String value) {
        if (value == null) return null;
        for (JsonObject r : rows) {
            if (value.equals(str(r, field))) return r;
        }
        return null;
    }

    private static String str(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean contains(JsonArray array, String value) {
        if (array == null) return false;
        for (JsonElement e : array) if (value.equals(e.getAsString())) return true;
        return false;
    }

    private static List<JsonObject> sorted(JsonArray rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : rows) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        out.sort(Comparator.comparingInt(r -> r.has("sort") ? r.get("sort").getAsInt() : 0));
        return out;
    }
}
