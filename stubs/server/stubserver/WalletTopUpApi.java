package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

import static stubserver.Rows.*;

/**
 * Stand-in backend: online top-up of a LianLian wallet account (TopUpActivity). The wallet's own
 * data (accounts, cards, messages, offline top-up and frozen amounts) is served by the work area
 * (WorkApi, acct_*); this area only adds the top-up, which is billing: it checks the account, the
 * card and the amount against the shared tables of {@link Rows} (wallet_accounts, bank_cards, both
 * owned by _uid), then answers unpaid, since no bank takes the money here.
 */
final class WalletTopUpApi {
    private WalletTopUpApi() {
    }

    /** The most one top-up may bring in, as the bank's quick payment limits it. */
    static final BigDecimal MAX_RECHARGE = new BigDecimal("50000");

    static void register(StubServer server) {
        server.route("v4/misc2/acct_recharge", true, WalletTopUpApi::acctRecharge);
    }

    /**
     * A top-up of one of the caller's accounts (user_account_no) from one of its cards (bank_card_id):
     * the account must be open and take online top-ups, the card its own, the amount above 0, at most
     * two decimals and within the limit. Then it fails as unpaid.
     */
    static Object acctRecharge(Req req, Store store) {
        synchronized (store) {
            JsonObject account = find(store.table(WALLETS), "user_account_no", req.str("user_account_no"));
            if (account == null || !mine(account, req.userId())) throw new Fail(Fail.TOAST, "钱包账户不存在");
            if (intOf(account, "user_account_status") != 3) throw new Fail(Fail.TOAST, "钱包未开通");
            if (intOf(account, "support_online_recharge") != 1) throw new Fail(Fail.TOAST, "该钱包不支持在线充值，请使用线下充值");
            JsonObject card = find(store.table(CARDS), "id", req.str("bank_card_id"));
            if (card == null || !mine(card, req.userId())
                    || !str(account, "user_account_no").equals(str(card, "user_account_no"))) {
                throw new Fail(Fail.TOAST, "请选择充值的银行卡");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(String.valueOf(req.str("amount")).replace(",", "").trim());
            } catch (NumberFormatException e) {
                throw new Fail(Fail.TOAST, "请输入充值金额");
            }
            if (amount.signum() <= 0) throw new Fail(Fail.TOAST, "请输入充值金额");
            if (amount.stripTrailingZeros().scale() > 2) throw new Fail(Fail.TOAST, "充值金额最多两位小数");
            if (amount.compareTo(MAX_RECHARGE) > 0) throw new Fail(Fail.TOAST, "单笔充值不能超过50000元");
            throw new Fail(Fail.TOAST, "充值未完成：银行未受理，资金未转入");
        }
    }
}
