package com.example.dangerouscargodriver

import android.view.View
import android.widget.TextView
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.bank.BankNewAccountActivity
import com.example.dangerouscargodriver.ui.activity.bank.BillDetailActivity
import com.example.dangerouscargodriver.ui.activity.bank.MoneyChargeDetailActivity
import com.example.dangerouscargodriver.ui.activity.bank.BankNewDetailsActivity
import com.example.dangerouscargodriver.ui.activity.bank.BindingPersonalNewCardActivity
import com.example.dangerouscargodriver.ui.activity.bank.MoneyTxActivity
import com.example.dangerouscargodriver.ui.activity.bank.lian.LianLianPayWalletActivity
import com.example.dangerouscargodriver.ui.activity.bank.lian.OfflineTopUpActivity
import com.example.dangerouscargodriver.ui.activity.real.AuthenticationRealNameActivity
import com.example.dangerouscargodriver.utils.SPUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.BankApi
import stubserver.StubServer
import stubserver.UserApi
import stubserver.WorkApi

/**
 * J16 (on a tall screen, so that the mine tab shows its bank card row): with the wallet open (its messages
 * shown, no review row; its offline top-up names its account, money arriving is in its bill and the mine tab's
 * top-up records, and the mine tab shows the balance masked until its eye is tapped), a bank card is bound from the mine tab (the real name first) and passes its SMS
 * check; it is listed, and the wallet's withdrawal offers it; a withdrawal from its wallet answers unpaid
 * and the balance stays; it is cancelled after the SMS check and leaves the list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class WalletBankCardTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    private val phone = "13900000031"
    private val cardPhone = "13700000031"

    /** Taps "获取验证码" in the shown SMS dialog and types the code the server made for the card's phone. */
    private fun smsCheck(server: StubServer) {
        // Counting codes first means a code left from an earlier check is never taken for this
        // one; the helper runs three times.
        val before = server.store().table("sms_codes").size
        AppRun.click("获取验证码")
        AppRun.until(10.0, "the SMS code") { server.store().table("sms_codes").size > before }
        // The code goes to the card's phone, not the login phone.
        AppRun.type(R.id.et_code, UserApi.lastSmsCode(server.store(), cardPhone))
        AppRun.click("确定")
    }

    @Test
    fun aCardIsBoundListedAndCancelledAndAWithdrawalStaysUnpaid() {
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.login(server, phone)

        // The bank's pages open a personal wallet account and the bank approves it; the user confirms its transfer.
        val store = server.store()
        // first throws if login made no user with this phone.
        val uid = store.table("users").first { it["phone"].asString == phone }["uid"].asString
        val account = WorkApi.applyForAccount(store, uid, "2", "李四光", phone, "6222000011112222", "工商银行")["user_account_no"].asString
        // Returns the amount the user types into the wallet's confirmation below.
        val amount = WorkApi.approveAccount(store, account)
        AppRun.click("我的")
        AppRun.current()!!.findViewById<View>(R.id.ll_balance).performClick()
        AppRun.until(10.0, "the wallet") { AppRun.current() is LianLianPayWalletActivity && "去验证" in AppRun.texts() }
        AppRun.click("去验证")
        AppRun.type(R.id.et_money, amount)
        AppRun.click("确定")
        // The open state is read from the store; the wallet screen is only checked after returning
        // to it below.
        AppRun.until(10.0, "the open wallet") { store.table("wallet_accounts")[0]["user_account_status"].asInt == 3 }
        // The deposit comes after opening, so the bill and top-up records below show 100.00.
        BankApi.deposit(store, account, "100.00")
        AppRun.backTo(LianLianPayWalletActivity::class.java)
        AppRun.until(10.0, "the wallet's messages") { "钱包开通成功" in AppRun.texts() && "100.00" in AppRun.texts() }
        // Checked at once: the messages are already shown, so a review row would be too.
        assertTrue("账户开通审核中" !in AppRun.texts())
        // Its offline top-up names the wallet's account; the arrival is in its bill.
        AppRun.click("充值")
        AppRun.until(10.0, "the top-up methods") { "线下转账充值" in AppRun.texts() }
        AppRun.click("线下转账充值")
        AppRun.until(10.0, "the offline top-up") { AppRun.current() is OfflineTopUpActivity && account in AppRun.texts() }
        AppRun.current()!!.finish()
        AppRun.until(10.0, "the wallet") { AppRun.current() is LianLianPayWalletActivity }
        AppRun.click("账单明细")
        AppRun.until(10.0, "the bill") { AppRun.current() is BillDetailActivity && "+¥100.00" in AppRun.texts() }
        AppRun.current()!!.finish()
        AppRun.until(10.0, "the wallet") { AppRun.current() is LianLianPayWalletActivity }
        AppRun.current()!!.finish()
        AppRun.until(10.0, "the mine tab") { AppRun.current() is MainActivity }

        // Binding a card asks for the real name first.
        AppRun.click("银行账户")
        AppRun.until(10.0, "my bank accounts") { AppRun.current() is BankNewAccountActivity && "暂未绑定银行卡" in AppRun.texts() }
        AppRun.click("添加银行卡")
        AppRun.until(10.0, "the real-name prompt") { "去认证" in AppRun.texts() }
        AppRun.click("去认证")
        AppRun.until(10.0, "the real-name screen") { AppRun.current() is AuthenticationRealNameActivity }
        AppRun.type(R.id.et_name, "李四光")
        AppRun.type(R.id.et_idcard, "11010519491231002X")
        AppRun.click("提交认证")
        AppRun.until(10.0, "the real name") { "您已完成实名认证" in AppRun.texts() }
        AppRun.current()!!.finish()
        AppRun.until(10.0, "my bank accounts") { AppRun.current() is BankNewAccountActivity }
        AppRun.click("添加银行卡")
        AppRun.until(10.0, "the card form") { AppRun.current() is BindingPersonalNewCardActivity && "李四光" in AppRun.texts() }
        AppRun.type(R.id.et_id_card, "11010519491231002X")
        AppRun.type(R.id.et_card_number, "6222000033334444")
        AppRun.type(R.id.et_bank_name, "工商银行")
        AppRun.type(R.id.et_phone, cardPhone)
        AppRun.click("提交")
        // Submitting before the agreement box is ticked is refused; iv_cb ticks it.
        assertEquals("请阅读并同意相关协议", ShadowToast.getTextOfLatestToast())
        AppRun.current()!!.findViewById<View>(R.id.iv_cb).performClick()
        AppRun.click("提交")
        AppRun.until(10.0, "the card in the list") { AppRun.current() is BankNewAccountActivity && "安全验证" in AppRun.texts() }

        // Its SMS security check binds it.
        AppRun.click("安全验证")
        AppRun.until(10.0, "the card's details") { AppRun.current() is BankNewDetailsActivity && "安全验证" in AppRun.texts() }
        AppRun.click("安全验证")
        AppRun.until(10.0, "the SMS check") { "获取验证码" in AppRun.texts() }
        smsCheck(server)
        // Card screens format the balance as "¥ 100.00", with a space, unlike the wallet's
        // "100.00".
        AppRun.until(10.0, "the bound card") { "变更银行卡" in AppRun.texts() && "¥ 100.00" in AppRun.texts() }

        // The mine tab's wallet starts masked and its eye shows the balance; the top-up is in its records.
        AppRun.backToMain()
        // The view is held across the tap, so the same TextView is checked before and after.
        val balance = AppRun.current()!!.findViewById<TextView>(R.id.tv_balance)
        assertEquals("***", balance.text.toString())
        AppRun.clickId(R.id.iv_eye)
        AppRun.until(10.0, "the balance") { balance.text.toString() == "¥ 100.00" }
        AppRun.click("充值记录")
        AppRun.until(10.0, "the top-ups") { AppRun.current() is MoneyChargeDetailActivity && "+100.00" in AppRun.texts() }
        AppRun.current()!!.finish()

        // The wallet's withdrawal offers it.
        AppRun.backToMain()
        AppRun.current()!!.findViewById<View>(R.id.ll_balance).performClick()
        AppRun.until(10.0, "the wallet") { AppRun.current() is LianLianPayWalletActivity && "提现" in AppRun.texts() }
        AppRun.click("提现")
        AppRun.until(10.0, "the wallet's withdrawal") { "工商银行(4444)" in AppRun.texts() }
        AppRun.click("工商银行(4444)")
        // Tapping the card opens the card list, so its name then shows twice.
        AppRun.until(10.0, "the card list") { AppRun.texts().count { it == "工商银行(4444)" } == 2 }
        AppRun.backToMain()
        AppRun.click("银行账户")
        AppRun.until(10.0, "the bound card in the list") { AppRun.current() is BankNewAccountActivity && "提现" in AppRun.texts() }
        AppRun.click("李四光")
        AppRun.until(10.0, "the card's details") { AppRun.current() is BankNewDetailsActivity && "¥ 100.00" in AppRun.texts() }

        // A withdrawal from its wallet answers unpaid, and the balance stays.
        AppRun.click("提现")
        AppRun.until(10.0, "the withdrawal") { AppRun.current() is MoneyTxActivity }
        // An amount that is not a number (a lone point) is not taken.
        AppRun.type(R.id.edAmountTx, ".")
        AppRun.click("确认提现")
        assertTrue(AppRun.current() is MoneyTxActivity)
        AppRun.type(R.id.edAmountTx, "50")
        AppRun.click("确认提现")
        smsCheck(server)
        AppRun.until(10.0, "the bank's answer") { ShadowToast.getTextOfLatestToast() == "提现未完成：银行未受理，资金未转出" }
        // The stored balance stays the string "100.00"; the unpaid answer moved no money.
        assertEquals("100.00", store.table("wallet_accounts")[0]["user_account_balance"].asString)
        assertTrue("当前钱包余额：100.00元" in AppRun.texts())
        AppRun.backTo(BankNewDetailsActivity::class.java)

        // Cancelling it takes another SMS check; it leaves the list.
        AppRun.click("注销")
        AppRun.until(10.0, "the cancel prompt") { "确定要注销钱包" in AppRun.texts() }
        // The prompt's confirm button has the same text as the button that opened it.
        AppRun.click("注销")
        smsCheck(server)
        AppRun.until(10.0, "the empty list") { AppRun.current() is BankNewAccountActivity && "暂未绑定银行卡" in AppRun.texts() }
        // The store must hold no card, not only the screen.
        assertTrue(store.table("bank_cards").isEmpty())
    }
}
