package com.example.dangerouscargodriver.viewmodel

import java.io.Serializable

/**
 * Placeholder for viewmodel.CostProof (报销凭证文件), kept in bean/ only because viewmodel/ is not
 * compiled yet; CostListModelX needs it. Move it to viewmodel/ (or drop it for the real one) when
 * that folder comes into the build.
 */
class CostProof : Serializable {
    var file_name: String? = null
}
