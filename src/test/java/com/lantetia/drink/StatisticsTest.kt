/*
 * Robolectric tests of the statistics tab. They seed four drink records dated in the clock's
 * current year, open MainActivity on that tab, and compare the shown total, the pie and line chart
 * series and the description text. The first assertions expect the tab to show the current year
 * without any date being picked. The chart views are the stub AAChartView, so the helpers read
 * each series back from the model it stored. They fake a hover by calling the callback the tab
 * registered on the chart. Every action that changes the UI is followed by idle(), so posted
 * main-looper work has run before anything is asserted.
 */
package com.lantetia.drink

import android.view.View
import android.widget.TextView
import com.anan.AAChartCore.AAChartCoreLib.AAChartCreator.AAChartView
import com.anan.AAChartCore.AAChartCoreLib.AAChartCreator.AAMoveOverEventMessageModel
import com.anan.AAChartCore.AAChartCoreLib.AAChartCreator.AASeriesElement
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lantetia.drink.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class StatisticsTest {
    private val year = Calendar.getInstance().get(Calendar.YEAR)
    private lateinit var main: MainActivity
    private lateinit var tab: View

    private fun open() {
        // Totals the assertions rely on: spend is 12.5+8+3+20 = 43.5, with March at 23.5 and May
        // at 20. Volume is 100+330+50+500 = 980, with March at 480. Records a and b share 3月05日,
        // which gives day points of 12.5+8 = 20.5 and 100+330 = 430.
        store(record("a", "$year.03.05 12:00", 1, 100, "12.5"), record("b", "$year.03.05 18:00", 2, 330, "8"),
            record("c", "$year.03.20 12:00", 1, 50, "3"), record("d", "$year.05.01 12:00", 2, 500, "20"))
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The !! below fails unless the fragment tagged f1 is attached once this selection and
        // idle() have run.
        main.findViewById<BottomNavigationView>(R.id.nav1).selectedItemId = R.id.ic_baseline_category
        idle()
        tab = main.supportFragmentManager.findFragmentByTag("f1")!!.requireView()
    }

    private fun shown(id: Int) = tab.findViewById<TextView>(id).text.toString()

    private fun chart(id: Int) = tab.findViewById<AAChartView>(id)

    /**
     * Pie points are Array pairs such as ["3月", 23.5f]. They are turned into lists because
     * assertEquals compares arrays by identity and lists by content.
     */
    private fun data(id: Int) = (chart(id).chartModel.series[0] as AASeriesElement).data.map { if (it is Array<*>) it.toList() else it }

    /**
     * Calls the listener the tab set on the stub chart, as a touch would. The line-chart hovers
     * pass a category; the pie hovers here pass none.
     */
    private fun hover(id: Int, index: Long, category: String? = null) {
        chart(id).callBack.chartViewMoveOverEventMessage(chart(id), AAMoveOverEventMessageModel().also {
            it.index = index
            it.category = category
        })
        idle()
    }

    @Test
    fun spendAndVolumeModesChartTheYearByMonthAndDay() {
        open()
        assertEquals("43.5", shown(R.id.spend))
        assertEquals(listOf(listOf("3月", 23.5f), listOf("5月", 20f)), data(R.id.pie_chart_view))
        assertEquals(listOf("3月05日", "3月20日"), chart(R.id.line_chart_view).chartModel.categories.toList())
        assertEquals(listOf(20.5f, 3f), data(R.id.line_chart_view))
        assertEquals("${year}年3月一共花费23.5元，具体为：\n白酒：15.5元； 啤酒：8元； 红酒：0元。\n统计如下：", shown(R.id.desc))

        // ss2 switches to volume: figures become millilitres, and March's text counts type 1 (100)
        // under 白酒 and type 2 (330) under 啤酒.
        tab.findViewById<View>(R.id.ss2).performClick()
        idle()
        assertEquals("全年饮酒量(毫升)", shown(R.id.tv_desc))
        assertEquals("980", shown(R.id.spend))
        assertEquals(listOf(listOf("3月", 480), listOf("5月", 500)), data(R.id.pie_chart_view))
        assertEquals(listOf(430, 50), data(R.id.line_chart_view))
        assertEquals("${year}年3月一共饮酒480毫升，具体为：\n白酒：150毫升； 啤酒：330毫升； 红酒：0毫升。\n统计如下：", shown(R.id.desc))

        // Opens the year picker. pickDate sets its first wheel to last year, which holds no
        // records.
        tab.findViewById<View>(R.id.tv_date).performClick()
        main.pickDate(year - 1)
        assertEquals("${year - 1}年", shown(R.id.tv_date))
        assertEquals("0", shown(R.id.spend))
        // With no data, the pie falls back to a single zero slice.
        assertEquals(listOf(listOf("全年饮酒量", 0)), data(R.id.pie_chart_view))
        assertEquals("本年饮酒量：0\n", shown(R.id.desc))
        // In an empty year, hovering the line chart leaves the yearly summary in place, in volume
        // mode and then in spend mode.
        hover(R.id.line_chart_view, 0, "${year - 1}年")
        assertEquals("本年饮酒量：0\n", shown(R.id.desc))
        tab.findViewById<View>(R.id.ss1).performClick()
        idle()
        hover(R.id.line_chart_view, 0, "${year - 1}年")
        assertEquals("本年花费：0\n", shown(R.id.desc))
    }

    @Test
    fun hoveringASliceShowsThatMonthAndAPointThatDay() {
        open()
        // Index 1 is the second slice, May. The month total here prints as 20.0 while the per-type
        // figures print as 20.
        hover(R.id.pie_chart_view, 1)
        assertEquals(listOf("5月01日"), chart(R.id.line_chart_view).chartModel.categories.toList())
        assertEquals("${year}年5月一共花费20.0元，具体为：\n白酒：0元； 啤酒：20元； 红酒：0元。\n统计如下：", shown(R.id.desc))

        hover(R.id.pie_chart_view, 0)
        // The pie hover at index 0 brings back March's days, so line index 1 is 3月20日, worth 3.
        hover(R.id.line_chart_view, 1, "3月20日")
        assertEquals("${year}年3月20日 一共花费3元，具体为：\n白酒：3元； 啤酒：0元； 红酒：0元。\n统计如下：", shown(R.id.desc))

        tab.findViewById<View>(R.id.ss2).performClick()
        idle()
        // In volume mode, the day text ends after the per-type line, without the 统计如下 line that
        // the spend-mode day text has.
        hover(R.id.line_chart_view, 0, "3月05日")
        assertEquals("${year}年3月05日 一共饮酒430毫升，具体为：\n白酒：100毫升； 啤酒：330毫升； 红酒：0毫升。", shown(R.id.desc))
    }
}
