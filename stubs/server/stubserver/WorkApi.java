package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;


import static stubserver.Rows.*;

/**
 * Stand-in backend: the work and mine tabs: the work dashboard and tools, orders and receipts, the wallet, guides. Each reply is computed from the store and the request.
 *
 * Tables: the shared ones of {@link Rows}, in their one shape; the owner of a row is _uid and keys
 * starting with '_' are never sent.
 *
 * Orders (orders: order_id, _uid the creator, _carrier_uid the driver, _supercargo_uid, base_info,
 * status_info, address_info, carrier_info, payment_info, cancel_info; dispatched on the page area).
 * This area moves their status, and {@link #orderView} is their one view, for every area. The caller's
 * part in an order is its current_user_type: 3 the creator (shipper), 1 the driver, 2 the supercargo.
 * Status 10/15 waiting for departure, 20 departed (to load), 30 loaded (in transit), 40 unloaded
 * (receipt), 50 done, 60 refused. base_info.is_receipt: -1 no receipt yet, 0 waiting for the shipper, 1
 * rejected, 2 approved. v4/work/update_order_status takes an operation (agree) and checks who may do it
 * in which state: 1005 refuse, 1013 remind departure, 2010 depart, 2020 loaded, 2030 unloaded, 2040
 * receipt, 2041 weighbridge slips, 3010 receipt with the carrier's collection details, 1030 approve
 * receipt (paying with it: online with the wallet's code, offline as the shipper's statement), 1035 reject
 * receipt, 1036 confirm the slips (the final freight), 1037 reject the slips, 2043 remind payment,
 * 1015/1020 pay freight; each step goes into the order's handle_record (time, desc, reason, receipt).
 * An order waiting for departure closes (80) a day after it was made; until then status_info.countdown
 * holds the seconds left. An order is done when its receipt is approved and its freight paid. A company's
 * order settings are {@link Rows#orderSettings} (order_settings: appoint_role_ids,
 * remind_before_driving, staff_ids_T).
 *
 * Wallet (LianLian; wallet_accounts, bank_cards, wallet_messages, all owned by _uid). An account is
 * applied for on the bank's web pages, which are not here: {@link #applyForAccount} stands for them
 * and {@link #approveAccount} for the bank's review, which sends a small transfer to the linked card.
 * The wallet opens (user_account_status 3) only when the app's own call (check_bind_co_bank_card_pay)
 * confirms that amount. Moving money is billing: payments and withdrawals check the account, code and
 * balance, then answer unpaid; only a test's own call ({@link #markPaid}) marks an order paid. Payment
 * SMS codes are UserApi's (sms_codes), made and kept, never sent; a test reads them from the table.
 *
 * Cargo sources (sg), truck sources (truck_sources) and recruits are read as their areas write them.
 * The settled page reads companies (all of them settled), settled_audits and trucks. "Nearby" means
 * the same city: the first four digits of the AMap area code (ad_code).
 */
public final class WorkApi {
    private WorkApi() {
    }

    private static final String MESSAGES = "wallet_messages";

    /** A reminder (departure, payment) is sent at most this often per order. */
    static final Duration REMIND_INTERVAL = Duration.ofMinutes(5);
    /** Wrong tries of the transfer amount after which the application fails. */
    static final int AMOUNT_TRIES = 3;
    /** Withdrawals: at least 10 yuan; the fee, by account type (1 company 2 yuan, else 1 yuan). */
    static final BigDecimal MIN_WITHDRAW = new BigDecimal("10");

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer server) {
        // work dashboard
        server.route("v4/work/order_list", true, WorkApi::orderList);
        server.route("v4/work/trade_config", true, WorkApi::tradeConfig);
        server.route("v4/work/elec_receipt", true, WorkApi::elecReceipt);
        server.route("v4/work/recommend_text", true, WorkApi::recommendText);
        server.route("v4/work/in_transit_order", true, WorkApi::inTransitOrder);
        server.route("v4/work/manage_tool", true, WorkApi::manageTool);
        server.route("v4/work/banner", true, WorkApi::banner);
        server.route("v4/work/nearby_sg_list", true, WorkApi::nearbySgList);
        server.route("v4/work/matching_truck_source", true, WorkApi::matchingTruckSource);
        server.route("v4/work/prompt_page_status_save", true, WorkApi::promptPageStatusSave);
        server.route("v4/work/help_guide", false, WorkApi::helpGuide);
        // orders
        server.route("v4/work/update_order_status", true, WorkApi::updateOrderStatus);
        server.route("v4/work/order_pound_list", true, WorkApi::orderPoundList);
        server.route("v4/work/upload_pound", true, WorkApi::uploadPound);
        server.route("v4/work/update_order_pound_list", true, WorkApi::updateOrderPoundList);
        server.route("v4/work/order_pay_status", true, WorkApi::orderPayStatus);
        server.route("v4/work/order_account_period", true, WorkApi::orderAccountPeriod);
        server.route("v4/work/order_appoint_permission", true, WorkApi::orderAppointPermission);
        server.route("v4/work/order_appoint_permission_save", true, WorkApi::orderAppointPermissionSave);
        server.route("v4/work/order_config_staff", true, WorkApi::orderConfigStaff);
        server.route("v4/work/remind_before_driving", true, WorkApi::remindBeforeDriving);
        server.route("v4/work/remind_before_driving_save", true, WorkApi::remindBeforeDrivingSave);
        // security check and wallet
        server.route("v4/work/user_balance", true, WorkApi::userBalance);
        server.route("v4/work/rec_and_pay", true, WorkApi::recAndPay);
        server.route("v4/work/acct_list", true, WorkApi::acctList);
        server.route("v4/work/acct_message_box", true, WorkApi::acctMessageBox);
        server.route("v4/work/acct_revoke", true, WorkApi::acctRevoke);
        server.route("v4/work/acct_detail", true, WorkApi::acctDetail);
        server.route("v4/work/acct_bank_card_list", true, WorkApi::acctBankCardList);
        server.route("v4/work/acct_withdraw", true, WorkApi::acctWithdraw);
        server.route("v4/work/acct_status", true, WorkApi::acctStatus);
        server.route("v4/work/check_bind_co_bank_card_pay", true, WorkApi::checkBindCoBankCardPay);
        server.route("v4/work/bank_account", true, WorkApi::bankAccount);
        server.route("v4/work/pay_msg_order_confirm", true, WorkApi::payMsgOrderConfirm);
        // success pages
        server.route("v4/work/settled_success_prompt", true, WorkApi::settledSuccessPrompt);
        server.route("v4/work/recruit_list", true, WorkApi::recruitList);
        server.route("v4/work/recruit_details", true, WorkApi::recruitDetails);
        server.route("v4/work/sg_detail", true, WorkApi::sgDetail);
        server.route("v4/work/sg_poster", true, WorkApi::sgPoster);
    }

    // ------------------------------------------------------------------ for tests and the platform side

    /**
     * An account application as the bank's web pages make it (status 1, under review). type "1" a
     * company account, "2" personal; linked card: the bank card the review transfers to.
     */
    public static JsonObject applyForAccount(Store store, String uid, String type, String name, String phone,
                                             String linkedCardNo, String linkedBankName) {
        synchronized (store) {
            JsonObject a = new JsonObject();
            a.addProperty("_uid", uid);
            String no;
            do {
                no = String.valueOf(100001 + store.bump("wallet_account_no"));
            } while (find(store.table(WALLETS), "user_account_no", no) != null);
            a.addProperty("user_account_no", no);
            a.addProperty("user_acct_virlAcctNo", no);
            a.addProperty("user_account_type", type);
            a.addProperty("user_account_name", name);
            a.addProperty("reg_phone", phone);
            a.addProperty("user_account_status", 1);
            a.addProperty("user_account_balance", "0.00");
            a.addProperty("user_account_avi_balance", "0.00");
            a.addProperty("user_account_withdraw_balance", "0.00");
            a.addProperty("user_account_froze_balance", "0.00");
            a.addProperty("support_online_recharge", "1".equals(type) ? 0 : 1);
            a.addProperty("user_acct_bank_name", linkedBankName);
            a.addProperty("_linked_acctno", linkedCardNo);
            a.addProperty("_create_time", now(store));
            store.table(WALLETS).add(a);
            message(store, uid, a, "开户申请已提交", "您的" + kind(a) + "开户申请已提交，请等待审核");
            return a;
        }
    }

    /**
     * The bank's review of an application: approved, a small transfer goes to the linked card and the
     * account waits for it to be confirmed (status 4). Returns the amount, as the card's statement shows it.
     */
    public static String approveAccount(Store store, String accountNo) {
        synchronized (store) {
            JsonObject a = find(store.table(WALLETS), "user_account_no", accountNo);
            if (a == null || intOf(a, "user_account_status", 0) != 1) throw new IllegalStateException("no application under review: " + accountNo);
            String amount = new BigDecimal(1 + RANDOM.nextInt(99)).movePointLeft(2).toPlainString();
            a.addProperty("_verify_amount", amount);
            a.addProperty("_verify_tries", 0);
            a.addProperty("user_account_status", 4);
            message(store, s(a, "_uid"), a, "开户申请已通过", "银行已向尾号" + tail(s(a, "_linked_acctno")) + "的银行卡打款，请填写收到的金额完成验证");
            return amount;
        }
    }

    /** A test's own confirmation that an order's freight was paid. */
    public static void markPaid(Store store, int orderId) {
        synchronized (store) {
            JsonObject order = find(store.table(ORDERS), "order_id", String.valueOf(orderId));
            if (order == null) throw new IllegalStateException("no order " + orderId);
            obj(order, "payment_info").addProperty("is_paid", 1);
            completeIfDone(order, store);
        }
    }

    // ------------------------------------------------------------------ work dashboard

    /**
     * The caller's orders that are still running (10 to 40), newest first. With order_status (the
     * order list's tabs, "" for all) every order of the caller, or of one staff member of the caller's
     * company (staff_id), filtered: see {@link #orderPages}.
     */
    static Object orderList(Req req, Store store) {
        if (req.has("order_status")) return orderPages(req, store);
        synchronized (store) {
            return page(runningOrders(store, req.userId()), req);
        }
    }

    /** The user's running orders (10 to 40), newest first, each through {@link #orderView}; the caller holds the lock. */
    static List<JsonObject> runningOrders(Store store, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : newestFirst(store.table(ORDERS), "base_info.create_time")) {
            closeIfLate(o, store);
            if (role(o, uid) != 0 && !deleted(o, uid) && status(o) >= 10 && status(o) <= 40) out.add(orderView(o, uid, store));
        }
        return out;
    }

    /**
     * The order list: order_status "" all, 10 waiting for departure (10, 15), 45 on the road (20, 30),
     * else that status; sg_add_way the orders' source (1 cargo sources, 2 dispatched, 3 contracts); tid the truck (carrier_info.tid); keyword in the order number, goods, driver or
     * contacts; order_start/order_end (yyyy-MM-dd) the creation day; address_start/address_end in the
     * loading/unloading place; contract_id the contract's orders. staff_id: that staff member's orders, for a
     * caller of the same company.
     */
    static Object orderPages(Req req, Store store) {
        synchronized (store) {
            String uid = req.userId();
            if (!blank(req.str("staff_id"))) {
                String coId = companyOf(store, uid);
                JsonObject staff = find(filter(store.table(STAFF), st -> coId.equals(s(st, "coId"))), "staffId", req.str("staff_id"));
                if (staff == null) throw new Fail(Fail.TOAST, "员工不存在");
                uid = s(staff, "uid");
            }
            String who = uid;
            String wanted = nz(req.str("order_status")).trim();
            String tid = req.str("tid");
            String contract = req.str("contract_id");
            String keyword = nz(req.str("keyword")).trim();
            String from = nz(req.str("order_start")).trim(), to = nz(req.str("order_end")).trim();
            String loading = nz(req.str("address_start")).trim(), unloading = nz(req.str("address_end")).trim();
            String way = req.str("sg_add_way");
            List<JsonObject> rows = filter(store.table(ORDERS), o -> {
                if (role(o, who) == 0 || deleted(o, who)) return false;
                closeIfLate(o, store);
                if (!blank(way) && !sameNumber(nz(s(o, "base_info.sg_add_way")), way)) return false;
                int st = status(o);
                switch (wanted) {
                    case "": break;
                    case "10": if (st != 10 && st != 15) return false; break;
                    case "45": if (st != 20 && st != 30) return false; break;
                    default: if (!String.valueOf(st).equals(wanted)) return false;
                }
                if (!blank(tid) && !sameNumber(nz(s(o, "carrier_info.tid")), tid)) return false;
                if (!blank(contract) && !sameNumber(nz(s(o, "base_info.contract_id")), contract)) return false;
                if (!keyword.isEmpty()) {
                    boolean hit = false;
                    for (String k : new String[]{"base_info.order_number", "base_info.sg_name", "base_info.sg_contact",
                            "base_info.creator_contact", "carrier_info.driver_name", "carrier_info.driver_phone", "carrier_info.truck_no"}) {
                        if (nz(s(o, k)).contains(keyword)) hit = true;
                    }
                    if (!hit) return false;
                }
                String day = nz(s(o, "base_info.create_time"));
                day = day.length() >= 10 ? day.substring(0, 10) : day;
                if (!from.isEmpty() && day.compareTo(from) < 0) return false;
                if (!to.isEmpty() && day.compareTo(to) > 0) return false;
                JsonObject place = firstAddress(o);
                if (!loading.isEmpty() && !placeText(place, "from_").contains(loading)) return false;
                return unloading.isEmpty() || placeText(place, "to_").contains(unloading);
            });
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : newestFirst(rows, "base_info.create_time")) out.add(orderView(o, who, store));
            return page(out, req);
        }
    }

    /** Whether the order list shows the electronic receipt of online payments (the platform's setting). */
    static Object tradeConfig(Req req, Store store) {
        JsonObject config = store.seedObject("trade_config");
        JsonObject out = new JsonObject();
        out.addProperty("trade_proof", intOf(config, "trade_proof", 2));
        return out;
    }

    /**
     * The electronic receipt of an order's freight paid online (id: order_id), for a party of the
     * order: an image made once per order (receipt_type 2).
     */
    static Object elecReceipt(Req req, Store store) {
        synchronized (store) {
            JsonObject order = find(store.table(ORDERS), "order_id", req.str("id"));
            if (order == null || role(order, req.userId()) == 0) throw new Fail(Fail.TOAST, "订单不存在或已删除");
            if (intOf(order, "payment_info.payment_form", 0) != 1 || intOf(order, "payment_info.is_paid", 2) != 1) {
                throw new Fail(Fail.TOAST, "该订单没有线上支付的交易凭证");
            }
            String name = "receipt_order_" + s(order, "order_id") + ".png";
            if (store.file(name) == null) {
                int hash = String.valueOf(s(order, "base_info.order_number")).hashCode();
                store.putFile(name, picture("receipt.png", 480, 320, 80, new Color(0x30 + (hash & 0x5F), 0x60 + ((hash >> 8) & 0x5F), 0x90 + ((hash >> 16) & 0x5F))));
            }
            JsonObject out = new JsonObject();
            out.addProperty("receipt_type", 2);
            out.addProperty("receipt_url", req.url("files/" + name));
            return out;
        }
    }

    private static JsonObject firstAddress(JsonObject order) {
        JsonElement a = order.get("address_info");
        if (a != null && a.isJsonArray() && a.getAsJsonArray().size() > 0 && a.getAsJsonArray().get(0).isJsonObject()) {
            return a.getAsJsonArray().get(0).getAsJsonObject();
        }
        return a != null && a.isJsonObject() ? a.getAsJsonObject() : new JsonObject();
    }

    private static String placeText(JsonObject place, String prefix) {
        StringBuilder b = new StringBuilder();
        for (String k : new String[]{"province", "city", "town", "info"}) b.append(nz(s(place, prefix + k)));
        return b.toString();
    }

    /** What waits near the caller (same city as ad_code): cargo sources and truck sources of others. */
    static Object recommendText(Req req, Store store) {
        String city = city(req.str("ad_code"));
        JsonArray out = new JsonArray();
        if (city == null) return out;
        synchronized (store) {
            int[] n = nearby(store, city, req.userId());
            if (n[0] > 0) out.add("附近有<font color='#FF7F2F'>" + n[0] + "</font>条货源正在找车");
            if (n[1] > 0) out.add("附近有<font color='#FF7F2F'>" + n[1] + "</font>辆车正在等待装货");
        }
        return out;
    }

    /** The order the caller is driving now (departed or loaded), or none. */
    static Object inTransitOrder(Req req, Store store) {
        synchronized (store) {
            JsonObject out = new JsonObject();
            List<JsonObject> rows = filter(store.table(ORDERS), o -> {
                int r = role(o, req.userId());
                return (r == 1 || r == 2) && (status(o) == 20 || status(o) == 30);
            });
            if (!rows.isEmpty()) out.add("in_transit_order_id", newestFirst(rows, "base_info.create_time").get(0).get("order_id"));
            return out;
        }
    }

    /** The tools of the caller's account type, in order. */
    static Object manageTool(Req req, Store store) {
        String type;
        synchronized (store) {
            type = accountType(store, req.userId());
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : store.seedList("manage_tools")) {
            JsonObject t = e.getAsJsonObject();
            if (!csv(s(t, "_account_types")).contains(type)) continue;
            out.add(visible(withUrl(t, "icon", req)));
        }
        return out;
    }

    /** The work tab's banners. */
    static Object banner(Req req, Store store) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.seedList("work_banners")) out.add(visible(withUrl(e.getAsJsonObject(), "pic", req)));
        return out;
    }

    /** Cargo sources on sale in the city of ad_code (or from_id), not the caller's, newest first. */
    static Object nearbySgList(Req req, Store store) {
        String city = city(req.has("ad_code") ? req.str("ad_code") : req.str("from_id"));
        synchronized (store) {
            List<JsonObject> out = new ArrayList<>();
            if (city != null) {
                List<JsonObject> rows = filter(store.table(SG), r -> onSale(r) && !mine(r, req.userId()) && city.equals(sgCity(r)));
                for (JsonObject r : newestFirst(rows, "base_info.sg_create_time")) out.add(visible(r));
            }
            return page(out, req);
        }
    }

    /**
     * Published truck sources of others: in the city of ad_code, or matching a cargo source (sg_id):
     * loading in its city, and unloading in its city when the truck source names one.
     */
    static Object matchingTruckSource(Req req, Store store) {
        synchronized (store) {
            String from;
            String to = null;
            if (req.has("sg_id")) {
                JsonObject sg = sgRow(store, req.str("sg_id"));
                if (sg == null) throw new Fail(Fail.TOAST, "货源不存在或已删除");
                from = sgCity(sg);
                to = city(s(sg, "address_info.to_id"));
            } else {
                from = city(req.str("ad_code"));
            }
            List<JsonObject> out = new ArrayList<>();
            if (from != null) {
                String unload = to;
                List<JsonObject> rows = filter(store.table(TRUCK_SOURCES), r -> published(r) && !mine(r, req.userId())
                        && from.equals(tsCity(r)) && (unload == null || city(s(r, "_to_ids")) == null || unload.equals(city(s(r, "_to_ids")))));
                for (JsonObject r : newestFirst(rows, "create_time")) out.add(matchingView(r, req));
            }
            return page(out, req);
        }
    }

    static Object promptPageStatusSave(Req req, Store store) {
        if (req.integer("prompt_type", 0) <= 0) throw new Fail(Fail.TOAST, "参数错误");
        store.mark(promptMark(req));
        return null;
    }

    private static String promptMark(Req req) {
        String mark = "prompt:" + req.integer("prompt_type", 0) + ":" + req.userId();
        return req.has("id") ? mark + ":" + req.str("id") : mark;
    }

    /** The user guide: the seed's three groups (shippers, truck owners, management tools), in order. */
    static Object helpGuide(Req req, Store store) {
        JsonObject groups = store.seedObject("help_guides");
        JsonObject list = new JsonObject();
        for (Map.Entry<String, JsonElement> g : groups.entrySet()) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : g.getValue().getAsJsonArray()) rows.add(visible(withUrl(e.getAsJsonObject(), "icon", req)));
            list.add(g.getKey(), rows);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    // ------------------------------------------------------------------ orders

    /** One operation on an order, checked against the caller's part in it and the order's state. */
    static Object updateOrderStatus(Req req, Store store) {
        int agree = req.integer("agree", 0);
        synchronized (store) {
            JsonObject order = find(store.table(ORDERS), "order_id", req.str("order_id"));
            if (order == null) throw new Fail(Fail.TOAST, "订单不存在或已删除");
            closeIfLate(order, store);
            int role = role(order, req.userId());
            if (role == 0) throw new Fail(Fail.TOAST, "无权操作该订单");
            if (req.has("current_user_type") && req.integer("current_user_type", 0) != role) throw new Fail(Fail.TOAST, "您在该订单中的身份不符");
            if ("1".equals(s(order, "cancel_info.is_cancelling"))) throw new Fail(Fail.TOAST, "订单取消中，暂不能操作");
            boolean carrier = role == 1 || role == 2;
            int st = status(order);
            JsonObject base = obj(order, "base_info");
            int receipt = intOf(base, "is_receipt", -1);
            switch (agree) {
                case 1005: // 拒绝
                    need(carrier && (st == 10 || st == 15), "当前订单不能拒绝");
                    setStatus(order, 60, "已拒绝", store);
                    req.setMessage("拒绝订单成功");
                    break;
                case 1013: // 提醒出车
                    need(role == 3 && (st == 10 || st == 15), "当前订单不能提醒出车");
                    remind(order, "departure", store);
                    req.setMessage("已提醒司机出车");
                    break;
                case 2010: // 出车
                    need(carrier && (st == 10 || st == 15), "当前订单不能出车");
                    if (!blank(req.str("supercargo_name"))) { // 出车时补填的押运员
                        JsonObject carrierInfo = obj(order, "carrier_info");
                        carrierInfo.addProperty("supercargo_name", req.str("supercargo_name").trim());
                        carrierInfo.addProperty("supercargo_phone", nz(req.str("supercargo_phone")).trim());
                    }
                    setStatus(order, 20, "待装货", store);
                    req.setMessage("出车成功");
                    break;
                case 2020: // 装货完成
                    need(carrier && st == 20, "当前订单不能装货完成");
                    setStatus(order, 30, "运输中", store);
                    req.setMessage("装货完成");
                    break;
                case 2030: // 卸货完成
                    need(carrier && st == 30, "当前订单不能卸货完成");
                    setStatus(order, 40, "已卸货", store);
                    if (!base.has("is_receipt")) base.addProperty("is_receipt", -1);
                    req.setMessage("卸货完成");
                    break;
                case 2040: // 上传回单
                    need(carrier && st == 40 && receipt != 2, "当前订单不能上传回单");
                    if (blank(req.str("receipt"))) throw new Fail(Fail.TOAST, "请上传回单");
                    base.addProperty("receipt", req.str("receipt"));
                    receiptSubmitted(base);
                    req.setMessage("回单上传成功");
                    break;
                case 2041: // 上传磅单
                    need(carrier && st == 40 && receipt != 2, "当前订单不能上传磅单");
                    poundSlips(order, req);
                    receiptSubmitted(base);
                    req.setMessage("磅单上传成功");
                    break;
                case 3010: // 上传回单并填写收款方式（1 线上钱包，2 支付宝，3 微信：账号和收款码）
                    need(carrier && st == 40 && receipt != 2, "当前订单不能上传回单");
                    if (blank(req.str("receipt"))) throw new Fail(Fail.TOAST, "请上传回单");
                    int form = req.integer("payment_form", 1);
                    JsonObject payee = obj(order, "payment_info");
                    if (form == 2 || form == 3) {
                        if (blank(req.str("payment_account"))) throw new Fail(Fail.TOAST, "请输入收款账号");
                        if (blank(req.str("payment_qrCode"))) throw new Fail(Fail.TOAST, "请上传收款码");
                        payee.addProperty("payment_form", 2);
                        payee.addProperty("payment_channel", form);
                        payee.addProperty("payment_account", req.str("payment_account").trim());
                        payee.addProperty("payment_qrCode", req.str("payment_qrCode"));
                    } else {
                        payee.addProperty("payment_form", 1);
                    }
                    base.addProperty("receipt", req.str("receipt"));
                    receiptSubmitted(base);
                    req.setMessage("回单上传成功");
                    break;
                case 1030: // 审批回单（可连同支付运费）
                    need(role == 3 && st == 40 && receipt == 0, "当前订单没有待审批的回单");
                    if (!blank(req.str("code")) || req.integer("offline_paid", 0) == 1) pay(order, req, store);
                    base.addProperty("is_receipt", 2);
                    req.setMessage("回单已确认");
                    break;
                case 1035: // 驳回回单
                    need(role == 3 && st == 40 && receipt == 0, "当前订单没有待审批的回单");
                    String reason = req.str("content");
                    if (blank(reason)) throw new Fail(Fail.TOAST, "请输入驳回理由");
                    if (reason.trim().length() > 30) throw new Fail(Fail.TOAST, "驳回理由不能超过30字");
                    base.addProperty("is_receipt", 1);
                    base.addProperty("receipt_refuse_reason", reason.trim());
                    req.setMessage("已驳回");
                    break;
                case 1036: // 确认磅单：最终运费
                    need(role == 3 && st == 40 && receipt == 0 && order.has("_pound_list"), "当前订单没有待确认的磅单");
                    BigDecimal amount = decimal(req.str("freight_final"));
                    if (amount.compareTo(new BigDecimal("0.01")) < 0 || amount.compareTo(new BigDecimal("10000000")) > 0) {
                        throw new Fail(Fail.TOAST, "输入金额限制在0.01-10000000");
                    }
                    obj(order, "payment_info").addProperty("freight_final", money(amount));
                    base.addProperty("is_receipt", 2);
                    req.setMessage("磅单已确认");
                    break;
                case 1037: // 驳回磅单
                    need(role == 3 && st == 40 && receipt == 0 && order.has("_pound_list"), "当前订单没有待确认的磅单");
                    String why = req.str("content");
                    if (blank(why)) throw new Fail(Fail.TOAST, "请输入驳回理由");
                    if (why.trim().length() > 30) throw new Fail(Fail.TOAST, "驳回理由不能超过30字");
                    base.addProperty("is_receipt", 1);
                    base.addProperty("receipt_refuse_reason", why.trim());
                    req.setMessage("已驳回");
                    break;
                case 1050: // 删除已失效的订单（只从自己的列表里删）
                    need(st >= 60, "只能删除已失效的订单");
                    JsonArray gone = order.has("_deleted_by") ? order.getAsJsonArray("_deleted_by") : new JsonArray();
                    gone.add(req.userId());
                    order.add("_deleted_by", gone);
                    req.setMessage("订单已删除");
                    break;
                case 2043: // 提醒支付
                    need(carrier && st == 40 && receipt == 2 && intOf(order, "payment_info.is_paid", 2) != 1, "当前订单不能提醒支付");
                    remind(order, "payment", store);
                    req.setMessage("提醒支付成功");
                    break;
                case 1015:
                case 1020: // 支付运费
                    need(role == 3 && (st == 10 || st == 15 || st == 40), "当前订单不能支付运费");
                    need(intOf(order, "payment_info.is_paid", 2) != 1, "运费已支付");
                    pay(order, req, store);
                    req.setMessage("支付成功");
                    break;
                default:
                    throw new Fail(Fail.TOAST, "不支持的操作");
            }
            record(order, STEPS.get(agree), first(req.str("content")), agree == 2040 || agree == 3010 ? req.str("receipt") : null, store);
            if (agree != 1050) tell(order, req.userId(), STEPS.get(agree), store);
            completeIfDone(order, store);
            return orderView(order, req.userId(), store);
        }
    }

    /** What handle_record says of each operation. */
    private static final Map<Integer, String> STEPS = Map.ofEntries(Map.entry(1005, "承运方拒绝了订单"),
            Map.entry(1013, "托运方提醒出车"), Map.entry(2010, "驾驶员已出车"), Map.entry(2020, "装货完成"),
            Map.entry(2030, "卸货完成"), Map.entry(2040, "上传回单"), Map.entry(2041, "上传磅单"), Map.entry(3010, "上传回单"),
            Map.entry(1030, "托运方确认回单"), Map.entry(1035, "托运方驳回回单"), Map.entry(1036, "托运方确认磅单"),
            Map.entry(1037, "托运方驳回磅单"), Map.entry(2043, "承运方提醒支付"), Map.entry(1015, "托运方支付运费"),
            Map.entry(1020, "托运方支付运费"), Map.entry(1050, "删除订单"));

    /** One step of the order's handle_record (newest first): time, desc, reason, receipt. */
    static void record(JsonObject order, String desc, String reason, String receipt, Store store) {
        JsonArray steps = order.has("handle_record") && order.get("handle_record").isJsonArray() ? order.getAsJsonArray("handle_record") : new JsonArray();
        JsonObject step = new JsonObject();
        step.addProperty("time", now(store));
        step.addProperty("desc", desc);
        step.addProperty("reason", reason);
        step.addProperty("receipt", receipt);
        JsonArray out = new JsonArray();
        out.add(step);
        out.addAll(steps);
        order.add("handle_record", out);
    }

    /**
     * An order message (tab 1, type 1, opening the order) of a step to the order's other party: its
     * creator, or its driver when the creator took the step.
     */
    static void tell(JsonObject order, String by, String step, Store store) {
        String to = s(order, by != null && by.equals(s(order, "_uid")) ? "_carrier_uid" : "_uid");
        if (to == null || to.equals(by)) return;
        UserApi.addMessage(store, to, 1, "1", step, "订单" + s(order, "base_info.order_number") + " " + nz(s(order, "base_info.sg_name")),
                s(order, "order_id"), String.valueOf(role(order, to)));
    }

    /**
     * The weighbridge slips edited (PoundEditActivity) by a party of an unloaded order whose receipt is
     * not approved yet: list (unloading) and load_list (loading), each {receipt, gross_weight,
     * tare_weight}; the net weight is the unloaded weight.
     */
    static Object updateOrderPoundList(Req req, Store store) {
        synchronized (store) {
            JsonObject order = find(store.table(ORDERS), "order_id", req.str("order_id"));
            if (order == null || role(order, req.userId()) == 0) throw new Fail(Fail.TOAST, "订单不存在或已删除");
            need(status(order) == 40 && intOf(order, "base_info.is_receipt", -1) != 2, "当前订单的磅单不能修改");
            for (String key : new String[]{"list", "load_list"}) {
                JsonElement list = req.params.get(key);
                if (list == null || !list.isJsonArray()) continue;
                JsonArray slips = order.has("_" + (key.equals("list") ? "pound_list" : "load_list")) ? order.getAsJsonArray("_" + (key.equals("list") ? "pound_list" : "load_list")) : new JsonArray();
                for (int i = 0; i < list.getAsJsonArray().size(); i++) {
                    JsonObject r = list.getAsJsonArray().get(i).getAsJsonObject();
                    BigDecimal gross = decimal(s(r, "gross_weight")), tare = decimal(s(r, "tare_weight"));
                    if (gross.compareTo(tare) <= 0) throw new Fail(Fail.TOAST, "毛重需大于皮重");
                    JsonObject slip = i < slips.size() ? slips.get(i).getAsJsonObject() : new JsonObject();
                    if (i >= slips.size()) slips.add(slip);
                    if (!blank(s(r, "receipt"))) slip.addProperty("receipt", s(r, "receipt"));
                    slip.addProperty("gross_weight", plain(gross));
                    slip.addProperty("tare_weight", plain(tare));
                    slip.addProperty("unload_weight", plain(gross.subtract(tare)));
                }
                order.add("_" + (key.equals("list") ? "pound_list" : "load_list"), slips);
            }
            record(order, "修改磅单", null, null, store);
            req.setMessage("修改成功");
            return orderView(order, req.userId(), store);
        }
    }

    /** Whether a party's order is paid (is_paid 1 paid, 2 unpaid), as the payment's page asks after paying. */
    static Object orderPayStatus(Req req, Store store) {
        synchronized (store) {
            JsonObject order = find(store.table(ORDERS), "order_id", req.str("order_id"));
            if (order == null || role(order, req.userId()) == 0) throw new Fail(Fail.TOAST, "订单不存在或已删除");
            JsonObject out = new JsonObject();
            out.add("order_id", order.get("order_id"));
            out.addProperty("is_paid", intOf(order, "payment_info.is_paid", 2) == 1 ? 1 : 2);
            return out;
        }
    }

    /** The carrier sets the account period of an order settled by period (settlement_method 3): paid on day payment_days of the next month. */
    static Object orderAccountPeriod(Req req, Store store) {
        int day = req.integer("payment_days", 0);
        if (day < 1 || day > 28) throw new Fail(Fail.TOAST, "请选择1-28号");
        synchronized (store) {
            JsonObject order = find(store.table(ORDERS), "order_id", req.str("order_id"));
            int role = order == null ? 0 : role(order, req.userId());
            if (role != 1 && role != 2) throw new Fail(Fail.TOAST, "订单不存在或已删除");
            need(intOf(order, "payment_info.settlement_method", 0) == 3, "该订单不是账期结算");
            obj(order, "payment_info").addProperty("payment_days", day);
            req.setMessage("保存成功");
            return orderView(order, req.userId(), store);
        }
    }

    /** The order's weighbridge slips (unloading), their total weight and the freight. */
    static Object orderPoundList(Req req, Store store) {
        synchronized (store) {
            JsonObject order = find(store.table(ORDERS), "order_id", req.str("order_id"));
            if (order == null || role(order, req.userId()) == 0) throw new Fail(Fail.TOAST, "订单不存在或已删除");
            JsonArray slips = order.has("_pound_list") ? order.getAsJsonArray("_pound_list").deepCopy() : new JsonArray();
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonElement e : slips) sum = sum.add(decimal(s(e.getAsJsonObject(), "unload_weight")));
            JsonObject out = new JsonObject();
            out.add("list", slips);
            out.add("load_list", order.has("_load_list") ? order.getAsJsonArray("_load_list").deepCopy() : new JsonArray());
            out.addProperty("unload_weight_sum", money(sum));
            out.addProperty("freight", s(order, "payment_info.freight"));
            return out;
        }
    }

    /** A weighbridge slip photo (multipart "image"), kept under files/. */
    static Object uploadPound(Req req, Store store) {
        Req.Upload file = req.files.get("image");
        if (file == null && !req.files.isEmpty()) file = req.files.values().iterator().next();
        if (file == null || file.bytes.length == 0) throw new Fail(Fail.TOAST, "请选择磅单照片");
        if (!isImage(file.bytes)) throw new Fail(Fail.TOAST, "只能上传图片");
        String name = "pound_" + (store.bump("pound_upload") + 1) + extension(file.filename);
        store.putFile(name, file);
        JsonObject out = new JsonObject();
        out.addProperty("path", req.url("files/" + name));
        return out;
    }

    /** The roles of the caller's company that may dispatch to themselves. */
    static Object orderAppointPermission(Req req, Store store) {
        synchronized (store) {
            JsonObject set = orderSettings(store, companyOf(store, req.userId()));
            JsonArray out = new JsonArray();
            Set<String> ids = csv(s(set, "appoint_role_ids"));
            for (JsonElement e : store.seedList("appoint_roles")) {
                if (ids.contains(s(e.getAsJsonObject(), "role_id"))) out.add(e);
            }
            return out;
        }
    }

    static Object orderAppointPermissionSave(Req req, Store store) {
        Set<String> known = new HashSet<>();
        for (JsonElement e : store.seedList("appoint_roles")) known.add(s(e.getAsJsonObject(), "role_id"));
        List<String> ids = new ArrayList<>();
        for (String id : csv(req.str("role_ids"))) {
            if (!known.contains(id)) throw new Fail(Fail.TOAST, "角色不存在");
            ids.add(id);
        }
        synchronized (store) {
            orderSettings(store, companyOf(store, req.userId())).addProperty("appoint_role_ids", String.join(",", ids));
        }
        req.setMessage("保存成功");
        return null;
    }

    /** The staff configured for type 1 (company wallet), 2 (approve slips) or 3 (pay freight). */
    static Object orderConfigStaff(Req req, Store store) {
        int type = req.integer("type", 0);
        if (type < 1 || type > 3) throw new Fail(Fail.TOAST, "配置类型错误");
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            List<JsonObject> out = new ArrayList<>();
            JsonElement ids = orderSettings(store, coId).get("staff_ids_" + type);
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    JsonObject staff = find(store.table(STAFF), "staffId", id.getAsString());
                    if (staff != null && coId.equals(s(staff, "coId"))) out.add(visible(staff));
                }
            }
            return page(out, req);
        }
    }

    static Object remindBeforeDriving(Req req, Store store) {
        synchronized (store) {
            JsonObject out = new JsonObject();
            out.addProperty("is_check", intOf(orderSettings(store, companyOf(store, req.userId())), "remind_before_driving", 2));
            return out;
        }
    }

    static Object remindBeforeDrivingSave(Req req, Store store) {
        int check = req.integer("is_check", 0);
        if (check != 1 && check != 2) throw new Fail(Fail.TOAST, "参数错误");
        synchronized (store) {
            orderSettings(store, companyOf(store, req.userId())).addProperty("remind_before_driving", check);
        }
        req.setMessage(check == 1 ? "已开启出车前提醒" : "已关闭出车前提醒");
        return null;
    }

    // ------------------------------------------------------------------ wallet

    /** The total balance of the caller's open accounts. */
    static Object userBalance(Req req, Store store) {
        synchronized (store) {
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonObject a : myAccounts(store, req.userId())) if (open(a)) sum = sum.add(decimal(s(a, "user_account_balance")));
            JsonObject out = new JsonObject();
            out.addProperty("acct_total_balance", money(sum));
            return out;
        }
    }

    /** Freight the caller is still to receive (as carrier) or to pay (as shipper) on running online orders. */
    static Object recAndPay(Req req, Store store) {
        synchronized (store) {
            BigDecimal rec = BigDecimal.ZERO;
            BigDecimal pay = BigDecimal.ZERO;
            for (JsonObject o : store.table(ORDERS)) {
                int r = role(o, req.userId());
                if (r == 0 || status(o) < 10 || status(o) > 40) continue;
                if (intOf(o, "payment_info.payment_form", 0) != 1 || intOf(o, "payment_info.is_paid", 2) == 1) continue;
                BigDecimal freight = decimal(s(o, "payment_info.freight"));
                if (r == 3) pay = pay.add(freight);
                else if (r == 1) rec = rec.add(freight);
            }
            JsonObject out = new JsonObject();
            out.addProperty("acctWaitRec", money(rec));
            out.addProperty("acctWaitPay", money(pay));
            return out;
        }
    }

    static Object acctList(Req req, Store store) {
        synchronized (store) {
            JsonArray out = new JsonArray();
            for (JsonObject a : myAccounts(store, req.userId())) out.add(visible(a));
            return out;
        }
    }

    /** The caller's wallet messages, newest first. */
    static Object acctMessageBox(Req req, Store store) {
        synchronized (store) {
            List<JsonObject> rows = filter(store.table(MESSAGES), m -> mine(m, req.userId()));
            JsonArray out = new JsonArray();
            List<JsonObject> sorted = newestFirst(rows, "id");
            for (int n = 0; n < Math.min(20, sorted.size()); n++) out.add(visible(sorted.get(n)));
            return out;
        }
    }

    /** Withdraws an application that is under review or was refused. */
    static Object acctRevoke(Req req, Store store) {
        synchronized (store) {
            JsonObject a = myAccount(store, req, req.str("user_account_no"));
            int st = intOf(a, "user_account_status", 0);
            if (st != 1 && st != 2) throw new Fail(Fail.TOAST, "该账户已通过审核，不能撤销");
            store.table(WALLETS).remove(a);
            message(store, req.userId(), a, "开户申请已撤销", "您已撤销" + kind(a) + "开户申请");
            req.setMessage("已撤销开户申请");
            return null;
        }
    }

    static Object acctDetail(Req req, Store store) {
        synchronized (store) {
            return visible(myAccount(store, req, req.str("user_account_no")));
        }
    }

    /** The bank cards bound to one of the caller's accounts. */
    static Object acctBankCardList(Req req, Store store) {
        synchronized (store) {
            JsonObject a = myAccount(store, req, req.str("user_account_no"));
            JsonArray out = new JsonArray();
            for (JsonObject c : store.table(CARDS)) {
                if (!mine(c, req.userId()) || !s(a, "user_account_no").equals(s(c, "user_account_no"))) continue;
                JsonObject v = new JsonObject();
                v.add("bank_card_id", c.get("id"));
                v.add("bank_name", c.get("bank_name"));
                v.add("bank_card_number", c.get("bank_card_number"));
                v.addProperty("bank_card_icon", req.url(s(c, "bank_card_icon")));
                out.add(v);
            }
            return out;
        }
    }

    /**
     * A withdrawal to a card of the account: checked (open account, its card, the payment password's
     * presence, at least 10 yuan, within the withdrawable balance less the fee), then answered unpaid.
     */
    static Object acctWithdraw(Req req, Store store) {
        synchronized (store) {
            JsonObject a = myAccount(store, req, req.str("user_account_no"));
            if (!open(a)) throw new Fail(Fail.TOAST, "钱包未开通");
            JsonObject card = find(store.table(CARDS), "id", req.str("bank_card_id"));
            if (card == null || !mine(card, req.userId()) || !s(a, "user_account_no").equals(s(card, "user_account_no"))) {
                throw new Fail(Fail.TOAST, "请选择提现的银行卡");
            }
            if (blank(req.str("password"))) throw new Fail(Fail.TOAST, "请输入支付密码");
            BigDecimal amount = decimal(req.str("amount"));
            if (amount.compareTo(MIN_WITHDRAW) < 0) throw new Fail(Fail.TOAST, "每次最少提现10元");
            BigDecimal fee = "1".equals(s(a, "user_account_type")) ? new BigDecimal("2") : BigDecimal.ONE;
            if (amount.add(fee).compareTo(decimal(s(a, "user_account_withdraw_balance"))) > 0) {
                throw new Fail(Fail.NO_MONEY, "金额超过可提现余额");
            }
            throw new Fail(Fail.TOAST, "提现未完成：银行未受理，资金未转出");
        }
    }

    /** An account's state and the card the review transfers to (id: user_account_no, or a bank card's id). */
    static Object acctStatus(Req req, Store store) {
        synchronized (store) {
            JsonObject a = accountById(store, req);
            JsonObject out = new JsonObject();
            out.add("user_account_no", a.get("user_account_no"));
            out.add("user_account_name", a.get("user_account_name"));
            out.add("user_account_status", a.get("user_account_status"));
            out.add("linked_acctno", a.get("_linked_acctno"));
            out.add("linked_bank_name", a.get("user_acct_bank_name"));
            return out;
        }
    }

    /** Confirms the review's transfer amount: the wallet opens (status 3); three wrong amounts fail the application. */
    static Object checkBindCoBankCardPay(Req req, Store store) {
        synchronized (store) {
            JsonObject a = accountById(store, req);
            int st = intOf(a, "user_account_status", 0);
            if (st == 1) throw new Fail(Fail.TOAST, "开户申请审核中");
            if (st == 2) throw new Fail(Fail.TOAST, "开户申请未通过，请重新提交");
            if (st == 4) {
                BigDecimal want = decimal(s(a, "_verify_amount"));
                BigDecimal got;
                try {
                    got = new BigDecimal(req.str("amount").trim());
                } catch (RuntimeException e) {
                    throw new Fail(Fail.TOAST, "请输入正确的金额");
                }
                if (want.compareTo(got) != 0) {
                    int tries = intOf(a, "_verify_tries", 0) + 1;
                    a.addProperty("_verify_tries", tries);
                    if (tries >= AMOUNT_TRIES) {
                        a.addProperty("user_account_status", 2);
                        a.remove("_verify_amount");
                        message(store, req.userId(), a, "开户未通过", "打款金额验证失败次数过多，请重新提交开户申请");
                        throw new Fail(Fail.TOAST, "金额验证失败次数过多，开户未通过");
                    }
                    throw new Fail(Fail.TOAST, "金额不正确，还可尝试" + (AMOUNT_TRIES - tries) + "次");
                }
                a.addProperty("user_account_status", 3);
                a.remove("_verify_amount");
                message(store, req.userId(), a, "钱包开通成功", "您的" + kind(a) + "已开通");
            }
            JsonObject out = new JsonObject();
            out.addProperty("user_account_status", 3);
            return out;
        }
    }

    /** The caller's open accounts that can pay: personal ones in list, company ones in co_list. */
    static Object bankAccount(Req req, Store store) {
        synchronized (store) {
            JsonArray list = new JsonArray();
            JsonArray co = new JsonArray();
            for (JsonObject a : myAccounts(store, req.userId())) {
                if (!open(a)) continue;
                ("1".equals(s(a, "user_account_type")) ? co : list).add(visible(a));
            }
            JsonObject out = new JsonObject();
            out.add("list", list);
            out.add("co_list", co);
            out.addProperty("count", list.size() + co.size());
            return out;
        }
    }

    /** The payment code for one of the caller's open accounts (bank_account_id), kept for its phone. */
    static Object payMsgOrderConfirm(Req req, Store store) {
        synchronized (store) {
            JsonObject a = myAccount(store, req, req.str("bank_account_id"));
            if (!open(a)) throw new Fail(Fail.TOAST, "钱包未开通");
            if (decimal(req.str("amount")).signum() <= 0) throw new Fail(Fail.TOAST, "支付金额错误");
            if (blank(s(a, "reg_phone"))) throw new Fail(Fail.TOAST, "未预留手机号");
            UserApi.makeCode(store, s(a, "reg_phone"), "pay:" + s(a, "user_account_no"));
            JsonObject out = new JsonObject();
            out.add("phone", a.get("reg_phone"));
            out.addProperty("valNum", String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10_000)));
            req.setMessage("验证码已发送");
            return out;
        }
    }

    // ------------------------------------------------------------------ success pages

    /**
     * After entering the platform: for a company, its rank among the companies (all of them settled)
     * and what its city (town_id) holds; for a truck owner, its rank among the entries and its truck.
     */
    static Object settledSuccessPrompt(Req req, Store store) {
        String city = city(req.str("town_id"));
        synchronized (store) {
            JsonObject out = new JsonObject();
            JsonObject kinds = store.seedObject("company_kinds");
            JsonObject data = new JsonObject();
            String coId = coIdOf(store, req.userId());
            List<JsonObject> companies = store.table(COMPANIES);
            int tran = 0, chem = 0, waste = 0, rank = 0;
            for (int n = 0; n < companies.size(); n++) {
                JsonObject c = companies.get(n);
                if (coId != null && coId.equals(s(c, "co_id"))) rank = n + 1;
                String cls = s(c, "co_class");
                if (inList(kinds, "tran", cls)) tran++;
                else if (inList(kinds, "chem", cls)) chem++;
                else if (inList(kinds, "waste", cls)) waste++;
            }
            JsonObject co = company(store, coId);
            data.addProperty("co_name", co == null ? null : s(co, "co_name"));
            data.addProperty("co_number", rank);
            data.addProperty("city_name", cityName(store, city));
            data.addProperty("tran_co_count", tran);
            data.addProperty("chem_co_count", chem);
            data.addProperty("waste_co_count", waste);
            int[] n = city == null ? new int[2] : nearby(store, city, null);
            data.addProperty("sg_count", n[0]);
            data.addProperty("ts_count", n[1]);
            JsonArray cases = new JsonArray();
            for (JsonElement e : store.seedList("success_cases")) cases.add(visible(withUrl(e.getAsJsonObject(), "img", req)));
            data.add("success_cases", cases);
            out.add("company_data", data);

            JsonObject trucker = new JsonObject();
            JsonObject truck = find(store.table(TRUCKS), "_uid", req.userId());
            trucker.addProperty("truck_no", truck == null ? null : s(truck, "truckNo"));
            trucker.addProperty("trucker_number", truckerRank(store, req.userId()));
            out.add("trucker_data", trucker);
            return out;
        }
    }

    /** Recruits (list_type 1: recruit_class_id 60) or job seekers (2: 61), in a city (city_id) when given, newest first. */
    static Object recruitList(Req req, Store store) {
        int type = req.integer("list_type", 1);
        String cityId = req.str("city_id");
        synchronized (store) {
            List<JsonObject> rows = filter(store.table(RECRUITS), r -> intOf(r, "recruit_class_id") == (type == 2 ? 61 : 60)
                    && (blank(cityId) || cityId.equals(s(r, "city_id"))));
            return page(newestFirst(rows, "create_time"), req, Rows::withUid);
        }
    }

    /** A recruit, as the share card shows it. */
    static Object recruitDetails(Req req, Store store) {
        synchronized (store) {
            JsonObject r = find(store.table(RECRUITS), "recruit_id", req.str("id"));
            if (r == null) throw new Fail(Fail.TOAST, "招聘信息不存在或已删除");
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> e : r.entrySet()) if (e.getKey().endsWith("_ext")) out.add(e.getKey(), e.getValue());
            out.add("id", r.get("recruit_id"));
            if (!out.has("position_ext")) out.add("position_ext", r.get("job_name"));
            out.add("description", r.get("overview"));
            out.add("contact_name", r.get("contact"));
            out.add("contact_phone", r.get("phone"));
            out.add("company_name", r.get("co_name"));
            for (String k : new String[]{"work_years", "age_min", "age", "cert"}) if (r.has(k)) out.add(k, r.get(k));
            if (!out.has("area_ext")) {
                out.addProperty("area_ext", str(r, "province_name") + str(r, "city_name") + str(r, "town_name"));
            }
            return out;
        }
    }

    static Object sgDetail(Req req, Store store) {
        synchronized (store) {
            JsonObject row = sgRow(store, req.str("sg_id"));
            if (row == null) throw new Fail(Fail.TOAST, "货源不存在或已删除");
            if (!onSale(row) && !mine(row, req.userId())) throw new Fail(Fail.TOAST, "货源已下架");
            JsonObject out = visible(row);
            obj(out, "base_info").addProperty("is_self", mine(row, req.userId()) ? 1 : 0);
            return out;
        }
    }

    /** A poster picture of a cargo source, drawn once and kept under files/. */
    static Object sgPoster(Req req, Store store) {
        String id = req.str("sg_id");
        synchronized (store) {
            JsonObject row = sgRow(store, id);
            if (row == null) throw new Fail(Fail.TOAST, "货源不存在或已删除");
            String name = "poster_sg_" + s(row, "base_info.sg_id") + ".png";
            if (store.file(name) == null) {
                int hash = String.valueOf(s(row, "base_info.sg_name")).hashCode();
                store.putFile(name, picture("poster.png", 360, 640, 426, new Color(0x40 + (hash & 0x7F), 0x40 + ((hash >> 8) & 0x7F), 0x40 + ((hash >> 16) & 0x7F))));
            }
            JsonObject out = new JsonObject();
            out.addProperty("poster", req.url("files/" + name));
            return out;
        }
    }

    // ------------------------------------------------------------------ orders: helpers

    /** The caller's part in an order: 3 creator, 1 driver, 2 supercargo, 0 none. */
    private static int role(JsonObject order, String uid) {
        if (uid == null) return 0;
        if (uid.equals(s(order, "_uid"))) return 3;
        if (uid.equals(s(order, "_carrier_uid"))) return 1;
        if (uid.equals(s(order, "_supercargo_uid"))) return 2;
        return 0;
    }

    private static boolean deleted(JsonObject order, String uid) {
        return order.has("_deleted_by") && order.getAsJsonArray("_deleted_by").contains(new com.google.gson.JsonPrimitive(uid));
    }

    private static int status(JsonObject order) {
        return intOf(order, "status_info.order_status", 0);
    }

    private static void need(boolean ok, String message) {
        if (!ok) throw new Fail(Fail.TOAST, message);
    }

    private static void setStatus(JsonObject order, int status, String name, Store store) {
        JsonObject st = obj(order, "status_info");
        st.addProperty("order_status", status);
        st.addProperty("order_status_name", name);
        order.addProperty("_status_time", now(store));
    }

    private static void receiptSubmitted(JsonObject base) {
        base.addProperty("is_receipt", 0);
        base.remove("receipt_refuse_reason");
    }

    /** The slips of a 2041: each a picture, a plate (unless own capacity, order_type 4) and an unloaded weight. */
    private static void poundSlips(JsonObject order, Req req) {
        JsonElement list = req.params.get("receipt_list");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) throw new Fail(Fail.TOAST, "请添加磅单");
        boolean own = intOf(order, "base_info.order_type", 0) == 4;
        JsonArray slips = new JsonArray();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            String picture = s(r, "receipt");
            String plate = s(r, "receipt_truck_no");
            String weight = s(r, "receipt_unload_weight");
            if (blank(picture)) throw new Fail(Fail.TOAST, "请上传磅单");
            if (!own && (plate == null || plate.trim().length() != 7)) throw new Fail(Fail.TOAST, "车牌号输入错误");
            if (decimal(weight).signum() <= 0) throw new Fail(Fail.TOAST, "请输入卸货重量");
            JsonObject slip = new JsonObject();
            slip.addProperty("receipt", picture);
            slip.addProperty("truck_no", plate == null ? null : plate.trim());
            slip.addProperty("unload_weight", decimal(weight).toPlainString());
            slips.add(slip);
        }
        order.add("_pound_list", slips);
        if (blank(s(order, "base_info.receipt"))) obj(order, "base_info").addProperty("receipt", s(slips.get(0).getAsJsonObject(), "receipt"));
    }

    /** A reminder to the other party, at most one per order and kind every few minutes. */
    private static void remind(JsonObject order, String kind, Store store) {
        String key = "_remind_" + kind;
        if (order.has(key) && Duration.between(Instant.ofEpochMilli(order.get(key).getAsLong()), store.now()).compareTo(REMIND_INTERVAL) < 0) {
            throw new Fail(Fail.TOAST, "已经提醒过了，请稍后再试");
        }
        order.addProperty(key, store.now().toEpochMilli());
        order.addProperty(key + "_count", intOf(order, key + "_count", 0) + 1);
    }

    /**
     * Freight payment. Offline (payment_form 2): the shipper's statement that it paid outside the
     * platform. Online: through one of the caller's open wallets with its SMS code; billing, so it
     * answers unpaid once the checks pass.
     */
    private static void pay(JsonObject order, Req req, Store store) {
        JsonObject payment = obj(order, "payment_info");
        if (intOf(payment, "payment_form", 0) == 2) {
            payment.addProperty("is_paid", 1);
            return;
        }
        String accountNo = first(req.str("bank_account_id"), s(payment, "bank_account_id"));
        if (blank(accountNo)) throw new Fail(Fail.TOAST, "请选择付款钱包");
        JsonObject a = myAccount(store, req, accountNo);
        if (!open(a)) throw new Fail(Fail.TOAST, "钱包未开通");
        UserApi.checkCode(store, s(a, "reg_phone"), "pay:" + s(a, "user_account_no"), req.str("code"));
        if (decimal(s(payment, "freight")).compareTo(decimal(s(a, "user_account_avi_balance"))) > 0) {
            throw new Fail(Fail.NO_MONEY, "该钱包余额不足");
        }
        throw new Fail(Fail.TOAST, "支付未完成：银行未确认扣款，运费未支付");
    }

    /** How long an order waits for its departure before it closes. */
    static final Duration WAIT_FOR_DEPARTURE = Duration.ofDays(1);

    private static Instant createdAt(JsonObject order) {
        try {
            return java.time.LocalDateTime.parse(str(order, "base_info.create_time"), TIME).atZone(java.time.ZoneId.systemDefault()).toInstant();
        } catch (java.time.format.DateTimeParseException e) {
            return Instant.EPOCH;
        }
    }

    /** An order still waiting for its departure a day after it was made closes (80, expired). */
    private static void closeIfLate(JsonObject order, Store store) {
        if ((status(order) == 10 || status(order) == 15) && !store.now().isBefore(createdAt(order).plus(WAIT_FOR_DEPARTURE))) {
            setStatus(order, 80, "已过期", store);
            obj(order, "base_info").addProperty("failure_time", now(store));
        }
    }

    /** Done (50) once unloaded with the receipt approved and the freight paid. */
    private static void completeIfDone(JsonObject order, Store store) {
        if (status(order) == 40 && intOf(order, "base_info.is_receipt", -1) == 2 && intOf(order, "payment_info.is_paid", 2) == 1) {
            setStatus(order, 50, "已完成", store);
            obj(order, "base_info").addProperty("complete_time", now(store));
        }
    }

    /**
     * The one view of an order, for every area: the user's part in it (base_info.current_user_type),
     * is_receipt (-1 until unloaded) and the creator's company's departure reminder
     * (order_remind_before_driving). The caller holds the store's lock.
     */
    static JsonObject orderView(JsonObject order, String uid, Store store) {
        closeIfLate(order, store);
        JsonObject out = visible(order);
        if (status(order) == 10 || status(order) == 15) {
            long left = Duration.between(store.now(), createdAt(order).plus(WAIT_FOR_DEPARTURE)).getSeconds();
            obj(out, "status_info").addProperty("countdown", Math.max(0, left));
        }
        JsonObject base = obj(out, "base_info");
        base.addProperty("current_user_type", role(order, uid));
        if (!base.has("is_receipt")) base.addProperty("is_receipt", -1);
        String coId = coIdOf(store, s(order, "_uid"));
        base.addProperty("order_remind_before_driving", coId == null ? 2 : intOf(orderSettings(store, coId), "remind_before_driving", 2));
        return out;
    }

    // ------------------------------------------------------------------ wallet: helpers

    private static List<JsonObject> myAccounts(Store store, String uid) {
        return filter(store.table(WALLETS), a -> mine(a, uid));
    }

    private static JsonObject myAccount(Store store, Req req, String accountNo) {
        JsonObject a = find(store.table(WALLETS), "user_account_no", accountNo);
        if (a == null || !mine(a, req.userId())) throw new Fail(Fail.TOAST, "钱包账户不存在");
        return a;
    }

    /** The caller's account by its number, or the account a card of the caller (id) is bound to. */
    private static JsonObject accountById(Store store, Req req) {
        String id = req.str("id");
        JsonObject a = find(store.table(WALLETS), "user_account_no", id);
        if (a == null) {
            JsonObject card = find(store.table(CARDS), "id", id);
            if (card != null && mine(card, req.userId())) a = find(store.table(WALLETS), "user_account_no", s(card, "user_account_no"));
        }
        if (a == null || !mine(a, req.userId())) throw new Fail(Fail.TOAST, "钱包账户不存在");
        return a;
    }

    private static boolean open(JsonObject account) {
        return intOf(account, "user_account_status", 0) == 3;
    }

    private static String kind(JsonObject account) {
        return "1".equals(s(account, "user_account_type")) ? "企业钱包" : "个人钱包";
    }

    private static void message(Store store, String uid, JsonObject account, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", store.nextId(MESSAGES, "id"));
        m.addProperty("_uid", uid);
        m.add("user_account_no", account.get("user_account_no"));
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("create_time", now(store));
        store.table(MESSAGES).add(m);
    }

    // ------------------------------------------------------------------ companies and sources

    private static boolean inList(JsonObject kinds, String kind, String cls) {
        if (cls == null || !kinds.has(kind)) return false;
        for (JsonElement e : kinds.getAsJsonArray(kind)) if (e.getAsString().equals(cls)) return true;
        return false;
    }

    /** The user's rank among the platform entries (settled_audits, in the order they came), or after the last. */
    private static int truckerRank(Store store, String uid) {
        int n = 0;
        for (JsonObject r : store.table(SETTLED)) {
            n++;
            if (mine(r, uid)) return n;
        }
        return n + 1;
    }

    /** The name of a city code, as the cargo and truck sources of that city name it. */
    private static String cityName(Store store, String city) {
        if (city == null) return null;
        for (JsonObject r : store.table(SG)) if (city.equals(sgCity(r)) && !blank(s(r, "address_info.from_city"))) return s(r, "address_info.from_city");
        for (JsonObject r : store.table(TRUCK_SOURCES)) if (city.equals(tsCity(r)) && !blank(s(r, "from_city_name"))) return s(r, "from_city_name");
        return null;
    }

    // ------------------------------------------------------------------ cargo and truck sources

    private static JsonObject sgRow(Store store, String id) {
        return find(store.table(SG), "base_info.sg_id", id);
    }

    private static boolean onSale(JsonObject sg) {
        return intOf(sg, "status_info.sg_status", 0) == HomeApi.SG_ON_SHELF;
    }

    private static boolean published(JsonObject ts) {
        return intOf(ts, "status", HomeApi.TS_PUBLISHED) == HomeApi.TS_PUBLISHED;
    }

    private static String sgCity(JsonObject sg) {
        return city(s(sg, "address_info.from_id"));
    }

    private static String tsCity(JsonObject ts) {
        return city(s(ts, "_from_ids"));
    }

    /** The city (4 digits) of an area code ("440305"), or of a "province,city,town" id list. */
    static String city(String ids) {
        if (blank(ids)) return null;
        for (String p : ids.split(",")) {
            p = p.trim();
            if (p.matches("\\d{4}")) return p;
            if (p.matches("\\d{6}")) return p.substring(0, 4);
        }
        return null;
    }

    /** How many cargo sources on sale and truck sources published in the city there are, not the user's (null: anyone's). */
    private static int[] nearby(Store store, String city, String uid) {
        int sg = 0, ts = 0;
        for (JsonObject r : store.table(SG)) if (onSale(r) && !mine(r, uid) && city.equals(sgCity(r))) sg++;
        for (JsonObject r : store.table(TRUCK_SOURCES)) if (published(r) && !mine(r, uid) && city.equals(tsCity(r))) ts++;
        return new int[]{sg, ts};
    }

    private static JsonObject matchingView(JsonObject ts, Req req) {
        JsonObject m = new JsonObject();
        m.add("ts_id", ts.get("truck_source_id"));
        m.add("truck_source_number", ts.get("ts_number"));
        for (String k : new String[]{"contact", "phone", "create_time", "start_time", "end_time", "expect_price", "from_province_name",
                "from_city_name", "from_town_name", "to_province_name", "to_city_name", "to_town_name", "length", "unit", "weight",
                "sg_class", "truck_class"}) {
            if (ts.has(k)) m.add(k, ts.get(k));
        }
        m.add("truck_type_name", ts.get("truck_class"));
        m.addProperty("truck_class_img", req.url(s(ts, "truck_class_img")));
        return m;
    }

    /** A PNG picture: a band of the colour at the top (band rows), the rest white. */
    private static Req.Upload picture(String filename, int w, int h, int band, Color color) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) image.setRGB(x, y, (y < band ? color : Color.WHITE).getRGB());
        return Req.Upload.png(filename, image);
    }

    private static String tail(String cardNo) {
        return cardNo == null || cardNo.length() < 4 ? String.valueOf(cardNo) : cardNo.substring(cardNo.length() - 4);
    }
}
