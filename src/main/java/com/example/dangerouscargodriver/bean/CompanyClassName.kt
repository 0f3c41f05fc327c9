package com.example.dangerouscargodriver.bean

/**
 * Matching relies on the constant names, so renaming one breaks any stored or compared name.
 */
enum class CompanyClassName {
    // 危险品运输
    TRANSPORTOFDANGEROUSGOODS,
    // 仓储与运输
    STORAGEANDTRANSPORTATION,
    // 化工工程
    CHEMICALENGINEERING,
    // 危废处置
    HAZARDOUSWASTE,
    // 商城服务商
    MALLSERVICEPROVIDER
}
