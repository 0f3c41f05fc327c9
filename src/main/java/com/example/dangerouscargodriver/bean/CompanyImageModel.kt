/*
 * Serializable company image record with the same fields as CertModel: id, name, type and both
 * image strings.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

class CompanyImageModel : Serializable {
    var id:Int? = null
    var cert_name:String? = null //证件类型
    var cert_img:String? = null
    var cert_img_watermark:String? = null
    var cert_type:Int? = null
}
