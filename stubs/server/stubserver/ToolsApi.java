package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in backend: the management tools of the work tab: company and alliance, data centre, employee
 * onboarding, safety training and inspection, transport capacity and vehicle whereabouts, roles,
 * reimbursements, costs, customers, carriers, truck sources and vehicles. Each reply is computed from the
 * store and the request.
 *
 * The caller's company is the coId of their staff row (table staff: uid, coId, staff_name, phone, roleId,
 * staffStatus "2" refused, tid the bound truck); a user outside any company gets the failure the app toasts.
 * Tables read from other areas, with their fields: companies (coId or co_id, companyName or co_name, …),
 * trucks (tid, co_id, uid, truckNo, truckPhoto, truckTypeName, _truck_class_id, weight, length, sgClass,
 * _sg_class_ids, create_time), truck_sources (TruckSourceModel's fields, _uid the owner), orders
 * (OrderListBean's fields, uid the creator, carrier_info.tid or carrier_info.truck_no the truck),
 * org_truck_teams and org_carriers (CarrierListModel's fields, coId), approvals (ExamineApproveModel's
 * fields; this area adds _uid and _co_id). Tables of this area: tools_onboardings, tools_trainings,
 * tools_inspections, tools_costs, tools_clients. Keys starting with '_' are the server's own and never sent.
 * Seed (seed-tools.json): the onboarding files and test, training courses, inspection items, role
 * permissions, reimbursement types, approver and manager roles, alliance levels and cost types; roles
 * (seed roles or org_roles), regions and attrs come from the other seed files.
 */
final class ToolsApi {
    private ToolsApi() {
    }

    static final String ONBOARDINGS = "tools_onboardings";
    static final String TRAININGS = "tools_trainings";
    static final String INSPECTIONS = "tools_inspections";
    static final String COSTS = "tools_costs";
    static final String CLIENTS = "tools_clients";
    static final String APPROVALS = "approvals";

    /** Approval status: 1 in review, 2 rejected, 3 approved, 4 withdrawn. */
    static final int IN_REVIEW = 1;
    static final int REJECTED = 2;
    static final int APPROVED = 3;
    static final int WITHDRAWN = 4;
    /** Truck status of the whereabouts list: 1 idle, 2 on an order. */
    static final int IDLE = 1;
    static final int ON_ORDER = 2;
    /** Order status: from 30 (to load) up to 50 (done) an order holds its truck; 60 is cancelled. */
    static final int ORDER_DISPATCHED = 30;
    static final int ORDER_DONE = 50;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String PHONE = "1\\d{10}";

    static void register(StubServer server) {
        // the onboarding files, so files/NAME serves them
        Store store = server.store();
        for (JsonElement e : store.seedList("tools_onboarding_files")) {
            String path = str(e.getAsJsonObject(), "file_path");
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] text = (str(e.getAsJsonObject(), "file_name") + "\n").getBytes(StandardCharsets.UTF_8);
            store.putFile(name, new Req.Upload(name, "application/octet-stream", text));
        }
        // company and alliance
        server.route("v4/tools/company_info", true, ToolsApi::companyInfo);
        server.route("v4/tools/my_alliance", true, ToolsApi::myAlliance);
        // data centre
        server.route("v4/tools/approval_data", true, ToolsApi::approvalData);
        server.route("v4/tools/training_plan", true, ToolsApi::trainingPlan);
        // employee onboarding
        server.route("v4/tools/onboarding_files", true, ToolsApi::onboardingFiles);
        server.route("v4/tools/onboarding_sign", true, ToolsApi::onboardingSign);
        server.route("v4/tools/onboarding_submit", true, ToolsApi::onboardingSubmit);
        server.route("v4/tools/onboarding_reset", true, ToolsApi::onboardingReset);
        // safety training and inspection
        server.route("v4/tools/training_list", true, ToolsApi::trainingList);
        server.route("v4/tools/finish_training", true, ToolsApi::finishTraining);
        server.route("v4/tools/inspection_items", true, ToolsApi::inspectionItems);
        server.route("v4/tools/save_inspection", true, ToolsApi::saveInspection);
        server.route("v4/tools/inspection_list", true, ToolsApi::inspectionList);
        // capacity and vehicle whereabouts
        server.route("v4/tools/capacity", true, ToolsApi::capacity);
        server.route("v4/tools/truck_spread", true, ToolsApi::truckSpread);
        server.route("v4/tools/truck_spread_detail", true, ToolsApi::truckSpreadDetail);
        server.route("v4/tools/truck_order_list", true, ToolsApi::truckOrderList);
        // roles
        server.route("v4/tools/role_list", true, ToolsApi::roleList);
        // reimbursements
        server.route("v4/tools/approval_list", true, ToolsApi::approvalList);
        server.route("v4/tools/approval_handle", true, ToolsApi::approvalHandle);
        server.route("v4/tools/approval_types", true, ToolsApi::approvalTypes);
        server.route("v4/tools/save_approval", true, ToolsApi::saveApproval);
        // costs
        server.route("v4/tools/cost_list", true, ToolsApi::costList);
        server.route("v4/tools/cost_detail", true, ToolsApi::costDetail);
        server.route("v4/tools/save_cost", true, ToolsApi::saveCost);
        server.route("v4/tools/del_cost", true, ToolsApi::delCost);
        // customers
        server.route("v4/tools/client_list", true, ToolsApi::clientList);
        server.route("v4/tools/save_client", true, ToolsApi::saveClient);
        // carriers
        server.route("v4/tools/carrier_list", true, ToolsApi::carrierList);
        server.route("v4/tools/carrier_search", true, ToolsApi::carrierSearch);
        // truck sources and vehicles
        server.route("v4/tools/truck_source_list", true, ToolsApi::truckSourceList);
        server.route("v4/tools/truck_list", true, ToolsApi::truckList);
        server.route("v4/tools/truck_detail", true, ToolsApi::truckDetail);
        server.route("v4/tools/del_truck", true, ToolsApi::delTruck);
    }

    // ---------------------------------------------------------------- company and alliance

    /** The caller's company: its card, with the counts of its trucks and orders. */
    static Object companyInfo(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req);
            JsonObject c = company(store, coId);
            JsonObject out = companyCard(store, req, coId, c);
            out.addProperty("phone", orNull(first(str(c, "phone"), str(c, "contact_phone"), str(c, "kf_phone"))));
            out.addProperty("create_time", orNull(first(str(c, "create_time"), str(c, "settled_time"))));
            for (String k : new String[]{"province_name", "city_name", "town_name", "address", "co_desc", "co_class_name", "business_scope_name"}) {
                out.addProperty(k, str(c, k).isEmpty() ? null : str(c, k));
            }
            out.addProperty("visits_count", intOf(c, "visits_count"));
            out.addProperty("truck_count", companyTrucks(store, coId).size());
            int orders = 0;
            Set<String> uids = staffUids(store, coId);
            for (JsonObject o : store.table("orders")) {
                if (uids.contains(str(o, "uid")) || uids.contains(str(o, "carrier_uid"))) orders++;
            }
            out.addProperty("order_count", orders);
            return out;
        }
    }

    /** The caller's company's alliance level (the company row's alliance, 0 none), its rights and every level's description. */
    static Object myAlliance(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req);
            JsonObject c = company(store, coId);
            JsonObject out = companyCard(store, req, coId, c);
            int level = intOf(c, "alliance") > 0 ? intOf(c, "alliance") : intOf(c, "alliance_level");
            JsonArray rules = new JsonArray();
            JsonArray msgs = new JsonArray();
            String name = "未加入联盟";
            for (JsonElement e : store.seedList("tools_alliance_levels")) {
                JsonObject l = e.getAsJsonObject();
                JsonObject msg = new JsonObject();
                msg.addProperty("name", str(l, "name"));
                msg.addProperty("content", str(l, "content"));
                msgs.add(msg);
                if (intOf(l, "level") != level) continue;
                name = str(l, "name");
                for (JsonElement r : l.getAsJsonArray("rights")) {
                    JsonObject rule = new JsonObject();
                    rule.addProperty("rule", r.getAsString());
                    rule.addProperty("star_count", intOf(l, "star_count"));
                    rules.add(rule);
                }
            }
            out.addProperty("alliance_level", level);
            out.addProperty("alliance_name", name);
            out.add("alliance_rule", rules);
            out.add("alliance_rule_msg", msgs);
            return out;
        }
    }

    private static JsonObject companyCard(Store store, Req req, String coId, JsonObject c) {
        JsonObject out = new JsonObject();
        out.addProperty("co_id", parseInt(coId));
        out.addProperty("co_name", first(str(c, "co_name"), str(c, "companyName"), str(c, "company_name")));
        String logo = str(c, "logo");
        out.addProperty("logo", logo.isEmpty() ? null : req.url(logo));
        return out;
    }

    // ---------------------------------------------------------------- data centre

    /** The company's approved reimbursements: amount by type and its share of the total, largest first. */
    static Object approvalData(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req);
            Map<String, BigDecimal> byType = new LinkedHashMap<>();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject a : store.table(APPROVALS)) {
                if (!coId.equals(str(a, "_co_id")) || intOf(a, "approval_status_id") != APPROVED) continue;
                BigDecimal amount = money(str(a, "total_amount"));
                byType.merge(str(a, "approval_type_name"), amount, BigDecimal::add);
                total = total.add(amount);
            }
            List<Map.Entry<String, BigDecimal>> rows = new ArrayList<>(byType.entrySet());
            rows.sort(Map.Entry.<String, BigDecimal>comparingByValue().reversed());
            JsonArray list = new JsonArray();
            for (Map.Entry<String, BigDecimal> e : rows) {
                JsonObject row = new JsonObject();
                row.addProperty("name", e.getKey());
                row.addProperty("amount", plain(e.getValue()));
                row.addProperty("proportion", plain(e.getValue().multiply(BigDecimal.valueOf(100)).divide(total, 2, RoundingMode.HALF_UP)));
                list.add(row);
            }
            return list;
        }
    }

    /** Each staff member of the company: 1 when they finished every training course, with the last finish time. */
    static Object trainingPlan(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req);
            int courses = store.seedList("tools_training_courses").size();
            JsonArray list = new JsonArray();
            for (JsonObject s : store.table("staff")) {
                if (!coId.equals(str(s, "coId")) || "2".equals(str(s, "staffStatus"))) continue;
                Set<String> done = new LinkedHashSet<>();
                String last = null;
                for (JsonObject t : store.table(TRAININGS)) {
                    if (!str(s, "uid").equals(str(t, "_uid"))) continue;
                    done.add(str(t, "course_id"));
                    if (last == null || str(t, "create_time").compareTo(last) > 0) last = str(t, "create_time");
                }
                JsonObject row = new JsonObject();
                row.addProperty("staff_name", str(s, "staff_name"));
                row.addProperty("plan_status", courses > 0 && done.size() >= courses ? 1 : 2);
                row.addProperty("create_time", last == null ? (str(s, "create_time").isEmpty() ? null : str(s, "create_time")) : last);
                list.add(row);
            }
            return list;
        }
    }

    // ---------------------------------------------------------------- employee onboarding

    /** The onboarding files to sign and the test, with the caller's signatures and, once passed, the right answers. */
    static Object onboardingFiles(Req req, Store store) {
        synchronized (store) {
            companyOf(store, req);
            JsonObject record = onboarding(store, req.userId(), false);
            JsonObject signs = record == null ? new JsonObject() : record.getAsJsonObject("signs");
            boolean passed = record != null && bool(record, "submitted");
            JsonArray files = new JsonArray();
            for (JsonElement e : store.seedList("tools_onboarding_files")) {
                JsonObject f = e.getAsJsonObject();
                String id = str(f, "file_id");
                JsonObject row = new JsonObject();
                row.addProperty("file_id", parseInt(id));
                row.addProperty("file_name", str(f, "file_name"));
                row.addProperty("file_type", str(f, "file_type"));
                row.addProperty("file_need_sign", intOf(f, "file_need_sign"));
                row.addProperty("staff_is_sign", signs.has(id) ? 1 : 0);
                row.addProperty("file_path", signs.has(id) ? signs.get(id).getAsString() : req.url(str(f, "file_path")));
                files.add(row);
            }
            JsonArray questions = new JsonArray();
            for (JsonElement e : store.seedList("tools_onboarding_questions")) {
                JsonObject q = e.getAsJsonObject().deepCopy();
                q.addProperty("question_answer_id", passed ? rightAnswer(q) : null);
                questions.add(q);
            }
            JsonObject out = new JsonObject();
            out.add("file_list", files);
            out.add("test_paper_list", questions);
            out.addProperty("is_submit", passed ? 1 : 0);
            return out;
        }
    }

    /** Signs the files that need a signature with the caller's signature picture (sign_image); answers each signed file. */
    static Object onboardingSign(Req req, Store store) {
        synchronized (store) {
            companyOf(store, req);
            JsonObject record = onboarding(store, req.userId(), true);
            JsonObject signs = record.getAsJsonObject("signs");
            JsonArray out = new JsonArray();
            for (JsonElement e : array(req, "file_list")) {
                JsonObject f = e.getAsJsonObject();
                String id = str(f, "file_id");
                JsonObject seedFile = null;
                for (JsonElement s : store.seedList("tools_onboarding_files")) if (id.equals(str(s.getAsJsonObject(), "file_id"))) seedFile = s.getAsJsonObject();
                if (seedFile == null) throw new Fail(Fail.TOAST, "入职文件不存在");
                if (intOf(seedFile, "file_need_sign") != 1) continue;
                String image = str(f, "sign_image");
                if (image.isEmpty()) throw new Fail(Fail.TOAST, "请先签名");
                String name = "onboarding_" + req.userId() + "_" + id + "." + str(seedFile, "file_type");
                String text = str(seedFile, "file_name") + "\n签署人：" + staffName(store, req.userId()) + "\n签名：" + image + "\n签署时间：" + now(store) + "\n";
                store.putFile(name, new Req.Upload(name, "application/octet-stream", text.getBytes(StandardCharsets.UTF_8)));
                signs.addProperty(id, req.url("files/" + name));
                JsonObject row = new JsonObject();
                row.addProperty("file_id", parseInt(id));
                row.addProperty("sign_file", signs.get(id).getAsString());
                out.add(row);
            }
            if (out.size() == 0) throw new Fail(Fail.TOAST, "没有需要签署的文件");
            req.setMessage("签署成功");
            JsonObject data = new JsonObject();
            data.add("file_list", out);
            return data;
        }
    }

    /** Completes onboarding: every file that needs it signed (now or before), every question answered right. */
    static Object onboardingSubmit(Req req, Store store) {
        synchronized (store) {
            companyOf(store, req);
            JsonObject record = onboarding(store, req.userId(), true);
            if (bool(record, "submitted")) throw new Fail(Fail.TOAST, "您已完成入职");
            JsonObject signs = record.getAsJsonObject("signs");
            Set<String> signedNow = new LinkedHashSet<>();
            for (JsonElement e : array(req, "file_list")) {
                JsonObject f = e.getAsJsonObject();
                if (!str(f, "sign_image").isEmpty()) signedNow.add(str(f, "file_id"));
            }
            for (JsonElement e : store.seedList("tools_onboarding_files")) {
                JsonObject f = e.getAsJsonObject();
                if (intOf(f, "file_need_sign") == 1 && !signs.has(str(f, "file_id")) && !signedNow.contains(str(f, "file_id"))) {
                    throw new Fail(Fail.TOAST, "请先签署《" + str(f, "file_name") + "》");
                }
            }
            Map<String, String> answers = new LinkedHashMap<>();
            for (JsonElement e : array(req, "test_paper_list")) {
                JsonObject q = e.getAsJsonObject();
                answers.put(str(q, "question_id"), str(q, "question_answer_id"));
            }
            for (JsonElement e : store.seedList("tools_onboarding_questions")) {
                JsonObject q = e.getAsJsonObject();
                String given = answers.get(str(q, "question_id"));
                if (given == null || given.isEmpty()) throw new Fail(Fail.TOAST, "请完成全部试题");
                if (!given.equals(rightAnswer(q))) throw new Fail(Fail.TOAST, "试题答案有误，请重新作答");
            }
            record.addProperty("submitted", true);
            record.addProperty("submit_time", now(store));
            req.setMessage("入职成功");
            return null;
        }
    }

    /** Starts a staff member's onboarding over (staff_id; the caller's own, or a manager's for their staff). */
    static Object onboardingReset(Req req, Store store) {
        synchronized (store) {
            JsonObject me = staffOf(store, req.userId());
            if (me == null) throw new Fail(Fail.TOAST, "您还没有加入企业");
            String staffId = str(req.params, "staff_id");
            JsonObject target = me;
            if (!staffId.isEmpty() && !staffId.equals(str(me, "staffId"))) {
                target = null;
                for (JsonObject s : store.table("staff")) if (staffId.equals(str(s, "staffId")) && str(me, "coId").equals(str(s, "coId"))) target = s;
                if (target == null) throw new Fail(Fail.TOAST, "员工不存在");
                if (!isRole(store, str(me, "roleId"), "tools_manager_roles")) throw new Fail(Fail.TOAST, "您没有权限操作");
            }
            JsonObject record = onboarding(store, str(target, "uid"), false);
            if (record != null) store.table(ONBOARDINGS).remove(record);
            req.setMessage("已重置");
            return null;
        }
    }

    private static JsonObject onboarding(Store store, String uid, boolean create) {
        for (JsonObject r : store.table(ONBOARDINGS)) if (uid.equals(str(r, "_uid"))) return r;
        if (!create) return null;
        JsonObject r = new JsonObject();
        r.addProperty("_uid", uid);
        r.add("signs", new JsonObject());
        r.addProperty("submitted", false);
        store.table(ONBOARDINGS).add(r);
        return r;
    }

    private static String rightAnswer(JsonObject question) {
        for (JsonElement a : question.getAsJsonArray("answer_list")) {
            if (intOf(a.getAsJsonObject(), "is_right") == 1) return str(a.getAsJsonObject(), "answer_id");
        }
        return null;
    }

    // ---------------------------------------------------------------- safety training and inspection

    /** The training courses, each with the caller's status (1 finished, 2 not yet) and finish time. */
    static Object trainingList(Req req, Store store) {
        synchronized (store) {
            companyOf(store, req);
            JsonArray list = new JsonArray();
            for (JsonElement e : store.seedList("tools_training_courses")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                JsonObject done = training(store, req.userId(), str(c, "course_id"));
                c.addProperty("plan_status", done == null ? 2 : 1);
                c.addProperty("finish_time", done == null ? null : str(done, "create_time"));
                list.add(c);
            }
            return list;
        }
    }

    /** Records that the caller finished a course (course_id), once. */
    static Object finishTraining(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req);
            String id = str(req.params, "course_id");
            boolean known = false;
            for (JsonElement e : store.seedList("tools_training_courses")) known |= id.equals(str(e.getAsJsonObject(), "course_id"));
            if (!known) throw new Fail(Fail.TOAST, "培训课程不存在");
            if (training(store, req.userId(), id) != null) throw new Fail(Fail.TOAST, "您已完成该培训");
            JsonObject row = new JsonObject();
            row.addProperty("_uid", req.userId());
            row.addProperty("_co_id", coId);
            row.addProperty("course_id", id);
            row.addProperty("create_time", now(store));
            store.table(TRAININGS).add(row);
            req.setMessage("培训已完成");
            return null;
        }
    }

    private static JsonObject training(Store store, String uid, String courseId) {
        for (JsonObject t : store.table(TRAININGS)) if (uid.equals(str(t, "_uid")) && courseId.equals(str(t, "course_id"))) return t;
        return null;
    }

    static Object inspectionItems(Req req, Store store) {
        return store.seedList("tools_inspection_items");
    }

    /**
     * A safety inspection of the caller's bound truck (or the truck given as tid): normal_ids and
     * abnormal_ids (comma separated item ids) must cover every item; an abnormal item needs a remark.
     */
    static Object saveInspection(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req);
            Set<String> normal = csv(str(req.params, "normal_ids"));
            Set<String> abnormal = csv(str(req.params, "abnormal_ids"));
            List<String> abnormalNames = new ArrayList<>();
            for (JsonElement e : store.seedList("tools_inspection_items")) {
                JsonObject item = e.getAsJsonObject();
                String id = str(item, "item_id");
                if (!normal.contains(id) && !abnormal.contains(id)) throw new Fail(Fail.TOAST, "请完成全部检查项");
                if (abnormal.contains(id)) abnormalNames.add(str(item, "name"));
            }
            String remark = str(req.params, "remark").trim();
            if (!abnormalNames.isEmpty() && remark.isEmpty()) throw new Fail(Fail.TOAST, "请填写异常情况说明");
            JsonObject me = staffOf(store, req.userId());
            String tid = first(str(req.params, "tid"), str(me, "tid"));
            JsonObject truck = tid.isEmpty() ? null : truckOf(store, tid, coId, req.userId());
            if (truck == null) throw new Fail(Fail.TOAST, "您未绑定车辆，请联系管理员或调度员绑定");
            JsonObject row = new JsonObject();
            row.addProperty("inspection_id", store.nextId(INSPECTIONS, "inspection_id"));
            row.addProperty("_uid", req.userId());
            row.addProperty("_co_id", coId);
            row.addProperty("staff_name", staffName(store, req.userId()));
            row.addProperty("truck_no", str(truck, "truckNo"));
            row.addProperty("normal_count", normal.size());
            row.addProperty("abnormal_count", abnormalNames.size());
            row.addProperty("abnormal_items", String.join("、", abnormalNames));
            row.addProperty("remark", remark.isEmpty() ? null : remark);
            row.addProperty("create_time", now(store));
            store.table(INSPECTIONS).add(row);
            req.setMessage(abnormalNames.isEmpty() ? "检查完成" : "检查已提交，请尽快处理异常项");
            return visible(row);
        }
    }

    /** The caller's inspections, newest first; a manager sees the whole company's. */
    static Object inspectionList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req);
            boolean manager = isRole(store, str(staffOf(store, req.userId()), "roleId"), "tools_manager_roles");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : store.table(INSPECTIONS)) {
                if (manager ? coId.equals(str(r, "_co_id")) : req.userId().equals(str(r, "_uid"))) rows.add(visible(r));
            }
            rows.sort(Comparator.comparingInt((JsonObject r) -> intOf(r, "inspection_id")).reversed());
            return page(rows, req);
        }
    }

    // ---------------------------------------------------------------- capacity and vehicle whereabouts

    /** The company's capacity: its trucks by class (count, idle, tonnage) and totals, with its carriers. */
    static Object capacity(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req);
            Map<String, JsonObject> byClass = new LinkedHashMap<>();
            int idle = 0;
            BigDecimal weight = BigDecimal.ZERO;
            List<JsonObject> trucks = companyTrucks(store, coId);
            for (JsonObject t : trucks) {
                String cls = str(t, "truckTypeName").isEmpty() ? "其他" : str(t, "truckTypeName");
                JsonObject row = byClass.get(cls);
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("capacity_id", intOf(t, "_truck_class_id") > 0 ? intOf(t, "_truck_class_id") : byClass.size() + 1);
                    row.addProperty("capacity_name", cls);
                    row.addProperty("truck_count", 0);
                    row.addProperty("idle_count", 0);
                    row.addProperty("weight", "0");
                    byClass.put(cls, row);
                }
                boolean free = activeOrder(store, t) == null;
                if (free) idle++;
                BigDecimal w = money(str(t, "weight"));
                weight = weight.add(w);
                row.addProperty("truck_count", intOf(row, "truck_count") + 1);
                row.addProperty("idle_count", intOf(row, "idle_count") + (free ? 1 : 0));
                row.addProperty("weight", plain(money(str(row, "weight")).add(w)));
            }
            int carriers = 0;
            for (JsonObject c : store.table("org_carriers")) if (coId.equals(str(c, "coId")) && "0".equals(str(c, "carrier_status"))) carriers++;
            JsonObject out = new JsonObject();
            out.addProperty("truck_count", trucks.size());
            out.addProperty("idle_count", idle);
            out.addProperty("transit_count", trucks.size() - idle);
            out.addProperty("carrier_count", carriers);
            out.addProperty("weight_total", plain(weight));
            JsonArray list = new JsonArray();
            byClass.values().forEach(list::add);
            out.add("list", list);
            return out;
        }
    }

    /** The company's trucks with where they are: truck_status 1 idle, 2 on an order (0 or none: all). */
    static Object truckSpread(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req);
            int wanted = req.integer("truck_status", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : companyTrucks(store, coId)) {
                JsonObject m = truckModel(store, req, t);
                if (wanted == 0 || intOf(m, "truck_status") == wanted) rows.add(m);
            }
            rows.sort(Comparator.comparingInt((JsonObject t) -> intOf(t, "tid")).reversed());
            return page(rows, req);
        }
    }

    static Object truckSpreadDetail(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req);
            JsonObject t = truckOf(store, str(req.params, "tid"), coId, req.userId());
            if (t == null) throw new Fail(Fail.TOAST, "车辆不存在");
            JsonObject m = truckModel(store, req, t);
            m.addProperty("truck_photo", str(t, "truckPhoto").isEmpty() ? null : req.url(str(t, "truckPhoto")));
            m.addProperty("sg_class", str(t, "sgClass"));
            m.addProperty("length", str(t, "length").isEmpty() ? null : str(t, "length"));
            return m;
        }
    }

    /** The orders that hold a truck of the company now (tid), newest first. */
    static Object truckOrderList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req);
            JsonObject t = truckOf(store, str(req.params, "tid"), coId, req.userId());
            if (t == null) throw new Fail(Fail.TOAST, "车辆不存在");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : store.table("orders")) {
                if (holds(o, t)) rows.add(orderView(o));
            }
            rows.sort(Comparator.comparingInt((JsonObject o) -> intOf(obj(o, "base_info"), "order_id")).reversed());
            return page(rows, req);
        }
    }

    /** A truck row as TruckModel: plate, class, weight, status, the bound driver and the route of its order. */
    private static JsonObject truckModel(Store store, Req req, JsonObject t) {
        JsonObject m = new JsonObject();
        m.addProperty("tid", parseInt(str(t, "tid")));
        m.addProperty("truck_no", str(t, "truckNo"));
        m.addProperty("truck_type_name", str(t, "truckTypeName"));
        m.addProperty("weight", str(t, "weight"));
        JsonObject driver = null;
        for (JsonObject s : store.table("staff")) if (str(t, "tid").equals(str(s, "tid")) && !"2".equals(str(s, "staffStatus"))) driver = s;
        m.addProperty("driver_name", driver == null ? null : str(driver, "staff_name"));
        m.addProperty("driver_phone", driver == null ? null : str(driver, "phone"));
        JsonObject order = activeOrder(store, t);
        m.addProperty("truck_status", order == null ? IDLE : ON_ORDER);
        m.addProperty("truck_status_name", order == null ? "空闲" : "运输中");
        if (order != null) {
            m.addProperty("order_number", str(obj(order, "base_info"), "order_number"));
            JsonObject a = order.has("address_info") && order.get("address_info").isJsonArray() && order.getAsJsonArray("address_info").size() > 0
                    ? order.getAsJsonArray("address_info").get(0).getAsJsonObject() : new JsonObject();
            m.addProperty("from_city", first(str(a, "from_city_name"), str(a, "from_city")));
            m.addProperty("to_city", first(str(a, "to_city_name"), str(a, "to_city")));
        }
        return m;
    }

    /** The newest order that holds the truck now (dispatched, not done or cancelled), or null. */
    private static JsonObject activeOrder(Store store, JsonObject truck) {
        JsonObject found = null;
        for (JsonObject o : store.table("orders")) {
            if (holds(o, truck) && (found == null || orderId(o) > orderId(found))) found = o;
        }
        return found;
    }

    private static boolean holds(JsonObject order, JsonObject truck) {
        int status = intOf(obj(order, "status_info"), "order_status");
        return status >= ORDER_DISPATCHED && status < ORDER_DONE && onTruck(order, truck);
    }

    private static boolean onTruck(JsonObject order, JsonObject truck) {
        JsonObject carrier = obj(order, "carrier_info");
        if (!str(carrier, "tid").isEmpty()) return str(carrier, "tid").equals(str(truck, "tid"));
        return !str(carrier, "truck_no").isEmpty() && str(carrier, "truck_no").equalsIgnoreCase(str(truck, "truckNo"));
    }

    private static int orderId(JsonObject order) {
        return order.has("order_id") ? intOf(order, "order_id") : intOf(obj(order, "base_info"), "order_id");
    }

    private static JsonObject orderView(JsonObject order) {
        JsonObject out = visible(order);
        out.remove("uid");
        out.remove("carrier_uid");
        return out;
    }

    // ---------------------------------------------------------------- roles

    /** The roles the company's staff can hold (platform roles and the company's own), each with its permissions. */
    static Object roleList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req);
            JsonArray roles = store.seedList("roles").size() > 0 ? store.seedList("roles") : store.seedList("org_roles");
            JsonObject permissions = store.seedObject("tools_role_permissions");
            JsonArray list = new JsonArray();
            for (JsonElement e : roles) {
                JsonObject r = e.getAsJsonObject();
                JsonArray p = permissions.has(str(r, "roleId")) ? permissions.getAsJsonArray(str(r, "roleId")) : new JsonArray();
                list.add(roleDetail(store, coId, r, p));
            }
            for (JsonObject r : store.table("roles")) {
                if (!coId.equals(str(r, "coId"))) continue;
                list.add(roleDetail(store, coId, r, r.has("permission_list") && r.get("permission_list").isJsonArray() ? r.getAsJsonArray("permission_list") : new JsonArray()));
            }
            return list;
        }
    }

    private static JsonObject roleDetail(Store store, String coId, JsonObject role, JsonArray permissions) {
        JsonObject out = new JsonObject();
        out.addProperty("role_name", str(role, "roleName"));
        JsonArray list = new JsonArray();
        for (JsonElement p : permissions) {
            JsonObject row = new JsonObject();
            row.addProperty("permission_name", p.isJsonObject() ? str(p.getAsJsonObject(), "permission_name") : p.getAsString());
            list.add(row);
        }
        out.add("permission_list", list);
        int count = 0;
        for (JsonObject s : store.table("staff")) {
            if (coId.equals(str(s, "coId")) && str(role, "roleId").equals(str(s, "roleId")) && !"2".equals(str(s, "staffStatus"))) count++;
        }
        out.addProperty("staff_count", count);
        return out;
    }

    // ---------------------------------------------------------------- reimbursements

    /**
     * Reimbursements: type 1 the caller's own, 2 the company's that the caller may approve (an approver
     * role, not their own); approval_status_id filters (0 all). Newest first.
     */
    static Object approvalList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req);
            boolean approver = isRole(store, str(staffOf(store, req.userId()), "roleId"), "tools_approver_roles");
            int type = req.integer("type", 1);
            int status = req.integer("approval_status_id", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : store.table(APPROVALS)) {
                if (!coId.equals(str(a, "_co_id"))) continue;
                boolean mine = req.userId().equals(str(a, "_uid"));
                if (type == 2 ? (!approver || mine) : !mine) continue;
                if (status != 0 && intOf(a, "approval_status_id") != status) continue;
                JsonObject row = visible(a);
                row.remove("handle_record");
                // the list shows the approve buttons only on what the caller can still approve
                row.addProperty("approval_power", approver && !mine && intOf(a, "approval_status_id") == IN_REVIEW ? 1 : 0);
                rows.add(row);
            }
            rows.sort(Comparator.comparingInt((JsonObject a) -> intOf(a, "approval_id")).reversed());
            return page(rows, req);
        }
    }

    /** handle 1 approves and 2 rejects (an approver, a reimbursement in review); 3 withdraws the caller's own. */
    static Object approvalHandle(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req);
            JsonObject a = null;
            for (JsonObject r : store.table(APPROVALS)) if (str(req.params, "approval_id").equals(str(r, "approval_id")) && coId.equals(str(r, "_co_id"))) a = r;
            if (a == null) throw new Fail(Fail.TOAST, "报销单不存在");
            if (intOf(a, "approval_status_id") != IN_REVIEW) throw new Fail(Fail.TOAST, "该报销单已处理");
            int handle = req.integer("handle", 0);
            boolean mine = req.userId().equals(str(a, "_uid"));
            int next;
            if (handle == 3) {
                if (!mine) throw new Fail(Fail.TOAST, "只能撤销自己的报销单");
                next = WITHDRAWN;
            } else if (handle == 1 || handle == 2) {
                if (mine || !isRole(store, str(staffOf(store, req.userId()), "roleId"), "tools_approver_roles")) throw new Fail(Fail.TOAST, "您没有审批权限");
                if (handle == 2 && str(req.params, "remark").trim().isEmpty()) throw new Fail(Fail.TOAST, "请输入驳回理由");
                next = handle == 1 ? APPROVED : REJECTED;
            } else {
                throw new Fail(Fail.TOAST, "缺少操作");
            }
            a.addProperty("approval_status_id", next);
            JsonArray record = a.has("handle_record") && a.get("handle_record").isJsonArray() ? a.getAsJsonArray("handle_record") : new JsonArray();
            JsonObject step = new JsonObject();
            step.addProperty("time", now(store));
            step.addProperty("desc", staffName(store, req.userId()) + (next == APPROVED ? "同意" : next == REJECTED ? "驳回" : "撤销"));
            step.addProperty("reason", str(req.params, "remark").isEmpty() ? null : str(req.params, "remark"));
            record.add(step);
            a.add("handle_record", record);
            req.setMessage(next == APPROVED ? "已同意" : next == REJECTED ? "已驳回" : "已撤销");
            return null;
        }
    }

    static Object approvalTypes(Req req, Store store) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.seedList("tools_approval_types")) {
            JsonObject row = new JsonObject();
            row.addProperty("name", str(e.getAsJsonObject(), "name"));
            list.add(row);
        }
        return list;
    }

    /** Submits a reimbursement: a known type (approval_type_name), an amount over 0 with at most 2 decimals, a pay type. */
    static Object saveApproval(Req req, Store store) {
        String typeName = str(req.params, "approval_type_name");
        boolean known = false;
        for (JsonElement e : store.seedList("tools_approval_types")) known |= typeName.equals(str(e.getAsJsonObject(), "name"));
        if (!known) throw new Fail(Fail.TOAST, "请选择报销类型");
        BigDecimal amount;
        try {
            amount = new BigDecimal(str(req.params, "total_amount").trim());
        } catch (NumberFormatException e) {
            throw new Fail(Fail.TOAST, "请输入报销金额");
        }
        if (amount.signum() <= 0 || amount.scale() > 2) throw new Fail(Fail.TOAST, "请输入正确的报销金额");
        int payType = req.integer("pay_type_id", 126);
        String payName = payType == 126 ? "银行转账" : payType == 127 ? "支付宝" : payType == 128 ? "微信" : null;
        if (payName == null) throw new Fail(Fail.TOAST, "请选择收款方式");
        synchronized (store) {
            String coId = companyOf(store, req);
            JsonObject me = staffOf(store, req.userId());
            JsonObject a = new JsonObject();
            int id = store.nextId(APPROVALS, "approval_id");
            a.addProperty("approval_id", id);
            a.addProperty("_uid", req.userId());
            a.addProperty("_co_id", coId);
            a.addProperty("approval_type_name", typeName);
            a.addProperty("approval_status_id", IN_REVIEW);
            a.addProperty("create_time", now(store));
            a.addProperty("total_amount", amount.toPlainString());
            a.addProperty("submit_staff_name", staffName(store, req.userId()));
            a.addProperty("submit_staff_phone", str(me, "phone").isEmpty() ? null : str(me, "phone"));
            a.addProperty("pay_type_id", payType);
            a.addProperty("pay_type_name", payName);
            a.addProperty("trade_proof", 0);
            a.addProperty("remark", str(req.params, "remark").isEmpty() ? null : str(req.params, "remark"));
            store.table(APPROVALS).add(a);
            req.setMessage("提交成功");
            JsonObject out = new JsonObject();
            out.addProperty("approval_id", id);
            return out;
        }
    }

    // ---------------------------------------------------------------- costs (fuel consumption)

    /** The company's fuel consumption configurations (keyword in the name), newest first. */
    static Object costList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req);
            String kw = str(req.params, "keyword").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : store.table(COSTS)) {
                if (coId.equals(str(c, "_co_id")) && str(c, "cost_name").contains(kw)) rows.add(costView(store, req, c, coId));
            }
            rows.sort(Comparator.comparingInt((JsonObject c) -> intOf(c, "cost_id")).reversed());
            return page(rows, req);
        }
    }

    static Object costDetail(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req);
            return costView(store, req, cost(store, coId, str(req.params, "cost_id")), coId);
        }
    }

    /**
     * Adds (no cost_id) or changes a configuration: a name of 1-18 Chinese, letters or digits; type 1 (loaded
     * value_one and empty value_two) or 2 (combined value_one), each 0.1-99.9 L/100km; the company's trucks
     * (tids), none of them in another configuration.
     */
    static Object saveCost(Req req, Store store) {
        String name = str(req.params, "cost_name").trim();
        if (!name.matches("[\\u4e00-\\u9fa5A-Za-z0-9]{1,18}")) throw new Fail(Fail.TOAST, "配置名称限制输入1-18中文，英文或数字");
        int type = req.integer("cost_type_id", 0);
        String typeName = null;
        for (JsonElement e : store.seedList("tools_cost_types")) if (intOf(e.getAsJsonObject(), "class_id") == type) typeName = str(e.getAsJsonObject(), "class_name");
        if (typeName == null) throw new Fail(Fail.TOAST, "请选择油耗类型");
        String one = fuel(str(req.params, "value_one"));
        String two = type == 1 ? fuel(str(req.params, "value_two")) : null;
        synchronized (store) {
            String coId = manager(store, req);
            String costId = str(req.params, "cost_id");
            JsonObject row = costId.isEmpty() || costId.equals("0") ? null : cost(store, coId, costId);
            JsonArray tids = new JsonArray();
            for (String tid : csv(str(req.params, "tids"))) {
                JsonObject t = truckOf(store, tid, coId, "");
                if (t == null) throw new Fail(Fail.TOAST, "车辆不存在");
                for (JsonObject c : store.table(COSTS)) {
                    if (c != row && coId.equals(str(c, "_co_id")) && csv(joined(c.getAsJsonArray("_tids"))).contains(tid)) {
                        throw new Fail(Fail.TOAST, str(t, "truckNo") + "已在其他配置中");
                    }
                }
                tids.add(tid);
            }
            if (tids.size() == 0) throw new Fail(Fail.TOAST, "请选择车辆");
            if (row == null) {
                row = new JsonObject();
                row.addProperty("cost_id", store.nextId(COSTS, "cost_id"));
                row.addProperty("_co_id", coId);
                row.addProperty("create_time", now(store));
                store.table(COSTS).add(row);
            }
            row.addProperty("cost_name", name);
            row.addProperty("cost_type_id", type);
            row.addProperty("cost_type_name", typeName);
            row.addProperty("value_one", one);
            row.addProperty("value_two", two);
            row.add("_tids", tids);
            req.setMessage("保存成功");
            JsonObject out = new JsonObject();
            out.add("cost_id", row.get("cost_id"));
            return out;
        }
    }

    static Object delCost(Req req, Store store) {
        synchronized (store) {
            String coId = manager(store, req);
            store.table(COSTS).remove(cost(store, coId, str(req.params, "cost_id")));
            req.setMessage("删除成功");
            return null;
        }
    }

    private static JsonObject cost(Store store, String coId, String id) {
        for (JsonObject c : store.table(COSTS)) if (id.equals(str(c, "cost_id")) && coId.equals(str(c, "_co_id"))) return c;
        throw new Fail(Fail.TOAST, "配置不存在");
    }

    private static JsonObject costView(Store store, Req req, JsonObject c, String coId) {
        JsonObject out = visible(c);
        JsonArray trucks = new JsonArray();
        for (JsonElement tid : c.getAsJsonArray("_tids")) {
            JsonObject t = truckOf(store, tid.getAsString(), coId, "");
            if (t == null) continue;
            JsonObject m = new JsonObject();
            m.addProperty("tid", parseInt(str(t, "tid")));
            m.addProperty("truck_no", str(t, "truckNo"));
            m.addProperty("truck_type_name", str(t, "truckTypeName"));
            m.addProperty("weight", str(t, "weight"));
            m.add("cost_id", c.get("cost_id"));
            trucks.add(m);
        }
        out.add("truck_list", trucks);
        out.addProperty("truck_count", trucks.size());
        return out;
    }

    private static String fuel(String v) {
        try {
            BigDecimal d = new BigDecimal(v.trim());
            if (d.compareTo(new BigDecimal("0.1")) >= 0 && d.compareTo(new BigDecimal("99.9")) <= 0 && d.scale() <= 1) return d.toPlainString();
        } catch (NumberFormatException ignored) {
            // falls through to the message
        }
        throw new Fail(Fail.TOAST, "油耗限制输入0.1-99.9");
    }

    // ---------------------------------------------------------------- customers

    /** The company's customers (keyword in name, contact or phone), newest first. */
    static Object clientList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req);
            String kw = str(req.params, "keyword").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : store.table(CLIENTS)) {
                if (!coId.equals(str(c, "_co_id"))) continue;
                if (!kw.isEmpty() && !(str(c, "company_name").contains(kw) || str(c, "contact").contains(kw) || str(c, "phone").contains(kw))) continue;
                rows.add(visible(c));
            }
            rows.sort(Comparator.comparingInt((JsonObject c) -> intOf(c, "client_id")).reversed());
            return page(rows, req);
        }
    }

    /**
     * Adds a customer (or changes one, client_id): company name, contact, 11-digit phone, optional
     * 18-character credit code, region ids (province_id, city_id, town_id, named from the regions) and address.
     */
    static Object saveClient(Req req, Store store) {
        String name = str(req.params, "company_name").trim();
        if (name.isEmpty()) throw new Fail(Fail.TOAST, "请输入客户名称");
        String contact = str(req.params, "contact").trim();
        if (contact.isEmpty()) throw new Fail(Fail.TOAST, "请输入联系人");
        String phone = str(req.params, "phone").trim();
        if (!phone.matches(PHONE)) throw new Fail(Fail.TOAST, "请输入正确的手机号");
        String code = str(req.params, "unified_social_credit_code").trim().toUpperCase();
        if (!code.isEmpty() && !code.matches("[0-9A-Z]{18}")) throw new Fail(Fail.TOAST, "请输入正确的统一社会信用代码");
        synchronized (store) {
            String coId = companyOf(store, req);
            String id = str(req.params, "client_id");
            JsonObject row = null;
            for (JsonObject c : store.table(CLIENTS)) {
                if (!coId.equals(str(c, "_co_id"))) continue;
                if (!id.isEmpty() && id.equals(str(c, "client_id"))) row = c;
                else if (name.equals(str(c, "company_name"))) throw new Fail(Fail.TOAST, "该客户已存在");
            }
            if (!id.isEmpty() && !id.equals("0") && row == null) throw new Fail(Fail.TOAST, "客户不存在");
            if (row == null) {
                row = new JsonObject();
                row.addProperty("client_id", store.nextId(CLIENTS, "client_id"));
                row.addProperty("_co_id", coId);
                row.add("routes", new JsonArray());
                row.add("contract", new JsonArray());
                store.table(CLIENTS).add(row);
            }
            row.addProperty("company_name", name);
            row.addProperty("unified_social_credit_code", code.isEmpty() ? null : code);
            row.addProperty("contact", contact);
            row.addProperty("phone", phone);
            String[] levels = {"province", "city", "town"};
            JsonArray nodes = store.seedList("regions");
            for (String level : levels) {
                String rid = str(req.params, level + "_id");
                JsonObject node = null;
                for (JsonElement n : nodes) if (!rid.isEmpty() && rid.equals(str(n.getAsJsonObject(), "id"))) node = n.getAsJsonObject();
                if (!rid.isEmpty() && node == null) throw new Fail(Fail.TOAST, "所在地区不存在");
                row.addProperty(level + "_id", node == null ? null : rid);
                row.addProperty(level + "_name", node == null ? null : str(node, "name"));
                nodes = node != null && node.has("children") ? node.getAsJsonArray("children") : new JsonArray();
            }
            row.addProperty("address", str(req.params, "address").isEmpty() ? null : str(req.params, "address"));
            req.setMessage("保存成功");
            JsonObject out = new JsonObject();
            out.add("client_id", row.get("client_id"));
            return out;
        }
    }

    // ---------------------------------------------------------------- carriers

    /** The company's carriers (keyword in team, company, contact or phone; the hits marked), newest first. */
    static Object carrierList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req);
            String kw = str(req.params, "keyword").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : store.table("org_carriers")) {
                if (!coId.equals(str(c, "coId")) || !"0".equals(str(c, "carrier_status"))) continue;
                JsonObject row = visible(c);
                row.remove("coId");
                row.addProperty("exist", 0);
                if (marked(row, kw, "truck_team_name", "company_name", "team_name", "contact", "phone")) rows.add(row);
            }
            rows.sort(Comparator.comparingInt((JsonObject c) -> intOf(c, "carrier_id")).reversed());
            return page(rows, req);
        }
    }

    /** Truck teams of other companies that can be added as carriers (keyword; exist 0 when already one of ours). */
    static Object carrierSearch(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req);
            String kw = str(req.params, "keyword").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : store.table("org_truck_teams")) {
                if (intOf(t, "status") != 0 || coId.equals(str(t, "coId"))) continue;
                JsonObject row = new JsonObject();
                row.addProperty("carrier_type_id", 2);
                row.addProperty("carrier_type_name", "车队");
                row.add("truck_team_id", t.get("team_id"));
                row.addProperty("truck_team_name", str(t, "team_name"));
                row.addProperty("contact", str(t, "contact").isEmpty() ? null : str(t, "contact"));
                row.addProperty("phone", str(t, "phone").isEmpty() ? null : str(t, "phone"));
                row.addProperty("co_id", parseInt(str(t, "coId")));
                row.addProperty("company_name", first(str(company(store, str(t, "coId")), "co_name"), str(company(store, str(t, "coId")), "companyName")));
                boolean exist = false;
                for (JsonObject c : store.table("org_carriers")) {
                    if (coId.equals(str(c, "coId")) && "0".equals(str(c, "carrier_status")) && str(t, "team_id").equals(str(c, "truck_team_id"))) {
                        exist = true;
                        row.add("carrier_id", c.get("carrier_id"));
                    }
                }
                row.addProperty("exist", exist ? 0 : 1);
                if (marked(row, kw, "truck_team_name", "company_name", "contact", "phone")) rows.add(row);
            }
            return page(rows, req);
        }
    }

    /**
     * True when the keyword is empty or found in one of the fields; each field that has a value gets its
     * parts as FIELD_arr ([{value, hit}], hit 1 on the keyword).
     */
    private static boolean marked(JsonObject row, String kw, String... fields) {
        boolean any = kw.isEmpty();
        for (String f : fields) {
            String v = str(row, f);
            if (v.isEmpty()) continue;
            JsonArray parts = new JsonArray();
            int from = 0;
            while (!kw.isEmpty()) {
                int at = v.indexOf(kw, from);
                if (at < 0) break;
                any = true;
                if (at > from) parts.add(part(v.substring(from, at), 0));
                parts.add(part(kw, 1));
                from = at + kw.length();
            }
            if (from < v.length()) parts.add(part(v.substring(from), 0));
            row.add(f + "_arr", parts);
        }
        return any;
    }

    private static JsonObject part(String value, int hit) {
        JsonObject p = new JsonObject();
        p.addProperty("value", value);
        p.addProperty("hit", hit);
        return p;
    }

    // ---------------------------------------------------------------- truck sources and vehicles

    /** The caller's truck sources: status 1 published, 2 taken off (0 or none: all), newest first. */
    static Object truckSourceList(Req req, Store store) {
        synchronized (store) {
            int status = req.integer("status", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject ts : HomeApi.table(store, "truck_sources")) {
                if (!req.userId().equals(str(ts, "_uid"))) continue;
                if (status != 0 && intOf(ts, "status") != status) continue;
                JsonObject row = visible(ts);
                if (!str(row, "truck_class_img").isEmpty()) row.addProperty("truck_class_img", req.url(str(row, "truck_class_img")));
                rows.add(row);
            }
            rows.sort(Comparator.comparingInt((JsonObject t) -> intOf(t, "truck_source_id")).reversed());
            return page(rows, req);
        }
    }

    /** The company's trucks (the caller's own when outside a company), keyword in the plate, newest first. */
    static Object truckList(Req req, Store store) {
        synchronized (store) {
            JsonObject me = staffOf(store, req.userId());
            String kw = str(req.params, "keyword").trim().toUpperCase();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : store.table("trucks")) {
                boolean ours = me != null ? str(me, "coId").equals(str(t, "co_id")) : req.userId().equals(str(t, "uid"));
                if (!ours || !str(t, "truckNo").toUpperCase().contains(kw)) continue;
                JsonObject row = visible(t);
                row.remove("co_id");
                row.remove("uid");
                row.addProperty("truckPhoto", str(t, "truckPhoto").isEmpty() ? null : req.url(str(t, "truckPhoto")));
                rows.add(row);
            }
            rows.sort(Comparator.comparingInt((JsonObject t) -> intOf(t, "tid")).reversed());
            return page(rows, req);
        }
    }

    /**
     * A truck of the caller's company (or their own, or the one bound to them) as TruckInfoBean, with its
     * operating data from the orders it carried: count, revenue and tonnage of the finished ones, hours on the road.
     */
    static Object truckDetail(Req req, Store store) {
        synchronized (store) {
            JsonObject me = staffOf(store, req.userId());
            String tid = str(req.params, "tid");
            JsonObject t = truckOf(store, tid, str(me, "coId"), req.userId());
            if (t == null && tid.equals(str(me, "tid"))) t = truckOf(store, tid, "", "");
            if (t == null) throw new Fail(Fail.TOAST, "车辆不存在");
            JsonObject out = new JsonObject();
            out.addProperty("tid", str(t, "tid"));
            out.addProperty("truckNo", str(t, "truckNo"));
            out.addProperty("truckPhoto", str(t, "truckPhoto").isEmpty() ? null : req.url(str(t, "truckPhoto")));
            out.addProperty("truckClass", intOf(t, "_truck_class_id"));
            out.addProperty("truckTypeName", str(t, "truckTypeName"));
            out.addProperty("weight", str(t, "weight"));
            out.addProperty("length", str(t, "length").isEmpty() ? null : str(t, "length"));
            JsonArray sg = new JsonArray();
            String[] ids = str(t, "_sg_class_ids").split(",");
            String[] names = str(t, "sgClass").split(",");
            for (int i = 0; i < names.length; i++) {
                if (names[i].trim().isEmpty()) continue;
                JsonObject c = new JsonObject();
                c.addProperty("id", i < ids.length ? parseInt(ids[i].trim()) : 0);
                c.addProperty("name", names[i].trim());
                sg.add(c);
            }
            out.add("sgClass", sg);

            int total = 0;
            BigDecimal revenue = BigDecimal.ZERO;
            BigDecimal tons = BigDecimal.ZERO;
            double hours = 0;
            for (JsonObject o : store.table("orders")) {
                if (!onTruck(o, t)) continue;
                int status = intOf(obj(o, "status_info"), "order_status");
                if (status < ORDER_DISPATCHED || status == 60) continue;
                total++;
                if (status < ORDER_DONE) continue;
                revenue = revenue.add(money(str(obj(o, "payment_info"), "freight")));
                tons = tons.add(money(str(obj(o, "base_info"), "sg_weight")));
                hours += hoursBetween(str(obj(o, "base_info"), "create_time"), str(obj(o, "base_info"), "complete_time"));
            }
            JsonObject base = new JsonObject();
            base.addProperty("settledTime", str(t, "create_time").length() >= 10 ? str(t, "create_time").substring(0, 10) : null);
            base.addProperty("workTime", Math.round(hours * 10) / 10.0);
            base.addProperty("workWeight", plain(tons));
            JsonObject order = new JsonObject();
            order.addProperty("total", String.valueOf(total));
            order.addProperty("revenue", plain(revenue));
            JsonObject count = new JsonObject();
            count.add("base", base);
            count.add("order", order);
            out.add("count", count);
            return out;
        }
    }

    /** Removes a truck of the company (a manager; not while an order holds it) and unbinds its driver. */
    static Object delTruck(Req req, Store store) {
        synchronized (store) {
            String coId = manager(store, req);
            JsonObject t = truckOf(store, str(req.params, "tid"), coId, "");
            if (t == null) throw new Fail(Fail.TOAST, "车辆不存在");
            if (activeOrder(store, t) != null) throw new Fail(Fail.TOAST, "车辆运输中，不能删除");
            for (JsonObject s : store.table("staff")) if (str(t, "tid").equals(str(s, "tid"))) s.remove("tid");
            store.table("trucks").remove(t);
            req.setMessage("删除成功");
            return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The user's staff row in a company (not refused), or null. */
    static JsonObject staffOf(Store store, String uid) {
        for (JsonObject s : store.table("staff")) {
            if (uid != null && uid.equals(str(s, "uid")) && !"2".equals(str(s, "staffStatus")) && !str(s, "coId").isEmpty()) return s;
        }
        return null;
    }

    /** The caller's company id, or the failure the app toasts for a user outside any company. */
    private static String companyOf(Store store, Req req) {
        JsonObject s = staffOf(store, req.userId());
        if (s == null) throw new Fail(Fail.TOAST, "您还没有加入企业");
        return str(s, "coId");
    }

    /** The caller's company id when their role is a manager role. */
    private static String manager(Store store, Req req) {
        String coId = companyOf(store, req);
        if (!isRole(store, str(staffOf(store, req.userId()), "roleId"), "tools_manager_roles")) throw new Fail(Fail.TOAST, "您没有权限操作");
        return coId;
    }

    private static boolean isRole(Store store, String roleId, String seedKey) {
        for (JsonElement e : store.seedList(seedKey)) if (e.getAsString().equals(roleId)) return true;
        return false;
    }

    /** The company's row (coId or co_id), or an empty one. */
    private static JsonObject company(Store store, String coId) {
        for (String table : new String[]{"companies", "portal_companies"}) {
            for (JsonObject c : store.table(table)) {
                if (coId.equals(str(c, "coId")) || coId.equals(str(c, "co_id"))) return c;
            }
        }
        return new JsonObject();
    }

    private static Set<String> staffUids(Store store, String coId) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject s : store.table("staff")) if (coId.equals(str(s, "coId"))) out.add(str(s, "uid"));
        return out;
    }

    private static List<JsonObject> companyTrucks(Store store, String coId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : store.table("trucks")) if (coId.equals(str(t, "co_id"))) out.add(t);
        return out;
    }

    /** A truck by tid of the company (coId) or of the user (uid); an empty coId and uid match any. */
    private static JsonObject truckOf(Store store, String tid, String coId, String uid) {
        if (tid == null || tid.isEmpty()) return null;
        for (JsonObject t : store.table("trucks")) {
            if (!tid.equals(str(t, "tid"))) continue;
            if ((coId.isEmpty() && uid.isEmpty()) || (!coId.isEmpty() && coId.equals(str(t, "co_id"))) || (!uid.isEmpty() && uid.equals(str(t, "uid")))) return t;
        }
        return null;
    }

    private static String staffName(Store store, String uid) {
        JsonObject s = staffOf(store, uid);
        if (s != null && !str(s, "staff_name").isEmpty()) return str(s, "staff_name");
        for (JsonObject u : store.table("users")) {
            if (uid.equals(str(u, "uid")) || uid.equals(str(u, "baseInfo.uid"))) {
                return first(str(u, "realName"), str(u, "baseInfo.realName"), str(u, "phone"), str(u, "baseInfo.phone"));
            }
        }
        return "";
    }

    /** A page of rows as {list, count} (page from 1, limit 1-100, default 10). */
    private static JsonObject page(List<JsonObject> rows, Req req) {
        int limit = Math.max(1, Math.min(100, req.integer("limit", 10)));
        int from = (Math.max(1, req.integer("page", 1)) - 1) * limit;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + limit); i++) list.add(rows.get(i));
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("count", rows.size());
        return out;
    }

    /** A deep copy without the server's own keys (those starting with '_'). */
    private static JsonObject visible(JsonObject row) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (!e.getKey().startsWith("_")) out.add(e.getKey(), e.getValue().deepCopy());
        }
        return out;
    }

    private static JsonArray array(Req req, String key) {
        JsonElement e = req.params.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    /** A field as text ("" when absent or null); "a.b" reads a nested field. */
    private static String str(JsonObject o, String key) {
        if (o == null) return "";
        int dot = key.indexOf('.');
        if (dot > 0 && !o.has(key)) return str(obj(o, key.substring(0, dot)), key.substring(dot + 1));
        JsonElement e = o.get(key);
        if (e == null || e instanceof JsonNull) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int intOf(JsonObject o, String key) {
        return parseInt(str(o, key));
    }

    private static int parseInt(String v) {
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() && o.get(key).getAsBoolean();
    }

    private static BigDecimal money(String v) {
        try {
            return new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String plain(BigDecimal v) {
        return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
    }

    private static String first(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return "";
    }

    private static String orNull(String v) {
        return v == null || v.isEmpty() ? null : v;
    }

    private static Set<String> csv(String v) {
        Set<String> out = new LinkedHashSet<>();
        for (String p : v.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    private static String joined(JsonArray a) {
        List<String> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsString());
        return String.join(",", out);
    }

    private static double hoursBetween(String from, String to) {
        try {
            return Duration.between(LocalDateTime.parse(from, TIME), LocalDateTime.parse(to, TIME)).toMinutes() / 60.0;
        } catch (DateTimeParseException | NullPointerException e) {
            return 0;
        }
    }

    private static String now(Store store) {
        return LocalDateTime.ofInstant(store.now(), ZoneId.systemDefault()).format(TIME);
    }
}
