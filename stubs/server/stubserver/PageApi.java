package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Stand-in backend: the screens the group opens that the first commit lacks: company portal, cargo
 * details, matching, platform entry status, real name, recruitment, settings, community channels,
 * chemicals, agreements, truck picker, wallet pages, order details, cancellation, receipts, carrier
 * info, dispatch, my cargo sources, staff pickers. Each reply is computed from the store and the
 * request.
 *
 * Tables (rows made by the app's calls; another area may add rows in the same shape):
 * users (UserInfo: baseInfo.uid is the user id of the token), companies (CompanyInfo, co_id),
 * sg (SgDetailBean: base_info.sg_id, "uid" the publisher), truck_sources (TruckSourceModel,
 * truck_source_id, "uid"), recruits (RecruitModel, "uid"), trucks (TruckListBean.ListDTO, "co_id",
 * "uid"), staff (StaffDetailBean.BaseInfoDTO fields, "co_id"), orders (OrderListBean, "uid" the
 * creator, "carrier_uid"), settled_audits (audit_id, uid, audit_status), wallet_accounts
 * (AcctListModel, "uid"), bank_cards (BankCardDetailModel, "uid", "status"), wallet_bills
 * (BillingDetailsModel, "uid", "user_account_no"), order_config (co_id, type, staff_ids).
 * Seed (seed-page.json, owned by the server alone): agreements, contact_channels, msds.
 */
final class PageApi {
    private PageApi() {
    }

    static void register(StubServer server) {
        server.route("v4/page/company_portal", false, PageApi::companyPortal);
        server.route("v4/page/sg_detail", true, PageApi::sgDetail);
        server.route("v4/page/matching", true, PageApi::matching);
        server.route("v4/page/settled_status", true, PageApi::settledStatus);
        server.route("v4/page/settled_apply", true, PageApi::settledApply);
        server.route("v4/page/real_name_auth", true, PageApi::realNameAuth);
        server.route("v4/page/user_profile", true, PageApi::userProfile);
        server.route("v4/page/recruit_list", false, PageApi::recruitList);
        server.route("v4/page/recruit_detail", false, PageApi::recruitDetail);
        server.route("v4/page/portal_recruit_detail", false, PageApi::portalRecruitDetail);
        server.route("v4/page/save_recruit", true, (req, store) -> saveRecruit(req, store, false));
        server.route("v4/page/save_portal_recruit", true, (req, store) -> saveRecruit(req, store, true));
        server.route("v4/page/contact_channel", false, PageApi::contactChannel);
        server.route("v4/page/search_chemical", false, PageApi::searchChemical);
        server.route("v4/page/agreement", false, PageApi::agreement);
        server.route("v4/page/truck_list", true, PageApi::truckList);
        server.route("v4/page/wallet_status", true, PageApi::walletStatus);
        server.route("v4/page/wallet_accounts", true, PageApi::walletAccounts);
        server.route("v4/page/bill_list", true, PageApi::billList);
        server.route("v4/page/order_detail", true, PageApi::orderDetail);
        server.route("v4/page/order_cancel_info", true, PageApi::orderCancelInfo);
        server.route("v4/page/order_cancel_handle", true, PageApi::orderCancelHandle);
        server.route("v4/page/upload_receipt", true, PageApi::uploadReceipt);
        server.route("v4/page/order_carrier_save", true, PageApi::orderCarrierSave);
        server.route("v4/page/dispatch_order", true, PageApi::dispatchOrder);
        server.route("v4/page/my_sg_list", true, PageApi::mySgList);
        server.route("v4/page/staff_list", true, PageApi::staffList);
        server.route("v4/page/config_staff_save", true, PageApi::configStaffSave);
        server.route("v4/page/save_staff", true, PageApi::saveStaff);
    }

    // ---- company portal ----

    /** A company's portal: its info (visits counted), its recruits and invoice detail. */
    static Object companyPortal(Req req, Store store) {
        String coId = req.str("co_id");
        if (coId == null || coId.isEmpty() || coId.equals("null")) throw new Fail(Fail.TOAST, "企业不存在");
        synchronized (store) {
            JsonObject company = find(store.table("companies"), "co_id", coId);
            if (company == null) throw new Fail(Fail.TOAST, "企业不存在");
            company.addProperty("visits_count", intOf(company, "visits_count") + 1);
            JsonObject out = new JsonObject();
            JsonObject info = company.deepCopy();
            info.remove("invoice_detail");
            if (info.has("logo")) info.addProperty("logo", req.url(str(info, "logo")));
            out.add("company_info", info);
            List<JsonObject> recruits = new ArrayList<>();
            for (JsonObject r : newestFirst(filter(store.table("recruits"), r -> coId.equals(str(r, "co_id"))), "create_time")) {
                recruits.add(recruitView(r));
            }
            out.add("recruit_list", page(recruits, req));
            if (company.has("invoice_detail")) out.add("invoice_detail", company.get("invoice_detail"));
            return out;
        }
    }

    // ---- cargo sources ----

    /** A cargo source: the row, with is_self for the caller; each view counts a hit. */
    static Object sgDetail(Req req, Store store) {
        String sgId = req.str("sg_id");
        synchronized (store) {
            JsonObject row = find(store.table("sg"), "base_info.sg_id", sgId);
            if (row == null) throw new Fail(Fail.TOAST, "货源不存在或已删除");
            JsonObject base = obj(row, "base_info");
            base.addProperty("hits", intOf(base, "hits") + 1);
            JsonObject out = row.deepCopy();
            boolean self = req.userId().equals(str(row, "uid"));
            obj(out, "base_info").addProperty("is_self", self ? 1 : 0);
            out.remove("uid");
            return out;
        }
    }

    /** The caller's own cargo sources, by status (0 all, 30 on sale, 40 off sale), newest first. */
    static Object mySgList(Req req, Store store) {
        int status = req.integer("status", 0);
        synchronized (store) {
            List<JsonObject> rows = filter(store.table("sg"), r -> req.userId().equals(str(r, "uid"))
                    && (status == 0 || intOf(obj(r, "status_info"), "sg_status") == status));
            return page(newestFirst(rows, "base_info.create_time"), req);
        }
    }

    /**
     * Cargo sources on sale that match the caller's truck source: same loading city, and the same
     * unloading city when the truck source names one.
     */
    static Object matching(Req req, Store store) {
        String tsId = req.str("truck_source_id");
        synchronized (store) {
            JsonObject ts = find(store.table("truck_sources"), "truck_source_id", tsId);
            if (ts == null) throw new Fail(Fail.TOAST, "车源不存在");
            if (!req.userId().equals(str(ts, "uid"))) throw new Fail(Fail.TOAST, "只能匹配自己的车源");
            String from = str(ts, "from_city_name");
            String to = str(ts, "to_city_name");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sg : store.table("sg")) {
                if (intOf(obj(sg, "status_info"), "sg_status") != 30) continue;
                if (req.userId().equals(str(sg, "uid"))) continue;
                JsonObject a = obj(sg, "address_info");
                if (from != null && !from.equals(str(a, "from_city"))) continue;
                if (to != null && !to.isEmpty() && !to.equals(str(a, "to_city"))) continue;
                JsonObject b = obj(sg, "base_info");
                JsonObject m = new JsonObject();
                m.add("sg_id", b.get("sg_id"));
                m.add("sg_name", b.get("sg_name"));
                m.add("sg_weight", b.get("sg_weight"));
                m.add("sg_class_name", b.get("sg_class_name"));
                m.add("truck_class_name", b.get("truck_class_name"));
                m.add("load_start_time", b.get("load_start_time"));
                m.add("load_end_time", b.get("load_end_time"));
                m.add("create_time", b.get("create_time"));
                m.add("from_province_name", a.get("from_province"));
                m.add("from_city_name", a.get("from_city"));
                m.add("from_town_name", a.get("from_town"));
                m.add("to_province_name", a.get("to_province"));
                m.add("to_city_name", a.get("to_city"));
                m.add("to_town_name", a.get("to_town"));
                m.add("expected_freight", obj(sg, "payment_info").get("freight"));
                m.add("payment_form", obj(sg, "payment_info").get("payment_form"));
                out.add(m);
            }
            return page(newestFirst(out, "create_time"), req);
        }
    }

    // ---- platform entry, real name, profile ----

    /** The caller's platform entry application: by audit_id, else the latest one. */
    static Object settledStatus(Req req, Store store) {
        String auditId = req.str("audit_id");
        synchronized (store) {
            List<JsonObject> mine = filter(store.table("settled_audits"), r -> req.userId().equals(str(r, "uid")));
            JsonObject pick = null;
            for (JsonObject r : mine) {
                if (auditId != null && !auditId.isEmpty() && !auditId.equals("0")) {
                    if (auditId.equals(str(r, "audit_id"))) pick = r;
                } else if (pick == null || intOf(r, "audit_id") > intOf(pick, "audit_id")) {
                    pick = r;
                }
            }
            JsonObject out = new JsonObject();
            if (pick == null) {
                out.addProperty("audit_status", 0);
                out.addProperty("audit_status_name", "未提交入驻申请");
                return out;
            }
            out = pick.deepCopy();
            out.remove("uid");
            int status = intOf(pick, "audit_status");
            out.addProperty("audit_status_name", status == 1 ? "审核中" : status == 2 ? "已通过" : status == 3 ? "未通过" : "未提交入驻申请");
            return out;
        }
    }

    /**
     * Applies to enter the platform: as a company of a class in the company_class list, or as a
     * person (settled_type 0). One application at a time: a pending or approved one blocks another.
     * The caller's user row then carries settled {auditId, auditStatus "1"}.
     */
    static Object settledApply(Req req, Store store) {
        int type = req.integer("settled_type", -1);
        String name = trim(req.str("co_name"));
        String contact = trim(req.str("contact"));
        String phone = trim(req.str("phone"));
        String typeName = type == 0 ? "个人入驻" : attrName(store, "company_class", type);
        if (typeName == null) throw new Fail(Fail.TOAST, "请选择入驻类型");
        if (blank(name)) throw new Fail(Fail.TOAST, type == 0 ? "请输入姓名" : "请输入企业名称");
        if (blank(contact)) throw new Fail(Fail.TOAST, "请输入联系人");
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(Fail.TOAST, "请输入正确的手机号");
        synchronized (store) {
            for (JsonObject r : store.table("settled_audits")) {
                if (req.userId().equals(str(r, "uid")) && (intOf(r, "audit_status") == 1 || intOf(r, "audit_status") == 2)) {
                    throw new Fail(Fail.TOAST, intOf(r, "audit_status") == 1 ? "您的入驻申请正在审核中" : "您已入驻平台");
                }
            }
            JsonObject row = new JsonObject();
            int id = store.nextId("settled_audits", "audit_id");
            row.addProperty("audit_id", id);
            row.addProperty("uid", req.userId());
            row.addProperty("settled_type", type);
            row.addProperty("settled_type_name", typeName);
            row.addProperty("co_name", name);
            row.addProperty("contact", contact);
            row.addProperty("phone", phone);
            row.addProperty("audit_status", 1);
            row.addProperty("create_time", now(store));
            store.table("settled_audits").add(row);
            JsonObject settled = obj(userRow(store, req.userId()), "settled");
            settled.addProperty("auditId", String.valueOf(id));
            settled.addProperty("auditStatus", "1");
            req.setMessage("提交成功");
            JsonObject out = new JsonObject();
            out.addProperty("audit_id", id);
            return out;
        }
    }

    /** Real-name authentication: a name and a valid 18-digit ID number go on the caller's user row. */
    static Object realNameAuth(Req req, Store store) {
        String name = trim(req.str("real_name"));
        String idCard = trim(req.str("idcard"));
        if (name == null || name.length() < 2) throw new Fail(Fail.TOAST, "请输入真实姓名");
        if (idCard == null || !validIdCard(idCard)) throw new Fail(Fail.TOAST, "请输入正确的身份证号");
        synchronized (store) {
            for (JsonObject u : store.table("users")) {
                if (u == userRow(store, req.userId())) continue;
                if (idCard.equalsIgnoreCase(str(u, "baseInfo.idcard"))) throw new Fail(Fail.TOAST, "该身份证号已被认证");
            }
            JsonObject base = obj(userRow(store, req.userId()), "baseInfo");
            if (str(base, "realName") != null && !str(base, "realName").isEmpty()) throw new Fail(Fail.TOAST, "您已完成实名认证");
            base.addProperty("realName", name);
            base.addProperty("idcard", idCard.toUpperCase(Locale.ROOT));
            req.setMessage("认证成功");
            return base.deepCopy();
        }
    }

    /** The caller's own user info. */
    static Object userProfile(Req req, Store store) {
        synchronized (store) {
            return userRow(store, req.userId()).deepCopy();
        }
    }

    // ---- recruitment ----

    /** Recruits (recruit_class_id 60) or job-wanted posts (61), newest first, paged. */
    static Object recruitList(Req req, Store store) {
        int cls = req.integer("recruit_class_id", 60);
        synchronized (store) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : newestFirst(filter(store.table("recruits"), r -> intOf(r, "recruit_class_id") == cls), "create_time")) {
                out.add(recruitView(r));
            }
            return page(out, req);
        }
    }

    static Object recruitDetail(Req req, Store store) {
        synchronized (store) {
            JsonObject r = find(store.table("recruits"), "recruit_id", req.str("recruit_id"));
            if (r == null) throw new Fail(Fail.TOAST, "该信息不存在或已删除");
            return recruitView(r);
        }
    }

    /** A company's recruit: only rows posted for a company portal. */
    static Object portalRecruitDetail(Req req, Store store) {
        synchronized (store) {
            JsonObject r = find(store.table("recruits"), "recruit_id", req.str("recruit_id"));
            if (r == null || str(r, "co_id") == null) throw new Fail(Fail.TOAST, "该招聘不存在或已删除");
            return recruitView(r);
        }
    }

    /** A recruit as the app reads it: the poster's uid only when it is a number (RecruitModel.uid is an Int). */
    private static JsonObject recruitView(JsonObject r) {
        JsonObject out = r.deepCopy();
        String uid = str(r, "uid");
        if (uid == null || !uid.matches("\\d+")) out.remove("uid");
        return out;
    }

    /** Publishes or edits (own rows only) a recruit or job-wanted post; portal posts need a company. */
    static Object saveRecruit(Req req, Store store, boolean portal) {
        int cls = req.integer("recruit_class_id", 0);
        if (cls != 60 && cls != 61) throw new Fail(Fail.TOAST, "请选择发布类型");
        if (blank(req.str("contact"))) throw new Fail(Fail.TOAST, "请输入联系人");
        String phone = trim(req.str("phone"));
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(Fail.TOAST, "请输入正确的手机号");
        if (cls == 60 && blank(req.str("job_name")) && req.str("job_id") == null) throw new Fail(Fail.TOAST, "请选择招聘岗位");
        synchronized (store) {
            String coId = null;
            if (portal) {
                coId = str(userRow(store, req.userId()), "roleInfo.company.coId");
                if (blank(coId)) throw new Fail(Fail.TOAST, "请先入驻平台");
            }
            JsonObject row;
            String id = req.str("recruit_id");
            if (!blank(id)) {
                row = find(store.table("recruits"), "recruit_id", id);
                if (row == null) throw new Fail(Fail.TOAST, "该信息不存在或已删除");
                if (!req.userId().equals(str(row, "uid"))) throw new Fail(Fail.TOAST, "只能编辑自己发布的信息");
            } else {
                row = new JsonObject();
                row.addProperty("recruit_id", String.valueOf(store.nextId("recruits", "recruit_id")));
                row.addProperty("uid", req.userId());
                row.addProperty("create_time", now(store));
                store.table("recruits").add(row);
            }
            row.addProperty("recruit_class_id", cls);
            row.addProperty("recruit_class_name", cls == 60 ? "招聘" : "求职");
            for (String k : new String[]{"job_name", "contact", "phone", "overview", "idcard", "have_cert", "co_name", "image"}) {
                if (req.has(k)) row.addProperty(k, req.str(k));
            }
            if (req.has("job_id")) {
                int jobId = req.integer("job_id", 0);
                row.addProperty("job_id", jobId);
                if (blank(str(row, "job_name"))) row.addProperty("job_name", attrName(store, "recruit_position", jobId));
            }
            if (req.has("recruit_count")) row.addProperty("recruit_count", req.integer("recruit_count", 0));
            if (req.has("area_id")) row.addProperty("area_id", req.str("area_id"));
            if (coId != null) {
                row.addProperty("co_id", Integer.parseInt(coId));
                JsonObject company = find(store.table("companies"), "co_id", coId);
                if (company != null && blank(str(row, "co_name"))) row.add("co_name", company.get("co_name"));
            }
            row.addProperty("user_phone", str(userRow(store, req.userId()), "baseInfo.phone"));
            return row.get("recruit_id").getAsString();
        }
    }

    // ---- help centre, agreements, chemicals ----

    /** The community group or the official account: its name, text and QR picture. */
    static Object contactChannel(Req req, Store store) {
        String type = req.str("type");
        JsonObject channels = store.seedObject("contact_channels");
        if (type == null || !channels.has(type)) throw new Fail(Fail.TOAST, "暂无信息");
        JsonObject out = channels.getAsJsonObject(type);
        String picture = "contact_" + type + ".png";
        synchronized (store) {
            if (store.file(picture) == null) store.putFile(picture, qrPicture(str(out, "qr_text")));
        }
        out.remove("qr_text");
        out.addProperty("qr_image", req.url("files/" + picture));
        return out;
    }

    /** MSDS records whose Chinese name, alias, UN number or CAS number contain the keyword. */
    static Object searchChemical(Req req, Store store) {
        String kw = trim(req.str("keyword"));
        if (blank(kw)) throw new Fail(Fail.TOAST, "请输入化学品名称、UN号或CAS号");
        String k = kw.toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.seedList("msds")) {
            JsonObject m = e.getAsJsonObject();
            for (String f : new String[]{"cn_name", "cn_alias", "UN", "CAS"}) {
                String v = str(m, f);
                if (v != null && v.toLowerCase(Locale.ROOT).contains(k)) {
                    out.add(m);
                    break;
                }
            }
        }
        return page(out, req);
    }

    /** The user agreement (type 2) or the privacy policy (type 1). */
    static Object agreement(Req req, Store store) {
        JsonObject all = store.seedObject("agreements");
        String type = req.str("type");
        if (type == null || !all.has(type)) throw new Fail(Fail.TOAST, "协议不存在");
        return all.getAsJsonObject(type);
    }

    // ---- trucks, staff ----

    /** The trucks the caller may pick: their company's, or their own when they have none. */
    static Object truckList(Req req, Store store) {
        synchronized (store) {
            String coId = str(userRow(store, req.userId()), "roleInfo.company.coId");
            String kw = trim(req.str("keyword"));
            List<JsonObject> rows = filter(store.table("trucks"), t ->
                    (!blank(coId) ? coId.equals(str(t, "co_id")) : req.userId().equals(str(t, "uid")))
                            && (blank(kw) || (str(t, "truckNo") != null && str(t, "truckNo").contains(kw))));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : rows) {
                JsonObject c = t.deepCopy();
                c.remove("uid");
                c.remove("co_id");
                if (c.has("truckPhoto")) c.addProperty("truckPhoto", req.url(str(c, "truckPhoto")));
                out.add(c);
            }
            return page(out, req);
        }
    }

    /**
     * The staff of the caller's company, each marked "checked" when it is among the ones configured
     * for the order-configuration type (1 wallet, 2 approval, 3 freight payment) or among the ids
     * the caller passes (comma-separated).
     */
    static Object staffList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req);
            List<String> checked = new ArrayList<>();
            if (!blank(req.str("ids"))) {
                for (String s : req.str("ids").split(",")) checked.add(s.trim());
            } else {
                for (JsonObject c : store.table("order_config")) {
                    if (coId.equals(str(c, "co_id")) && intOf(c, "type") == req.integer("type", 0)) {
                        for (JsonElement e : c.getAsJsonArray("staff_ids")) checked.add(e.getAsString());
                    }
                }
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject s : store.table("staff")) {
                if (!coId.equals(str(s, "co_id"))) continue;
                JsonObject c = s.deepCopy();
                c.remove("co_id");
                c.addProperty("checked", checked.contains(str(s, "staffId")) ? 1 : 0);
                out.add(c);
            }
            return page(out, req);
        }
    }

    /** Order configuration: who may use the wallet (1), approve (2) or pay freight (3). */
    static Object configStaffSave(Req req, Store store) {
        int type = req.integer("type", 0);
        if (type < 1 || type > 3) throw new Fail(Fail.TOAST, "配置类型错误");
        synchronized (store) {
            String coId = companyOf(store, req);
            JsonArray ids = new JsonArray();
            String raw = req.str("staff_ids");
            if (!blank(raw)) {
                for (String s : raw.split(",")) {
                    String id = s.trim();
                    JsonObject staff = find(store.table("staff"), "staffId", id);
                    if (staff == null || !coId.equals(str(staff, "co_id"))) throw new Fail(Fail.TOAST, "员工不存在");
                    ids.add(id);
                }
            }
            List<JsonObject> table = store.table("order_config");
            JsonObject row = null;
            for (JsonObject c : table) if (coId.equals(str(c, "co_id")) && intOf(c, "type") == type) row = c;
            if (row == null) {
                row = new JsonObject();
                row.addProperty("co_id", coId);
                row.addProperty("type", type);
                table.add(row);
            }
            row.add("staff_ids", ids);
            req.setMessage("保存成功");
            return ids;
        }
    }

    /** Adds a staff member to the caller's company, or edits one of its staff (staff_id). */
    static Object saveStaff(Req req, Store store) {
        String name = trim(req.str("name"));
        String phone = trim(req.str("phone"));
        if (blank(name)) throw new Fail(Fail.TOAST, "请输入姓名");
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(Fail.TOAST, "请输入正确的手机号");
        String idCard = trim(req.str("idcard"));
        if (!blank(idCard) && !validIdCard(idCard)) throw new Fail(Fail.TOAST, "请输入正确的身份证号");
        synchronized (store) {
            String coId = companyOf(store, req);
            JsonObject row;
            String id = req.str("staff_id");
            if (!blank(id)) {
                row = find(store.table("staff"), "staffId", id);
                if (row == null || !coId.equals(str(row, "co_id"))) throw new Fail(Fail.TOAST, "员工不存在");
            } else {
                for (JsonObject s : store.table("staff")) {
                    if (coId.equals(str(s, "co_id")) && phone.equals(str(s, "phone"))) throw new Fail(Fail.TOAST, "该手机号已是本企业员工");
                }
                row = new JsonObject();
                row.addProperty("staffId", String.valueOf(store.nextId("staff", "staffId")));
                row.addProperty("co_id", coId);
                row.addProperty("staffStatus", "1");
                store.table("staff").add(row);
            }
            row.addProperty("staff_name", name);
            row.addProperty("phone", phone);
            if (!blank(idCard)) row.addProperty("idCardNum", idCard);
            for (String[] k : new String[][]{{"role_id", "roleClass"}, {"role_name", "roleName"}, {"driving_age", "driving_age"},
                    {"truck_sort", "truck_sort"}, {"truck_sort_name", "truck_sort_name"}, {"tid", "binded_tid"},
                    {"truck_no", "binded_truckNo"}, {"driver_license", "driver_license"}, {"danger_license", "danger_license"},
                    {"supercargo_license", "supercargoLicense"}}) {
                if (!blank(req.str(k[0]))) row.addProperty(k[1], req.str(k[0]));
            }
            req.setMessage(blank(id) ? "添加成功，等待审核" : "保存成功");
            return row.get("staffId").getAsString();
        }
    }

    // ---- wallet (state only: nothing here moves money) ----

    /** The state of a wallet account (by user_account_no) or a bank card application (by id). */
    static Object walletStatus(Req req, Store store) {
        String id = req.str("id");
        synchronized (store) {
            JsonObject out = new JsonObject();
            JsonObject acct = find(store.table("wallet_accounts"), "user_account_no", id);
            if (acct != null && req.userId().equals(str(acct, "uid"))) {
                int status = intOf(acct, "user_account_status");
                out.addProperty("kind", "wallet");
                out.add("name", acct.get("user_account_name"));
                out.add("number", acct.get("user_account_no"));
                out.add("bank_name", acct.get("user_acct_bank_name"));
                out.addProperty("status", status);
                out.addProperty("status_name", status == 1 ? "开户审核中" : status == 3 ? "已开通" : status == 2 ? "开户失败" : "未开通");
                out.add("message", acct.get("audit_msg"));
                return out;
            }
            JsonObject card = find(store.table("bank_cards"), "id", id);
            if (card != null && req.userId().equals(str(card, "uid"))) {
                int status = intOf(card, "status");
                out.addProperty("kind", "bank_card");
                out.add("name", card.get("id_card_name"));
                out.add("number", card.get("bank_card_number"));
                out.add("bank_name", card.get("bank_name"));
                out.addProperty("status", status);
                out.addProperty("status_name", status == 1 ? "审核中" : status == 2 ? "审核未通过" : status == 3 ? "已绑定" : "未提交");
                out.add("message", card.get("audit_msg"));
                return out;
            }
            throw new Fail(Fail.TOAST, "账户不存在");
        }
    }

    /** The caller's wallet accounts. */
    static Object walletAccounts(Req req, Store store) {
        synchronized (store) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : filter(store.table("wallet_accounts"), r -> req.userId().equals(str(r, "uid")))) {
                JsonObject c = a.deepCopy();
                c.remove("uid");
                out.add(c);
            }
            return page(out, req);
        }
    }

    /**
     * The caller's bill records, newest first; by account (user_account_no), and by kind: type "cz"
     * top-ups, "tx" withdrawals.
     */
    static Object billList(Req req, Store store) {
        String acct = req.str("user_account_no");
        String type = req.str("type");
        int rw = "cz".equals(type) ? 1 : "tx".equals(type) ? 2 : 0;
        synchronized (store) {
            List<JsonObject> rows = filter(store.table("wallet_bills"), b -> req.userId().equals(str(b, "uid"))
                    && (blank(acct) || acct.equals(str(b, "user_account_no")))
                    && (rw == 0 || intOf(b, "recharge_withdraw") == rw));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : newestFirst(rows, "create_time")) {
                JsonObject c = b.deepCopy();
                c.remove("uid");
                out.add(c);
            }
            return page(out, req);
        }
    }

    // ---- orders ----

    /** An order the caller is a party to (creator or carrier). */
    static Object orderDetail(Req req, Store store) {
        synchronized (store) {
            return orderView(myOrder(req, store), req);
        }
    }

    /** The cancellation of an order as the caller sees it (mine 1 when the caller asked). */
    static Object orderCancelInfo(Req req, Store store) {
        synchronized (store) {
            return cancelView(myOrder(req, store), req);
        }
    }

    private static JsonObject cancelView(JsonObject order, Req req) {
        JsonObject out = new JsonObject();
        JsonObject base = obj(order, "base_info");
        JsonObject status = obj(order, "status_info");
        JsonObject cancel = obj(order, "cancel_info");
        out.add("order_id", base.get("order_id"));
        out.add("order_number", base.get("order_number"));
        out.add("order_status", status.get("order_status"));
        out.add("order_status_name", status.get("order_status_name"));
        for (String k : new String[]{"is_cancelling", "current_user_type", "reason", "result", "apply_time", "handle_time"}) {
            if (cancel.has(k)) out.add(k, cancel.get(k));
        }
        out.addProperty("mine", req.userId().equals(str(cancel, "uid")) ? 1 : 0);
        return out;
    }

    /**
     * The other party answers a cancellation request: agree (1) cancels the order, refuse (2) keeps
     * it going. The party that asked may withdraw its request (3).
     */
    static Object orderCancelHandle(Req req, Store store) {
        int handle = req.integer("handle", 0);
        synchronized (store) {
            JsonObject order = myOrder(req, store);
            JsonObject cancel = obj(order, "cancel_info");
            if (!"1".equals(str(cancel, "is_cancelling"))) throw new Fail(Fail.TOAST, "该订单没有取消申请");
            boolean asker = req.userId().equals(str(cancel, "uid"));
            JsonObject status = obj(order, "status_info");
            if (handle == 3) {
                if (!asker) throw new Fail(Fail.TOAST, "只有申请方可以撤销");
                cancel.addProperty("is_cancelling", "0");
                cancel.addProperty("result", "已撤销");
            } else if (handle == 1 || handle == 2) {
                if (asker) throw new Fail(Fail.TOAST, "请等待对方处理");
                cancel.addProperty("is_cancelling", "0");
                cancel.addProperty("result", handle == 1 ? "对方已同意" : "对方已拒绝");
                if (handle == 1) {
                    status.addProperty("order_status", 60);
                    status.addProperty("order_status_name", "已取消");
                    obj(order, "base_info").addProperty("failure_time", now(store));
                }
            } else {
                throw new Fail(Fail.TOAST, "处理类型错误");
            }
            cancel.addProperty("handle_time", now(store));
            return cancelView(order, req);
        }
    }

    /**
     * A receipt picture for an order in transit (or one whose receipt was rejected): kept as a file,
     * the order then waits for the shipper to confirm it.
     */
    static Object uploadReceipt(Req req, Store store) {
        synchronized (store) {
            JsonObject order = myOrder(req, store);
            if (!req.userId().equals(str(order, "carrier_uid"))) throw new Fail(Fail.TOAST, "只有承运方可以上传回单");
            String url = req.str("receipt");
            Req.Upload file = req.files.isEmpty() ? null : req.files.values().iterator().next();
            if (file != null && file.bytes.length > 0) {
                String name = "receipt_" + store.bump("receipt") + extension(file.filename);
                store.putFile(name, file);
                url = req.url("files/" + name);
            }
            if (blank(url)) throw new Fail(Fail.TOAST, "请上传回单照片");
            JsonObject base = obj(order, "base_info");
            base.addProperty("receipt", url);
            base.addProperty("is_receipt", 1);
            base.remove("receipt_refuse_reason");
            JsonObject status = obj(order, "status_info");
            status.addProperty("order_status", 45);
            status.addProperty("order_status_name", "回单待确认");
            req.setMessage("上传成功");
            return orderView(order, req);
        }
    }

    /** The carrier information of an outside order: driver, phone, truck and agreed freight. */
    static Object orderCarrierSave(Req req, Store store) {
        String driver = trim(req.str("driver_name"));
        String phone = trim(req.str("driver_phone"));
        String truckNo = trim(req.str("truck_no"));
        if (blank(driver)) throw new Fail(Fail.TOAST, "请输入司机姓名");
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(Fail.TOAST, "请输入正确的司机手机号");
        if (blank(truckNo)) throw new Fail(Fail.TOAST, "请输入车牌号");
        synchronized (store) {
            JsonObject order = myOrder(req, store);
            JsonObject carrier = obj(order, "carrier_info");
            carrier.addProperty("driver_name", driver);
            carrier.addProperty("driver_phone", phone);
            carrier.addProperty("truck_no", truckNo);
            if (!blank(req.str("supercargo_name"))) carrier.addProperty("supercargo_name", req.str("supercargo_name"));
            if (!blank(req.str("freight"))) obj(order, "payment_info").addProperty("freight", req.str("freight"));
            JsonObject status = obj(order, "status_info");
            if (intOf(status, "order_status") < 30) {
                status.addProperty("order_status", 30);
                status.addProperty("order_status_name", "待装货");
            }
            req.setMessage("保存成功");
            return orderView(order, req);
        }
    }

    /**
     * Dispatch a shipment: the caller creates an order for their own cargo and hands it to a driver
     * of theirs (carrier), unpaid.
     */
    static Object dispatchOrder(Req req, Store store) {
        String[][] required = {{"sg_name", "请输入货物名称"}, {"sg_weight", "请输入货物重量"}, {"from_city", "请输入装货城市"},
                {"from_info", "请输入装货详细地址"}, {"to_city", "请输入卸货城市"}, {"to_info", "请输入卸货详细地址"},
                {"driver_name", "请输入司机姓名"}, {"truck_no", "请输入车牌号"}};
        for (String[] r : required) if (blank(req.str(r[0]))) throw new Fail(Fail.TOAST, r[1]);
        String phone = trim(req.str("driver_phone"));
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(Fail.TOAST, "请输入正确的司机手机号");
        try {
            if (Double.parseDouble(req.str("sg_weight")) <= 0) throw new NumberFormatException();
        } catch (NumberFormatException e) {
            throw new Fail(Fail.TOAST, "请输入正确的货物重量");
        }
        synchronized (store) {
            JsonObject user = userRow(store, req.userId());
            JsonObject order = new JsonObject();
            int id = store.nextId("orders", "order_id");
            order.addProperty("order_id", id);
            order.addProperty("uid", req.userId());
            String carrierUid = null;
            for (JsonObject u : store.table("users")) if (phone.equals(str(u, "baseInfo.phone"))) carrierUid = str(u, "baseInfo.uid");
            if (carrierUid != null) order.addProperty("carrier_uid", carrierUid);
            JsonObject base = new JsonObject();
            base.addProperty("order_id", id);
            base.addProperty("order_number", String.format("PD%s%04d", store.today().toString().replace("-", ""), id));
            base.addProperty("order_type", 1);
            base.addProperty("create_time", now(store));
            base.addProperty("create_user_name", str(user, "baseInfo.realName") != null ? str(user, "baseInfo.realName") : str(user, "baseInfo.phone"));
            base.addProperty("creator_phone", str(user, "baseInfo.phone"));
            base.addProperty("sg_name", req.str("sg_name"));
            base.addProperty("sg_weight", req.str("sg_weight"));
            base.addProperty("remark", req.str("remark"));
            base.addProperty("load_start_time", req.str("load_start_time"));
            base.addProperty("is_receipt", 0);
            order.add("base_info", base);
            JsonObject status = new JsonObject();
            status.addProperty("order_status", 30);
            status.addProperty("order_status_name", "待装货");
            order.add("status_info", status);
            JsonArray address = new JsonArray();
            JsonObject a = new JsonObject();
            for (String k : new String[]{"from_province", "from_city", "from_town", "from_info", "to_province", "to_city", "to_town", "to_info"}) {
                if (req.has(k)) a.addProperty(k, req.str(k));
            }
            address.add(a);
            order.add("address_info", address);
            JsonObject carrier = new JsonObject();
            carrier.addProperty("driver_name", req.str("driver_name"));
            carrier.addProperty("driver_phone", phone);
            carrier.addProperty("truck_no", req.str("truck_no"));
            order.add("carrier_info", carrier);
            JsonObject payment = new JsonObject();
            payment.addProperty("payment_form", 2);
            payment.addProperty("is_paid", 2);
            payment.addProperty("freight", blank(req.str("freight")) ? "0" : req.str("freight"));
            order.add("payment_info", payment);
            order.add("cancel_info", new JsonObject());
            store.table("orders").add(order);
            req.setMessage("派单成功");
            return orderView(order, req);
        }
    }

    private static JsonObject myOrder(Req req, Store store) {
        JsonObject order = find(store.table("orders"), "order_id", req.str("order_id"));
        if (order == null) throw new Fail(Fail.TOAST, "订单不存在或已删除");
        if (!req.userId().equals(str(order, "uid")) && !req.userId().equals(str(order, "carrier_uid"))) {
            throw new Fail(Fail.TOAST, "无权查看该订单");
        }
        return order;
    }

    /** An order as the caller sees it: current_user_type 3 for the creator, 1 for the carrier. */
    private static JsonObject orderView(JsonObject order, Req req) {
        JsonObject out = order.deepCopy();
        boolean creator = req.userId().equals(str(order, "uid"));
        obj(out, "base_info").addProperty("current_user_type", creator ? 3 : 1);
        JsonObject cancel = obj(out, "cancel_info");
        if (cancel.has("uid")) {
            cancel.addProperty("mine", req.userId().equals(str(cancel, "uid")) ? 1 : 0);
            cancel.remove("uid");
        }
        out.remove("uid");
        out.remove("carrier_uid");
        return out;
    }

    // ---- helpers ----

    /** The caller's user row, made on first use with what the server knows of the user. */
    static JsonObject userRow(Store store, String uid) {
        for (JsonObject u : store.table("users")) if (uid.equals(str(u, "baseInfo.uid"))) return u;
        JsonObject u = new JsonObject();
        JsonObject base = new JsonObject();
        base.addProperty("uid", uid);
        u.add("baseInfo", base);
        JsonObject role = new JsonObject();
        role.addProperty("accountType", "1");
        role.add("company", new JsonObject());
        u.add("roleInfo", role);
        store.table("users").add(u);
        return u;
    }

    private static String companyOf(Store store, Req req) {
        String coId = str(userRow(store, req.userId()), "roleInfo.company.coId");
        if (blank(coId)) throw new Fail(Fail.TOAST, "请先加入或入驻企业");
        return coId;
    }

    private static String attrName(Store store, String kind, int id) {
        JsonObject attrs = store.seedObject("attrs");
        if (!attrs.has(kind)) return null;
        for (JsonElement e : attrs.getAsJsonArray(kind)) {
            if (intOf(e.getAsJsonObject(), "class_id") == id) return str(e.getAsJsonObject(), "class_name");
        }
        return null;
    }

    /** {list, count} of one page (page from 1, limit 10 unless asked). */
    static JsonObject page(List<JsonObject> rows, Req req) {
        int page = Math.max(1, req.integer("page", 1));
        int limit = Math.max(1, req.integer("limit", req.integer("page_size", 10)));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(rows.size(), page * limit); i++) list.add(rows.get(i));
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("count", rows.size());
        return out;
    }

    static List<JsonObject> filter(List<JsonObject> rows, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) if (keep.test(r)) out.add(r);
        return out;
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows, String timePath) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparing((JsonObject r) -> {
            String t = str(r, timePath);
            return t == null ? "" : t;
        }).reversed());
        return out;
    }

    /** The row whose value at path (dotted, e.g. "base_info.sg_id") equals value, or null. */
    static JsonObject find(List<JsonObject> rows, String path, String value) {
        if (value == null) return null;
        for (JsonObject r : rows) {
            String v = str(r, path);
            if (v != null && (v.equals(value) || sameNumber(v, value))) return r;
        }
        return null;
    }

    /** A value at a dotted path as text, or null. */
    static String str(JsonObject o, String path) {
        JsonElement e = o;
        for (String part : path.split("\\.")) {
            if (e == null || !e.isJsonObject()) return null;
            e = e.getAsJsonObject().get(part);
        }
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int intOf(JsonObject o, String path) {
        String s = str(o, path);
        if (s == null) return 0;
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The child object under key, made when absent. */
    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonObject()) {
            JsonObject c = new JsonObject();
            o.add(key, c);
            return c;
        }
        return e.getAsJsonObject();
    }

    private static boolean sameNumber(String a, String b) {
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || s.equals("null");
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    private static String extension(String filename) {
        if (filename == null) return ".png";
        int dot = filename.lastIndexOf('.');
        return dot < 0 ? ".png" : filename.substring(dot).toLowerCase(Locale.ROOT);
    }

    private static String now(Store store) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault()).format(store.now());
    }

    /** A plain square picture standing for a channel's QR code: a pattern drawn from its text. */
    private static Req.Upload qrPicture(String text) {
        int cells = 21, size = 8;
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(cells * size, cells * size, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int hash = (text == null ? "" : text).hashCode();
        java.util.Random random = new java.util.Random(hash);
        for (int y = 0; y < cells; y++) {
            for (int x = 0; x < cells; x++) {
                boolean dark = random.nextBoolean();
                int rgb = dark ? 0x000000 : 0xFFFFFF;
                for (int dy = 0; dy < size; dy++) for (int dx = 0; dx < size; dx++) image.setRGB(x * size + dx, y * size + dy, rgb);
            }
        }
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", bytes);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return new Req.Upload("qr.png", "image/png", bytes.toByteArray());
    }

    /** An 18-character resident ID number with a valid check digit. */
    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String check = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return Character.toUpperCase(id.charAt(17)) == check.charAt(sum % 11);
    }
}
