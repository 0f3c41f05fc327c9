package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.Rows.*;

/**
 * Stand-in backend: the company portal's own calls (messages and replies, contacts, calls to them,
 * certificates, the invoice detail, pictures, recruits) and the alliance / logistics-park map (the
 * companies, cargo and trucks of a city, the members near a point, search, a company's card).
 *
 * Tables: companies (Rows.COMPANIES, CompanyInfo's shape; here also contact_list [{name, phone,
 * is_default}], invoice_detail and images [{image_id, image}], written by the company's own editing:
 * {@link #editCompany} for what no screen writes yet, save_invoice and save_image), recruits
 * (Rows.RECRUITS, co_id for a company's), sg (Rows.SG, the cargo on the shelf), trucks (Rows.TRUCKS,
 * co_id, lat and lng once known; visitors read one and ask to book it: portal_truck_orders). Its own: portal_interactions (interaction_id, co_id, _uid, content,
 * create_time, root_id 0 for a message or the message a reply belongs to, _reply_uid the one replied
 * to), portal_contacts (a visitor's request: co_id, _uid, contact, phone, content, create_time),
 * portal_phone_logs (co_id, _uid, contact, phone, create_time), company_certs (id, co_id, cert_name,
 * cert_img, cert_type). Seed (seed-portal.json, the server's own): the places around (traffic,
 * supporting and scenic areas with their points) and the portal's mini-program code picture.
 */
public final class PortalApi {
    private PortalApi() {
    }

    static final String INTERACTIONS = "portal_interactions";
    static final String CERTS = "company_certs";

    static void register(StubServer server) {
        server.route("v4/portal/interaction_list", false, PortalApi::interactionList);
        server.route("v4/portal/interaction_add", true, PortalApi::interactionAdd);
        server.route("v4/portal/contact_list", false, PortalApi::contactList);
        server.route("v4/portal/contact_company", false, PortalApi::contactCompany);
        server.route("v4/portal/phone_log", false, PortalApi::phoneLog);
        server.route("v4/portal/invoice_detail", false, PortalApi::invoiceDetail);
        server.route("v4/portal/save_invoice", true, PortalApi::saveInvoice);
        server.route("v4/portal/image_list", true, PortalApi::imageList);
        server.route("v4/portal/save_image", true, PortalApi::saveImage);
        server.route("v4/portal/del_image", true, PortalApi::delImage);
        server.route("v4/portal/recruit_list", false, PortalApi::recruitList);
        server.route("v4/portal/del_recruit", true, PortalApi::delRecruit);
        server.route("v4/portal/cert_list", false, PortalApi::certList);
        server.route("v4/portal/company_info", false, PortalApi::companyInfo);
        server.route("v4/portal/logistics_park", false, PortalApi::logisticsPark);
        server.route("v4/portal/logistics_park_page", false, PortalApi::logisticsParkPage);
        server.route("v4/portal/logistics_park_search", false, PortalApi::logisticsParkSearch);
        server.route("v4/portal/truck_detail", false, PortalApi::truckDetail);
        server.route("v4/portal/order_truck", true, PortalApi::orderTruck);
    }

    // ---------------------------------------------------------------- for tests

    /**
     * The company's own editing of its portal (as its editing screens, not in the build yet, would
     * send it): co_desc, logo, address, lat, lng, contact_list, and the region ids province_id, city_id,
     * town_id (named from the regions). Returns the company row.
     *
     * @throws IllegalArgumentException when there is no such company
     */
    public static JsonObject editCompany(Store store, int coId, JsonObject fields) {
        synchronized (store) {
            JsonObject c = company(store, String.valueOf(coId));
            if (c == null) throw new IllegalArgumentException("no company " + coId);
            for (String k : new String[]{"co_desc", "logo", "address", "lat", "lng", "contact_list"}) {
                if (fields.has(k)) c.add(k, fields.get(k).deepCopy());
            }
            if (fields.has("province_id")) {
                String[] ids = {s(fields, "province_id"), s(fields, "city_id"), s(fields, "town_id")};
                String[] names = regionNames(store, ids);
                c.addProperty("province_name", names[0]);
                c.addProperty("city_name", names[1]);
                c.addProperty("town_name", names[2]);
                c.addProperty("_area_ids", nz(ids[0]) + "," + nz(ids[1]) + "," + nz(ids[2]));
            }
            return c;
        }
    }

    // ---------------------------------------------------------------- the portal's sections (PageApi.companyPortal)

    /** The sections the portal reply adds to the company: messages, pictures, certificates, nearby companies, places around, the code picture. */
    static void portalSections(JsonObject out, JsonObject company, Req req, Store store) {
        String coId = s(company, "co_id");
        JsonObject info = out.getAsJsonObject("company_info");
        info.remove("contact_list");
        info.remove("images");
        JsonArray images = new JsonArray();
        for (JsonElement e : array(company, "images")) images.add(req.url(s(e.getAsJsonObject(), "image")));
        info.add("images", images);
        List<String> certs = new ArrayList<>();
        for (JsonObject cert : filter(store.table(CERTS), r -> coId.equals(s(r, "co_id")))) certs.add(s(cert, "cert_name"));
        if (!certs.isEmpty()) info.addProperty("cert_list", String.join(",", certs));
        List<JsonObject> messages = newestFirst(filter(store.table(INTERACTIONS), r -> coId.equals(s(r, "co_id")) && intOf(r, "root_id") == 0), "interaction_id");
        JsonArray list = new JsonArray();
        for (JsonObject m : messages.subList(0, Math.min(10, messages.size()))) {
            JsonObject row = new JsonObject();
            row.addProperty("head_img", req.url(HomeApi.headPic(store, s(m, "_uid"))));
            row.addProperty("nick_name", HomeApi.nickName(store, s(m, "_uid")));
            row.addProperty("content", s(m, "content"));
            row.addProperty("alliance_level", allianceLevel(store, s(m, "_uid")));
            row.addProperty("create_time", s(m, "create_time"));
            list.add(row);
        }
        out.add("interact_list", listOf(list, messages.size()));
        out.add("nearby_company", nearbyCompanies(company, req, store));
        out.add("around_the_region", around(company, store));
        out.addProperty("portal_qrcode", req.url("files/portal_qrcode.png"));
        out.addProperty("sharing_tips", str(store.seedObject("portal_share"), "tips"));
    }

    /** Companies within 50 km of the company's point, by kind: transport and storage (8, 9), chemical (10, 11), hazardous waste (12, 13). */
    private static JsonObject nearbyCompanies(JsonObject company, Req req, Store store) {
        JsonObject out = new JsonObject();
        String[][] kinds = {{"transport_storage_co", "8", "9"}, {"chemical_trade_co", "10", "11"}, {"hazardous_medical_co", "12", "13"}};
        for (String[] kind : kinds) {
            JsonArray list = new JsonArray();
            for (JsonObject c : byDistance(store.table(COMPANIES), company)) {
                String cls = s(c, "co_class");
                if (c == company || !(kind[1].equals(cls) || kind[2].equals(cls))) continue;
                if (distanceKm(c, dbl(s(company, "lat")), dbl(s(company, "lng"))) > 50) continue;
                list.add(HomeApi.directoryEntry(c, req));
            }
            out.add(kind[0], list);
        }
        return out;
    }

    /** The seed's places (traffic_area, supporting_area, scenic_area) within 50 km of the company, nearest first. */
    private static JsonObject around(JsonObject company, Store store) {
        JsonObject out = new JsonObject();
        Double lat = dbl(s(company, "lat")), lng = dbl(s(company, "lng"));
        for (String kind : new String[]{"traffic_area", "supporting_area", "scenic_area"}) {
            List<JsonObject[]> hits = new ArrayList<>();
            for (JsonElement e : store.seedList("portal_around")) {
                JsonObject p = e.getAsJsonObject();
                if (!kind.equals(s(p, "type")) || lat == null || lng == null) continue;
                double d = distanceKm(p, lat, lng);
                if (d > 50) continue;
                JsonObject row = new JsonObject();
                row.addProperty("name", s(p, "name"));
                row.addProperty("distance", String.format(java.util.Locale.ROOT, "%.1f", d));
                hits.add(new JsonObject[]{row});
            }
            hits.sort(Comparator.comparingDouble(r -> Double.parseDouble(s(r[0], "distance"))));
            JsonArray list = new JsonArray();
            for (JsonObject[] r : hits) list.add(r[0]);
            out.add(kind, list);
        }
        return out;
    }

    // ---------------------------------------------------------------- messages

    /** A company's messages, newest first, each with its replies (oldest first) and their count. */
    static Object interactionList(Req req, Store store) {
        String coId = existing(store, req.str("co_id"));
        synchronized (store) {
            List<JsonObject> messages = newestFirst(filter(store.table(INTERACTIONS), r -> coId.equals(s(r, "co_id")) && intOf(r, "root_id") == 0), "interaction_id");
            return page(messages, req, m -> {
                JsonObject row = interactionView(store, m, req);
                JsonArray replies = new JsonArray();
                for (JsonObject r : filter(store.table(INTERACTIONS), r -> intOf(r, "root_id") == intOf(m, "interaction_id"))) {
                    replies.add(interactionView(store, r, req));
                }
                row.addProperty("comment_count", replies.size());
                row.add("comment_list", replies);
                return row;
            });
        }
    }

    /** Leaves a message on a company's portal, or (interaction_id) a reply to a message or to a reply under it. */
    static Object interactionAdd(Req req, Store store) {
        String content = trimmed(req.str("content"));
        if (blank(content)) throw new Fail(Fail.TOAST, "请输入内容");
        synchronized (store) {
            String coId = existing(store, req.str("co_id"));
            JsonObject row = new JsonObject();
            row.addProperty("interaction_id", store.nextId(INTERACTIONS, "interaction_id"));
            row.addProperty("co_id", coId);
            row.addProperty("_uid", req.userId());
            row.addProperty("content", content);
            row.addProperty("create_time", now(store));
            row.addProperty("root_id", 0);
            if (req.has("interaction_id")) {
                JsonObject to = find(store.table(INTERACTIONS), "interaction_id", req.str("interaction_id"));
                if (to == null || !coId.equals(s(to, "co_id"))) throw new Fail(Fail.TOAST, "回复的内容不存在");
                row.addProperty("root_id", intOf(to, "root_id") == 0 ? intOf(to, "interaction_id") : intOf(to, "root_id"));
                row.addProperty("_reply_uid", s(to, "_uid"));
            }
            store.table(INTERACTIONS).add(row);
            req.setMessage("发布成功");
            return interactionView(store, row, req);
        }
    }

    /** PortalInteractionModel: the writer (username, head_pic, alliance level) and, for a reply, the one replied to (username1). */
    private static JsonObject interactionView(Store store, JsonObject r, Req req) {
        JsonObject out = new JsonObject();
        out.addProperty("interaction_id", intOf(r, "interaction_id"));
        out.addProperty("head_pic", req.url(HomeApi.headPic(store, s(r, "_uid"))));
        out.addProperty("username", HomeApi.nickName(store, s(r, "_uid")));
        out.addProperty("alliance_level", String.valueOf(allianceLevel(store, s(r, "_uid"))));
        if (r.has("_reply_uid")) {
            out.addProperty("username1", HomeApi.nickName(store, s(r, "_reply_uid")));
            out.addProperty("username1_alliance_level", String.valueOf(allianceLevel(store, s(r, "_reply_uid"))));
        }
        out.addProperty("content", s(r, "content"));
        out.addProperty("create_time", s(r, "create_time"));
        return out;
    }

    /** The alliance level of the user's company, 0 outside any. */
    private static int allianceLevel(Store store, String uid) {
        JsonObject c = company(store, coIdOf(store, uid));
        return c == null ? 0 : intOf(c, "alliance_level");
    }

    // ---------------------------------------------------------------- contacts

    /** The company's contacts, the default first. */
    static Object contactList(Req req, Store store) {
        synchronized (store) {
            JsonObject c = company(store, existing(store, req.str("co_id")));
            List<JsonObject> contacts = new ArrayList<>();
            for (JsonElement e : array(c, "contact_list")) contacts.add(e.getAsJsonObject());
            contacts.sort(Comparator.comparingInt((JsonObject o) -> intOf(o, "is_default")).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject o : contacts) list.add(o.deepCopy());
            return listOf(list, list.size());
        }
    }

    /** A visitor leaves a name, phone and need for the company. */
    static Object contactCompany(Req req, Store store) {
        String contact = trimmed(req.str("contact"));
        String phone = trimmed(req.str("phone"));
        if (blank(contact)) throw new Fail(Fail.TOAST, "请输入姓名");
        if (phone == null || !phone.matches(PHONE)) throw new Fail(Fail.TOAST, "请输入正确的手机号");
        synchronized (store) {
            JsonObject row = new JsonObject();
            row.addProperty("co_id", existing(store, req.str("co_id")));
            row.addProperty("_uid", req.userId());
            row.addProperty("contact", contact);
            row.addProperty("phone", phone);
            row.addProperty("content", nz(trimmed(req.str("content"))));
            row.addProperty("create_time", now(store));
            store.table("portal_contacts").add(row);
            req.setMessage("消息发送成功");
            return new JsonObject();
        }
    }

    /** Records that a visitor called one of the company's contacts. */
    static Object phoneLog(Req req, Store store) {
        synchronized (store) {
            JsonObject row = new JsonObject();
            row.addProperty("co_id", existing(store, req.str("co_id")));
            row.addProperty("_uid", req.userId());
            row.addProperty("contact", req.str("contact"));
            row.addProperty("phone", req.str("phone"));
            row.addProperty("create_time", now(store));
            store.table("portal_phone_logs").add(row);
            return new JsonObject();
        }
    }

    // ---------------------------------------------------------------- invoice detail, pictures, certificates

    /**
     * An invoice detail by invoice_id (the company's); without one, the caller's company's (its name only
     * while it has none).
     */
    static Object invoiceDetail(Req req, Store store) {
        synchronized (store) {
            if (req.integer("invoice_id", 0) <= 0) {
                JsonObject c = company(store, coIdOf(store, store.userOf(req.token())));
                JsonObject out = c != null && c.has("invoice_detail") ? c.getAsJsonObject("invoice_detail").deepCopy() : new JsonObject();
                if (c != null && !out.has("co_name")) out.add("co_name", c.get("co_name"));
                return out;
            }
            JsonObject c = find(store.table(COMPANIES), "invoice_detail.invoice_id", req.str("invoice_id"));
            if (c == null) throw new Fail(Fail.TOAST, "开票资料不存在");
            return c.getAsJsonObject("invoice_detail").deepCopy();
        }
    }

    /** Adds or edits the caller's company's invoice detail (company name, tax number and email required). */
    static Object saveInvoice(Req req, Store store) {
        synchronized (store) {
            JsonObject c = company(store, companyOf(store, req.userId()));
            if (blank(req.str("co_name"))) throw new Fail(Fail.TOAST, "请输入公司名称");
            if (blank(req.str("tax_id_number"))) throw new Fail(Fail.TOAST, "请输入税号");
            if (blank(req.str("email"))) throw new Fail(Fail.TOAST, "请输入邮箱");
            JsonObject inv = obj(c, "invoice_detail");
            // one invoice detail a company
            if (!inv.has("invoice_id")) inv.add("invoice_id", c.get("co_id"));
            for (String k : new String[]{"co_name", "co_address", "tax_id_number", "phone", "email", "account_with_bank", "account_with_bank_number"}) {
                if (req.has(k)) inv.addProperty(k, req.str(k));
            }
            return new JsonObject();
        }
    }

    /** The caller's company's portal pictures. */
    static Object imageList(Req req, Store store) {
        synchronized (store) {
            JsonObject c = company(store, companyOf(store, req.userId()));
            JsonArray list = new JsonArray();
            for (JsonElement e : array(c, "images")) list.add(withUrl(e.getAsJsonObject(), "image", req));
            return listOf(list, list.size());
        }
    }

    /** Adds a picture, or replaces one (image_id). */
    static Object saveImage(Req req, Store store) {
        if (blank(req.str("image"))) throw new Fail(Fail.TOAST, "请上传图片");
        synchronized (store) {
            JsonObject c = company(store, companyOf(store, req.userId()));
            if (!c.has("images")) c.add("images", new JsonArray());
            JsonObject img = null;
            if (req.has("image_id")) {
                img = find(objects(c.getAsJsonArray("images")), "image_id", req.str("image_id"));
                if (img == null) throw new Fail(Fail.TOAST, "图片不存在");
            } else {
                img = new JsonObject();
                img.addProperty("image_id", store.nextId("portal_images", "image_id"));
                c.getAsJsonArray("images").add(img);
            }
            img.addProperty("image", req.str("image"));
            return new JsonObject();
        }
    }

    static Object delImage(Req req, Store store) {
        synchronized (store) {
            JsonObject c = company(store, companyOf(store, req.userId()));
            JsonArray images = array(c, "images");
            for (int i = 0; i < images.size(); i++) {
                if (sameNumber(s(images.get(i).getAsJsonObject(), "image_id"), req.str("image_id"))) {
                    images.remove(i);
                    return new JsonObject();
                }
            }
            throw new Fail(Fail.TOAST, "图片不存在");
        }
    }

    /** A company's certificates. */
    static Object certList(Req req, Store store) {
        synchronized (store) {
            String coId = existing(store, req.str("co_id"));
            List<JsonObject> certs = filter(store.table(CERTS), r -> coId.equals(s(r, "co_id")));
            JsonArray list = new JsonArray();
            for (JsonObject r : certs) list.add(withUrl(visible(r), "cert_img", req));
            return listOf(list, list.size());
        }
    }

    // ---------------------------------------------------------------- recruits

    /** A company's recruits (co_id), or the caller's company's; newest first. */
    static Object recruitList(Req req, Store store) {
        synchronized (store) {
            String coId = blank(req.str("co_id")) || "0".equals(req.str("co_id")) ? companyOf(store, req.userId()) : existing(store, req.str("co_id"));
            List<JsonObject> rows = filter(store.table(RECRUITS), r -> coId.equals(s(r, "co_id")));
            return page(newestFirst(rows, "create_time"), req, Rows::withUid);
        }
    }

    /** Deletes one of the caller's company's recruits. */
    static Object delRecruit(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            JsonObject r = find(store.table(RECRUITS), "recruit_id", req.str("recruit_id"));
            if (r == null || !coId.equals(s(r, "co_id"))) throw new Fail(Fail.TOAST, "招聘不存在");
            store.table(RECRUITS).remove(r);
            return new JsonObject();
        }
    }

    // ---------------------------------------------------------------- the alliance / logistics-park map

    /** The companies (with a point), cargo on the shelf and trucks (with a point) of a city (city_id; all when blank). */
    static Object logisticsPark(Req req, Store store) {
        String cityId = req.str("city_id");
        synchronized (store) {
            List<JsonObject> companies = members(store, cityId);
            JsonArray cos = new JsonArray();
            for (JsonObject c : companies) cos.add(member(c, req, null, null));
            JsonArray sgs = new JsonArray();
            for (JsonObject sg : store.table(SG)) {
                if (intOf(sg, "status_info.sg_status") != HomeApi.SG_ON_SHELF) continue;
                List<String> from = new ArrayList<>(csv(s(sg, "address_info.from_id")));
                if (!blank(cityId) && !from.contains(cityId)) continue;
                JsonObject point = regionPoint(store, from);
                if (point == null) continue;
                sgs.add(cargo(sg, point, req));
            }
            JsonArray trucks = new JsonArray();
            for (JsonObject t : store.table(TRUCKS)) {
                if (dbl(s(t, "lat")) == null || dbl(s(t, "lng")) == null) continue;
                JsonObject c = company(store, s(t, "co_id"));
                if (c == null || (!blank(cityId) && !cityId.equals(parts(s(c, "_area_ids"))[1]))) continue;
                trucks.add(truck(t));
            }
            JsonObject out = new JsonObject();
            out.add("company_list", listOf(cos, cos.size()));
            out.add("sg_list", listOf(sgs, sgs.size()));
            out.add("truck_list", listOf(trucks, trucks.size()));
            return out;
        }
    }

    /** The members (companies with a point) of a city (city_id, or all), nearest the point (lat, lng) first; paged. */
    static Object logisticsParkPage(Req req, Store store) {
        Double lat = dbl(req.str("lat")), lng = dbl(req.str("lng"));
        synchronized (store) {
            List<JsonObject> companies = members(store, req.str("city_id"));
            companies.sort(Comparator.comparingDouble(c -> distanceKm(c, lat, lng)));
            return page(companies, req, c -> member(c, req, lat, lng));
        }
    }

    /** Members whose name holds the keyword, nearest first. */
    static Object logisticsParkSearch(Req req, Store store) {
        String keyword = trimmed(req.str("keyword"));
        if (blank(keyword)) return listOf(new JsonArray(), 0);
        Double lat = dbl(req.str("lat")), lng = dbl(req.str("lng"));
        synchronized (store) {
            List<JsonObject> companies = filter(members(store, null), c -> nz(s(c, "co_name")).contains(keyword));
            companies.sort(Comparator.comparingDouble(c -> distanceKm(c, lat, lng)));
            return page(companies, req, c -> member(c, req, lat, lng));
        }
    }

    /**
     * A company's card (CompanyDetailsModel): type, region, scope, and the distance from (lat, lng) when
     * given. Without co_id, the company of that exact name (co_name), or an empty answer: the entry forms'
     * check, where a service provider (co_class 235) that is already in is a failure the form handles itself
     * (status 3, its data carrying the card and the service phone).
     */
    static Object companyInfo(Req req, Store store) {
        synchronized (store) {
            boolean byName = req.integer("co_id", 0) <= 0;
            JsonObject c = byName ? find(store.table(COMPANIES), "co_name", trimmed(req.str("co_name"))) : company(store, existing(store, req.str("co_id")));
            JsonObject out = new JsonObject();
            if (c == null) return out;
            out.addProperty("coId", intOf(c, "co_id"));
            out.addProperty("companyName", s(c, "co_name"));
            out.addProperty("companyType", intOf(c, "co_class"));
            out.addProperty("companyTypeName", s(c, "co_class_name"));
            out.addProperty("logo", req.url(s(c, "logo")));
            out.addProperty("alliance", intOf(c, "alliance_level"));
            out.addProperty("address", nz(s(c, "address")));
            out.addProperty("lat", s(c, "lat"));
            out.addProperty("lng", s(c, "lng"));
            JsonArray district = new JsonArray();
            String[] ids = parts(s(c, "_area_ids"));
            String[] names = {s(c, "province_name"), s(c, "city_name"), s(c, "town_name")};
            for (int i = 0; i < 3; i++) {
                if (blank(names[i])) continue;
                JsonObject d = new JsonObject();
                d.addProperty("id", ids[i]);
                d.addProperty("name", names[i]);
                district.add(d);
            }
            out.add("district", district);
            JsonArray scope = new JsonArray();
            for (String name : csv(first(s(c, "business_scope_name"), s(c, "business_class_name"), s(c, "sg_class_name")))) {
                JsonObject n = new JsonObject();
                n.addProperty("name", name);
                scope.add(n);
            }
            out.add("businessCategory", scope);
            out.add("goodsClass", scope.deepCopy());
            out.add("dangerClass", scope.deepCopy());
            Double lat = dbl(req.str("lat")), lng = dbl(req.str("lng"));
            if (lat != null && lng != null && dbl(s(c, "lat")) != null) {
                out.addProperty("distance", String.valueOf(Math.round(distanceKm(c, lat, lng))));
            }
            if (byName) {
                out.addProperty("msg", "「" + str(c, "co_name") + "」已入驻平台，如有疑问请联系客服");
                out.add("kf_phone", store.seedObject("customer_service").get("kf_phone"));
                if (req.integer("co_class", 0) == 235) {
                    JsonObject data = new JsonObject();
                    data.add("data", out);
                    throw new Fail(Fail.TOAST_ACTION, "该企业已入驻", data);
                }
            }
            return out;
        }
    }

    /** Companies with a point, in the city (the middle of _area_ids) when one is given. */
    private static List<JsonObject> members(Store store, String cityId) {
        return filter(store.table(COMPANIES), c -> dbl(s(c, "lat")) != null && dbl(s(c, "lng")) != null
                && (blank(cityId) || cityId.equals(parts(s(c, "_area_ids"))[1])));
    }

    /** LogisticsParkCompanyModel. */
    private static JsonObject member(JsonObject c, Req req, Double lat, Double lng) {
        JsonObject out = new JsonObject();
        out.addProperty("co_id", intOf(c, "co_id"));
        out.addProperty("co_name", s(c, "co_name"));
        out.addProperty("co_class_id", intOf(c, "co_class"));
        List<String> attrs = new ArrayList<>();
        if (!blank(s(c, "co_class_name"))) attrs.add(s(c, "co_class_name"));
        if (lat != null && lng != null) attrs.add(String.format(java.util.Locale.ROOT, "%.1fkm", distanceKm(c, lat, lng)));
        out.addProperty("attr_str", String.join(" · ", attrs));
        out.addProperty("logo", req.url(s(c, "logo")));
        out.addProperty("alli_type", intOf(c, "alliance_level"));
        out.addProperty("lat", s(c, "lat"));
        out.addProperty("lng", s(c, "lng"));
        return out;
    }

    /** LogisticsParkSgModel of a cargo row, at the point of its loading region. */
    private static JsonObject cargo(JsonObject sg, JsonObject point, Req req) {
        JsonObject out = new JsonObject();
        out.addProperty("sg_id", intOf(sg, "base_info.sg_id"));
        out.addProperty("sg_name", s(sg, "base_info.sg_name"));
        out.addProperty("sg_weight", s(sg, "base_info.sg_weight"));
        out.addProperty("sg_class_name", s(sg, "base_info.sg_class_name"));
        out.addProperty("sg_class_logo", req.url(s(sg, "base_info.sg_class_logo")));
        out.addProperty("truck_class", s(sg, "base_info.truck_class_name"));
        out.addProperty("from_city", s(sg, "address_info.from_city"));
        out.addProperty("to_city", s(sg, "address_info.to_city"));
        out.addProperty("payment_form", intOf(sg, "payment_info.payment_form", -1));
        out.addProperty("sg_freight", s(sg, "payment_info.freight"));
        out.addProperty("create_time", first(s(sg, "base_info.sg_create_time"), s(sg, "base_info.create_time")));
        out.addProperty("lat", s(point, "lat"));
        out.addProperty("lng", s(point, "lng"));
        return out;
    }

    /** LogisticsParkTruckModel of a truck row (OrgApi's shape). */
    private static JsonObject truck(JsonObject t) {
        JsonObject out = new JsonObject();
        out.addProperty("tid", intOf(t, "tid"));
        out.addProperty("truck_no", s(t, "truckNo"));
        out.addProperty("truck_class", s(t, "truckTypeName"));
        out.addProperty("truck_weight", s(t, "weight"));
        out.addProperty("truck_length", s(t, "length"));
        out.addProperty("sg_class", s(t, "sgClass"));
        for (String k : new String[]{"lat", "lng", "address", "province_name", "city_name", "town_name"}) out.addProperty(k, s(t, k));
        out.addProperty("truck_status", intOf(t, "truck_status"));
        out.addProperty("truck_attr", intOf(t, "truck_attr"));
        return out;
    }

    /** A company's truck for visitors (TruckInfoBean): photo, type, load, length, cargo classes. */
    static Object truckDetail(Req req, Store store) {
        synchronized (store) {
            JsonObject t = find(store.table(TRUCKS), "tid", req.str("truck_id"));
            if (t == null || blank(s(t, "co_id"))) throw new Fail(Fail.TOAST, "车辆不存在");
            JsonObject out = new JsonObject();
            out.addProperty("tid", s(t, "tid"));
            out.addProperty("truckNo", s(t, "truckNo"));
            out.addProperty("truckPhoto", req.url(s(t, "truckPhoto")));
            out.addProperty("truckTypeName", s(t, "truckTypeName"));
            out.addProperty("weight", s(t, "weight"));
            out.addProperty("length", s(t, "length"));
            JsonArray classes = new JsonArray();
            for (String name : csv(s(t, "sgClass"))) {
                JsonObject c = new JsonObject();
                c.addProperty("name", name);
                classes.add(c);
            }
            out.add("sgClass", classes);
            return out;
        }
    }

    /** A visitor's enquiry to book a company's truck: route (start and end region ids), phone, goods, class, weight, remarks. */
    static Object orderTruck(Req req, Store store) {
        if (blank(req.str("start_city_id")) || blank(req.str("end_city_id"))) throw new Fail(Fail.TOAST, "请选择起止地");
        String phone = trimmed(req.str("phone"));
        if (phone == null || !phone.matches(PHONE)) throw new Fail(Fail.TOAST, "请输入正确的手机号");
        synchronized (store) {
            JsonObject t = find(store.table(TRUCKS), "tid", req.str("truck_id"));
            if (t == null || blank(s(t, "co_id"))) throw new Fail(Fail.TOAST, "车辆不存在");
            JsonObject row = req.params.deepCopy();
            row.addProperty("_uid", req.userId());
            row.addProperty("co_id", s(t, "co_id"));
            row.addProperty("create_time", now(store));
            store.table("portal_truck_orders").add(row);
            req.setMessage("预约成功");
            return new JsonObject();
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The id of an existing company, or the failure the app toasts. */
    private static String existing(Store store, String coId) {
        if (blank(coId) || company(store, coId) == null) throw new Fail(Fail.TOAST, "企业不存在");
        return s(company(store, coId), "co_id");
    }

    /** The deepest region of the ids that has a point (the seed's regions' lat, lng), or null. */
    private static JsonObject regionPoint(Store store, List<String> ids) {
        JsonArray level = store.seedList("regions");
        JsonObject point = null;
        for (String id : ids) {
            JsonObject hit = null;
            for (JsonElement e : level) if (id.equals(s(e.getAsJsonObject(), "id"))) hit = e.getAsJsonObject();
            if (hit == null) break;
            if (dbl(s(hit, "lat")) != null) point = hit;
            level = hit.has("children") ? hit.getAsJsonArray("children") : new JsonArray();
        }
        return point;
    }

    /** The rows nearest the row's point first. */
    private static List<JsonObject> byDistance(List<JsonObject> rows, JsonObject from) {
        Double lat = dbl(s(from, "lat")), lng = dbl(s(from, "lng"));
        List<JsonObject> out = filter(rows, c -> dbl(s(c, "lat")) != null && dbl(s(c, "lng")) != null);
        out.sort(Comparator.comparingDouble(c -> distanceKm(c, lat, lng)));
        return out;
    }

    /** Great-circle distance in km from the row's point (lat, lng) to the given one; infinite when either is missing. */
    static double distanceKm(JsonObject row, Double lat, Double lng) {
        Double la = dbl(s(row, "lat")), ln = dbl(s(row, "lng"));
        if (la == null || ln == null || lat == null || lng == null) return Double.POSITIVE_INFINITY;
        double r = Math.PI / 180;
        double h = Math.pow(Math.sin((lat - la) * r / 2), 2) + Math.cos(la * r) * Math.cos(lat * r) * Math.pow(Math.sin((lng - ln) * r / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static String[] parts(String ids) {
        String[] out = {"0", "0", "0"};
        if (ids == null) return out;
        String[] p = ids.split(",");
        for (int i = 0; i < 3 && i < p.length; i++) if (!p[i].trim().isEmpty()) out[i] = p[i].trim();
        return out;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private static String trimmed(String v) {
        return v == null ? null : v.trim();
    }
}
