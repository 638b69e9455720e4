/*
 * Shows one year of drinking records as a pie chart of monthly totals and a line chart of daily
 * totals for a single month, in a spend mode (selectIndex -1, summing the amount strings in 元) or
 * a volume mode (selectIndex 0, summing drinking in 毫升). setData loads the selected year's records
 * from DrinkDataManager, groups them by "yyyy.MM" keys, draws the pie and posts setCheckData,
 * which groups the chosen month's records by "yyyy.MM.dd" keys and draws the line chart. Touching
 * a pie slice redraws the line chart for that month and rewrites the desc text, while touching a
 * line point rewrites desc for that day. The year picker and the two mode tabs change the shared
 * year and selectIndex fields and then rerun setData, and onStart reruns it as well.
 */
package com.lantetia.drink.ui.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import com.anan.AAChartCore.AAChartCoreLib.AAChartCreator.AAChartModel
import com.anan.AAChartCore.AAChartCoreLib.AAChartCreator.AAChartView
import com.anan.AAChartCore.AAChartCoreLib.AAChartCreator.AAMoveOverEventMessageModel
import com.anan.AAChartCore.AAChartCoreLib.AAChartCreator.AASeriesElement
import com.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AADataLabels
import com.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AAPie
import com.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AAScrollablePlotArea
import com.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AAStyle
import com.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AATooltip
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopupext.listener.TimePickerListener
import com.lxj.xpopupext.popup.TimePickerPopup
import com.lantetia.drink.basic.BaseFragment
import com.lantetia.drink.data.DrinkData
import com.lantetia.drink.databinding.FragmentStatisticalBinding
import com.lantetia.drink.manager.DrinkDataManager
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class StatisticalFragment : BaseFragment<FragmentStatisticalBinding>(
    FragmentStatisticalBinding::inflate
) {

    /**
     * Both chart models are rebuilt from scratch on every setData or setCheckData run rather than
     * updated in place.
     */
    private var pieChartModel: AAChartModel? = null
    private var lineChartModel: AAChartModel? = null
    /**
     * Holds the most recent pie touch event, written by the pie callbacks.
     */
    private var message: AAMoveOverEventMessageModel? = null

    /**
     * Mode switch read by setData and setCheckData: -1 sums amount as money, 0 sums drinking as
     * millilitres; only resetUI changes it.
     */
    private var selectIndex = -1

    /**
     * Records of the selected year, replaced on each setData; the chart callbacks read it when
     * touched, so they always see the latest load.
     */
    private var allDrinkDatas: MutableList<DrinkData> = mutableListOf()
    /**
     * Four-digit year in the default locale, initially the current year; it is matched as a prefix
     * of the "yyyy.MM" month keys and is changed by the year picker.
     */
    private var year = SimpleDateFormat("yyyy", Locale.getDefault()).format(Date())
    /**
     * Stays null until initPop runs, and until then a tap on tvDate does nothing because of the
     * safe call.
     */
    private var popupView: BasePopupView? = null

    /**
     * Only wires the year label and the tabs here; records are first loaded by setData from
     * onStart.
     */
    override fun initLazyLoad() {
        binding.tvDate.text = "${year}年"
        binding.tvDate.setOnClickListener {
            popupView?.show()
        }
        binding.ss1.setOnClickListener {
            resetUI(1)
        }
        binding.ss2.setOnClickListener {
            resetUI(2)
        }
    }

    /**
     * Both branches follow the same path and differ only in the summed field, units and labels;
     * the callbacks capture the local chartData, so a slice index always refers to the array built
     * in the same run.
     */
    private fun setData() {
        if (selectIndex == -1) {
            // Keeps records whose "yyyy.MM" key begins with the selected year.
            allDrinkDatas = DrinkDataManager.queryData().filter { format(it.time).startsWith(year) }.toMutableList()
            // Sorting before toSet gives distinct month keys in ascending order, since toSet keeps
            // iteration order.
            val dates = allDrinkDatas.map { format(it.time) }.sorted().toSet().toMutableList()
            // Totals each month with BigDecimal, treating an empty amount as "0"; any other
            // non-numeric amount makes the BigDecimal constructor throw NumberFormatException.
            val amounts = dates.map { date -> allDrinkDatas.filter { format(it.time) == date }.sumOf { BigDecimal(it.amount.ifEmpty { "0" }) }.toFloat() }
            // Sums the Float month totals back through their string form, e.g. 12.5f and 3.5f give
            // "16.0".
            binding.spend.text = amounts.sumOf { BigDecimal(it.toString()) }.toPlainString().removeSuffix(".")
            // Each slice is [label, total]; a key ending ".03" becomes the label "3月" through
            // formatDateStr.
            var chartData = dates.indices.map { arrayOf<Any>(formatDateStr(dates[it]), amounts[it]) }.toTypedArray()

            // A year with no records still gets one zero slice: the current month's label for the
            // current year, otherwise a whole-year label.
            if (chartData.isEmpty()) {
                val placeholder = if (year == SimpleDateFormat("yyyy", Locale.getDefault()).format(Date())) {
                    SimpleDateFormat("M月", Locale.getDefault()).format(Date())
                } else {
                    "全年花费"
                }
                chartData = arrayOf(arrayOf<Any>(placeholder, 0))
                binding.desc.text = "本年花费：0\n"
            } else {
                // Rebuilds the first slice's month key, e.g. "3月" becomes year + ".03", so the
                // intro text describes the earliest month.
                val date = "$year" + "." + reductionDateStr(chartData[0][0].toString())
                val drinkDatas = allDrinkDatas.filter { format(it.time) == date }
                val liquorTotal = drinkDatas.filter { it.type == 1 }.sumOf { BigDecimal(it.amount.ifEmpty { "0" }) }.toPlainString()
                val beerTotal = drinkDatas.filter { it.type == 2 }.sumOf { BigDecimal(it.amount.ifEmpty { "0" }) }.toPlainString()
                val redWineTotal = drinkDatas.filter { it.type == 3 }.sumOf { BigDecimal(it.amount.ifEmpty { "0" }) }.toPlainString()

                binding.desc.setTextColor(Color.parseColor("#333333"))
                binding.desc.text = "${year}年${chartData[0][0]}一共花费${chartData[0][1]}元，具体为：\n" +
                        "白酒：${liquorTotal}元；" + " 啤酒：${beerTotal}元；" + " 红酒：${redWineTotal}元。\n" + "统计如下："
            }

            // Pie with a 75% inner hole; each data label shows the slice name and value in 元.
            pieChartModel = AAChartModel()
                .chartType("pie")//图表类型
                .backgroundColor("#FFA237")//图表背景颜色
                .axesTextColor("#FFFFFF")//图表文字颜色
                .legendEnabled(false)//是否开启底部描述
                .touchEventEnabled(true)//触摸事件是否生效
                .colorsTheme(arrayOf("#19AD19", "#6a5acd", "#48d1cc", "#00ced1", "#fa8072", "#add8e6", "#1e90ff", "#ff00ff", "#ff0000"))//颜色主题
                .dataLabelsEnabled(true)
                .series(arrayOf(
                    AAPie()
                        .innerSize("75%")
                        .dataLabels(AADataLabels().format("<b>{point.name}</b><br/>{point.y}元"))
                        .name("花费")
                        .data(chartData)
                ))
                .tooltipValueSuffix("元")
                .dataLabelsStyle(AAStyle().color("#FFFFFF").textOutline("#FFA237").fontSize(16))

            // Installed before the chart is drawn, so touches on the new chart are already handled
            // here.
            binding.pieChartView.callBack = object : AAChartView.AAChartViewCallBack {
                override fun chartViewDidFinishLoad(aaChartView: AAChartView) {
                }

                override fun chartViewMoveOverEventMessage(aaChartView: AAChartView, messageModel: AAMoveOverEventMessageModel?) {
                    if (messageModel == null) return
                    message = messageModel
                    // The event index is the slice position in chartData, and its label is turned
                    // back into a "yyyy.MM" key.
                    val dateStr = chartData[messageModel.index.toInt()][0].toString()
                    val mDate = "$year" + "." + reductionDateStr(dateStr)
                    // Redraws the line chart with the touched month's days before the text is
                    // rewritten.
                    setCheckData(mDate)

                    val drinkDatas = allDrinkDatas.filter { format(it.time) == mDate }
                    val liquorTotal = drinkDatas.filter { it.type == 1 }.sumOf { BigDecimal(it.amount.ifEmpty { "0" }) }.toPlainString()
                    val beerTotal = drinkDatas.filter { it.type == 2 }.sumOf { BigDecimal(it.amount.ifEmpty { "0" }) }.toPlainString()
                    val redWineTotal = drinkDatas.filter { it.type == 3 }.sumOf { BigDecimal(it.amount.ifEmpty { "0" }) }.toPlainString()

                    binding.desc.setTextColor(Color.parseColor("#333333"))
                    binding.desc.text = "${year}年${chartData[messageModel.index.toInt()][0]}一共花费${chartData[messageModel.index.toInt()][1]}元，具体为：\n" +
                            "白酒：${liquorTotal}元；" + " 啤酒：${beerTotal}元；" + " 红酒：${redWineTotal}元。\n" + "统计如下："
                }
            }

            binding.lineChartView.callBack = object : AAChartView.AAChartViewCallBack {
                override fun chartViewDidFinishLoad(aaChartView: AAChartView) {
                }

                // Turns the day label back into a "yyyy.MM.dd" key, e.g. "3月05日" gives month "3"
                // and day "05", padded to "03.05", giving year + ".03.05", which matches formatDay
                // output.
                override fun chartViewMoveOverEventMessage(aaChartView: AAChartView, messageModel: AAMoveOverEventMessageModel?) {
                    // A null event, or the "2024年" placeholder point of a month without records,
                    // is ignored.
                    if (messageModel == null || !messageModel.category.contains("月")) return
                    val month = messageModel.category.substring(0, messageModel.category.indexOf("月"))
                    val day = messageModel.category.substring(messageModel.category.indexOf("月") + 1, messageModel.category.indexOf("日"))

                    //当日花费查询
                    val dt = (if (month.length == 1) {
                        "0$month"
                    } else {
                        month
                    }) + "." + (if (day.length == 1) {
                        "0$day"
                    } else {
                        day
                    })

                    // The year comes from the field, not from the label, because the labels carry
                    // only month and day.
                    val cdt = "$year" + "." + dt
                    val drinkDatas = allDrinkDatas.filter { formatDay(it.time) == cdt }
                    val liquorTotal = drinkDatas.filter { it.type == 1 }.sumOf { BigDecimal(it.amount.ifEmpty { "0" }) }.toPlainString()
                    val beerTotal = drinkDatas.filter { it.type == 2 }.sumOf { BigDecimal(it.amount.ifEmpty { "0" }) }.toPlainString()
                    val redWineTotal = drinkDatas.filter { it.type == 3 }.sumOf { BigDecimal(it.amount.ifEmpty { "0" }) }.toPlainString()

                    // Day details use white text, while month details from the pie use dark grey.
                    binding.desc.setTextColor(Color.WHITE)
                    binding.desc.text = "${year}年${messageModel.category}" + " 一共花费${drinkDatas.sumOf { BigDecimal(it.amount.ifEmpty { "0" }) }.toPlainString()}元，具体为：\n" +
                            "白酒：${liquorTotal}元；" + " 啤酒：${beerTotal}元；" + " 红酒：${redWineTotal}元。\n" + "统计如下："
                }
            }

            //初始化折线图数据
            binding.lineChartView.post {
                // Because the empty case was swapped for a placeholder slice, chartData holds at
                // least one entry here; a placeholder key matches no record, so setCheckData then
                // draws its own zero point.
                if (chartData.isEmpty()) {
                    setCheckData("")
                } else {
                    val date = "$year" + "." + reductionDateStr(chartData[0][0].toString())
                    setCheckData(date)
                }
            }

            // Drawing comes last so the model and callbacks are complete when the chart loads.
            binding.pieChartView.aa_drawChartWithChartModel(pieChartModel)
        } else {
            // Volume mode: same grouping as above, but it sums the drinking field and labels
            // values in 毫升.
            allDrinkDatas = DrinkDataManager.queryData().filter { format(it.time).startsWith(year) }.toMutableList()
            val dates = allDrinkDatas.map { format(it.time) }.sorted().toSet().toMutableList()
            // Each month total is converted with toInt, dropping any fraction of the BigDecimal
            // sum.
            val amounts = dates.map { date -> allDrinkDatas.filter { format(it.time) == date }.sumOf { BigDecimal(it.drinking) }.toInt() }
            // The totals are Ints here, so the text has no decimal part.
            binding.spend.text = amounts.sumOf { BigDecimal(it) }.toPlainString().removeSuffix(".")
            var chartData = dates.indices.map { arrayOf<Any>(formatDateStr(dates[it]), amounts[it]) }.toTypedArray()

            if (chartData.isEmpty()) {
                val placeholder = if (year == SimpleDateFormat("yyyy", Locale.getDefault()).format(Date())) {
                    SimpleDateFormat("M月", Locale.getDefault()).format(Date())
                } else {
                    "全年饮酒量"
                }
                // Zero-slice placeholder as in spend mode, with a whole-year volume label for past
                // years.
                chartData = arrayOf(arrayOf<Any>(placeholder, 0))
                binding.desc.text = "本年饮酒量：0\n"
            } else {
                // Same month-key rebuild as spend mode, e.g. "11月" gives year + ".11".
                val date = "$year" + "." + reductionDateStr(chartData[0][0].toString())
                val drinkDatas = allDrinkDatas.filter { format(it.time) == date }
                val liquorTotal = drinkDatas.filter { it.type == 1 }.sumOf { BigDecimal(it.drinking) }.toPlainString()
                val beerTotal = drinkDatas.filter { it.type == 2 }.sumOf { BigDecimal(it.drinking) }.toPlainString()
                val redWineTotal = drinkDatas.filter { it.type == 3 }.sumOf { BigDecimal(it.drinking) }.toPlainString()

                binding.desc.setTextColor(Color.parseColor("#333333"))
                binding.desc.text = "${year}年${chartData[0][0]}一共饮酒${chartData[0][1]}毫升，具体为：\n" +
                        "白酒：${liquorTotal}毫升；" + " 啤酒：${beerTotal}毫升；" + " 红酒：${redWineTotal}毫升。\n" + "统计如下："
            }

            pieChartModel = AAChartModel()
                .chartType("pie")//图表类型
                .backgroundColor("#FFA237")//图表背景颜色
                .axesTextColor("#FFFFFF")//图表文字颜色
                .legendEnabled(false)//是否开启底部描述
                .touchEventEnabled(true)//触摸事件是否生效
                .colorsTheme(arrayOf("#19AD19", "#6a5acd", "#48d1cc", "#00ced1", "#fa8072", "#add8e6", "#1e90ff", "#ff00ff", "#ff0000"))//颜色主题
                .dataLabelsEnabled(true)
                .series(arrayOf(
                    AAPie()
                        .innerSize("75%")
                        .dataLabels(AADataLabels().format("<b>{point.name}</b><br/>{point.y}ml"))
                        .name("饮酒量")
                        .data(chartData)
                ))
                .tooltipValueSuffix("ml")
                .dataLabelsStyle(AAStyle().color("#FFFFFF").textOutline("#FFA237").fontSize(16))

            binding.pieChartView.callBack = object : AAChartView.AAChartViewCallBack {
                override fun chartViewDidFinishLoad(aaChartView: AAChartView) {
                }

                // Same slice-to-month lookup as the spend callback, summing drinking instead of
                // amount.
                override fun chartViewMoveOverEventMessage(aaChartView: AAChartView, messageModel: AAMoveOverEventMessageModel?) {
                    if (messageModel == null) return
                    message = messageModel
                    val dateStr = chartData[messageModel.index.toInt()][0].toString()
                    val mDate = "$year" + "." + reductionDateStr(dateStr)
                    setCheckData(mDate)

                    val drinkDatas = allDrinkDatas.filter { format(it.time) == mDate }
                    val liquorTotal = drinkDatas.filter { it.type == 1 }.sumOf { BigDecimal(it.drinking) }.toPlainString()
                    val beerTotal = drinkDatas.filter { it.type == 2 }.sumOf { BigDecimal(it.drinking) }.toPlainString()
                    val redWineTotal = drinkDatas.filter { it.type == 3 }.sumOf { BigDecimal(it.drinking) }.toPlainString()

                    binding.desc.setTextColor(Color.parseColor("#333333"))
                    binding.desc.text = "${year}年${chartData[messageModel.index.toInt()][0]}一共饮酒${chartData[messageModel.index.toInt()][1]}毫升，具体为：\n" +
                            "白酒：${liquorTotal}毫升；" + " 啤酒：${beerTotal}毫升；" + " 红酒：${redWineTotal}毫升。\n" + "统计如下："
                }
            }

            binding.lineChartView.callBack = object : AAChartView.AAChartViewCallBack {
                override fun chartViewDidFinishLoad(aaChartView: AAChartView) {
                }

                // Same label-to-day parsing as the spend line callback, e.g. "12月01日" gives year +
                // ".12.01".
                override fun chartViewMoveOverEventMessage(aaChartView: AAChartView, messageModel: AAMoveOverEventMessageModel?) {
                    if (messageModel == null || !messageModel.category.contains("月")) return
                    val month = messageModel.category.substring(0, messageModel.category.indexOf("月"))
                    val day = messageModel.category.substring(messageModel.category.indexOf("月") + 1, messageModel.category.indexOf("日"))

                    //当日饮酒量查询
                    val dt = (if (month.length == 1) {
                        "0$month"
                    } else {
                        month
                    }) + "." + (if (day.length == 1) {
                        "0$day"
                    } else {
                        day
                    })

                    val cdt = "$year" + "." + dt
                    val drinkDatas = allDrinkDatas.filter { formatDay(it.time) == cdt }
                    val liquorTotal = drinkDatas.filter { it.type == 1 }.sumOf { BigDecimal(it.drinking) }.toPlainString()
                    val beerTotal = drinkDatas.filter { it.type == 2 }.sumOf { BigDecimal(it.drinking) }.toPlainString()
                    val redWineTotal = drinkDatas.filter { it.type == 3 }.sumOf { BigDecimal(it.drinking) }.toPlainString()

                    binding.desc.setTextColor(Color.WHITE)
                    binding.desc.text = "${year}年${messageModel.category}" + " 一共饮酒${drinkDatas.sumOf { it.drinking }}毫升，具体为：\n" +
                            "白酒：${liquorTotal}毫升；" + " 啤酒：${beerTotal}毫升；" + " 红酒：${redWineTotal}毫升。"
                }
            }

            //初始化折线图数据
            binding.lineChartView.post {
                if (chartData.isEmpty()) {
                    setCheckData("")
                } else {
                    val date = "$year" + "." + reductionDateStr(chartData[0][0].toString())
                    setCheckData(date)
                }
            }

            binding.pieChartView.aa_drawChartWithChartModel(pieChartModel)
        }
    }

    /**
     * Runs setData on every start, so returning to the fragment reloads records from
     * DrinkDataManager in the current mode and year.
     */
    override fun onStart() {
        super.onStart()
        setData()
    }

    /**
     * date is a "yyyy.MM" prefix; passing null falls back to the current month's key.
     */
    private fun setCheckData(date: String?) {
        if (selectIndex == -1) {
            val mDate = date ?: format(System.currentTimeMillis())
            val monthData = allDrinkDatas.filter { format(it.time).startsWith(mDate) }
            // Distinct, ascending "yyyy.MM.dd" keys of the month.
            val days = monthData.map { formatDay(it.time) }.sorted().toSet()
            // Per-day totals in the same order as days, with an empty amount counted as 0.
            var amounts = days.map { date -> monthData.filter { formatDay(it.time) == date }.sumOf { BigDecimal(it.amount.ifEmpty { "0" }) }.toFloat() }
            var amountDesc = days.map {
                // Builds the axis label: "yyyy.03.05" becomes "03.05", then "03月05", then
                // "03月05日", and dropping the leading zero gives "3月05日"; the day's leading zero
                // stays.
                val tx = ((it.substring(5, it.length).replace(".", "月")) + "日")
                if (tx.startsWith("0")) {
                    tx.substring(1, tx.length)
                } else {
                    tx
                }
            }.toTypedArray()

            // A month without records becomes a single zero point labelled with the year, and the
            // line callback skips it because the label has no "月".
            if (amounts.isEmpty()) {
                amounts = mutableListOf(0f)
                amountDesc = arrayOf("${year}年")
            }

            lineChartModel = AAChartModel()
                .chartType("line")//图表类型
                .backgroundColor("#FFA237")//图表背景颜色
                .axesTextColor("#FFFFFF")//图表文字颜色
                .legendEnabled(false)//是否开启底部描述
                .touchEventEnabled(true)//触摸事件是否生效
                .categories(amountDesc)
                .colorsTheme(arrayOf("#FFFFFF", "#FFFFFF", "#FFFFFF", "#FFFFFF"))//颜色主题
                .yAxisTitle("单位 (元)")//yAxisTitle
                .series(
                    arrayOf(
                        AASeriesElement()
                            .name("当日花费")
                            .data(amounts.toTypedArray())
                            .dataLabels(AADataLabels().format("{point.y}元"))
                            .tooltip(
                                AATooltip().pointFormat(
                                    "当日花费: {point.y}元"
                                )
                            )
                    )
                )
                .dataLabelsEnabled(true)
                .xAxisVisible(true)//x轴
                .yAxisVisible(true)//y轴
                .dataLabelsStyle(AAStyle().color("#FFFFFF").textOutline("#FFA237").fontSize(16).lineWidth(1))
                .markerRadius(4f)

            lineChartModel?.markerSymbol("circle")
            // The plot area is at least 75 units wide per point, e.g. 4 days give a minimum width
            // of 300.
            lineChartModel?.scrollablePlotArea(AAScrollablePlotArea().minWidth(amounts.size * 75))
            // Posting defers the draw to the view's message queue; the x scroll offset grows with
            // the square of the point count, e.g. 4 points give 4 * 75 * 4 = 1200.
            binding.lineChartView.post {
                binding.lineChartView.aa_drawChartWithChartModel(lineChartModel)
                binding.lineChartView.scrollTo(amounts.size * 75 * amounts.size, 0)
            }
        } else {
            // Volume mode: same day grouping, but it sums drinking and labels values in 毫升.
            val mDate = date ?: format(System.currentTimeMillis())
            val monthData = allDrinkDatas.filter { format(it.time).startsWith(mDate) }
            val days = monthData.map { formatDay(it.time) }.sorted().toSet()
            // Daily volume is converted with toInt, so fractions are dropped and the points are
            // Ints.
            var amounts = days.map { date -> monthData.filter { formatDay(it.time) == date }.sumOf { BigDecimal(it.drinking) }.toInt() }
            var amountDesc = days.map {
                val tx = ((it.substring(5, it.length).replace(".", "月")) + "日")
                if (tx.startsWith("0")) {
                    tx.substring(1, tx.length)
                } else {
                    tx
                }
            }.toTypedArray()

            if (amounts.isEmpty()) {
                // A zero Int placeholder, so the series keeps a single Int element type.
                amounts = mutableListOf(0)
                amountDesc = arrayOf("${year}年")
            }

            lineChartModel = AAChartModel()
                .chartType("line")//图表类型
                .backgroundColor("#FFA237")//图表背景颜色
                .axesTextColor("#FFFFFF")//图表文字颜色
                .legendEnabled(false)//是否开启底部描述
                .touchEventEnabled(true)//触摸事件是否生效
                .categories(amountDesc)
                .colorsTheme(arrayOf("#FFFFFF", "#FFFFFF", "#FFFFFF", "#FFFFFF"))//颜色主题
                .yAxisTitle("单位 (毫升)")//yAxisTitle
                .series(
                    arrayOf(
                        AASeriesElement()
                            .name("当日饮酒量")
                            .data(amounts.toTypedArray())
                            .dataLabels(AADataLabels().format("{point.y}毫升"))
                            .tooltip(
                                AATooltip().pointFormat(
                                    "当日饮酒量: {point.y}毫升"
                                )
                            )
                    )
                )
                .dataLabelsEnabled(true)
                .xAxisVisible(true)//x轴
                .yAxisVisible(true)//y轴
                .dataLabelsStyle(AAStyle().color("#FFFFFF").textOutline("#FFA237").fontSize(16).lineWidth(1))
                .markerRadius(4f)

            lineChartModel?.markerSymbol("circle")
            // Same width rule as spend mode: 75 per point.
            lineChartModel?.scrollablePlotArea(AAScrollablePlotArea().minWidth(amounts.size * 75))
            binding.lineChartView.post {
                binding.lineChartView.aa_drawChartWithChartModel(lineChartModel)
                binding.lineChartView.scrollTo(amounts.size * 75 * amounts.size, 0)
            }
        }
    }

    /**
     * Builds the year picker, which tvDate's click shows through popupView.
     */
    override fun initialization() {
        initPop()
    }

    /**
     * Year-only picker that defaults to today; its range ends at the current calendar year, so
     * later years cannot be chosen.
     */
    private fun initPop() {
        val calendar = Calendar.getInstance()
        calendar.time = Date()

        val timePicker = TimePickerPopup(requireContext())
            .setYearRange(2020, calendar.get(Calendar.YEAR))
            .setDefaultDate(calendar)
            .setMode(
                TimePickerPopup.Mode.Y
            )
            .setTimePickerListener(object : TimePickerListener {
                // Scrolling the picker changes nothing, and only a confirm reloads.
                override fun onTimeChanged(date: Date) {
                }

                // Stores the chosen year as four digits, updates the label and rebuilds both
                // charts for that year in the current mode.
                override fun onTimeConfirm(date: Date, view: View) {
                    year = SimpleDateFormat("yyyy", Locale.getDefault()).format(date)
                    binding.tvDate.text = "${year}年"
                    setData()
                }
            })

        // Wraps the picker once; each tvDate tap shows the same popup instance.
        popupView = XPopup.Builder(context)
            .asCustom(timePicker)
    }

    /**
     * Month key "yyyy.MM" in the default locale and time zone; a new formatter is made on each
     * call.
     */
    private fun format(time: Long): String {
        val format = SimpleDateFormat("yyyy.MM", Locale.getDefault())
        return format.format(Date(time))
    }

    /**
     * Day key "yyyy.MM.dd", whose first seven characters equal the month key from format.
     */
    private fun formatDay(time: Long): String {
        val format = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
        return format.format(Date(time))
    }

    /**
     * Takes the "MM" after "yyyy." and drops its leading zero through toInt, e.g. "yyyy.03" gives
     * "3月".
     */
    private fun formatDateStr(date: String): String {
        val mMonth = date.substring(5, date.length)
        return "${mMonth.toInt()}月"
    }

    /**
     * Takes the "dd" after "yyyy.MM.", e.g. "yyyy.03.07" gives "7日".
     */
    private fun formatDateStrDay(date: String): String {
        val mMonth = date.substring(8, date.length)
        return "${mMonth.toInt()}日"
    }

    /**
     * Reverses formatDateStr: "3月" gives "03", "12月" gives "12"; a label without "月" and longer
     * than one character comes back unchanged.
     */
    private fun reductionDateStr(date: String): String {
        val mMonth = date.replace("月", "")
        return if (mMonth.length == 1) {
            "0$mMonth"
        } else {
            mMonth
        }
    }

    /**
     * Resets both tabs to 16sp regular text, then enlarges and bolds the chosen one, sets the mode
     * and reloads; any other index only resets the styling.
     */
    private fun resetUI(index: Int) {
        binding.ss1.textSize = 16f
        binding.ss2.textSize = 16f
        binding.ss1.typeface = Typeface.DEFAULT
        binding.ss2.typeface = Typeface.DEFAULT

        when (index) {
            1 -> {
                // Tab 1 selects spend mode, which is the default value of selectIndex.
                binding.tvDesc.text = "全年共花费(元)"
                binding.ss1.textSize = 18f
                binding.ss1.typeface = Typeface.DEFAULT_BOLD
                selectIndex = -1
                setData()
            }
            2 -> {
                // Tab 2 selects volume mode by setting selectIndex to 0.
                binding.tvDesc.text = "全年饮酒量(毫升)"
                binding.ss2.textSize = 18f
                binding.ss2.typeface = Typeface.DEFAULT_BOLD
                selectIndex = 0
                setData()
            }
        }
    }
}
