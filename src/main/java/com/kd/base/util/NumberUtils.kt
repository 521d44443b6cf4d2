/*
 * Number helpers that round a Double up to a given scale and turn a count of seconds into
 * clock-style text.
 */
package com.kd.base.util

import java.math.BigDecimal
import java.math.RoundingMode

fun Double.floatFormat(newScale: Int): Double {
    // RoundingMode.UP rounds away from zero, so 2.01 at scale 1 becomes 2.1.
    return BigDecimal(this).setScale(newScale, RoundingMode.UP).toDouble()
}

// Plain-function form of floatFormat.
@JvmName("floatFormatOf")
fun floatFormat(value: Double, newScale: Int): Double = value.floatFormat(newScale)

fun Int.toTimeCount(): String {
    val hour = this / 60 / 60
    val minuteDiffend = this - hour * 60 * 60
    val minute = minuteDiffend / 60
    val second = minuteDiffend - minute * 60
    // Hours appear only when non-zero: 3725 gives "01:02:05", while 65 gives "01:05".
    return "${if (hour == 0) "" else if (hour > 9) "$hour:" else "0$hour:"}${if (minute == 0) "00:" else if (minute > 9) "$minute:" else "0$minute:"}${if (second > 9) "$second" else "0$second"}"
}
