/*
 * Validates text typed into form fields, as extensions on Editable? or String?, covering names,
 * addresses, phone numbers, company names, weights, credit codes, ID numbers, tax numbers and
 * emails. Most functions run their checks in a fixed order: empty, then length, then format. The
 * first check that fails shows a toast and returns false, so the user sees one message at a time.
 * Format checks go through RegexUtils, either its named helpers or inline patterns. The plain
 * top-level functions at the end forward to the extensions under distinct JVM names.
 */
package com.example.dangerouscargodriver.ext

import android.text.Editable

import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.StringAPI
import com.example.dangerouscargodriver.utils.img.RegexUtils

/**
 * 车队名称 验证 EditText
 */
fun Editable?.teamNameVerification(): Boolean {
    // The empty check runs first, so the length and format messages only appear for text that has
    // content.
    if (DlcTextUtils().isEmpty(this)) {
        "请输入车队名称".toast()
        return false
    }
    // Length is counted on the untrimmed text, but the pattern below tests the trimmed text, so
    // surrounding spaces count toward the 30.
    if (this.toString().count() !in 1..30) {
        "车队名称字数限制在1-30字".toast()
        return false
    }
    // trim { it <= ' ' } strips leading and trailing spaces and control characters. The pattern
    // allows only CJK ideographs and full-width or ASCII parentheses, so "华运（北京）" passes and "华运A"
    // fails.
    if (!RegexUtils.isMatch("^[\\u4e00-\\u9fa5（）()]+$", this.toString().trim { it <= ' ' })) {
        "车队名称输入错误".toast()
        return false
    }

    return true
}

/**
 * 详细地址 验证 EditText
 */
fun Editable?.addressVerification(): Boolean {
    if (DlcTextUtils().isEmpty(this)) {
        "请输入详细地址".toast()
        return false
    }
    // The 4–80 range is checked on the raw text before trimming.
    if (this.toString().count() !in 4..80) {
        "详细地址限制在4-80字以内".toast()
        return false
    }
    val trim = this.toString().trim { it <= ' ' }
    // Unlike the other checks, this failure shows a message taken from StringAPI rather than a
    // literal.
    val isTruck = RegexUtils.isTruck(trim)
    if (!isTruck) {
        StringAPI.CARDetailedAddressErr.toast()
        return false
    }

    return true
}

/**
 * 路线名称 验证 EditText
 */
fun Editable?.routeNameVerification(): Boolean {
    if (DlcTextUtils().isEmpty(this)) {
        "请输入路线名称".toast()
        return false
    }
    // Here the format check comes before the length check, the reverse of teamNameVerification. A
    // name that is both too long and malformed therefore gets the format message.
    if (!RegexUtils.isTruck(this.toString().trim { it <= ' ' })) {
        "线路名称输入错误".toast()
        return false
    }
    if (this.toString().count() !in 1..30) {
        "线路名称字数限制在1-30字".toast()
        return false
    }

    return true
}

/**
 * 联系人手机号 验证 EditText
 */
fun Editable?.phoneVerification(): Boolean {
    if (DlcTextUtils().isEmpty(this)) {
        "请输入联系人手机号".toast()
        return false
    }
    // The exact-length check runs before isPhone, so "1380013800" (10 characters) gets the
    // 11-digit message, not the format one.
    if (this.toString().length != 11) {
        "联系人手机号限制在11位".toast()
        return false
    }
    if (!(RegexUtils.isPhone(this.toString()))) {
        "联系人手机号输入错误".toast()
        return false
    }

    return true
}

/**
 * 电话号码 验证 EditText
 */
fun Editable?.phoneCallVerification(): Boolean {
    if (DlcTextUtils().isEmpty(this)) {
        "请输入电话号".toast()
        return false
    }
    if (this.toString().length != 11) {
        "电话号码限制在11位".toast()
        return false
    }
    if (!(RegexUtils.isPhone(this.toString()))) {
        "电话有误".toast()
        return false
    }

    return true
}

/**
 * 联系方式 验证 EditText
 */
fun Editable?.contactPersonVerification(): Boolean {
    if (DlcTextUtils().isEmpty(this)) {
        "请输入联系方式".toast()
        return false
    }
    if (this.toString().length != 11) {
        "联系方式限制在11位".toast()
        return false
    }
    if (!(RegexUtils.isPhone(this.toString()))) {
        "联系方式输入错误".toast()
        return false
    }

    return true
}

/**
 * 联系人 验证 EditText
 */
fun Editable?.nameVerification(): Boolean {
    if (DlcTextUtils().isEmpty(this)) {
        "请输入联系人".toast()
        return false
    }
    // The 2–18 range means a one-character name such as "张" is rejected before isName is
    // consulted.
    if (this.toString().count() !in 2..18) {
        "联系人限制在2-18字".toast()
        return false
    }
    if (!(RegexUtils.isName(this.toString()))) {
        "联系人输入错误".toast()
        return false
    }

    return true
}

/**
 * 姓名 验证 EditText
 */
fun Editable?.nameTwoVerification(): Boolean {
    if (DlcTextUtils().isEmpty(this)) {
        "请输入姓名".toast()
        return false
    }
    if (this.toString().count() !in 2..18) {
        "姓名限制在2-18字".toast()
        return false
    }
    if (!(RegexUtils.isName(this.toString()))) {
        "姓名有误".toast()
        return false
    }

    return true
}

/**
 * 收货人 验证 EditText
 */
fun Editable?.consigneeVerification(): Boolean {
    if (DlcTextUtils().isEmpty(this)) {
        "请输入收货人".toast()
        return false
    }
    if (this.toString().count() !in 2..18) {
        "收货人限制在2-18字".toast()
        return false
    }
    if (!(RegexUtils.isName(this.toString()))) {
        "收货人有误".toast()
        return false
    }

    return true
}

/**
 * 合同名称 验证 EditText
 */
fun Editable?.contractNameVerification(): Boolean {
    if (DlcTextUtils().isEmpty(this)) {
        "请输入合同名称".toast()
        return false
    }
    // As with route names, the format check comes before the 1–30 length check.
    if (!RegexUtils.isTruck(this.toString().trim { it <= ' ' })) {
        "合同名称输入错误".toast()
        return false
    }
    if (this.toString().count() !in 1..30) {
        "合同名称字数限制在1-30字".toast()
        return false
    }

    return true
}

/**
 * 产品名称 验证 EditText
 */
fun Editable?.productNameVerification(): Boolean {
    if (DlcTextUtils().isEmpty(this)) {
        "请输入产品名称".toast()
        return false
    }
    if (!(RegexUtils.isTruck(this.toString().trim { it <= ' ' }))) {
        "产品名称输入错误".toast()
        return false
    }
    if (this.toString().count() !in 1..30) {
        "产品名称字数限制在1-30字".toast()
        return false
    }

    return true
}

/**
 * 1~30位企业名称限制 验证 EditText
 */
fun Editable?.companyNameVerification(): Boolean {
    if (DlcTextUtils().isEmpty(this)) {
        "请输入企业名称".toast()
        return false
    }
    if (this.toString().count() !in 1..30) {
        "企业名称限制输入1-30位".toast()
        return false
    }
    // This pattern is stricter than the team-name one: only CJK ideographs are allowed, with no
    // parentheses.
    if (!RegexUtils.isMatch("^[\\u4e00-\\u9fa5]+$", this.toString().trim { it <= ' ' })) {
        "企业名称输入错误".toast()
        return false
    }
    return true
}

/**
 * 公司名称 验证 String
 */
fun String?.coNameVerification(): Boolean {
    // No separate empty or length check exists here; the pattern handles both. It needs one
    // leading CJK ideograph followed by 4–29 ideographs or parentheses, giving 5–30 characters in
    // total. For example, "北京（华运）物流" passes, while "(北京)公司" and the empty string both get the
    // error message.
    if (!RegexUtils.isMatch("^[\\u4E00-\\u9FA5]{1}[\\u4E00-\\u9FA5\\(\\)（）]{4,29}$",this!!.trim { it <= ' ' })) {

        "公司名称输入错误".toast()

        return false
    }
    return true
}

/**
 * 1~30位企业名称限制 验证 String
 */
fun String?.companyNameVerification(): Boolean {
    if (DlcTextUtils().isEmpty(this)) {
        "请输入企业名称".toast()
        return false
    }
    // This is the String counterpart of the Editable companyNameVerification and applies the same
    // three checks and messages.
    if (this!!.count() !in 1..30) {
        "企业名称限制输入1-30位".toast()
        return false
    }
    if (!RegexUtils.isMatch("^[\\u4e00-\\u9fa5]+$", this.trim { it <= ' ' })) {
        "企业名称输入错误".toast()
        return false
    }
    return true
}

/**
 * 货物名称 验证 EditText
 */
fun Editable?.goodsNameVerification(): Boolean {
    if (DlcTextUtils().isEmpty(this)) {
        "请输入货物名称".toast()
        return false
    }
    if (this.toString().count() !in 2..12) {
        "货物名称限制在2-12字以内".toast()
        return false
    }
    // Length (2–12) is enforced before RegexUtils.isZh, so the format message only covers text of
    // acceptable length.
    if (!(RegexUtils.isZh(this.toString()))) {
        "货物名称输入错误".toast()
        return false
    }
    return true
}

/**
 * 货物重量 验证 EditText
 */
fun Editable?.goodsWeight(): Boolean {
    if (dlcIsEmpty(this.toString())) {
        "请输入货物重量".toast()
        return false
    }
    // Text that does not parse as a number becomes 0.0, so "abc" gets the same
    // must-be-greater-than-zero message as "0". Any other parsed value passes.
    if ((this.toString().toDoubleOrNull() ?: 0.0) == 0.00) {
        "货物重量必须>0".toast()
        return false
    }
    return true
}

/**
 * 载重量（吨）验证 String
 */
fun String?.deadWeightCapacity(): Boolean {
    if (dlcIsEmpty(this)) {
        "请输入载重量".toast()
        return false
    }
    // Same rule as goodsWeight, applied to a String receiver.
    if ((this!!.toDoubleOrNull() ?: 0.0) == 0.00) {
        "载重量必须>0".toast()
        return false
    }
    return true
}

/**
 * 统一社会信用码 验证 EditText
 */
fun Editable?.unifiedSocialCreditIdentifier(): Boolean {

    if (dlcIsEmpty(this.toString())) {
        "请输入社会信用码".toast()
        return false
    }

    // The 0..18 range only rejects over-long input. Exactly 18 characters is enforced by the
    // pattern below, which shows the same message, so "ABC" passes here and fails there.
    if (this.toString().count() !in 0..18) {
        "社会信用码限制输入18位数字，大小写英文字母".toast()
        return false
    }

    if (!RegexUtils.isMatch("^[a-zA-Z0-9]{18}$", this.toString())) {
        "社会信用码限制输入18位数字，大小写英文字母".toast()
        return false
    }

    return true
}

/**
 * 统一社会信用码/身份证号 验证 EditText
 */
fun Editable?.unifiedSocialCreditIdentifierSFZ(): Boolean {

    if (dlcIsEmpty(this.toString())) {
        "请输入社会信用码/身份证号".toast()
        return false
    }

    // This repeats the credit-code checks exactly. An input is accepted only when it is 18 ASCII
    // letters or digits.
    if (this.toString().count() !in 0..18) {
        "社会信用码限制输入18位数字，大小写英文字母".toast()
        return false
    }

    if (!RegexUtils.isMatch("^[a-zA-Z0-9]{18}$", this.toString())) {
        "社会信用码限制输入18位数字，大小写英文字母".toast()
        return false
    }

    return true
}

/**
 * 身份证号 验证 EditText
 */
fun Editable?.idCardVerification(): Boolean {
    if (dlcIsEmpty(this.toString())) {
        "请输入身份证号".toast()
        return false
    }

    if (this.toString().count() !in 0..18) {
        "身份证号限制输入18位".toast()
        return false
    }

    // The pattern requires a first digit 1–9 plus five more digits, a year starting 18, 19 or 20,
    // month 01–12, a day pattern, three digits and a final digit or X/x. No checksum is computed.
    if (!RegexUtils.isMatch("^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(1[0-2]))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$", this.toString())) {
        "身份证号输入错误".toast()
        return false
    }
    return true
}

/**
 * 税号 验证 EditText
 */
fun Editable?.dutyNumberVerification(): Boolean {

    if (dlcIsEmpty(this.toString())) {
        "请输入税号".toast()
        return false
    }

    // Up to 20 characters are allowed. The next pattern then requires every character to be an
    // ASCII letter or digit.
    if (this.toString().count() !in 1..20) {
        "税号限制输入20位数字，大小写英文字母".toast()
        return false
    }

    if (!RegexUtils.isMatch("^[a-zA-Z0-9]+$", this.toString())) {
        "税号限制输入20位数字，大小写英文字母".toast()
        return false
    }

    return true
}

/**
 * 联系人邮箱 验证 EditText
 */
fun Editable?.mailboxVerification(): Boolean {

    if (dlcIsEmpty(this.toString())) {
        "请输入联系人邮箱".toast()
        return false
    }

    if (this.toString().count() !in 4..32) {
        "联系人邮箱字数限制在4-32字符".toast()
        return false
    }

    if (!RegexUtils.isMatch("^(?=.{4,32}$)[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", this.toString())) {
        "联系人邮箱输入错误".toast()
        return false
    }

    return true
}

/**
 * 车型 验证 EditText
 */
fun Editable?.carClassVerification(): Boolean {
    // Only emptiness is checked; any non-empty text is accepted.
    if (dlcIsEmpty(this)) {
        "请输入车型".toast()
        return false
    }
    return true
}

/**
 * 年限 验证 EditText
 */
fun Editable?.yearsVerification(): Boolean {
    if (dlcIsEmpty(this)) {
        "请输入年限".toast()
        return true
    }
    return true
}

/**
 * 同上几个校验的函数写法：phoneVerification(text) / consigneeVerification(text) / goodsNameVerification(text)
 */
@JvmName("phoneVerificationOf")
fun phoneVerification(text: Editable?): Boolean = text.phoneVerification()

@JvmName("consigneeVerificationOf")
fun consigneeVerification(text: Editable?): Boolean = text.consigneeVerification()

/**
 * 公司名称、税号、货物重量、信用码、联系人校验的函数写法
 */
@JvmName("companyNameVerificationOf")
fun companyNameVerification(text: Editable?): Boolean = text.companyNameVerification()

/**
 * Because the argument is an Editable?, this forwards to the Editable extension, not the String?
 * overload.
 */
@JvmName("unifiedSocialCreditIdentifierOf")
fun unifiedSocialCreditIdentifier(text: Editable?): Boolean = text.unifiedSocialCreditIdentifier()

@JvmName("nameVerificationOf")
fun nameVerification(text: Editable?): Boolean = text.nameVerification()

@JvmName("dutyNumberVerificationOf")
fun dutyNumberVerification(text: Editable?): Boolean = text.dutyNumberVerification()

/**
 * The wrapper passes the text unchanged, so the unparseable-equals-zero rule of goodsWeight
 * applies here too.
 */
@JvmName("goodsWeightOf")
fun goodsWeight(text: Editable?): Boolean = text.goodsWeight()

@JvmName("goodsNameVerificationOf")
fun goodsNameVerification(text: Editable?): Boolean = text.goodsNameVerification()
