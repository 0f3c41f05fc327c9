package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 车辆详情
 */
class TruckInfoBean : Serializable {
    var tid: String? = null
    var truckNo: String? = null //车牌号
    var truckPhoto: String? = null
    /**
     * truckClass is the type id and truckTypeName is its display name. Keep the two in step when
     * editing.
     */
    var truckClass: Int? = null //车辆类型id
    var truckTypeName: String? = null //车辆类型名称
    var weight: String? = null //载重（吨）
    var length: String? = null //车长（米）
    /**
     * 承运类别; non-null because callers map over it directly.
     */
    var sgClass: ArrayList<TruckClassDTO> = arrayListOf()
    var count: CountDTO? = null //运营数据

    /**
     * 承运类别
     */
    class TruckClassDTO : Serializable {
        var id: Int? = null
        var name: String? = null
        var icon: String? = null
    }

    /**
     * 保险记录；no field of it is read in this tree yet.
     */
    class InsureDTO : Serializable

    /**
     * 运营数据：base and order are non-null because callers read them without `?.`.
     */
    class CountDTO : Serializable {
        var base: BaseDTO = BaseDTO()
        var order: OrderDTO = OrderDTO()

        class BaseDTO : Serializable {
            var settledTime: String? = null //入驻时间
            // workTime is numeric, unlike workWeight and the order counters, which arrive as
            // strings.
            var workTime: Double? = null //工作时长（小时）
            var workWeight: String? = null //运输重量（吨）
        }

        class OrderDTO : Serializable {
            /**
             * total and revenue are kept as the server's strings. Parse them before any
             * arithmetic.
             */
            var total: String? = null //订单数
            var revenue: String? = null //营收
        }
    }
}
