/*
 * Plain mutable holder of five nullable fields, all null until set, with no behaviour of its own.
 */
package com.example.dangerouscargodriver.bean

class PieceImageModel {
    var token: String? = null
    var piece_x: String? = null
    var piece_y: String? = null
    var bg_image: String? = null
    var is_ok: Int? = null
}
