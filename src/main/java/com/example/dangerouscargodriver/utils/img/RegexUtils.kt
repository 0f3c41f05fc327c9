/*
 * Holds fixed patterns and one boolean check per pattern, all routed through isMatch. Null or
 * empty input is rejected before any regex runs, so no check ever accepts "".
 */
package com.example.dangerouscargodriver.utils.img

/**
 * 输入校验用的正则
 */
object RegexUtils {

    /**
     * 手机号：1 开头，第二位 3-9，共 11 位
     */
    private const val REGEX_PHONE = "^1[3-9]\\d{9}$"

    /**
     * 简单手机号：1 开头 11 位数字
     */
    private const val REGEX_MOBILE_SIMPLE = "^1\\d{10}$"

    /**
     * 姓名：汉字或字母，少数民族姓名可带 "·"
     */
    private const val REGEX_NAME = "^[\\u4e00-\\u9fa5A-Za-z]+([·•][\\u4e00-\\u9fa5A-Za-z]+)*$"

    /**
     * 一般名称与地址：汉字、字母、数字和常用标点，中间可有空格
     */
    private const val REGEX_TRUCK = "^[\\u4e00-\\u9fa5A-Za-z0-9（）()\\-—_#＃,，.。、/·:：]+( +[\\u4e00-\\u9fa5A-Za-z0-9（）()\\-—_#＃,，.。、/·:：]+)*$"

    /**
     * 配置名称：1-18 位汉字、字母或数字
     */
    private const val REGEX_COST_NO = "^[\\u4e00-\\u9fa5A-Za-z0-9]{1,18}$"

    /**
     * 18 位身份证号
     */
    private const val REGEX_ID_CARD18 =
        "^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(1[0-2]))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$"

    /**
     * 纯汉字
     */
    private const val REGEX_ZH = "^[\\u4e00-\\u9fa5]+$"

    /**
     * The pattern is compiled again on each call. matches() tests the whole input, not a
     * substring.
     */
    @JvmStatic
    fun isMatch(regex: String, input: CharSequence?): Boolean =
        input != null && input.isNotEmpty() && Regex(regex).matches(input)

    /**
     * Example: "13812345678" passes, while "12812345678" fails because its second digit is 2.
     */
    @JvmStatic
    fun isPhone(input: CharSequence?): Boolean = isMatch(REGEX_PHONE, input)

    /**
     * Only the leading 1 and the total of 11 digits are checked, so "12812345678" passes here.
     */
    @JvmStatic
    fun isMobileSimple(input: CharSequence?): Boolean = isMatch(REGEX_MOBILE_SIMPLE, input)

    /**
     * A separator "·" or "•" may only sit between two runs of letters or Han characters: "A·B"
     * passes, while "·AB", "A·" and "A··B" fail.
     */
    @JvmStatic
    fun isName(input: CharSequence?): Boolean = isMatch(REGEX_NAME, input)

    /**
     * Single or repeated spaces are allowed only between tokens, so a leading or trailing space
     * makes the input fail.
     */
    @JvmStatic
    fun isTruck(input: CharSequence?): Boolean = isMatch(REGEX_TRUCK, input)

    /**
     * Example: an 18-character name passes and a 19-character one fails, and so does any space or
     * punctuation.
     */
    @JvmStatic
    fun isCostNo(input: CharSequence?): Boolean = isMatch(REGEX_COST_NO, input)

    /**
     * Month must be 01–12. Day must be 01–31; 00 fails because the first alternative excludes 0 as
     * the second digit. The day is not checked against the month, and the last character may be a
     * digit, X or x.
     */
    @JvmStatic
    fun isIDCard18(input: CharSequence?): Boolean = isMatch(REGEX_ID_CARD18, input)

    /**
     * Only the range U+4E00–U+9FA5 counts, so the ASCII "·" or any space makes the input fail.
     */
    @JvmStatic
    fun isZh(input: CharSequence?): Boolean = isMatch(REGEX_ZH, input)
}
