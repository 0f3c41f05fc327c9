package com.example.dangerouscargodriver.bean

class SgPosterModel {
    //<!--海报图--> 海报的图片地址
    var poster: String? = null //海报
}
