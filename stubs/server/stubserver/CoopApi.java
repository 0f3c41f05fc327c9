package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in backend: cooperation applications between companies, as the message screen opens them (a
 * system notice of type 6 whose value is the apply_id). Table coop_applies (apply_id, from_co_id,
 * from_co_name, from_logo, contact, phone, to_co_id, to_co_name, content, create_time, status 1 pending
 * 2 agreed 3 refused, handle_time, handle_name, reason). No screen of the app sends an application: its
 * first rows are the seed's reference rows (seed-coop.json), and {@link #addApply} adds one (tests, other
 * areas) and notifies the target company's managers. Either company's staff may read an application; a
 * manager (seed org_roles) of the target company agrees or refuses it, once, and the applicant company's
 * staff are told.
 */
final class CoopApi {
    private CoopApi() {
    }

    static final int PENDING = 1;
    static final int AGREED = 2;
    static final int REFUSED = 3;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StubServer server) {
        server.route("v4/coop/apply_detail", true, CoopApi::applyDetail);
        server.route("v4/coop/apply_handle", true, CoopApi::applyHandle);
    }

    // ---------------------------------------------------------------- for tests and the other areas

    /**
     * Company fromCoId applies to cooperate with company toCoId: adds the pending application and a type-6
     * system notice for each manager of the target company. Returns the row.
     */
    public static JsonObject addApply(Store store, String fromCoId, String toCoId, String contact, String phone, String content) {
        synchronized (store) {
            JsonObject from = company(store, fromCoId);
            JsonObject a = new JsonObject();
            a.addProperty("apply_id", store.nextId("coop_applies", "apply_id"));
            a.addProperty("from_co_id", fromCoId);
            a.addProperty("from_co_name", companyName(from));
            a.addProperty("from_logo", UserApi.str(from, "logo"));
            a.addProperty("contact", contact);
            a.addProperty("phone", phone);
            a.addProperty("to_co_id", toCoId);
            a.addProperty("to_co_name", companyName(company(store, toCoId)));
            a.addProperty("content", content);
            a.addProperty("create_time", now(store));
            a.addProperty("status", PENDING);
            store.table("coop_applies").add(a);
            for (JsonObject s : staff(store, toCoId)) {
                if (!isManager(store, UserApi.str(s, "roleId"))) continue;
                UserApi.addMessage(store, UserApi.str(s, "uid"), 2, "6", "合作申请",
                        UserApi.str(a, "from_co_name") + "申请与贵公司合作", UserApi.str(a, "apply_id"), null);
            }
            return a;
        }
    }

    // ---------------------------------------------------------------- endpoints

    /** One application (apply_id), for the staff of either company; can_handle 1 when the caller may answer it. */
    static Object applyDetail(Req req, Store store) {
        synchronized (store) {
            JsonObject a = apply(store, req);
            JsonObject me = OrgApi.staffOf(store, req.userId());
            JsonObject out = a.deepCopy();
            out.addProperty("from_logo", req.url(UserApi.str(a, "from_logo")));
            out.addProperty("status_text", statusText(a.get("status").getAsInt()));
            out.addProperty("can_handle", canHandle(store, a, me) ? 1 : 0);
            return out;
        }
    }

    /** Agrees (status 2) or refuses (status 3, with an optional reason) a pending application to the caller's company. */
    static Object applyHandle(Req req, Store store) {
        int status = req.integer("status", 0);
        if (status != AGREED && status != REFUSED) throw new Fail(Fail.TOAST, "参数错误");
        synchronized (store) {
            JsonObject a = apply(store, req);
            JsonObject me = OrgApi.staffOf(store, req.userId());
            if (me == null || !UserApi.str(me, "coId").equals(UserApi.str(a, "to_co_id"))
                    || !isManager(store, UserApi.str(me, "roleId"))) {
                throw new Fail(Fail.TOAST, "您没有权限操作");
            }
            if (a.get("status").getAsInt() != PENDING) throw new Fail(Fail.TOAST, "该申请已处理");
            a.addProperty("status", status);
            a.addProperty("handle_time", now(store));
            a.addProperty("handle_name", UserApi.str(me, "staff_name"));
            String reason = req.str("reason");
            if (status == REFUSED && reason != null && !reason.trim().isEmpty()) a.addProperty("reason", reason.trim());
            for (JsonObject s : staff(store, UserApi.str(a, "from_co_id"))) {
                UserApi.addMessage(store, UserApi.str(s, "uid"), 2, "6", "合作申请",
                        UserApi.str(a, "to_co_name") + (status == AGREED ? "已同意贵公司的合作申请" : "已拒绝贵公司的合作申请"),
                        UserApi.str(a, "apply_id"), null);
            }
            req.setMessage(status == AGREED ? "已同意" : "已拒绝");
            return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The application of apply_id that the caller's company sent or received. */
    private static JsonObject apply(Store store, Req req) {
        String id = req.str("apply_id");
        JsonObject me = OrgApi.staffOf(store, req.userId());
        for (JsonObject a : store.table("coop_applies")) {
            if (!UserApi.str(a, "apply_id").equals(id)) continue;
            String coId = me == null ? "" : UserApi.str(me, "coId");
            if (!coId.equals(UserApi.str(a, "to_co_id")) && !coId.equals(UserApi.str(a, "from_co_id"))) break;
            return a;
        }
        throw new Fail(Fail.TOAST, "申请不存在");
    }

    private static boolean canHandle(Store store, JsonObject a, JsonObject me) {
        return me != null && a.get("status").getAsInt() == PENDING
                && UserApi.str(me, "coId").equals(UserApi.str(a, "to_co_id"))
                && isManager(store, UserApi.str(me, "roleId"));
    }

    private static String statusText(int status) {
        switch (status) {
            case AGREED:
                return "已同意";
            case REFUSED:
                return "已拒绝";
            default:
                return "待处理";
        }
    }

    private static boolean isManager(Store store, String roleId) {
        for (JsonElement e : store.seedList("org_roles")) {
            JsonObject r = e.getAsJsonObject();
            if (UserApi.str(r, "roleId").equals(roleId)) return r.has("manager") && r.get("manager").getAsBoolean();
        }
        return false;
    }

    /** The company's staff (not refused). */
    private static List<JsonObject> staff(Store store, String coId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : store.table("staff")) {
            if (coId.equals(UserApi.str(s, "coId")) && !"2".equals(UserApi.str(s, "staffStatus"))) out.add(s);
        }
        return out;
    }

    /** The company's row (coId or co_id, of companies or the portal's), or an empty one. */
    private static JsonObject company(Store store, String coId) {
        for (String table : new String[]{"companies", "portal_companies"}) {
            for (JsonObject c : store.table(table)) {
                if (coId.equals(UserApi.str(c, "coId")) || coId.equals(UserApi.str(c, "co_id"))) return c;
            }
        }
        return new JsonObject();
    }

    private static String companyName(JsonObject c) {
        String name = UserApi.str(c, "co_name");
        return name.isEmpty() ? UserApi.str(c, "companyName") : name;
    }

    private static String now(Store store) {
        return TIME.format(store.now().atZone(ZoneId.systemDefault()));
    }
}
