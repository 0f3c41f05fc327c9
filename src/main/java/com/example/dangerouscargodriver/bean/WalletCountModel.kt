/*
 * Holds a single success count, which stays null when the response omits it.
 */
package com.example.dangerouscargodriver.bean

class WalletCountModel {
    var success_count: Int? = null
}
