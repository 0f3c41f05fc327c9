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
 * certificates, the invoice detail, pictures, recruits, products and their purchase enquiries, trucks,
 * facility services, the company's own editing) and the alliance / logistics-park map (the
 * companies, cargo and trucks of a city, the members near a point, search, a company's card).
 *
 * Tables: companies (Rows.COMPANIES, CompanyInfo's shape; here also contact_list [{name, phone,
 * is_default}], co_desc, logo, invoice_detail and images [{image_id, image}], written by the company's
 * own editing: edit_company, save_invoice, save_image, and {@link #editCompany} for what no screen writes
 * yet), recruits (Rows.RECRUITS, co_id for a company's), sg (Rows.SG, the cargo on the shelf), trucks
 * (Rows.TRUCKS, co_id, lat and lng once known; the portal lists a company's; visitors read one and ask to
 * book it: portal_truck_orders). Its own: portal_interactions (interaction_id, co_id, _uid, content,
 * create_time, root_id 0 for a message or the message a reply belongs to, _reply_uid the one replied
 * to), portal_contacts (a visitor's request: co_id, _uid, contact, phone, content, create_time),
 * portal_phone_logs (co_id, _uid, contact, phone, create_time), company_certs (id, co_id, cert_name,
 * cert_img, cert_type), portal_goods (a company's products: goods_id, co_id, _uid, goods_name,
 * goods_image, goods_detail, status 1 on sale or 2 off, create_time), portal_goods_orders (a visitor's
 * purchase enquiry: goods_id, co_id, _uid, goods_name, phone, remark, create_time), portal_services (a
 * company's facility service, one per service class: service_id, co_id, _uid, service_class, status 2
 * listed or 1 delisted, create_time, label and the class's content as the app sends it: option ids,
 * warehouse_list, room_list, parking_space_count and price). Seed (seed-portal.json, the server's own):
 * the places around (traffic, supporting and scenic areas with their points), the portal's
 * mini-program code picture and service_config_class (the service classes and their options).
 */
public final class PortalApi {
    private PortalApi() {
    }

    static final String INTERACTIONS = "portal_interactions";
    static final String CERTS = "company_certs";
    static final String GOODS = "portal_goods";
    static final String SERVICES = "portal_services";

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
        server.route("v4/portal/truck_list", false, PortalApi::truckList);
        server.route("v4/portal/goods_list", false, PortalApi::goodsList);
        server.route("v4/portal/goods_detail", false, PortalApi::goodsDetail);
        server.route("v4/portal/save_goods", true, PortalApi::saveGoods);
        server.route("v4/portal/del_goods", true, PortalApi::delGoods);
        server.route("v4/portal/goods_status", true, PortalApi::goodsStatus);
        server.route("v4/portal/order_goods", true, PortalApi::orderGoods);
        server.route("v4/portal/service_config_class", false, PortalApi::serviceConfigClass);
        server.route("v4/portal/service_config_list", true, PortalApi::serviceConfigList);
        server.route("v4/portal/service_config_detail", true, PortalApi::serviceConfigDetail);
        server.route("v4/portal/save_service_config", true, PortalApi::saveServiceConfig);
        server.route("v4/portal/del_service_config", true, PortalApi::delServiceConfig);
        server.route("v4/portal/service_config_status", true, PortalApi::serviceConfigStatus);
        server.route("v4/portal/edit_company", true, PortalApi::editCompanyInfo);
    }

    // ---------------------------------------------------------------- for tests

    /**
     * The company's own editing of what no screen of the build writes: address, lat, lng, and the region
     * ids province_id, city_id, town_id (named from the regions). Returns the company row.
     *
     * @throws IllegalArgumentException when there is no such company
     */
    public static JsonObject editCompany(Store store, int coId, JsonObject fields) {
        synchronized (store) {
            JsonObject c = company(store, String.valueOf(coId));
            if (c == null) throw new IllegalArgumentException("no company " + coId);
            for (String k : new String[]{"address", "lat", "lng"}) {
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

    /**
     * A truck's GPS reporting where it is (lat, lng), which the alliance map's truck layer reads; the place
     * is named by the nearest town of the regions, as the server's map lookup would.
     *
     * @throws IllegalArgumentException when there is no such truck
     */
    public static JsonObject truckAt(Store store, int truckId, double lat, double lng) {
        synchronized (store) {
            JsonObject t = find(store.table(TRUCKS), "tid", String.valueOf(truckId));
            if (t == null) throw new IllegalArgumentException("no truck " + truckId);
            t.addProperty("lat", lat);
            t.addProperty("lng", lng);
            double best = Double.POSITIVE_INFINITY;
            for (JsonElement p : store.seedList("regions")) {
                for (JsonElement c : p.getAsJsonObject().getAsJsonArray("children")) {
                    if (!c.getAsJsonObject().has("children")) continue;
                    for (JsonElement town : c.getAsJsonObject().getAsJsonArray("children")) {
                        double d = distanceKm(town.getAsJsonObject(), lat, lng);
                        if (d >= best) continue;
                        best = d;
                        t.addProperty("province_name", s(p.getAsJsonObject(), "name"));
                        t.addProperty("city_name", s(c.getAsJsonObject(), "name"));
                        t.addProperty("town_name", s(town.getAsJsonObject(), "name"));
                        t.addProperty("address", "");
                    }
                }
            }
            return t;
        }
    }

    // ---------------------------------------------------------------- the portal's sections (PageApi.companyPortal)

    /**
     * The sections the portal reply adds to the company: messages, pictures, certificates, products on
     * sale, trucks, listed services (with the product and truck counts), nearby companies, places
     * around, the code picture.
     */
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
        List<JsonObject> goods = newestFirst(filter(store.table(GOODS), r -> coId.equals(s(r, "co_id")) && intOf(r, "status") == 1), "goods_id");
        out.add("goods_list", page(goods, req, r -> withUrl(visible(r), "goods_image", req)));
        info.addProperty("goods_count", goods.size());
        List<JsonObject> trucks = filter(store.table(TRUCKS), r -> coId.equals(s(r, "co_id")));
        out.add("truck_list", page(trucks, req, t -> {
            JsonObject row = new JsonObject();
            row.addProperty("tid", intOf(t, "tid"));
            row.addProperty("truck_photo", req.url(s(t, "truckPhoto")));
            row.addProperty("truck_class_name", s(t, "truckTypeName"));
            row.addProperty("weight", s(t, "weight"));
            row.addProperty("length", s(t, "length"));
            row.addProperty("sg_class_name", s(t, "sgClass"));
            return row;
        }));
        info.addProperty("truck_count", trucks.size());
        JsonArray services = new JsonArray();
        for (JsonObject r : filter(store.table(SERVICES), r -> coId.equals(s(r, "co_id")) && intOf(r, "status") == 2)) services.add(serviceView(store, r));
        out.add("service_content", services);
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
            String coId = blank(req.str("co_id")) || "0".equals(req.str("co_id")) ? companyOf(store, store.userOf(req.token())) : existing(store, req.str("co_id"));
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
        // 142: a company's own truck (the fleet's 自有), whose card opens its details
        out.addProperty("truck_attr", "自有".equals(s(t, "sourceName")) ? 142 : intOf(t, "truck_attr"));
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

    // ---------------------------------------------------------------- trucks, products and their enquiries

    /** A company's trucks (TruckModelX), as its fleet keeps them. */
    static Object truckList(Req req, Store store) {
        synchronized (store) {
            String coId = existing(store, req.str("co_id"));
            return page(filter(store.table(TRUCKS), t -> coId.equals(s(t, "co_id"))), req, t -> {
                JsonObject out = new JsonObject();
                out.addProperty("tid", intOf(t, "tid"));
                out.addProperty("truck_no", s(t, "truckNo"));
                out.addProperty("truck_photo", req.url(s(t, "truckPhoto")));
                out.addProperty("truck_type_name", s(t, "truckTypeName"));
                out.addProperty("sg_class", s(t, "sgClass"));
                out.addProperty("weight", s(t, "weight"));
                out.addProperty("length", s(t, "length"));
                return out;
            });
        }
    }

    /** A company's products on sale (co_id), or all of the caller's company's (status 0); newest first. */
    static Object goodsList(Req req, Store store) {
        synchronized (store) {
            boolean all = req.integer("status", 1) == 0;
            String coId = all ? companyOf(store, store.userOf(req.token())) : existing(store, req.str("co_id"));
            List<JsonObject> rows = filter(store.table(GOODS), r -> coId.equals(s(r, "co_id")) && (all || intOf(r, "status") == 1));
            return page(newestFirst(rows, "goods_id"), req, r -> withUrl(visible(r), "goods_image", req));
        }
    }

    /** A product: on sale, or any of the caller's own company's. */
    static Object goodsDetail(Req req, Store store) {
        synchronized (store) {
            JsonObject g = find(store.table(GOODS), "goods_id", req.str("goods_id"));
            if (g == null) throw new Fail(Fail.TOAST, "产品不存在");
            if (intOf(g, "status") != 1 && !s(g, "co_id").equals(coIdOf(store, store.userOf(req.token())))) throw new Fail(Fail.TOAST, "产品已下架");
            return withUrl(visible(g), "goods_image", req);
        }
    }

    /** Adds a product to the caller's company (on sale), or edits one of its own (goods_id). */
    static Object saveGoods(Req req, Store store) {
        String name = trimmed(req.str("goods_name"));
        if (blank(name)) throw new Fail(Fail.TOAST, "请输入产品名称");
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            JsonObject g = ownGoods(store, coId, req);
            if (g == null) {
                g = new JsonObject();
                g.addProperty("goods_id", store.nextId(GOODS, "goods_id"));
                g.addProperty("co_id", coId);
                g.addProperty("_uid", req.userId());
                g.addProperty("status", 1);
                g.addProperty("create_time", now(store));
                store.table(GOODS).add(g);
            }
            g.addProperty("goods_name", name);
            g.addProperty("goods_detail", nz(trimmed(req.str("goods_detail"))));
            if (!blank(req.str("goods_image"))) g.addProperty("goods_image", req.str("goods_image"));
            req.setMessage("保存成功");
            return new JsonObject();
        }
    }

    static Object delGoods(Req req, Store store) {
        synchronized (store) {
            JsonObject g = ownGoods(store, companyOf(store, req.userId()), req);
            if (g == null) throw new Fail(Fail.TOAST, "产品不存在");
            store.table(GOODS).remove(g);
            return new JsonObject();
        }
    }

    /** Puts one of the caller's company's products on sale (1) or takes it off (2). */
    static Object goodsStatus(Req req, Store store) {
        int status = req.integer("status", 0);
        if (status != 1 && status != 2) throw new Fail(Fail.TOAST, "状态错误");
        synchronized (store) {
            JsonObject g = ownGoods(store, companyOf(store, req.userId()), req);
            if (g == null) throw new Fail(Fail.TOAST, "产品不存在");
            g.addProperty("status", status);
            return new JsonObject();
        }
    }

    /** A visitor's purchase enquiry for a product on sale: the phone to call back and what is wanted. */
    static Object orderGoods(Req req, Store store) {
        String phone = trimmed(req.str("phone"));
        if (phone == null || !phone.matches(PHONE)) throw new Fail(Fail.TOAST, "请输入正确的手机号");
        synchronized (store) {
            JsonObject g = find(store.table(GOODS), "goods_id", req.str("goods_id"));
            if (g == null || intOf(g, "status") != 1) throw new Fail(Fail.TOAST, "产品不存在或已下架");
            JsonObject row = new JsonObject();
            row.addProperty("goods_id", intOf(g, "goods_id"));
            row.addProperty("co_id", s(g, "co_id"));
            row.addProperty("_uid", req.userId());
            row.addProperty("goods_name", s(g, "goods_name"));
            row.addProperty("phone", phone);
            row.addProperty("remark", nz(trimmed(req.str("remark"))));
            row.addProperty("create_time", now(store));
            store.table("portal_goods_orders").add(row);
            req.setMessage("提交成功");
            return new JsonObject();
        }
    }

    /** The caller's company's product of goods_id, or null when none is given; one of another company is refused. */
    private static JsonObject ownGoods(Store store, String coId, Req req) {
        if (blank(req.str("goods_id")) || "0".equals(req.str("goods_id"))) return null;
        JsonObject g = find(store.table(GOODS), "goods_id", req.str("goods_id"));
        if (g == null || !coId.equals(s(g, "co_id"))) throw new Fail(Fail.TOAST, "产品不存在");
        return g;
    }

    // ---------------------------------------------------------------- facility services

    /** The service classes and every class's options (the seed's), with the cargo classes. */
    static Object serviceConfigClass(Req req, Store store) {
        JsonObject out = store.seedObject("service_config_class");
        out.add("sg_class", store.seedObject("attrs").getAsJsonArray("sg_class"));
        return out;
    }

    /** The caller's company's services (ServiceConfigModel), newest first. */
    static Object serviceConfigList(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            return page(newestFirst(filter(store.table(SERVICES), r -> coId.equals(s(r, "co_id"))), "service_id"), req, r -> {
                JsonObject out = new JsonObject();
                out.addProperty("service_id", intOf(r, "service_id"));
                out.addProperty("status", intOf(r, "status"));
                out.addProperty("create_time", s(r, "create_time"));
                out.addProperty("service_class", intOf(r, "service_class"));
                out.addProperty("service_class_name", optionName(store, "service_class", s(r, "service_class")));
                return out;
            });
        }
    }

    /** The caller's company's service of a class (ServiceConfigDetailModel), or an empty one. */
    static Object serviceConfigDetail(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            JsonObject r = find(filter(store.table(SERVICES), x -> coId.equals(s(x, "co_id"))), "service_class", req.str("service_class"));
            JsonObject out = new JsonObject();
            if (r == null) return out;
            for (String k : new String[]{"create_time", "status", "service_class"}) out.add(k, r.get(k));
            out.addProperty("service_class_name", optionName(store, "service_class", s(r, "service_class")));
            JsonObject content = visible(r);
            for (String k : new String[]{"service_id", "co_id", "create_time", "status", "service_class"}) content.remove(k);
            out.add("service_content", content);
            return out;
        }
    }

    /**
     * Publishes one of the caller's company's services, listed (status 2): one per class, so a class
     * published again is replaced. The options must be the class's own.
     */
    static Object saveServiceConfig(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            String cls = req.str("service_class");
            if (blank(optionName(store, "service_class", cls))) throw new Fail(Fail.TOAST, "请选择服务类型");
            JsonObject row = new JsonObject();
            row.addProperty("service_class", req.integer("service_class", 0));
            for (String k : new String[]{"service_type", "after_service_type", "repair_service", "transport_class", "distribution_service"}) {
                if (!req.has(k)) continue;
                JsonArray ids = new JsonArray();
                for (JsonElement e : req.params.getAsJsonArray(k)) {
                    if (blank(optionName(store, k, e.getAsString()))) throw new Fail(Fail.TOAST, "服务选项不存在");
                    ids.add(e.getAsInt());
                }
                row.add(k, ids);
            }
            if (req.has("warehousing_class")) {
                if (blank(optionName(store, "warehousing_class", req.str("warehousing_class")))
                        || blank(optionName(store, "warehousing_type", req.str("warehousing_type")))) throw new Fail(Fail.TOAST, "请选择仓储服务");
                JsonObject w = new JsonObject();
                for (String k : new String[]{"warehousing_class", "warehousing_type", "warehousing_area"}) w.add(k, req.params.get(k));
                for (String k : new String[]{"warehousing_goods", "sg_class_id"}) {
                    JsonArray list = new JsonArray();
                    if (req.has(k)) for (JsonElement e : req.params.getAsJsonArray(k)) list.add(e.getAsString());
                    w.add(k, list);
                }
                JsonArray warehouses = new JsonArray();
                warehouses.add(w);
                row.add("warehouse_list", warehouses);
            }
            if (req.has("room_list")) row.add("room_list", req.params.get("room_list"));
            if (req.has("parking_space_count")) {
                if (req.integer("parking_space_count", 0) < 1) throw new Fail(Fail.TOAST, "请输入车位数");
                row.addProperty("parking_space_count", req.integer("parking_space_count", 0));
                row.addProperty("parking_space_price", req.integer("parking_space_price", 0));
            }
            row.add("label", req.has("label") ? req.params.get("label") : new JsonArray());
            JsonObject old = find(filter(store.table(SERVICES), x -> coId.equals(s(x, "co_id"))), "service_class", cls);
            row.addProperty("service_id", old == null ? store.nextId(SERVICES, "service_id") : intOf(old, "service_id"));
            row.addProperty("co_id", coId);
            row.addProperty("_uid", req.userId());
            row.addProperty("status", 2);
            row.addProperty("create_time", now(store));
            if (old != null) store.table(SERVICES).remove(old);
            store.table(SERVICES).add(row);
            req.setMessage("发布成功");
            return serviceView(store, row);
        }
    }

    static Object delServiceConfig(Req req, Store store) {
        synchronized (store) {
            store.table(SERVICES).remove(ownService(store, req));
            req.setMessage("删除成功");
            return new JsonObject();
        }
    }

    /** Delists (1) or lists (2) one of the caller's company's services. */
    static Object serviceConfigStatus(Req req, Store store) {
        int status = req.integer("status", 0);
        if (status != 1 && status != 2) throw new Fail(Fail.TOAST, "状态错误");
        synchronized (store) {
            ownService(store, req).addProperty("status", status);
            return new JsonObject();
        }
    }

    private static JsonObject ownService(Store store, Req req) {
        String coId = companyOf(store, req.userId());
        JsonObject r = find(store.table(SERVICES), "service_id", req.str("service_id"));
        if (r == null || !coId.equals(s(r, "co_id"))) throw new Fail(Fail.TOAST, "服务不存在");
        return r;
    }

    /** A service as the portal shows it (CompanyServiceModel): the options by name, comma separated. */
    private static JsonObject serviceView(Store store, JsonObject r) {
        JsonObject out = new JsonObject();
        out.addProperty("service_id", intOf(r, "service_id"));
        out.addProperty("service_class", intOf(r, "service_class"));
        out.addProperty("service_class_name", optionName(store, "service_class", s(r, "service_class")));
        for (String k : new String[]{"service_type", "after_service_type", "repair_service", "transport_class", "distribution_service"}) {
            if (r.has(k)) out.addProperty(k, names(store, k, array(r, k)));
        }
        out.addProperty("label", names(store, null, array(r, "label")));
        JsonArray warehouses = new JsonArray();
        for (JsonElement e : array(r, "warehouse_list")) {
            JsonObject w = e.getAsJsonObject(), v = new JsonObject();
            v.addProperty("warehousing_class", optionName(store, "warehousing_class", s(w, "warehousing_class")));
            v.addProperty("warehousing_type", optionName(store, "warehousing_type", s(w, "warehousing_type")));
            v.add("warehousing_area", w.get("warehousing_area"));
            v.addProperty("warehousing_goods", names(store, null, array(w, "warehousing_goods")));
            v.addProperty("sg_class_name", names(store, "sg_class", array(w, "sg_class_id")));
            warehouses.add(v);
        }
        if (r.has("warehouse_list")) out.add("warehouse_list", warehouses);
        JsonArray rooms = new JsonArray();
        for (JsonElement e : array(r, "room_list")) {
            JsonObject m = e.getAsJsonObject(), v = new JsonObject();
            v.addProperty("room_class", optionName(store, "room_class", s(m, "room_class")));
            v.addProperty("room_count", intOf(m, "room_count"));
            v.addProperty("room_price", intOf(m, "room_price"));
            v.addProperty("dining_service", optionName(store, "dining_service", s(m, "dining_service")));
            v.addProperty("dining_price", intOf(m, "dining_price"));
            rooms.add(v);
        }
        if (r.has("room_list")) out.add("room_list", rooms);
        if (r.has("parking_space_count")) {
            out.addProperty("parking_space_count", intOf(r, "parking_space_count"));
            out.addProperty("parking_space_price", intOf(r, "parking_space_price"));
        }
        return out;
    }

    /** The name of an option id of a list of service_config_class (sg_class: the cargo classes), or null. */
    private static String optionName(Store store, String list, String id) {
        JsonArray options = "sg_class".equals(list) ? store.seedObject("attrs").getAsJsonArray("sg_class") : store.seedObject("service_config_class").getAsJsonArray(list);
        JsonObject o = options == null || blank(id) ? null : find(objects(options), "class_id", id);
        return o == null ? null : s(o, "class_name");
    }

    /** Comma separated names of option ids (of a list), or the values themselves (list null). */
    private static String names(Store store, String list, JsonArray ids) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : ids) out.add(list == null ? e.getAsString() : nz(optionName(store, list, e.getAsString())));
        return String.join(",", out);
    }

    // ---------------------------------------------------------------- the company's own editing

    /** The caller's company's contacts (one default: the marked one, else the first), introduction and logo. */
    static Object editCompanyInfo(Req req, Store store) {
        synchronized (store) {
            String coId = companyOf(store, req.userId());
            if (!blank(req.str("co_id")) && !sameNumber(coId, req.str("co_id"))) throw new Fail(Fail.TOAST, "您没有权限操作");
            JsonArray contacts = new JsonArray();
            if (req.has("contact_list")) for (JsonElement e : req.params.getAsJsonArray("contact_list")) {
                JsonObject c = e.getAsJsonObject();
                String name = trimmed(s(c, "name")), phone = trimmed(s(c, "phone"));
                if (blank(name) && blank(phone)) continue;
                if (blank(name)) throw new Fail(Fail.TOAST, "请输入联系人");
                if (phone == null || !phone.matches(PHONE)) throw new Fail(Fail.TOAST, "请输入正确的手机号");
                JsonObject row = new JsonObject();
                row.addProperty("name", name);
                row.addProperty("phone", phone);
                row.addProperty("is_default", intOf(c, "is_default") == 1 && !hasDefault(contacts) ? 1 : 0);
                contacts.add(row);
            }
            if (contacts.size() > 0 && !hasDefault(contacts)) contacts.get(0).getAsJsonObject().addProperty("is_default", 1);
            JsonObject c = company(store, coId);
            c.add("contact_list", contacts);
            if (req.has("company_desc")) c.addProperty("co_desc", trimmed(req.str("company_desc")));
            if (!blank(req.str("logo"))) c.addProperty("logo", req.str("logo"));
            req.setMessage("保存成功");
            return new JsonObject();
        }
    }

    private static boolean hasDefault(JsonArray contacts) {
        for (JsonElement e : contacts) if (intOf(e.getAsJsonObject(), "is_default") == 1) return true;
        return false;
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
