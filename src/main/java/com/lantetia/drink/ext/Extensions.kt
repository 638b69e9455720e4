/*
 * Helpers for intent extras, price and elapsed-time text, and dp-to-pixel sizes; putExtras reaches
 * Intent and Bundle internals through the reflected handles in IntentFieldMethod.
 */
package com.lantetia.drink.ext

import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Puts each pair into the intent's extras map as it is, whatever its type; with no pairs the intent is
 * left unchanged.
 */
fun Intent.putExtras(vararg params: Pair<String, Any?>): Intent {
    if (params.isEmpty()) return this
    val extras = IntentFieldMethod.mExtras.get(this) as Bundle? ?: Bundle().also { IntentFieldMethod.mExtras.set(this, it) }
    // Unparcels first so the map holds the live entries and new pairs land beside them.
    IntentFieldMethod.unparcel.invoke(extras)
    @Suppress("UNCHECKED_CAST")
    val map = IntentFieldMethod.mMap.get(extras) as MutableMap<String, Any?>
    params.forEach { (key, value) -> map[key] = value }
    return this
}

/**
 * A price as stored: at most two decimals, no trailing zeros, e.g. 12.5f gives "12.5" and 3.456f "3.46".
 */
fun decimal(value: Float): String =
    BigDecimal(value.toString()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

/**
 * Adds 0.5 before truncating to round to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5, so
 * 5.
 */
fun dp2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

/**
 * Elapsed milliseconds as days, hours, minutes and seconds, leaving out leading zero units, e.g. "2小时0分5秒".
 */
fun Long.formatDisplay(): String {
    val seconds = this / 1000
    val parts = listOf(seconds / 86400 to "天", seconds % 86400 / 3600 to "小时", seconds % 3600 / 60 to "分")
    // Seconds always print, so 65000 ms gives "1分5秒" and anything under a second gives "0秒".
    return parts.dropWhile { it.first <= 0 }.joinToString("") { "${it.first}${it.second}" } + "${seconds % 60}秒"
}
