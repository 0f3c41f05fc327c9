package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

import static stubserver.Rows.*;

/**
 * Stand-in backend: what the app's dialogs and the work tab call: the picture check before an SMS
 * code, the region tree of the address picker, the work tab's page (built by the work area's own
 * rules), wallet payment of a mall order (answers unpaid), the payment-password step, offline-payment
 * claims, cargo names and fleet names. Each reply is computed from the store and the request.
 *
 * Tables: its own captchas (captcha_id, answer, tries, token, used); and the shared ones of
 * {@link Rows}, in their one shape (owner _uid): orders (through WorkApi.orderView), sg and
 * truck_sources (counted by WorkApi), wallet_accounts (open: user_account_status 3), mall_orders (made
 * by HomeApi.createMallOrder), approvals, co_goods (saved by OrgApi) and truck_teams.
 */
final class MiscApi {
    private MiscApi() {
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer server) {
        server.route("v4/misc/captcha", false, MiscApi::captcha);
        server.route("v4/misc/captcha_verify", false, MiscApi::captchaVerify);
        server.route("v4/misc/area_list", false, MiscApi::areaList);
        server.route("v4/misc/work_page", true, MiscApi::workPage);
        server.route("v4/misc/mall_wallet_pay", true, MiscApi::mallWalletPay);
        server.route("v4/misc/mall_order_pay_status", true, MiscApi::mallOrderPayStatus);
        server.route("v4/misc/wallet_password_pay", true, MiscApi::walletPasswordPay);
        server.route("v4/misc/offline_paid", true, MiscApi::offlinePaid);
        // CargoNameBottomDialog adds to the company's goods catalogue (co_goods) with the catalogue's own parameters
        server.route("v4/misc/save_hazardous_goods", true, OrgApi::saveHazardousGoods);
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
     * The work tab of the caller, by the work area's rules: the banners (as v4/work/banner), the tools of
     * the caller's account type (as v4/work/manage_tool), its running orders as WorkApi.orderView shows
     * them, newest first, the newest of them waiting for it to depart as the driver (in_transit_order:
     * status 10, current_user_type 1) and, for its area (ad_code), the cargo and truck sources nearby
     * (as v4/work/recommend_text).
     */
    static Object workPage(Req req, Store store) {
        JsonArray orders = new JsonArray();
        JsonObject waiting = null;
        synchronized (store) {
            for (JsonObject o : WorkApi.runningOrders(store, req.userId())) {
                orders.add(o);
                if (waiting == null && intOf(o, "status_info.order_status") == 10 && intOf(o, "base_info.current_user_type") == 1) {
                    waiting = new JsonObject();
                    waiting.add("in_transit_order_id", o.get("order_id"));
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("banners", (JsonArray) WorkApi.banner(req, store));
        out.add("manage_tools", (JsonArray) WorkApi.manageTool(req, store));
        out.add("orders", orders);
        out.add("recommended", (JsonArray) WorkApi.recommendText(req, store));
        out.add("in_transit_order", waiting);
        return out;
    }

    // ---- wallet payment of a mall order (PaymentOnlineOrderDialog): answers unpaid ----

    /**
     * Places the mall order (HomeApi.createMallOrder: mall_orders, unpaid) and asks the caller's
     * LianLian wallet to pay it. A wallet that is not open (wallet_accounts: the caller's row with
     * user_account_status 3) is refused; an open one is asked, but the stand-in moves no money: the
     * order stays unpaid until a test marks it paid (HomeApi.markMallOrderPaid).
     */
    static Object mallWalletPay(Req req, Store store) {
        String password = req.str("password");
        if (password == null || !password.matches("\\d{6}")) throw new Fail(Fail.TOAST, "请输入6位支付密码");
        synchronized (store) {
            if (!walletOpen(store, req.userId())) throw new Fail(Fail.TOAST_ACTION, "您还未开通钱包，请先开通");
            JsonObject order = HomeApi.createMallOrder(store, req, 3, "钱包支付");
            JsonObject out = new JsonObject();
            out.add("v_mall_order_id", order.get("v_mall_order_id"));
            out.addProperty("pay_status", 0);
            return out;
        }
    }

    /** The pay status of one of the caller's mall orders: 0 unpaid, 1 paid. */
    static Object mallOrderPayStatus(Req req, Store store) {
        synchronized (store) {
            JsonObject order = find(store.table(MALL_ORDERS), "v_mall_order_id", req.str("v_mall_order_id"));
            if (order == null || !mine(order, req.userId())) throw new Fail(Fail.TOAST, "订单不存在");
            JsonObject out = new JsonObject();
            out.add("v_mall_order_id", order.get("v_mall_order_id"));
            out.addProperty("pay_status", bool(order, "_paid") ? 1 : 0);
            out.add("v_mall_order_amount", order.get("v_mall_order_amount"));
            out.add("payment_channel_name", order.get("payment_channel_name"));
            return out;
        }
    }

    private static boolean walletOpen(Store store, String uid) {
        for (JsonObject w : store.table(WALLETS)) if (mine(w, uid) && intOf(w, "user_account_status") == 3) return true;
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
            JsonObject row = req.has("approval_id") ? find(store.table(APPROVALS), "approval_id", req.str("approval_id"))
                    : find(store.table(ORDERS), "order_id", req.str("order_id"));
            if (row == null) throw new Fail(Fail.TOAST, "订单不存在");
            if (!req.has("approval_id")) { // an order's steps are its handle_record, in the order's one shape
                String step = status == 1015 ? "托运方确认订单信息" : "托运方线下支付运费";
                WorkApi.record(row, step, req.str("remark"), null, store);
                WorkApi.tell(row, req.userId(), step, store);
                JsonObject out = new JsonObject();
                out.addProperty("status", status);
                return out;
            }
            JsonArray record = row.has("handle_record") && row.get("handle_record").isJsonArray() ? row.getAsJsonArray("handle_record") : new JsonArray();
            JsonObject step = new JsonObject();
            step.addProperty("uid", req.userId());
            step.addProperty("status", status);
            step.addProperty("remark", req.str("remark"));
            step.addProperty("create_time", now(store));
            record.add(step);
            row.add("handle_record", record);
            JsonObject out = new JsonObject();
            out.addProperty("status", status);
            return out;
        }
    }

    // ---- fleet name (EditMotorcadeDialog) ----

    /** Renames a fleet (truck_teams, by team_id) that the caller created (_uid), and sets its description. */
    static Object editTruckTeam(Req req, Store store) {
        String name = req.str("team_name");
        if (name == null || name.trim().isEmpty()) throw new Fail(Fail.TOAST, "请输入车队名称");
        if (name.trim().length() > 20) throw new Fail(Fail.TOAST, "车队名称不能超过20个字");
        synchronized (store) {
            JsonObject row = find(store.table(TRUCK_TEAMS), "team_id", req.str("team_id"));
            if (row == null) throw new Fail(Fail.TOAST, "车队不存在");
            if (!mine(row, req.userId())) throw new Fail(Fail.TOAST, "只有创建者可以修改车队");
            row.addProperty("team_name", name.trim());
            if (req.has("team_desc")) row.addProperty("team_desc", nz(req.str("team_desc")).trim());
            return visible(row);
        }
    }
}
