package com.example.dangerouscargodriver.viewmodel

/**
 * 提交健康评估（心脑血管病风险）的请求体
 */
class AddHealthAssessBody {
    var name: String? = null
    var sex: Int? = null //1 男 0 女
    var age: Int? = null
    var region: Int? = null //1 北方 0 南方
    var area: Int? = null //1 城市 0 农村
    var waist: Int? = null //腰围 cm
    var chole: Int? = null //总胆固醇单位 1 mg/dL 2 mmol/L
    /**
     * Read in the unit chosen by chole. For example, chole 2 with 5.2 means 5.2 mmol/L.
     */
    var max_chole: Float? = null //总胆固醇
    var g_chole: Int? = null //高密度脂蛋白胆固醇单位 1 mg/dL 2 mmol/L
    /**
     * Read in the unit chosen by g_chole.
     */
    var max_g_chole: Float? = null //高密度脂蛋白胆固醇
    var pressure: Int? = null //收缩压 mmHg
    var diastolic: Int? = null //舒张压 mmHg
    var is_med: Int? = null //服用降压药
    var is_diabetes: Int? = null //糖尿病
    var is_smoke: Int? = null //吸烟
    var is_ascvd: Int? = null //已患心脑血管病
    var is_carotid_plaque: Int? = null //颈动脉斑块
    var symptom: String? = null //症状
}
