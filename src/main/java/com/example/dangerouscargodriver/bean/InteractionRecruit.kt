/*
 * Plain holder for one recruitment posting: ids, job name, description, headcount, province, city
 * and town names and image strings, all nullable.
 */
package com.example.dangerouscargodriver.bean

class InteractionRecruit {
    var recruit_id: Int? = null        //招聘id
    var recruit_class_id: Int? = null    //招聘分类id
    var job_name: String? = null    //求职名称
    var content: String? = null    //描述
    var recruit_count:Int? = null  //人数
    var province_name: String? = null  //省份名称
    var city_name: String? = null    //城市名称
    var town_name: String? = null    //城镇名称
    var images :ArrayList<String>? = null
}
