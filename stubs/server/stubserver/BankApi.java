package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.Locale;

import static stubserver.Rows.*;

/**
 * Stand-in backend: the legacy bank pages (my bank accounts, my bank card, binding and cancelling a card,
 * top-up and withdrawal of a card's wallet). Each reply is computed from the store and the request.
 *
 * A card (bank_cards, CARDS: id, _uid, user_account_no, bank_acct_type 1 company 2 personal, bank_name,
 * bank_card_number, id_card_name, id_card_number, mobile_phone, bank_address, stockholder_type, status 1
 * until its SMS security check (verify_free 1), which binds it (status 3, verify_free 0), default 1 for the
 * default receiving card) is bound to
 * the caller's open wallet account (wallet_accounts, WALLETS, WorkApi's), whose balance is the card's wallet
 * (yl_amount; bh_amount is null). SMS codes are UserApi's (sms_codes), made and kept, never sent; a test
 * reads them from the table. Top-ups and withdrawals are billing: they check, then answer unpaid. The bank
 * reporting money that arrives on an account is {@link #deposit}, a test's own call.
 */
public final class BankApi {
    private BankApi() {
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer server) {
        server.route("v4/bank/account_list", true, BankApi::accountList);
        server.route("v4/bank/bind_card", true, BankApi::bindCard);
        server.route("v4/bank/card_detail", true, BankApi::cardDetail);
        server.route("v4/bank/set_default", true, BankApi::setDefault);
        server.route("v4/bank/verify_free", true, BankApi::verifyFree);
        server.route("v4/bank/verify_free_code", true, BankApi::verifyFreeCode);
        server.route("v4/bank/cancel_verify", true, BankApi::cancelVerify);
        server.route("v4/bank/cancel_code", true, BankApi::cancelCode);
        server.route("v4/bank/cancel_card", true, BankApi::cancelCard);
        server.route("v4/bank/tx_code", true, BankApi::txCode);
        server.route("v4/bank/withdraw", true, BankApi::withdraw);
        server.route("v4/bank/charge", true, BankApi::charge);
    }

    // ---- for tests ----

    /**
     * The bank reports money arriving on an open wallet account (a transfer to it, the offline top-up): its
     * balances grow by amount, and its bill (wallet_bills, BillingDetailsModel) records the arrival as a top-up.
     * Payments and withdrawals never complete here (they answer unpaid), so they write no bill.
     */
    public static void deposit(Store store, String accountNo, String amount) {
        synchronized (store) {
            JsonObject a = find(store.table(WALLETS), "user_account_no", accountNo);
            if (a == null || intOf(a, "user_account_status") != 3) throw new IllegalStateException("no open account " + accountNo);
            for (String k : new String[]{"user_account_balance", "user_account_avi_balance", "user_account_withdraw_balance"}) {
                a.addProperty(k, money(decimal(s(a, k)).add(decimal(amount))));
            }
            JsonObject bill = new JsonObject();
            bill.add("_uid", a.get("_uid"));
            bill.add("user_account_no", a.get("user_account_no"));
            bill.addProperty("detail_title", "线下转账充值");
            bill.addProperty("payment_amount", "+" + money(decimal(amount)));
            bill.addProperty("create_time", now(store));
            bill.addProperty("order_type", 0);
            bill.addProperty("approval_type", 0);
            bill.addProperty("recharge_withdraw", 1);
            store.table(BILLS).add(bill);
        }
    }

    // ---- cards ----

    /** The caller's cards as BankAccountModel rows, the default one first. */
    static Object accountList(Req req, Store store) {
        synchronized (store) {
            JsonArray out = new JsonArray();
            for (JsonObject c : newestFirst(filter(store.table(CARDS), c -> mine(c, req.userId())), "default")) {
                JsonObject a = account(store, c);
                JsonObject v = new JsonObject();
                v.add("id", c.get("id"));
                v.add("bank_acct_type", c.get("bank_acct_type"));
                v.add("card_name", c.get("id_card_name"));
                v.add("card_num", c.get("bank_card_number"));
                v.add("tel_no", c.get("mobile_phone"));
                v.add("virlAcctNo", c.get("user_account_no"));
                v.addProperty("balance", a == null ? "0.00" : str(a, "user_account_balance"));
                v.add("bind_status", c.get("status"));
                v.add("verify_free", c.get("verify_free"));
                out.add(v);
            }
            return listOf(out, out.size());
        }
    }

    /**
     * Binds a card (or, with id, changes one) to the caller's open wallet account: personal cards
     * (bank_acct_type 2) in the caller's real name; a company card needs the caller's company. The card then
     * waits for its SMS security check (status 1, verify_free 1).
     */
    static Object bindCard(Req req, Store store) {
        int type = req.integer("bank_acct_type", 2);
        String name = trim(req.str("card_name"));
        String number = trim(req.str("bank_card_number"));
        String phone = trim(req.str("mobile_phone"));
        if (blank(name)) throw new Fail(Fail.TOAST, type == 1 ? "请输入企业名称" : "请输入持卡人姓名");
        if (type == 2 && !validIdCard(trim(req.str("id_card_number")))) throw new Fail(Fail.TOAST, "请输入正确的身份证号");
        if (number == null || !number.matches("\\d{12,19}")) throw new Fail(Fail.TOAST, "请输入正确的银行卡号");
        if (blank(req.str("bank_name"))) throw new Fail(Fail.TOAST, "请输入开户银行");
        if (phone == null || !phone.matches(PHONE)) throw new Fail(Fail.TOAST, "请输入正确的手机号");
        synchronized (store) {
            JsonObject user = UserApi.caller(store, req);
            if (blank(s(user, "realName"))) throw new Fail(Fail.TOAST, "请先完成实名认证");
            if (type == 2 && !name.equals(s(user, "realName"))) throw new Fail(Fail.TOAST, "持卡人须为本人");
            if (type == 1) companyOf(store, req.userId());
            JsonObject acct = null;
            for (JsonObject a : store.table(WALLETS)) {
                if (mine(a, req.userId()) && intOf(a, "user_account_status") == 3) acct = a;
            }
            if (acct == null) throw new Fail(Fail.TOAST, "请先开通钱包");
            for (JsonObject c : store.table(CARDS)) {
                if (number.equals(s(c, "bank_card_number")) && !str(c, "id").equals(nz(req.str("id")))) throw new Fail(Fail.TOAST, "该银行卡已绑定");
            }
            JsonObject card = req.has("id") ? myCard(store, req) : new JsonObject();
            if (!card.has("id")) {
                card.addProperty("id", store.nextId(CARDS, "id"));
                card.addProperty("_uid", req.userId());
                card.addProperty("default", filter(store.table(CARDS), c -> mine(c, req.userId())).isEmpty() ? 1 : 0);
                store.table(CARDS).add(card);
            }
            card.add("user_account_no", acct.get("user_account_no"));
            card.addProperty("bank_acct_type", type);
            card.addProperty("bank_name", trim(req.str("bank_name")));
            card.addProperty("bank_card_number", number);
            card.addProperty("id_card_name", name);
            card.addProperty("id_card_number", trim(req.str("id_card_number")));
            card.addProperty("mobile_phone", phone);
            card.addProperty("bank_address", nz(req.str("bank_address")));
            card.addProperty("stockholder_type", nz(req.str("stockholder_type")));
            card.addProperty("status", 1);
            card.addProperty("verify_free", 1);
            req.setMessage("绑定成功，请完成安全验证");
            JsonObject out = new JsonObject();
            out.add("id", card.get("id"));
            return out;
        }
    }

    /** One of the caller's cards as BankCardDetailModel, its wallet's balances in yl_amount. */
    static Object cardDetail(Req req, Store store) {
        synchronized (store) {
            JsonObject c = myCard(store, req);
            JsonObject out = visible(c);
            out.remove("id_card_number");
            out.remove("status");
            out.remove("default");
            JsonObject a = account(store, c);
            if (a != null) {
                JsonObject yl = new JsonObject();
                yl.addProperty("id", intOf(a, "user_account_no"));
                yl.add("default", c.get("default"));
                yl.add("virlAcctNo", a.get("user_account_no"));
                yl.add("bind_status", c.get("status"));
                yl.add("balance_amt", a.get("user_account_balance"));
                yl.add("avi_amt", a.get("user_account_avi_balance"));
                yl.add("restricted_amt", a.get("user_account_froze_balance"));
                yl.addProperty("receivable", "0.00");
                yl.addProperty("payable", "0.00");
                out.add("yl_amount", yl);
            }
            return out;
        }
    }

    /** Makes the card (id) the caller's default receiving card. */
    static Object setDefault(Req req, Store store) {
        synchronized (store) {
            JsonObject card = myCard(store, req);
            for (JsonObject c : store.table(CARDS)) if (mine(c, req.userId())) c.addProperty("default", c == card ? 1 : 0);
            req.setMessage("已设为默认收款账户");
            return null;
        }
    }

    /** The SMS code of a card's security check (id, else the caller's card waiting for it). */
    static Object verifyFreeCode(Req req, Store store) {
        synchronized (store) {
            return code(store, req, waiting(store, req), "verify_free:");
        }
    }

    /** The card's security check: the code sent to its phone; the card is then bound (status 3). */
    static Object verifyFree(Req req, Store store) {
        synchronized (store) {
            JsonObject card = waiting(store, req);
            UserApi.checkCode(store, str(card, "mobile_phone"), "verify_free:" + str(card, "id"), req.str("code"));
            card.addProperty("verify_free", 0);
            card.addProperty("status", 3);
            req.setMessage("安全验证成功");
            return null;
        }
    }

    /** Whether a card (id, else the caller's first) may be cancelled: its security check done. */
    static Object cancelVerify(Req req, Store store) {
        synchronized (store) {
            cancellable(store, req);
            return null;
        }
    }

    /** The SMS code for cancelling a card. */
    static Object cancelCode(Req req, Store store) {
        synchronized (store) {
            return code(store, req, cancellable(store, req), "cancel_card:");
        }
    }

    /** Cancels a card with the code sent to its phone; it leaves the card table. */
    static Object cancelCard(Req req, Store store) {
        synchronized (store) {
            JsonObject card = cancellable(store, req);
            UserApi.checkCode(store, str(card, "mobile_phone"), "cancel_card:" + str(card, "id"), req.str("code"));
            store.table(CARDS).remove(card);
            if (intOf(card, "default") == 1) {
                for (JsonObject c : store.table(CARDS)) {
                    if (mine(c, req.userId())) {
                        c.addProperty("default", 1);
                        break;
                    }
                }
            }
            req.setMessage("银行卡已注销");
            return null;
        }
    }

    // ---- money ----

    /** The SMS code of a withdrawal from a card's wallet (id: the card). */
    static Object txCode(Req req, Store store) {
        synchronized (store) {
            JsonObject card = myCard(store, req);
            UserApi.makeCode(store, str(card, "mobile_phone"), "tx:" + str(card, "id"));
            req.setMessage("验证码已发送");
            return null;
        }
    }

    /**
     * A withdrawal from a card's wallet (id: the wallet, yl_amount.id) to the card: checked (the card bound and
     * verified, the code, at least 10 yuan, within the withdrawable balance), then answered unpaid.
     */
    static Object withdraw(Req req, Store store) {
        synchronized (store) {
            JsonObject card = null;
            for (JsonObject c : store.table(CARDS)) {
                if (mine(c, req.userId()) && sameNumber(nz(s(c, "user_account_no")), nz(req.str("id")))) card = c;
            }
            if (card == null) throw new Fail(Fail.TOAST, "钱包账户不存在");
            if (intOf(card, "verify_free") == 1) throw new Fail(Fail.TOAST, "请先完成银行卡安全验证");
            UserApi.checkCode(store, str(card, "mobile_phone"), "tx:" + str(card, "id"), req.str("code"));
            BigDecimal amount = decimal(req.str("amount"));
            if (amount.compareTo(new BigDecimal("10")) < 0) throw new Fail(Fail.TOAST, "每次最少提现10元");
            JsonObject a = account(store, card);
            if (a == null || amount.compareTo(decimal(s(a, "user_account_withdraw_balance"))) > 0) {
                throw new Fail(Fail.NO_MONEY, "金额超过可提现余额");
            }
            throw new Fail(Fail.TOAST, "提现未完成：银行未受理，资金未转出");
        }
    }

    /** A top-up of a card's wallet (id: the wallet) from the card: checked, then answered unpaid. */
    static Object charge(Req req, Store store) {
        synchronized (store) {
            JsonObject card = null;
            for (JsonObject c : store.table(CARDS)) {
                if (mine(c, req.userId()) && sameNumber(nz(s(c, "user_account_no")), nz(req.str("id")))) card = c;
            }
            if (card == null) throw new Fail(Fail.TOAST, "钱包账户不存在");
            if (decimal(req.str("amount")).signum() <= 0) throw new Fail(Fail.TOAST, "请输入充值金额");
            throw new Fail(Fail.TOAST, "充值未完成：银行未受理，资金未转入");
        }
    }

    // ---- helpers ----

    private static String trim(String v) {
        return v == null ? null : v.trim();
    }

    /** The caller's card of this id. */
    private static JsonObject myCard(Store store, Req req) {
        JsonObject c = find(store.table(CARDS), "id", req.str("id"));
        if (c == null || !mine(c, req.userId())) throw new Fail(Fail.TOAST, "银行卡不存在");
        return c;
    }

    /** The caller's card of this id, or (no id) their first card; the legacy page sends none. */
    private static JsonObject cardOrFirst(Store store, Req req) {
        if (!blank(req.str("id"))) return myCard(store, req);
        for (JsonObject c : store.table(CARDS)) if (mine(c, req.userId())) return c;
        throw new Fail(Fail.TOAST, "您还未绑定银行卡");
    }

    private static JsonObject waiting(Store store, Req req) {
        JsonObject card = cardOrFirst(store, req);
        if (intOf(card, "verify_free") != 1) throw new Fail(Fail.TOAST, "该银行卡已完成安全验证");
        return card;
    }

    private static JsonObject cancellable(Store store, Req req) {
        JsonObject card = cardOrFirst(store, req);
        if (intOf(card, "verify_free") == 1) throw new Fail(Fail.TOAST, "请先完成银行卡安全验证");
        return card;
    }

    /** Makes and keeps the code for the card's phone; answers the 4-digit mark the SMS carries (VerifyFreeInfo). */
    private static Object code(Store store, Req req, JsonObject card, String purpose) {
        UserApi.makeCode(store, str(card, "mobile_phone"), purpose + str(card, "id"));
        JsonObject out = new JsonObject();
        out.addProperty("valNum", String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10_000)));
        req.setMessage("验证码已发送");
        return out;
    }

    /** The wallet account a card is bound to, or null. */
    private static JsonObject account(Store store, JsonObject card) {
        return find(store.table(WALLETS), "user_account_no", s(card, "user_account_no"));
    }
}
