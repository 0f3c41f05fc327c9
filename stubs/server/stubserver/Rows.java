package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Stand-in backend: the row helpers every area uses, and the tables they share.
 *
 * One table per entity, one row shape, whichever area reads or writes it. Keys starting with '_' are
 * the server's own (owners, ids it filters on) and are never sent ({@link #visible}). "_uid" is the
 * owner's user id in every row that has an owner.
 * <ul>
 * <li>users: uid, phone, wx_openid, realName, idcard, head_pic, status "1" ("2" deregistered),
 * create_time, online_payment_channel. Made at login (UserApi); UserApi.userInfo is its view.</li>
 * <li>staff: staffId, uid, coId, staff_name, phone, roleId, dept_id, staffStatus "1" in review, "2"
 * refused, "3" idle, "4" in transit, tid (the bound truck) and the detail fields OrgApi keeps.</li>
 * <li>depts: dept_id, coId, dept_name, default_dept. roles: a company's own roles (coId); the
 * platform's roles are the seed's "roles" with their flags (admin, manager, approver, driver,
 * assistance, protected).</li>
 * <li>companies: CompanyInfo's fields (co_id, co_name, logo, …), invoice_detail, _account_type (the
 * account type of its staff, 2 to 6), _owner_uid. Made when the platform approves an entry
 * (PageApi.approveSettled).</li>
 * <li>settled_audits: audit_id, _uid, settled_type, co_name, contact, phone, audit_status 1 in review,
 * 2 approved, 3 refused, create_time, co_id once approved.</li>
 * <li>sg (cargo sources, SgDetailBean's shape: base_info.sg_id, status_info, address_info,
 * payment_info, _uid), truck_sources (TruckSourceModel, truck_source_id, _uid), recruits
 * (RecruitModel, recruit_id, _uid, co_id for a company's), trucks (tid, co_id, _uid, …),
 * truck_teams (team_id, coId, _uid, …), carriers, co_goods (a company's goods catalogue, coId).</li>
 * <li>orders: order_id, _uid the creator, _carrier_uid, _supercargo_uid, base_info, status_info,
 * address_info, carrier_info, payment_info, cancel_info (WorkApi.orderView is its view).</li>
 * <li>wallet_accounts (AcctListModel, user_account_no, _uid), bank_cards (id, _uid,
 * user_account_no, …), wallet_messages, wallet_bills (_uid), order_settings ({@link #orderSettings}),
 * sms_codes, messages, approvals, mall_orders.</li>
 * </ul>
 * Callers hold the store's lock while they read or change rows: synchronized (store) { … }.
 */
final class Rows {
    private Rows() {
    }

    static final String USERS = "users";
    static final String STAFF = "staff";
    static final String DEPTS = "depts";
    static final String ROLES = "roles";
    static final String COMPANIES = "companies";
    static final String SETTLED = "settled_audits";
    static final String SG = "sg";
    static final String TRUCK_SOURCES = "truck_sources";
    static final String RECRUITS = "recruits";
    static final String TRUCKS = "trucks";
    static final String TRUCK_TEAMS = "truck_teams";
    static final String CARRIERS = "carriers";
    static final String CO_GOODS = "co_goods";
    static final String ORDERS = "orders";
    static final String WALLETS = "wallet_accounts";
    static final String CARDS = "bank_cards";
    static final String BILLS = "wallet_bills";
    static final String ORDER_SETTINGS = "order_settings";
    static final String APPROVALS = "approvals";
    static final String MALL_ORDERS = "mall_orders";

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String PHONE = "1\\d{10}";

    // ---------------------------------------------------------------- the shared entities

    /** The user row of this uid, or null. */
    static JsonObject user(Store store, String uid) {
        return uid == null ? null : find(store.table(USERS), "uid", uid);
    }

    /** The user row of this phone, or null. */
    static JsonObject userByPhone(Store store, String phone) {
        return phone == null ? null : find(store.table(USERS), "phone", phone);
    }

    /** The user's staff row in a company (not refused), or null. */
    static JsonObject staffOf(Store store, String uid) {
        if (uid == null) return null;
        for (JsonObject s : store.table(STAFF)) {
            if (uid.equals(s(s, "uid")) && !"2".equals(s(s, "staffStatus")) && !blank(s(s, "coId"))) return s;
        }
        return null;
    }

    /** The user's company id, or null outside any company. */
    static String coIdOf(Store store, String uid) {
        JsonObject s = staffOf(store, uid);
        return s == null ? null : s(s, "coId");
    }

    /** The user's company id, or the failure the app toasts for a user outside any company. */
    static String companyOf(Store store, String uid) {
        String coId = coIdOf(store, uid);
        if (coId == null) throw new Fail(Fail.TOAST, "请先加入或入驻企业");
        return coId;
    }

    /** The company row of this co_id, or null. */
    static JsonObject company(Store store, String coId) {
        return find(store.table(COMPANIES), "co_id", coId);
    }

    /** The user's account type as UserInfo.roleInfo carries it: "1" personal, else their company's (2 to 6). */
    static String accountType(Store store, String uid) {
        String coId = coIdOf(store, uid);
        if (coId == null) return "1";
        JsonObject c = company(store, coId);
        String type = c == null ? null : s(c, "_account_type");
        return blank(type) ? "2" : type;
    }

    /** A platform role (seed "roles") or a company's own role (table roles), or null. */
    static JsonObject role(Store store, String roleId) {
        if (roleId == null) return null;
        for (JsonElement e : store.seedList(ROLES)) if (roleId.equals(s(e.getAsJsonObject(), "roleId"))) return e.getAsJsonObject();
        return find(store.table(ROLES), "roleId", roleId);
    }

    /** Whether the role has a flag of the seed's roles (admin, manager, approver, driver, assistance, protected). */
    static boolean roleFlag(Store store, String roleId, String flag) {
        JsonObject r = role(store, roleId);
        return r != null && bool(r, flag);
    }

    /** The caller's staff row, which must hold a manager role. */
    static JsonObject manager(Store store, String uid) {
        companyOf(store, uid);
        JsonObject me = staffOf(store, uid);
        if (!roleFlag(store, s(me, "roleId"), "manager")) throw new Fail(Fail.TOAST, "您没有权限操作");
        return me;
    }

    /**
     * A company's order settings, made on first use: co_id, appoint_role_ids (roles that may dispatch to
     * themselves), remind_before_driving (1 on, 2 off) and, per staff list type T of the order
     * configuration, staff_ids_T (an array of staffIds).
     */
    static JsonObject orderSettings(Store store, String coId) {
        JsonObject row = find(store.table(ORDER_SETTINGS), "co_id", coId);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("co_id", coId);
            row.addProperty("appoint_role_ids", "");
            row.addProperty("remind_before_driving", 2);
            store.table(ORDER_SETTINGS).add(row);
        }
        return row;
    }

    /** Whether the row's owner (_uid) is this user. */
    static boolean mine(JsonObject row, String uid) {
        return uid != null && uid.equals(s(row, "_uid"));
    }

    /**
     * The names of region ids, level by level down the seed's "regions" tree (id, name, children):
     * "" from the first blank or 0 id on; an id the tree lacks is refused.
     */
    static String[] regionNames(Store store, String... ids) {
        String[] names = new String[ids.length];
        java.util.Arrays.fill(names, "");
        JsonArray level = store.seedList("regions");
        for (int i = 0; i < ids.length; i++) {
            if (blank(ids[i]) || ids[i].trim().equals("0")) break;
            JsonObject hit = null;
            for (JsonElement e : level) if (ids[i].trim().equals(s(e.getAsJsonObject(), "id"))) hit = e.getAsJsonObject();
            if (hit == null) throw new Fail(Fail.TOAST, "所在地区不存在");
            names[i] = str(hit, "name");
            level = hit.has("children") ? hit.getAsJsonArray("children") : new JsonArray();
        }
        return names;
    }

    // ---------------------------------------------------------------- reading rows

    /** A value at a dotted path ("base_info.sg_id") as text, or null when absent or null. */
    static String s(JsonObject o, String path) {
        JsonElement e = o;
        for (String part : path.split("\\.")) {
            if (e == null || !e.isJsonObject()) return null;
            e = e.getAsJsonObject().get(part);
        }
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A value at a dotted path as text, "" when absent or null. */
    static String str(JsonObject o, String path) {
        return nz(s(o, path));
    }

    static int intOf(JsonObject o, String path) {
        return intOf(o, path, 0);
    }

    /** A value at a dotted path as a whole number, or def when absent or not a number. */
    static int intOf(JsonObject o, String path, int def) {
        String v = s(o, path);
        if (v == null) return def;
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean bool(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() && o.get(key).getAsBoolean();
    }

    /** The child object under key, made when absent. */
    static JsonObject obj(JsonObject o, String key) {
        if (o == null) return new JsonObject();
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonObject()) {
            JsonObject c = new JsonObject();
            o.add(key, c);
            return c;
        }
        return e.getAsJsonObject();
    }

    /** The row whose value at a dotted path equals value (as text or as the same number), or null. */
    static JsonObject find(List<JsonObject> rows, String path, String value) {
        if (blank(value)) return null;
        for (JsonObject r : rows) {
            String v = s(r, path);
            if (v != null && (v.equals(value) || sameNumber(v, value))) return r;
        }
        return null;
    }

    static List<JsonObject> filter(List<JsonObject> rows, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) if (keep.test(r)) out.add(r);
        return out;
    }

    /** Newest first by a time (or id) at path; equal ones keep the later-added first. */
    static List<JsonObject> newestFirst(List<JsonObject> rows, String path) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        out.sort(Comparator.comparing((JsonObject r) -> {
            String v = s(r, path);
            return v == null ? "" : v.matches("\\d+") ? String.format(Locale.ROOT, "%20s", v) : v;
        }).reversed());
        return out;
    }

    /** Seed rows in their "sort" order. */
    static List<JsonObject> sorted(JsonArray rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : rows) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        out.sort(Comparator.comparingInt(r -> intOf(r, "sort")));
        return out;
    }

    // ---------------------------------------------------------------- replies

    /** {list, count} of one page (page from 1; limit, or page_size, 1 to 100, 10 unless asked). */
    static JsonObject page(List<JsonObject> rows, Req req) {
        return page(rows, req, r -> r);
    }

    /** {list, count} of one page, each row through the view. */
    static JsonObject page(List<JsonObject> rows, Req req, Function<JsonObject, JsonObject> view) {
        int limit = Math.max(1, Math.min(100, req.integer("limit", req.integer("page_size", 10))));
        int from = (Math.max(1, req.integer("page", 1)) - 1) * limit;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + limit); i++) list.add(view.apply(rows.get(i)));
        return listOf(list, rows.size());
    }

    /** {list, count}. */
    static JsonObject listOf(JsonArray list, int count) {
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("count", count);
        return out;
    }

    /** A deep copy without the server's own keys (those starting with '_'). */
    static JsonObject visible(JsonObject row) {
        return (JsonObject) strip(row);
    }

    private static JsonElement strip(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement c : e.getAsJsonArray()) out.add(strip(c));
            return out;
        }
        if (!e.isJsonObject()) return e.deepCopy();
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            if (!en.getKey().startsWith("_")) out.add(en.getKey(), strip(en.getValue()));
        }
        return out;
    }

    /** A row as the app reads it, with the owner's uid as "uid" when it is a number (the beans read an Int). */
    static JsonObject withUid(JsonObject row) {
        JsonObject out = visible(row);
        String uid = s(row, "_uid");
        if (uid != null && uid.matches("\\d{1,9}")) out.addProperty("uid", Integer.parseInt(uid));
        return out;
    }

    /** A copy whose key holds a URL on this server. */
    static JsonObject withUrl(JsonObject row, String key, Req req) {
        JsonObject out = row.deepCopy();
        if (out.has(key) && !out.get(key).isJsonNull()) out.addProperty(key, req.url(out.get(key).getAsString()));
        return out;
    }

    // ---------------------------------------------------------------- values

    static boolean blank(String v) {
        return v == null || v.trim().isEmpty() || v.equals("null");
    }

    static String nz(String v) {
        return v == null ? "" : v;
    }

    /** The first value that is not blank, or null. */
    static String first(String... values) {
        for (String v : values) if (!blank(v)) return v;
        return null;
    }

    /** Comma separated values ("3@,1@" marks dropped), trimmed, without empties. */
    static Set<String> csv(String v) {
        Set<String> out = new LinkedHashSet<>();
        if (v != null) for (String p : v.replace("@", "").split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    static boolean sameNumber(String a, String b) {
        try {
            return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim())) == 0;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    /** A number as text, or null when blank or not a number. */
    static Double dbl(String v) {
        if (blank(v)) return null;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** An amount as text ("1,200.5" too), zero when blank or not a number. */
    static BigDecimal decimal(String v) {
        if (blank(v)) return BigDecimal.ZERO;
        try {
            return new BigDecimal(v.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** An amount with two decimals. */
    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A number without trailing zeros: 30.00 is "30", 2.50 is "2.5". */
    static String plain(BigDecimal v) {
        return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
    }

    /** The store's time as "yyyy-MM-dd HH:mm:ss". */
    static String now(Store store) {
        return TIME.withZone(ZoneId.systemDefault()).format(store.now());
    }

    /** A file name's extension, lower case with its dot (".png" when it has none). */
    static String extension(String filename) {
        if (filename == null) return ".png";
        int dot = filename.lastIndexOf('.');
        return dot < 0 ? ".png" : filename.substring(dot).toLowerCase(Locale.ROOT);
    }

    /** Whether the bytes are a PNG, JPEG or WebP picture. */
    static boolean isImage(byte[] b) {
        boolean png = b.length > 4 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        boolean jpg = b.length > 3 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8;
        boolean webp = b.length > 12 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P';
        return png || jpg || webp;
    }

    /** An 18-character resident ID number with a valid check digit. */
    static boolean validIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return Character.toUpperCase(id.charAt(17)) == "10X98765432".charAt(sum % 11);
    }
}
