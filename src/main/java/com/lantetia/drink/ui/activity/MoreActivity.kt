/*
 * Shows the stored drinking records for one calendar month, filtered by drink type, with total
 * volume and total cost above a swipeable list. The starting type and month come from the intent
 * extras "index" and "time". The title opens a month picker and the right title view opens a type
 * list. Both write selectTime or selectIndex and then call setData. setData re-reads
 * DrinkDataManager, filters, sums, toggles the empty label and hands the rows to the adapter. Each
 * row can be edited in AddDrinkActivity or deleted after a confirm dialog, which persists the
 * change and reloads.
 */
package com.lantetia.drink.ui.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.AttachListPopupView
import com.lxj.xpopupext.listener.TimePickerListener
import com.lxj.xpopupext.popup.TimePickerPopup
import com.lantetia.drink.R
import com.lantetia.drink.ToastUtils
import com.lantetia.drink.basic.BaseActivity
import com.lantetia.drink.data.DrinkData
import com.lantetia.drink.databinding.ActivityMoreBinding
import com.lantetia.drink.ext.dp2px
import com.lantetia.drink.ext.putExtras
import com.lantetia.drink.manager.DrinkDataManager
import com.lantetia.drink.widget.SwipeMenuLayout
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class MoreActivity : BaseActivity<ActivityMoreBinding>(ActivityMoreBinding::inflate) {

    /**
     * Type list anchored under the title bar's right view; it is built in initPopup and shown when
     * that view is tapped.
     */
    private var listPopView: AttachListPopupView? = null

    /**
     * Index into arrayData: 0 to 2 filter by types 1 to 3, and 3 applies no type filter; 3 is also
     * the default when the intent has no "index".
     */
    private var selectIndex: Int = 3
    val arrayData = arrayOf("白酒", "啤酒", "红酒", "全部")
    /**
     * Any instant inside the chosen month; only its year and month matter, because every
     * comparison goes through formatDate.
     */
    private var selectTime = System.currentTimeMillis()

    override fun initialization() {
        selectIndex = intent.getIntExtra("index", 3)
        selectTime = intent.getLongExtra("time", System.currentTimeMillis())
        initTitleBar()
        initPopup()
        initRecyclerViewView()
    }

    /**
     * Reloading here means changes made in AddDrinkActivity appear when this screen becomes
     * visible again.
     */
    override fun onStart() {
        super.onStart()
        setData()
    }

    /**
     * The two click handlers read popupView and listPopView only when tapped, so they can be wired
     * here before initPopup creates those popups.
     */
    private fun initTitleBar() {
        binding.container.setTitle(formatDate(selectTime))
        binding.container.titleBar?.titleView?.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ContextCompat.getDrawable(this, R.mipmap.icon_sy_xl),
            null
        )
        binding.container.titleBar?.titleView?.compoundDrawablePadding = dp2px(this, 5)
        binding.container.titleBar?.rightView?.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ContextCompat.getDrawable(this, R.drawable.ic_baseline_sync_alt_24),
            null
        )
        binding.container.titleBar?.titleView?.setOnClickListener {
            popupView?.show()
        }
        binding.container.titleBar?.rightView?.text = arrayData[selectIndex]
        binding.container.titleBar?.rightView?.setOnClickListener {
            listPopView?.show()
        }
        binding.desc.text = "本月饮酒(${arrayData[selectIndex]})："
        binding.tvNoData.text = "暂无${arrayData[selectIndex]}数据~"
    }

    /**
     * Each case re-reads every record and keeps those whose formatDate string equals that of
     * selectTime, so records from the first and last day of a month both match, while the same
     * month of another year does not. Cases 0 to 2 keep type selectIndex + 1; any index outside 0
     * to 3 yields an empty list.
     */
    fun setData() {
        val list: List<DrinkData> = when (selectIndex) {
            0 -> {
                DrinkDataManager.queryData().filter {
                    it.type == 1
                }.filter {
                    formatDate(it.time) == formatDate(selectTime)
                }
            }
            1 -> {
                DrinkDataManager.queryData().filter {
                    it.type == 2
                }.filter {
                    formatDate(it.time) == formatDate(selectTime)
                }
            }
            2 -> {
                DrinkDataManager.queryData().filter {
                    it.type == 3
                }.filter {
                    formatDate(it.time) == formatDate(selectTime)
                }
            }
            3 -> {
                DrinkDataManager.queryData().filter {
                    formatDate(it.time) == formatDate(selectTime)
                }
            }
            else -> ArrayList()
        }
        // Volume is an Int sum of drinking shown with an ml suffix, so entries of 330 and 500
        // display "830ml".
        var drinking = 0
        for (i in list) {
            drinking += i.drinking
        }

        // Amounts are stored as strings and summed as BigDecimal, so "12.5" plus "0.3" gives
        // exactly "12.8"; an empty amount counts as 0. toPlainString keeps the total out of
        // exponent notation.
        var amount = BigDecimal.valueOf(0)
        for (i in list) {
            amount = amount.add(BigDecimal(i.amount.ifEmpty { "0" }))
        }
        binding.tvDesc1.text = "${drinking}ml"
        binding.tvDesc2.text = "${amount.toPlainString()}元"
        // The empty label's wording already names the selected type, set in initTitleBar or the
        // type list callback.
        if (list.isEmpty()) {
            binding.tvNoData.visibility = View.VISIBLE
        } else binding.tvNoData.visibility = View.GONE
        // Null-safe, so a call made before initRecyclerViewView has built the adapter only updates
        // the totals.
        adapter?.setList(list)
    }

    private var adapter: BaseQuickAdapter<DrinkData, BaseViewHolder>? = null

    private fun initRecyclerViewView() {
        adapter = object :
            BaseQuickAdapter<DrinkData, BaseViewHolder>(R.layout.item_child, ArrayList()) {
            override fun convert(holder: BaseViewHolder, item: DrinkData) {
                // Record types are 1-based and arrayData is 0-based, so type 2 shows arrayData[1].
                holder.setText(R.id.tv_type, arrayData[(item.type - 1)])
                holder.setText(R.id.tv_name, if (item.name.isEmpty()) "" else "（" + item.name + "）")
                // The price is hidden only for an empty amount or the exact string "0"; "0.0"
                // would still show with the ¥ prefix.
                holder.setText(R.id.tv_price, if (item.amount.isEmpty() || item.amount == "0")"" else "¥" + item.amount)
                holder.setText(R.id.tv_drinking, item.drinking.toString())
                holder.setText(R.id.remark, if (item.remark.isEmpty()) "备注：无" else "备注：${item.remark}")
                holder.setText(R.id.tv_date, formatDateItem(item.time))
                val swipeLayout: SwipeMenuLayout = holder.getView(R.id.swipeLayout)
                val delete = holder.getView<TextView>(R.id.tv_menu)
                val edit = holder.getView<TextView>(R.id.tv_edit)
                edit.setOnClickListener {
                    swipeLayout.smoothClose()
                    // The edited record travels under "data" with "edit" set to true; the list
                    // refreshes through onStart when this screen returns.
                    startActivity(
                        Intent(this@MoreActivity, AddDrinkActivity::class.java).putExtras(
                            "edit" to true, "data" to item
                        )
                    )
                }
                delete.setOnClickListener {
                    swipeLayout.smoothClose()
                    XPopup.Builder(this@MoreActivity).asConfirm("删除", "您要删除该条记录吗?") {
                        // The record is removed by ID from the whole stored list, not only the rows
                        // shown. Refreshing, persisting, reloading and the toast happen only when at
                        // least one record was actually removed.
                        val records = DrinkDataManager.queryData()
                        if (records.removeAll { it.ID == item.ID }) {
                            DrinkDataManager.setData(records)
                            setData()
                            ToastUtils.show("删除成功")
                        }
                    }.show()
                }
                // Tapping the row body opens the same swipe menu a swipe would reveal.
                holder.getView<LinearLayout>(R.id.content).setOnClickListener {
                    swipeLayout.smoothExpand()
                }
            }

        }
        binding.recyclerView.adapter = adapter
    }

    private var popupView: BasePopupView? = null
    private fun initPopup() {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        // The picker offers years from 2020 through the current year and starts at the present
        // moment.
        val timePickerPopup =
            TimePickerPopup(this).setYearRange(2020, calendar[Calendar.YEAR]).setDefaultDate(calendar).setTimePickerListener(
                object : TimePickerListener {
                    // Only the month changes here; selectIndex is kept, so the type filter
                    // survives a month switch.
                    override fun onTimeConfirm(date: Date, currentView: View) {
                        selectTime = date.time
                        binding.container.setTitle(formatDate(date.time))
                        setData()
                    }

                    override fun onTimeChanged(date: Date) {

                    }
                }
            )
        popupView = XPopup.Builder(this).asCustom(timePickerPopup)

        // A background colour with alpha 00 is fully transparent, so the screen is not dimmed
        // behind the list.
        listPopView = XPopup.Builder(this).atView(binding.container.titleBar?.rightView)
            .shadowBgColor(Color.parseColor("#00ffffff")).asAttachList(
                arrayData, intArrayOf()
            ) { position, text ->
                selectIndex = position
                // The list is built from arrayData, so position indexes it directly; these labels
                // repeat the ones set in initTitleBar so both stay consistent.
                binding.container.titleBar?.rightView?.text = arrayData[selectIndex]
                binding.desc.text = "本月饮酒(${arrayData[selectIndex]})："
                binding.tvNoData.text = "暂无${arrayData[selectIndex]}数据~"
                setData()
                ToastUtils.show("已切换为${arrayData[position]}显示")
            }
    }


    /**
     * Builds a new formatter on each call; setData calls it twice per record, and its output is
     * both the title text and the month filter key.
     */
    private fun formatDate(time: Long): String {
        return SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(Date(time))
    }

    private fun format(time: Long): String {
        return SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date(time))
    }

    /**
     * Row timestamps are shown to the minute, unlike the month-only title.
     */
    fun formatDateItem(time: Long): String {
        return SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(Date(time))
    }

}
