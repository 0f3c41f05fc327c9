package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

import static stubserver.Rows.*;

/**
 * Stand-in backend: cooperation applications between companies, as the message screen opens them (a
 * system notice of type 6 whose value is the apply_id). Table coop_applies (apply_id, from_co_id,
 * from_co_name, from_logo, contact, phone, to_co_id, to_co_name, content, create_time, status 1 pending
 * 2 agreed 3 refused, handle_time, handle_name, reason). No screen of the app sends an application and
 * the seed has none: {@link #addApply} adds one (tests, other areas) and notifies the target company's
 * managers. The companies are Rows.COMPANIES rows (co_id, co_name, logo) and their staff Rows.STAFF rows
 * (coId). Either company's staff may read an application; a manager (Rows.roleFlag "manager") of the
 * target company agrees or refuses it, once, and the applicant company's staff are told.
 */
final class CoopApi {
    private CoopApi() {
    }

    static final int PENDING = 1;
    static final int AGREED = 2;
    static final int REFUSED = 3;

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
            a.addProperty("from_co_name", str(from, "co_name"));
            a.addProperty("from_logo", str(from, "logo"));
            a.addProperty("contact", contact);
            a.addProperty("phone", phone);
            a.addProperty("to_co_id", toCoId);
            a.addProperty("to_co_name", str(company(store, toCoId), "co_name"));
            a.addProperty("content", content);
            a.addProperty("create_time", now(store));
            a.addProperty("status", PENDING);
            store.table("coop_applies").add(a);
            for (JsonObject s : staff(store, toCoId)) {
                if (!roleFlag(store, str(s, "roleId"), "manager")) continue;
                UserApi.addMessage(store, str(s, "uid"), 2, "6", "合作申请",
                        str(a, "from_co_name") + "申请与贵公司合作", str(a, "apply_id"), null);
            }
            return a;
        }
    }

    // ---------------------------------------------------------------- endpoints

    /** One application (apply_id), for the staff of either company; can_handle 1 when the caller may answer it. */
    static Object applyDetail(Req req, Store store) {
        synchronized (store) {
            JsonObject a = apply(store, req);
            JsonObject me = staffOf(store, req.userId());
            JsonObject out = a.deepCopy();
            out.addProperty("from_logo", req.url(str(a, "from_logo")));
            out.addProperty("status_text", statusText(intOf(a, "status")));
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
            JsonObject me = staffOf(store, req.userId());
            if (me == null || !str(me, "coId").equals(str(a, "to_co_id")) || !roleFlag(store, str(me, "roleId"), "manager")) {
                throw new Fail(Fail.TOAST, "您没有权限操作");
            }
            if (intOf(a, "status") != PENDING) throw new Fail(Fail.TOAST, "该申请已处理");
            a.addProperty("status", status);
            a.addProperty("handle_time", now(store));
            a.addProperty("handle_name", str(me, "staff_name"));
            String reason = req.str("reason");
            if (status == REFUSED && !blank(reason)) a.addProperty("reason", reason.trim());
            for (JsonObject s : staff(store, str(a, "from_co_id"))) {
                UserApi.addMessage(store, str(s, "uid"), 2, "6", "合作申请",
                        str(a, "to_co_name") + (status == AGREED ? "已同意贵公司的合作申请" : "已拒绝贵公司的合作申请"),
                        str(a, "apply_id"), null);
            }
            req.setMessage(status == AGREED ? "已同意" : "已拒绝");
            return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The application of apply_id that the caller's company sent or received. */
    private static JsonObject apply(Store store, Req req) {
        JsonObject a = find(store.table("coop_applies"), "apply_id", req.str("apply_id"));
        String coId = nz(coIdOf(store, req.userId()));
        if (a == null || (!coId.equals(str(a, "to_co_id")) && !coId.equals(str(a, "from_co_id")))) throw new Fail(Fail.TOAST, "申请不存在");
        return a;
    }

    private static boolean canHandle(Store store, JsonObject a, JsonObject me) {
        return me != null && intOf(a, "status") == PENDING
                && str(me, "coId").equals(str(a, "to_co_id"))
                && roleFlag(store, str(me, "roleId"), "manager");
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

    /** The company's staff (not refused). */
    private static List<JsonObject> staff(Store store, String coId) {
        return filter(store.table(STAFF), s -> coId.equals(str(s, "coId")) && !"2".equals(str(s, "staffStatus")));
    }
}
