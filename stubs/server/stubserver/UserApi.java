package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import static stubserver.Rows.*;

/**
 * Stand-in backend: users: login by phone and SMS code or WeChat, user info, staff, departments, trucks, health assessment. Each reply is computed from the store and the request.
 *
 * Login: {@code v4/user/login_code} makes a 6-digit code for a phone and keeps it in the store (nothing is
 * sent; a test reads it with {@link #lastSmsCode(Store, String)}); {@code v4/user/login} takes phone and
 * dx_code, creates the user on first login and answers the token and the user's info. WeChat sign-in
 * can't be had here: {@code wx_code} stands for the WeChat account itself, and an account with no phone
 * yet gets status 10006 with a bind_sign, which {@code v4/user/wx_bind_phone} (phone and its code) turns
 * into a login.
 *
 * Tables: users (Rows.USERS: uid, phone, wx_openid, realName, idcard, head_pic, status 1 or 2
 * deregistered, create_time, online_payment_channel 1 (online payment open); made here at login only), sms_codes, wx_binds, messages (_uid the
 * addressee). Read: staff (Rows.STAFF), depts (Rows.DEPTS; the default one is OrgApi.defaultDept's),
 * roles (the seed's platform roles; rows with a coId are a company's own), companies (Rows.COMPANIES:
 * co_id, co_name, _account_type), settled_audits (Rows.SETTLED: the caller's latest is UserInfo.settled)
 * and bank_cards (Rows.CARDS: _uid, id, bank_name, bank_card_number, mobile_phone, verify_free).
 */
public final class UserApi {
    private UserApi() {
    }

    /** Status of a login reply for a WeChat account with no phone bound yet (data: bind_sign). */
    static final int NEEDS_PHONE = 10006;
    /** Status of a login reply for a deregistered account. */
    static final int DEREGISTERED = 10005;

    /** A code is good for this long after it was made. */
    static final Duration CODE_LIFETIME = Duration.ofMinutes(5);
    /** A phone gets at most one code for the same purpose in this time (the app counts down 60 s). */
    static final Duration CODE_INTERVAL = Duration.ofSeconds(60);
    /** Wrong tries after which a code no longer works. */
    static final int CODE_TRIES = 5;
    /** A WeChat sign-in waits this long for its phone binding. */
    static final Duration BIND_LIFETIME = Duration.ofMinutes(30);

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer server) {
        server.route("v4/user/login_code", false, UserApi::loginCode);
        server.route("v4/user/login", false, UserApi::login);
        server.route("v4/user/wx_bind_phone_code", false, UserApi::wxBindPhoneCode);
        server.route("v4/user/wx_bind_phone", false, UserApi::wxBindPhone);
        server.route("v4/user/info", true, UserApi::info);
        server.route("v4/user/logout", true, UserApi::logout);
        server.route("v4/user/message_list", true, UserApi::messageList);
        server.route("v4/user/read_message", true, UserApi::readMessage);
        server.route("v4/user/staff_list", true, UserApi::staffList);
        server.route("v4/user/role_list", true, OrgApi::roleList);
        server.route("v4/user/dept_list", true, UserApi::deptList);
        server.route("v4/user/bank_account", true, UserApi::bankAccount);
        server.route("v4/user/commission_config", true, UserApi::commissionConfig);
        server.route("v4/user/master_commission_config", true, UserApi::masterCommissionConfig);
        server.route("v4/user/freight_limit", false, UserApi::freightLimit);
        server.route("v4/user/kf_link", false, UserApi::kfLink);
        server.route("v4/user/wallet_verify_state", true, UserApi::walletVerifyState);
        server.route("v4/user/verify_free_code", true, UserApi::verifyFreeCode);
        server.route("v4/user/verify_free", true, UserApi::verifyFree);
        server.route("v4/user/browse_count", false, UserApi::browseCount);
        server.route("v4/user/alipay_pay", true, UserApi::alipayPay);
    }

    // ---------------------------------------------------------------- for tests and the other areas

    /** The last SMS code made for this phone (any purpose), or null: what the user would read on the phone. */
    public static String lastSmsCode(Store store, String phone) {
        synchronized (store) {
            List<JsonObject> codes = store.table("sms_codes");
            for (int i = codes.size() - 1; i >= 0; i--) {
                JsonObject c = codes.get(i);
                if (c.get("phone").getAsString().equals(phone)) return c.get("code").getAsString();
            }
            return null;
        }
    }

    /**
     * Adds a message to a user's list. tab 1: order messages, 2: system notices. type, as the message
     * screen routes it: 1 order, 2 staff, 3 truck, 4 company, 5 real name, 6 cooperation apply (others only
     * mark it read); value is the id it opens.
     */
    public static JsonObject addMessage(Store store, String uid, int tab, String type, String title, String content,
                                        String value, String currentUserType) {
        synchronized (store) {
            JsonObject m = new JsonObject();
            m.addProperty("id", store.nextId("messages", "id"));
            m.addProperty("_uid", uid);
            m.addProperty("tab", tab);
            m.addProperty("type", type);
            m.addProperty("value", value);
            m.addProperty("currentUserType", currentUserType);
            m.addProperty("title", title);
            m.addProperty("content", content);
            m.addProperty("create_time", now(store));
            m.addProperty("isRead", "1");
            store.table("messages").add(m);
            return m;
        }
    }

    /** The caller's user row, or the failure that sends the app to log in (a token whose user is gone). */
    static JsonObject caller(Store store, Req req) {
        JsonObject user = user(store, req.userId());
        if (user == null) throw new Fail(Fail.TOKEN_INVALID, "登录失效，请重新登录");
        return user;
    }

    // ---------------------------------------------------------------- login

    /** SMS code for the phone login; needs the one-use token that a right answer to the picture check (MiscApi) gave. */
    static Object loginCode(Req req, Store store) {
        String phone = phone(req);
        String captcha = req.str("token");
        if (blank(captcha)) throw new Fail(Fail.TOAST, "请先完成安全验证");
        if (!MiscApi.consumeCaptchaToken(store, captcha.trim())) throw new Fail(Fail.TOAST, "安全验证已失效，请重新验证");
        makeCode(store, phone, "login");
        req.setMessage("验证码已发送");
        return null;
    }

    /** SMS code for binding a phone to a WeChat sign-in. */
    static Object wxBindPhoneCode(Req req, Store store) {
        makeCode(store, phone(req), "wx_bind");
        req.setMessage("验证码已发送");
        return null;
    }

    /** Login by phone and SMS code (the user is made on first login), or by WeChat (wx_code). */
    static Object login(Req req, Store store) {
        if (req.has("wx_code")) return wxLogin(req, store);
        String phone = phone(req);
        String code = req.str("dx_code");
        synchronized (store) {
            checkCode(store, phone, "login", code);
            JsonObject user = userByPhone(store, phone);
            if (user == null) user = newUser(store, phone, null);
            return loggedIn(req, store, user);
        }
    }

    /** The stand-in of WeChat sign-in: the code names the WeChat account. */
    private static Object wxLogin(Req req, Store store) {
        String openid = req.str("wx_code").trim();
        if (openid.isEmpty()) throw new Fail(Fail.TOAST, "微信授权失败，请重试");
        synchronized (store) {
            JsonObject known = find(store.table(USERS), "wx_openid", openid);
            if (known != null) return loggedIn(req, store, known);
            String sign = UUID.randomUUID().toString().replace("-", "");
            JsonObject bind = new JsonObject();
            bind.addProperty("bind_sign", sign);
            bind.addProperty("openid", openid);
            bind.addProperty("made", store.now().toEpochMilli());
            store.table("wx_binds").add(bind);
            JsonObject data = new JsonObject();
            data.addProperty("bind_sign", sign);
            throw new Fail(NEEDS_PHONE, "请绑定手机号", data);
        }
    }

    /** Binds the phone to the WeChat account of bind_sign (making the user when the phone is new) and logs in. */
    static Object wxBindPhone(Req req, Store store) {
        String phone = phone(req);
        String sign = req.str("bind_sign");
        synchronized (store) {
            JsonObject bind = null;
            for (JsonObject b : store.table("wx_binds")) {
                if (b.get("bind_sign").getAsString().equals(sign)) bind = b;
            }
            if (bind == null || Duration.between(Instant.ofEpochMilli(bind.get("made").getAsLong()), store.now()).compareTo(BIND_LIFETIME) > 0) {
                throw new Fail(Fail.TOAST, "微信授权已失效，请重新登录");
            }
            checkCode(store, phone, "wx_bind", req.str("dx_code"));
            String openid = bind.get("openid").getAsString();
            JsonObject user = userByPhone(store, phone);
            if (user == null) {
                user = newUser(store, phone, openid);
            } else if (!str(user, "wx_openid").isEmpty() && !str(user, "wx_openid").equals(openid)) {
                throw new Fail(Fail.TOAST, "该手机号已绑定其他微信");
            } else {
                user.addProperty("wx_openid", openid);
            }
            store.table("wx_binds").remove(bind);
            return loggedIn(req, store, user);
        }
    }

    static Object info(Req req, Store store) {
        synchronized (store) {
            return userInfo(store, caller(store, req));
        }
    }

    static Object logout(Req req, Store store) {
        store.revoke(req.token());
        req.setMessage("已退出登录");
        return null;
    }

    private static Object loggedIn(Req req, Store store, JsonObject user) {
        if ("2".equals(s(user, "status"))) throw new Fail(DEREGISTERED, "您的账号已注销");
        JsonObject out = new JsonObject();
        out.addProperty("token", store.issueToken(s(user, "uid")));
        out.add("userInfo", userInfo(store, user));
        req.setMessage("登录成功");
        return out;
    }

    /**
     * The user's info as the app's UserInfo bean reads it: base info; role in a company (their staff row,
     * the company as coId, companyName and isSettled, 1 for a company row; accountType from Rows); and
     * settled {auditId, auditStatus} of their latest platform entry application, null when none.
     */
    static JsonObject userInfo(Store store, JsonObject user) {
        String uid = s(user, "uid");
        JsonObject base = new JsonObject();
        base.addProperty("uid", uid);
        base.add("realName", user.get("realName"));
        base.add("phone", user.get("phone"));
        base.add("headPic", user.get("head_pic"));

        JsonObject role = new JsonObject();
        JsonObject company = new JsonObject();
        JsonObject staff = staffOf(store, uid);
        role.addProperty("accountType", accountType(store, uid));
        if (staff != null) {
            JsonObject r = role(store, s(staff, "roleId"));
            JsonObject co = company(store, s(staff, "coId"));
            role.addProperty("roleId", str(staff, "roleId"));
            role.addProperty("roleNameParenthesis", r == null ? "" : "(" + str(r, "roleName") + ")");
            role.addProperty("staff_id", str(staff, "staffId"));
            role.addProperty("staff_name", str(staff, "staff_name"));
            company.addProperty("coId", str(staff, "coId"));
            company.addProperty("companyName", co == null ? null : s(co, "co_name"));
            company.addProperty("isSettled", co == null ? 0 : 1);
            if (!blank(s(staff, "tid"))) {
                JsonObject truck = new JsonObject();
                truck.add("tid", staff.get("tid"));
                role.add("truck", truck);
            }
        } else {
            role.addProperty("roleNameParenthesis", "");
        }
        role.add("company", company);

        JsonObject out = new JsonObject();
        out.add("baseInfo", base);
        out.add("roleInfo", role);
        List<JsonObject> audits = newestFirst(filter(store.table(SETTLED), r -> mine(r, uid)), "audit_id");
        if (audits.isEmpty()) {
            out.add("settled", JsonNull.INSTANCE);
        } else {
            JsonObject st = new JsonObject();
            st.addProperty("auditId", s(audits.get(0), "audit_id"));
            st.addProperty("auditStatus", s(audits.get(0), "audit_status"));
            out.add("settled", st);
        }
        out.add("onlinePaymentChannel", user.has("online_payment_channel") ? user.get("online_payment_channel") : JsonNull.INSTANCE);
        return out;
    }

    private static JsonObject newUser(Store store, String phone, String openid) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", String.valueOf(store.nextId(USERS, "uid")));
        u.addProperty("phone", phone);
        u.addProperty("wx_openid", openid);
        u.add("realName", JsonNull.INSTANCE);
        u.add("head_pic", JsonNull.INSTANCE);
        u.addProperty("status", "1");
        u.addProperty("create_time", now(store));
        u.addProperty("online_payment_channel", 1);
        store.table(USERS).add(u);
        // a company that added this phone as staff before the user's first login now has its user
        for (JsonObject s : store.table(STAFF)) if (phone.equals(s(s, "phone")) && blank(s(s, "uid"))) s.add("uid", u.get("uid"));
        return u;
    }

    // ---------------------------------------------------------------- SMS codes

    private static String phone(Req req) {
        String phone = req.str("phone");
        phone = phone == null ? "" : phone.trim();
        if (phone.isEmpty()) throw new Fail(Fail.TOAST, "手机号码不能为空");
        if (!phone.matches(PHONE)) throw new Fail(Fail.TOAST, "手机号码输入错误");
        return phone;
    }

    /** Makes and keeps a code for the phone and purpose; one a minute. */
    static String makeCode(Store store, String phone, String purpose) {
        synchronized (store) {
            List<JsonObject> codes = store.table("sms_codes");
            for (JsonObject c : codes) {
                if (c.get("phone").getAsString().equals(phone) && c.get("purpose").getAsString().equals(purpose)
                        && Duration.between(Instant.ofEpochMilli(c.get("made").getAsLong()), store.now()).compareTo(CODE_INTERVAL) < 0) {
                    throw new Fail(Fail.TOAST, "验证码发送太频繁，请稍后再试");
                }
            }
            String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
            JsonObject c = new JsonObject();
            c.addProperty("phone", phone);
            c.addProperty("purpose", purpose);
            c.addProperty("code", code);
            c.addProperty("made", store.now().toEpochMilli());
            c.addProperty("tries", 0);
            c.addProperty("used", false);
            codes.add(c);
            return code;
        }
    }

    /** Checks the newest code of the phone and purpose: right, fresh, unused; it is then used up. */
    static void checkCode(Store store, String phone, String purpose, String code) {
        code = code == null ? "" : code.trim();
        if (code.isEmpty()) throw new Fail(Fail.TOAST, "验证码不能为空");
        synchronized (store) {
            JsonObject latest = null;
            for (JsonObject c : store.table("sms_codes")) {
                if (c.get("phone").getAsString().equals(phone) && c.get("purpose").getAsString().equals(purpose)) latest = c;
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
    }

    // ---------------------------------------------------------------- messages

    /**
     * One page of the caller's messages of a tab (type 1: orders, 2: system notices), newest first, and the
     * unread counts of both tabs. The platform's notices running today are delivered to the caller first.
     */
    static Object messageList(Req req, Store store) {
        String uid = req.userId();
        int tab = req.integer("type", 1);
        synchronized (store) {
            deliverNotices(store, uid);
            List<JsonObject> mine = filter(store.table("messages"), m -> mine(m, uid));
            int unreadOrder = 0;
            int unreadSystem = 0;
            for (JsonObject m : mine) {
                if ("2".equals(s(m, "isRead"))) continue;
                if (intOf(m, "tab") == 1) unreadOrder++;
                else unreadSystem++;
            }
            JsonObject out = page(newestFirst(filter(mine, m -> intOf(m, "tab") == tab), "id"), req, m -> {
                JsonObject v = visible(m);
                v.remove("tab");
                v.addProperty("isDel", targetExists(store, m) ? 1 : 0);
                return v;
            });
            out.addProperty("count_un_read_order", unreadOrder);
            out.addProperty("count_un_read_system", unreadSystem);
            return out;
        }
    }

    /** Marks one message (id) or all messages of a tab (type) of the caller as read. */
    static Object readMessage(Req req, Store store) {
        String uid = req.userId();
        synchronized (store) {
            if (req.has("id")) {
                JsonObject m = find(store.table("messages"), "id", req.str("id"));
                if (m == null || !mine(m, uid)) throw new Fail(Fail.TOAST, "消息不存在");
                m.addProperty("isRead", "2");
                return null;
            }
            int tab = req.integer("type", 0);
            if (tab != 1 && tab != 2) throw new Fail(Fail.TOAST, "参数错误");
            int n = 0;
            for (JsonObject m : store.table("messages")) {
                if (mine(m, uid) && intOf(m, "tab") == tab && !"2".equals(s(m, "isRead"))) {
                    m.addProperty("isRead", "2");
                    n++;
                }
            }
            req.setMessage("已读" + n + "条");
            return null;
        }
    }

    /** Copies the platform notices running today (seed system_notices) into the user's system tab, once each. */
    private static void deliverNotices(Store store, String uid) {
        String today = store.today().toString();
        for (JsonElement e : store.seedList("system_notices")) {
            JsonObject n = e.getAsJsonObject();
            if (n.has("start") && today.compareTo(n.get("start").getAsString()) < 0) continue;
            if (n.has("end") && today.compareTo(n.get("end").getAsString()) > 0) continue;
            if (!store.mark("notice:" + uid + ":" + n.get("notice_id").getAsString())) continue;
            addMessage(store, uid, 2, str(n, "type"), str(n, "title"), str(n, "content"), str(n, "value"), null);
        }
    }

    /** Whether the thing a message opens is still there (staff rows are checked; others count as there). */
    private static boolean targetExists(Store store, JsonObject m) {
        return !"2".equals(s(m, "type")) || find(store.table(STAFF), "staffId", s(m, "value")) != null;
    }

    // ---------------------------------------------------------------- staff, departments

    /**
     * The staff of the caller's company, filtered by role_id, staff_status ("3@,1@"), dept_id (each a
     * comma list) and keyword (name or phone). list_type 1 lists only staff who passed review.
     */
    static Object staffList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            Set<String> roles = csv(req.str("role_id"));
            Set<String> statuses = csv(req.str("staff_status"));
            Set<String> depts = csv(req.str("dept_id"));
            String keyword = nz(req.str("keyword")).trim();
            boolean reviewedOnly = req.integer("list_type", 2) == 1;
            JsonArray list = new JsonArray();
            for (JsonObject s : store.table(STAFF)) {
                if (!str(s, "coId").equals(coId)) continue;
                if (!roles.isEmpty() && !roles.contains(str(s, "roleId"))) continue;
                if (!statuses.isEmpty() && !statuses.contains(str(s, "staffStatus"))) continue;
                if (!depts.isEmpty() && !depts.contains(str(s, "dept_id"))) continue;
                if (reviewedOnly && !(str(s, "staffStatus").equals("3") || str(s, "staffStatus").equals("4"))) continue;
                if (!keyword.isEmpty() && !str(s, "staff_name").contains(keyword) && !str(s, "phone").contains(keyword)) continue;
                JsonObject r = role(store, str(s, "roleId"));
                JsonObject row = new JsonObject();
                row.addProperty("staffId", str(s, "staffId"));
                row.addProperty("staff_name", str(s, "staff_name"));
                row.addProperty("phone", str(s, "phone"));
                row.addProperty("roleName", r == null ? "" : str(r, "roleName"));
                row.addProperty("roleClass", r == null ? str(s, "roleId") : str(r, "roleClass"));
                row.add("headPic", s.get("headPic"));
                row.addProperty("staffStatus", str(s, "staffStatus"));
                list.add(row);
            }
            JsonObject out = new JsonObject();
            out.add("staffList", list);
            out.addProperty("count", list.size());
            return out;
        }
    }

    /** The caller's company's departments (the default one is made with the first request), as {list, count}. */
    static Object deptList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            OrgApi.defaultDept(store, coId);
            JsonArray list = new JsonArray();
            for (JsonObject d : store.table(DEPTS)) {
                if (!coId.equals(s(d, "coId"))) continue;
                JsonObject row = d.deepCopy();
                row.remove("coId");
                list.add(row);
            }
            return listOf(list, list.size());
        }
    }

    // ---------------------------------------------------------------- wallet gate, config, counters

    /** The caller's bound bank card (table bank_cards) as BankAccount reads it, or an empty object when there is none. */
    static Object bankAccount(Req req, Store store) {
        synchronized (store) {
            JsonObject out = new JsonObject();
            for (JsonObject c : store.table(CARDS)) {
                if (!mine(c, req.userId())) continue;
                out.add("bank_name", c.get("bank_name"));
                out.add("card_num", c.get("bank_card_number"));
                out.add("card_name", c.get("id_card_name"));
                out.add("tel_no", c.get("mobile_phone"));
                out.add("bank_acct_type", c.get("bank_acct_type"));
                out.add("verify_free", c.get("verify_free"));
                break;
            }
            return out;
        }
    }

    /** The platform's fee on online freight payments (seed commission_config.user). */
    static Object commissionConfig(Req req, Store store) {
        return store.seedObject("commission_config").getAsJsonObject("user");
    }

    /** The platform's fee on an order's online payment to its carrier (seed commission_config.master). */
    static Object masterCommissionConfig(Req req, Store store) {
        if (!req.has("order_id")) throw new Fail(Fail.TOAST, "订单不存在");
        return store.seedObject("commission_config").getAsJsonObject("master");
    }

    /** The lowest and highest freight a cargo or truck source may ask (seed freight_limit). */
    static Object freightLimit(Req req, Store store) {
        return store.seedObject("freight_limit");
    }

    /** The customer service chat link (seed customer_service.kf_link), naming the order when one is given. */
    static Object kfLink(Req req, Store store) {
        String link = req.url(store.seedObject("customer_service").get("kf_link").getAsString());
        String order = req.str("order_number");
        JsonObject out = new JsonObject();
        out.addProperty("kf_link", order == null || order.isEmpty() ? link : link + (link.contains("?") ? "&" : "?") + "order_number=" + order);
        return out;
    }

    /**
     * Whether one of the caller's wallet cards (table bank_cards) waits for its SMS security check: that
     * card (id, mobile_phone, verify_free 1), or verify_free 0.
     */
    static Object walletVerifyState(Req req, Store store) {
        synchronized (store) {
            JsonObject out = new JsonObject();
            for (JsonObject c : store.table(CARDS)) {
                if (mine(c, req.userId()) && intOf(c, "verify_free") == 1) {
                    out.add("id", c.get("id"));
                    out.add("mobile_phone", c.get("mobile_phone"));
                    out.addProperty("verify_free", 1);
                    return out;
                }
            }
            out.addProperty("verify_free", 0);
            return out;
        }
    }

    /** Sends the security-check code of the caller's card (id) to its phone; answers the 4-digit mark the SMS carries. */
    static Object verifyFreeCode(Req req, Store store) {
        synchronized (store) {
            JsonObject card = card(store, req);
            makeCode(store, str(card, "mobile_phone"), "verify_free:" + str(card, "id"));
            JsonObject out = new JsonObject();
            out.addProperty("valNum", String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10_000)));
            req.setMessage("验证码已发送");
            return out;
        }
    }

    /** Checks the security-check code (code) of the caller's card (id); the card then needs no more checks, and one waiting for it (status 1) is bound (3). */
    static Object verifyFree(Req req, Store store) {
        synchronized (store) {
            JsonObject card = card(store, req);
            String code = req.has("code") ? req.str("code") : req.str("dx_code");
            checkCode(store, str(card, "mobile_phone"), "verify_free:" + str(card, "id"), code);
            card.addProperty("verify_free", 0);
            if (intOf(card, "status") == 1) card.addProperty("status", 3);
            req.setMessage("安全验证成功");
            return null;
        }
    }

    private static JsonObject card(Store store, Req req) {
        JsonObject c = find(store.table(CARDS), "id", req.str("id"));
        if (c == null || !mine(c, req.userId())) throw new Fail(Fail.TOAST, "银行卡不存在");
        return c;
    }

    /** Counts one view of a banner's target. */
    static Object browseCount(Req req, Store store) {
        String id = req.str("banner_id");
        if (id == null || id.isEmpty()) throw new Fail(Fail.TOAST, "参数错误");
        JsonObject out = new JsonObject();
        out.addProperty("count", store.bump("banner_browse:" + id) + 1);
        return out;
    }

    /**
     * Alipay for a mall order: places the order (unpaid, HomeApi's mall orders) from the app's order form
     * and answers the order string the Alipay SDK takes. Nothing is paid here: the order stays unpaid until
     * a test marks it paid (HomeApi.markMallOrderPaid).
     */
    static Object alipayPay(Req req, Store store) {
        synchronized (store) {
            JsonObject order = HomeApi.createMallOrder(store, req, 1, "支付宝");
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", "VM" + order.get("v_mall_order_id").getAsString());
            biz.add("total_amount", order.get("v_mall_order_amount"));
            biz.add("subject", order.get("v_mall_goods_name"));
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            // The string names sign_type RSA2 but carries no sign parameter. An order string for
            // alipay.trade.app.pay from a real merchant backend is signed with the merchant's
            // private key, and Alipay refuses one without a valid sign, so this string can only
            // stand in for a real one.
            String orderStr = "app_id=" + enc(str(store.seedObject("alipay"), "app_id"))
                    + "&biz_content=" + enc(biz.toString())
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2"
                    + "&timestamp=" + enc(now(store)) + "&version=1.0";
            JsonObject out = new JsonObject();
            out.addProperty("orderStr", orderStr);
            out.add("v_mall_order_id", order.get("v_mall_order_id"));
            out.add("v_mall_order_amount", order.get("v_mall_order_amount"));
            out.addProperty("payment_channel_name", "支付宝");
            req.setMessage("下单成功");
            return out;
        }
    }

    private static String enc(String s) {
        return java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8);
    }
}
