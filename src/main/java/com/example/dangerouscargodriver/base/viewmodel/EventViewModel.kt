/*
 * Gathers observable fields, one per kind of message, so that code holding this view model can
 * pass data, selections and refresh signals to other code through it. Nothing flows inside the
 * class itself: a sender sets a value on a field, and only observers registered on that same field
 * instance react. Most fields are EventLiveData. itemCountEvent, mLogInStatusEvent and
 * setAliasEvent are plain MutableLiveData, which keep their latest value. paymentOnlineDialogData
 * is a plain map that notifies no one.
 */
package com.example.dangerouscargodriver.base.viewmodel

import androidx.lifecycle.MutableLiveData

import com.example.dangerouscargodriver.base.livedata.EventLiveData
import com.example.dangerouscargodriver.bean.AcctTradeMsgModel
import com.example.dangerouscargodriver.bean.CapacityListModel
import com.example.dangerouscargodriver.bean.CarrierListModel
import com.example.dangerouscargodriver.bean.CoLoadModel
import com.example.dangerouscargodriver.bean.ContractDetailModel
import com.example.dangerouscargodriver.bean.CountModel
import com.example.dangerouscargodriver.bean.HistoryLoadBean
import com.example.dangerouscargodriver.bean.MallAddressModel
import com.example.dangerouscargodriver.bean.MallPayWalletModel
import com.example.dangerouscargodriver.bean.SgTemplateModel
import com.example.dangerouscargodriver.bean.ShippersModel
import com.example.dangerouscargodriver.bean.Staff
import com.example.dangerouscargodriver.bean.StaffTree
import com.example.dangerouscargodriver.bean.TodoListModel
import com.example.dangerouscargodriver.bean.TruckInfoBean
import com.example.dangerouscargodriver.bean.TruckModelX
import com.example.dangerouscargodriver.bean.event.CargoEventModel
import com.example.dangerouscargodriver.bean.event.PackingEventModel
import com.example.dangerouscargodriver.ui.activity.options.VehicleInformationModel
import com.example.dangerouscargodriver.ui.activity.resource.cargo.CargoInformationCallBackModel
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.EventPublishResourceStepModel
import com.example.dangerouscargodriver.ui.dialog.CargoInformationModel

/**
 * Declares only fields and no methods. Every field is initialised when the instance is constructed
 * and has a non-null type, so none is null on first access. All fields are var, so assigning a new
 * instance to one leaves observers on the old instance receiving nothing sent afterwards.
 */
class EventViewModel : BaseViewModel() {
    /**
     * A plain field and its B-suffixed twin are separate instances of the same type. A value put
     * on shippersMessageEvent reaches only its own observers and never those of
     * shippersMessageEventB. The same holds for each other B pair below.
     */
    var shippersMessageEvent : EventLiveData<HistoryLoadBean> = EventLiveData()
    var shippersMessageEventB : EventLiveData<HistoryLoadBean> = EventLiveData()
    /**
     * Carries a whole map keyed by Int, with one HistoryLoadBean per key. What each key means is
     * settled by the code on each end, not here.
     */
    var consigneeEvent : EventLiveData<Map<Int,HistoryLoadBean>> = EventLiveData()
    var consigneeEventB : EventLiveData<Map<Int,HistoryLoadBean>> = EventLiveData()
    var shippersEvent : EventLiveData<ShippersModel> = EventLiveData()
    var shippersEventB : EventLiveData<ShippersModel> = EventLiveData()

    /**
     * Unlike its EventLiveData neighbours, this MutableLiveData starts with no value and keeps the
     * last one set. An observer that attaches later receives that stored value at once.
     */
    var itemCountEvent : MutableLiveData<CountModel> = MutableLiveData()
    /**
     * Typed Any, so the payload carries no data the receiver needs to read. Sending any value
     * works as a bare refresh signal, as with the other Any-typed fields.
     */
    var refreshApprovalList : EventLiveData<Any> = EventLiveData()
    var refreshOrderList : EventLiveData<Any> = EventLiveData()
    var refreshExamineDetailsEvent : EventLiveData<Any> = EventLiveData()
    var refreshWorkEvent : EventLiveData<Any> = EventLiveData()
    var todoCount : EventLiveData<TodoListModel> = EventLiveData()
    var finishUploadReceipt : EventLiveData<Any> = EventLiveData()
    /**
     * Its String payload, like those of namedCloseActivity, screeningEvent and removeSide, has a
     * meaning fixed by the sending and receiving code. Nothing here checks or transforms it.
     */
    var installApk : EventLiveData<String> = EventLiveData()
    var namedCloseActivity : EventLiveData<String> = EventLiveData()
    var screeningEvent : EventLiveData<String> = EventLiveData()
    var removeSide : EventLiveData<String> = EventLiveData()
/*按照订单页面点击物流方案 --货主弹出对话框*/
var sgSide : EventLiveData<HashMap<String,String>> = EventLiveData()
    /*货展--更新招募*/
    var refreshRecruitment : EventLiveData<Any> = EventLiveData()

    /*货展--完成招募 跳转参加招募*/
    var goPublishResourceStepTow : EventLiveData<EventPublishResourceStepModel> = EventLiveData()

    /*货展--删除河重新编辑 编辑跳转*/
    var goPublishResourceStepOne : EventLiveData<EventPublishResourceStepModel> = EventLiveData()

    var refreshData : EventLiveData<String> = EventLiveData()

    /**
     * 首页 tab 点击切换
     */
    var refreshWorkFragment : EventLiveData<Any> = EventLiveData()
    var refreshIndividualFragment : EventLiveData<Any> = EventLiveData()
    /**
     * 车辆信息，承运人信息
     */
    var capacityListModelEventLiveData : EventLiveData<ArrayList<CapacityListModel>> = EventLiveData()
    var carrierListModelLiveData : EventLiveData<ArrayList<CarrierListModel>> = EventLiveData()

    /**
     * 选择车辆
     */
    var selectVehicleEvent : EventLiveData<ArrayList<TruckModelX>> = EventLiveData()

    /**
     * 选择员工
     */
    var selectStaffListEvent : EventLiveData<ArrayList<Staff>> = EventLiveData()
    /**
     * Same element type as selectStaffListEvent but a separate channel. Use it when two staff
     * pickers must not receive each other's results.
     */
    var selectStaffListEventB : EventLiveData<ArrayList<Staff>> = EventLiveData()

    /**
     * 选择员工
     */
    var selectStaffTreeListEvent : EventLiveData<ArrayList<StaffTree>> = EventLiveData()

    /**
     * 司机申请参数存储
     */
    var applyParamsEvent : EventLiveData<Map<String,Any>> = EventLiveData()

    /**
     * 车辆信息，保险记录
     */
    var insureEvent : EventLiveData<List<TruckInfoBean.InsureDTO>> = EventLiveData()

    /**
     * 节点信息，对公涉及的银行名称
     */
    var bankNameEvent : EventLiveData<String> = EventLiveData()
    var subBranchEvent : EventLiveData<String> = EventLiveData()

    var selectContractEvent : EventLiveData<ContractDetailModel> = EventLiveData()
    var signatureUrlEvent : EventLiveData<String> = EventLiveData()
    /**
     * 提交按钮
     */
    var submitButtonEvent : EventLiveData<Any> = EventLiveData()


    /**
     * 装货地、卸货地
     */
    var placeOfLoadingEvent : EventLiveData<CoLoadModel> = EventLiveData()
    var placeOfDischargeEvent : EventLiveData<CoLoadModel> = EventLiveData()

    /**
     * The bank prefix is kept as it stands. The B twin lets two listeners receive CargoEventModel
     * values independently of each other.
     */
    var bankCargoEventModelEvent: EventLiveData<CargoEventModel> = EventLiveData()
    var bankCargoEventModelEventB: EventLiveData<CargoEventModel> = EventLiveData()

    var packingEventModelEvent: EventLiveData<PackingEventModel> = EventLiveData()
    var packingEventModelEventB: EventLiveData<PackingEventModel> = EventLiveData()


    var sgTemplateModelEvent : EventLiveData<SgTemplateModel> = EventLiveData()


    var bankPaymentOnlineDialog : EventLiveData<AcctTradeMsgModel> = EventLiveData()
    /**
     * Not observable: writers fill this HashMap and readers query it directly, with no
     * notification on change. Values may be null. An entry stays until it is removed or replaced,
     * since nothing here clears it.
     */
    var paymentOnlineDialogData : HashMap<String,Any?> = HashMap()
    var updateName : EventLiveData<String> = EventLiveData()
    /**
     * 完善公路承运合同信息
     */
    var cargoInformationCallBackModelEvent : EventLiveData<CargoInformationCallBackModel> = EventLiveData()
    var mVehicleInformationModelEvent : EventLiveData<VehicleInformationModel> = EventLiveData()

    /**
     * Starts as false, so an observer attached before any login result is posted sees false rather
     * than no value.
     */
    var mLogInStatusEvent : MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * 历史货源重新填写弹窗
     */
    var bankHistoryLoadBeanDialog : EventLiveData<HistoryLoadBean> = EventLiveData()
    var bankCargoInformationDialog : EventLiveData<CargoInformationModel> = EventLiveData()

    /*极光推送alias*/
    var setAliasEvent : MutableLiveData<String> = MutableLiveData()

    /*商品订单收货地址*/
    var deliveryAddressEvent : EventLiveData<MallAddressModel> = EventLiveData()

    var orderCreationActivityPaymentSuccess : EventLiveData<MallPayWalletModel> = EventLiveData()
    var dismissSharDialog : EventLiveData<Any> = EventLiveData()
    /**
     * Another payload-free signal. Whoever observes it decides which fragment reloads.
     */
    var refreshSecondLevelFragment : EventLiveData<Any> = EventLiveData()

}
