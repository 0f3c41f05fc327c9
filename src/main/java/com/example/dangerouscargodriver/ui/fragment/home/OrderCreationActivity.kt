/*
 * Runs a checkout screen for one shop item. It loads the goods detail for the id in the launching
 * intent and fills a four-row list: address, goods with an editable quantity, cost breakdown and
 * payment method. Goods loads, address loads, address picks and quantity edits all lead to
 * orderAmountCalculation, and its server result fills the cost row and the bottom total. The pay
 * button first checks for an address, then takes the Alipay, WeChat or wallet path. Each path
 * builds its order from the current goods detail, the quantity text and the chosen address. A
 * payment-success event closes this screen and opens the success screen.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.gone
import com.angcyo.dsladapter.itemViewHolder
import com.angcyo.dsladapter.updateAdapterItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityOrderCreationBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.bank.lian.LianLianPayWalletActivity
import com.example.dangerouscargodriver.ui.dialog.PayOrderMsgModel
import com.example.dangerouscargodriver.ui.dialog.PaymentOnlineOrderDialog
import com.example.dangerouscargodriver.ui.fragment.home.item.ItemOrderAddress
import com.example.dangerouscargodriver.ui.fragment.home.item.ItemOrderCashier
import com.example.dangerouscargodriver.ui.fragment.home.item.ItemOrderGoods
import com.example.dangerouscargodriver.ui.fragment.home.item.ItemOrderPaymentMethod
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.OrderCreationViewModel
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The view model's LiveData results are wired to the list rows in createObserver. Row objects are
 * kept as fields so observers can set their models and refresh only that row.
 */
class OrderCreationActivity :
    BaseAmazingActivity<ActivityOrderCreationBinding, OrderCreationViewModel>(ActivityOrderCreationBinding::inflate) {

    /**
     * Lazy because the intent can only be read after the activity is created; a missing extra
     * gives 0, which is still sent to vMallGoodsDetail.
     */
    private val goodId by lazy {
        intent.getIntExtra("goods_id", 0)
    }

    private val dslAdapter = DslAdapter()

    /**
     * Becomes true only in the deliveryAddressEvent observer and is never reset, so it lasts for
     * the life of this activity.
     */
    private var addressPicked = false

    /**
     * Opening the address dialog passes the id of the address this row currently shows, or null
     * before any address has loaded.
     */
    private val mItemOrderAddress = ItemOrderAddress().apply {
        itemClick = {
            DeliveryAddressDialog().newInstance(mMallAddressModel?.v_mall_delivery_address_id)
                .show(supportFragmentManager, "DeliveryAddressDialog")
        }
    }
    /**
     * Each quantity change asks the server to recalculate the amount, which then flows back
     * through vMallOrderAmountCalculationLiveData.
     */
    private val mItemOrderGoods = ItemOrderGoods().apply {
        editNumber = {
            orderAmountCalculation()
        }
    }
    private val mItemOrderCashier = ItemOrderCashier()
    /**
     * Selecting the wallet option checks the wallet first; the answer arrives in
     * getWalletCountInitLiveData.
     */
    private val mItemOrderPaymentMethod = ItemOrderPaymentMethod().apply {
        rbWalletClick = View.OnClickListener {
            mViewModel.getWalletCountInit()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "确认订单"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        // A vertical list with the fixed row order address, goods, cashier, payment method;
        // addLastItem appends each one in turn.
        vb.rvDsl.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        vb.rvDsl.adapter = dslAdapter
        dslAdapter.render {
            addLastItem(mItemOrderAddress)
            addLastItem(mItemOrderGoods)
            addLastItem(mItemOrderCashier)
            addLastItem(mItemOrderPaymentMethod)
        }
    }

    override fun initData() {
        // Requested once per creation; later goods refreshes come only through the observer below.
        mViewModel.vMallGoodsDetail(goodId)
    }

    /**
     * The address list is reloaded on every resume, so an address added or edited on another
     * screen shows up here until the user picks one in the dialog; after that the pick is kept.
     * A reload that applies also recalculates the amount.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.vMallDeliveryList()
    }

    override fun createObserver() {
        // The string passed to each updateAdapterItem call is the payload the row reacts to when
        // it rebinds.
        mViewModel.vMallGoodsDetailLiveData.observe(this) {
            mItemOrderGoods.mMallGoodsModel = it
            mItemOrderGoods.updateAdapterItem("update_date")

            // The goods price is now known, so the amount is recalculated. This does nothing until
            // the address and quantity checks in orderAmountCalculation also pass.
            orderAmountCalculation()

            // The payment row is refreshed with its own payload once the goods detail is in.
            mItemOrderPaymentMethod.updateAdapterItem("update_only_alipay")
        }
        mViewModel.vMallDeliveryListLiveData.observe(this) {
            if (addressPicked) return@observe
            mItemOrderAddress.mMallAddressModel = it
            mItemOrderAddress.updateAdapterItem("update_address")

            orderAmountCalculation()
        }
        // The server-computed amount is the only source for both the cashier row and the bottom
        // total. Nothing is summed on the client.
        mViewModel.vMallOrderAmountCalculationLiveData.observe(this) {
            mItemOrderCashier.mMallOrderGoodsModel = it
            mItemOrderCashier.updateAdapterItem("update_data")

            vb.tvTotalPrice.text = "¥ ${it.v_mall_order_amount}"
        }

        // A pick from the address dialog sets addressPicked, so later list reloads from onResume
        // no longer overwrite it.
        eventViewModel.deliveryAddressEvent.observe(this) {
            addressPicked = true
            mItemOrderAddress.mMallAddressModel = it
            mItemOrderAddress.updateAdapterItem("update_address")
            orderAmountCalculation()
        }

        // Only an exact 0 counts as an empty wallet. For example, null or 5 opens the online
        // payment dialog, while 0 shows the tip dialog.
        mViewModel.getWalletCountLiveData.observe(this) {
            if (it == null || it != 0) {
                PaymentOnlineOrderDialog().newInstance(
                    mViewModel.vMallGoodsDetailLiveData.value?.v_mall_goods_id,
                    mViewModel.vMallOrderAmountCalculationLiveData.value?.v_mall_order_amount,
                    PayOrderMsgModel().apply {
                        v_mall_goods_id = mViewModel.vMallGoodsDetailLiveData.value?.v_mall_goods_id
                        v_mall_goods_price = mViewModel.vMallGoodsDetailLiveData.value?.v_mall_goods_price
                        // The quantity is read from the goods row's text view, not from a model.
                        // If the row has no view holder, the nullable text turns into the string
                        // "null".
                        v_mall_order_volume =
                            mItemOrderGoods.itemViewHolder()?.tv(R.id.tv_number)?.text.toString()

                        v_mall_delivery_name = mItemOrderAddress.mMallAddressModel?.v_mall_delivery_name
                        v_mall_delivery_phone = mItemOrderAddress.mMallAddressModel?.v_mall_delivery_phone
                        v_mall_delivery_region_id = mItemOrderAddress.mMallAddressModel?.v_mall_delivery_region_id
                        v_mall_delivery_region = mItemOrderAddress.mMallAddressModel?.v_mall_delivery_region
                        v_mall_delivery_address = mItemOrderAddress.mMallAddressModel?.v_mall_delivery_address
                    }
                )
                    .show(supportFragmentManager, "PaymentOnlineOrderDialog")
            } else {
                // Tip dialog with only the wallet entry left visible. Tapping it opens the wallet
                // screen, and iv_close dismisses the dialog.
                val customDialog: CustomDialog =
                    CustomDialog(object : OnBindView<CustomDialog?>(R.layout.dialog_tip_payment_method) {
                        override fun onBind(dialog: CustomDialog?, v: View?) {
                            v?.findViewById<View?>(R.id.fl_wallet)?.setOnClickListener {
                                startActivity(
                                    Intent(
                                        this@OrderCreationActivity,
                                        LianLianPayWalletActivity::class.java
                                    )
                                )
                            }
                            v?.findViewById<View?>(R.id.fl_alipay)?.gone()
                            v?.findViewById<View?>(R.id.fl_telephone_contact)?.gone()
                            v?.findViewById<View?>(R.id.iv_close)?.setOnClickListener {
                                dialog?.dismiss()
                            }
                        }
                    })
                customDialog.setMaskColor(ContextCompat.getColor(this, R.color.black30))
                customDialog.show()
            }
        }

        // finish() only marks this screen for closing, so startActivity still runs and the payment
        // payload is handed on under the key "MallPayWalletModel".
        eventViewModel.orderCreationActivityPaymentSuccess.observe(this) {
            finish()

            val intent = Intent(this, MallPaymentSuccessActivity::class.java)
            intent.putExtra("MallPayWalletModel", it)
            startActivity(intent)
        }
        // Uses the same rule as the wallet-count check: anything other than exactly 0 enables the
        // wallet option with "update_true". A 0 shows the tip and sends "update_false" to the
        // payment row.
        mViewModel.getWalletCountInitLiveData.observe(this) {
            if (it == null || it != 0) {
                mItemOrderPaymentMethod.updateAdapterItem("update_true")
            } else {
                CustomDialog(object : OnBindView<CustomDialog?>(R.layout.dialog_tip_payment_method) {
                    override fun onBind(dialog: CustomDialog?, v: View?) {
                        v?.findViewById<View?>(R.id.fl_wallet)?.setOnClickListener {
                            startActivity(
                                Intent(
                                    this@OrderCreationActivity,
                                    LianLianPayWalletActivity::class.java
                                )
                            )
                        }
                        v?.findViewById<View?>(R.id.fl_alipay)?.gone()
                        v?.findViewById<View?>(R.id.fl_telephone_contact)?.gone()
                        v?.findViewById<View?>(R.id.iv_close)?.setOnClickListener {
                            dialog?.dismiss()
                        }
                    }
                }).apply {
                    setMaskColor(ContextCompat.getColor(this@OrderCreationActivity, R.color.black30))
                }.show()

                mItemOrderPaymentMethod.updateAdapterItem("update_false")
            }
        }
        // The status dialog is shown before WeChat opens, so it is waiting when the user comes
        // back. "Successful" queries the server for the order's pay status, and "fail" calls
        // appViewModel.getKfLink().
        mViewModel.wechatPayLiveData.observe(this) {
            CustomDialog(
                object : OnBindView<CustomDialog?>(R.layout.dialog_select_the_payment_status) {
                    override fun onBind(dialog: CustomDialog?, v: View?) {
                        v?.findViewById<ImageView?>(R.id.iv_close)?.setOnClickListener {
                            dialog?.dismiss()
                        }
                        // The outer it is the WeChat pay payload captured by the lambda, so the
                        // status check uses that order's id, channel and amount.
                        v?.findViewById<FrameLayout?>(R.id.fl_successful)?.setOnClickListener { _ ->
                            mViewModel.getVMallOrderPayStatus(
                                it?.v_mall_order_id, it?.payment_channel_name, it?.v_mall_order_amount
                            )
                        }
                        v?.findViewById<FrameLayout?>(R.id.fl_fail)?.setOnClickListener {
                            appViewModel.getKfLink()
                        }
                    }
                }).apply {
                setMaskColor(ContextCompat.getColor(this@OrderCreationActivity, R.color.black30))
            }.show(this)

            //微信支付
            val iwxapi: IWXAPI =
                WXAPIFactory.createWXAPI(
                    this,
                    it.appid
                ) //初始化微信api

            // Every field except packageValue is copied from the payload, including the signature.
            // packageValue is a fixed constant the request carries.
            val req = PayReq()
            req.appId = it.appid
            req.partnerId = it.mch_id
            req.prepayId = it.prepayid
            req.packageValue = "Sign=WXPay"
            req.nonceStr = it.noncestr
            req.timeStamp = it.timestamp

            req.sign = it.sign

            iwxapi.sendReq(req) //发送调起微信的请求
        }
    }

    override fun initListener() {
        // Only the pay button is routed to onClick.
        setOnClick(vb.tvPuy)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_puy -> {
                // An address id is required before any payment path is taken; otherwise a toast
                // asks the user to pick an address.
                if (mItemOrderAddress.mMallAddressModel?.v_mall_delivery_address_id.dlcIsNotEmpty()) {
                    // Branches on the checked radio button in the payment row. If nothing is
                    // checked, or the row has no view holder, the else branch shows a toast asking
                    // for a payment channel.
                    when (mItemOrderPaymentMethod.itemViewHolder()?.v<RadioGroup>(R.id.rg_pay)?.checkedRadioButtonId) {
                        R.id.rb_alipay -> {
                            // Alipay gets the order plus two callbacks: the first checks pay
                            // status with the returned order id, channel and amount, and the
                            // second calls getKfLink.
                            appViewModel.alipayPop(
                                this, PayOrderMsgModel().apply {
                                    v_mall_goods_id = mViewModel.vMallGoodsDetailLiveData.value?.v_mall_goods_id
                                    v_mall_goods_price =
                                        mViewModel.vMallGoodsDetailLiveData.value?.v_mall_goods_price
                                    v_mall_order_volume =
                                        mItemOrderGoods.itemViewHolder()?.tv(R.id.tv_number)?.text.toString()

                                    v_mall_delivery_name = mItemOrderAddress.mMallAddressModel?.v_mall_delivery_name
                                    v_mall_delivery_phone =
                                        mItemOrderAddress.mMallAddressModel?.v_mall_delivery_phone
                                    v_mall_delivery_region_id =
                                        mItemOrderAddress.mMallAddressModel?.v_mall_delivery_region_id
                                    v_mall_delivery_region =
                                        mItemOrderAddress.mMallAddressModel?.v_mall_delivery_region
                                    v_mall_delivery_address =
                                        mItemOrderAddress.mMallAddressModel?.v_mall_delivery_address

                                    // The amount is the last server-calculated value and may be
                                    // null if no calculation has returned yet.
                                    amount = mViewModel.vMallOrderAmountCalculationLiveData.value?.v_mall_order_amount
                                },
                                {
                                    mViewModel.getVMallOrderPayStatus(
                                        it?.v_mall_order_id, it?.payment_channel_name, it?.v_mall_order_amount
                                    )
                                },
                                { appViewModel.getKfLink() }
                            )
                        }

                        R.id.rb_wechat -> {
                            // Builds the same order fields as the Alipay path; the reply arrives
                            // in wechatPayLiveData and triggers the SDK call there.
                            mViewModel.wechatPay(PayOrderMsgModel().apply {
                                v_mall_goods_id = mViewModel.vMallGoodsDetailLiveData.value?.v_mall_goods_id
                                v_mall_goods_price = mViewModel.vMallGoodsDetailLiveData.value?.v_mall_goods_price
                                v_mall_order_volume =
                                    mItemOrderGoods.itemViewHolder()?.tv(R.id.tv_number)?.text.toString()

                                v_mall_delivery_name = mItemOrderAddress.mMallAddressModel?.v_mall_delivery_name
                                v_mall_delivery_phone = mItemOrderAddress.mMallAddressModel?.v_mall_delivery_phone
                                v_mall_delivery_region_id =
                                    mItemOrderAddress.mMallAddressModel?.v_mall_delivery_region_id
                                v_mall_delivery_region = mItemOrderAddress.mMallAddressModel?.v_mall_delivery_region
                                v_mall_delivery_address = mItemOrderAddress.mMallAddressModel?.v_mall_delivery_address

                                amount = mViewModel.vMallOrderAmountCalculationLiveData.value?.v_mall_order_amount
                            })
                        }

                        R.id.rb_wallet -> {
                            // The wallet path only checks the wallet here; the actual payment
                            // dialog opens from getWalletCountLiveData.
                            mViewModel.getWalletCount()
                        }

                        else -> {
                            "请选择支付渠道".toast()
                        }
                    }
                } else {
                    "请选择收货地址".toast()
                }
            }
        }
    }

    /**
     * Three nested guards: goods price, quantity text and address id must all pass before the
     * server is asked. For example, with a price and a quantity of "2" but no address yet, nothing
     * is sent.
     */
    private fun orderAmountCalculation() {
        //商品金额计算
        if (mViewModel.vMallGoodsDetailLiveData.value?.v_mall_goods_price.dlcIsNotEmpty()) {
            // The quantity is parsed with toIntOrNull, so "2" becomes 2 and any non-numeric text
            // is sent as null.
            if (mItemOrderGoods.itemViewHolder()?.tv(R.id.tv_number)?.text.dlcIsNotEmpty()) {
                if (mItemOrderAddress.mMallAddressModel?.v_mall_delivery_address_id.dlcIsNotEmpty()) {
                    mViewModel.vMallOrderAmountCalculation(
                        goodId,
                        mViewModel.vMallGoodsDetailLiveData.value?.v_mall_goods_price,
                        mItemOrderGoods.itemViewHolder()?.tv(R.id.tv_number)?.text.toString().toIntOrNull(),
                        mItemOrderAddress.mMallAddressModel?.v_mall_delivery_address_id
                    )
                }
            }
        }
    }
}
