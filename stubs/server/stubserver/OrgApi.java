/*
 * Answers the app's v4/org company-management calls from an in-memory Store: register maps each
 * path to a handler that turns a Req into a reply object. Handlers mostly validate parameters
 * first, throwing Fail with a toast message at the first bad field. They then read and change
 * Store tables while synchronized on the store, so each request's updates land together. Company
 * scope comes from the caller's staff row through companyOf, coIdOf and staffOf, manager checks go
 * through manager and roleFlag, and new row ids come from store.nextId. Staff writes also append
 * to org_staff_logs and may send a system message through UserApi.addMessage.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import static stubserver.Rows.*;

/**
 * Stand-in backend: company management reached from the work tab: truck sources to publish, vehicles, staff, departments, addresses, health assessment, goods. Each reply is computed from the store and the request.
 *
 * The caller's company is the coId of their staff row (Rows.staffOf); a user outside any company gets
 * the failure the app toasts (Rows.companyOf). Rows of the company's data carry its coId (trucks: co_id); a
 * manager role (seed roles, Rows.roleFlag) may add, edit and delete staff, departments, truck teams and
 * carriers.
 *
 * Tables shared with other areas (Rows' names and shapes): staff (STAFF: staffId, uid the member's user,
 * coId, staff_name, phone, roleId, dept_id, staffStatus "1" in review "2" refused "3" idle "4" in transit, tid
 * the bound truck; this area adds idCardNum, headPic, audit_msg, driving_age, truck_sort, submitId, the
 * certificate pictures and create_time; {@link #newStaff}, {@link #addStaffRow} and {@link #editStaffRow}
 * make and fill these rows), depts (DEPTS: dept_id, coId, dept_name, default_dept; {@link #defaultDept}
 * makes the default one), trucks (TRUCKS: TruckListBean.ListDTO fields, co_id, _uid the owner; this area
 * adds _truck_class_id, _sg_class_ids, length, trailer_no), truck_sources (TRUCK_SOURCES: TruckSourceModel
 * fields, _uid, _from_ids, _to_ids, _sg_class_ids, _truck_class_id, _long_term, _co_id, _tid, _start_date,
 * _end_date, _route_id), truck_teams (TRUCK_TEAMS: TruckTeamDetailModel fields, team_id, coId, _uid the
 * owner, status 0 or 1 disbanded), carriers (CARRIERS: carrier_id, coId, truck_team_id, carrier_status),
 * co_goods (CO_GOODS: HazardousGoodsModel fields, coId), companies (read: co_name), roles (a company's own,
 * coId, besides the seed's).
 * Tables of this area only: org_health_assess (HealthAssessDetailModel fields, _uid, score, risk_level),
 * org_co_loads (CoLoadModel fields, coId, type 1 loading 2 unloading), org_staff_logs (log_id, staffId, coId,
 * content, operator, create_time: what was done to a staff member, written by the staff calls below).
 * Seed (seed-org.json): roles (the platform's, with their flags), org_goods_category, org_health_assess;
 * attrs (seed.json) for truck and goods classes; regions (a tree of id, name, children) for city names.
 */
final class OrgApi {
    private OrgApi() {
    }

    static void register(StubServer server) {
        // truck sources and trucks
        server.route("v4/org/add_truck_source", true, OrgApi::addTruckSource);
        server.route("v4/org/user_log", true, OrgApi::userLog);
        server.route("v4/org/truck_info", true, OrgApi::truckInfo);
        server.route("v4/org/truck_list", true, OrgApi::truckList);
        server.route("v4/org/save_truck", true, OrgApi::saveTruck);
        // health assessment
        server.route("v4/org/add_health_assess", true, OrgApi::addHealthAssess);
        server.route("v4/org/health_assess_detail", true, OrgApi::healthAssessDetail);
        server.route("v4/org/health_assess_list", true, OrgApi::healthAssessList);
        // hazardous goods catalogue
        server.route("v4/org/hazardous_goods_list", true, OrgApi::hazardousGoodsList);
        server.route("v4/org/co_goods_detail", true, OrgApi::coGoodsDetail);
        server.route("v4/org/save_hazardous_goods", true, OrgApi::saveHazardousGoods);
        server.route("v4/org/del_co_goods", true, OrgApi::delCoGoods);
        // departments and roles
        server.route("v4/org/dept_list", true, OrgApi::deptList);
        server.route("v4/org/save_dept", true, OrgApi::saveDept);
        server.route("v4/org/staff_tree", true, OrgApi::staffTree);
        server.route("v4/org/role_list", true, OrgApi::roleList);
        // staff
        server.route("v4/org/staff_detail", true, OrgApi::staffDetail);
        server.route("v4/org/personnel_detail", true, OrgApi::personnelDetail);
        server.route("v4/org/check_staff_phone", true, OrgApi::checkStaffPhone);
        server.route("v4/org/add_staff", true, OrgApi::addStaff);
        server.route("v4/org/edit_staff", true, OrgApi::editStaff);
        server.route("v4/org/del_staff", true, OrgApi::delStaff);
        server.route("v4/org/staff_edit_status", true, OrgApi::staffEditStatus);
        server.route("v4/org/bind_truck", true, OrgApi::bindTruck);
        server.route("v4/org/unbind_truck", true, OrgApi::unbindTruck);
        server.route("v4/org/staff_operation_log", true, OrgApi::staffOperationLog);
        // truck teams and carriers
        server.route("v4/org/truck_team_detail", true, OrgApi::truckTeamDetail);
        server.route("v4/org/save_truck_team", true, OrgApi::saveTruckTeam);
        server.route("v4/org/disband_truck_team", true, OrgApi::disbandTruckTeam);
        server.route("v4/org/add_carrier", true, OrgApi::addCarrier);
        server.route("v4/org/del_carrier", true, OrgApi::delCarrier);
        // loading and unloading addresses
        server.route("v4/org/co_load_list", true, OrgApi::coLoadList);
        server.route("v4/org/co_load_detail", true, OrgApi::coLoadDetail);
        server.route("v4/org/save_co_load", true, OrgApi::saveCoLoad);
        server.route("v4/org/del_co_load", true, OrgApi::delCoLoad);
    }

    /** mg/dL of cholesterol in one mmol/L. */
    private static final double CHOLESTEROL_MG_PER_MMOL = 38.67;

    // ---------------------------------------------------------------- company and roles

    /** The caller's staff row, or the failure the app toasts for a user outside any company. */
    private static JsonObject me(Store store, Req req) {
        companyOf(store, req.userId());
        return staffOf(store, req.userId());
    }

    /**
     * The roles a company may give its staff: the platform's (seed roles) and the caller's company's own;
     * admin and assistance roles only when asked for.
     */
    static Object roleList(Req req, Store store) {
        boolean withAdmin = req.flag("withAdmin");
        boolean withAssistance = req.flag("withAssistance");
        synchronized (store) {
            String coId = coIdOf(store, req.userId());
            List<JsonObject> roles = new ArrayList<>();
            for (JsonElement e : store.seedList(ROLES)) roles.add(e.getAsJsonObject());
            roles.addAll(filter(store.table(ROLES), r -> coId != null && coId.equals(s(r, "coId"))));
            JsonArray list = new JsonArray();
            for (JsonObject r : roles) {
                if (!withAdmin && bool(r, "admin")) continue;
                if (!withAssistance && bool(r, "assistance")) continue;
                JsonObject row = new JsonObject();
                row.addProperty("roleId", str(r, "roleId"));
                row.addProperty("roleName", str(r, "roleName"));
                row.addProperty("roleClass", str(r, "roleClass"));
                list.add(row);
            }
            JsonObject out = new JsonObject();
            out.add("roleList", list);
            return out;
        }
    }

    // ---------------------------------------------------------------- truck sources

    /**
     * Publishes a truck source from ts_from_city to each of ts_to_city ("province,city,county" ids, 0 for
     * none): with one of the company's trucks (ts_tid) or a truck class, goods classes and weight; a
     * start date (ts_start_date, seconds; 0 long-term), an optional end date, price and unit, contact.
     * Answers the id of the first source made.
     */
    static Object addTruckSource(Req req, Store store) {
        String from = text(req, "ts_from_city");
        if (from.isEmpty()) throw new Fail(Fail.TOAST, "请选择出发城市");
        List<String> to = new ArrayList<>();
        JsonElement toCities = req.params.get("ts_to_city");
        if (toCities != null && toCities.isJsonArray()) {
            for (JsonElement e : toCities.getAsJsonArray()) if (!e.isJsonNull() && !e.getAsString().trim().isEmpty()) to.add(e.getAsString().trim());
        } else if (toCities != null && !toCities.isJsonNull()) {
            // a form post sends the cities as one text, each "p,c,t" joined by ';'
            for (String s : toCities.getAsString().split(";")) if (!s.trim().isEmpty()) to.add(s.trim());
        }
        if (to.isEmpty()) throw new Fail(Fail.TOAST, "请选择到达城市");
        String phone = text(req, "ts_phone");
        if (phone.isEmpty()) throw new Fail(Fail.TOAST, "请输入联系人手机号");
        if (!phone.matches(PHONE)) throw new Fail(Fail.TOAST, "请输入正确的手机号");

        long start = (long) number(req, "ts_start_date", -1);
        if (start < 0) throw new Fail(Fail.TOAST, "请选择发车时间");
        boolean longTerm = start == 0;
        long end = (long) number(req, "ts_end_date", 0);
        LocalDate startDay = longTerm ? null : day(start);
        if (startDay != null && startDay.isBefore(store.today())) throw new Fail(Fail.TOAST, "发车时间不能早于今天");
        if (end > 0 && startDay != null && day(end).isBefore(startDay)) throw new Fail(Fail.TOAST, "结束时间不能早于发车时间");
        double price = number(req, "ts_expect_price", 0);
        if (price < 0) throw new Fail(Fail.TOAST, "请输入正确的运价");

        synchronized (store) {
            String uid = req.userId();
            String coId = nz(coIdOf(store, uid));
            String fromName = regionName(store, from);
            List<String> toNames = new ArrayList<>();
            for (String t : to) toNames.add(regionName(store, t));

            JsonObject truck = null;
            int truckClass = req.integer("ts_truck_class", 0);
            String sgIds = text(req, "ts_sg_class");
            double weight = number(req, "ts_weight", 0);
            if (!text(req, "ts_tid").isEmpty()) {
                truck = truck(store, text(req, "ts_tid"), coId, uid);
                if (truck == null) throw new Fail(Fail.TOAST, "车辆不存在");
                if (truckClass == 0) truckClass = truckClassId(store, truck);
                if (sgIds.isEmpty()) sgIds = truckSgIds(store, truck);
                if (weight <= 0) weight = decimal(s(truck, "weight")).doubleValue();
            } else if (truckClass == 0 || sgIds.isEmpty() || weight <= 0) {
                throw new Fail(Fail.TOAST, "请选择车辆");
            }
            String truckClassName = attrName(store, "truck_class", truckClass);
            if (truckClassName == null) throw new Fail(Fail.TOAST, "车辆类型不存在");
            List<String> sgNames = new ArrayList<>();
            for (String id : sgIds.split(",")) {
                if (id.trim().isEmpty()) continue;
                String name = attrName(store, "sg_class", parseInt(id.trim()));
                if (name == null) throw new Fail(Fail.TOAST, "承运类别不存在");
                sgNames.add(name);
            }

            List<JsonObject> sources = store.table(TRUCK_SOURCES);
            int routeId = store.nextId(TRUCK_SOURCES, "route_id");
            String first = null;
            for (int i = 0; i < to.size(); i++) {
                int id = store.nextId(TRUCK_SOURCES, "truck_source_id");
                JsonObject ts = new JsonObject();
                ts.addProperty("_uid", uid);
                ts.addProperty("_co_id", coId);
                ts.addProperty("_tid", truck == null ? null : str(truck, "tid"));
                ts.addProperty("_from_ids", from);
                ts.addProperty("_to_ids", to.get(i));
                ts.addProperty("_sg_class_ids", sgIds);
                ts.addProperty("_truck_class_id", truckClass);
                ts.addProperty("_long_term", longTerm);
                ts.addProperty("_start_date", start);
                ts.addProperty("_end_date", end);
                ts.addProperty("_route_id", routeId);
                ts.addProperty("truck_source_id", id);
                ts.addProperty("ts_number", "TS" + store.today().toString().replace("-", "") + String.format("%04d", id));
                ts.addProperty("type", 1);
                ts.addProperty("status", HomeApi.TS_PUBLISHED);
                ts.addProperty("status_name", "发布中");
                ts.addProperty("route_id", routeId);
                ts.addProperty("truck_source", 1);
                ts.addProperty("contact", text(req, "ts_contact").isEmpty() ? null : text(req, "ts_contact"));
                ts.addProperty("phone", phone);
                ts.addProperty("submit_phone", phone);
                if (truck != null) {
                    ts.addProperty("tid", parseInt(str(truck, "tid")));
                    ts.addProperty("truck_no", str(truck, "truckNo"));
                }
                ts.addProperty("from_city_name", fromName);
                ts.addProperty("to_city_name", toNames.get(i));
                ts.addProperty("start_time", longTerm ? "长期" : startDay.toString());
                ts.addProperty("sg_class", String.join(",", sgNames));
                ts.addProperty("truck_class", truckClassName);
                ts.addProperty("truck_class_img", "files/truck_class_" + truckClass + ".png");
                ts.addProperty("weight", plain(BigDecimal.valueOf(weight)));
                ts.addProperty("unit", price > 0 ? req.integer("ts_unit", 1) : 1);
                ts.addProperty("expect_price", plain(BigDecimal.valueOf(price)));
                ts.addProperty("create_time", now(store));
                sources.add(ts);
                if (first == null) first = String.valueOf(id);
            }
            req.setMessage("发布成功");
            return first;
        }
    }

    /** The contact of the caller's latest truck source (empty fields when none yet). */
    static Object userLog(Req req, Store store) {
        synchronized (store) {
            JsonObject last = null;
            for (JsonObject ts : store.table(TRUCK_SOURCES)) {
                if (req.userId().equals(str(ts, "_uid")) && (last == null || intOf(ts, "truck_source_id") > intOf(last, "truck_source_id"))) last = ts;
            }
            JsonObject out = new JsonObject();
            out.add("contact", last == null ? JsonNull.INSTANCE : last.get("contact"));
            out.add("phone", last == null ? JsonNull.INSTANCE : last.get("phone"));
            return out;
        }
    }

    // ---------------------------------------------------------------- trucks

    /** One of the caller's company's trucks (or their own) by tid, as TruckInfoBean. */
    static Object truckInfo(Req req, Store store) {
        synchronized (store) {
            JsonObject truck = truck(store, text(req, "tid"), nz(coIdOf(store, req.userId())), req.userId());
            if (truck == null) throw new Fail(Fail.TOAST, "车辆不存在");
            JsonObject out = new JsonObject();
            out.addProperty("tid", str(truck, "tid"));
            out.add("truckNo", truck.get("truckNo"));
            out.addProperty("truckPhoto", str(truck, "truckPhoto").isEmpty() ? null : req.url(str(truck, "truckPhoto")));
            out.addProperty("truckClass", truckClassId(store, truck));
            out.add("truckTypeName", truck.get("truckTypeName"));
            out.add("weight", truck.get("weight"));
            out.add("length", truck.get("length"));
            JsonArray sg = new JsonArray();
            for (String id : truckSgIds(store, truck).split(",")) {
                if (id.isEmpty()) continue;
                JsonObject c = new JsonObject();
                c.addProperty("id", parseInt(id));
                c.addProperty("name", attrName(store, "sg_class", parseInt(id)));
                sg.add(c);
            }
            out.add("sgClass", sg);
            return out;
        }
    }

    /** The caller's company's trucks (keyword in the plate), newest first, as {list, count} of TruckListBean.ListDTO. */
    static Object truckList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            String kw = text(req, "keyword");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : store.table(TRUCKS)) {
                if (!coId.equals(str(t, "co_id")) || !str(t, "truckNo").contains(kw)) continue;
                JsonObject c = visible(t);
                c.remove("co_id");
                c.addProperty("truckPhoto", str(t, "truckPhoto").isEmpty() ? null : req.url(str(t, "truckPhoto")));
                rows.add(c);
            }
            rows.sort(Comparator.comparingInt((JsonObject t) -> intOf(t, "tid")).reversed());
            return page(rows, req);
        }
    }

    /** Adds a truck to the caller's company, or edits one of its trucks (tid): plate, class, goods classes, weight. */
    static Object saveTruck(Req req, Store store) {
        String truckNo = text(req, "truck_no").toUpperCase();
        if (truckNo.isEmpty()) throw new Fail(Fail.TOAST, "请输入车牌号");
        if (!truckNo.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) throw new Fail(Fail.TOAST, "请输入正确的车牌号");
        int truckClass = req.integer("truck_class", 0);
        synchronized (store) {
            JsonObject me = manager(store, req.userId());
            String coId = str(me, "coId");
            String className = attrName(store, "truck_class", truckClass);
            if (className == null) throw new Fail(Fail.TOAST, "请选择车辆类型");
            double weight = number(req, "weight", 0);
            if (weight <= 0) throw new Fail(Fail.TOAST, "请输入载重");
            List<String> sgNames = new ArrayList<>();
            String sgIds = ids(req, "sg_class");
            for (String id : sgIds.split(",")) {
                if (id.isEmpty()) continue;
                String name = attrName(store, "sg_class", parseInt(id));
                if (name == null) throw new Fail(Fail.TOAST, "承运类别不存在");
                sgNames.add(name);
            }
            if (sgNames.isEmpty()) throw new Fail(Fail.TOAST, "请选择承运类别");
            String tid = text(req, "tid");
            JsonObject row = null;
            for (JsonObject t : store.table(TRUCKS)) {
                if (!coId.equals(str(t, "co_id"))) continue;
                if (str(t, "tid").equals(tid)) row = t;
                else if (truckNo.equals(str(t, "truckNo"))) throw new Fail(Fail.TOAST, "该车辆已添加");
            }
            if (!tid.isEmpty() && row == null) throw new Fail(Fail.TOAST, "车辆不存在");
            if (row == null) {
                row = new JsonObject();
                row.addProperty("tid", String.valueOf(store.nextId(TRUCKS, "tid")));
                row.addProperty("co_id", coId);
                row.addProperty("_uid", req.userId());
                row.addProperty("sourceName", "自有");
                row.addProperty("create_time", now(store));
                store.table(TRUCKS).add(row);
            }
            row.addProperty("truckNo", truckNo);
            row.addProperty("truckPhoto", text(req, "truck_photo").isEmpty() ? str(row, "truckPhoto") : text(req, "truck_photo"));
            row.addProperty("truckTypeName", className);
            row.addProperty("_truck_class_id", truckClass);
            row.addProperty("weight", plain(BigDecimal.valueOf(weight)));
            row.addProperty("length", text(req, "length").isEmpty() ? null : text(req, "length"));
            row.addProperty("trailer_no", text(req, "trailer_no").isEmpty() ? null : text(req, "trailer_no").toUpperCase());
            row.addProperty("trailer_class", text(req, "trailer_class").isEmpty() ? null : text(req, "trailer_class"));
            row.addProperty("trailer_weight", text(req, "trailer_weight").isEmpty() ? null : text(req, "trailer_weight"));
            row.addProperty("sgClass", String.join(",", sgNames));
            row.addProperty("_sg_class_ids", sgIds);
            req.setMessage("保存成功");
            JsonObject out = new JsonObject();
            out.addProperty("tid", str(row, "tid"));
            return out;
        }
    }

    /** A truck of the company (or the user's own) by tid, or null. */
    private static JsonObject truck(Store store, String tid, String coId, String uid) {
        if (tid == null || tid.isEmpty()) return null;
        for (JsonObject t : store.table(TRUCKS)) {
            if (!tid.equals(str(t, "tid"))) continue;
            if ((!coId.isEmpty() && coId.equals(str(t, "co_id"))) || mine(t, uid)) return t;
        }
        return null;
    }

    private static int truckClassId(Store store, JsonObject truck) {
        if (intOf(truck, "_truck_class_id") > 0) return intOf(truck, "_truck_class_id");
        return attrId(store, "truck_class", str(truck, "truckTypeName"));
    }

    private static String truckSgIds(Store store, JsonObject truck) {
        if (!str(truck, "_sg_class_ids").isEmpty()) return str(truck, "_sg_class_ids");
        List<String> ids = new ArrayList<>();
        for (String name : str(truck, "sgClass").split(",")) {
            int id = attrId(store, "sg_class", name.trim());
            if (id > 0) ids.add(String.valueOf(id));
        }
        return String.join(",", ids);
    }

    // ---------------------------------------------------------------- health assessment

    /**
     * Scores the answers by the seed's questions and factors: each factor adds the points of the last of
     * its bands that the answer reaches and brings that band's advice; the total picks the risk level.
     * Cholesterol in mg/dL (unit 1) is turned into mmol/L first. Answers the new record's id.
     */
    static Object addHealthAssess(Req req, Store store) {
        JsonObject rules = store.seedObject("org_health_assess");
        JsonObject v = new JsonObject();
        for (String f : new String[]{"sex", "age", "region", "area", "waist", "pressure", "diastolic", "is_med", "is_diabetes", "is_smoke", "is_ascvd", "is_carotid_plaque"}) {
            if (!text(req, f).isEmpty()) v.addProperty(f, number(req, f, 0));
        }
        if (!text(req, "max_chole").isEmpty()) v.addProperty("tc", mmol(number(req, "max_chole", 0), req.integer("chole", 2)));
        if (!text(req, "max_g_chole").isEmpty()) v.addProperty("hdl", mmol(number(req, "max_g_chole", 0), req.integer("g_chole", 2)));
        if (!text(req, "name").isEmpty()) v.addProperty("name", text(req, "name"));

        for (JsonElement e : rules.has("questions") ? rules.getAsJsonArray("questions") : new JsonArray()) {
            JsonObject q = e.getAsJsonObject();
            String field = str(q, "field");
            if (!v.has(field)) {
                if (q.has("message")) throw new Fail(Fail.TOAST, str(q, "message"));
                continue;
            }
            if (!v.get(field).getAsJsonPrimitive().isNumber()) continue;
            double value = v.get(field).getAsDouble();
            if ((q.has("min") && value < q.get("min").getAsDouble()) || (q.has("max") && value > q.get("max").getAsDouble())) {
                throw new Fail(Fail.TOAST, str(q, "range_message"));
            }
        }

        int score = 0;
        JsonArray advice = new JsonArray();
        for (JsonElement e : rules.has("factors") ? rules.getAsJsonArray("factors") : new JsonArray()) {
            JsonObject factor = e.getAsJsonObject();
            String field = str(factor, "field");
            if (!v.has(field)) continue;
            double value = v.get(field).getAsDouble();
            JsonObject hit = null;
            for (JsonElement b : factor.getAsJsonArray("bands")) {
                JsonObject band = b.getAsJsonObject();
                if (band.has("from") && value < band.get("from").getAsDouble()) continue;
                if (band.has("below") && value >= band.get("below").getAsDouble()) continue;
                if (band.has("sex") && (!v.has("sex") || v.get("sex").getAsInt() != band.get("sex").getAsInt())) continue;
                hit = band;
            }
            if (hit == null) continue;
            score += intOf(hit, "points");
            if (hit.has("title")) advice.add(advice(str(hit, "title"), str(hit, "content")));
        }
        JsonObject level = null;
        for (JsonElement e : rules.has("levels") ? rules.getAsJsonArray("levels") : new JsonArray()) {
            if (score >= e.getAsJsonObject().get("from").getAsInt()) level = e.getAsJsonObject();
        }
        String levelName = level == null ? "" : str(level, "name");
        JsonArray list = new JsonArray();
        list.add(advice("评估结果", "您未来10年心脑血管病发病风险为" + levelName + "（风险评分" + score + "分）。" + (level == null ? "" : str(level, "content"))));
        list.addAll(advice);
        if (rules.has("advice")) list.add(rules.getAsJsonObject("advice").deepCopy());

        synchronized (store) {
            JsonObject row = new JsonObject();
            int id = store.nextId("org_health_assess", "assess_id");
            row.addProperty("assess_id", id);
            row.addProperty("_uid", req.userId());
            JsonObject staff = staffOf(store, req.userId());
            row.addProperty("phone", staff == null ? null : str(staff, "phone"));
            row.addProperty("institution", (String) null);
            row.addProperty("name", text(req, "name"));
            for (String f : new String[]{"sex", "age", "region", "area", "waist", "chole", "g_chole", "pressure", "diastolic", "is_med", "is_diabetes", "is_smoke", "is_ascvd", "is_carotid_plaque"}) {
                if (text(req, f).isEmpty()) row.add(f, JsonNull.INSTANCE);
                else row.addProperty(f, (int) number(req, f, 0));
            }
            row.addProperty("max_chole", text(req, "max_chole"));
            row.addProperty("max_g_chole", text(req, "max_g_chole"));
            row.addProperty("symptom", req.integer("is_carotid_plaque", 0) == 1 && !text(req, "symptom").isEmpty() ? text(req, "symptom") : null);
            row.addProperty("score", score);
            row.addProperty("risk_level", levelName);
            row.add("list", list);
            row.addProperty("create_time", now(store));
            store.table("org_health_assess").add(row);
            req.setMessage("评估完成");
            JsonObject out = new JsonObject();
            out.addProperty("assess_id", id);
            return out;
        }
    }

    /** One of the caller's assessments with its result and advice. */
    static Object healthAssessDetail(Req req, Store store) {
        synchronized (store) {
            JsonObject row = find(store.table("org_health_assess"), "assess_id", text(req, "assess_id"));
            if (row == null || !mine(row, req.userId())) throw new Fail(Fail.TOAST, "评估记录不存在");
            return assessOut(row);
        }
    }

    /** The caller's assessments, newest first, as {list, count}. */
    static Object healthAssessList(Req req, Store store) {
        synchronized (store) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : store.table("org_health_assess")) if (mine(r, req.userId())) rows.add(assessOut(r));
            rows.sort(Comparator.comparingInt((JsonObject r) -> intOf(r, "assess_id")).reversed());
            return page(rows, req);
        }
    }

    private static JsonObject assessOut(JsonObject row) {
        JsonObject out = visible(row);
        // the app reads uid as a number
        if (str(row, "_uid").matches("\\d{1,9}")) out.addProperty("uid", parseInt(str(row, "_uid")));
        return out;
    }

    private static double mmol(double value, int unit) {
        return unit == 1 ? value / CHOLESTEROL_MG_PER_MMOL : value;
    }

    private static JsonObject advice(String title, String content) {
        JsonObject a = new JsonObject();
        a.addProperty("title", title);
        a.addProperty("content", content);
        return a;
    }

    // ---------------------------------------------------------------- hazardous goods catalogue

    /**
     * The company's goods: goods_name matches name, Chinese name, chemical name, UN number or CAS;
     * goods_category_id (0 all) and sg_class_id (comma list, empty all) filter. All of them unless a
     * page is asked for.
     */
    static Object hazardousGoodsList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            String kw = text(req, "goods_name");
            int category = req.integer("goods_category_id", 0);
            Set<String> sg = csv(ids(req, "sg_class_id"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : store.table(CO_GOODS)) {
                if (!coId.equals(str(g, "coId"))) continue;
                if (category != 0 && intOf(g, "goods_category_id") != category) continue;
                if (!sg.isEmpty() && !sg.contains(str(g, "sg_class_id"))) continue;
                if (!kw.isEmpty() && !(str(g, "goods_name") + "\n" + str(g, "hazardous_goods_cn_name") + "\n" + str(g, "hazardous_chemicals_name")
                        + "\n" + str(g, "un_code") + "\n" + str(g, "cas")).contains(kw)) continue;
                rows.add(goodsOut(g));
            }
            rows.sort(Comparator.comparingInt((JsonObject g) -> intOf(g, "goods_id")).reversed());
            return pageOrAll(rows, req);
        }
    }

    static Object coGoodsDetail(Req req, Store store) {
        synchronized (store) {
            return goodsOut(goods(store, req, text(req, "goods_id")));
        }
    }

    /** Adds goods to the company's catalogue, or edits its goods (goods_id). Answers the saved goods. */
    static Object saveHazardousGoods(Req req, Store store) {
        String name = text(req, "goods_name");
        if (name.isEmpty()) throw new Fail(Fail.TOAST, "请输入货物名称");
        if (name.length() > 50) throw new Fail(Fail.TOAST, "货物名称不能超过50个字");
        String un = text(req, "un_code");
        if (!un.isEmpty() && !un.matches("(?i)(UN)?\\d{4}")) throw new Fail(Fail.TOAST, "UN编号应为4位数字");
        String cas = text(req, "cas");
        if (!cas.isEmpty() && !cas.matches("\\d{2,7}-\\d{2}-\\d")) throw new Fail(Fail.TOAST, "CAS号格式不正确");
        int sgClass = req.integer("sg_class_id", 0);
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            String sgName = null;
            if (sgClass != 0) {
                sgName = attrName(store, "sg_class", sgClass);
                if (sgName == null) throw new Fail(Fail.TOAST, "危险品类别不存在");
            }
            int category = req.integer("goods_category_id", 0);
            if (category == 0) category = sgName == null || "普通货物".equals(sgName) ? 2 : 1;
            String categoryName = null;
            for (JsonElement e : store.seedList("org_goods_category")) {
                if (intOf(e.getAsJsonObject(), "class_id") == category) categoryName = str(e.getAsJsonObject(), "class_name");
            }
            if (categoryName == null) throw new Fail(Fail.TOAST, "货物品类不存在");
            String id = text(req, "goods_id");
            JsonObject row = id.isEmpty() || "0".equals(id) ? null : goods(store, req, id);
            for (JsonObject g : store.table(CO_GOODS)) {
                if (coId.equals(str(g, "coId")) && name.equals(str(g, "goods_name")) && g != row) throw new Fail(Fail.TOAST, "该货物已存在");
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("goods_id", store.nextId(CO_GOODS, "goods_id"));
                row.addProperty("coId", coId);
                row.addProperty("create_time", now(store));
                store.table(CO_GOODS).add(row);
            }
            row.addProperty("goods_name", name);
            for (String f : new String[]{"hazardous_goods_cn_name", "goods_class_code", "hazardous_chemicals_name", "hazardous_chemicals_alias"}) {
                if (req.has(f)) row.addProperty(f, text(req, f).isEmpty() ? null : text(req, f));
            }
            row.addProperty("un_code", un.isEmpty() ? null : un.toUpperCase().replace("UN", ""));
            row.addProperty("cas", cas.isEmpty() ? null : cas);
            if (sgClass != 0) row.addProperty("sg_class_id", sgClass);
            else row.add("sg_class_id", JsonNull.INSTANCE);
            row.addProperty("sg_class_name", sgName);
            row.addProperty("goods_category_id", category);
            row.addProperty("goods_category_name", categoryName);
            req.setMessage("保存成功");
            return goodsOut(row);
        }
    }

    /** Deletes the company's goods of goods_id (comma list). */
    static Object delCoGoods(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            Set<String> ids = csv(ids(req, "goods_id"));
            if (ids.isEmpty()) throw new Fail(Fail.TOAST, "请选择要删除的货物");
            int removed = 0;
            for (JsonObject g : new ArrayList<>(store.table(CO_GOODS))) {
                if (coId.equals(str(g, "coId")) && ids.contains(str(g, "goods_id"))) {
                    store.table(CO_GOODS).remove(g);
                    removed++;
                }
            }
            if (removed == 0) throw new Fail(Fail.TOAST, "货物不存在");
            req.setMessage("删除成功");
            return null;
        }
    }

    private static JsonObject goods(Store store, Req req, String id) {
        String coId = companyOf(store, req.userId());
        JsonObject g = find(store.table(CO_GOODS), "goods_id", id);
        if (g == null || !coId.equals(str(g, "coId"))) throw new Fail(Fail.TOAST, "货物不存在");
        return g;
    }

    private static JsonObject goodsOut(JsonObject g) {
        JsonObject out = g.deepCopy();
        out.remove("coId");
        return out;
    }

    // ---------------------------------------------------------------- departments

    /** The company's departments, the default one first (made with the first request), as {list, count}. */
    static Object deptList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            defaultDept(store, coId);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : store.table(DEPTS)) {
                if (!coId.equals(str(d, "coId"))) continue;
                JsonObject out = d.deepCopy();
                out.remove("coId");
                List<String> ids = new ArrayList<>();
                for (JsonObject s : store.table(STAFF)) if (coId.equals(str(s, "coId")) && str(d, "dept_id").equals(deptOf(store, s))) ids.add(str(s, "staffId"));
                out.addProperty("staff_num", ids.size());
                out.addProperty("dept_staff_id", String.join(",", ids));
                rows.add(out);
            }
            rows.sort(Comparator.comparingInt((JsonObject d) -> -intOf(d, "default_dept")).thenComparingInt(d -> intOf(d, "dept_id")));
            return pageOrAll(rows, req);
        }
    }

    /**
     * Adds a department (or renames dept_id); staff_ids (comma list) is its whole member list, so its staff
     * left out go back to the default department.
     */
    static Object saveDept(Req req, Store store) {
        String name = text(req, "dept_name");
        if (name.isEmpty()) throw new Fail(Fail.TOAST, "请输入部门名称");
        if (name.length() > 20) throw new Fail(Fail.TOAST, "部门名称不能超过20个字");
        synchronized (store) {
            String coId = str(manager(store, req.userId()), "coId");
            defaultDept(store, coId);
            String id = text(req, "dept_id");
            JsonObject dept = null;
            for (JsonObject d : store.table(DEPTS)) {
                if (!coId.equals(str(d, "coId"))) continue;
                if (!id.isEmpty() && id.equals(str(d, "dept_id"))) dept = d;
                else if (name.equals(str(d, "dept_name"))) throw new Fail(Fail.TOAST, "部门名称已存在");
            }
            if (!id.isEmpty() && !"0".equals(id) && dept == null) throw new Fail(Fail.TOAST, "部门不存在");
            List<JsonObject> members = new ArrayList<>();
            for (String sid : csv(ids(req, "staff_ids"))) {
                JsonObject s = find(store.table(STAFF), "staffId", sid);
                if (s == null || !coId.equals(str(s, "coId"))) throw new Fail(Fail.TOAST, "人员不存在");
                members.add(s);
            }
            if (dept != null) {
                for (JsonObject s : store.table(STAFF)) if (str(dept, "dept_id").equals(str(s, "dept_id")) && !members.contains(s)) s.remove("dept_id");
            } else {
                dept = new JsonObject();
                dept.addProperty("dept_id", store.nextId(DEPTS, "dept_id"));
                dept.addProperty("coId", coId);
                dept.addProperty("default_dept", 0);
                store.table(DEPTS).add(dept);
            }
            dept.addProperty("dept_name", name);
            for (JsonObject s : members) s.addProperty("dept_id", str(dept, "dept_id"));
            req.setMessage("保存成功");
            JsonObject out = new JsonObject();
            out.add("dept_id", dept.get("dept_id"));
            return out;
        }
    }

    /** The company's staff (of dept_id when given) grouped by role, as {list} of {role_id, role_name, role_staff_list}. */
    static Object staffTree(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            String dept = text(req, "dept_id");
            JsonArray list = new JsonArray();
            for (JsonElement e : store.seedList(ROLES)) {
                JsonObject r = e.getAsJsonObject();
                JsonArray staff = new JsonArray();
                for (JsonObject s : store.table(STAFF)) {
                    if (!coId.equals(str(s, "coId")) || !str(r, "roleId").equals(str(s, "roleId"))) continue;
                    if (!dept.isEmpty() && !"0".equals(dept) && !dept.equals(deptOf(store, s))) continue;
                    JsonObject one = new JsonObject();
                    one.addProperty("staff_id", parseInt(str(s, "staffId")));
                    one.add("staff_name", s.get("staff_name"));
                    one.add("name", s.get("staff_name"));
                    one.add("head_pic", s.get("headPic"));
                    staff.add(one);
                }
                if (staff.size() == 0) continue;
                JsonObject group = new JsonObject();
                group.addProperty("role_id", str(r, "roleId"));
                group.addProperty("role_name", str(r, "roleName"));
                group.add("role_staff_list", staff);
                list.add(group);
            }
            JsonObject out = new JsonObject();
            out.add("list", list);
            out.addProperty("count", list.size());
            return out;
        }
    }

    /** The company's default department, made when it has none yet: the one way a default department is made. */
    static JsonObject defaultDept(Store store, String coId) {
        for (JsonObject d : store.table(DEPTS)) if (coId.equals(str(d, "coId")) && intOf(d, "default_dept") == 1) return d;
        JsonObject d = new JsonObject();
        d.addProperty("dept_id", store.nextId(DEPTS, "dept_id"));
        d.addProperty("coId", coId);
        d.addProperty("dept_name", "默认部门");
        d.addProperty("default_dept", 1);
        store.table(DEPTS).add(d);
        return d;
    }

    /** The staff's department id: their own, or the company's default one. */
    private static String deptOf(Store store, JsonObject staff) {
        String dept = str(staff, "dept_id");
        if (!dept.isEmpty() && find(store.table(DEPTS), "dept_id", dept) != null) return dept;
        return str(defaultDept(store, str(staff, "coId")), "dept_id");
    }

    // ---------------------------------------------------------------- staff

    /** One staff member of the caller's company as StaffDetailBean (baseInfo, certInfo). */
    static Object staffDetail(Req req, Store store) {
        synchronized (store) {
            JsonObject s = staff(store, req, text(req, "staff_id"));
            JsonObject role = role(store, str(s, "roleId"));
            JsonObject base = new JsonObject();
            base.addProperty("staffId", str(s, "staffId"));
            base.addProperty("userRoleId", str(s, "roleId"));
            base.addProperty("submitId", intOf(s, "submitId"));
            base.add("staff_name", s.get("staff_name"));
            base.add("headPic", s.get("headPic"));
            base.addProperty("roleName", role == null ? null : str(role, "roleName"));
            base.addProperty("roleClass", role == null ? str(s, "roleId") : str(role, "roleClass"));
            base.add("phone", s.get("phone"));
            base.add("idCardNum", s.get("idCardNum"));
            JsonObject company = company(store, s(s, "coId"));
            base.addProperty("companyName", company == null ? null : s(company, "co_name"));
            base.addProperty("staffStatus", str(s, "staffStatus"));
            base.add("audit_msg", s.get("audit_msg"));
            base.add("driving_age", s.get("driving_age"));
            base.add("truck_sort", s.get("truck_sort"));
            base.addProperty("truck_sort_name", str(s, "truck_sort").isEmpty() ? null : attrName(store, "truck_class", parseInt(str(s, "truck_sort"))));
            JsonObject truck = str(s, "tid").isEmpty() ? null : truck(store, str(s, "tid"), str(s, "coId"), "");
            base.addProperty("binded_tid", truck == null ? null : str(truck, "tid"));
            base.addProperty("binded_truckNo", truck == null ? null : str(truck, "truckNo"));
            base.add("carrierId", JsonNull.INSTANCE);
            JsonObject cert = new JsonObject();
            for (String f : new String[]{"idCardFront", "idCardBack", "driver_license", "supercargoLicense", "danger_license", "safety_officer_license"}) {
                cert.addProperty(f, str(s, f).isEmpty() ? null : req.url(str(s, f)));
            }
            JsonObject out = new JsonObject();
            out.add("baseInfo", base);
            out.add("certInfo", cert);
            return out;
        }
    }

    /**
     * A driver of any company (user_role_id: their staffId) as a possible carrier of the caller's company:
     * StaffDetailBean with userRoleId the staffId and carrierId the caller's company's carrier row of them.
     */
    static Object personnelDetail(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            JsonObject s = find(store.table(STAFF), "staffId", text(req, "user_role_id"));
            if (s == null || "2".equals(str(s, "staffStatus")) || !roleFlag(store, str(s, "roleId"), "driver")) throw new Fail(Fail.TOAST, "人员不存在");
            JsonObject role = role(store, str(s, "roleId"));
            JsonObject base = new JsonObject();
            base.addProperty("staffId", str(s, "staffId"));
            base.addProperty("userRoleId", str(s, "staffId"));
            base.add("staff_name", s.get("staff_name"));
            base.add("headPic", s.get("headPic"));
            base.addProperty("roleName", str(role, "roleName"));
            base.add("phone", s.get("phone"));
            base.add("idCardNum", s.get("idCardNum"));
            base.addProperty("companyName", s(company(store, s(s, "coId")), "co_name"));
            base.add("driving_age", s.get("driving_age"));
            JsonObject truck = str(s, "tid").isEmpty() ? null : truck(store, str(s, "tid"), str(s, "coId"), "");
            base.addProperty("binded_truckNo", truck == null ? null : str(truck, "truckNo"));
            JsonObject carrier = personCarrier(store, coId, str(s, "staffId"));
            base.add("carrierId", carrier == null ? JsonNull.INSTANCE : carrier.get("carrier_id"));
            JsonObject cert = new JsonObject();
            for (String f : new String[]{"idCardFront", "idCardBack", "driver_license", "danger_license"}) {
                cert.addProperty(f, str(s, f).isEmpty() ? null : req.url(str(s, f)));
            }
            JsonObject out = new JsonObject();
            out.add("baseInfo", base);
            out.add("certInfo", cert);
            return out;
        }
    }

    /**
     * Whose staff the phone is: is_own_company_staff 0 nobody's, 1 the caller's company's, 2 another
     * company's.
     */
    static Object checkStaffPhone(Req req, Store store) {
        String phone = text(req, "phone");
        if (!phone.matches(PHONE)) throw new Fail(Fail.TOAST, "请输入正确的手机号");
        synchronized (store) {
            String coId = nz(coIdOf(store, req.userId()));
            int owner = 0;
            for (JsonObject s : store.table(STAFF)) {
                if (!phone.equals(str(s, "phone")) || "2".equals(str(s, "staffStatus"))) continue;
                owner = coId.equals(str(s, "coId")) ? 1 : Math.max(owner, 2);
                if (owner == 1) break;
            }
            JsonObject out = new JsonObject();
            out.addProperty("is_own_company_staff", owner);
            return out;
        }
    }

    /** Adds a staff member to the caller's company ({@link #addStaffRow}); answers its staff_id. */
    static Object addStaff(Req req, Store store) {
        synchronized (store) {
            JsonObject row = addStaffRow(store, req);
            req.setMessage("添加成功");
            JsonObject out = new JsonObject();
            out.addProperty("staff_id", str(row, "staffId"));
            return out;
        }
    }

    /** Edits a staff member (submit_id, or staff_id) of the caller's company ({@link #editStaffRow}). */
    static Object editStaff(Req req, Store store) {
        synchronized (store) {
            editStaffRow(store, req, text(req, "staff_id").isEmpty() ? text(req, "submit_id") : text(req, "staff_id"));
            req.setMessage("保存成功");
            return null;
        }
    }

    /**
     * Adds a staff member to the caller's company from the staff form (role_id, staff_name, idcard, phone; a
     * driver's truck_sort, tid, driving_age and certificate pictures when given), or completes the refused
     * or pending record submit_id; the caller must be a manager. A phone may belong to one company only.
     * Answers the row (idle, staffStatus "3"). Every area that adds staff from a form does it here.
     */
    static JsonObject addStaffRow(Store store, Req req) {
        String coId = str(manager(store, req.userId()), "coId");
        String submit = text(req, "submit_id");
        JsonObject row = submit.isEmpty() || "0".equals(submit) ? null : staff(store, req, submit);
        if (row != null && !"2".equals(str(row, "staffStatus")) && !"1".equals(str(row, "staffStatus"))) {
            throw new Fail(Fail.TOAST, "该人员已添加");
        }
        fillStaff(store, req, coId, row == null ? null : str(row, "staffId"));
        if (row == null) row = newStaff(store, coId);
        applyStaff(store, req, row);
        row.addProperty("staffStatus", "3");
        row.add("audit_msg", JsonNull.INSTANCE);
        row.addProperty("submitId", 0);
        logStaff(store, req, row, "添加人员");
        tell(row, "2", "您已被添加为" + str(company(store, coId), "co_name") + "的人员", str(row, "staffId"), store);
        if (!str(row, "tid").isEmpty()) tell(row, "3", "您已绑定车辆 " + str(truck(store, str(row, "tid"), coId, ""), "truckNo"), str(row, "tid"), store);
        return row;
    }

    /**
     * Edits a staff member (staffId) of the caller's company from the staff form (as {@link #addStaffRow}
     * takes it): a manager edits anyone, anyone their own record but not their role; not while in review or
     * in transit. Answers the row. Every area that edits staff from a form does it here.
     */
    static JsonObject editStaffRow(Store store, Req req, String staffId) {
        JsonObject me = me(store, req);
        JsonObject row = staff(store, req, staffId);
        if (row != me && !roleFlag(store, str(me, "roleId"), "manager")) throw new Fail(Fail.TOAST, "您没有权限操作");
        if (row == me && !str(me, "roleId").equals(text(req, "role_id")) && !roleFlag(store, str(me, "roleId"), "manager")) {
            throw new Fail(Fail.TOAST, "不能修改自己的身份");
        }
        if ("1".equals(str(row, "staffStatus")) || "4".equals(str(row, "staffStatus"))) editBlocked(row);
        fillStaff(store, req, str(row, "coId"), str(row, "staffId"));
        applyStaff(store, req, row);
        if ("2".equals(str(row, "staffStatus"))) row.addProperty("staffStatus", "3");
        row.add("audit_msg", JsonNull.INSTANCE);
        logStaff(store, req, row, "编辑人员资料");
        return row;
    }

    /** A new staff row of the company, in its default department and with no user yet, added to staff. */
    static JsonObject newStaff(Store store, String coId) {
        JsonObject row = new JsonObject();
        row.addProperty("staffId", String.valueOf(store.nextId(STAFF, "staffId")));
        row.addProperty("coId", coId);
        row.add("uid", JsonNull.INSTANCE);
        row.addProperty("dept_id", str(defaultDept(store, coId), "dept_id"));
        row.add("headPic", JsonNull.INSTANCE);
        row.addProperty("create_time", now(store));
        store.table(STAFF).add(row);
        return row;
    }

    /** Deletes a staff member of the caller's company (not the caller, not an admin-like role); their truck is unbound. */
    static Object delStaff(Req req, Store store) {
        synchronized (store) {
            JsonObject me = manager(store, req.userId());
            JsonObject row = staff(store, req, text(req, "staff_id"));
            if (row == me) throw new Fail(Fail.TOAST, "不能删除自己");
            if (roleFlag(store, str(row, "roleId"), "protected")) throw new Fail(Fail.TOAST, "该人员不能删除");
            if ("4".equals(str(row, "staffStatus"))) throw new Fail(Fail.TOAST, "该人员运输中，不能删除");
            store.table(STAFF).remove(row);
            req.setMessage("删除成功");
            return null;
        }
    }

    /** Whether the staff member may be edited now: not while in review or in transit (the failure says why). */
    static Object staffEditStatus(Req req, Store store) {
        synchronized (store) {
            JsonObject me = me(store, req);
            JsonObject row = staff(store, req, text(req, "staff_id"));
            if (row != me && !roleFlag(store, str(me, "roleId"), "manager")) throw new Fail(Fail.TOAST, "您没有权限操作");
            if ("1".equals(str(row, "staffStatus")) || "4".equals(str(row, "staffStatus"))) editBlocked(row);
            JsonObject out = new JsonObject();
            out.addProperty("is_edit", 1);
            return out;
        }
    }

    /** Binds one of the company's trucks (tid) to a driver (staff_id); a truck has one driver. */
    static Object bindTruck(Req req, Store store) {
        synchronized (store) {
            JsonObject me = manager(store, req.userId());
            JsonObject row = staff(store, req, text(req, "staff_id"));
            if (!roleFlag(store, str(row, "roleId"), "driver")) throw new Fail(Fail.TOAST, "只有驾驶员可以绑定车辆");
            JsonObject truck = truck(store, text(req, "tid"), str(me, "coId"), "");
            if (truck == null) throw new Fail(Fail.TOAST, "车辆不存在");
            for (JsonObject s : store.table(STAFF)) {
                if (s != row && str(truck, "tid").equals(str(s, "tid")) && str(me, "coId").equals(str(s, "coId"))) s.add("tid", JsonNull.INSTANCE);
            }
            row.addProperty("tid", str(truck, "tid"));
            logStaff(store, req, row, "绑定车辆 " + str(truck, "truckNo"));
            tell(row, "3", "您已绑定车辆 " + str(truck, "truckNo"), str(truck, "tid"), store);
            req.setMessage("绑定成功");
            return null;
        }
    }

    static Object unbindTruck(Req req, Store store) {
        synchronized (store) {
            manager(store, req.userId());
            JsonObject row = staff(store, req, text(req, "staff_id"));
            if (str(row, "tid").isEmpty()) throw new Fail(Fail.TOAST, "该人员没有绑定车辆");
            JsonObject truck = truck(store, str(row, "tid"), str(row, "coId"), "");
            row.add("tid", JsonNull.INSTANCE);
            logStaff(store, req, row, "解绑车辆" + (truck == null ? "" : " " + str(truck, "truckNo")));
            req.setMessage("解绑成功");
            return null;
        }
    }

    /** A staff member's operation log (staff_id of the caller's company), newest first, as {list, count}. */
    static Object staffOperationLog(Req req, Store store) {
        synchronized (store) {
            JsonObject row = staff(store, req, text(req, "staff_id"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject l : store.table("org_staff_logs")) {
                if (str(row, "staffId").equals(str(l, "staffId")) && str(row, "coId").equals(str(l, "coId"))) rows.add(l.deepCopy());
            }
            rows.sort(Comparator.comparingInt((JsonObject l) -> intOf(l, "log_id")).reversed());
            return page(rows, req);
        }
    }

    /** Writes one line of a staff member's operation log, signed by the caller's name (or phone). */
    private static void logStaff(Store store, Req req, JsonObject staffRow, String content) {
        JsonObject me = staffOf(store, req.userId());
        String operator = me == null ? "" : str(me, "staff_name").isEmpty() ? str(me, "phone") : str(me, "staff_name");
        JsonObject l = new JsonObject();
        l.addProperty("log_id", store.nextId("org_staff_logs", "log_id"));
        l.addProperty("staffId", str(staffRow, "staffId"));
        l.addProperty("coId", str(staffRow, "coId"));
        l.addProperty("content", content);
        l.addProperty("operator", operator);
        l.addProperty("create_time", now(store));
        store.table("org_staff_logs").add(l);
    }

    /** A system message (type 2 staff, 3 truck) to the staff member's user, when there is one. */
    private static void tell(JsonObject staffRow, String type, String content, String value, Store store) {
        if (!str(staffRow, "uid").isEmpty()) UserApi.addMessage(store, str(staffRow, "uid"), 2, type, "2".equals(type) ? "人员添加" : "车辆绑定", content, value, null);
    }

    private static void editBlocked(JsonObject row) {
        throw new Fail(Fail.TOAST, "1".equals(str(row, "staffStatus")) ? "该人员资料审核中，暂不能编辑" : "该人员运输中，暂不能编辑");
    }

    /** A staff member of the caller's company by id. */
    private static JsonObject staff(Store store, Req req, String id) {
        String coId = companyOf(store, req.userId());
        JsonObject s = find(store.table(STAFF), "staffId", id);
        if (s == null || !coId.equals(str(s, "coId"))) throw new Fail(Fail.TOAST, "人员不存在");
        return s;
    }

    /** Checks a staff form: role, name, ID card, phone (one company's only; self is staffId). */
    private static void fillStaff(Store store, Req req, String coId, String self) {
        String roleId = text(req, "role_id");
        JsonObject role = role(store, roleId);
        if (role == null || bool(role, "admin")) throw new Fail(Fail.TOAST, "请选择人员身份");
        String name = text(req, "staff_name");
        if (name.length() < 2 || name.length() > 18) throw new Fail(Fail.TOAST, "姓名长度为2-18个字");
        if (!validIdCard(text(req, "idcard"))) throw new Fail(Fail.TOAST, "请输入正确的身份证号");
        String phone = text(req, "phone");
        if (!phone.matches(PHONE)) throw new Fail(Fail.TOAST, "请输入正确的手机号");
        for (JsonObject s : store.table(STAFF)) {
            if (str(s, "staffId").equals(self) || !phone.equals(str(s, "phone")) || "2".equals(str(s, "staffStatus"))) continue;
            throw new Fail(Fail.TOAST, coId.equals(str(s, "coId")) ? "该手机号已是本企业人员" : "该账号（手机号）已存在归属企业");
        }
        if (!text(req, "tid").isEmpty() && truck(store, text(req, "tid"), coId, "") == null) throw new Fail(Fail.TOAST, "车辆不存在");
    }

    private static void applyStaff(Store store, Req req, JsonObject row) {
        String roleId = text(req, "role_id");
        row.addProperty("roleId", roleId);
        row.addProperty("staff_name", text(req, "staff_name"));
        row.addProperty("idCardNum", text(req, "idcard").toUpperCase());
        row.addProperty("phone", text(req, "phone"));
        JsonObject user = userByPhone(store, text(req, "phone"));
        if (blank(s(row, "uid")) && user != null) row.add("uid", user.get("uid"));
        boolean driver = roleFlag(store, roleId, "driver");
        for (String[] f : new String[][]{{"driving_age", "driving_age"}, {"truck_sort", "truck_sort"}, {"tid", "tid"},
                {"id_card_front", "idCardFront"}, {"id_card_back", "idCardBack"}, {"driver_license", "driver_license"},
                {"supercargo_license", "supercargoLicense"}, {"danger_license", "danger_license"}, {"safety_officer_license", "safety_officer_license"}}) {
            if (req.has(f[0])) row.addProperty(f[1], text(req, f[0]).isEmpty() ? null : text(req, f[0]));
        }
        if (!driver) {
            row.add("tid", JsonNull.INSTANCE);
            row.add("truck_sort", JsonNull.INSTANCE);
        }
    }

    // ---------------------------------------------------------------- truck teams and carriers

    /**
     * A truck team (team_id; 0 the caller's company's own) with its trucks, and carrier_id when the
     * caller's company has it as a carrier.
     */
    static Object truckTeamDetail(Req req, Store store) {
        synchronized (store) {
            String coId = nz(coIdOf(store, req.userId()));
            if (req.integer("team_id", 0) == 0 && !coId.isEmpty()) ownTeam(store, coId);
            JsonObject team = team(store, req.integer("team_id", 0), coId);
            JsonObject out = visible(team);
            out.remove("coId");
            out.remove("status");
            out.remove("create_time");
            JsonArray cars = new JsonArray();
            for (JsonObject t : store.table(TRUCKS)) {
                if (!str(team, "coId").equals(str(t, "co_id"))) continue;
                JsonObject car = new JsonObject();
                car.add("car_number", t.get("truckNo"));
                car.add("license_a_car", t.get("trailer_no"));
                car.add("car_class_name", t.get("truckTypeName"));
                boolean owner = false;
                for (JsonObject s : store.table(STAFF)) {
                    if (str(t, "tid").equals(str(s, "tid")) && str(team, "coId").equals(str(s, "coId")) && str(team, "_uid").equals(str(s, "uid"))) owner = true;
                }
                car.addProperty("user_type", owner ? "1" : "2");
                cars.add(car);
            }
            out.addProperty("car_number", cars.size());
            out.add("car_list", cars);
            JsonObject carrier = carrier(store, coId, intOf(team, "team_id"));
            out.add("carrier_id", carrier == null ? JsonNull.INSTANCE : carrier.get("carrier_id"));
            return out;
        }
    }

    /** Makes the caller's company's truck team (one a company), or edits it (team_id). */
    static Object saveTruckTeam(Req req, Store store) {
        String name = text(req, "team_name");
        if (name.length() < 2 || name.length() > 20) throw new Fail(Fail.TOAST, "车队名称为2-20个字");
        String phone = text(req, "phone");
        if (!phone.isEmpty() && !phone.matches(PHONE)) throw new Fail(Fail.TOAST, "请输入正确的手机号");
        synchronized (store) {
            JsonObject me = manager(store, req.userId());
            String coId = str(me, "coId");
            JsonObject row = null;
            for (JsonObject t : store.table(TRUCK_TEAMS)) {
                if (coId.equals(str(t, "coId")) && intOf(t, "status") == 0) row = t;
            }
            int id = req.integer("team_id", 0);
            if (id != 0 && (row == null || intOf(row, "team_id") != id)) throw new Fail(Fail.TOAST, "车队不存在");
            if (id == 0 && row != null) throw new Fail(Fail.TOAST, "您已有车队");
            if (row == null) {
                row = new JsonObject();
                row.addProperty("team_id", store.nextId(TRUCK_TEAMS, "team_id"));
                row.addProperty("coId", coId);
                row.addProperty("_uid", req.userId());
                row.addProperty("status", 0);
                row.addProperty("create_time", now(store));
                store.table(TRUCK_TEAMS).add(row);
            }
            row.addProperty("team_name", name);
            row.addProperty("contact", text(req, "contact").isEmpty() ? str(me, "staff_name") : text(req, "contact"));
            row.addProperty("phone", phone.isEmpty() ? str(me, "phone") : phone);
            for (String f : new String[]{"team_desc", "province_name", "city_name", "town_name", "address"}) {
                if (req.has(f)) row.addProperty(f, text(req, f));
            }
            if (req.has("sg_class")) {
                List<String> names = new ArrayList<>();
                for (String sid : ids(req, "sg_class").split(",")) {
                    String n = sid.isEmpty() ? null : attrName(store, "sg_class", parseInt(sid));
                    if (n != null) names.add(n);
                }
                row.addProperty("sg_class_name", String.join(",", names));
            }
            req.setMessage("保存成功");
            JsonObject out = new JsonObject();
            out.add("team_id", row.get("team_id"));
            return out;
        }
    }

    /** Disbands the caller's company's truck team (team_id, or 0 its own); carriers that had it see it disbanded. */
    static Object disbandTruckTeam(Req req, Store store) {
        synchronized (store) {
            JsonObject me = manager(store, req.userId());
            JsonObject team = team(store, req.integer("team_id", 0), str(me, "coId"));
            if (!str(me, "coId").equals(str(team, "coId"))) throw new Fail(Fail.TOAST, "只能解散自己的车队");
            team.addProperty("status", 1);
            for (JsonObject c : store.table(CARRIERS)) {
                if (intOf(c, "truck_team_id") == intOf(team, "team_id")) c.addProperty("carrier_status", "1");
            }
            req.setMessage("车队已解散");
            return null;
        }
    }

    /** Adds a truck team (team_id) as a carrier of the caller's company. */
    static Object addCarrier(Req req, Store store) {
        synchronized (store) {
            JsonObject me = manager(store, req.userId());
            String coId = str(me, "coId");
            if (!text(req, "user_role_id").isEmpty()) return addPersonCarrier(store, req, coId);
            JsonObject team = team(store, req.integer("team_id", -1), coId);
            if (coId.equals(str(team, "coId"))) throw new Fail(Fail.TOAST, "不能添加自己的车队");
            if (carrier(store, coId, intOf(team, "team_id")) != null) throw new Fail(Fail.TOAST, "该车队已是您的承运商");
            JsonObject c = new JsonObject();
            c.addProperty("carrier_id", store.nextId(CARRIERS, "carrier_id"));
            c.addProperty("coId", coId);
            c.addProperty("carrier_type_id", 2);
            c.addProperty("carrier_type_name", "车队");
            c.add("truck_team_id", team.get("team_id"));
            c.add("truck_team_name", team.get("team_name"));
            c.add("contact", team.get("contact"));
            c.add("phone", team.get("phone"));
            c.addProperty("carrier_status", "0");
            c.addProperty("create_time", now(store));
            store.table(CARRIERS).add(c);
            req.setMessage("添加成功");
            JsonObject out = new JsonObject();
            out.add("carrier_id", c.get("carrier_id"));
            return out;
        }
    }

    /** Adds a driver of another company (user_role_id: their staffId) as a carrier of the caller's company. */
    private static Object addPersonCarrier(Store store, Req req, String coId) {
        JsonObject s = find(store.table(STAFF), "staffId", text(req, "user_role_id"));
        if (s == null || "2".equals(str(s, "staffStatus")) || !roleFlag(store, str(s, "roleId"), "driver")) throw new Fail(Fail.TOAST, "人员不存在");
        if (coId.equals(str(s, "coId"))) throw new Fail(Fail.TOAST, "不能添加本企业的人员");
        if (personCarrier(store, coId, str(s, "staffId")) != null) throw new Fail(Fail.TOAST, "该人员已是您的承运商");
        JsonObject c = new JsonObject();
        c.addProperty("carrier_id", store.nextId(CARRIERS, "carrier_id"));
        c.addProperty("coId", coId);
        c.addProperty("carrier_type_id", 1);
        c.addProperty("carrier_type_name", "个人");
        c.addProperty("staff_id", intOf(s, "staffId"));
        c.add("contact", s.get("staff_name"));
        c.add("phone", s.get("phone"));
        c.addProperty("company_name", s(company(store, s(s, "coId")), "co_name"));
        c.addProperty("carrier_status", "0");
        c.addProperty("create_time", now(store));
        store.table(CARRIERS).add(c);
        req.setMessage("添加成功");
        JsonObject out = new JsonObject();
        out.add("carrier_id", c.get("carrier_id"));
        return out;
    }

    /** The company's carrier row of a person (staffId), or null. */
    static JsonObject personCarrier(Store store, String coId, String staffId) {
        for (JsonObject c : store.table(CARRIERS)) {
            if (coId.equals(str(c, "coId")) && staffId.equals(str(c, "staff_id")) && "0".equals(str(c, "carrier_status"))) return c;
        }
        return null;
    }

    /** Removes a carrier (carrier_id) of the caller's company. */
    static Object delCarrier(Req req, Store store) {
        synchronized (store) {
            JsonObject me = manager(store, req.userId());
            JsonObject c = find(store.table(CARRIERS), "carrier_id", text(req, "carrier_id"));
            if (c == null || !str(me, "coId").equals(str(c, "coId"))) throw new Fail(Fail.TOAST, "承运商不存在");
            store.table(CARRIERS).remove(c);
            req.setMessage("删除成功");
            return null;
        }
    }

    /** The company's truck team, made (named after the company, its admin the contact) when it has none: its fleet is its trucks. */
    private static void ownTeam(Store store, String coId) {
        for (JsonObject t : store.table(TRUCK_TEAMS)) if (coId.equals(str(t, "coId")) && intOf(t, "status") == 0) return;
        JsonObject admin = null;
        for (JsonObject s : store.table(STAFF)) if (coId.equals(str(s, "coId")) && roleFlag(store, str(s, "roleId"), "admin")) admin = s;
        JsonObject row = new JsonObject();
        row.addProperty("team_id", store.nextId(TRUCK_TEAMS, "team_id"));
        row.addProperty("coId", coId);
        row.addProperty("_uid", admin == null ? null : str(admin, "uid"));
        row.addProperty("status", 0);
        row.addProperty("create_time", now(store));
        row.addProperty("team_name", str(company(store, coId), "co_name") + "车队");
        row.addProperty("contact", admin == null ? null : str(admin, "staff_name"));
        row.addProperty("phone", admin == null ? null : str(admin, "phone"));
        store.table(TRUCK_TEAMS).add(row);
    }

    /** A truck team that is not disbanded: by id, or (0) the company's own. */
    private static JsonObject team(Store store, int id, String coId) {
        for (JsonObject t : store.table(TRUCK_TEAMS)) {
            if (intOf(t, "status") != 0) continue;
            if (id > 0 ? intOf(t, "team_id") == id : id == 0 && !coId.isEmpty() && coId.equals(str(t, "coId"))) return t;
        }
        throw new Fail(Fail.TOAST, id == 0 ? "您还没有车队" : "车队不存在或已解散");
    }

    /** The company's carrier row of a truck team, or null. */
    private static JsonObject carrier(Store store, String coId, int teamId) {
        for (JsonObject c : store.table(CARRIERS)) {
            if (coId.equals(str(c, "coId")) && intOf(c, "truck_team_id") == teamId && "0".equals(str(c, "carrier_status"))) return c;
        }
        return null;
    }

    // ---------------------------------------------------------------- loading and unloading addresses

    /** The company's addresses of a type (1 loading, 2 unloading), keyword in unit, contact, phone or address; newest first. */
    static Object coLoadList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            int type = req.integer("type", 1);
            String kw = text(req, "keyword");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : store.table("org_co_loads")) {
                if (!coId.equals(str(a, "coId")) || intOf(a, "type") != type) continue;
                if (!kw.isEmpty() && !(str(a, "co_name") + "\n" + str(a, "contact") + "\n" + str(a, "contact_phone") + "\n"
                        + str(a, "province_name") + str(a, "city_name") + str(a, "town_name") + str(a, "address")).contains(kw)) continue;
                rows.add(loadOut(a));
            }
            rows.sort(Comparator.comparingInt((JsonObject a) -> intOf(a, "load_id")).reversed());
            return page(rows, req);
        }
    }

    static Object coLoadDetail(Req req, Store store) {
        synchronized (store) {
            return loadOut(coLoad(store, req));
        }
    }

    /**
     * Adds an address to the company's book, or edits one (load_id): type, unit, contact, phone, the
     * region by ids (province_id, city_id, town_id) or names, and the street address.
     */
    static Object saveCoLoad(Req req, Store store) {
        int type = req.integer("type", 0);
        if (type != 1 && type != 2) throw new Fail(Fail.TOAST, "请选择地址类型");
        String coName = text(req, "co_name");
        if (coName.isEmpty()) throw new Fail(Fail.TOAST, "请输入单位名称");
        String contact = text(req, "contact");
        if (contact.isEmpty()) throw new Fail(Fail.TOAST, "请输入联系人");
        String phone = text(req, "contact_phone");
        if (!phone.matches(PHONE) && !phone.matches("0\\d{2,3}-?\\d{7,8}")) throw new Fail(Fail.TOAST, "请输入正确的联系电话");
        String address = text(req, "address");
        if (address.isEmpty()) throw new Fail(Fail.TOAST, "请输入详细地址");
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            String[] names = {text(req, "province_name"), text(req, "city_name"), text(req, "town_name")};
            String[] ids = {text(req, "province_id"), text(req, "city_id"), text(req, "town_id")};
            if (!ids[0].isEmpty() && !"0".equals(ids[0])) {
                JsonArray level = store.seedList("regions");
                for (int i = 0; i < 3 && !ids[i].isEmpty() && !"0".equals(ids[i]); i++) {
                    JsonObject hit = null;
                    for (JsonElement e : level) if (ids[i].equals(str(e.getAsJsonObject(), "id"))) hit = e.getAsJsonObject();
                    if (hit == null) throw new Fail(Fail.TOAST, "请选择正确的省市区");
                    names[i] = str(hit, "name");
                    level = hit.has("children") ? hit.getAsJsonArray("children") : new JsonArray();
                }
            }
            if (names[0].isEmpty()) throw new Fail(Fail.TOAST, "请选择省市区");
            String id = text(req, "load_id");
            JsonObject row = id.isEmpty() || "0".equals(id) ? null : coLoad(store, req);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("load_id", store.nextId("org_co_loads", "load_id"));
                row.addProperty("coId", coId);
                row.addProperty("create_time", now(store));
                store.table("org_co_loads").add(row);
            }
            row.addProperty("type", type);
            row.addProperty("co_name", coName);
            row.addProperty("contact", contact);
            row.addProperty("contact_phone", phone);
            row.addProperty("province_id", ids[0]);
            row.addProperty("city_id", ids[1]);
            row.addProperty("town_id", ids[2]);
            row.addProperty("province_name", names[0]);
            row.addProperty("city_name", names[1]);
            row.addProperty("town_name", names[2]);
            row.addProperty("address", address);
            if (req.has("lng")) row.addProperty("lng", text(req, "lng"));
            if (req.has("lat")) row.addProperty("lat", text(req, "lat"));
            req.setMessage("保存成功");
            JsonObject out = new JsonObject();
            out.add("load_id", row.get("load_id"));
            return out;
        }
    }

    static Object delCoLoad(Req req, Store store) {
        synchronized (store) {
            store.table("org_co_loads").remove(coLoad(store, req));
            req.setMessage("删除成功");
            return null;
        }
    }

    private static JsonObject coLoad(Store store, Req req) {
        String coId = companyOf(store, req.userId());
        JsonObject a = find(store.table("org_co_loads"), "load_id", text(req, "load_id"));
        if (a == null || !coId.equals(str(a, "coId"))) throw new Fail(Fail.TOAST, "地址不存在");
        return a;
    }

    private static JsonObject loadOut(JsonObject a) {
        JsonObject out = a.deepCopy();
        out.remove("coId");
        return out;
    }

    // ---------------------------------------------------------------- helpers

    /** The name of a region "province,city,county" (ids, 0 for none): its deepest level; "0,0,0" is 全国. */
    private static String regionName(Store store, String ids) {
        String name = "全国";
        for (String n : Rows.regionNames(store, ids.split(","))) if (!n.isEmpty()) name = n;
        return name;
    }

    /** The class_name of an attribute list row (seed attrs) by class_id, tank sub-classes included; null when none. */
    static String attrName(Store store, String kind, int id) {
        JsonObject row = attr(store.seedObject("attrs").getAsJsonArray(kind), r -> intOf(r, "class_id") == id);
        return row == null ? null : str(row, "class_name");
    }

    private static int attrId(Store store, String kind, String name) {
        JsonObject row = attr(store.seedObject("attrs").getAsJsonArray(kind), r -> name.equals(str(r, "class_name")) || name.equals(str(r, "type")));
        return row == null ? 0 : intOf(row, "class_id");
    }

    private static JsonObject attr(JsonArray rows, Predicate<JsonObject> match) {
        if (rows == null) return null;
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject();
            if (match.test(r)) return r;
            JsonObject sub = r.has("list") && r.get("list").isJsonArray() ? attr(r.getAsJsonArray("list"), match) : null;
            if (sub != null) return sub;
        }
        return null;
    }

    /** Every row as {list, count} when no page is asked, else one page. */
    private static JsonObject pageOrAll(List<JsonObject> rows, Req req) {
        if (req.has("page")) return page(rows, req);
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        return listOf(list, rows.size());
    }

    /** A comma list parameter (a JSON array too) as "a,b" with "@" marks and blanks dropped. */
    private static String ids(Req req, String key) {
        JsonElement e = req.params.get(key);
        if (e == null || e.isJsonNull()) return "";
        List<String> out = new ArrayList<>();
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) out.add(x.getAsString());
        } else {
            for (String s : e.getAsString().split(",")) out.add(s);
        }
        List<String> clean = new ArrayList<>();
        for (String s : out) {
            s = s.replace("@", "").trim();
            if (!s.isEmpty() && s.matches("\\d+")) clean.add(s);
        }
        return String.join(",", clean);
    }

    /** A parameter as trimmed text, "" when absent. */
    private static String text(Req req, String key) {
        String s = req.str(key);
        return s == null || "null".equals(s) ? "" : s.trim();
    }

    private static double number(Req req, String key, double def) {
        String s = text(req, key);
        if (s.isEmpty()) return def;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Fail(Fail.TOAST, "参数格式错误: " + key);
        }
    }

    private static int parseInt(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static LocalDate day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
