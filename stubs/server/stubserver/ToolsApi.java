package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Rows.*;

/**
 * Stand-in backend: the management tools of the work tab: company and alliance, data centre, employee
 * onboarding, safety training and inspection, transport capacity and vehicle whereabouts, roles,
 * reimbursements, costs, customers, carriers, truck sources and vehicles. Each reply is computed from the
 * store and the request.
 *
 * The caller's company is the coId of their staff row ({@link Rows#companyOf}); a manager or approver is
 * a staff member whose role has that flag ({@link Rows#roleFlag}). Tables read from other areas (names
 * from Rows): staff, companies (co_id, co_name, logo, phone, …, alliance_level), users (realName, phone),
 * trucks (tid, co_id, _uid, truckNo, truckPhoto, truckTypeName, _truck_class_id, weight, length, sgClass,
 * _sg_class_ids, create_time), truck_sources (TruckSourceModel's fields, _uid the owner), orders
 * (OrderListBean's fields, _uid the creator, _carrier_uid, carrier_info.tid or carrier_info.truck_no the
 * truck; WorkApi.orderView is their view), truck_teams (team_id, coId, team_name, contact, phone, status 0)
 * and carriers (CarrierListModel's fields, coId, truck_team_id, carrier_status "0"). Tables of this area:
 * approvals (ExamineApproveModel's fields, _uid, _co_id; MiscApi reads them), tools_onboardings,
 * tools_trainings, tools_inspections, tools_costs, tools_approval_types (a company's own list), tools_clients (each with _uid or _co_id; a customer's
 * _route_ids), tools_client_routes (a company's routes), tools_client_contracts (its contracts, client_id the
 * customer, the route's places copied as route_from_* / route_to_*; the weight done is summed from the orders
 * that name the contract). Keys starting with '_' are the server's own and never sent.
 * Seed (seed-tools.json): the onboarding files and test, training courses, inspection items, role
 * permissions, reimbursement types, alliance levels and cost types; roles (seed "roles" and the
 * company's own in table roles), regions and attrs come from the other seed files.
 */
final class ToolsApi {
    private ToolsApi() {
    }

    static final String ONBOARDINGS = "tools_onboardings";
    static final String TRAININGS = "tools_trainings";
    static final String INSPECTIONS = "tools_inspections";
    static final String COSTS = "tools_costs";
    static final String CLIENTS = "tools_clients";
    static final String ROUTES = "tools_client_routes";
    static final String CONTRACTS = "tools_client_contracts";
    static final String APPROVAL_TYPES = "tools_approval_types";

    /** Approval status: 1 in review, 2 rejected, 3 approved, 4 withdrawn. */
    static final int IN_REVIEW = 1;
    static final int REJECTED = 2;
    static final int APPROVED = 3;
    static final int WITHDRAWN = 4;
    /** Truck status of the whereabouts list: 1 idle, 2 on an order. */
    static final int IDLE = 1;
    static final int ON_ORDER = 2;
    /** Order status: from 30 (in transit) up to 50 (done) an order holds its truck; 60 is cancelled. */
    static final int ORDER_IN_TRANSIT = 30;
    static final int ORDER_DONE = 50;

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
        server.route("v4/tools/check_driving_log_list", true, ToolsApi::checkDrivingLogList);
        // capacity and vehicle whereabouts
        server.route("v4/tools/capacity", true, ToolsApi::capacity);
        server.route("v4/tools/truck_spread", true, ToolsApi::truckSpread);
        server.route("v4/tools/truck_spread_detail", true, ToolsApi::truckSpreadDetail);
        server.route("v4/tools/truck_order_list", true, ToolsApi::truckOrderList);
        // roles
        server.route("v4/tools/role_list", true, ToolsApi::roleList);
        server.route("v4/tools/role_detail", true, ToolsApi::roleDetail);
        server.route("v4/tools/edit_role", true, ToolsApi::editRole);
        // reimbursements
        server.route("v4/tools/approval_list", true, ToolsApi::approvalList);
        server.route("v4/tools/approval_detail", true, ToolsApi::approvalDetail);
        server.route("v4/tools/approval_handle", true, ToolsApi::approvalHandle);
        server.route("v4/tools/approval_types", true, ToolsApi::approvalTypes);
        server.route("v4/tools/save_approval_types", true, ToolsApi::saveApprovalTypes);
        server.route("v4/tools/save_approval", true, ToolsApi::saveApproval);
        // costs
        server.route("v4/tools/cost_list", true, ToolsApi::costList);
        server.route("v4/tools/cost_detail", true, ToolsApi::costDetail);
        server.route("v4/tools/save_cost", true, ToolsApi::saveCost);
        server.route("v4/tools/del_cost", true, ToolsApi::delCost);
        server.route("v4/tools/cost_truck_list", true, ToolsApi::costTruckList);
        // customers
        server.route("v4/tools/client_list", true, ToolsApi::clientList);
        server.route("v4/tools/save_client", true, ToolsApi::saveClient);
        server.route("v4/tools/client_routes_list", true, ToolsApi::clientRoutesList);
        server.route("v4/tools/save_client_routes", true, ToolsApi::saveClientRoutes);
        server.route("v4/tools/client_routes_detail", true, ToolsApi::clientRoutesDetail);
        server.route("v4/tools/del_client_routes", true, ToolsApi::delClientRoutes);
        server.route("v4/tools/client_contract_list", true, ToolsApi::clientContractList);
        server.route("v4/tools/save_client_contract", true, ToolsApi::saveClientContract);
        server.route("v4/tools/client_contract_detail", true, ToolsApi::clientContractDetail);
        server.route("v4/tools/del_client_contract", true, ToolsApi::delClientContract);
        // contract dispatch
        server.route("v4/tools/capacity_list", true, ToolsApi::capacityList);
        server.route("v4/tools/appoint_contract_order", true, ToolsApi::appointContractOrder);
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
            String coId = companyOf(store, req.userId());
            JsonObject c = company(store, coId);
            JsonObject out = companyCard(req, coId, c);
            for (String k : new String[]{"phone", "create_time", "province_name", "city_name", "town_name", "address", "co_desc", "co_class_name", "business_scope_name"}) {
                out.addProperty(k, first(s(c, k)));
            }
            out.addProperty("visits_count", intOf(c, "visits_count"));
            out.addProperty("truck_count", companyTrucks(store, coId).size());
            Set<String> uids = staffUids(store, coId);
            out.addProperty("order_count", filter(store.table(ORDERS), o -> uids.contains(s(o, "_uid")) || uids.contains(s(o, "_carrier_uid"))).size());
            return out;
        }
    }

    /** The caller's company's alliance level (the company row's alliance_level, 0 none), its rights and every level's description. */
    static Object myAlliance(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            JsonObject c = company(store, coId);
            JsonObject out = companyCard(req, coId, c);
            int level = intOf(c, "alliance_level");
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

    private static JsonObject companyCard(Req req, String coId, JsonObject c) {
        JsonObject out = new JsonObject();
        out.addProperty("co_id", decimal(coId).intValue());
        out.addProperty("co_name", str(c, "co_name"));
        String logo = first(s(c, "logo"));
        out.addProperty("logo", logo == null ? null : req.url(logo));
        return out;
    }

    // ---------------------------------------------------------------- data centre

    /** The company's approved reimbursements: amount by type and its share of the total, largest first. */
    static Object approvalData(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            Map<String, BigDecimal> byType = new LinkedHashMap<>();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject a : store.table(APPROVALS)) {
                if (!coId.equals(str(a, "_co_id")) || intOf(a, "approval_status_id") != APPROVED) continue;
                BigDecimal amount = decimal(s(a, "total_amount"));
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
            String coId = companyOf(store, req.userId());
            int courses = store.seedList("tools_training_courses").size();
            JsonArray list = new JsonArray();
            for (JsonObject s : store.table(STAFF)) {
                if (!coId.equals(s(s, "coId")) || "2".equals(s(s, "staffStatus"))) continue;
                Set<String> done = new LinkedHashSet<>();
                String last = null;
                for (JsonObject t : store.table(TRAININGS)) {
                    if (!mine(t, s(s, "uid"))) continue;
                    done.add(str(t, "course_id"));
                    if (last == null || str(t, "create_time").compareTo(last) > 0) last = str(t, "create_time");
                }
                JsonObject row = new JsonObject();
                row.addProperty("staff_name", str(s, "staff_name"));
                row.addProperty("plan_status", courses > 0 && done.size() >= courses ? 1 : 2);
                row.addProperty("create_time", last == null ? first(s(s, "create_time")) : last);
                list.add(row);
            }
            return list;
        }
    }

    // ---------------------------------------------------------------- employee onboarding

    /** The onboarding files to sign and the test, with the caller's signatures and, once passed, the right answers. */
    static Object onboardingFiles(Req req, Store store) {
        synchronized (store) {
            companyOf(store, req.userId());
            JsonObject record = onboarding(store, req.userId(), false);
            JsonObject signs = record == null ? new JsonObject() : record.getAsJsonObject("signs");
            boolean passed = record != null && bool(record, "submitted");
            JsonArray files = new JsonArray();
            for (JsonElement e : store.seedList("tools_onboarding_files")) {
                JsonObject f = e.getAsJsonObject();
                String id = str(f, "file_id");
                JsonObject row = new JsonObject();
                row.addProperty("file_id", intOf(f, "file_id"));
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
            companyOf(store, req.userId());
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
                row.addProperty("file_id", intOf(f, "file_id"));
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
            companyOf(store, req.userId());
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
            String coId = companyOf(store, req.userId());
            JsonObject me = staffOf(store, req.userId());
            String staffId = str(req.params, "staff_id");
            JsonObject target = me;
            if (!staffId.isEmpty() && !staffId.equals(s(me, "staffId"))) {
                target = find(filter(store.table(STAFF), s -> coId.equals(s(s, "coId"))), "staffId", staffId);
                if (target == null) throw new Fail(Fail.TOAST, "员工不存在");
                if (!roleFlag(store, s(me, "roleId"), "manager")) throw new Fail(Fail.TOAST, "您没有权限操作");
            }
            JsonObject record = onboarding(store, s(target, "uid"), false);
            if (record != null) store.table(ONBOARDINGS).remove(record);
            req.setMessage("已重置");
            return null;
        }
    }

    private static JsonObject onboarding(Store store, String uid, boolean create) {
        JsonObject r = find(store.table(ONBOARDINGS), "_uid", uid);
        if (r != null || !create) return r;
        r = new JsonObject();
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
            companyOf(store, req.userId());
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
            String coId = companyOf(store, req.userId());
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
        for (JsonObject t : store.table(TRAININGS)) if (mine(t, uid) && courseId.equals(s(t, "course_id"))) return t;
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
            String coId = companyOf(store, req.userId());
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
            JsonObject truck = truckOf(store, first(req.str("tid"), s(me, "tid")), coId, req.userId());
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
            String coId = companyOf(store, req.userId());
            boolean manager = hasFlag(store, req, "manager");
            List<JsonObject> rows = filter(store.table(INSPECTIONS), r -> manager ? coId.equals(s(r, "_co_id")) : mine(r, req.userId()));
            return page(newestFirst(rows, "inspection_id"), req, Rows::visible);
        }
    }

    /**
     * The driving-check log of the company's trucks for a day (date, today unless given), from the safety
     * inspections: each truck's last check that day (check_status 1 normal, 2 abnormal), or 3 not submitted
     * for a truck with none; check_status filters (0 all), keyword in the plate or the driver's name.
     */
    static Object checkDrivingLogList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            String day = first(req.str("date"), now(store).substring(0, 10));
            int wanted = req.integer("check_status", 0);
            String kw = str(req.params, "keyword").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : newestFirst(companyTrucks(store, coId), "tid")) {
                JsonObject check = null;
                for (JsonObject i : store.table(INSPECTIONS)) {
                    if (coId.equals(s(i, "_co_id")) && str(t, "truckNo").equals(s(i, "truck_no")) && str(i, "create_time").startsWith(day)) check = i;
                }
                JsonObject driver = null;
                for (JsonObject s : store.table(STAFF)) if (str(t, "tid").equals(s(s, "tid")) && coId.equals(s(s, "coId"))) driver = s;
                JsonObject row = new JsonObject();
                row.addProperty("tid", intOf(t, "tid"));
                row.addProperty("truck_no", str(t, "truckNo"));
                row.addProperty("staff_name", check != null ? str(check, "staff_name") : driver == null ? null : str(driver, "staff_name"));
                row.addProperty("check_status", check == null ? 3 : intOf(check, "abnormal_count") > 0 ? 2 : 1);
                row.addProperty("normal_count", check == null ? null : intOf(check, "normal_count"));
                row.addProperty("abnormal_items", check == null ? null : s(check, "abnormal_items"));
                row.addProperty("check_time", check == null ? null : s(check, "create_time"));
                if ((wanted == 0 || intOf(row, "check_status") == wanted) && (str(row, "truck_no").contains(kw) || str(row, "staff_name").contains(kw))) rows.add(row);
            }
            return page(rows, req);
        }
    }

    // ---------------------------------------------------------------- capacity and vehicle whereabouts

    /** The company's capacity: its trucks by class (count, idle, tonnage) and totals, with its carriers. */
    static Object capacity(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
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
                BigDecimal w = decimal(s(t, "weight"));
                weight = weight.add(w);
                row.addProperty("truck_count", intOf(row, "truck_count") + 1);
                row.addProperty("idle_count", intOf(row, "idle_count") + (free ? 1 : 0));
                row.addProperty("weight", plain(decimal(s(row, "weight")).add(w)));
            }
            int carriers = filter(store.table(CARRIERS), c -> coId.equals(s(c, "coId")) && "0".equals(s(c, "carrier_status"))).size();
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
            String coId = companyOf(store, req.userId());
            int wanted = req.integer("truck_status", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : companyTrucks(store, coId)) {
                JsonObject m = truckModel(store, req, t);
                if (wanted == 0 || intOf(m, "truck_status") == wanted) rows.add(m);
            }
            return page(newestFirst(rows, "tid"), req);
        }
    }

    static Object truckSpreadDetail(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            JsonObject t = truckOf(store, str(req.params, "tid"), coId, req.userId());
            if (t == null) throw new Fail(Fail.TOAST, "车辆不存在");
            JsonObject m = truckModel(store, req, t);
            m.addProperty("truck_photo", blank(s(t, "truckPhoto")) ? null : req.url(s(t, "truckPhoto")));
            m.addProperty("sg_class", str(t, "sgClass"));
            m.addProperty("length", first(s(t, "length")));
            return m;
        }
    }

    /** The orders that hold a truck of the company now (tid), newest first, as the caller sees them (WorkApi.orderView). */
    static Object truckOrderList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            JsonObject t = truckOf(store, str(req.params, "tid"), coId, req.userId());
            if (t == null) throw new Fail(Fail.TOAST, "车辆不存在");
            List<JsonObject> rows = filter(store.table(ORDERS), o -> holds(o, t));
            return page(newestFirst(rows, "order_id"), req, o -> WorkApi.orderView(o, req.userId(), store));
        }
    }

    /** A truck row as TruckModel: plate, class, weight, status, the bound driver and the route of its order. */
    private static JsonObject truckModel(Store store, Req req, JsonObject t) {
        JsonObject m = new JsonObject();
        m.addProperty("tid", intOf(t, "tid"));
        m.addProperty("truck_no", str(t, "truckNo"));
        m.addProperty("truck_type_name", str(t, "truckTypeName"));
        m.addProperty("weight", str(t, "weight"));
        JsonObject driver = null;
        for (JsonObject s : store.table(STAFF)) if (str(t, "tid").equals(s(s, "tid")) && !"2".equals(s(s, "staffStatus"))) driver = s;
        m.addProperty("driver_name", driver == null ? null : str(driver, "staff_name"));
        m.addProperty("driver_phone", driver == null ? null : str(driver, "phone"));
        JsonObject order = activeOrder(store, t);
        m.addProperty("truck_status", order == null ? IDLE : ON_ORDER);
        m.addProperty("truck_status_name", order == null ? "空闲" : "运输中");
        if (order != null) {
            m.addProperty("order_number", str(order, "base_info.order_number"));
            JsonObject a = order.has("address_info") && order.get("address_info").isJsonArray() && order.getAsJsonArray("address_info").size() > 0
                    ? order.getAsJsonArray("address_info").get(0).getAsJsonObject() : null;
            m.addProperty("from_city", str(a, "from_city"));
            m.addProperty("to_city", str(a, "to_city"));
        }
        return m;
    }

    /** The newest order that holds the truck now (dispatched, not done or cancelled), or null. */
    private static JsonObject activeOrder(Store store, JsonObject truck) {
        JsonObject found = null;
        for (JsonObject o : store.table(ORDERS)) {
            if (holds(o, truck) && (found == null || intOf(o, "order_id") > intOf(found, "order_id"))) found = o;
        }
        return found;
    }

    private static boolean holds(JsonObject order, JsonObject truck) {
        int status = intOf(order, "status_info.order_status");
        return status >= ORDER_IN_TRANSIT && status < ORDER_DONE && onTruck(order, truck);
    }

    private static boolean onTruck(JsonObject order, JsonObject truck) {
        String tid = s(order, "carrier_info.tid");
        if (!blank(tid)) return tid.equals(s(truck, "tid"));
        String no = s(order, "carrier_info.truck_no");
        return !blank(no) && no.equalsIgnoreCase(s(truck, "truckNo"));
    }

    // ---------------------------------------------------------------- roles

    /** The roles the company's staff can hold (platform roles and the company's own), each with its permissions. */
    static Object roleList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            JsonObject permissions = store.seedObject("tools_role_permissions");
            JsonArray list = new JsonArray();
            for (JsonElement e : store.seedList(ROLES)) {
                JsonObject r = e.getAsJsonObject();
                list.add(roleDetail(store, coId, r, rolePermissions(store, coId, str(r, "roleId"))));
            }
            for (JsonObject r : store.table(ROLES)) {
                if (!coId.equals(s(r, "coId"))) continue;
                list.add(roleDetail(store, coId, r, r.has("permission_list") && r.get("permission_list").isJsonArray() ? r.getAsJsonArray("permission_list") : new JsonArray()));
            }
            return list;
        }
    }

    private static JsonObject roleDetail(Store store, String coId, JsonObject role, JsonArray permissions) {
        JsonObject out = new JsonObject();
        out.addProperty("role_id", intOf(role, "roleId"));
        out.addProperty("role_name", str(role, "roleName"));
        JsonArray list = new JsonArray();
        for (JsonElement p : permissions) {
            JsonObject row = new JsonObject();
            row.addProperty("permission_name", p.isJsonObject() ? str(p.getAsJsonObject(), "permission_name") : p.getAsString());
            list.add(row);
        }
        out.add("permission_list", list);
        out.addProperty("staff_count", filter(store.table(STAFF),
                s -> coId.equals(s(s, "coId")) && str(role, "roleId").equals(s(s, "roleId")) && !"2".equals(s(s, "staffStatus"))).size());
        return out;
    }

    /**
     * A platform role's permissions (names) in a company: the company's own setting (tools_role_settings:
     * coId, roleId, permissions, dept_id, dept_name), else the seed's tools_role_permissions.
     */
    private static JsonArray rolePermissions(Store store, String coId, String roleId) {
        JsonObject own = roleSetting(store, coId, roleId);
        if (own != null) return own.getAsJsonArray("permissions");
        JsonObject seed = store.seedObject("tools_role_permissions");
        return seed.has(roleId) ? seed.getAsJsonArray(roleId) : new JsonArray();
    }

    private static JsonObject roleSetting(Store store, String coId, String roleId) {
        for (JsonObject r : store.table("tools_role_settings")) {
            if (coId.equals(s(r, "coId")) && roleId.equals(s(r, "roleId"))) return r;
        }
        return null;
    }

    /** A platform role (role_id) in the caller's company: its department and every permission (tools_permissions), is_check 1 for its own. */
    static Object roleDetail(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            JsonObject role = role(store, str(req.params, "role_id"));
            if (role == null || s(role, "coId") != null) throw new Fail(Fail.TOAST, "角色不存在");
            JsonArray own = rolePermissions(store, coId, str(role, "roleId"));
            JsonObject out = roleDetail(store, coId, role, own);
            JsonArray list = new JsonArray();
            int id = 0;
            for (JsonElement p : store.seedList("tools_permissions")) {
                JsonObject row = new JsonObject();
                row.addProperty("permission_id", ++id);
                row.addProperty("permission_name", p.getAsString());
                row.addProperty("is_check", own.contains(p) ? 1 : 0);
                list.add(row);
            }
            out.add("permission_list", list);
            JsonObject setting = roleSetting(store, coId, str(role, "roleId"));
            if (setting != null && setting.has("dept_id")) {
                out.add("dept_id", setting.get("dept_id"));
                out.add("dept_name", setting.get("dept_name"));
            }
            return out;
        }
    }

    /** Sets a platform role's permissions (permission_ids, comma list of tools_permissions positions) and department (dept_id) in the caller's company; managers only. */
    static Object editRole(Req req, Store store) {
        synchronized (store) {
            String coId = str(manager(store, req.userId()), "coId");
            JsonObject role = role(store, str(req.params, "role_id"));
            if (role == null || s(role, "coId") != null) throw new Fail(Fail.TOAST, "角色不存在");
            JsonArray all = store.seedList("tools_permissions");
            JsonArray permissions = new JsonArray();
            for (String id : csv(str(req.params, "permission_ids"))) {
                int i = (int) Double.parseDouble(id);
                if (i < 1 || i > all.size()) throw new Fail(Fail.TOAST, "权限不存在");
                permissions.add(all.get(i - 1));
            }
            JsonObject setting = roleSetting(store, coId, str(role, "roleId"));
            if (setting == null) {
                setting = new JsonObject();
                setting.addProperty("coId", coId);
                setting.addProperty("roleId", str(role, "roleId"));
                store.table("tools_role_settings").add(setting);
            }
            setting.add("permissions", permissions);
            String dept = str(req.params, "dept_id");
            if (!blank(dept)) {
                JsonObject d = find(store.table(DEPTS), "dept_id", dept);
                if (d == null || !coId.equals(s(d, "coId"))) throw new Fail(Fail.TOAST, "部门不存在");
                setting.add("dept_id", d.get("dept_id"));
                setting.add("dept_name", d.get("dept_name"));
            }
            req.setMessage("保存成功");
            return null;
        }
    }

    // ---------------------------------------------------------------- reimbursements

    /**
     * Reimbursements: type 1 the caller's own, 2 the company's that the caller may approve (an approver
     * role, not their own); approval_status_id filters (0 all). Newest first.
     */
    static Object approvalList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            boolean approver = hasFlag(store, req, "approver");
            int type = req.integer("type", 1);
            int status = req.integer("approval_status_id", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : store.table(APPROVALS)) {
                if (!coId.equals(str(a, "_co_id"))) continue;
                boolean mine = mine(a, req.userId());
                if (type == 2 ? (!approver || mine) : !mine) continue;
                if (status != 0 && intOf(a, "approval_status_id") != status) continue;
                JsonObject row = visible(a);
                row.remove("handle_record");
                row.remove("cost_list");
                row.addProperty("approval_power", power(store, req, a));
                rows.add(row);
            }
            return page(newestFirst(rows, "approval_id"), req);
        }
    }

    /** 1 when the caller can still approve it (an approver, not their own, in review), else 0. */
    private static int power(Store store, Req req, JsonObject a) {
        return hasFlag(store, req, "approver") && !mine(a, req.userId()) && intOf(a, "approval_status_id") == IN_REVIEW ? 1 : 0;
    }

    /**
     * A reimbursement of the company (approval_id) as ApprovalDetailModel: its costs, payee, the type's id
     * in the company's list (0 once renamed or removed), and the approvers with their handling and opinion.
     */
    static Object approvalDetail(Req req, Store store) {
        synchronized (store) {
            JsonObject a = approval(store, req);
            JsonObject out = visible(a);
            out.remove("handle_record");
            out.addProperty("approval_power", power(store, req, a));
            out.addProperty("request_no", "BX" + str(a, "create_time").replaceAll("\\D", "").substring(0, 8) + String.format("%04d", intOf(a, "approval_id")));
            int typeId = 0;
            for (JsonObject t : approvalTypeList(store, str(a, "_co_id"))) if (str(t, "name").equals(str(a, "approval_type_name"))) typeId = intOf(t, "field_id");
            out.addProperty("approval_type_id", typeId);
            JsonObject payee = staffOf(store, s(a, "_uid"));
            out.addProperty("submit_staff_id", intOf(payee, "staffId"));
            for (JsonObject w : store.table(WALLETS)) if (mine(w, s(a, "_uid"))) out.addProperty("payee_bank_account_id", str(w, "user_account_no"));
            JsonArray level = new JsonArray();
            for (JsonObject s : store.table(STAFF)) {
                if (!str(a, "_co_id").equals(s(s, "coId")) || "2".equals(s(s, "staffStatus")) || !roleFlag(store, s(s, "roleId"), "approver") || mine(a, s(s, "uid"))) continue;
                JsonObject staff = new JsonObject();
                staff.addProperty("staff_id", intOf(s, "staffId"));
                staff.addProperty("staff_name", str(s, "staff_name"));
                staff.addProperty("head_pic", blank(s(s, "headPic")) ? null : req.url(s(s, "headPic")));
                for (JsonElement e : handleRecord(a)) {
                    if (!str(s, "staffId").equals(str(e.getAsJsonObject(), "staff_id"))) continue;
                    staff.addProperty("handle_type", intOf(e.getAsJsonObject(), "handle"));
                    staff.addProperty("remark", s(e.getAsJsonObject(), "reason"));
                }
                level.add(staff);
            }
            JsonArray levels = new JsonArray();
            levels.add(level);
            out.add("approval_staff", levels);
            return out;
        }
    }

    /** handle 3 approves and 2 rejects (with a reason), with the opinion as remark; an approver, a reimbursement in review. */
    static Object approvalHandle(Req req, Store store) {
        synchronized (store) {
            JsonObject a = approval(store, req);
            if (intOf(a, "approval_status_id") != IN_REVIEW) throw new Fail(Fail.TOAST, "该报销单已处理");
            int handle = req.integer("handle", 0);
            if (handle != APPROVED && handle != REJECTED) throw new Fail(Fail.TOAST, "缺少操作");
            if (mine(a, req.userId()) || !hasFlag(store, req, "approver")) throw new Fail(Fail.TOAST, "您没有审批权限");
            if (handle == REJECTED && str(req.params, "remark").trim().isEmpty()) throw new Fail(Fail.TOAST, "请输入驳回理由");
            a.addProperty("approval_status_id", handle);
            JsonArray record = handleRecord(a);
            JsonObject step = new JsonObject();
            step.addProperty("time", now(store));
            step.addProperty("staff_id", str(staffOf(store, req.userId()), "staffId"));
            step.addProperty("handle", handle);
            step.addProperty("desc", staffName(store, req.userId()) + (handle == APPROVED ? "同意" : "驳回"));
            step.addProperty("reason", first(req.str("remark")));
            record.add(step);
            a.add("handle_record", record);
            req.setMessage(handle == APPROVED ? "已同意" : "已驳回");
            return null;
        }
    }

    private static JsonObject approval(Store store, Req req) {
        String coId = companyOf(store, req.userId());
        JsonObject a = find(filter(store.table(APPROVALS), r -> coId.equals(s(r, "_co_id"))), "approval_id", req.str("approval_id"));
        if (a == null) throw new Fail(Fail.TOAST, "报销单不存在");
        return a;
    }

    private static JsonArray handleRecord(JsonObject a) {
        return a.has("handle_record") && a.get("handle_record").isJsonArray() ? a.getAsJsonArray("handle_record") : new JsonArray();
    }

    /** The company's reimbursement types (its own once a manager saved them, else the seed's), with field_id and order_index. */
    private static List<JsonObject> approvalTypeList(Store store, String coId) {
        JsonObject own = find(store.table(APPROVAL_TYPES), "_co_id", coId);
        List<JsonObject> out = new ArrayList<>();
        if (own != null) {
            for (JsonElement e : own.getAsJsonArray("list")) out.add(e.getAsJsonObject());
            return out;
        }
        int i = 0;
        for (JsonElement e : store.seedList("tools_approval_types")) {
            JsonObject t = new JsonObject();
            t.addProperty("field_id", ++i);
            t.addProperty("name", str(e.getAsJsonObject(), "name"));
            t.addProperty("order_index", i);
            out.add(t);
        }
        return out;
    }

    static Object approvalTypes(Req req, Store store) {
        synchronized (store) {
            JsonArray list = new JsonArray();
            String coId = coIdOf(store, req.userId());
            for (JsonObject t : approvalTypeList(store, coId == null ? "" : coId)) list.add(t);
            return list;
        }
    }

    /** A manager sets the company's types (list: field_id, title, order_index; a new one without field_id), in order_index order. */
    static Object saveApprovalTypes(Req req, Store store) {
        synchronized (store) {
            String coId = str(manager(store, req.userId()), "coId");
            List<JsonObject> given = new ArrayList<>();
            for (JsonElement e : array(req, "list")) given.add(e.getAsJsonObject());
            given.sort(java.util.Comparator.comparingInt(t -> intOf(t, "order_index")));
            int next = 0;
            for (JsonObject t : approvalTypeList(store, coId)) next = Math.max(next, intOf(t, "field_id"));
            Set<String> names = new LinkedHashSet<>();
            JsonArray list = new JsonArray();
            for (JsonObject t : given) {
                String name = str(t, "title").trim();
                if (name.isEmpty()) throw new Fail(Fail.TOAST, "请输入报销类型名称");
                if (!names.add(name)) throw new Fail(Fail.TOAST, "报销类型" + name + "重复");
                JsonObject row = new JsonObject();
                row.addProperty("field_id", intOf(t, "field_id") > 0 ? intOf(t, "field_id") : ++next);
                row.addProperty("name", name);
                row.addProperty("order_index", list.size() + 1);
                list.add(row);
            }
            if (list.size() == 0) throw new Fail(Fail.TOAST, "请至少保留一个报销类型");
            JsonObject own = find(store.table(APPROVAL_TYPES), "_co_id", coId);
            if (own == null) {
                own = new JsonObject();
                own.addProperty("_co_id", coId);
                store.table(APPROVAL_TYPES).add(own);
            }
            own.add("list", list);
            req.setMessage("保存成功");
            return null;
        }
    }

    /**
     * Submits a reimbursement of a type of the company's list (approval_type_name): its costs (cost_list:
     * title, amount over 0 with at most 2 decimals, proof pictures) make the total; with a payee account
     * (payee_account), approving it goes on to paying it (pay_info_require 1).
     */
    static Object saveApproval(Req req, Store store) {
        String typeName = str(req.params, "approval_type_name");
        JsonArray costs = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : array(req, "cost_list")) {
            JsonObject c = e.getAsJsonObject();
            BigDecimal amount = dbl(str(c, "amount")) == null ? null : new BigDecimal(str(c, "amount").trim());
            if (amount == null) throw new Fail(Fail.TOAST, "请输入" + str(c, "title") + "金额");
            if (amount.signum() <= 0 || amount.scale() > 2) throw new Fail(Fail.TOAST, "请输入正确的报销金额");
            JsonObject cost = new JsonObject();
            cost.addProperty("title", str(c, "title"));
            cost.addProperty("amount", amount.toPlainString());
            JsonArray proof = new JsonArray();
            for (JsonElement p : c.has("proof") && c.get("proof").isJsonArray() ? c.getAsJsonArray("proof") : new JsonArray()) {
                JsonObject file = new JsonObject();
                file.addProperty("file_name", str(p.getAsJsonObject(), "file_name"));
                file.addProperty("file_path", str(p.getAsJsonObject(), "file_path"));
                proof.add(file);
            }
            cost.add("proof", proof);
            costs.add(cost);
            total = total.add(amount);
        }
        if (costs.size() == 0) throw new Fail(Fail.TOAST, "请填写报销费用");
        String account = str(req.params, "payee_account").trim();
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            boolean known = false;
            for (JsonObject t : approvalTypeList(store, coId)) known |= typeName.equals(str(t, "name"));
            if (!known) throw new Fail(Fail.TOAST, "请选择报销类型");
            JsonObject me = staffOf(store, req.userId());
            JsonObject a = new JsonObject();
            int id = store.nextId(APPROVALS, "approval_id");
            a.addProperty("approval_id", id);
            a.addProperty("_uid", req.userId());
            a.addProperty("_co_id", coId);
            a.addProperty("approval_type_name", typeName);
            a.addProperty("approval_status_id", IN_REVIEW);
            a.addProperty("create_time", now(store));
            a.addProperty("total_amount", total.toPlainString());
            a.add("cost_list", costs);
            a.addProperty("submit_staff_name", staffName(store, req.userId()));
            a.addProperty("submit_staff_phone", first(s(me, "phone")));
            a.addProperty("pay_type_id", 126);
            a.addProperty("pay_type_name", "银行转账");
            a.addProperty("pay_info_require", account.isEmpty() ? 0 : 1);
            a.addProperty("bank_card", account.isEmpty() ? null : account);
            a.addProperty("payee_account", account.isEmpty() ? null : account);
            a.addProperty("trade_proof", 0);
            a.addProperty("remark", first(req.str("remark")));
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
            String coId = companyOf(store, req.userId());
            String kw = str(req.params, "keyword").trim();
            List<JsonObject> rows = filter(store.table(COSTS), c -> coId.equals(s(c, "_co_id")) && str(c, "cost_name").contains(kw));
            return page(newestFirst(rows, "cost_id"), req, c -> costView(store, req, c, coId));
        }
    }

    static Object costDetail(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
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
            String coId = s(manager(store, req.userId()), "coId");
            String costId = str(req.params, "cost_id");
            JsonObject row = costId.isEmpty() || costId.equals("0") ? null : cost(store, coId, costId);
            JsonArray tids = new JsonArray();
            for (String tid : csv(str(req.params, "tids"))) {
                JsonObject t = truckOf(store, tid, coId, "");
                if (t == null) throw new Fail(Fail.TOAST, "车辆不存在");
                for (JsonObject c : store.table(COSTS)) {
                    if (c != row && coId.equals(str(c, "_co_id")) && c.getAsJsonArray("_tids").contains(new JsonPrimitive(tid))) {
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
            String coId = s(manager(store, req.userId()), "coId");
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
            if (t != null) trucks.add(costTruck(req, t, c));
        }
        out.add("truck_list", trucks);
        out.addProperty("truck_count", trucks.size());
        return out;
    }

    /** A truck as TruckModelX, with the configuration (cost_id) it is in. */
    private static JsonObject costTruck(Req req, JsonObject t, JsonObject cost) {
        JsonObject m = new JsonObject();
        m.addProperty("tid", intOf(t, "tid"));
        m.addProperty("truck_no", str(t, "truckNo"));
        m.addProperty("truck_type_name", str(t, "truckTypeName"));
        m.addProperty("weight", str(t, "weight"));
        m.addProperty("sg_class", str(t, "sgClass"));
        m.addProperty("truck_photo", blank(s(t, "truckPhoto")) ? null : req.url(s(t, "truckPhoto")));
        if (cost != null) m.add("cost_id", cost.get("cost_id"));
        return m;
    }

    /** The company's trucks to pick for a configuration, each with the configuration it is already in (cost_id). */
    static Object costTruckList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : newestFirst(companyTrucks(store, coId), "tid")) {
                JsonObject in = null;
                for (JsonObject c : store.table(COSTS)) if (coId.equals(str(c, "_co_id")) && c.getAsJsonArray("_tids").contains(new JsonPrimitive(str(t, "tid")))) in = c;
                rows.add(costTruck(req, t, in));
            }
            return page(rows, req);
        }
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
            String coId = companyOf(store, req.userId());
            String kw = str(req.params, "keyword").trim();
            List<JsonObject> rows = filter(store.table(CLIENTS), c -> coId.equals(s(c, "_co_id"))
                    && (str(c, "company_name").contains(kw) || str(c, "contact").contains(kw) || str(c, "phone").contains(kw)));
            return page(newestFirst(rows, "client_id"), req, c -> clientView(store, c));
        }
    }

    /** A customer with its routes (_route_ids) and the contracts that name it. */
    private static JsonObject clientView(Store store, JsonObject c) {
        JsonObject out = visible(c);
        JsonArray routes = new JsonArray();
        for (String id : csv(s(c, "_route_ids"))) {
            JsonObject r = find(store.table(ROUTES), "route_id", id);
            if (r != null) routes.add(visible(r));
        }
        out.add("routes", routes);
        JsonArray contracts = new JsonArray();
        for (JsonObject k : store.table(CONTRACTS)) if (str(c, "client_id").equals(str(k, "client_id"))) contracts.add(contractView(store, k));
        out.add("contract", contracts);
        return out;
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
            String coId = companyOf(store, req.userId());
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
                store.table(CLIENTS).add(row);
            }
            // the one route and contract of the form: the route replaces the customer's, the contract names it
            JsonObject route = req.has("route_id") ? own(store, ROUTES, "route_id", req.str("route_id"), coId, "线路不存在") : null;
            JsonObject contract = req.has("contract_id") ? own(store, CONTRACTS, "contract_id", req.str("contract_id"), coId, "合同不存在") : null;
            row.addProperty("_route_ids", route == null ? "" : str(route, "route_id"));
            if (contract != null) contract.add("client_id", row.get("client_id"));
            row.addProperty("company_name", name);
            row.addProperty("unified_social_credit_code", code.isEmpty() ? null : code);
            row.addProperty("contact", contact);
            row.addProperty("phone", phone);
            String[] levels = {"province", "city", "town"};
            String[] ids = {str(req.params, "province_id"), str(req.params, "city_id"), str(req.params, "town_id")};
            String[] names = regionNames(store, ids);
            for (int i = 0; i < 3; i++) {
                row.addProperty(levels[i] + "_id", names[i].isEmpty() ? null : ids[i]);
                row.addProperty(levels[i] + "_name", names[i].isEmpty() ? null : names[i]);
            }
            row.addProperty("address", first(req.str("address")));
            req.setMessage("保存成功");
            JsonObject out = new JsonObject();
            out.add("client_id", row.get("client_id"));
            return out;
        }
    }

    /** A row of one of the caller's company's tables by its id, or the message. */
    private static JsonObject own(Store store, String table, String key, String id, String coId, String missing) {
        JsonObject row = find(store.table(table), key, id);
        if (row == null || !coId.equals(s(row, "_co_id"))) throw new Fail(Fail.TOAST, missing);
        return row;
    }

    // ---------------------------------------------------------------- customers' routes and contracts

    /** The company's routes (keyword in the name or places), newest first. */
    static Object clientRoutesList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            String kw = str(req.params, "keyword").trim();
            List<JsonObject> rows = filter(store.table(ROUTES), r -> coId.equals(s(r, "_co_id"))
                    && (str(r, "route_name") + str(r, "from_city_name") + str(r, "to_city_name")).contains(kw));
            return page(newestFirst(rows, "route_id"), req, Rows::visible);
        }
    }

    /**
     * Adds a route (or changes one, route_id): name, mileage, and for each end (from_, to_) the region
     * ids "province,city,town" (_area), an optional contact of 2 to 18 characters and an 11-digit phone.
     */
    static Object saveClientRoutes(Req req, Store store) {
        String name = str(req.params, "route_name").trim();
        if (name.isEmpty()) throw new Fail(Fail.TOAST, "请输入线路名称");
        Double distance = dbl(req.str("distance"));
        if (distance == null || distance <= 0) throw new Fail(Fail.TOAST, "请输入运输里程");
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            JsonObject row = req.has("route_id") ? own(store, ROUTES, "route_id", req.str("route_id"), coId, "线路不存在") : new JsonObject();
            for (JsonObject r : store.table(ROUTES)) {
                if (r != row && coId.equals(s(r, "_co_id")) && name.equals(s(r, "route_name"))) throw new Fail(Fail.TOAST, "该线路已存在");
            }
            JsonObject values = new JsonObject();
            end(store, req, values, "from", "装货地");
            end(store, req, values, "to", "卸货地");
            if (!row.has("route_id")) {
                row.addProperty("route_id", store.nextId(ROUTES, "route_id"));
                row.addProperty("_co_id", coId);
                row.addProperty("create_time", now(store));
                store.table(ROUTES).add(row);
            }
            row.addProperty("route_name", name);
            row.addProperty("distance", plain(BigDecimal.valueOf(distance)));
            for (Map.Entry<String, JsonElement> e : values.entrySet()) row.add(e.getKey(), e.getValue());
            req.setMessage("保存成功");
            return visible(row);
        }
    }

    /** One end of a route into values: region ids and names, contact and phone. */
    private static void end(Store store, Req req, JsonObject values, String side, String what) {
        String[] ids = (str(req.params, side + "_area") + ",,").split(",");
        if (blank(ids[0]) || blank(ids[1])) throw new Fail(Fail.TOAST, "请选择" + what + "省市区");
        String[] names = regionNames(store, ids[0], ids[1], ids[2]);
        String contact = str(req.params, side + "_contact").trim();
        if (!contact.isEmpty() && (contact.length() < 2 || contact.length() > 18)) throw new Fail(Fail.TOAST, "联系人姓名限制在2-18字以内");
        if (!str(req.params, side + "_phone").matches(PHONE)) throw new Fail(Fail.TOAST, what + "联系电话输入错误");
        String[] levels = {"province", "city", "town"};
        for (int i = 0; i < 3; i++) {
            values.addProperty(side + "_" + levels[i] + "_id", names[i].isEmpty() ? null : ids[i].trim());
            values.addProperty(side + "_" + levels[i] + "_name", names[i].isEmpty() ? null : names[i]);
        }
        values.addProperty(side + "_contact", contact.isEmpty() ? null : contact);
        values.addProperty(side + "_phone", str(req.params, side + "_phone"));
    }

    static Object clientRoutesDetail(Req req, Store store) {
        synchronized (store) {
            return visible(own(store, ROUTES, "route_id", req.str("route_id"), companyOf(store, req.userId()), "线路不存在"));
        }
    }

    /** Deletes a route; the customers that had it lose it, the contracts keep the places they copied. */
    static Object delClientRoutes(Req req, Store store) {
        synchronized (store) {
            JsonObject row = own(store, ROUTES, "route_id", req.str("route_id"), companyOf(store, req.userId()), "线路不存在");
            store.table(ROUTES).remove(row);
            for (JsonObject c : store.table(CLIENTS)) {
                Set<String> ids = csv(s(c, "_route_ids"));
                if (ids.remove(str(row, "route_id"))) c.addProperty("_route_ids", String.join(",", ids));
            }
            req.setMessage("删除成功");
            return null;
        }
    }

    /** The company's contracts (keyword in the name or the customer's), newest first, with their progress. */
    static Object clientContractList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            String kw = str(req.params, "keyword").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject k : newestFirst(store.table(CONTRACTS), "contract_id")) {
                if (!coId.equals(s(k, "_co_id"))) continue;
                JsonObject v = contractView(store, k);
                if ((str(v, "contract_name") + str(v, "client_name")).contains(kw)) rows.add(v);
            }
            return page(rows, req);
        }
    }

    /**
     * Adds a contract (or changes one, contract_id): name, the goods (goods_id of the company's catalogue
     * or goods_name) and their class, the total weight in tonnes, and optionally a route of the company,
     * whose places it copies, and a customer (client_id).
     */
    static Object saveClientContract(Req req, Store store) {
        String name = str(req.params, "contract_name").trim();
        if (name.isEmpty()) throw new Fail(Fail.TOAST, "请输入合同名称");
        Double weight = dbl(req.str("goods_weight"));
        if (weight == null || weight <= 0) throw new Fail(Fail.TOAST, "请输入合同货物总重量");
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            JsonObject goods = req.has("goods_id") ? find(filter(store.table(CO_GOODS), g -> coId.equals(s(g, "coId"))), "goods_id", req.str("goods_id")) : null;
            String goodsName = goods != null ? str(goods, "goods_name") : str(req.params, "goods_name").trim();
            if (goodsName.isEmpty()) throw new Fail(Fail.TOAST, "请选择货物信息");
            JsonObject sgClass = null;
            for (JsonElement e : store.seedObject("attrs").getAsJsonArray("sg_class")) {
                if (sameNumber(nz(req.str("sg_class_id")), str(e.getAsJsonObject(), "class_id"))) sgClass = e.getAsJsonObject();
            }
            if (sgClass == null) throw new Fail(Fail.TOAST, "请选择货物类别");
            JsonObject row = req.has("contract_id") ? own(store, CONTRACTS, "contract_id", req.str("contract_id"), coId, "合同不存在") : new JsonObject();
            for (JsonObject k : store.table(CONTRACTS)) {
                if (k != row && coId.equals(s(k, "_co_id")) && name.equals(s(k, "contract_name"))) throw new Fail(Fail.TOAST, "该合同已存在");
            }
            JsonObject route = req.has("route_id") ? own(store, ROUTES, "route_id", req.str("route_id"), coId, "线路不存在") : null;
            JsonObject client = req.has("client_id") ? own(store, CLIENTS, "client_id", req.str("client_id"), coId, "客户不存在") : null;
            if (!row.has("contract_id")) {
                row.addProperty("contract_id", store.nextId(CONTRACTS, "contract_id"));
                row.addProperty("_co_id", coId);
                row.addProperty("create_time", now(store));
                store.table(CONTRACTS).add(row);
            }
            row.addProperty("contract_name", name);
            row.addProperty("goods_weight", weight);
            row.add("goods_id", goods == null ? null : goods.get("goods_id"));
            row.addProperty("goods_name", goodsName);
            row.add("sg_class_id", sgClass.get("class_id"));
            row.add("sg_class_name", sgClass.get("class_name"));
            if (client != null) row.add("client_id", client.get("client_id"));
            row.add("route_id", route == null ? null : route.get("route_id"));
            for (String side : new String[]{"from", "to"}) {
                row.addProperty("route_" + side + "_contact", route == null ? null : s(route, side + "_contact"));
                row.addProperty("route_" + side + "_phone", route == null ? null : s(route, side + "_phone"));
                for (String level : new String[]{"province", "city", "town"}) {
                    row.addProperty("route_" + side + "_" + level + "_id", route == null ? null : s(route, side + "_" + level + "_id"));
                    row.addProperty("route_" + side + "_" + level, route == null ? null : s(route, side + "_" + level + "_name"));
                }
            }
            req.setMessage("保存成功");
            return contractView(store, row);
        }
    }

    static Object clientContractDetail(Req req, Store store) {
        synchronized (store) {
            return contractView(store, own(store, CONTRACTS, "contract_id", req.str("contract_id"), companyOf(store, req.userId()), "合同不存在"));
        }
    }

    /** Deletes a contract; its orders keep its name. */
    static Object delClientContract(Req req, Store store) {
        synchronized (store) {
            store.table(CONTRACTS).remove(own(store, CONTRACTS, "contract_id", req.str("contract_id"), companyOf(store, req.userId()), "合同不存在"));
            req.setMessage("删除成功");
            return null;
        }
    }

    /**
     * A contract as ContractDetailModel: its customer's and route's names, and the weight of the orders
     * that name it and are not refused (status 60), with the share of the total.
     */
    private static JsonObject contractView(Store store, JsonObject k) {
        JsonObject out = visible(k);
        JsonObject client = find(store.table(CLIENTS), "client_id", s(k, "client_id"));
        out.addProperty("client_name", client == null ? null : s(client, "company_name"));
        JsonObject route = find(store.table(ROUTES), "route_id", s(k, "route_id"));
        out.addProperty("route_name", route == null ? null : s(route, "route_name"));
        BigDecimal done = BigDecimal.ZERO;
        for (JsonObject o : store.table(ORDERS)) {
            if (str(k, "contract_id").equals(s(o, "base_info.contract_id")) && intOf(o, "status_info.order_status") != 60) {
                done = done.add(decimal(s(o, "base_info.sg_weight")));
            }
        }
        BigDecimal total = decimal(s(k, "goods_weight"));
        out.addProperty("goods_weight_done", done);
        out.addProperty("percentage", total.signum() == 0 ? "0" : plain(done.multiply(BigDecimal.valueOf(100)).divide(total, 0, RoundingMode.HALF_UP)));
        return out;
    }

    // ---------------------------------------------------------------- contract dispatch

    /**
     * The company's own capacity: each driver of its staff with a bound truck (capacity_id the staff id);
     * phone: only that person's.
     */
    static Object capacityList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            String phone = str(req.params, "phone").trim();
            JsonArray out = new JsonArray();
            for (JsonObject st : capacities(store, coId)) {
                if (!phone.isEmpty() && !phone.equals(s(st, "phone"))) continue;
                JsonObject truck = find(store.table(TRUCKS), "tid", s(st, "tid"));
                JsonObject m = new JsonObject();
                m.addProperty("capacity_id", intOf(st, "staffId"));
                m.addProperty("capacity_name", str(truck, "truckTypeName"));
                m.addProperty("truck_no", str(truck, "truckNo"));
                m.addProperty("weight", str(truck, "weight"));
                m.addProperty("driver_name", str(st, "staff_name"));
                m.addProperty("driver_phone", str(st, "phone"));
                m.addProperty("idle_count", activeOrder(store, truck) == null ? 1 : 0);
                out.add(m);
            }
            return out;
        }
    }

    private static List<JsonObject> capacities(Store store, String coId) {
        return filter(store.table(STAFF), st -> coId.equals(s(st, "coId")) && !"2".equals(s(st, "staffStatus"))
                && roleFlag(store, s(st, "roleId"), "driver") && find(filter(store.table(TRUCKS), t -> coId.equals(s(t, "co_id"))), "tid", s(st, "tid")) != null);
    }

    /**
     * A contract order (ContractResourceModel): the contract, the loading place and the first unloading
     * place (region ids, address, party), the goods, weight and loading time; order_type 4 to one of the
     * company's own capacity (capacity_id), 5 to one of its carriers (carrier_id) at an agreed freight.
     * It becomes an order (sg_add_way 3) waiting for departure, in the one order table; answers its id.
     */
    static Object appointContractOrder(Req req, Store store) {
        synchronized (store) {
            JsonObject me = UserApi.caller(store, req);
            String coId = companyOf(store, req.userId());
            JsonObject contract = req.has("contract_id") ? own(store, CONTRACTS, "contract_id", req.str("contract_id"), coId, "合同不存在") : null;
            if (contract == null) throw new Fail(Fail.TOAST, "请选择合同");
            JsonElement to = req.params.get("to");
            JsonObject p = to != null && to.isJsonArray() && to.getAsJsonArray().size() > 0 ? to.getAsJsonArray().get(0).getAsJsonObject() : new JsonObject();
            String[] from = (str(req.params, "from_id") + ",,").split(","), dest = (str(p, "to_id") + ",,").split(",");
            if (blank(from[0]) || blank(from[1])) throw new Fail(Fail.TOAST, "请输入装货地信息");
            if (blank(dest[0]) || blank(dest[1])) throw new Fail(Fail.TOAST, "请输入卸货地信息");
            String[] fromNames = regionNames(store, from[0], from[1], from[2]), toNames = regionNames(store, dest[0], dest[1], dest[2]);
            Double weight = dbl(req.str("sg_weight"));
            if (blank(req.str("sg_name")) || weight == null || weight <= 0) throw new Fail(Fail.TOAST, "请选择货物信息");
            if (blank(req.str("load_start_time"))) throw new Fail(Fail.TOAST, "请选择装货时间");
            int type = req.integer("order_type", 0);
            JsonObject carrier = new JsonObject();
            String carrierUid;
            BigDecimal freight = BigDecimal.ZERO;
            if (type == 4) {
                JsonObject driver = find(capacities(store, coId), "staffId", req.str("capacity_id"));
                if (driver == null) throw new Fail(Fail.TOAST, "请选择运力");
                JsonObject truck = find(store.table(TRUCKS), "tid", s(driver, "tid"));
                carrier.add("tid", truck.get("tid"));
                carrier.addProperty("truck_no", str(truck, "truckNo"));
                carrier.addProperty("driver_name", str(driver, "staff_name"));
                carrier.addProperty("driver_phone", str(driver, "phone"));
                carrierUid = first(s(driver, "uid"), s(userByPhone(store, s(driver, "phone")), "uid"));
            } else if (type == 5) {
                JsonObject c = find(filter(store.table(CARRIERS), x -> coId.equals(s(x, "coId")) && "0".equals(s(x, "carrier_status"))), "carrier_id", req.str("carrier_id"));
                if (c == null) throw new Fail(Fail.TOAST, "请选择承运商");
                freight = decimal(req.str("freight"));
                if (freight.signum() <= 0) throw new Fail(Fail.TOAST, "请输入运费");
                carrier.addProperty("dedicated_line_carrier_name", first(s(c, "truck_team_name"), s(c, "company_name"), s(c, "contact")));
                carrier.addProperty("dedicated_line_carrier_contact", s(c, "contact"));
                carrier.addProperty("dedicated_line_carrier_phone", s(c, "phone"));
                carrierUid = s(userByPhone(store, s(c, "phone")), "uid");
            } else {
                throw new Fail(Fail.TOAST, "请选择承运方式");
            }
            int id = store.nextId(ORDERS, "order_id");
            JsonObject order = new JsonObject();
            order.addProperty("order_id", id);
            order.addProperty("_uid", req.userId());
            if (carrierUid != null) order.addProperty("_carrier_uid", carrierUid);
            JsonObject base = obj(order, "base_info");
            base.addProperty("order_id", id);
            base.addProperty("order_number", String.format("HT%s%04d", store.today().toString().replace("-", ""), id));
            base.addProperty("order_type", type);
            base.addProperty("sg_add_way", 3);
            base.add("contract_id", contract.get("contract_id"));
            base.add("contract_name", contract.get("contract_name"));
            base.addProperty("settlement_method", req.str("settlement_method"));
            base.addProperty("create_time", now(store));
            base.addProperty("create_user_name", first(s(me, "realName"), s(me, "phone")));
            base.addProperty("creator_contact", first(s(me, "realName"), s(me, "phone")));
            base.addProperty("creator_phone", s(me, "phone"));
            carrier.add("creator_contact", base.get("creator_contact"));
            carrier.addProperty("creator_phone", s(me, "phone"));
            base.addProperty("sg_name", req.str("sg_name"));
            base.addProperty("sg_weight", plain(BigDecimal.valueOf(weight)));
            base.addProperty("goods_id", req.str("goods_id"));
            base.addProperty("sg_class_id", req.str("sg_class_id"));
            JsonObject cls = null;
            for (JsonElement e : store.seedObject("attrs").getAsJsonArray("sg_class")) {
                if (sameNumber(nz(req.str("sg_class_id")), str(e.getAsJsonObject(), "class_id"))) cls = e.getAsJsonObject();
            }
            base.addProperty("sg_class_name", cls == null ? null : s(cls, "class_name"));
            base.addProperty("load_start_time", req.str("load_start_time"));
            base.addProperty("waybill", req.str("waybill"));
            base.addProperty("remark", req.str("remark"));
            JsonObject st = obj(order, "status_info");
            st.addProperty("order_status", 10);
            st.addProperty("order_status_name", "待出车");
            JsonObject a = new JsonObject();
            String[] levels = {"province", "city", "town"};
            for (int i = 0; i < 3; i++) {
                a.addProperty("from_" + levels[i], fromNames[i]);
                a.addProperty("to_" + levels[i], toNames[i]);
            }
            a.addProperty("from_id", str(req.params, "from_id"));
            a.addProperty("to_id", str(p, "to_id"));
            for (String k : new String[]{"from_info", "from_lat", "from_lng", "from_load_co_name", "from_load_contact", "from_load_phone"}) a.addProperty(k, req.str(k));
            for (String k : new String[]{"to_info", "to_lat", "to_lng", "to_load_co_name", "to_load_contact", "to_load_phone", "distance"}) a.addProperty(k, s(p, k));
            JsonArray address = new JsonArray();
            address.add(a);
            order.add("address_info", address);
            order.add("carrier_info", carrier);
            JsonObject pay = obj(order, "payment_info");
            pay.addProperty("payment_form", 2);
            pay.addProperty("is_paid", 2);
            pay.addProperty("freight", money(freight));
            order.add("cancel_info", new JsonObject());
            store.table(ORDERS).add(order);
            WorkApi.tell(order, req.userId(), "托运方派单", store);
            req.setMessage("派单成功");
            return id;
        }
    }

    // ---------------------------------------------------------------- carriers

    /** The company's carriers (keyword in team, company, contact or phone; the hits marked), newest first. */
    static Object carrierList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            String kw = str(req.params, "keyword").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : store.table(CARRIERS)) {
                if (!coId.equals(s(c, "coId")) || !"0".equals(s(c, "carrier_status"))) continue;
                JsonObject row = visible(c);
                row.remove("coId");
                row.addProperty("exist", 0);
                if (marked(row, kw, "truck_team_name", "company_name", "team_name", "contact", "phone")) rows.add(row);
            }
            return page(newestFirst(rows, "carrier_id"), req);
        }
    }

    /** Truck teams and drivers of other companies that can be added as carriers (keyword; exist 0 when already one of ours). */
    static Object carrierSearch(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            String kw = str(req.params, "keyword").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : store.table(TRUCK_TEAMS)) {
                if (intOf(t, "status") != 0 || coId.equals(s(t, "coId"))) continue;
                JsonObject row = new JsonObject();
                row.addProperty("carrier_type_id", 2);
                row.addProperty("carrier_type_name", "车队");
                row.add("truck_team_id", t.get("team_id"));
                row.addProperty("truck_team_name", str(t, "team_name"));
                row.addProperty("contact", first(s(t, "contact")));
                row.addProperty("phone", first(s(t, "phone")));
                row.addProperty("co_id", intOf(t, "coId"));
                row.addProperty("company_name", str(company(store, s(t, "coId")), "co_name"));
                boolean exist = false;
                for (JsonObject c : store.table(CARRIERS)) {
                    if (coId.equals(s(c, "coId")) && "0".equals(s(c, "carrier_status")) && str(t, "team_id").equals(str(c, "truck_team_id"))) {
                        exist = true;
                        row.add("carrier_id", c.get("carrier_id"));
                    }
                }
                row.addProperty("exist", exist ? 0 : 1);
                if (marked(row, kw, "truck_team_name", "company_name", "contact", "phone")) rows.add(row);
            }
            for (JsonObject s : store.table(STAFF)) {
                if (coId.equals(s(s, "coId")) || blank(s(s, "coId")) || "2".equals(s(s, "staffStatus")) || !roleFlag(store, s(s, "roleId"), "driver")) continue;
                JsonObject row = new JsonObject();
                row.addProperty("carrier_type_id", 1);
                row.addProperty("carrier_type_name", "个人");
                row.addProperty("staff_id", intOf(s, "staffId"));
                row.addProperty("contact", str(s, "staff_name"));
                row.addProperty("phone", str(s, "phone"));
                row.addProperty("company_name", str(company(store, s(s, "coId")), "co_name"));
                JsonObject c = OrgApi.personCarrier(store, coId, str(s, "staffId"));
                if (c != null) row.add("carrier_id", c.get("carrier_id"));
                row.addProperty("exist", c != null ? 0 : 1);
                if (marked(row, kw, "company_name", "contact", "phone")) rows.add(row);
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
            List<JsonObject> rows = filter(store.table(TRUCK_SOURCES), ts -> mine(ts, req.userId()) && (status == 0 || intOf(ts, "status") == status));
            return page(newestFirst(rows, "truck_source_id"), req, ts -> {
                JsonObject row = visible(ts);
                return blank(s(row, "truck_class_img")) ? row : withUrl(row, "truck_class_img", req);
            });
        }
    }

    /** The company's trucks (the caller's own when outside a company), keyword in the plate, newest first. */
    static Object truckList(Req req, Store store) {
        synchronized (store) {
            String coId = coIdOf(store, req.userId());
            String kw = str(req.params, "keyword").trim().toUpperCase();
            List<JsonObject> rows = filter(store.table(TRUCKS), t -> (coId != null ? coId.equals(s(t, "co_id")) : mine(t, req.userId()))
                    && str(t, "truckNo").toUpperCase().contains(kw));
            return page(newestFirst(rows, "tid"), req, t -> {
                JsonObject row = visible(t);
                row.remove("co_id");
                row.addProperty("truckPhoto", blank(s(t, "truckPhoto")) ? null : req.url(s(t, "truckPhoto")));
                return row;
            });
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
            out.addProperty("truckPhoto", blank(s(t, "truckPhoto")) ? null : req.url(s(t, "truckPhoto")));
            out.addProperty("truckClass", intOf(t, "_truck_class_id"));
            out.addProperty("truckTypeName", str(t, "truckTypeName"));
            out.addProperty("weight", str(t, "weight"));
            out.addProperty("length", first(s(t, "length")));
            JsonArray sg = new JsonArray();
            String[] ids = str(t, "_sg_class_ids").split(",");
            String[] names = str(t, "sgClass").split(",");
            for (int i = 0; i < names.length; i++) {
                if (names[i].trim().isEmpty()) continue;
                JsonObject c = new JsonObject();
                c.addProperty("id", i < ids.length ? decimal(ids[i]).intValue() : 0);
                c.addProperty("name", names[i].trim());
                sg.add(c);
            }
            out.add("sgClass", sg);

            int total = 0;
            BigDecimal revenue = BigDecimal.ZERO;
            BigDecimal tons = BigDecimal.ZERO;
            double hours = 0;
            for (JsonObject o : store.table(ORDERS)) {
                if (!onTruck(o, t)) continue;
                int status = intOf(o, "status_info.order_status");
                if (status < ORDER_IN_TRANSIT || status == 60) continue;
                total++;
                if (status < ORDER_DONE) continue;
                revenue = revenue.add(decimal(s(o, "payment_info.freight")));
                tons = tons.add(decimal(s(o, "base_info.sg_weight")));
                hours += hoursBetween(s(o, "base_info.create_time"), s(o, "base_info.complete_time"));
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
            String coId = s(manager(store, req.userId()), "coId");
            JsonObject t = truckOf(store, str(req.params, "tid"), coId, "");
            if (t == null) throw new Fail(Fail.TOAST, "车辆不存在");
            if (activeOrder(store, t) != null) throw new Fail(Fail.TOAST, "车辆运输中，不能删除");
            for (JsonObject s : store.table(STAFF)) if (str(t, "tid").equals(s(s, "tid"))) s.remove("tid");
            store.table(TRUCKS).remove(t);
            req.setMessage("删除成功");
            return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Whether the caller's role has the flag (manager, approver, …). */
    private static boolean hasFlag(Store store, Req req, String flag) {
        return roleFlag(store, s(staffOf(store, req.userId()), "roleId"), flag);
    }

    private static Set<String> staffUids(Store store, String coId) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject s : store.table(STAFF)) if (coId.equals(s(s, "coId"))) out.add(s(s, "uid"));
        return out;
    }

    private static List<JsonObject> companyTrucks(Store store, String coId) {
        return filter(store.table(TRUCKS), t -> coId.equals(s(t, "co_id")));
    }

    /** A truck by tid of the company (coId) or of the user (_uid); an empty coId and uid match any. */
    private static JsonObject truckOf(Store store, String tid, String coId, String uid) {
        if (blank(tid)) return null;
        for (JsonObject t : store.table(TRUCKS)) {
            if (!tid.equals(s(t, "tid"))) continue;
            if ((coId.isEmpty() && uid.isEmpty()) || (!coId.isEmpty() && coId.equals(s(t, "co_id"))) || (!uid.isEmpty() && mine(t, uid))) return t;
        }
        return null;
    }

    private static String staffName(Store store, String uid) {
        JsonObject s = staffOf(store, uid);
        if (!blank(s(s, "staff_name"))) return s(s, "staff_name");
        JsonObject u = user(store, uid);
        return nz(first(s(u, "realName"), s(u, "phone")));
    }

    private static JsonArray array(Req req, String key) {
        JsonElement e = req.params.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static double hoursBetween(String from, String to) {
        try {
            return Duration.between(LocalDateTime.parse(from, TIME), LocalDateTime.parse(to, TIME)).toMinutes() / 60.0;
        } catch (DateTimeParseException | NullPointerException e) {
            return 0;
        }
    }
}
