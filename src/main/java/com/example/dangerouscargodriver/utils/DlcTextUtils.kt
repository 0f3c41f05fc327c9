/*
 * Text helpers: emptiness checks backed by Kotlin contracts, regex and phone checks, decimal
 * subtraction, money-size spans, and the DlcTextUtils class for reformatting dates and masking
 * phone, card and address text. The top-level dlcIsNotEmpty holds the emptiness rule. The
 * function-call forms, the negations and the class methods all forward to it, so changing it
 * changes every emptiness check here. Functions marked @JvmName get distinct static names for Java
 * callers.
 */
package com.example.dangerouscargodriver.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.widget.TextView
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * 是否有内容：文字不为空白也不是 "null"，集合与数组不为空，TextView 的文字不为空
 */
@OptIn(ExperimentalContracts::class)
fun Any?.dlcIsNotEmpty(): Boolean {
    // The contract lets the compiler smart-cast the receiver to non-null after a true result, as
    // inside if (s.dlcIsNotEmpty()).
    contract { returns(true) implies (this@dlcIsNotEmpty != null) }
    // A type that is not listed, such as a number or any other object, counts as having content
    // once it is non-null. For example 0 returns true, while "  " and "null" return false.
    return when (this) {
        null -> false
        is CharSequence -> isNotBlank() && toString() != "null"
        is Collection<*> -> isNotEmpty()
        is Map<*, *> -> isNotEmpty()
        is Array<*> -> isNotEmpty()
        is TextView -> text.dlcIsNotEmpty()
        else -> true
    }
}

/**
 * 同 [dlcIsNotEmpty]，写成 dlcIsNotEmpty(x) 的形式
 */
@OptIn(ExperimentalContracts::class)
@JvmName("dlcIsNotEmptyOf")
fun dlcIsNotEmpty(any: Any?): Boolean {
    contract { returns(true) implies (any != null) }
    return any.dlcIsNotEmpty()
}

/**
 * 是否没有内容：null、空白或 "null" 的文字、空集合与空数组、文字为空的 TextView
 */
@OptIn(ExperimentalContracts::class)
fun Any?.dlcIsEmpty(): Boolean {
    // Only a false result proves non-null; a true result can come from null or from empty content.
    contract { returns(false) implies (this@dlcIsEmpty != null) }
    return !dlcIsNotEmpty()
}

/**
 * 同 [dlcIsEmpty]，写成 dlcIsEmpty(x) 的形式
 */
@OptIn(ExperimentalContracts::class)
@JvmName("dlcIsEmptyOf")
fun dlcIsEmpty(any: Any?): Boolean {
    contract { returns(false) implies (any != null) }
    return !any.dlcIsNotEmpty()
}

/**
 * 文字是否整段匹配正则，null 不匹配
 */
fun Any?.dlcQuicklyRegex(regex: String): Boolean = this != null && Regex(regex).matches(toString())

/**
 * 数字是否大于 0，null 算不大于
 */
fun Double?.formDoubleGreaterThanZero(): Boolean = this != null && this > 0

/**
 * 同 [formDoubleGreaterThanZero]，写成 formDoubleGreaterThanZero(x) 的形式
 */
@JvmName("formDoubleGreaterThanZeroOf")
fun formDoubleGreaterThanZero(value: Double?): Boolean = value.formDoubleGreaterThanZero()

/**
 * 同 [DlcTextUtils.getBankCardNumber]：银行卡号只露后四位
 */
fun getBankCardNumberQuickly(no: String?): String = DlcTextUtils().getBankCardNumber(no)

/**
 * 文字是否整个符合正则，null 算不符合
 */
fun String?.dlcQuicklyRegex(regex: String): Boolean = this != null && Regex(regex).matches(this)

/**
 * 两数相减（按十进制算，不带二进制误差），保留两位小数，例如 sub(100.0, 0.3) 得 "99.70"
 */
fun sub(v1: Double, v2: Double): String =
    BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).setScale(2, RoundingMode.HALF_UP).toPlainString()

/**
 * 手机号（1 开头 11 位）或座机号（区号 3-4 位，可带 "-"，号码 7-8 位）或 400/800 电话
 */
private val PHONE_REGEX = Regex("^(1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}|[48]00-?\\d{3}-?\\d{4})$")

/**
 * 文字是否是电话号码，富文本里点到电话就拨号
 */
fun String?.isPhoneRegex(): Boolean = this != null && PHONE_REGEX.matches(trim())

/**
 * 同 [isPhoneRegex]，写成 isPhoneRegex(x) 的形式
 */
@JvmName("isPhoneRegexOf")
fun isPhoneRegex(text: String?): Boolean = text.isPhoneRegex()

/**
 * 金额排版：文字里第一个数字的整数部分用原字号，前面的标签、"¥ " 和小数部分缩小，
 * 例如 "实付款：¥ 12.50" 里 "12" 大，其余小。没有数字时原样返回
 */
fun String.toFormatMoneySize(): CharSequence {
    // Only the first run of digits keeps full size. In "¥8" the match covers index 1 only, so
    // index 0 shrinks and no trailing span is set. Text without digits comes back as the same
    // String, not a Spannable.
    val match = Regex("\\d+").find(this) ?: return this
    val span = SpannableString(this)
    if (match.range.first > 0) {
        span.setSpan(RelativeSizeSpan(MONEY_SMALL_SIZE), 0, match.range.first, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    // range.last is inclusive, so last + 1 is the first character after the integer part; the
    // check avoids setting an empty trailing span.
    if (match.range.last + 1 < length) {
        span.setSpan(RelativeSizeSpan(MONEY_SMALL_SIZE), match.range.last + 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return span
}

/**
 * Scale factor for RelativeSizeSpan: the shrunk parts draw at 70% of the TextView's text size.
 */
private const val MONEY_SMALL_SIZE = 0.7f

/**
 * 文字处理：判空、时间格式转换、手机号与卡号打码、截断
 */
class DlcTextUtils {

    /**
     * 是否没有内容，见 [dlcIsEmpty]
     */
    fun isEmpty(any: Any?): Boolean = any.dlcIsEmpty()

    /**
     * 是否有内容，见 [dlcIsNotEmpty]
     */
    fun isNotEmpty(any: Any?): Boolean = any.dlcIsNotEmpty()

    /**
     * 时间文字换格式，例如 ("2023-03-05 08:00", "yyyy-MM-dd HH:mm", "MM月dd日 HH:mm") 得 "03月05日 08:00"。
     * 为空返回 ""，解析不了原样返回
     */
    fun timeToString(time: String?, fromPattern: String, toPattern: String): String {
        // Each call builds its own SimpleDateFormat, so no formatter state is shared between
        // threads. Locale.CHINA fixes month and weekday names. Input that does not parse, such as
        // "yesterday", is returned unchanged.
        if (time.isNullOrBlank()) return ""
        return try {
            val date = SimpleDateFormat(fromPattern, Locale.CHINA).parse(time) ?: return time
            SimpleDateFormat(toPattern, Locale.CHINA).format(date)
        } catch (e: ParseException) {
            time
        }
    }

    /**
     * 手机号中间四位打码："13812345678" 得 "138****5678"。不足 11 位的只留首尾各一位，空返回 ""
     */
    fun getEncryptionPhone(phone: String?): String {
        if (phone.isNullOrEmpty()) return ""
        // replaceRange(3, 7) swaps indices 3 to 6, so in a 12-digit value the extra last digit
        // stays. Below 11 characters, "12345" becomes "1***5", and one or two characters come back
        // as they are.
        if (phone.length >= 11) return phone.replaceRange(3, 7, "****")
        if (phone.length <= 2) return phone
        return phone.first() + "*".repeat(phone.length - 2) + phone.last()
    }

    /**
     * 账号后四位，不足四位的原样返回，空返回 ""
     */
    fun getEndVirlAcctNo(no: String?): String {
        if (no.isNullOrEmpty()) return ""
        // For example "6222000012345678" gives "5678", and "123" gives "123".
        return if (no.length > 4) no.substring(no.length - 4) else no
    }

    /**
     * 银行卡号只露后四位："6222000012345678" 得 "**** **** **** 5678"
     */
    fun getBankCardNumber(no: String?): String {
        if (no.isNullOrEmpty()) return ""
        return "**** **** **** " + getEndVirlAcctNo(no)
    }

    /**
     * 按百分比扣除后的金额，保留两位小数：("100", 5.0) 得 "95.00"。金额不是数字时抛 NumberFormatException
     */
    fun getPercentage(money: String?, percentage: Double?): String {
        // A null money becomes "", which BigDecimal rejects. A null percentage counts as 0 and
        // returns the amount with two decimals. Dividing by 100 always ends exactly, so no
        // rounding mode is needed there. For example ("80.5", 10.0) gives a charge of 8.05 and a
        // result of "72.45".
        val amount = BigDecimal(money?.trim() ?: "")
        val rate = BigDecimal.valueOf(percentage ?: 0.0)
        val charge = amount.multiply(rate).divide(BigDecimal(100))
        return amount.subtract(charge).setScale(2, RoundingMode.HALF_UP).toPlainString()
    }

    /**
     * 详细地址打码：前三个字保留，其余换成 "*"，最多四个 "*"，例如 "文一西路969号" 得 "文一西****"
     */
    fun maskString(text: String): String {
        // "abcde" becomes "abc**", and text of three characters or fewer is returned unmasked.
        // From seven characters on, the result is always six characters long.
        if (text.length <= 3) return text
        return text.substring(0, 3) + "*".repeat(minOf(text.length - 3, 4))
    }

    /**
     * 超过 length 个字时截断并加 "..."
     */
    fun formSubstring(text: String, length: Int): String =
        if (text.length > length) text.substring(0, length) + "..." else text

    /**
     * 字数是否在 min..max 之间（含两端）
     */
    fun stringLength(text: String, min: Int, max: Int): Boolean = text.length in min..max
}
