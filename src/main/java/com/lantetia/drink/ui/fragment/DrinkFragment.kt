/*
 * Shows the stored drink records for one chosen month, filtered by drink type, with that day's and
 * that month's totals, the month's spending and up to seven record rows. initialization restores
 * the saved type index and builds the two pickers and the list adapter. setData is the one refresh
 * path: onStart, the month picker, the type picker and a confirmed delete all call it. It rereads
 * DrinkDataManager each time. The companion holds a start time persisted in MMKV and a shared
 * LiveData of elapsed milliseconds, which initLazyLoad seeds and observes.
 */
package com.lantetia.drink.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.AttachListPopupView
import com.lxj.xpopupext.listener.TimePickerListener
import com.lxj.xpopupext.popup.TimePickerPopup
import com.lantetia.drink.R
import com.lantetia.drink.ToastUtils
import com.lantetia.drink.app.MyApplication
import com.lantetia.drink.basic.BaseFragment
import com.lantetia.drink.data.DrinkData
import com.lantetia.drink.databinding.FragmentDrinkBinding
import com.lantetia.drink.ext.formatDisplay
import com.lantetia.drink.ext.putExtras
import com.lantetia.drink.manager.DrinkDataManager
import com.lantetia.drink.ui.activity.AddDrinkActivity
import com.lantetia.drink.ui.activity.MoreActivity
import com.lantetia.drink.widget.SwipeMenuLayout
import com.tencent.mmkv.MMKV
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DrinkFragment :
    BaseFragment<FragmentDrinkBinding>(FragmentDrinkBinding::inflate) {

    /**
     * Built in initRecyclerViewView; setData reaches it through ?., so a refresh before it exists
     * only updates the totals.
     */
    var adapter: BaseQuickAdapter<DrinkData, BaseViewHolder>? = null
    private var listPopView: AttachListPopupView? = null
    private var popupView: BasePopupView? = null
    /**
     * Ranges 0 to 3 and indexes arrayData. Values 0 to 2 select record types 1 to 3; 3 applies no
     * type filter. It is persisted under "selectIndex".
     */
    private var selectIndex: Int = 0
    /**
     * Any instant inside the selected month. Only its year and month, and its day for the day
     * total, are compared.
     */
    private var selectTime: Long = System.currentTimeMillis()
    private val arrayData = arrayOf("白酒", "啤酒", "红酒", "全部")

    override fun initialization() {
        // On first run nothing is stored, so the default 3 shows every type.
        selectIndex = MMKV.defaultMMKV().decodeInt("selectIndex", 3)
        initPopup()
        initRecyclerViewView()
        binding.tvDate.text = formatDate(System.currentTimeMillis())

        binding.tvDate.setOnClickListener {
            popupView?.show()
        }


        binding.llSwitch.setOnClickListener {
            listPopView?.show()
        }

        binding.allRecord.setOnClickListener {
            activity?.let {
                // Hands the current type index and selected instant to MoreActivity as extras.
                it.startActivity(
                    Intent(it, MoreActivity::class.java)
                        .putExtras("index" to selectIndex, "time" to selectTime)
                )
            }
        }

        binding.tvType.setText(arrayData[selectIndex])
        binding.tvNoData.setText("暂无${arrayData[selectIndex]}数据，点击添加~")
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the fragment starts, so records added or edited in AddDrinkActivity show
        // when the user comes back.
        setData()
    }

    override fun initLazyLoad() {
        // Zero means no start time was ever stored. The first lazy load stamps the current time
        // and persists it, and later loads keep that stored start.
        if (recordTime == 0L) {
            recordTime = System.currentTimeMillis()
            MMKV.defaultMMKV().encode("recordTime", recordTime)
        }

        // Bound to the fragment's lifecycle, so the label updates only while the fragment is
        // active.
        displayTime.observe(this) {
            binding.displayTime.text = it.formatDisplay()
        }

        // Elapsed milliseconds since the start. With recordTime 60000 ms in the past, it posts
        // 60000.
        displayTime.value = System.currentTimeMillis() - recordTime
        MyApplication.countDownTimer.start()
    }

    private fun setData() {
        // Index n in 0..2 keeps records of type n+1 in the selected month. For example, index 1
        // keeps type 2.
        val data = when (selectIndex) {
            0 -> {
                DrinkDataManager.queryData().filter { it.type == 1 && formatDate(it.time) == formatDate(selectTime)}
            }

            1 -> {
                DrinkDataManager.queryData()
                    .filter { it.type == 2 && formatDate(it.time) == formatDate(selectTime) }
            }

            2 -> {
                DrinkDataManager.queryData()
                    .filter { it.type == 3 && formatDate(it.time) == formatDate(selectTime) }
            }

            3 -> {
                DrinkDataManager.queryData().filter {formatDate(it.time) == formatDate(selectTime) }
            }

            else -> {
                // An index outside 0..3 gives an empty list, so the no-data prompt shows and the
                // totals are 0.
                mutableListOf()
            }
        }

        // formatDate only keeps year and month, so data already holds the whole selected month;
        // this day-level format narrows the total to the selected day. With 100 ml on the 5th and
        // 200 ml on the 20th and the 5th selected, dayDrink is 100 and monthDrink is 300.
        val dayDrink = data.filter { format(it.time) == format(selectTime) }.sumOf { it.drinking }.toString()
        // data already holds only the selected month, so this repeated filter keeps every record
        // and the value is the sum of all of data.
        val monthDrink = data.filter { formatDate(it.time) == formatDate(selectTime) }.map { it.drinking }.sum().toString()
        // Amounts are strings summed as BigDecimal, so "12.5" plus "3.1" prints 15.6 with no
        // binary rounding; an empty amount counts as 0, and one that is not a number throws here.
        val spend = data.filter { formatDate(it.time) == formatDate(selectTime) }.fold(BigDecimal.valueOf(0L)) { sum, record -> sum.add(BigDecimal(record.amount.ifEmpty { "0" })) }.toPlainString()

        binding.dayDrink.text = dayDrink
        binding.monthDrink.text = monthDrink
        binding.spend.text = spend

        // The add shortcut is wired only while the list is empty. It passes the type index so the
        // add screen gets the current selection.
        if (data.isEmpty())  {
            binding.tvNoData.visibility = View.VISIBLE
            binding.tvNoData.setOnClickListener {
                activity?.let {
                    it.startActivity(
                        Intent(it, AddDrinkActivity::class.java)
                            .putExtras("index" to selectIndex)
                    )
                }
            }
        } else
            binding.tvNoData.visibility = View.GONE

        // Only the first seven matches in stored order are listed. With ten matches, rows 0 to 6
        // show, while the totals above still count all ten.
        val list = if (data.size > 7) data.subList(0, 7) else data
        adapter?.setList(list)
    }

    private fun initRecyclerViewView() {
        val list = mutableListOf<DrinkData>()
        adapter = object : BaseQuickAdapter<DrinkData, BaseViewHolder>(R.layout.item_child, list) {
            override fun convert(holder: BaseViewHolder, item: DrinkData) {
                // Type 1 to 3 maps to labels 0 to 2 of arrayData.
                holder.setText(R.id.tv_type, arrayData[item.type - 1])
                holder.setText(R.id.tv_name, if (item.name.isEmpty()) "" else "（${item.name}）")
                // The price is hidden when empty or exactly "0"; a value such as "0.0" is still
                // shown.
                holder.setText(R.id.tv_price, if (item.amount.isEmpty() || item.amount == "0") "" else "¥${item.amount}")
                holder.setText(R.id.tv_drinking, item.drinking.toString())
                holder.setText(R.id.remark, if (item.remark.isEmpty()) "备注：无" else "备注：${item.remark}")
                holder.setText(R.id.tv_date, item.time.formatDateItem())
                val swipeMenuLayout: SwipeMenuLayout = holder.getView(R.id.swipeLayout)
                val delete = holder.getView<TextView>(R.id.tv_menu)
                val edit = holder.getView<TextView>(R.id.tv_edit)
                edit.setOnClickListener {
                    // The swipe menu is closed first so the row is not left open when the edit
                    // screen returns.
                    swipeMenuLayout.smoothClose()
                    this@DrinkFragment.activity?.let {
                        // The whole record goes along with the edit flag, so the add screen opens
                        // prefilled.
                        it.startActivity(
                            Intent(it, AddDrinkActivity::class.java)
                                .putExtras("edit" to true, "data" to item)
                        )
                    }
                }
                delete.setOnClickListener {
                    swipeMenuLayout.smoothClose()
                    XPopup.Builder(this@DrinkFragment.context)
                        .asConfirm("删除", "您要删除该条记录吗?") {
                            // The record is removed by ID from the whole stored list, not only the
                            // rows shown, and the screen is refreshed and the change stored only when
                            // something was removed.
                            val records = DrinkDataManager.queryData()
                            if (records.removeAll { it.ID == item.ID }) {
                                DrinkDataManager.setData(records)
                                this@DrinkFragment.setData()
                                ToastUtils.show("删除成功")
                            }
                        }
                        .show()
                }
                holder.getView<LinearLayout>(R.id.content).setOnClickListener {
                    // Tapping the row body opens the same swipe menu that a swipe would.
                    swipeMenuLayout.smoothExpand()
                }
            }
        }
        binding.recyclerView.adapter = adapter
    }

    private fun initPopup() {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        // Years run from 2020 to the current year, and the picker starts on today.
        val popup = TimePickerPopup(requireContext())
            .setYearRange(2020, calendar.get(Calendar.YEAR))
            .setDefaultDate(calendar)
            .setTimePickerListener(object : TimePickerListener {
                override fun onTimeConfirm(date: Date?, v: View?) {
                    selectTime = date!!.time
                    binding.tvDate.text = formatDate(date.time)
                    // The summary labels switch between two wordings, depending on whether the
                    // confirmed date is in the current year and month.
                    if (formatDate(date.time) == formatDate(System.currentTimeMillis())) {
                        binding.ss1.text = "本月饮酒(ml)"
                        binding.ss2.text = "本月花费(元)"
                    } else {
                        binding.ss1.text = "当月饮酒(ml)"
                        binding.ss2.text = "当月花费(元)"
                    }
                    setData()
                }

                override fun onTimeChanged(date: Date?) {

                }
            })
        popupView = XPopup.Builder(context).asCustom(popup)
        // The list is anchored under the type switch with a fully transparent backdrop. The empty
        // icon array gives the items no icons.
        listPopView = XPopup.Builder(context)
            .atView(binding.llSwitch)
            .shadowBgColor(Color.parseColor("#00ffffff"))
            .asAttachList(arrayData, intArrayOf()) { position, _ ->
                selectIndex = position
                // Persisting the position lets the next initialization restore the same filter.
                MMKV.defaultMMKV().encode("selectIndex", position)
                binding.tvType.text = arrayData[position]
                binding.tvNoData.text = "暂无${arrayData[selectIndex]}数据，点击添加~"
                setData()
                ToastUtils.show("已切换为${arrayData[position]}显示")
            }
    }

    /**
     * Year-and-month key in the default time zone. Two instants compare equal exactly when they
     * fall in the same calendar month.
     */
    private fun formatDate(time: Long): String {
        val sdf = SimpleDateFormat("yyyy年MM月", Locale.getDefault())
        return sdf.format(Date(time))
    }

    private fun format(time: Long): String {
        // Year-month-day key, used to narrow the month to the selected day.
        val sdf = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
        return sdf.format(Date(time))
    }

    private fun Long.formatDateItem(): String {
        // Minute-precision stamp shown on each row.
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
        return sdf.format(Date(this))
    }

    companion object {
        /**
         * Read from MMKV once, when the companion is first used, and shared by every DrinkFragment
         * instance. 0 stands for no stored start.
         */
        var recordTime = MMKV.defaultMMKV().decodeLong("recordTime", 0L)
        /**
         * Shared across instances and starts at 0 until initLazyLoad sets it.
         */
        val displayTime = MutableLiveData(0L)
    }
}
