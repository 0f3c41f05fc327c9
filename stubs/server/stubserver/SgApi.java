package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Rows.*;

/**
 * Stand-in backend: publishing cargo sources. Rows of Rows.SG (SgDetailBean's shape: base_info,
 * status_info with sg_status 30 on the shelf or 40 taken off, address_info, payment_info; _uid the
 * publisher), which the halls (HomeApi), the details and my sources (PageApi, WorkApi) read. Publishing
 * one (add_sg), editing it (which puts it back on the shelf), publishing several at once (batch_add_sg),
 * reading sources out of a pasted text (sg_data_discern), taking one off and deleting it. The caller's
 * loading and unloading places are kept as history (table sg_history: id, _uid, type 1 loading or 2
 * unloading, area_id, area_name, area_info), and their shipping templates (sg_templates: SgTemplateModel's
 * shape, _uid, sg_template_type 2 for contract orders). Regions, their coordinates, categories, truck
 * classes, MSDS records and the platform's commission are the seed's.
 */
final class SgApi {
    private SgApi() {
    }

    static final String HISTORY = "sg_history";
    static final String TEMPLATES = "sg_templates";
    static final int ON_SHELF = 30;
    static final int OFF_SHELF = 40;

    static void register(StubServer server) {
        server.route("v4/sg/add_sg", true, SgApi::addSg);
        server.route("v4/sg/edit_sg", true, SgApi::editSg);
        server.route("v4/sg/batch_add_sg", true, SgApi::batchAddSg);
        server.route("v4/sg/sg_data_discern", true, SgApi::sgDataDiscern);
        server.route("v4/sg/history_load_info", true, SgApi::historyLoadInfo);
        server.route("v4/sg/del_history_load_info", true, SgApi::delHistoryLoadInfo);
        server.route("v4/sg/sg_netting_freight", true, SgApi::nettingFreight);
        server.route("v4/sg/distance_by_area_name", true, SgApi::distanceByAreaName);
        server.route("v4/sg/last_sg_contact", true, SgApi::lastSgContact);
        server.route("v4/sg/info_by_sg_name", true, SgApi::infoBySgName);
        server.route("v4/sg/operate_sg", true, SgApi::operateSg);
        server.route("v4/sg/del_sg", true, SgApi::delSg);
        server.route("v4/sg/save_sg_template", true, SgApi::saveSgTemplate);
        server.route("v4/sg/sg_template_list", true, SgApi::sgTemplateList);
    }

    // ---------------------------------------------------------------- publishing

    /** Publishes a source on the shelf: {sg_id, audit_id null}. */
    static Object addSg(Req req, Store store) {
        synchronized (store) {
            JsonObject row = fill(new JsonObject(), req.params, req.userId(), store, true);
            store.table(SG).add(row);
            return published(row);
        }
    }

    /** Edits the caller's source and puts it back on the shelf. */
    static Object editSg(Req req, Store store) {
        synchronized (store) {
            JsonObject row = own(store, req);
            fill(row, req.params, req.userId(), store, true);
            return published(row);
        }
    }

    /**
     * Publishes every source of sg_list (goods_name, expected_price, the rest as add_sg) with the shared
     * sg_contact and sg_contact_phone; all or none. {last_sg_id, sg_key: the new sg_ids in order}.
     */
    static Object batchAddSg(Req req, Store store) {
        if (!req.has("sg_list") || !req.params.get("sg_list").isJsonArray() || req.params.getAsJsonArray("sg_list").size() == 0) {
            throw new Fail(Fail.TOAST, "请添加货源");
        }
        synchronized (store) {
            List<JsonObject> sources = new ArrayList<>();
            for (JsonElement e : req.params.getAsJsonArray("sg_list")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.add("sg_name", p.get("goods_name"));
                p.add("expected_freight", p.get("expected_price"));
                for (String k : new String[]{"sg_contact", "sg_contact_phone"}) if (req.has(k)) p.add(k, req.params.get(k));
                fill(new JsonObject(), p, req.userId(), store, false);
                sources.add(p);
            }
            JsonArray keys = new JsonArray();
            for (JsonObject p : sources) {
                JsonObject row = fill(new JsonObject(), p, req.userId(), store, true);
                obj(row, "base_info").addProperty("sg_add_way", 2);
                store.table(SG).add(row);
                keys.add(str(row, "base_info.sg_id"));
            }
            JsonObject out = new JsonObject();
            out.add("last_sg_id", keys.get(keys.size() - 1));
            out.add("sg_key", keys);
            return out;
        }
    }

    /** Takes the caller's source off the shelf, or puts it back. */
    static Object operateSg(Req req, Store store) {
        synchronized (store) {
            JsonObject row = own(store, req);
            boolean up = intOf(row, "status_info.sg_status") != ON_SHELF;
            setStatus(row, up ? ON_SHELF : OFF_SHELF);
            req.setMessage(up ? "上架成功" : "下架成功");
            return null;
        }
    }

    /** Deletes the caller's source; one on the shelf must be taken off first. */
    static Object delSg(Req req, Store store) {
        synchronized (store) {
            JsonObject row = own(store, req);
            if (intOf(row, "status_info.sg_status") == ON_SHELF) throw new Fail(Fail.TOAST, "请先下架再删除");
            store.table(SG).remove(row);
            req.setMessage("删除成功");
            return null;
        }
    }

    private static JsonObject own(Store store, Req req) {
        JsonObject row = find(store.table(SG), "base_info.sg_id", req.str("sg_id"));
        if (row == null) throw new Fail(Fail.TOAST, "货源不存在或已删除");
        if (!mine(row, req.userId())) throw new Fail(Fail.TOAST, "只能操作自己发布的货源");
        return row;
    }

    private static JsonObject published(JsonObject row) {
        JsonObject out = new JsonObject();
        out.addProperty("sg_id", str(row, "base_info.sg_id"));
        return out;
    }

    private static void setStatus(JsonObject row, int status) {
        JsonObject st = obj(row, "status_info");
        st.addProperty("sg_status", status);
        st.addProperty("sg_status_name", status == ON_SHELF ? "发布中" : "已下架");
    }

    /**
     * Checks a source's fields (add_sg's parameters); unless only checking, writes them into the row, on
     * the shelf: a new row gets its id, number, publisher and times, and the places go to the caller's history.
     */
    private static JsonObject fill(JsonObject row, JsonObject p, String uid, Store store, boolean write) {
        String[] from = ids(str(p, "from_id"), "请选择装货地省市区");
        String[] to = ids(str(p, "to_id"), "请选择卸货地省市区");
        String[] fromNames = regionNames(store, from);
        String[] toNames = regionNames(store, to);
        String sgName = str(p, "sg_name").trim();
        if (sgName.isEmpty()) throw new Fail(Fail.TOAST, "请输入货物名称");
        Double weight = dbl(s(p, "sg_weight"));
        if (weight == null || weight <= 0) throw new Fail(Fail.TOAST, "货物重量必须>0");
        JsonObject sgClass = sgClass(store, s(p, "sg_class_id"));
        if (sgClass == null) throw new Fail(Fail.TOAST, "请选择货物类别");
        List<String> trucks = new ArrayList<>();
        for (String id : csv(s(p, "truck_class_id"))) {
            String name = truckClassName(store, id);
            if (name == null) throw new Fail(Fail.TOAST, "车型不存在");
            trucks.add(name);
        }
        if (trucks.isEmpty()) throw new Fail(Fail.TOAST, "请选择车辆类型");
        if (blank(s(p, "load_start_time"))) throw new Fail(Fail.TOAST, "请选择发货时间");
        if (!str(p, "sg_contact_phone").matches(PHONE)) throw new Fail(Fail.TOAST, "请输入正确的联系电话");
        int form = intOf(p, "payment_form", 2) == 1 ? 1 : 2;
        int unit = intOf(p, "expected_freight_unit", 1) == 2 ? 2 : 1;
        BigDecimal rate = decimal(s(p, "expected_freight"));
        if (form == 1 && rate.signum() <= 0) throw new Fail(Fail.TOAST, "请输入期望运价");
        boolean invoice = intOf(p, "need_invoice", 2) == 1;
        if (invoice && (blank(s(p, "invoice_co_name")) || blank(s(p, "duty_paragraph")))) throw new Fail(Fail.TOAST, "请填写开票信息");
        if (!write) return row;

        JsonObject base = obj(row, "base_info");
        if (!base.has("sg_id")) {
            int id = store.bump("sg_id") + 1;
            JsonObject user = user(store, uid);
            base.addProperty("sg_id", id);
            base.addProperty("sg_number", "SG" + store.today().toString().replace("-", "") + String.format("%04d", id));
            base.addProperty("sg_add_way", 1);
            base.addProperty("create_user_name", first(str(user, "realName"), str(user, "phone")));
            base.addProperty("create_phone", str(user, "phone"));
            base.addProperty("create_time", now(store));
            base.addProperty("sg_create_time", now(store));
            base.addProperty("desensitization", 0);
            base.addProperty("hits", 0);
            row.addProperty("_uid", uid);
        }
        base.addProperty("sg_name", sgName);
        base.addProperty("sg_weight", plain(BigDecimal.valueOf(weight)));
        base.add("sg_class_id", sgClass.get("class_id"));
        base.add("sg_class_name", sgClass.get("class_name"));
        base.addProperty("truck_class_id", String.join(",", csv(s(p, "truck_class_id"))));
        base.addProperty("truck_class_name", String.join(",", trucks));
        base.addProperty("load_start_time", str(p, "load_start_time"));
        base.addProperty("sg_contact", str(p, "sg_contact"));
        base.addProperty("sg_contact_phone", str(p, "sg_contact_phone"));
        base.addProperty("remark", str(p, "remark"));
        base.addProperty("need_invoice", invoice ? 1 : 2);
        base.addProperty("invoice_co_name", invoice ? str(p, "invoice_co_name") : "");
        base.addProperty("duty_paragraph", invoice ? str(p, "duty_paragraph") : "");
        JsonObject msds = msds(store, sgName);
        base.addProperty("msds_id", msds == null ? "" : str(msds, "msds_id"));
        base.addProperty("desc", sgName + " " + plain(BigDecimal.valueOf(weight)) + "吨 " + String.join(",", trucks));
        setStatus(row, ON_SHELF);

        JsonObject a = obj(row, "address_info");
        place(a, "from", from, fromNames, p);
        place(a, "to", to, toNames, p);
        double[] f = coords(store, from), t = coords(store, to);
        String distance = s(p, "distance");
        if (blank(distance) && f != null && t != null) distance = String.valueOf(km(f, t));
        a.addProperty("distance", nz(distance));

        JsonObject pay = obj(row, "payment_info");
        BigDecimal freight = unit == 2 ? rate.multiply(BigDecimal.valueOf(weight)) : rate;
        pay.addProperty("payment_form", form);
        pay.addProperty("expected_freight_unit", unit);
        pay.addProperty("expected_freight_ton", unit == 2 ? plain(rate) : "");
        pay.addProperty("freight", rate.signum() > 0 ? money(freight) : "");
        pay.addProperty("freight_netting", rate.signum() > 0 ? money(freight.subtract(commission(store, freight))) : "");
        pay.addProperty("aliPay_name", str(p, "aliPay_name"));
        pay.addProperty("aliPay_account", str(p, "aliPay_account"));

        remember(store, uid, 1, a, "from");
        remember(store, uid, 2, a, "to");
        return row;
    }

    private static String[] ids(String csv, String message) {
        String[] parts = csv.split(",");
        if (blank(csv) || parts.length < 2 || blank(parts[0]) || parts[0].trim().equals("0")) throw new Fail(Fail.TOAST, message);
        String[] out = {"0", "0", "0"};
        for (int i = 0; i < Math.min(3, parts.length); i++) out[i] = blank(parts[i]) ? "0" : parts[i].trim();
        return out;
    }

    private static void place(JsonObject a, String side, String[] ids, String[] names, JsonObject p) {
        a.addProperty(side + "_id", String.join(",", ids));
        a.addProperty(side + "_province", names[0]);
        a.addProperty(side + "_city", names[1]);
        a.addProperty(side + "_town", names[2]);
        a.addProperty(side + "_info", str(p, side + "_info"));
        a.addProperty(side + "_lng", str(p, side + "_lng"));
        a.addProperty(side + "_lat", str(p, side + "_lat"));
    }

    // ---------------------------------------------------------------- shipping templates

    /**
     * Saves the caller's template (a contract order's form, ContractResourceModel): its name (1 to 50
     * letters, digits or CJK, one of the caller's), the contract, the loading place and the first unloading
     * place (region ids, address, party), the goods and their weight and volume.
     */
    static Object saveSgTemplate(Req req, Store store) {
        String name = str(req.params, "sg_template_name").trim();
        if (!name.matches("[a-zA-Z0-9\\u4e00-\\u9fa5]{1,50}")) throw new Fail(Fail.TOAST, "模板名称限制输入1-50中文，英文或数字");
        synchronized (store) {
            for (JsonObject t : store.table(TEMPLATES)) {
                if (mine(t, req.userId()) && name.equals(s(t, "sg_template_name"))) throw new Fail(Fail.TOAST, "该模板名称已存在");
            }
            JsonElement to = req.params.get("to");
            JsonObject p = to != null && to.isJsonArray() && to.getAsJsonArray().size() > 0 ? to.getAsJsonArray().get(0).getAsJsonObject() : new JsonObject();
            JsonObject a = new JsonObject();
            for (String side : new String[]{"from", "to"}) {
                JsonObject src = side.equals("from") ? req.params : p;
                String[] ids = (str(src, side + "_id") + ",,").split(",");
                String[] names = regionNames(store, ids[0], ids[1], ids[2]);
                a.addProperty(side + "_id", str(src, side + "_id"));
                a.addProperty(side + "_province", names[0]);
                a.addProperty(side + "_city", names[1]);
                a.addProperty(side + "_town", names[2]);
                for (String k : new String[]{"_info", "_load_id", "_load_co_name", "_load_contact", "_load_phone"}) a.addProperty(side + k, s(src, side + k));
            }
            JsonObject row = new JsonObject();
            row.addProperty("sg_template_id", store.nextId(TEMPLATES, "sg_template_id"));
            row.addProperty("_uid", req.userId());
            row.addProperty("sg_template_name", name);
            row.addProperty("sg_template_type", req.integer("sg_template_type", 1));
            row.addProperty("contract_id", req.str("contract_id"));
            row.addProperty("contract_name", req.has("contract_id") ? s(find(store.table(ToolsApi.CONTRACTS), "contract_id", req.str("contract_id")), "contract_name") : null);
            JsonArray address = new JsonArray();
            address.add(a);
            row.add("address_info", address);
            for (String k : new String[]{"goods_id", "sg_name", "sg_class_id", "sg_weight", "sg_volume"}) row.addProperty(k, req.str(k));
            JsonObject cls = sgClass(store, req.str("sg_class_id"));
            row.addProperty("sg_class_name", cls == null ? null : s(cls, "class_name"));
            store.table(TEMPLATES).add(row);
            req.setMessage("保存成功");
            return null;
        }
    }

    /** The caller's templates of a type (sg_template_type), newest first. */
    static Object sgTemplateList(Req req, Store store) {
        synchronized (store) {
            int type = req.integer("sg_template_type", 1);
            return page(newestFirst(filter(store.table(TEMPLATES), t -> mine(t, req.userId()) && intOf(t, "sg_template_type") == type), "sg_template_id"), req, Rows::visible);
        }
    }

    // ---------------------------------------------------------------- history places

    private static void remember(Store store, String uid, int type, JsonObject a, String side) {
        String areaId = str(a, side + "_id"), info = str(a, side + "_info");
        for (JsonObject h : store.table(HISTORY)) {
            if (mine(h, uid) && intOf(h, "type") == type && areaId.equals(s(h, "area_id")) && info.equals(s(h, "area_info"))) return;
        }
        JsonObject h = new JsonObject();
        h.addProperty("id", store.nextId(HISTORY, "id"));
        h.addProperty("_uid", uid);
        h.addProperty("type", type);
        h.addProperty("area_id", areaId);
        h.addProperty("area_name", String.join(" ", str(a, side + "_province"), str(a, side + "_city"), str(a, side + "_town")).trim());
        h.addProperty("area_info", info);
        store.table(HISTORY).add(h);
    }

    /** The caller's loading (type 1) or unloading (type 2) places, newest first, as HistoryLoadBean. */
    static Object historyLoadInfo(Req req, Store store) {
        int type = req.integer("type", 1) == 2 ? 2 : 1;
        String side = type == 1 ? "from" : "to";
        synchronized (store) {
            JsonArray out = new JsonArray();
            for (JsonObject h : newestFirst(filter(store.table(HISTORY), r -> mine(r, req.userId()) && intOf(r, "type") == type), "id")) {
                JsonObject b = new JsonObject();
                b.add("id", h.get("id"));
                b.add(side + "_id", h.get("area_id"));
                b.add(side + "_name", h.get("area_name"));
                b.add(side + "_info", h.get("area_info"));
                out.add(b);
            }
            return out;
        }
    }

    static Object delHistoryLoadInfo(Req req, Store store) {
        synchronized (store) {
            JsonObject h = find(store.table(HISTORY), "id", req.str("id"));
            if (h == null || !mine(h, req.userId())) throw new Fail(Fail.TOAST, "历史地址不存在");
            store.table(HISTORY).remove(h);
            return null;
        }
    }

    /** The caller's last source's contact: {haveSg 1, sg_contact, sg_contact_phone}, or {haveSg 0}. */
    static Object lastSgContact(Req req, Store store) {
        synchronized (store) {
            List<JsonObject> mine = newestFirst(filter(store.table(SG), r -> mine(r, req.userId())), "base_info.sg_id");
            JsonObject out = new JsonObject();
            out.addProperty("haveSg", mine.isEmpty() ? 0 : 1);
            if (!mine.isEmpty()) {
                out.add("sg_contact", obj(mine.get(0), "base_info").get("sg_contact"));
                out.add("sg_contact_phone", obj(mine.get(0), "base_info").get("sg_contact_phone"));
            }
            return out;
        }
    }

    // ---------------------------------------------------------------- freight, goods, places

    /**
     * The freight of a rate (expected_freight_unit 1 per truck, 2 per ton of sg_weight) and what the
     * carrier gets after the platform's commission (seed commission_config.user).
     */
    static Object nettingFreight(Req req, Store store) {
        BigDecimal rate = decimal(req.str("expected_freight"));
        BigDecimal weight = decimal(req.str("sg_weight"));
        BigDecimal freight = req.integer("expected_freight_unit", 1) == 2 ? rate.multiply(weight) : rate;
        BigDecimal fee = commission(store, freight);
        JsonObject out = new JsonObject();
        out.addProperty("expected_freight", money(freight));
        out.addProperty("expected_freight_netting", money(freight.subtract(fee)));
        out.addProperty("comission", money(fee));
        return out;
    }

    private static BigDecimal commission(Store store, BigDecimal freight) {
        JsonObject c = store.seedObject("commission_config").getAsJsonObject("user");
        if (intOf(c, "status") != 1) return BigDecimal.ZERO;
        BigDecimal value = decimal(s(c, "value"));
        return intOf(c, "unit") == 1 ? freight.multiply(value).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP) : value;
    }

    /** The MSDS record and category of a goods name: {msds_id, sg_class_id}, empty when unknown. */
    static Object infoBySgName(Req req, Store store) {
        JsonObject m = msds(store, str(req.params, "sg_name").trim());
        JsonObject out = new JsonObject();
        if (m != null) {
            out.addProperty("msds_id", str(m, "msds_id"));
            out.addProperty("sg_class_id", msdsClass(m));
        }
        return out;
    }

    private static JsonObject msds(Store store, String name) {
        if (name.isEmpty()) return null;
        for (JsonElement e : store.seedList("msds")) {
            JsonObject m = e.getAsJsonObject();
            if (name.equals(s(m, "cn_name")) || name.equals(s(m, "cn_alias"))) return m;
        }
        return null;
    }

    /** The category of an MSDS record: N of its "第N类 …". */
    private static String msdsClass(JsonObject m) {
        Matcher c = Pattern.compile("第(\\d+)类").matcher(str(m, "class_name"));
        return c.find() ? c.group(1) : "";
    }

    private static JsonObject sgClass(Store store, String id) {
        if (blank(id)) return null;
        for (JsonElement e : store.seedObject("attrs").getAsJsonArray("sg_class")) {
            if (sameNumber(id, str(e.getAsJsonObject(), "class_id"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** A truck class's name, among the seed's classes and their sub-classes (list). */
    private static String truckClassName(Store store, String id) {
        for (JsonObject c : truckClasses(store)) if (sameNumber(id, str(c, "class_id"))) return str(c, "class_name");
        return null;
    }

    private static List<JsonObject> truckClasses(Store store) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.seedObject("attrs").getAsJsonArray("truck_class")) {
            JsonObject c = e.getAsJsonObject();
            out.add(c);
            if (c.has("list")) for (JsonElement sub : c.getAsJsonArray("list")) out.add(sub.getAsJsonObject());
        }
        return out;
    }

    /**
     * The coordinates of two places named in text (from_info or from_name, to_info or to_name) and the
     * distance between them in km; a place whose region isn't named leaves its values out.
     */
    static Object distanceByAreaName(Req req, Store store) {
        String[] from = region(store, nz(first(req.str("from_info"), req.str("from_name"))));
        String[] to = region(store, nz(first(req.str("to_info"), req.str("to_name"))));
        double[] f = coords(store, from), t = coords(store, to);
        JsonObject out = new JsonObject();
        if (f != null) {
            out.addProperty("from_lng", String.valueOf(f[0]));
            out.addProperty("from_lat", String.valueOf(f[1]));
        }
        if (t != null) {
            out.addProperty("to_lng", String.valueOf(t[0]));
            out.addProperty("to_lat", String.valueOf(t[1]));
        }
        if (f != null && t != null) out.addProperty("distance", String.valueOf(km(f, t)));
        return out;
    }

    /**
     * The ids of the region a text names ("江苏省 南京市 玄武区…", "南京玄武区", "济南"): the deepest region
     * of the seed's tree whose name, or its name without 省/市/区/县, is in the text; its ancestors above it.
     */
    static String[] region(Store store, String text) {
        String[] best = {"0", "0", "0"};
        int bestDepth = 0, bestAt = Integer.MAX_VALUE;
        List<JsonObject[]> paths = new ArrayList<>();
        paths(store.seedList("regions"), new ArrayList<>(), paths);
        for (JsonObject[] path : paths) {
            int at = named(text, str(path[path.length - 1], "name"));
            if (at < 0) continue;
            if (path.length > bestDepth || (path.length == bestDepth && at < bestAt)) {
                best = new String[]{"0", "0", "0"};
                for (int i = 0; i < path.length; i++) best[i] = str(path[i], "id");
                bestDepth = path.length;
                bestAt = at;
            }
        }
        return best;
    }

    /** Where a region's name (or its short form of two characters or more) is in the text, or -1. */
    private static int named(String text, String name) {
        int at = text.indexOf(name);
        if (at >= 0) return at;
        String shortName = name.replaceAll("(省|市|区|县)$", "");
        return shortName.length() >= 2 ? text.indexOf(shortName) : -1;
    }

    private static void paths(JsonArray nodes, List<JsonObject> prefix, List<JsonObject[]> out) {
        for (JsonElement e : nodes) {
            List<JsonObject> path = new ArrayList<>(prefix);
            path.add(e.getAsJsonObject());
            out.add(path.toArray(new JsonObject[0]));
            if (e.getAsJsonObject().has("children")) paths(e.getAsJsonObject().getAsJsonArray("children"), path, out);
        }
    }

    /** {lng, lat} of a region (ids down the tree): its own, or the mean of the districts under it. */
    private static double[] coords(Store store, String[] ids) {
        JsonArray level = store.seedList("regions");
        JsonObject node = null;
        for (String id : ids) {
            if (blank(id) || id.equals("0")) break;
            JsonObject hit = null;
            for (JsonElement e : level) if (id.equals(s(e.getAsJsonObject(), "id"))) hit = e.getAsJsonObject();
            if (hit == null) break;
            node = hit;
            level = hit.has("children") ? hit.getAsJsonArray("children") : new JsonArray();
        }
        if (node == null) return null;
        double lng = 0, lat = 0;
        int n = 0;
        List<JsonObject[]> under = new ArrayList<>();
        paths(node.has("children") ? node.getAsJsonArray("children") : new JsonArray(), new ArrayList<>(), under);
        under.add(new JsonObject[]{node});
        for (JsonObject[] path : under) {
            JsonObject r = path[path.length - 1];
            if (dbl(s(r, "lng")) == null || dbl(s(r, "lat")) == null) continue;
            lng += dbl(s(r, "lng"));
            lat += dbl(s(r, "lat"));
            n++;
        }
        return n == 0 ? null : new double[]{lng / n, lat / n};
    }

    /** The great-circle distance in whole km. */
    private static long km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]), dLng = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(2 * 6371 * Math.asin(Math.sqrt(h)));
    }

    // ---------------------------------------------------------------- reading a pasted text

    private static final Pattern ROUTE = Pattern.compile("(.+?)(?:到|至|→|->|发往)(.+)");
    private static final Pattern WEIGHT = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*(?:吨|t|T)");
    private static final Pattern PRICE = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*元");
    private static final Pattern DAY = Pattern.compile("(\\d{1,2})月(\\d{1,2})[日号]");

    /**
     * Reads cargo sources out of a text (sgData), one per line that names a route ("A到B", "A至B", "A→B"):
     * the places (area_data, ids "省-市-区"), the goods (an MSDS name gives sg_name and its category), the
     * weight (heft, "30吨"), truck classes named in the line, a price ("4000元", then payment_form 1,
     * else 2 电议); the loading day (今天, 明天, 后天 or "M月D日", else today) as time, and the first phone
     * number of the text.
     */
    static Object sgDataDiscern(Req req, Store store) {
        String text = str(req.params, "sgData");
        JsonArray info = new JsonArray();
        for (String line : text.split("[\\r\\n]+")) {
            Matcher route = ROUTE.matcher(line.trim());
            if (!route.matches()) continue;
            String[] from = region(store, route.group(1)), to = region(store, route.group(2));
            if (from[0].equals("0") || to[0].equals("0")) continue;
            String rest = route.group(2);
            JsonObject x = new JsonObject();
            JsonArray areas = new JsonArray();
            areas.add(area(store, from));
            areas.add(area(store, to));
            x.add("area_data", areas);
            JsonObject m = null;
            int at = Integer.MAX_VALUE;
            for (JsonElement e : store.seedList("msds")) {
                for (String k : new String[]{"cn_name", "cn_alias"}) {
                    int i = rest.indexOf(str(e.getAsJsonObject(), k));
                    if (i >= 0 && (i < at || (i == at && str(e.getAsJsonObject(), k).length() > str(m, "cn_name").length()))) {
                        at = i;
                        m = e.getAsJsonObject();
                    }
                }
            }
            if (m != null) {
                x.addProperty("sg_name", str(m, "cn_name"));
                JsonObject c = sgClass(store, msdsClass(m));
                if (c != null) {
                    JsonObject core = new JsonObject();
                    core.addProperty("id", str(c, "class_id"));
                    core.addProperty("name", str(c, "class_name"));
                    x.add("core_attr", core);
                }
            }
            Matcher w = WEIGHT.matcher(rest);
            if (w.find()) x.addProperty("heft", w.group(1));
            JsonArray trucks = new JsonArray();
            for (JsonObject c : truckClasses(store)) {
                if (rest.contains(str(c, "class_name")) || (!blank(s(c, "type")) && rest.contains(str(c, "type")))) {
                    JsonObject t = new JsonObject();
                    t.add("id", c.get("class_id"));
                    t.add("class_name", c.get("class_name"));
                    trucks.add(t);
                }
            }
            x.add("truck_class", trucks);
            Matcher price = PRICE.matcher(rest);
            x.addProperty("payment_form", price.find() ? 1 : 2);
            if (x.get("payment_form").getAsInt() == 1) x.addProperty("expected_price", Double.parseDouble(price.group(1)));
            info.add(x);
        }
        if (info.size() == 0) throw new Fail(Fail.TOAST, "未识别到货源信息，请检查装卸货地");
        JsonObject out = new JsonObject();
        out.add("info", info);
        out.addProperty("time", loadDay(store, text).atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
        Matcher phone = Pattern.compile("(?<!\\d)" + PHONE + "(?!\\d)").matcher(text);
        if (phone.find()) out.addProperty("phone", phone.group());
        return out;
    }

    private static JsonObject area(Store store, String[] ids) {
        String[] names = regionNames(store, ids);
        JsonObject a = new JsonObject();
        List<String> idParts = new ArrayList<>();
        List<String> nameParts = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            idParts.add(ids[i]);
            if (!names[i].isEmpty()) nameParts.add(names[i]);
        }
        a.addProperty("id", String.join("-", idParts));
        a.addProperty("name", String.join(" ", nameParts));
        return a;
    }

    private static LocalDate loadDay(Store store, String text) {
        LocalDate today = store.today();
        if (text.contains("后天")) return today.plusDays(2);
        if (text.contains("明天")) return today.plusDays(1);
        Matcher d = DAY.matcher(text);
        if (d.find()) {
            LocalDate day = LocalDate.of(today.getYear(), Integer.parseInt(d.group(1)), Integer.parseInt(d.group(2)));
            return day.isBefore(today) ? day.plusYears(1) : day;
        }
        return today;
    }
}
