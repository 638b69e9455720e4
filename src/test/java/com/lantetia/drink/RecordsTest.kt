/*
 * Robolectric checks of adding, editing, deleting and listing drink records, the home tab's month
 * and type filters, the row swipe menu and the elapsed-time display. Records live in
 * DrinkDataManager and the type filter in MMKV under "selectIndex"; by the assertions, index 0
 * keeps type 1 (白酒), type 2 is 啤酒, index 2 is 红酒 and index 3 keeps every type.
 */
package com.lantetia.drink

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lantetia.drink.ext.OnDataChangeEvent
import com.lantetia.drink.manager.DrinkDataManager
import com.lantetia.drink.ui.activity.AddDrinkActivity
import com.lantetia.drink.ui.activity.MainActivity
import com.lantetia.drink.ui.activity.MoreActivity
import com.lantetia.drink.ui.fragment.DrinkFragment
import com.lantetia.drink.widget.SwipeMenuLayout
import com.lantetia.drink.widget.TitleBarLayout
import com.tencent.mmkv.MMKV
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.wdullaer.materialdatetimepicker.time.Timepoint
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Counts OnDataChangeEvent posts while registered with the default EventBus.
 */
class DataChanges {
    var count = 0

    @Subscribe
    fun onDataChange(event: OnDataChangeEvent) {
        count++
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class RecordsTest {

    /**
     * Builds the main activity and returns it with the view of the first page fragment, tagged
     * "f0".
     */
    private fun homeTab(): Pair<MainActivity, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return main to main.supportFragmentManager.findFragmentByTag("f0")!!.requireView()
    }

    private fun addDrink(intent: Intent? = null): AddDrinkActivity =
        Robolectric.buildActivity(AddDrinkActivity::class.java, intent).setup().get()

    private fun AddDrinkActivity.enter(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Chooses a type tab, opens its volume choices and taps the one whose text matches.
     */
    private fun AddDrinkActivity.quickPick(tab: Int, item: String) {
        findViewById<View>(tab).performClick()
        findViewById<View>(R.id.more).performClick()
        textView(item).performClick()
    }

    @Test
    fun addChecksTheVolumeOffersEachTypesVolumesAndStoresAtTheHead() {
        store()
        val (main, _) = homeTab()
        main.findViewById<View>(R.id.record).performClick()
        val add = addDrink(assertStarted(main, AddDrinkActivity::class.java))

        // Saving with no volume warns, stores nothing and keeps the screen open.
        add.findViewById<View>(R.id.save).performClick()
        assertEquals("请输入饮酒量后再保存", ShadowToast.getTextOfLatestToast())
        assertTrue(DrinkDataManager.queryData().isEmpty())
        assertFalse(add.isFinishing)

        // Volume choices differ per type, and choosing under another type replaces the entered
        // volume, 330 then 25.
        add.quickPick(R.id.s2, "330ml")
        assertEquals("330", add.text(R.id.et_drinking))
        add.quickPick(R.id.s1, "半两(25ml)")
        assertEquals("25", add.text(R.id.et_drinking))
        add.enter(R.id.et_amount, "12.5")
        // Registered only around the save, so exactly one data-change event must come from it.
        val events = DataChanges().also { EventBus.getDefault().register(it) }
        val before = System.currentTimeMillis()
        add.findViewById<View>(R.id.save).performClick()
        EventBus.getDefault().unregister(events)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertTrue(add.isFinishing)
        assertEquals(1, events.count)
        // The save also sets DrinkFragment.recordTime to the save time and stores the same value
        // in MMKV under "recordTime".
        assertTrue(DrinkFragment.recordTime >= before)
        assertEquals(DrinkFragment.recordTime, MMKV.defaultMMKV().decodeLong("recordTime", 0L))

        val back = addDrink()
        back.findViewById<View>(R.id.s3).performClick()
        back.enter(R.id.et_drinking, "150")
        // Leaving with back after entering a volume still stores the record.
        back.onBackPressed()
        assertTrue(back.isFinishing)
        val saved = DrinkDataManager.queryData()
        // The newest record comes first, and an empty amount is stored as "0".
        assertEquals(listOf(3 to 150, 1 to 25), saved.map { it.type to it.drinking })
        assertEquals(listOf("0", "12.5"), saved.map { it.amount })
    }

    @Test
    fun pickedDateAndTimeReadBackTheSameOutsideUtcPlus8() {
        val zone = TimeZone.getDefault()
        // A zone other than UTC+8 shows whether picked values are converted with the default zone
        // both ways.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            store()
            val add = addDrink()
            add.findViewById<View>(R.id.t1).performClick()
            idle()
            // Months are zero-based here, so 2 means March.
            add.onDateSet(add.supportFragmentManager.findFragmentByTag("Datepickerdialog2") as DatePickerDialog, 2024, 2, 5)
            add.findViewById<View>(R.id.t2).performClick()
            idle()
            val timePicker = add.supportFragmentManager.findFragmentByTag("Timepickerdialog") as TimePickerDialog
            // The time picker must not cap the day, so 23:59:59 stays selectable.
            assertFalse(timePicker.isOutOfRange(Timepoint(23, 59, 59)))
            add.onTimeSet(timePicker, 9, 30, 0)
            add.enter(R.id.et_drinking, "100")
            add.findViewById<View>(R.id.save).performClick()
            val saved = DrinkDataManager.queryData().single().time
            // Reading the stored time in the same zone must give back exactly the picked date and
            // time.
            assertEquals("2024.03.05 09:30", SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(Date(saved)))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun editFromTheHomeRowReplacesOnlyThatRecord() {
        val now = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(Date())
        store(record("a", now, 1, 100, "5"), record("b", now, 2, 330))
        // Filter 3 shows both records, and row 0 is "a", whose volume 100 and amount 5 fill the
        // form.
        MMKV.defaultMMKV().encode("selectIndex", 3)
        val (main, home) = homeTab()
        home.findViewById<RecyclerView>(R.id.recycler_view).rows()[0].findViewById<View>(R.id.tv_edit).performClick()
        val edit = addDrink(assertStarted(main, AddDrinkActivity::class.java))
        assertEquals("编辑", edit.findViewById<TitleBarLayout>(R.id.title).titleBar!!.title.toString())
        assertEquals("100", edit.text(R.id.et_drinking))
        assertEquals("5", edit.text(R.id.et_amount))
        edit.enter(R.id.et_drinking, "200")
        edit.findViewById<View>(R.id.save).performClick()
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // Only record a changes, and it keeps its ID and place in the list.
        assertEquals(listOf("a" to 200, "b" to 330), DrinkDataManager.queryData().map { it.ID to it.drinking })
    }

    @Test
    fun deleteOnHomeAndInAllRecordsKeepsEveryOtherRecord() {
        val now = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(Date())
        val records = arrayOf(record("a", now, 1, 100), record("b", now, 2, 330), record("c", "2021.01.05 20:00", 1, 50))
        store(*records)
        // Filter 0 with only "a" of type 1 in the current month leaves a single row.
        MMKV.defaultMMKV().encode("selectIndex", 0)
        val (main, home) = homeTab()
        home.findViewById<RecyclerView>(R.id.recycler_view).rows().single().findViewById<View>(R.id.tv_menu).performClick()
        main.textView("确定").performClick()
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("b", "c"), DrinkDataManager.queryData().map { it.ID })
        // With "a" gone no type 1 record is left this month, so the empty view shows and the month
        // total is 0.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tv_no_data).visibility)
        assertEquals("0", home.findViewById<TextView>(R.id.month_drink).text.toString())

        // Restores all three before the all-records screen, opened on January 2021 with filter 0,
        // where only "c" matches.
        store(*records)
        val more = Robolectric.buildActivity(MoreActivity::class.java, Intent()
            .putExtra("index", 0).putExtra("time", time("2021.01.10 10:00"))).setup().get()
        idle()
        more.findViewById<RecyclerView>(R.id.recycler_view).rows().single().findViewById<View>(R.id.tv_menu).performClick()
        more.textView("确定").performClick()
        assertEquals(listOf("a", "b"), DrinkDataManager.queryData().map { it.ID })
        // Deleting "c" leaves nothing of type 1 in that month, so the total reads 0ml.
        assertEquals("0ml", more.text(R.id.tv_desc1))
    }

    @Test
    fun anEmptyAmountCountsAsNothingSpentOnHomeAllRecordsAndStatistics() {
        val now = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(Date())
        // Amount "" must count as 0, so every total is 0 + 5.5.
        store(record("a", now, 1, 100, ""), record("b", now, 2, 330, "5.5"))
        MMKV.defaultMMKV().encode("selectIndex", 3)
        val (main, home) = homeTab()
        assertEquals("5.5", home.findViewById<TextView>(R.id.spend).text.toString())
        val more = Robolectric.buildActivity(MoreActivity::class.java, Intent().putExtra("index", 3)).setup().get()
        assertEquals("5.5元", more.text(R.id.tv_desc2))
        // The statistics tab, page "f1", must show the same spend.
        main.findViewById<BottomNavigationView>(R.id.nav1).selectedItemId = R.id.ic_baseline_category
        idle()
        assertEquals("5.5", main.supportFragmentManager.findFragmentByTag("f1")!!.requireView().findViewById<TextView>(R.id.spend).text.toString())
    }

    @Test
    fun rowSwipeAndTapRevealTheMenuAndOnlyASwipeBackPastHalfHidesIt() {
        store(record("a", SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(Date()), 1, 100))
        val (_, home) = homeTab()
        val row = home.findViewById<RecyclerView>(R.id.recycler_view).rows().single() as SwipeMenuLayout
        // The two menu views together, the value scrollX reaches when the menu is fully open.
        val menuWidth = row.findViewById<View>(R.id.tv_edit).width + row.findViewById<View>(R.id.tv_menu).width
        fun swipe(vararg xs: Float) {
            xs.forEachIndexed { i, x ->
                val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; xs.size - 1 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
                row.dispatchTouchEvent(MotionEvent.obtain(0L, i * 10L, action, x, 10f, 0))
            }
            // 300ms outlasts the 200ms snap animation.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        }
        // Dragging left from 300 to 100 passes half the menu and opens it fully.
        swipe(300f, 250f, 100f, 100f)
        assertEquals(menuWidth, row.scrollX)
        // The first move past the slop is taken by the intercept, so only the drag from the down
        // point to the last move counts: 50px back stays over half and reopens, while 150px drops
        // under half and closes.
        swipe(100f, 130f, 150f, 150f)
        assertEquals(menuWidth, row.scrollX)
        swipe(100f, 150f, 250f, 250f)
        assertEquals(0, row.scrollX)
        // A tap on the content also opens the menu.
        row.findViewById<View>(R.id.content).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(menuWidth, row.scrollX)
    }

    @Test
    fun homeTabFiltersByMonthAndTypeAndOpensAddAndAllRecords() {
        // Eight beers of 10ml and amount 1 on March 5, from 11:00 to 18:00.
        val beers = (1..8).map { record("b$it", "2024.03.05 1$it:00", 2, 10, "1") }
        store(record("a", "2024.03.05 12:00", 1, 100, "12.5"), *beers.toTypedArray(),
            record("c", "2024.03.20 12:00", 1, 200), record("d", "2024.04.01 12:00", 1, 50, "3"))
        MMKV.defaultMMKV().encode("selectIndex", 3)
        val (main, home) = homeTab()
        val list = home.findViewById<RecyclerView>(R.id.recycler_view)
        fun shown(id: Int) = home.findViewById<TextView>(id).text.toString()

        home.findViewById<View>(R.id.tv_date).performClick()
        main.pickDate(2024, 3, 5)
        assertEquals("2024年03月", shown(R.id.tv_date))
        assertEquals("当月饮酒(ml)", shown(R.id.ss1))
        // Day 5: 100 + 8 × 10 = 180ml; the month adds c's 200 for 380; spend is 12.5 + 8 × 1 =
        // 20.5, since c has no amount and d falls in April.
        assertEquals(listOf("180", "380", "20.5"), listOf(shown(R.id.day_drink), shown(R.id.month_drink), shown(R.id.spend)))
        idle()
        assertEquals(7, list.adapter!!.itemCount)

        home.findViewById<View>(R.id.ll_switch).performClick()
        main.textView("白酒").performClick()
        idle()
        // Only type 1: the day keeps 100, the month 100 + 200 = 300 and the spend 12.5.
        assertEquals(listOf("100", "300", "12.5"), listOf(shown(R.id.day_drink), shown(R.id.month_drink), shown(R.id.spend)))
        assertEquals(listOf("白酒", "白酒"), list.rowTexts(R.id.tv_type))
        // The chosen filter persists as index 0.
        assertEquals(0, MMKV.defaultMMKV().decodeInt("selectIndex", 3))

        home.findViewById<View>(R.id.all_record).performClick()
        val all = assertStarted(main, MoreActivity::class.java)
        // All records opens with the current filter and the selected date.
        assertEquals(0, all.getIntExtra("index", -1))
        assertEquals("2024.03.05", SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date(all.getLongExtra("time", 0))))

        home.findViewById<View>(R.id.ll_switch).performClick()
        main.textView("红酒").performClick()
        // 红酒 has no record, so the empty text names it, and tapping it opens adding with index 2.
        assertEquals("暂无红酒数据，点击添加~", shown(R.id.tv_no_data))
        home.findViewById<View>(R.id.tv_no_data).performClick()
        assertEquals(2, assertStarted(main, AddDrinkActivity::class.java).getIntExtra("index", -1))
    }

    @Test
    fun timeSinceTheLastRecordTicksEachSecond() {
        store()
        // 65 seconds before now shows "1分5秒"; the regex allows a few seconds of run time.
        DrinkFragment.recordTime = System.currentTimeMillis() - 65_000
        val (_, home) = homeTab()
        val shown = home.findViewById<TextView>(R.id.display_time)
        assertTrue(shown.text.toString(), shown.text.matches(Regex("1分[5-9]秒")))
        DrinkFragment.recordTime -= 60_000
        // Moving recordTime back a minute shows after one tick, since each tick recomputes from
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(shown.text.toString(), shown.text.matches(Regex("2分[5-9]秒")))
    }

    @Test
    fun allRecordsShowsTheOpenedMonthsRecordsAndSwitchesTypeAndMonth() {
        store(record("a", "2024.03.05 12:00", 1, 100, "12.5"), record("b", "2024.03.06 12:00", 2, 330, "8"),
            record("c", "2024.04.01 12:00", 2, 500, "20"))
        // Opened on March 10 with filter 3: both March records count, 100 + 330 = 430ml and 12.5 +
        // 8 = 20.5 yuan, while c falls in April.
        val more = Robolectric.buildActivity(MoreActivity::class.java, Intent()
            .putExtra("index", 3).putExtra("time", time("2024.03.10 10:00"))).setup().get()
        idle()
        val bar = more.findViewById<TitleBarLayout>(R.id.container).titleBar!!
        assertEquals("2024年03月", bar.title.toString())
        assertEquals(listOf("430ml", "20.5元"), listOf(more.text(R.id.tv_desc1), more.text(R.id.tv_desc2)))

        // The right title button switches type, and only the beer's 330ml stays.
        bar.rightView.performClick()
        more.textView("啤酒").performClick()
        idle()
        assertEquals("330ml", more.text(R.id.tv_desc1))
        assertEquals(listOf("啤酒"), more.findViewById<RecyclerView>(R.id.recycler_view).rowTexts(R.id.tv_type))

        // The title opens the month picker; April holds only c, giving 500ml and 20 with no
        // trailing zeros.
        bar.titleView.performClick()
        more.pickDate(2024, 4, 1)
        assertEquals("2024年04月", bar.title.toString())
        assertEquals(listOf("500ml", "20元"), listOf(more.text(R.id.tv_desc1), more.text(R.id.tv_desc2)))
    }
}
