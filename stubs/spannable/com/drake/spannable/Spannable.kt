/*
 * Stand-in for drake's Spannable extension functions (com.drake.spannable), written from the app's
 * calls: they copy the text into a SpannableStringBuilder and set real spans on it. A span argument
 * may be one span or an array of spans; a replacement that is a CharSequence replaces the match.
 */
package com.drake.spannable

import android.text.SpannableStringBuilder
import android.text.Spanned

/** Sets [what] over the whole text. */
fun CharSequence.setSpan(what: Any?, flags: Int = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE): CharSequence =
    SpannableStringBuilder(this).also { it.putSpans(what, 0, it.length, flags) }

/** Appends [text] (keeping its own spans) and sets [what] over the appended part. */
fun CharSequence.addSpan(text: CharSequence, what: Any? = null, flags: Int = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE): CharSequence {
    val builder = SpannableStringBuilder(this)
    val start = builder.length
    builder.append(text)
    builder.putSpans(what, start, builder.length, flags)
    return builder
}

/** For every occurrence of [oldValue], sets the spans that [replacement] returns (or replaces it by the text returned). */
fun CharSequence.replaceSpan(oldValue: String, replacement: (MatchResult) -> Any?): CharSequence =
    replaceMatches(oldValue, false, replacement)

/** As [replaceSpan], for the first occurrence only. */
fun CharSequence.replaceSpanFirst(oldValue: String, replacement: (MatchResult) -> Any?): CharSequence =
    replaceMatches(oldValue, true, replacement)

private fun CharSequence.replaceMatches(oldValue: String, first: Boolean, replacement: (MatchResult) -> Any?): CharSequence {
    if (oldValue.isEmpty()) return this
    val found = Regex.fromLiteral(oldValue).findAll(this)
    val matches = (if (first) found.take(1) else found).toList()
    if (matches.isEmpty()) return this
    val results = matches.map { it to replacement(it) }
    val builder = SpannableStringBuilder(this)
    // From the last match back, so a replaced text does not move the ranges still to do.
    for ((match, result) in results.asReversed()) {
        val start = match.range.first
        val end = match.range.last + 1
        if (result is CharSequence) builder.replace(start, end, result)
        else builder.putSpans(result, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return builder
}

private fun SpannableStringBuilder.putSpans(what: Any?, start: Int, end: Int, flags: Int) {
    when (what) {
        null -> Unit
        is Array<*> -> what.forEach { putSpans(it, start, end, flags) }
        else -> if (end > start) setSpan(what, start, end, flags)
    }
}
