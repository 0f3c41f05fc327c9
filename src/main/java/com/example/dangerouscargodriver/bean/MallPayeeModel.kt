/*
 * Holds the payee's account, name, amount and method as nullable strings starting as null.
 */
package com.example.dangerouscargodriver.bean

class MallPayeeModel {
    var payee_user_account_no: String?= null
    var payee_name: String? = null
    var amount_info: String? = null
    var payee_method: String? = null
}
