/*
 * A fragment for the second step of publishing a cargo resource. It reads a serialized step model
 * from its arguments, fills in the route, contact and freight fields, and shows or hides the
 * commission rows based on the payment form and the app-wide commission config. The distance
 * lookup and bank-account request it starts in initView come back through LiveData observed in
 * createObserver. On the next-step click it validates the inputs, builds a request map, and calls
 * either editSg or addSg. The mGoodsBean result then opens a success screen and finishes the host
 * activity.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.talmedex.style.citylist.Toast.ToastUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.databinding.FragmentPublishResourceStepTwoBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.successful.ReleaseSuccessActivity
import com.example.dangerouscargodriver.ui.dialog.DialogOnlineError
import com.example.dangerouscargodriver.ui.dialog.UnboundCardTipsDialog
import com.example.dangerouscargodriver.utils.CheckingUtils
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.StringAPI
import com.example.dangerouscargodriver.utils.img.RegexUtils
import com.example.dangerouscargodriver.utils.sub
import com.example.dangerouscargodriver.view.SettlementMethodPopupWindow
import com.example.dangerouscargodriver.viewmodel.PublishResourceStepTwoViewModel
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import java.util.ArrayList
import java.util.HashMap

class PublishResourceStepTwoFragment : BaseAmazingFragment<FragmentPublishResourceStepTwoBinding, PublishResourceStepTwoViewModel>(
    FragmentPublishResourceStepTwoBinding::inflate) {

    /**
     * Read lazily from the arguments under the same key that newInstance writes. It is null when
     * the fragment was created without that bundle, so every use goes through safe calls.
     */
    private val mEventPublishResourceStepModel by lazy {
        arguments?.getSerializable("EventPublishResourceStepModel") as EventPublishResourceStepModel?
    }

    private var mPopupWindow: SettlementMethodPopupWindow? = null

    /**
     * Created on the first click that finds no bound bank account, then reused on later clicks.
     */
    private var mUnboundCardTipsDialog: UnboundCardTipsDialog? = null

    // 支付方式
    private var payment_form:String? = "1"

    /**
     * Builds a separate fragment instance. The receiver's own state is never touched, and the key
     * must match the one read by mEventPublishResourceStepModel.
     */
    fun newInstance(data: EventPublishResourceStepModel): PublishResourceStepTwoFragment {
        val bundle = Bundle()
        bundle.putSerializable("EventPublishResourceStepModel", data)
        val fragment = PublishResourceStepTwoFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun lazyLoadData() {}

    /**
     * Starts the commission-config and bank-account requests first. It then picks the payment form
     * from the user's channel, which a detail bean (present when editing) may override.
     */
    override fun initView(savedInstanceState: Bundle?) {
        appViewModel.getUserCommissionConfig()
        mViewModel.getBankAccount()
        // Only channel 1 gives online. Any other value, including a missing user, falls to
        // offline.
        when(appViewModel.mUserInfo.value?.onlinePaymentChannel){
            1->{
                payment_form = "1"
                vb.rbOnline.isChecked = true
            }
            else->{
                payment_form = "2"
                vb.rbOffline.isChecked = true
            }
        }
        if (mEventPublishResourceStepModel?.mSgDetailBean != null){
            vb.etExpectFreight.setText(mEventPublishResourceStepModel?.mSgDetailBean?.paymentInfo?.freight)
            if (mEventPublishResourceStepModel?.mSgDetailBean?.baseInfo?.remark != null){
                vb.etRemarks.setText(mEventPublishResourceStepModel?.mSgDetailBean?.baseInfo?.remark)
            }
            // A null or unexpected paymentForm lands in the else branch below and checks the
            // offline button.
            payment_form = mEventPublishResourceStepModel?.mSgDetailBean?.paymentInfo?.paymentForm
            if (payment_form == "1"){
                vb.rbOnline.isChecked=true
            }else{
                vb.rbOffline.isChecked=true
            }
            //是否显示平台收取
            if (payment_form == "1"){
                // Reads whatever the commission LiveData holds right now. The observer in
                // createObserver re-applies the charge row when a config value is delivered.
                if (appViewModel.mUserCommissionConfigModel.value?.status==1){
                    vb.llActual.visible()
                    vb.llCharge.visible()
                }else{
                    vb.llActual.gone()
                    vb.llCharge.gone()
                }
                vb.tvTips.visible()
            }else{
                vb.tvTips.gone()
                vb.llActual.gone()
                vb.llCharge.gone()
            }
        }
        val mResourceRecordInfo = mEventPublishResourceStepModel?.mResourceRecordInfo
        if (mResourceRecordInfo != null){
            val dlcTextUtils = DlcTextUtils()
            vb.edStartStation.text = mResourceRecordInfo.from_district
            if (dlcTextUtils.isNotEmpty(mResourceRecordInfo.from_address)){
                vb.edStartSetailAddress.text = mResourceRecordInfo.from_address
                vb.edStartSetailAddress.visible()
            }else{
                vb.edStartSetailAddress.gone()
            }
            vb.edEndStation.text = mResourceRecordInfo.to_district
            if (dlcTextUtils.isNotEmpty(mResourceRecordInfo.to_address)){
                vb.edEndDetailAddress.text=mResourceRecordInfo.to_address
                vb.edEndDetailAddress.visible()
            }else{
                vb.edEndDetailAddress.gone()
            }
            // Joins district and detail address for the distance lookup. For example, district "A"
            // plus address "B" gives "AB", and an empty address leaves just "A".
            val from_address = if (dlcTextUtils.isNotEmpty(mResourceRecordInfo.from_address)){
                mResourceRecordInfo.from_district + mResourceRecordInfo.from_address
            }else{
                mResourceRecordInfo.from_district
            }
            val to_address = if (dlcTextUtils.isNotEmpty(mResourceRecordInfo.to_address)){
                mResourceRecordInfo.to_district + mResourceRecordInfo.to_address
            }else{
                mResourceRecordInfo.to_district
            }
            // The result arrives in mLatAndLngModel. It feeds both the tag list and the
            // coordinates sent in helpNet.
            mViewModel.getDistanceByAreaName(from_address,to_address)
            if (payment_form == "1"){
                if (appViewModel.mUserCommissionConfigModel.value?.status==1){
                    vb.llActual.visible()
                    vb.llCharge.visible()
                }else{
                    vb.llActual.gone()
                    vb.llCharge.gone()
                }
                vb.tvTips.visible()
            }else{
                vb.tvTips.gone()
                vb.llActual.gone()
                vb.llCharge.gone()
            }
        }
        vb.etRemarks.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length against 30, so 12 typed characters read "12/30". An
                // empty or null editable shows "0/30".
                vb.tvRemakeLength.text = "${s?.length ?: 0}/30"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Prefills the contact name and phone from the logged-in user, skipping empty values so
        // the fields keep their hint.
        appViewModel.mUserInfo.value?.let {
            if (DlcTextUtils().isNotEmpty(it.baseInfo.realName)){
                vb.etName.setText(it.baseInfo.realName)
            }
            if (DlcTextUtils().isNotEmpty(it.baseInfo.phone)){
                vb.etPhone.setText(it.baseInfo.phone)
            }
        }

        // Runs after every freight edit. It refreshes the actual-amount row and text, then trims
        // the input to the allowed number format.
        vb.etExpectFreight.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The actual row is visible only when commission status is 1, the payment form is
                // online and the field is not empty.
                if (appViewModel.mUserCommissionConfigModel.value?.status !=1){
                    vb.llActual.gone()
                }else{
                    if (payment_form == "1"){
                        var notEmpty = dlcIsNotEmpty(s)
                        vb.llActual.visibleOrGone(notEmpty)
                    }else{
                        vb.llActual.gone()
                    }
                }
                // s1 and pointIndex are captured before any trimming, so the checks below judge
                // the text as typed.
                var s1 = s.toString()
                val pointIndex = s1.indexOf(".")
                val selectionStart = vb.etExpectFreight.selectionStart

                try {
                    if (appViewModel.mUserCommissionConfigModel.value?.status==1){
                        // Unit 1 passes the freight and config value to getPercentage. Any other
                        // unit subtracts the fixed value with sub; for example, 100 with value 5.0
                        // gives sub(100.0, 5.0). Any exception here is swallowed so the format
                        // rules below still run.
                        vb.tvActual.text="¥"+ (if (appViewModel.mUserCommissionConfigModel.value?.unit == 1){
                            DlcTextUtils().getPercentage(s.toString(),appViewModel.mUserCommissionConfigModel.value?.value)
                        }else{
                            s.toString().toDoubleOrNull()?.let { sub(it,appViewModel.mUserCommissionConfigModel.value?.value?:0.0)}
                        })
                    }
                }catch (e:Exception){

                }
                //如果第一个数为点
                if (s1.isNotEmpty()&&s1.indexOf(".") == 0){
                    // A leading dot is removed. Editing the Editable fires this watcher again with
                    // the new text, so this pass returns early.
                    s?.replace(0, 1, "")
                    return
                }
                //整数部分最多6位，小数部分最多2位
                if (pointIndex < 0) {
                    //没有小数点
                    if (s1.length > 6) {
                        // Deletes the character just before the cursor, which is the one just
                        // typed. For "1234567" with the cursor at 7, delete(6, 7) leaves "123456".
                        s?.delete(selectionStart-1, selectionStart)
                    }
                } else {
                    //有小数点
                    if (pointIndex > 6) {
                        // pointIndex above 6 means more than six integer digits precede the point.
                        // In the next branch, "12.345" gives 6-2-1 = 3 decimals, so the last typed
                        // digit is dropped.
                        s?.delete(selectionStart-1, selectionStart)
                    }else if (s1.length-pointIndex-1>2){
                        //小数点后超过两位
                        s?.delete(selectionStart-1, selectionStart)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun createObserver() {
        // Status other than 1 hides both rows whatever the payment form. When online, the charge
        // row shows the value with "%" for unit 1, so value 5 gives "5%", and "元" otherwise. The
        // actual row is left to the freight watcher.
        appViewModel.mUserCommissionConfigModel.observe(viewLifecycleOwner, Observer { it ->
            logd("data  ${it.status}++++++++++++++++++++++++++++++++++")
            if (it.status != 1){
                vb.llCharge.gone()
                vb.llActual.gone()
            }else{
                if (payment_form == "1"){
                    vb.llCharge.visible()
                    vb.tvPercentage.text = "${it.value}"+if (it.unit == 1){
                        "%"
                    }else{
                        "元"
                    }
                }else{
                    vb.llCharge.gone()
                    vb.llActual.gone()
                }
            }
        })
        // Rebuilds the tag list on each distance result. The order is estimated mileage, cargo
        // name, each truck class name, then weight; for example, distance 120 gives "预计里程120km".
        mViewModel.mLatAndLngModel.observe(viewLifecycleOwner, Observer {
            val titles = ArrayList<String?>()
            titles.add("预计里程" + it.distance + "km")
            titles.add(mEventPublishResourceStepModel?.mResourceRecordInfo?.sgName)
            mEventPublishResourceStepModel?.mResourceRecordInfo?.truckClassId?.forEach {
                titles.add(it.class_name)
            }
            titles.add("${mEventPublishResourceStepModel?.mResourceRecordInfo?.sgWeight}吨")
            // A new adapter is set each time, replacing all tags shown before.
            vb.idFlowlayout.adapter = object : TagAdapter<String>(titles) {
                override fun getView(parent: FlowLayout, position: Int, t: String): View {
                    val txt = LayoutInflater.from(requireActivity()).inflate(R.layout.item_type, vb.idFlowlayout, false) as TextView
                    txt.text = t
                    return txt
                }
            }

        })
        //获取上一次订单的联系人
        mViewModel.mLastOrderContact.observe(viewLifecycleOwner, Observer {
        })

        // mGoodsBean carries the submit result. Without an audit_id the user goes to
        // ReleaseSuccessActivity with the goods id, origin town id and supply type. Otherwise
        // PublishResourceStepSuccessActivity gets the payment form, goods id and audit_id. Both
        // paths then finish the host activity.
        mViewModel.mGoodsBean.observe(viewLifecycleOwner, Observer {
            val intent = Intent(requireActivity(), PublishResourceStepSuccessActivity::class.java)
            intent.putExtra("payment_form",payment_form)
            intent.putExtra("sg_id",it.sg_id)
            if (it.audit_id.isNullOrEmpty()){
                // This local intent shadows the outer one, so the outer intent's extras are used
                // only in the else branch.
                val intent = Intent(requireActivity(), ReleaseSuccessActivity::class.java)
                intent.putExtra("sg_id",it.sg_id)
                intent.putExtra("town_id",mEventPublishResourceStepModel?.mResourceRecordInfo?.from_address_id)
                intent.putExtra("type",ReleaseSuccessActivity.SUPPLYOFGOODS)
                startActivity(intent)
            }else{
                intent.putExtra("audit_id",it.audit_id)
                startActivity(intent)
            }
            requireActivity().finish()
        })
    }

    override fun initListener() {
        // Both views route to onClick, where only btnNextStep has a branch.
        setOnClick(vb.btnNextStep,vb.tvBark)
        vb.rgClick.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_offline -> {//线下
                    vb.tvTips.gone()
                    vb.llActual.gone()
                    vb.llCharge.gone()
                    payment_form = "2"
                    // Offline drops the asterisk, matching showChecking, which requires freight
                    // only when the payment form is "1".
                    vb.tvPayTitle.text = "期望运价"
                }
                R.id.rb_online -> {//线上
                    // Online is allowed only for channel 1. Otherwise an error dialog opens and
                    // offline is re-checked, which fires this listener again with rb_offline and
                    // sets payment_form to "2".
                    if (appViewModel.mUserInfo.value?.onlinePaymentChannel == 1){
                        if (appViewModel.mUserCommissionConfigModel.value?.status==1){
                            vb.llActual.visible()
                            vb.llCharge.visible()
                        }else{
                            vb.llActual.gone()
                            vb.llCharge.gone()
                        }
                        vb.tvTips.visible()
                        payment_form = "1"
                        vb.tvPayTitle.text = "*期望运价"
                    }else{
                        DialogOnlineError().show(childFragmentManager, "DialogOnlineError")
                        vb.rbOffline.isChecked = true
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnNextStep->{
                // Online publishing needs a non-empty bound bank-account list before validation.
                // If the account request from initView has not returned, the value is null and the
                // unbound-card dialog opens instead.
                if (payment_form == "1"){
                    var mBankAccountModel = mViewModel.mBankAccountModel.value
                    if (DlcTextUtils().isNotEmpty(mBankAccountModel?.list)){
                        if (showChecking()){
                            helpNet()
                        }
                    }else{
                        if (mUnboundCardTipsDialog==null){
                            mUnboundCardTipsDialog = UnboundCardTipsDialog()
                        }
                        mUnboundCardTipsDialog?.show(childFragmentManager,"UnboundCardTipsDialog")
                    }
                }else{
                    if (showChecking()) {
                        helpNet()
                    }
                }
            }
        }
    }

    /**
     * Returns false at the first failed check, each check bringing its own message. The order is:
     * freight (online only), then name present, name length 2 to 18, name pattern, phone present,
     * phone length exactly 11, then mobile pattern.
     */
    fun showChecking():Boolean{
        if (payment_form == "1"){
            if (!CheckingUtils.isEmpty(requireContext(), vb.etExpectFreight, "请输入期望运价")) return false
            try {
                if (!appViewModel.inMinMaxFreight(vb.etExpectFreight.text.toString().toDouble())) {
                    appViewModel.freightToast.toast()
                    return false
                }
            }catch (e:Exception){
                ToastUtils.showLongToast(requireContext(), "运费输入错误")
                return false
            }
        }
        if (!CheckingUtils.isEmpty(requireContext(), vb.etName, "请输入联系人")) return false
        if (!CheckingUtils.isLength(requireContext(), vb.etName, StringAPI.NAMELen, 2, 18)) return false
        // trim with it <= ' ' strips spaces and control characters at both ends before the pattern
        // check.
        if (!RegexUtils.isName(vb.etName.text.toString().trim { it <= ' ' })) {
            ToastUtils.showLongToast(requireContext(), StringAPI.NAMEErr)
            return false
        }
        if (!CheckingUtils.isEmpty(requireContext(), vb.etPhone, "请输入联系人电话")) return false
        if (!CheckingUtils.isLength(requireContext(), vb.etPhone, "联系人电话号限制在11位", 11, 11)) return false
        if (!RegexUtils.isMobileSimple(vb.etPhone.text.toString().trim { it <= ' ' })) {
            ToastUtils.showLongToast(requireContext(), StringAPI.PHONEErr)
            return false
        }
        return true
    }

    /**
     * Builds the request map sent to editSg or addSg. sg_id is added only when editing, and route
     * and cargo fields only when route info exists. Coordinates and distance come from the last
     * distance result and stay null if none has arrived.
     */
    private fun helpNet(){
        val hashMap = HashMap<String, Any?>()
        if (mEventPublishResourceStepModel?.mSgDetailBean != null){
            hashMap["sg_id"] = mEventPublishResourceStepModel?.mSgDetailBean?.baseInfo?.sgId
        }
        mEventPublishResourceStepModel?.mResourceRecordInfo?.let {
            hashMap["from_id"] = it.from_address_id
            hashMap["from_info"] = it.from_address
            hashMap["from_lng"] = mViewModel.mLatAndLngModel.value?.from_lng
            hashMap["from_lat"] = mViewModel.mLatAndLngModel.value?.from_lat

            hashMap["to_id"] = it.to_address_id
            hashMap["to_info"] = it.to_address
            hashMap["to_lng"] = mViewModel.mLatAndLngModel.value?.to_lng
            hashMap["to_lat"] = mViewModel.mLatAndLngModel.value?.to_lat

            hashMap["distance"] = mViewModel.mLatAndLngModel.value?.distance

            hashMap["sg_name"] = it.sgName
            hashMap["sg_class_id"] = it.sgClassId
            hashMap["sg_weight"] = it.sgWeight


            // Joins the truck class ids with commas; ids 3 and 7 become "3,7", and an empty list
            // gives "".
            hashMap["truck_class_id"] = it.truckClassId.map {
                it.class_id
            }.joinToString (",")

            hashMap["load_start_time"] = it.loadStartTime
            hashMap["payment_form"] = payment_form
            hashMap["need_invoice"] = it.need_invoice
            // The invoice company name and tax field are sent only when need_invoice is 1.
            if (it.need_invoice == 1){
                hashMap["invoice_co_name"] = it.invoice_co_name
                hashMap["duty_paragraph"] = it.duty_paragraph
            }
        }
        // expected_freight is sent only for online payment, matching the validation; remark is
        // left out when blank.
        if (payment_form=="1"){
            hashMap["expected_freight"] = vb.etExpectFreight.text.toString()
        }
        hashMap["sg_contact"] = vb.etName.text.toString()
        hashMap["sg_contact_phone"] = vb.etPhone.text.toString()
        if (vb.etRemarks.text.toString()!="") {
            hashMap["remark"] = vb.etRemarks.text.toString()
        }
        // A detail bean means an existing goods entry, so it is edited; otherwise a new one is
        // added. Either result is delivered through mGoodsBean.
        if (mEventPublishResourceStepModel?.mSgDetailBean != null){
            mViewModel.editSg(hashMap)
        }else{
            mViewModel.addSg(hashMap)
        }
    }
}
