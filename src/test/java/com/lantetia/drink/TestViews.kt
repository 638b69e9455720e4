/*
 * Shared Robolectric helpers for the app's tests. They run queued main-looper work, walk view
 * trees, drive the stub popups by their visible text and number pickers, and seed DrinkDataManager
 * with records built from readable times.
 */
package com.lantetia.drink

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantetia.drink.data.DrinkData
import com.lantetia.drink.manager.DrinkDataManager
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Runs everything posted to the paused main looper. Call it after any action whose effect is
 * posted and before asserting.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Lazy depth-first walk, yielding each parent before its children.
 */
fun View.allViews(): Sequence<View> = sequence {
    yield(this@allViews)
    if (this@allViews is ViewGroup) for (i in 0 until childCount) yieldAll(getChildAt(i).allViews())
}

/** The topmost view showing exactly this text, popups included. */
fun Activity.textView(text: String): TextView =
    window.decorView.allViews().filterIsInstance<TextView>().last { it.text.toString() == text }

fun Activity.numberPickers(): List<NumberPicker> = window.decorView.allViews().filterIsInstance<NumberPicker>().toList()

/** Picks a date in the shown TimePickerPopup and confirms it. */
fun Activity.pickDate(vararg values: Int) {
    // Pairs the pickers in tree order with the given values and drops any extras, so
    // pickDate(year) sets only the first wheel. Hidden wheels still count. NumberPicker clamps a
    // value outside its range.
    numberPickers().zip(values.toList()).forEach { (picker, value) -> picker.value = value }
    textView("确定").performClick()
    idle()
}

/**
 * Only the rows currently laid out as children, not every adapter item.
 */
fun RecyclerView.rows(): List<View> = (0 until childCount).map { getChildAt(it) }

fun RecyclerView.rowTexts(id: Int): List<String> = rows().map { it.findViewById<TextView>(id).text.toString() }

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

/**
 * Parses in the default time zone. Text that doesn't match the pattern throws ParseException.
 */
fun time(text: String): Long = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).parse(text)!!.time

/**
 * The remaining String arguments of DrinkData are left empty, and amount defaults to "0".
 */
fun record(id: String, time: String, type: Int, ml: Int, amount: String = "0") =
    DrinkData(id, time(time), type, ml, "", amount, "")

/**
 * Replaces the manager's whole list. StatisticsTest calls it before building the activity.
 */
fun store(vararg records: DrinkData) = DrinkDataManager.setData(records.toMutableList())

/**
 * Takes the next intent the shadow recorded and checks its target class. If nothing was started,
 * the intent is null and the check throws instead of failing an assertion.
 */
fun assertStarted(activity: Activity, target: Class<*>): Intent =
    shadowOf(activity).nextStartedActivity.also { assertEquals(target.name, it.component!!.className) }
