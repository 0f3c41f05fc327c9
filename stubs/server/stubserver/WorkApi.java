package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Stand-in backend: the work and mine tabs: the work dashboard and tools, orders and receipts, the wallet, guides. Each reply is computed from the store and the request.
 *
 * Orders (table orders; rows as the dispatch and order screens make them: order_id, the creator's uid,
 * carrier_uid, supercargo_uid, base_info, status_info, address_info, carrier_info, payment_info,
 * cancel_info). The caller's part in an order is its current_user_type: 3 the creator (shipper), 1 the
 * driver, 2 the supercargo. Status 10/15 waiting for departure, 20 departed (to load), 30 loaded (in
 * transit), 40 unloaded (receipt), 50 done, 60 refused. base_info.is_receipt: -1 no receipt yet, 0 waiting
 * for the shipper, 1 rejected, 2 approved. v4/work/update_order_status takes an operation (agree) and
 * checks who may do it in which state: 1005 refuse, 1013 remind departure, 2010 depart, 2020 loaded,
 * 2030 unloaded, 2040 receipt, 2041 weighbridge slips, 1030 approve receipt, 1035 reject receipt, 2043
 * remind payment, 1015/1020 pay freight. An order is done when its receipt is approved and its freight
 * paid.
 *
 * Wallet (LianLian; tables wallet_accounts, bank_cards, wallet_messages, wallet_bills). An account is
 * applied for on the bank's web pages, which are not here: {@link #applyForAccount} stands for them
 * and {@link #approveAccount} for the bank's review, which sends a small transfer to the linked card.
 * The wallet opens only when the app's own call (check_bind_co_bank_card_pay) confirms that amount.
 * Moving money is billing: payments and withdrawals check the account, code and balance, then answer
 * unpaid; only a test's own call ({@link #markPaid}) marks an order paid.
 *
 * SMS codes (table sms_codes: phone, purpose, code, made, tries, used) are made and kept, never sent; a
 * test reads them from the table.
 *
 * Cargo and truck sources (sg_sources, or sg; truck_sources) and recruits are read as the home and
 * publishing screens write them: the owner under _uid (or uid), keys starting with '_' never sent.
 * "Nearby" means the same city: the first four digits of the AMap area code (ad_code).
 */
public final class WorkApi {
    private WorkApi() {
    }

    static final String ORDERS = "orders";
    static final String WALLETS = "wallet_accounts";
    static final String CARDS = "bank_cards";
    static final String MESSAGES = "wallet_messages";
    static final String BILLS = "wallet_bills";
    static final String CODES = "sms_codes";
    static final String SETTINGS = "order_settings";
    static final String[] SG_TABLES = {"sg_sources", "sg"};
    static final String TRUCKS = "truck_sources";
    static final String RECRUITS = "recruits";

    /** A code is good for this long; a phone gets one code per purpose a minute; five wrong tries use it up. */
    static final Duration CODE_LIFETIME = Duration.ofMinutes(5);
    static final Duration CODE_INTERVAL = Duration.ofSeconds(60);
    static final int CODE_TRIES = 5;
    /** A reminder (departure, payment) is sent at most this often per order. */
    static final Duration REMIND_INTERVAL = Duration.ofMinutes(5);
    /** Wrong tries of the transfer amount after which the application fails. */
    static final int AMOUNT_TRIES = 3;
    /** Withdrawals: at least 10 yuan; the fee, by account type (1 company 2 yuan, else 1 yuan). */
    static final BigDecimal MIN_WITHDRAW = new BigDecimal("10");

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StubServer server) {
        JsonObject pictures = server.store().seedObject("pictures");
        for (Map.Entry<String, JsonElement> p : server.store().seedObject("work_pictures").entrySet()) {
            if (!pictures.has(p.getKey())) pictures.add(p.getKey(), p.getValue());
        }
        server.store().putSeed("pictures", pictures);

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
            if (a == null || i(a, "user_account_status", 0) != 1) throw new IllegalStateException("no application under review: " + accountNo);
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
            List<JsonObject> rows = filter(store.table(ORDERS), o -> role(o, req.userId()) != 0
                    && status(o) >= 10 && status(o) <= 40);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : newestFirst(rows, "base_info.create_time")) out.add(orderView(o, req.userId(), store));
            return page(out, req);
        }
    }

    /**
     * The order list: order_status "" all, 10 waiting for departure (10, 15), 45 on the road (20, 30),
     * else that status; tid the truck (carrier_info.tid); keyword in the order number, goods, driver or
     * contacts; order_start/order_end (yyyy-MM-dd) the creation day; address_start/address_end in the
     * loading/unloading place. staff_id: that staff member's orders, for a caller of the same company.
     */
    static Object orderPages(Req req, Store store) {
        synchronized (store) {
            String uid = req.userId();
            if (!blank(req.str("staff_id"))) {
                String coId = OrgApi.companyOf(store, req);
                JsonObject staff = null;
                for (JsonObject st : store.table("staff")) {
                    if (sameNumber(nz(s(st, "staffId")), req.str("staff_id")) && coId.equals(s(st, "coId"))) staff = st;
                }
                if (staff == null) throw new Fail(Fail.TOAST, "员工不存在");
                uid = s(staff, "uid");
            }
            String who = uid;
            String wanted = nz(req.str("order_status")).trim();
            String tid = req.str("tid");
            String keyword = nz(req.str("keyword")).trim();
            String from = nz(req.str("order_start")).trim(), to = nz(req.str("order_end")).trim();
            String loading = nz(req.str("address_start")).trim(), unloading = nz(req.str("address_end")).trim();
            List<JsonObject> rows = filter(store.table(ORDERS), o -> {
                if (role(o, who) == 0) return false;
                int st = status(o);
                switch (wanted) {
                    case "": break;
                    case "10": if (st != 10 && st != 15) return false; break;
                    case "45": if (st != 20 && st != 30) return false; break;
                    default: if (!String.valueOf(st).equals(wanted)) return false;
                }
                if (!blank(tid) && !sameNumber(nz(s(o, "carrier_info.tid")), tid)) return false;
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
        out.addProperty("trade_proof", i(config, "trade_proof", 2));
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
            if (i(order, "payment_info.payment_form", 0) != 1 || i(order, "payment_info.is_paid", 2) != 1) {
                throw new Fail(Fail.TOAST, "该订单没有线上支付的交易凭证");
            }
            String name = "receipt_order_" + s(order, "order_id") + ".png";
            if (store.file(name) == null) store.putFile(name, receiptImage(order));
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

    /** A receipt image: a header band in a colour of the order, the rest white. */
    private static Req.Upload receiptImage(JsonObject order) {
        int w = 480, h = 320;
        int hash = String.valueOf(s(order, "base_info.order_number")).hashCode();
        Color color = new Color(0x30 + (hash & 0x5F), 0x60 + ((hash >> 8) & 0x5F), 0x90 + ((hash >> 16) & 0x5F));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) image.setRGB(x, y, (y < h / 4 ? color : Color.WHITE).getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Req.Upload("receipt.png", "image/png", out.toByteArray());
    }

    /** What waits near the caller (same city as ad_code): cargo sources and truck sources of others. */
    static Object recommendText(Req req, Store store) {
        String city = city(req.str("ad_code"));
        JsonArray out = new JsonArray();
        if (city == null) return out;
        synchronized (store) {
            int sg = 0;
            for (JsonObject row : sgRows(store)) if (onSale(row) && !mine(row, req.userId()) && city.equals(sgCity(row))) sg++;
            int ts = 0;
            for (JsonObject row : store.table(TRUCKS)) if (published(row) && !mine(row, req.userId()) && city.equals(tsCity(row))) ts++;
            if (sg > 0) out.add("附近有<font color='#FF7F2F'>" + sg + "</font>条货源正在找车");
            if (ts > 0) out.add("附近有<font color='#FF7F2F'>" + ts + "</font>辆车正在等待装货");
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
        String type = accountType(store, req.userId());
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
                List<JsonObject> rows = filter(sgRows(store), r -> onSale(r) && !mine(r, req.userId()) && city.equals(sgCity(r)));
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
                List<JsonObject> rows = filter(store.table(TRUCKS), r -> published(r) && !mine(r, req.userId())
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
            int role = role(order, req.userId());
            if (role == 0) throw new Fail(Fail.TOAST, "无权操作该订单");
            if (req.has("current_user_type") && req.integer("current_user_type", 0) != role) throw new Fail(Fail.TOAST, "您在该订单中的身份不符");
            if ("1".equals(s(order, "cancel_info.is_cancelling"))) throw new Fail(Fail.TOAST, "订单取消中，暂不能操作");
            boolean carrier = role == 1 || role == 2;
            int st = status(order);
            JsonObject base = obj(order, "base_info");
            int receipt = i(base, "is_receipt", -1);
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
                    need(carrier && st == 40 && (receipt == -1 || receipt == 1), "当前订单不能上传回单");
                    if (blank(req.str("receipt"))) throw new Fail(Fail.TOAST, "请上传回单");
                    base.addProperty("receipt", req.str("receipt"));
                    receiptSubmitted(base);
                    req.setMessage("回单上传成功");
                    break;
                case 2041: // 上传磅单
                    need(carrier && st == 40 && (receipt == -1 || receipt == 1), "当前订单不能上传磅单");
                    poundSlips(order, req);
                    receiptSubmitted(base);
                    req.setMessage("磅单上传成功");
                    break;
                case 1030: // 审批回单（可连同支付运费）
                    need(role == 3 && st == 40 && receipt == 0, "当前订单没有待审批的回单");
                    if (!blank(req.str("code"))) pay(order, req, store);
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
                case 2043: // 提醒支付
                    need(carrier && st == 40 && receipt == 2 && i(order, "payment_info.is_paid", 2) != 1, "当前订单不能提醒支付");
                    remind(order, "payment", store);
                    req.setMessage("提醒支付成功");
                    break;
                case 1015:
                case 1020: // 支付运费
                    need(role == 3 && (st == 10 || st == 15 || st == 40), "当前订单不能支付运费");
                    need(i(order, "payment_info.is_paid", 2) != 1, "运费已支付");
                    pay(order, req, store);
                    req.setMessage("支付成功");
                    break;
                default:
                    throw new Fail(Fail.TOAST, "不支持的操作");
            }
            completeIfDone(order, store);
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
            out.add("load_list", new JsonArray());
            out.addProperty("unload_weight_sum", sum.setScale(2, RoundingMode.HALF_UP).toPlainString());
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
            JsonObject set = settings(store, companyOf(store, req.userId()));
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
            settings(store, companyOf(store, req.userId())).addProperty("appoint_role_ids", String.join(",", ids));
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
            for (JsonObject c : store.table("order_config")) {
                if (!coId.equals(coIdOf(c)) || i(c, "type", 0) != type || !c.has("staff_ids")) continue;
                for (JsonElement id : c.getAsJsonArray("staff_ids")) {
                    JsonObject staff = find(store.table("staff"), "staffId", id.getAsString());
                    if (staff != null && coId.equals(coIdOf(staff))) out.add(visible(staff));
                }
            }
            return page(out, req);
        }
    }

    static Object remindBeforeDriving(Req req, Store store) {
        synchronized (store) {
            JsonObject out = new JsonObject();
            out.addProperty("is_check", i(settings(store, companyOf(store, req.userId())), "remind_before_driving", 2));
            return out;
        }
    }

    static Object remindBeforeDrivingSave(Req req, Store store) {
        int check = req.integer("is_check", 0);
        if (check != 1 && check != 2) throw new Fail(Fail.TOAST, "参数错误");
        synchronized (store) {
            settings(store, companyOf(store, req.userId())).addProperty("remind_before_driving", check);
        }
        req.setMessage(check == 1 ? "已开启出车前提醒" : "已关闭出车前提醒");
        return null;
    }

    // ------------------------------------------------------------------ security check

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
                if (i(o, "payment_info.payment_form", 0) != 1 || i(o, "payment_info.is_paid", 2) == 1) continue;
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
            List<JsonObject> rows = filter(store.table(MESSAGES), m -> req.userId().equals(owner(m)));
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
            int st = i(a, "user_account_status", 0);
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
                if (!req.userId().equals(owner(c)) || !s(a, "user_account_no").equals(s(c, "user_account_no"))) continue;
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
            if (card == null || !req.userId().equals(owner(card)) || !s(a, "user_account_no").equals(s(card, "user_account_no"))) {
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
            int st = i(a, "user_account_status", 0);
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
                    int tries = i(a, "_verify_tries", 0) + 1;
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
            makeCode(store, s(a, "reg_phone"), "pay:" + s(a, "user_account_no"));
            JsonObject out = new JsonObject();
            out.add("phone", a.get("reg_phone"));
            out.addProperty("valNum", String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10_000)));
            req.setMessage("验证码已发送");
            return out;
        }
    }

    // ------------------------------------------------------------------ success pages

    /**
     * After entering the platform: for a company, its rank among settled companies and what its city
     * (town_id) holds; for a truck owner, its rank among truck owners and its truck.
     */
    static Object settledSuccessPrompt(Req req, Store store) {
        String city = city(req.str("town_id"));
        synchronized (store) {
            JsonObject out = new JsonObject();
            JsonObject kinds = store.seedObject("company_kinds");
            JsonObject data = new JsonObject();
            String coId = companyOrNull(store, req.userId());
            List<JsonObject> companies = settledCompanies(store);
            int tran = 0, chem = 0, waste = 0, rank = 0;
            for (int n = 0; n < companies.size(); n++) {
                JsonObject c = companies.get(n);
                if (coId != null && coId.equals(coIdOf(c))) rank = n + 1;
                String cls = s(c, "co_class_id");
                if (inList(kinds, "tran", cls)) tran++;
                else if (inList(kinds, "chem", cls)) chem++;
                else if (inList(kinds, "waste", cls)) waste++;
            }
            JsonObject co = coId == null ? null : find(companies, "coId", coId);
            if (co == null && coId != null) co = find(companies, "co_id", coId);
            data.addProperty("co_name", co == null ? null : first(s(co, "companyName"), s(co, "co_name")));
            data.addProperty("co_number", rank);
            data.addProperty("city_name", cityName(store, city));
            data.addProperty("tran_co_count", tran);
            data.addProperty("chem_co_count", chem);
            data.addProperty("waste_co_count", waste);
            int sg = 0, ts = 0;
            if (city != null) {
                for (JsonObject r : sgRows(store)) if (onSale(r) && city.equals(sgCity(r))) sg++;
                for (JsonObject r : store.table(TRUCKS)) if (published(r) && city.equals(tsCity(r))) ts++;
            }
            data.addProperty("sg_count", sg);
            data.addProperty("ts_count", ts);
            JsonArray cases = new JsonArray();
            for (JsonElement e : store.seedList("success_cases")) cases.add(visible(withUrl(e.getAsJsonObject(), "img", req)));
            data.add("success_cases", cases);
            out.add("company_data", data);

            JsonObject trucker = new JsonObject();
            JsonObject user = userRow(store, req.userId());
            trucker.addProperty("truck_no", user == null ? null : first(s(user, "roleInfo.truck.truckNo"), s(user, "roleInfo.truck.truck_no")));
            trucker.addProperty("trucker_number", truckerRank(store, req.userId()));
            out.add("trucker_data", trucker);
            return out;
        }
    }

    /** Recruits (list_type 1) or job seekers (2), in a city (city_id) when given, newest first. */
    static Object recruitList(Req req, Store store) {
        int type = req.integer("list_type", 1);
        String cityId = req.str("city_id");
        synchronized (store) {
            List<JsonObject> rows = filter(store.table(RECRUITS), r -> i(r, "recruit_class_id", 1) == type
                    && (blank(cityId) || cityId.equals(s(r, "city_id"))));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : newestFirst(rows, "create_time")) out.add(visible(r));
            return page(out, req);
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
            if (!out.has("area_ext")) {
                out.addProperty("area_ext", String.join("", nonNull(s(r, "province_name"), s(r, "city_name"), s(r, "town_name"))));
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
            if (store.file(name) == null) store.putFile(name, poster(row));
            JsonObject out = new JsonObject();
            out.addProperty("poster", req.url("files/" + name));
            return out;
        }
    }

    // ------------------------------------------------------------------ orders: helpers

    /** The caller's part in an order: 3 creator, 1 driver, 2 supercargo, 0 none. */
    private static int role(JsonObject order, String uid) {
        if (uid == null) return 0;
        if (uid.equals(owner(order))) return 3;
        if (uid.equals(s(order, "carrier_uid"))) return 1;
        if (uid.equals(s(order, "supercargo_uid"))) return 2;
        return 0;
    }

    private static int status(JsonObject order) {
        return i(order, "status_info.order_status", 0);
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
        boolean own = i(order, "base_info.order_type", 0) == 4;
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
        obj(order, "base_info").addProperty("receipt", s(slips.get(0).getAsJsonObject(), "receipt"));
    }

    /** A reminder to the other party, at most one per order and kind every few minutes. */
    private static void remind(JsonObject order, String kind, Store store) {
        String key = "_remind_" + kind;
        if (order.has(key) && Duration.between(Instant.ofEpochMilli(order.get(key).getAsLong()), store.now()).compareTo(REMIND_INTERVAL) < 0) {
            throw new Fail(Fail.TOAST, "已经提醒过了，请稍后再试");
        }
        order.addProperty(key, store.now().toEpochMilli());
        order.addProperty(key + "_count", i(order, key + "_count", 0) + 1);
    }

    /**
     * Freight payment. Offline (payment_form 2): the shipper's statement that it paid outside the
     * platform. Online: through one of the caller's open wallets with its SMS code; billing, so it
     * answers unpaid once the checks pass.
     */
    private static void pay(JsonObject order, Req req, Store store) {
        JsonObject payment = obj(order, "payment_info");
        if (i(payment, "payment_form", 0) == 2) {
            payment.addProperty("is_paid", 1);
            return;
        }
        String accountNo = first(req.str("bank_account_id"), s(payment, "bank_account_id"));
        if (blank(accountNo)) throw new Fail(Fail.TOAST, "请选择付款钱包");
        JsonObject a = myAccount(store, req, accountNo);
        if (!open(a)) throw new Fail(Fail.TOAST, "钱包未开通");
        checkCode(store, s(a, "reg_phone"), "pay:" + s(a, "user_account_no"), req.str("code"));
        if (decimal(s(payment, "freight")).compareTo(decimal(s(a, "user_account_avi_balance"))) > 0) {
            throw new Fail(Fail.NO_MONEY, "该钱包余额不足");
        }
        throw new Fail(Fail.TOAST, "支付未完成：银行未确认扣款，运费未支付");
    }

    /** Done (50) once unloaded with the receipt approved and the freight paid. */
    private static void completeIfDone(JsonObject order, Store store) {
        if (status(order) == 40 && i(order, "base_info.is_receipt", -1) == 2 && i(order, "payment_info.is_paid", 2) == 1) {
            setStatus(order, 50, "已完成", store);
            obj(order, "base_info").addProperty("complete_time", now(store));
        }
    }

    /** An order as the caller sees it: its part (current_user_type) and its company's departure reminder. */
    private static JsonObject orderView(JsonObject order, String uid, Store store) {
        JsonObject out = visible(order);
        JsonObject base = obj(out, "base_info");
        base.addProperty("current_user_type", role(order, uid));
        if (!base.has("is_receipt")) base.addProperty("is_receipt", -1);
        String coId = companyOrNull(store, owner(order));
        base.addProperty("order_remind_before_driving", coId == null ? 2 : i(settings(store, coId), "remind_before_driving", 2));
        return out;
    }

    // ------------------------------------------------------------------ wallet: helpers

    private static List<JsonObject> myAccounts(Store store, String uid) {
        return filter(store.table(WALLETS), a -> uid != null && uid.equals(owner(a)));
    }

    private static JsonObject myAccount(Store store, Req req, String accountNo) {
        JsonObject a = find(store.table(WALLETS), "user_account_no", accountNo);
        if (a == null || !req.userId().equals(owner(a))) throw new Fail(Fail.TOAST, "钱包账户不存在");
        return a;
    }

    /** The caller's account by its number, or the account a card of the caller (id) is bound to. */
    private static JsonObject accountById(Store store, Req req) {
        String id = req.str("id");
        JsonObject a = find(store.table(WALLETS), "user_account_no", id);
        if (a == null) {
            JsonObject card = find(store.table(CARDS), "id", id);
            if (card != null && req.userId().equals(owner(card))) a = find(store.table(WALLETS), "user_account_no", s(card, "user_account_no"));
        }
        if (a == null || !req.userId().equals(owner(a))) throw new Fail(Fail.TOAST, "钱包账户不存在");
        return a;
    }

    private static boolean open(JsonObject account) {
        return i(account, "user_account_status", 0) == 3;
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

    private static JsonObject myCard(Store store, Req req) {
        JsonObject c = find(store.table(CARDS), "id", req.str("id"));
        if (c == null || !req.userId().equals(owner(c))) throw new Fail(Fail.TOAST, "银行卡不存在");
        if (blank(s(c, "mobile_phone"))) throw new Fail(Fail.TOAST, "银行卡未预留手机号");
        return c;
    }

    // ------------------------------------------------------------------ SMS codes

    /** Makes and keeps a 6-digit code for the phone and purpose; one a minute. */
    private static void makeCode(Store store, String phone, String purpose) {
        if (blank(phone)) throw new Fail(Fail.TOAST, "未预留手机号");
        List<JsonObject> codes = store.table(CODES);
        for (JsonObject c : codes) {
            if (phone.equals(s(c, "phone")) && purpose.equals(s(c, "purpose"))
                    && Duration.between(Instant.ofEpochMilli(c.get("made").getAsLong()), store.now()).compareTo(CODE_INTERVAL) < 0) {
                throw new Fail(Fail.TOAST, "验证码发送太频繁，请稍后再试");
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("phone", phone);
        c.addProperty("purpose", purpose);
        c.addProperty("code", String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000)));
        c.addProperty("made", store.now().toEpochMilli());
        c.addProperty("tries", 0);
        c.addProperty("used", false);
        codes.add(c);
    }

    /** Checks the newest code of the phone and purpose: right, fresh, unused; it is then used up. */
    private static void checkCode(Store store, String phone, String purpose, String code) {
        code = code == null ? "" : code.trim();
        if (code.isEmpty()) throw new Fail(Fail.TOAST, "请输入验证码");
        JsonObject latest = null;
        for (JsonObject c : store.table(CODES)) {
            if (String.valueOf(phone).equals(s(c, "phone")) && purpose.equals(s(c, "purpose"))) latest = c;
        }
        if (latest == null || latest.get("used").getAsBoolean() || latest.get("tries").getAsInt() >= CODE_TRIES
                || Duration.between(Instant.ofEpochMilli(latest.get("made").getAsLong()), store.now()).compareTo(CODE_LIFETIME) > 0) {
            throw new Fail(Fail.TOAST, "验证码错误或已失效");
        }
        if (!latest.get("code").getAsString().equals(code)) {
            latest.addProperty("tries", latest.get("tries").getAsInt() + 1);
            throw new Fail(Fail.TOAST, "验证码错误或已失效");
        }
        latest.addProperty("used", true);
    }

    // ------------------------------------------------------------------ users and companies

    /** The user row (either shape the user screens write: uid, or baseInfo.uid), or null. */
    private static JsonObject userRow(Store store, String uid) {
        if (uid == null) return null;
        for (JsonObject u : store.table("users")) {
            if (uid.equals(s(u, "uid")) || uid.equals(s(u, "baseInfo.uid")) || uid.equals(s(u, "_uid"))) return u;
        }
        return null;
    }

    private static String uidByPhone(Store store, String phone) {
        for (JsonObject u : store.table("users")) {
            if (phone.equals(s(u, "phone")) || phone.equals(s(u, "baseInfo.phone"))) return first(s(u, "uid"), s(u, "baseInfo.uid"));
        }
        return null;
    }

    private static String accountType(Store store, String uid) {
        JsonObject u = userRow(store, uid);
        String type = u == null ? null : first(s(u, "roleInfo.accountType"), s(u, "accountType"), s(u, "account_type"));
        return blank(type) ? "1" : type;
    }

    /** The company the user belongs to (as owner or staff), or null. */
    private static String companyOrNull(Store store, String uid) {
        if (uid == null) return null;
        JsonObject u = userRow(store, uid);
        String coId = u == null ? null : first(s(u, "roleInfo.company.coId"), s(u, "coId"), s(u, "co_id"));
        if (!blank(coId)) return coId;
        for (JsonObject st : store.table("staff")) {
            if (uid.equals(first(s(st, "uid"), s(st, "_uid"))) && !"2".equals(s(st, "staffStatus")) && !blank(coIdOf(st))) return coIdOf(st);
        }
        return null;
    }

    private static String companyOf(Store store, String uid) {
        String coId = companyOrNull(store, uid);
        if (coId == null) throw new Fail(Fail.TOAST, "请先加入或入驻企业");
        return coId;
    }

    private static String coIdOf(JsonObject row) {
        return first(s(row, "co_id"), s(row, "coId"));
    }

    /** The order settings of a company, made on first use. */
    private static JsonObject settings(Store store, String coId) {
        JsonObject row = find(store.table(SETTINGS), "co_id", coId);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("co_id", coId);
            row.addProperty("appoint_role_ids", "");
            row.addProperty("remind_before_driving", 2);
            store.table(SETTINGS).add(row);
        }
        return row;
    }

    /** Settled companies (isSettled 1, or rows of the directory), in the order they joined. */
    private static List<JsonObject> settledCompanies(Store store) {
        List<JsonObject> out = new ArrayList<>();
        for (String t : new String[]{"companies", "portal_companies"}) {
            for (JsonObject c : store.table(t)) if (i(c, "isSettled", 1) == 1) out.add(c);
        }
        return out;
    }

    private static boolean inList(JsonObject kinds, String kind, String cls) {
        if (cls == null || !kinds.has(kind)) return false;
        for (JsonElement e : kinds.getAsJsonArray(kind)) if (e.getAsString().equals(cls)) return true;
        return false;
    }

    /** The user's rank among personal accounts that entered the platform (settled rows with an audit). */
    private static int truckerRank(Store store, String uid) {
        int n = 0;
        for (JsonObject r : store.table("settled")) {
            n++;
            if (uid.equals(first(s(r, "uid"), s(r, "_uid")))) return n;
        }
        return n + 1;
    }

    /** The name of a city code, as the cargo sources of that city name it. */
    private static String cityName(Store store, String city) {
        if (city == null) return null;
        for (JsonObject r : sgRows(store)) if (city.equals(sgCity(r)) && !blank(s(r, "address_info.from_city"))) return s(r, "address_info.from_city");
        for (JsonObject r : store.table(TRUCKS)) if (city.equals(tsCity(r)) && !blank(s(r, "from_city_name"))) return s(r, "from_city_name");
        return null;
    }

    // ------------------------------------------------------------------ cargo and truck sources

    private static List<JsonObject> sgRows(Store store) {
        List<JsonObject> out = new ArrayList<>();
        for (String t : SG_TABLES) out.addAll(store.table(t));
        return out;
    }

    private static JsonObject sgRow(Store store, String id) {
        return find(sgRows(store), "base_info.sg_id", id);
    }

    private static boolean onSale(JsonObject sg) {
        return i(sg, "status_info.sg_status", 0) == 30;
    }

    private static boolean published(JsonObject ts) {
        return i(ts, "status", 1) == 1;
    }

    private static String sgCity(JsonObject sg) {
        return city(s(sg, "address_info.from_id"));
    }

    private static String tsCity(JsonObject ts) {
        return city(first(s(ts, "_from_ids"), s(ts, "from_id"), s(ts, "from_city_id")));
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

    private static boolean mine(JsonObject row, String uid) {
        return uid != null && uid.equals(owner(row));
    }

    /** The owner of a row: "_uid", or "uid" in the rows some screens write. */
    private static String owner(JsonObject row) {
        return first(s(row, "_uid"), s(row, "uid"));
    }

    private static Req.Upload poster(JsonObject sg) {
        int w = 360, h = 640;
        int hash = String.valueOf(s(sg, "base_info.sg_name")).hashCode();
        Color color = new Color(0x40 + (hash & 0x7F), 0x40 + ((hash >> 8) & 0x7F), 0x40 + ((hash >> 16) & 0x7F));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) image.setRGB(x, y, (y < h * 2 / 3 ? color : Color.WHITE).getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Req.Upload("poster.png", "image/png", out.toByteArray());
    }

    // ------------------------------------------------------------------ small helpers

    /** A copy without the server's own keys (owner ids, "_" keys). */
    private static JsonObject visible(JsonObject row) {
        JsonObject out = row.deepCopy();
        strip(out);
        return out;
    }

    private static void strip(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            o.entrySet().removeIf(en -> en.getKey().startsWith("_") || en.getKey().equals("uid") || en.getKey().equals("carrier_uid")
                    || en.getKey().equals("supercargo_uid"));
            for (Map.Entry<String, JsonElement> en : o.entrySet()) strip(en.getValue());
        } else if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) strip(c);
        }
    }

    private static JsonObject withUrl(JsonObject row, String key, Req req) {
        JsonObject out = row.deepCopy();
        if (out.has(key) && !out.get(key).isJsonNull()) out.addProperty(key, req.url(out.get(key).getAsString()));
        return out;
    }

    /** {list, count} of one page (page from 1, limit 10 unless asked). */
    private static JsonObject page(List<JsonObject> rows, Req req) {
        int page = Math.max(1, req.integer("page", 1));
        int limit = Math.max(1, req.integer("limit", 10));
        JsonArray list = new JsonArray();
        for (int n = (page - 1) * limit; n < Math.min(rows.size(), page * limit); n++) list.add(rows.get(n));
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("count", rows.size());
        return out;
    }

    private static List<JsonObject> filter(List<JsonObject> rows, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) if (keep.test(r)) out.add(r);
        return out;
    }

    /** Newest first by a time (or id) at path; equal ones keep the later-added first. */
    private static List<JsonObject> newestFirst(List<JsonObject> rows, String path) {
        List<JsonObject> out = new ArrayList<>(rows);
        java.util.Collections.reverse(out);
        out.sort(Comparator.comparing((JsonObject r) -> sortKey(s(r, path))).reversed());
        return out;
    }

    private static String sortKey(String v) {
        if (v == null) return "";
        return v.matches("\\d+") ? String.format(Locale.ROOT, "%20s", v) : v;
    }

    /** The row whose value at a dotted path equals value (as text or as the same number), or null. */
    private static JsonObject find(List<JsonObject> rows, String path, String value) {
        if (blank(value)) return null;
        for (JsonObject r : rows) {
            String v = s(r, path);
            if (v != null && (v.equals(value) || sameNumber(v, value))) return r;
        }
        return null;
    }

    /** A value at a dotted path as text, or null. */
    private static String s(JsonObject o, String path) {
        JsonElement e = o;
        for (String part : path.split("\\.")) {
            if (e == null || !e.isJsonObject()) return null;
            e = e.getAsJsonObject().get(part);
        }
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int i(JsonObject o, String path, int def) {
        String v = s(o, path);
        if (v == null) return def;
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The child object under key, made when absent. */
    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonObject()) {
            JsonObject c = new JsonObject();
            o.add(key, c);
            return c;
        }
        return e.getAsJsonObject();
    }

    private static Set<String> csv(String s) {
        Set<String> out = new java.util.LinkedHashSet<>();
        if (s != null) for (String p : s.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    private static BigDecimal decimal(String s) {
        if (blank(s)) return BigDecimal.ZERO;
        try {
            return new BigDecimal(s.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static boolean sameNumber(String a, String b) {
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || s.equals("null");
    }

    private static String first(String... values) {
        for (String v : values) if (!blank(v)) return v;
        return null;
    }

    private static List<String> nonNull(String... values) {
        List<String> out = new ArrayList<>();
        for (String v : values) if (!blank(v)) out.add(v);
        return out;
    }

    private static String tail(String cardNo) {
        return cardNo == null || cardNo.length() < 4 ? String.valueOf(cardNo) : cardNo.substring(cardNo.length() - 4);
    }

    private static boolean isImage(byte[] b) {
        boolean png = b.length > 4 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        boolean jpg = b.length > 3 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8;
        boolean webp = b.length > 12 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P';
        return png || jpg || webp;
    }

    private static String extension(String filename) {
        if (filename == null) return ".png";
        int dot = filename.lastIndexOf('.');
        return dot < 0 ? ".png" : filename.substring(dot).toLowerCase(Locale.ROOT);
    }

    private static String now(Store store) {
        return TIME.withZone(ZoneId.systemDefault()).format(store.now());
    }
}
