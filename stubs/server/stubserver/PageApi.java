package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static stubserver.Rows.*;

/**
 * Stand-in backend: screens of the app: company portal, cargo
 * details, matching, platform entry status, real name, recruitment, settings, community channels,
 * chemicals, agreements, truck picker, wallet pages, order details, cancellation, receipts, carrier
 * info, dispatch, my cargo sources, staff pickers. Each reply is computed from the store and the
 * request.
 *
 * Tables (Rows' names and shapes; "_uid" is a row's owner): users (USERS: the real-name check sets
 * realName and idcard; UserApi.userInfo is the profile), companies (COMPANIES: CompanyInfo, co_id,
 * co_name; made by {@link #approveSettled}), settled_audits (SETTLED: audit_id, _uid, settled_type,
 * settled_type_name, co_name, contact, phone, audit_status 1 in review 2 approved 3 refused, create_time,
 * co_id once approved; a company's entry form adds contact_list and the form's fields, ENTRY_FIELDS), sg (SG: SgDetailBean, base_info.sg_id, _uid), truck_sources (TRUCK_SOURCES:
 * truck_source_id, _uid), recruits (RECRUITS: RecruitModel, recruit_id, _uid, co_id for a company's),
 * trucks (TRUCKS: co_id, _uid), staff (STAFF: OrgApi's shape, coId; added and edited by OrgApi's
 * addStaffRow and editStaffRow), orders (ORDERS: _uid the creator, _carrier_uid, cancel_info._uid the
 * one who asked to cancel; WorkApi.orderView is the view), wallet_accounts (WALLETS: AcctListModel,
 * _uid), bank_cards (CARDS: BankCardDetailModel, _uid, status), wallet_bills (BILLS: BillingDetailsModel,
 * _uid, user_account_no), order_settings (Rows.orderSettings: staff_ids_T of each configuration type T).
 * Seed (seed-page.json, owned by the server alone): agreements, contact_channels, msds.
 */
public final class PageApi {
    private PageApi() {
    }

    static void register(StubServer server) {
        server.route("v4/page/company_portal", false, PageApi::companyPortal);
        server.route("v4/page/sg_detail", true, PageApi::sgDetail);
        server.route("v4/page/matching", true, PageApi::matching);
        server.route("v4/page/settled_status", true, PageApi::settledStatus);
        server.route("v4/page/settled_apply", true, PageApi::settledApply);
        server.route("v4/page/company_settled", true, PageApi::companySettled);
        server.route("v4/page/company_settled_info", true, PageApi::companySettledInfo);
        server.route("v4/page/select_company", true, PageApi::selectCompany);
        server.route("v4/page/discern_id_card", true, PageApi::discernNothing);
        server.route("v4/page/discern_business_license", true, PageApi::discernNothing);
        server.route("v4/page/face_verify", true, PageApi::faceVerify);
        server.route("v4/page/real_name_auth", true, PageApi::realNameAuth);
        server.route("v4/page/user_profile", true, PageApi::userProfile);
        server.route("v4/page/recruit_list", false, PageApi::recruitList);
        server.route("v4/page/recruit_detail", false, PageApi::recruitDetail);
        server.route("v4/page/portal_recruit_detail", false, PageApi::portalRecruitDetail);
        server.route("v4/page/save_recruit", true, (req, store) -> saveRecruit(req, store, false));
        server.route("v4/page/save_portal_recruit", true, (req, store) -> saveRecruit(req, store, true));
        server.route("v4/page/my_recruit_list", true, PageApi::myRecruitList);
        server.route("v4/page/del_recruit", true, PageApi::delRecruit);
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
        server.route("v4/page/add_appoint_sg", true, PageApi::addAppointSg);
        server.route("v4/page/my_sg_list", true, PageApi::mySgList);
        server.route("v4/page/staff_list", true, PageApi::staffList);
        server.route("v4/page/config_staff_save", true, PageApi::configStaffSave);
        server.route("v4/page/save_staff", true, PageApi::saveStaff);
    }

    // ---- for tests ----

    /**
     * The platform's review of an entry application, which is not here (as WorkApi.approveAccount stands
     * for the bank's review): a test approves the application audit_id, which must be in review
     * (audit_status 1), and it becomes approved (audit_status 2). For a company entry (settled_type not 0)
     * the company row is made (co_id, co_name, co_class and co_class_name of the entry type, phone,
     * create_time, visits_count 0, _account_type "4" for a chemical class (10, 11), "5" for a hazardous waste
     * one (12, 13), else "2", _owner_uid the applicant, and the form's logo, address and legal person, and
     * its district's region: the names and _area_ids) with its licence and permit pictures as its
     * certificates (company_certs), and the applicant as its
     * admin (a staff row of role 31, idle, named as the application's contact, with the user's phone, in the
     * company's default department), and the audit records the co_id; the applicant gets a system notice
     * (type 4, the co_id). Returns the company row, or null for a personal entry.
     *
     * @throws IllegalStateException when no application of that id is in review
     */
    public static JsonObject approveSettled(Store store, int auditId) {
        synchronized (store) {
            JsonObject audit = find(store.table(SETTLED), "audit_id", String.valueOf(auditId));
            if (audit == null || intOf(audit, "audit_status") != 1) throw new IllegalStateException("no entry application in review: " + auditId);
            audit.addProperty("audit_status", 2);
            int type = intOf(audit, "settled_type");
            if (type == 0) return null;
            String uid = s(audit, "_uid");
            int coId = store.nextId(COMPANIES, "co_id");
            JsonObject co = new JsonObject();
            co.addProperty("co_id", coId);
            co.add("co_name", audit.get("co_name"));
            co.add("co_class", audit.get("settled_type"));
            co.add("co_class_name", audit.get("settled_type_name"));
            co.add("phone", audit.get("phone"));
            co.addProperty("create_time", now(store));
            co.addProperty("visits_count", 0);
            co.addProperty("_account_type", type >= 10 && type <= 11 ? "4" : type >= 12 && type <= 13 ? "5" : "2");
            for (String f : new String[]{"logo", "address", "legal_person"}) if (!blank(s(audit, f))) co.add(f, audit.get(f));
            if (!blank(s(audit, "district"))) {
                String[] names = regionNames(store, s(audit, "district").split(","));
                String[] levels = {"province", "city", "town"};
                for (int i = 0; i < Math.min(3, names.length); i++) co.addProperty(levels[i] + "_name", names[i]);
                co.add("_area_ids", audit.get("district"));
            }
            // the entry's licence and permit pictures are the company's certificates
            String[][] certs = {{"business_license", "营业执照"}, {"road_transport_permit", "道路运输经营许可证"},
                    {"business_license_danger", "危险化学品经营许可证"}};
            for (int i = 0; i < certs.length; i++) {
                if (blank(s(audit, certs[i][0]))) continue;
                JsonObject cert = new JsonObject();
                cert.addProperty("id", store.nextId(PortalApi.CERTS, "id"));
                cert.addProperty("co_id", coId);
                cert.addProperty("cert_name", certs[i][1]);
                cert.add("cert_img", audit.get(certs[i][0]));
                cert.addProperty("cert_type", i + 1);
                store.table(PortalApi.CERTS).add(cert);
            }
            co.addProperty("_owner_uid", uid);
            store.table(COMPANIES).add(co);
            JsonObject admin = OrgApi.newStaff(store, String.valueOf(coId));
            admin.addProperty("uid", uid);
            admin.addProperty("roleId", "31");
            admin.add("staff_name", audit.get("contact"));
            admin.addProperty("phone", s(user(store, uid), "phone"));
            admin.addProperty("staffStatus", "3");
            audit.addProperty("co_id", coId);
            // the applicant is told in their system notices (message type 4 opens the company)
            UserApi.addMessage(store, uid, 2, "4", "入驻审核通过", "您的企业" + s(co, "co_name") + "已通过平台审核",
                    String.valueOf(coId), null);
            return co;
        }
    }

    // ---- company portal ----

    /** A company's portal: its info (visits counted), its recruits and invoice detail, and PortalApi's sections. */
    static Object companyPortal(Req req, Store store) {
        String coId = req.str("co_id");
        if (blank(coId)) throw new Fail(Fail.TOAST, "企业不存在");
        synchronized (store) {
            JsonObject company = company(store, coId);
            if (company == null) throw new Fail(Fail.TOAST, "企业不存在");
            company.addProperty("visits_count", intOf(company, "visits_count") + 1);
            JsonObject out = new JsonObject();
            JsonObject info = visible(company);
            info.remove("invoice_detail");
            if (info.has("logo")) info.addProperty("logo", req.url(s(info, "logo")));
            out.add("company_info", info);
            List<JsonObject> recruits = filter(store.table(RECRUITS), r -> coId.equals(s(r, "co_id")));
            out.add("recruit_list", page(newestFirst(recruits, "create_time"), req, Rows::withUid));
            if (company.has("invoice_detail")) out.add("invoice_detail", company.get("invoice_detail"));
            PortalApi.portalSections(out, company, req, store);
            return out;
        }
    }

    // ---- cargo sources ----

    /** A cargo source: the row, with is_self for the caller; each view counts a hit. */
    static Object sgDetail(Req req, Store store) {
        String sgId = req.str("sg_id");
        synchronized (store) {
            JsonObject row = find(store.table(SG), "base_info.sg_id", sgId);
            if (row == null) throw new Fail(Fail.TOAST, "货源不存在或已删除");
            JsonObject base = obj(row, "base_info");
            base.addProperty("hits", intOf(base, "hits") + 1);
            JsonObject out = visible(row);
            obj(out, "base_info").addProperty("is_self", mine(row, req.userId()) ? 1 : 0);
            return out;
        }
    }

    /** The caller's own cargo sources, by status (0 all, 30 on sale, 40 off sale), newest first. */
    static Object mySgList(Req req, Store store) {
        int status = req.integer("status", 0);
        synchronized (store) {
            List<JsonObject> rows = filter(store.table(SG), r -> mine(r, req.userId())
                    && (status == 0 || intOf(r, "status_info.sg_status") == status));
            return page(newestFirst(rows, "base_info.create_time"), req, r -> {
                JsonObject out = visible(r);
                obj(out, "base_info").addProperty("is_self", 1);
                return out;
            });
        }
    }

    /**
     * Cargo sources on sale that match the caller's truck source: same loading city, and the same
     * unloading city when the truck source names one.
     */
    static Object matching(Req req, Store store) {
        String tsId = req.str("truck_source_id");
        synchronized (store) {
            JsonObject ts = find(store.table(TRUCK_SOURCES), "truck_source_id", tsId);
            if (ts == null) throw new Fail(Fail.TOAST, "车源不存在");
            if (!mine(ts, req.userId())) throw new Fail(Fail.TOAST, "只能匹配自己的车源");
            // by the cities' ids: the truck source names its deepest place (a district), the cargo each level
            String from = WorkApi.city(s(ts, "_from_ids"));
            String to = WorkApi.city(s(ts, "_to_ids"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sg : store.table(SG)) {
                if (intOf(sg, "status_info.sg_status") != HomeApi.SG_ON_SHELF) continue;
                if (mine(sg, req.userId())) continue;
                JsonObject a = obj(sg, "address_info");
                if (from != null && !from.equals(WorkApi.city(s(a, "from_id")))) continue;
                if (to != null && !to.equals(WorkApi.city(s(a, "to_id")))) continue;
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
            List<JsonObject> mine = newestFirst(filter(store.table(SETTLED), r -> mine(r, req.userId())), "audit_id");
            JsonObject pick = blank(auditId) || auditId.equals("0") ? (mine.isEmpty() ? null : mine.get(0)) : find(mine, "audit_id", auditId);
            if (pick == null) {
                JsonObject out = new JsonObject();
                out.addProperty("audit_status", 0);
                out.addProperty("audit_status_name", "未提交入驻申请");
                return out;
            }
            JsonObject out = visible(pick);
            int status = intOf(pick, "audit_status");
            out.addProperty("audit_status_name", status == 1 ? "审核中" : status == 2 ? "已通过" : status == 3 ? "未通过" : "未提交入驻申请");
            return out;
        }
    }

    /**
     * Applies to enter the platform: as a company of a class in the company_class list, or as a
     * person (settled_type 0). One application at a time: a pending or approved one blocks another.
     * The caller's UserInfo then carries settled {auditId, auditStatus "1"}; the platform's review is
     * {@link #approveSettled}.
     */
    static Object settledApply(Req req, Store store) {
        int type = req.integer("settled_type", -1);
        String name = trim(req.str("co_name"));
        String contact = trim(req.str("contact"));
        String phone = trim(req.str("phone"));
        String typeName = type == 0 ? "个人入驻" : OrgApi.attrName(store, "company_class", type);
        if (typeName == null) throw new Fail(Fail.TOAST, "请选择入驻类型");
        if (blank(name)) throw new Fail(Fail.TOAST, type == 0 ? "请输入姓名" : "请输入企业名称");
        if (blank(contact)) throw new Fail(Fail.TOAST, "请输入联系人");
        if (phone == null || !phone.matches(PHONE)) throw new Fail(Fail.TOAST, "请输入正确的手机号");
        synchronized (store) {
            for (JsonObject r : store.table(SETTLED)) {
                if (mine(r, req.userId()) && (intOf(r, "audit_status") == 1 || intOf(r, "audit_status") == 2)) {
                    throw new Fail(Fail.TOAST, intOf(r, "audit_status") == 1 ? "您的入驻申请正在审核中" : "您已入驻平台");
                }
            }
            JsonObject row = new JsonObject();
            int id = store.nextId(SETTLED, "audit_id");
            row.addProperty("audit_id", id);
            row.addProperty("_uid", req.userId());
            row.addProperty("settled_type", type);
            row.addProperty("settled_type_name", typeName);
            row.addProperty("co_name", name);
            row.addProperty("contact", contact);
            row.addProperty("phone", phone);
            row.addProperty("audit_status", 1);
            row.addProperty("create_time", now(store));
            store.table(SETTLED).add(row);
            req.setMessage("提交成功");
            JsonObject out = new JsonObject();
            out.addProperty("audit_id", id);
            return out;
        }
    }

    /** The pictures a company entry of a class must carry: every class its business licence; transport classes more. */
    private static String[] requiredPictures(int type) {
        if (type == 8) return new String[]{"business_license", "road_transport_permit"};
        if (type == 9) return new String[]{"business_license", "road_transport_permit", "business_license_danger"};
        return new String[]{"business_license"};
    }

    /** The form fields a company entry keeps on its application, as the app sends them. */
    private static final String[] ENTRY_FIELDS = {"legal_person", "district", "address", "business_category", "business_scope",
            "storage_scope", "approved_operation", "company_desc", "business_license", "road_transport_permit",
            "business_license_danger", "logo", "legal_person_idcard", "legal_person_idcard_1", "legal_person_idcard_2",
            "legal_person_log_id", "registered_capital", "credit_code", "registration_authority", "date_of_establishment",
            "business_license_term", "business_license_type_of_enterprise", "business_license_scope_of_business"};

    /**
     * A company's entry form (company_type of the company_class list, company_name, contact_list, district,
     * address and the pictures its class needs, uploaded first): an application in review, as settledApply
     * makes, with the form kept on it (contact and phone are the default contact's). With audit_id it
     * resubmits the caller's refused application. Answers {audit_id}.
     */
    static Object companySettled(Req req, Store store) {
        int type = req.integer("company_type", -1);
        String typeName = OrgApi.attrName(store, "company_class", type);
        if (typeName == null) throw new Fail(Fail.TOAST, "请选择企业类型");
        String name = trim(req.str("company_name"));
        if (blank(name)) throw new Fail(Fail.TOAST, "请输入企业名称");
        JsonObject contact = null;
        if (req.params.has("contact_list") && req.params.get("contact_list").isJsonArray()) {
            for (JsonElement e : req.params.getAsJsonArray("contact_list")) {
                JsonObject c = e.getAsJsonObject();
                if (blank(s(c, "name")) && blank(s(c, "phone"))) continue;
                if (contact == null || intOf(c, "is_default") == 1) contact = c;
            }
        }
        if (contact == null || blank(s(contact, "name"))) throw new Fail(Fail.TOAST, "请填写联系人");
        if (s(contact, "phone") == null || !s(contact, "phone").trim().matches(PHONE)) throw new Fail(Fail.TOAST, "请输入正确的联系电话");
        if (blank(req.str("district"))) throw new Fail(Fail.TOAST, "请选择企业所在地区");
        regionNames(store, req.str("district").split(","));
        for (String pic : requiredPictures(type)) if (blank(req.str(pic))) throw new Fail(Fail.TOAST, "请上传证件照片");
        synchronized (store) {
            JsonObject row = null;
            if (req.integer("audit_id", 0) > 0) {
                row = find(filter(store.table(SETTLED), r -> mine(r, req.userId())), "audit_id", req.str("audit_id"));
                if (row == null || intOf(row, "audit_status") != 3) throw new Fail(Fail.TOAST, "该入驻申请不能修改");
            } else {
                for (JsonObject r : store.table(SETTLED)) {
                    if (mine(r, req.userId()) && (intOf(r, "audit_status") == 1 || intOf(r, "audit_status") == 2)) {
                        throw new Fail(Fail.TOAST, intOf(r, "audit_status") == 1 ? "您的入驻申请正在审核中" : "您已入驻平台");
                    }
                }
                row = new JsonObject();
                row.addProperty("audit_id", store.nextId(SETTLED, "audit_id"));
                row.addProperty("_uid", req.userId());
                store.table(SETTLED).add(row);
            }
            row.addProperty("settled_type", type);
            row.addProperty("settled_type_name", typeName);
            row.addProperty("co_name", name);
            row.addProperty("contact", s(contact, "name").trim());
            row.addProperty("phone", s(contact, "phone").trim());
            row.addProperty("audit_status", 1);
            row.addProperty("create_time", now(store));
            row.add("contact_list", req.params.get("contact_list"));
            for (String f : ENTRY_FIELDS) row.addProperty(f, nz(req.str(f)));
            req.setMessage("提交成功");
            JsonObject out = new JsonObject();
            out.add("audit_id", row.get("audit_id"));
            return out;
        }
    }

    /** One of the caller's company entry applications (audit_id) as CompanySettledBean reads it. */
    static Object companySettledInfo(Req req, Store store) {
        synchronized (store) {
            JsonObject row = find(filter(store.table(SETTLED), r -> mine(r, req.userId())), "audit_id", req.str("audit_id"));
            if (row == null) throw new Fail(Fail.TOAST, "入驻申请不存在");
            JsonObject out = new JsonObject();
            out.addProperty("auditId", str(row, "audit_id"));
            out.addProperty("companyType", str(row, "settled_type"));
            out.add("companyTypeName", row.get("settled_type_name"));
            out.add("companyName", row.get("co_name"));
            out.add("companyDesc", row.get("company_desc"));
            out.add("address", row.get("address"));
            out.add("contactList", row.has("contact_list") && row.get("contact_list").isJsonArray() ? row.get("contact_list") : new JsonArray());
            String[] ids = str(row, "district").split(",");
            String[] names = regionNames(store, ids);
            JsonArray district = new JsonArray();
            for (int i = 0; i < ids.length; i++) {
                if (blank(ids[i])) continue;
                JsonObject d = new JsonObject();
                d.addProperty("id", ids[i].trim());
                d.addProperty("name", names[i]);
                district.add(d);
            }
            out.add("district", district);
            String[][] keys = {{"logo", "logo"}, {"businessLicense", "business_license"}, {"roadTransportPermit", "road_transport_permit"},
                    {"dangerousChemicalsPermit", "business_license_danger"}, {"legalPerson", "legal_person"},
                    {"legalPersonIdcard", "legal_person_idcard"}, {"legalPersonIdcard1", "legal_person_idcard_1"},
                    {"legal_personIdcard2", "legal_person_idcard_2"}, {"legalPersonLogId", "legal_person_log_id"}};
            for (String[] k : keys) out.add(k[0], row.get(k[1]));
            for (String f : ENTRY_FIELDS) if (f.startsWith("registered") || f.startsWith("credit") || f.startsWith("registration")
                    || f.startsWith("date_of") || f.startsWith("business_license_t") || f.startsWith("business_license_s")) out.add(f, row.get(f));
            return out;
        }
    }

    /** Companies whose name holds the keyword (co_name), for the entry form's name field (SelectCompanyModel, matched parts marked). */
    static Object selectCompany(Req req, Store store) {
        String key = trim(req.str("co_name"));
        synchronized (store) {
            JsonArray list = new JsonArray();
            if (blank(key)) return listOf(list, 0);
            for (JsonObject c : store.table(COMPANIES)) {
                String name = str(c, "co_name");
                int at = name.indexOf(key);
                if (at < 0) continue;
                JsonObject v = new JsonObject();
                v.add("co_id", c.get("co_id"));
                v.addProperty("co_name", name);
                JsonArray parts = new JsonArray();
                for (String[] p : new String[][]{{name.substring(0, at), "0"}, {key, "1"}, {name.substring(at + key.length()), "0"}}) {
                    if (p[0].isEmpty()) continue;
                    JsonObject part = new JsonObject();
                    part.addProperty("value", p[0]);
                    part.addProperty("hit", Integer.parseInt(p[1]));
                    parts.add(part);
                }
                v.add("co_name_arr", parts);
                v.add("contact_name", c.get("contact"));
                v.add("contact_phone", c.get("phone"));
                list.add(v);
            }
            return listOf(list, list.size());
        }
    }

    /** Reading an ID card or a business licence is the server's recognition service, not rebuilt: nothing is recognised. */
    static Object discernNothing(Req req, Store store) {
        if (blank(req.str("img"))) throw new Fail(Fail.TOAST, "请先上传照片");
        return new JsonObject();
    }

    /** The face check is the server's recognition service, not rebuilt: no face is recognised. */
    static Object faceVerify(Req req, Store store) {
        throw new Fail(Fail.TOAST, "未能识别人脸，请稍后重试");
    }

    /**
     * Real-name authentication: a name and a valid 18-digit ID number, not another user's, go on the
     * caller's user row; answers their baseInfo with the idcard.
     */
    static Object realNameAuth(Req req, Store store) {
        String name = trim(req.str("real_name"));
        String idCard = trim(req.str("idcard"));
        if (name == null || name.length() < 2) throw new Fail(Fail.TOAST, "请输入真实姓名");
        if (!validIdCard(idCard)) throw new Fail(Fail.TOAST, "请输入正确的身份证号");
        synchronized (store) {
            JsonObject user = UserApi.caller(store, req);
            for (JsonObject u : store.table(USERS)) {
                if (u != user && idCard.equalsIgnoreCase(s(u, "idcard"))) throw new Fail(Fail.TOAST, "该身份证号已被认证");
            }
            if (!blank(s(user, "realName"))) throw new Fail(Fail.TOAST, "您已完成实名认证");
            user.addProperty("realName", name);
            user.addProperty("idcard", idCard.toUpperCase(Locale.ROOT));
            UserApi.addMessage(store, req.userId(), 2, "5", "实名认证通过", "您的实名认证已通过：" + name, null, null);
            req.setMessage("认证成功");
            JsonObject base = UserApi.userInfo(store, user).getAsJsonObject("baseInfo");
            base.add("idcard", user.get("idcard"));
            return base;
        }
    }

    /** The caller's own user info (UserApi.userInfo). */
    static Object userProfile(Req req, Store store) {
        synchronized (store) {
            return UserApi.userInfo(store, UserApi.caller(store, req));
        }
    }

    // ---- recruitment ----

    /** Recruits (recruit_class_id 60) or job-wanted posts (61), newest first, paged. */
    static Object recruitList(Req req, Store store) {
        int cls = req.integer("recruit_class_id", 60);
        synchronized (store) {
            List<JsonObject> rows = filter(store.table(RECRUITS), r -> intOf(r, "recruit_class_id") == cls);
            return page(newestFirst(rows, "create_time"), req, Rows::withUid);
        }
    }

    static Object recruitDetail(Req req, Store store) {
        synchronized (store) {
            JsonObject r = find(store.table(RECRUITS), "recruit_id", req.str("recruit_id"));
            if (r == null) throw new Fail(Fail.TOAST, "该信息不存在或已删除");
            return withUid(r);
        }
    }

    /** A company's recruit: only rows posted for a company portal. */
    static Object portalRecruitDetail(Req req, Store store) {
        synchronized (store) {
            JsonObject r = find(store.table(RECRUITS), "recruit_id", req.str("recruit_id"));
            if (r == null || s(r, "co_id") == null) throw new Fail(Fail.TOAST, "该招聘不存在或已删除");
            return withUid(r);
        }
    }

    /** Publishes or edits (own rows only) a recruit or job-wanted post; portal posts need a company. */
    static Object saveRecruit(Req req, Store store, boolean portal) {
        int cls = req.integer("recruit_class_id", 0);
        if (cls != 60 && cls != 61) throw new Fail(Fail.TOAST, "请选择发布类型");
        if (blank(req.str("contact"))) throw new Fail(Fail.TOAST, "请输入联系人");
        String phone = trim(req.str("phone"));
        if (phone == null || !phone.matches(PHONE)) throw new Fail(Fail.TOAST, "请输入正确的手机号");
        if (cls == 60 && blank(req.str("job_name")) && req.str("job_id") == null) throw new Fail(Fail.TOAST, "请选择招聘岗位");
        synchronized (store) {
            JsonObject user = UserApi.caller(store, req);
            String coId = portal ? coIdOf(store, req.userId()) : null;
            if (portal && blank(coId)) throw new Fail(Fail.TOAST, "请先入驻平台");
            JsonObject row;
            String id = req.str("recruit_id");
            if (!blank(id)) {
                row = find(store.table(RECRUITS), "recruit_id", id);
                if (row == null) throw new Fail(Fail.TOAST, "该信息不存在或已删除");
                if (!mine(row, req.userId())) throw new Fail(Fail.TOAST, "只能编辑自己发布的信息");
            } else {
                row = new JsonObject();
                row.addProperty("recruit_id", String.valueOf(store.nextId(RECRUITS, "recruit_id")));
                row.addProperty("_uid", req.userId());
                row.addProperty("create_time", now(store));
                store.table(RECRUITS).add(row);
            }
            row.addProperty("recruit_class_id", cls);
            row.addProperty("recruit_class_name", cls == 60 ? "招聘" : "求职");
            for (String k : new String[]{"job_name", "contact", "phone", "overview", "idcard", "have_cert", "co_name", "image"}) {
                if (req.has(k)) row.addProperty(k, req.str(k));
            }
            if (req.has("job_id")) {
                int jobId = req.integer("job_id", 0);
                row.addProperty("job_id", jobId);
                if (blank(s(row, "job_name"))) row.addProperty("job_name", OrgApi.attrName(store, "recruit_position", jobId));
            }
            if (req.has("recruit_count")) row.addProperty("recruit_count", req.integer("recruit_count", 0));
            else if (cls == 60 && !row.has("recruit_count")) row.addProperty("recruit_count", 0); // 0: 若干人
            // a posting's or a résumé's choices: attribute ids with their names as KEY_ext
            String[][] choices = {{"work_years", "recruit_work_years"}, {"recruit_type", "recruit_type"}, {"salary", "recruit_salary"},
                    {"job_status", "recruit_job_wanted"}};
            for (String[] c : choices) {
                if (blank(req.str(c[0]))) continue;
                row.addProperty(c[0], req.integer(c[0], 0));
                row.addProperty(c[0] + "_ext", OrgApi.attrName(store, c[1], req.integer(c[0], 0)));
            }
            for (String k : new String[]{"cert", "welfare", "city_ids", "birthday"}) {
                if (!blank(req.str(k))) row.addProperty(k, req.str(k));
            }
            if (!blank(req.str("cert"))) row.addProperty("cert_ext", attrNames(store, "recruit_cert", req.str("cert")));
            if (!blank(req.str("welfare"))) row.addProperty("welfare_ext", attrNames(store, "recruit_welfare", req.str("welfare")));
            if (req.has("gender")) row.addProperty("gender", req.integer("gender", 1));
            for (String k : new String[]{"age_min", "age"}) if (!blank(req.str(k))) row.addProperty(k, req.integer(k, 0));
            if (req.has("area_id")) row.addProperty("area_id", req.str("area_id"));
            if (coId != null) {
                row.addProperty("co_id", Integer.parseInt(coId));
                JsonObject company = company(store, coId);
                if (company != null && blank(s(row, "co_name"))) row.add("co_name", company.get("co_name"));
            }
            row.addProperty("user_phone", s(user, "phone"));
            return row.get("recruit_id").getAsString();
        }
    }

    /** Names of comma separated attribute ids, joined with "/". */
    private static String attrNames(Store store, String kind, String ids) {
        List<String> names = new ArrayList<>();
        for (String id : csv(ids)) {
            String n = OrgApi.attrName(store, kind, (int) Double.parseDouble(id));
            if (n == null) throw new Fail(Fail.TOAST, "选项不存在");
            names.add(n);
        }
        return String.join("/", names);
    }

    /** The caller's own recruits (recruit_class_id 60) or job-wanted posts (61), newest first, paged. */
    static Object myRecruitList(Req req, Store store) {
        int cls = req.integer("recruit_class_id", 60);
        synchronized (store) {
            List<JsonObject> rows = filter(store.table(RECRUITS), r -> intOf(r, "recruit_class_id") == cls && mine(r, req.userId()));
            return page(newestFirst(rows, "create_time"), req, Rows::withUid);
        }
    }

    /** Deletes one of the caller's own recruits or job-wanted posts. */
    static Object delRecruit(Req req, Store store) {
        synchronized (store) {
            JsonObject r = find(store.table(RECRUITS), "recruit_id", req.str("recruit_id"));
            if (r == null) throw new Fail(Fail.TOAST, "该信息不存在或已删除");
            if (!mine(r, req.userId())) throw new Fail(Fail.TOAST, "只能删除自己发布的信息");
            store.table(RECRUITS).remove(r);
            req.setMessage("删除成功");
            return null;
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
            if (store.file(picture) == null) store.putFile(picture, qrPicture(s(out, "qr_text")));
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
                String v = s(m, f);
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
            String coId = coIdOf(store, req.userId());
            String kw = trim(req.str("keyword"));
            List<JsonObject> rows = filter(store.table(TRUCKS), t -> (coId != null ? coId.equals(s(t, "co_id")) : mine(t, req.userId()))
                    && (blank(kw) || str(t, "truckNo").contains(kw)));
            return page(rows, req, t -> {
                JsonObject c = visible(t);
                c.remove("co_id");
                if (c.has("truckPhoto")) c.addProperty("truckPhoto", req.url(s(c, "truckPhoto")));
                return c;
            });
        }
    }

    /**
     * The staff of the caller's company, each marked "checked" when it is among the ones configured
     * for the order-configuration type (1 wallet, 2 approval, 3 freight payment; order settings
     * staff_ids_T) or among the ids the caller passes (comma-separated).
     */
    static Object staffList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            Set<String> checked = csv(req.str("ids"));
            JsonElement configured = orderSettings(store, coId).get("staff_ids_" + req.integer("type", 0));
            if (checked.isEmpty() && configured != null && configured.isJsonArray()) {
                for (JsonElement e : configured.getAsJsonArray()) checked.add(e.getAsString());
            }
            return page(filter(store.table(STAFF), st -> coId.equals(s(st, "coId"))), req, st -> {
                JsonObject c = visible(st);
                c.remove("coId");
                c.addProperty("checked", checked.contains(str(st, "staffId")) ? 1 : 0);
                return c;
            });
        }
    }

    /** Order configuration: who may use the wallet (1), approve (2) or pay freight (3): order settings staff_ids_T. */
    static Object configStaffSave(Req req, Store store) {
        int type = req.integer("type", 0);
        if (type < 1 || type > 3) throw new Fail(Fail.TOAST, "配置类型错误");
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            JsonArray ids = new JsonArray();
            for (String id : csv(req.str("staff_ids"))) {
                JsonObject staff = find(store.table(STAFF), "staffId", id);
                if (staff == null || !coId.equals(s(staff, "coId"))) throw new Fail(Fail.TOAST, "员工不存在");
                ids.add(id);
            }
            orderSettings(store, coId).add("staff_ids_" + type, ids);
            req.setMessage("保存成功");
            return ids;
        }
    }

    /**
     * Adds a staff member to the caller's company, or edits one of its staff (staff_id): the staff row
     * OrgApi's add_staff and edit_staff make (OrgApi.addStaffRow, editStaffRow), from the same form with
     * the member's name as "name". Answers the staffId.
     */
    static Object saveStaff(Req req, Store store) {
        req.params.add("staff_name", req.params.get("name"));
        String id = trim(req.str("staff_id"));
        synchronized (store) {
            JsonObject row = blank(id) ? OrgApi.addStaffRow(store, req) : OrgApi.editStaffRow(store, req, id);
            req.setMessage(blank(id) ? "添加成功" : "保存成功");
            return s(row, "staffId");
        }
    }

    // ---- wallet (state only: nothing here moves money) ----

    /** The state of a wallet account (by user_account_no) or a bank card application (by id). */
    static Object walletStatus(Req req, Store store) {
        String id = req.str("id");
        synchronized (store) {
            JsonObject out = new JsonObject();
            JsonObject acct = find(store.table(WALLETS), "user_account_no", id);
            if (acct != null && mine(acct, req.userId())) {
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
            JsonObject card = find(store.table(CARDS), "id", id);
            if (card != null && mine(card, req.userId())) {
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
            return page(filter(store.table(WALLETS), r -> mine(r, req.userId())), req, Rows::visible);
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
            List<JsonObject> rows = filter(store.table(BILLS), b -> mine(b, req.userId())
                    && (blank(acct) || acct.equals(s(b, "user_account_no")))
                    && (rw == 0 || intOf(b, "recharge_withdraw") == rw));
            return page(newestFirst(rows, "create_time"), req, Rows::visible);
        }
    }

    // ---- orders ----

    /** An order the caller is a party to (creator or carrier). */
    static Object orderDetail(Req req, Store store) {
        synchronized (store) {
            return orderView(myOrder(req, store), req, store);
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
        out.addProperty("mine", mine(cancel, req.userId()) ? 1 : 0);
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
            if (!"1".equals(s(cancel, "is_cancelling"))) throw new Fail(Fail.TOAST, "该订单没有取消申请");
            boolean asker = mine(cancel, req.userId());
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
            WorkApi.tell(order, req.userId(), "取消申请" + s(cancel, "result"), store);
            return cancelView(order, req);
        }
    }

    /**
     * For tests: an application to cancel a running order, made outside the app on behalf of the
     * creator's other party, the carrier (current_user_type "1"); the creator answers it in the app.
     */
    public static JsonObject applyCancel(Store store, int orderId, String reason) {
        synchronized (store) {
            JsonObject order = find(store.table(ORDERS), "order_id", String.valueOf(orderId));
            int st = order == null ? 0 : intOf(order, "status_info.order_status");
            if (st < 10 || st > 40 || s(order, "_carrier_uid") == null) {
                throw new IllegalStateException("no running order with a carrier: " + orderId);
            }
            JsonObject cancel = new JsonObject();
            cancel.addProperty("_uid", s(order, "_carrier_uid"));
            cancel.addProperty("is_cancelling", "1");
            cancel.addProperty("current_user_type", "1");
            cancel.addProperty("reason", reason);
            cancel.addProperty("apply_time", now(store));
            order.add("cancel_info", cancel);
            WorkApi.tell(order, s(order, "_carrier_uid"), "申请取消订单", store);
            return cancel;
        }
    }

    /**
     * A receipt picture for an order in transit (or one whose receipt was rejected): kept as a file,
     * the order then waits for the shipper to confirm it.
     */
    static Object uploadReceipt(Req req, Store store) {
        synchronized (store) {
            JsonObject order = myOrder(req, store);
            if (!req.userId().equals(s(order, "_carrier_uid"))) throw new Fail(Fail.TOAST, "只有承运方可以上传回单");
            String url = req.str("receipt");
            Req.Upload file = req.files.isEmpty() ? null : req.files.values().iterator().next();
            if (file != null && file.bytes.length > 0) {
                String name = "receipt_" + store.bump("receipt") + extension(file.filename);
                store.putFile(name, file);
                url = req.url("files/" + name);
            }
            if (blank(url)) throw new Fail(Fail.TOAST, "请上传回单照片");
            if (intOf(order, "status_info.order_status") != 40 || intOf(order, "base_info.is_receipt", -1) == 2) {
                throw new Fail(Fail.TOAST, "当前订单不能上传回单");
            }
            JsonObject base = obj(order, "base_info");
            base.addProperty("receipt", url);
            base.addProperty("is_receipt", 0); // waiting for the shipper (WorkApi's receipt states)
            base.remove("receipt_refuse_reason");
            WorkApi.record(order, "上传回单", null, url, store);
            WorkApi.tell(order, req.userId(), "上传回单", store);
            req.setMessage("上传成功");
            return orderView(order, req, store);
        }
    }

    /** The carrier information of an outside order: driver, phone, truck and agreed freight. */
    static Object orderCarrierSave(Req req, Store store) {
        String driver = trim(req.str("driver_name"));
        String phone = trim(req.str("driver_phone"));
        String truckNo = trim(req.str("truck_no"));
        if (blank(driver)) throw new Fail(Fail.TOAST, "请输入司机姓名");
        if (phone == null || !phone.matches(PHONE)) throw new Fail(Fail.TOAST, "请输入正确的司机手机号");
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
            if (intOf(status, "order_status") < 15) {
                status.addProperty("order_status", 15);
                status.addProperty("order_status_name", "待出车");
            }
            req.setMessage("保存成功");
            return orderView(order, req, store);
        }
    }

    /**
     * Dispatch a shipment: the caller creates an order for their own cargo and hands it to a driver
     * (carrier; _carrier_uid is the user of the driver's phone, when there is one), unpaid: it waits for
     * the driver's departure (10), the freight paid on arrival (settlement_method 2) online through the
     * wallet (payment_form 1) or offline (2, the default) to the driver.
     */
    static Object dispatchOrder(Req req, Store store) {
        synchronized (store) {
            JsonObject order = newDispatch(req, store, 1);
            req.setMessage("派单成功");
            return orderView(order, req, store);
        }
    }

    /**
     * Dispatch with the freight paid online from one of the caller's open wallet accounts (bank_account_id,
     * a 6-digit password): order_type 2 to an outside driver, 3 to a dedicated-line carrier
     * (dedicated_line_carrier_name, dedicated_line_carrier_phone). The payment answers unpaid, as the
     * wallet's do: the order is made with its freight unpaid. Answers its base_info.
     */
    static Object addAppointSg(Req req, Store store) {
        int type = req.integer("order_type", 0);
        if (type != 2 && type != 3) throw new Fail(Fail.TOAST, "请选择承运方式");
        if (decimal(req.str("freight")).signum() <= 0) throw new Fail(Fail.TOAST, "请输入运费");
        if (!nz(req.str("password")).matches("\\d{6}")) throw new Fail(Fail.TOAST, "请输入6位支付密码");
        synchronized (store) {
            JsonObject account = find(store.table(WALLETS), "user_account_no", req.str("bank_account_id"));
            if (account == null || !mine(account, req.userId()) || intOf(account, "user_account_status") != 3) {
                throw new Fail(Fail.TOAST, "请选择已开通的付款钱包");
            }
            JsonObject order = newDispatch(req, store, type);
            JsonObject payment = order.getAsJsonObject("payment_info");
            payment.addProperty("payment_form", 1);
            payment.addProperty("bank_account_id", req.str("bank_account_id"));
            req.setMessage("派单成功，运费未支付");
            return orderView(order, req, store).get("base_info");
        }
    }

    /** An order the caller dispatches (order_type 1 own, 2 outside, 3 dedicated line), unpaid; the caller holds the lock. */
    private static JsonObject newDispatch(Req req, Store store, int type) {
        boolean line = type == 3;
        String[][] required = {{"sg_name", "请输入货物名称"}, {"sg_weight", "请输入货物重量"}, {"from_id", "请选择装货地省市区"},
                {"from_info", "请输入装货详细地址"}, {"to_id", "请选择卸货地省市区"}, {"to_info", "请输入卸货详细地址"},
                line ? new String[]{"dedicated_line_carrier_name", "请选择承运商"} : new String[]{"driver_name", "请输入司机姓名"},
                line ? new String[]{"dedicated_line_carrier_name", "请选择承运商"} : new String[]{"truck_no", "请输入车牌号"}};
        for (String[] r : required) if (blank(req.str(r[0]))) throw new Fail(Fail.TOAST, r[1]);
        String phone = trim(req.str(line ? "dedicated_line_carrier_phone" : "driver_phone"));
        if (phone == null || !phone.matches(PHONE)) throw new Fail(Fail.TOAST, line ? "承运商手机号不正确" : "请输入正确的司机手机号");
        Double weight = dbl(req.str("sg_weight"));
        if (weight == null || weight <= 0) throw new Fail(Fail.TOAST, "请输入正确的货物重量");
        String[] from = (req.str("from_id") + ",,").split(","), to = (req.str("to_id") + ",,").split(",");
        String[][] names = {regionNames(store, from[0], from[1], from[2]), regionNames(store, to[0], to[1], to[2])};
        JsonObject user = UserApi.caller(store, req);
        JsonObject order = new JsonObject();
        int id = store.nextId(ORDERS, "order_id");
        order.addProperty("order_id", id);
        order.addProperty("_uid", req.userId());
        JsonObject driver = userByPhone(store, phone);
        if (driver != null) order.addProperty("_carrier_uid", s(driver, "uid"));
        JsonObject base = new JsonObject();
        base.addProperty("order_id", id);
        base.addProperty("order_number", String.format("PD%s%04d", store.today().toString().replace("-", ""), id));
        base.addProperty("order_type", type);
        base.addProperty("sg_add_way", 2);
        base.addProperty("create_time", now(store));
        base.addProperty("create_user_name", first(s(user, "realName"), s(user, "phone")));
        base.addProperty("creator_phone", s(user, "phone"));
        base.addProperty("sg_name", req.str("sg_name"));
        base.addProperty("sg_weight", req.str("sg_weight"));
        base.addProperty("remark", req.str("remark"));
        base.addProperty("load_start_time", req.str("load_start_time"));
        order.add("base_info", base);
        JsonObject status = new JsonObject();
        status.addProperty("order_status", 10);
        status.addProperty("order_status_name", "待出车");
        order.add("status_info", status);
        JsonArray address = new JsonArray();
        JsonObject a = new JsonObject();
        String[] sides = {"from", "to"}, levels = {"province", "city", "town"};
        for (int i = 0; i < 2; i++) {
            a.addProperty(sides[i] + "_id", req.str(sides[i] + "_id"));
            for (int j = 0; j < 3; j++) a.addProperty(sides[i] + "_" + levels[j], names[i][j]);
            a.addProperty(sides[i] + "_info", req.str(sides[i] + "_info"));
        }
        a.addProperty("from_load_contact", base.get("create_user_name").getAsString());
        a.addProperty("from_load_phone", s(user, "phone"));
        address.add(a);
        order.add("address_info", address);
        JsonObject carrier = new JsonObject();
        if (line) {
            carrier.addProperty("dedicated_line_carrier_name", req.str("dedicated_line_carrier_name"));
            carrier.addProperty("dedicated_line_carrier_contact", req.str("dedicated_line_carrier_name"));
            carrier.addProperty("dedicated_line_carrier_phone", phone);
        } else {
            carrier.addProperty("driver_name", req.str("driver_name"));
            carrier.addProperty("driver_phone", phone);
            carrier.addProperty("truck_no", req.str("truck_no"));
        }
        order.add("carrier_info", carrier);
        JsonObject payment = new JsonObject();
        payment.addProperty("payment_form", req.integer("payment_form", 2) == 1 ? 1 : 2);
        payment.addProperty("settlement_method", 2);
        payment.addProperty("is_paid", 2);
        payment.addProperty("payment_account", "");
        payment.addProperty("payment_qrCode", "");
        payment.addProperty("card_name", req.str(line ? "dedicated_line_carrier_name" : "driver_name"));
        payment.addProperty("card_tel_no", phone);
        payment.addProperty("freight", blank(req.str("freight")) ? "0" : req.str("freight"));
        order.add("payment_info", payment);
        order.add("cancel_info", new JsonObject());
        WorkApi.record(order, "托运方派单", null, null, store);
        WorkApi.tell(order, req.userId(), "托运方派单", store);
        store.table(ORDERS).add(order);
        return order;
    }

    private static JsonObject myOrder(Req req, Store store) {
        JsonObject order = find(store.table(ORDERS), "order_id", req.str("order_id"));
        if (order == null) throw new Fail(Fail.TOAST, "订单不存在或已删除");
        if (!mine(order, req.userId()) && !req.userId().equals(s(order, "_carrier_uid"))) {
            throw new Fail(Fail.TOAST, "无权查看该订单");
        }
        return order;
    }

    /** An order as the caller sees it (WorkApi.orderView), with cancel_info.mine 1 when the caller asked to cancel it. */
    private static JsonObject orderView(JsonObject order, Req req, Store store) {
        JsonObject out = WorkApi.orderView(order, req.userId(), store);
        String asker = s(order, "cancel_info._uid");
        if (asker != null) obj(out, "cancel_info").addProperty("mine", asker.equals(req.userId()) ? 1 : 0);
        return out;
    }

    // ---- helpers ----

    private static String trim(String s) {
        return s == null ? null : s.trim();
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
        return Req.Upload.png("qr.png", image);
    }

}
