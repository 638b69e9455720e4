/*
 * Runs the screen that adds a new drink record or edits an existing one. initialization first
 * calls initData, which reads the intent extras, fills the fields when editing and formats the
 * record time into the currentDate and timeMinute strings. It then calls initView to wire the
 * listeners, and finally click, which highlights a type tab and builds the preset-volume popup.
 * The date and time pickers only change those two strings. save rebuilds timeMillis from them,
 * adds or replaces a DrinkData in listdata, writes the whole list back through
 * DrinkDataManager.setData, posts OnDataChangeEvent and finishes.
 */
package com.lantetia.drink.ui.activity

import android.graphics.Color
import android.widget.Toast
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.AttachListPopupView
import com.lantetia.drink.R
import com.lantetia.drink.ToastUtils
import com.lantetia.drink.basic.BaseActivity
import com.lantetia.drink.data.DrinkData
import com.lantetia.drink.databinding.ActivityAddDrinkBinding
import com.lantetia.drink.ext.decimal
import com.lantetia.drink.ext.OnDataChangeEvent
import com.lantetia.drink.manager.DrinkDataManager
import com.lantetia.drink.ui.fragment.DrinkFragment
import com.tencent.mmkv.MMKV
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import org.greenrobot.eventbus.EventBus

class AddDrinkActivity : BaseActivity<ActivityAddDrinkBinding>(ActivityAddDrinkBinding::inflate),
    TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    /**
     * Holds the record being edited. It is set only when the "edit" extra is true, and save
     * changes its fields in place before putting it back into listdata.
     */
    private var data: DrinkData? = null
    private var edit = false
    private var isModifyTime = false  //是否修改过时间
    /**
     * Null until the first click call. Each click replaces it with a popup for the selected type,
     * and the more button shows whichever popup is current.
     */
    private var popView: AttachListPopupView? = null
    /**
     * Epoch milliseconds of the record. It starts from the edited record or from the current time,
     * and save recomputes it from currentDate and timeMinute.
     */
    private var timeMillis: Long = 0
    /**
     * Each label keeps its millilitre amount in parentheses, and toNum takes only that part, so
     * "1两(50ml)" fills the volume field with "50".
     */
    private val liquorVolumes = mutableListOf(
        "半两(25ml)",
        "1两(50ml)",
        "2两(100ml)",
        "3两(150ml)",
        "4两(200ml)",
        "半斤(250ml)",
        "一斤(500ml)"
    )
    /**
     * These labels have no parentheses, so toNum only strips the unit: "330ml" gives "330".
     */
    private val beerVolumes = mutableListOf(
        "100ml",
        "200ml",
        "300ml",
        "330ml",
        "450ml",
        "500ml",
        "550ml",
        "600ml",
        "1000ml",
        "2000ml"
    )
    private val redWineVolumes = mutableListOf(
        "100ml",
        "150ml",
        "200ml",
        "250ml",
        "300ml",
        "350ml",
        "400ml",
        "450ml",
        "500ml"
    )
    /**
     * Loaded once, when the activity is constructed. save edits this list in memory and then
     * writes the whole list back, so positions in it are also positions in storage.
     */
    private val listdata = DrinkDataManager.queryData()
    /**
     * Date part in "yyyy.MM.dd" form. Together with timeMinute, these strings, not timeMillis,
     * decide the time that save stores.
     */
    private var currentDate = ""
    private var timeMinute = ""
    /**
     * Selected type, 1 to 3. It picks which tab is highlighted and which volume list the popup
     * offers.
     */
    private var drinkType = 1

    override fun initialization() {
        initData()
        initView()

        // For a new record this is what highlights a tab and creates popView. When editing,
        // initData has already called click with the same type, and this call rebuilds the same
        // popup.
        click(drinkType)
    }

    private fun initView() {

        binding.s1.setOnClickListener { click(1) }
        binding.s2.setOnClickListener { click(2) }
        binding.s3.setOnClickListener { click(3) }
        binding.more.setOnClickListener {
            binding.more.setImageResource(R.drawable.ic_baseline_arrow_drop_down_circle_24)
            popView?.show()
        }
        // The arrow icon swaps with input focus. The more button also sets the focused icon before
        // it opens the popup.
        binding.etDrinking.setOnFocusChangeListener { _, b ->
            if (b)
                binding.more.setImageResource(R.drawable.ic_baseline_arrow_drop_down_circle_24)
            else
                binding.more.setImageResource(R.drawable.ic_baseline_arrow_drop_down_circle_23)
        }
        binding.save.setOnClickListener {
            save()
        }
        // The title bar action saves with the default isExit of false, the same as the save
        // button.
        binding.title.titleBar?.rightView?.setOnClickListener { save() }

        binding.t1.setOnClickListener { dateSelect() }
        binding.t2.setOnClickListener { showTimePickerDialog() }

        binding.title.titleBar?.leftView?.setOnClickListener {
            onBackPressed()
        }
        binding.t1.text = currentDate
        binding.t2.text = timeMinute
    }

    private fun initData() {
        // The "index" extra is a zero-based tab index, so adding 1 maps it to a type. A missing
        // extra gives 1, and index 3 gives 4, which is folded back to 1.
        drinkType = intent.getIntExtra("index", 0) + 1
        if (drinkType == 4)
            drinkType = 1
        edit = intent.getBooleanExtra("edit", false)
        if (edit) {
            // A caller passing edit=true must also pass a DrinkData under "data". If that extra is
            // missing, the non-null cast throws.
            data = intent.getSerializableExtra("data") as DrinkData
        }
        if (data != null) {
            // The local copy shadows the property so the fields below can read it without null
            // checks.
            val data = data!!
            timeMillis = data.time
            drinkType = data.type
            binding.title.setTitle("编辑")
            binding.etName.setText(data.name)
            binding.etDrinking.setText(data.drinking.toString())
            binding.etAmount.setText(data.amount)
            binding.remark.setText(data.remark)
            click(drinkType)
        } else {
            timeMillis = System.currentTimeMillis()
        }
        //显示日期
        currentDate = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date(timeMillis))
        timeMinute = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timeMillis))
        binding.t1.text = currentDate
        binding.t2.text = timeMinute
    }

    /**
     *  日期选择点击
     */
    private fun dateSelect() {
        // The picker opens on today, not on the date already shown in t1.
        val calendar = Calendar.getInstance()

        // Use `newInstance` to create a new instance of the DialogFragment
        val date = DatePickerDialog.newInstance(
            this, calendar[Calendar.YEAR],
            calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
        )

        // maxDate is set to today below, so no future day can be chosen.
        date.version = DatePickerDialog.Version.VERSION_2

        //最大日期
        date.maxDate = calendar
        date.setTitle("选择一个日期")
        date.setOkText("确定")
        date.setCancelText("取消")
        date.setOnDateSetListener(this)
        // This tag must match the one that onResume looks up to reattach the listener.
        date.show(supportFragmentManager, "Datepickerdialog2")
    }

    /**
     *  选择时间
     */
    private fun showTimePickerDialog() {
        // The picker starts at the current clock time, not at the time shown in t2.
        val calendar = Calendar.getInstance()
        val timePickerDialog = TimePickerDialog.newInstance(
            this,
            calendar[Calendar.HOUR_OF_DAY],
            calendar[Calendar.MINUTE],
            true
        )
        timePickerDialog.setTitle("选择一个时间")
        timePickerDialog.setOkText("确定")
        timePickerDialog.setCancelText("取消")
        // Selectable times are capped at the current clock time only when the date chosen in t1
        // is today; an earlier day allows any time.
        if (currentDate == SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(calendar.time))
            timePickerDialog.setMaxTime(
                calendar[Calendar.HOUR_OF_DAY],
                calendar[Calendar.MINUTE],
                calendar[Calendar.SECOND]
            )
        timePickerDialog.setOnTimeSetListener(this)
        // This tag must match the one that onResume looks up.
        timePickerDialog.show(supportFragmentManager, "Timepickerdialog")
    }

    override fun onResume() {
        super.onResume()
        // After recreation the FragmentManager restores the dialogs without their callbacks, so
        // the listeners are reattached here.
        val tpd = supportFragmentManager
            .findFragmentByTag("Timepickerdialog") as? TimePickerDialog
        tpd?.setOnTimeSetListener(this)
        val dpd = supportFragmentManager
            .findFragmentByTag("Datepickerdialog2") as? DatePickerDialog
        dpd?.setOnDateSetListener(this)
    }

    /**
     * 时间选择器回调
     */
    override fun onTimeSet(view: TimePickerDialog, hourOfDay: Int, minute: Int, second: Int) {
        // Zero-padding keeps the "HH:mm" form that calcModifyDate parses, e.g. 7 and 5 give
        // "07:05".
        val hour = if (hourOfDay < 10) "0$hourOfDay" else hourOfDay.toString()
        val min = if (minute < 10) "0$minute" else minute.toString()
        timeMinute = "$hour:$min"
        binding.t2.text = timeMinute
        isModifyTime = true
    }

    /**
     *  保存数据
     *  true 退出保存  false 点击保存按钮
     */
    private fun save(isExit: Boolean = false) {
        // An empty volume field blocks saving with a toast. Both the save button and the
        // back-with-save path pass through this check.
        if (!binding.etDrinking.text.isNullOrEmpty()) {
            //点击保存
            //计算时间
            calcModifyDate()
            // Inside this branch the field is never empty, so the 0 fallback is not reached. toInt
            // throws if the text is not an integer within Int range.
            val drinking =
                if (binding.etDrinking.text.isNullOrEmpty()) 0 else binding.etDrinking.text.toString()
                    .toInt()
            val amount =
                if (!binding.etAmount.text.isNullOrEmpty()) binding.etAmount.text.toString() else "0"
            // A non-empty amount is parsed as a Float and formatted by decimal. An empty field is
            // stored as "0".
            val amount1 = if (binding.etAmount.text.isNullOrEmpty()) "0" else decimal(amount.toFloat())
            val name = binding.etName.text.toString().trim()
            val remark = binding.remark.text.toString()

            var index = -1
            if (edit) {
                //修改数据
                for (i in listdata.indices) {
                    // Records are matched by ID, so the edited copy from the intent replaces the
                    // stored entry with the same ID.
                    if (listdata[i].ID == data?.ID) {
                        index = i
                        break
                    }
                }
                data?.time = timeMillis
                data?.type = drinkType
                data?.drinking = drinking
                data?.name = name
                data?.amount = amount1
                data?.remark = remark
                // This depends on the record still being in listdata. If no ID matched, index
                // stays -1 and the assignment throws.
                data?.let { listdata[index] = it }
            } else{
                //add new data
                val drinkData = DrinkData(
                    UUID.randomUUID().toString(),
                    timeMillis,
                    drinkType,
                    drinking,
                    name,
                    amount1,
                    remark
                )
                // New records go to position 0, so the list keeps the newest entry first.
                listdata.add(0,drinkData)
                // Only new records update recordTime, both in DrinkFragment and persisted under
                // the "recordTime" key. Edits leave it unchanged.
                val time = System.currentTimeMillis()
                DrinkFragment.recordTime = time
                MMKV.defaultMMKV().encode("recordTime", time)
            }
            // listdata and data are already changed in memory at this point. If setData returns
            // false, the activity stays open with the failure toast.
            if (DrinkDataManager.setData(listdata)) {
                // The event is posted before finish so subscribers can reload the stored list.
                EventBus.getDefault().post(OnDataChangeEvent())
                Toast.makeText(this, if (!edit) "保存成功" else "修改成功", Toast.LENGTH_SHORT).show()
                finish()
            } else {
                Toast.makeText(this, if (!edit) "保存失败" else "修改失败", Toast.LENGTH_SHORT).show()
            }
            return
        }
        else {
            ToastUtils.show("请输入饮酒量后再保存")
        }
    }

    override fun onBackPressed() {
        // A new record with a volume is saved on back, and a successful save finishes the
        // activity. When editing, back finishes without saving, so the edited record is not
        // written back.
        if (!binding.etDrinking.text.isNullOrEmpty() && !edit) {
            //保存退出
            save(true)
        } else {
            finish()
        }
    }

    /**
     * 日期选择器回调
     */
    override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        //修改日期
        var month = (monthOfYear + 1).toString()
        // monthOfYear is zero-based. For example, monthOfYear 2 with dayOfMonth 7 gives "03" and
        // "07", which matches the "yyyy.MM.dd" pattern that calcModifyDate parses.
        month = if (month.length == 1) "0$month" else month
        var day = dayOfMonth.toString()
        day = if (day.length == 1) "0$day" else day
        // This string is also compared with today's date in showTimePickerDialog to decide whether
        // to cap the time.
        currentDate = "$year.$month.$day"
        binding.t1.text = currentDate
        isModifyTime = true
    }

    /**
     * Resets all three tabs to the unselected look, highlights the chosen one, sets drinkType and
     * rebuilds popView from that type's volume list. Choosing a popup item writes its number into
     * etDrinking and moves the cursor to the end. Index 4 behaves the same as 1.
     */
    private fun click(index: Int) {
        // Closes the old popup before popView is replaced, so it is not left on screen.
        popView?.dismiss()
        binding.s1.setTextColor(Color.parseColor("#666666"))
        binding.s2.setTextColor(Color.parseColor("#666666"))
        binding.s3.setTextColor(Color.parseColor("#666666"))
        binding.s1.setBackgroundResource(R.drawable.tv_bg_2)
        binding.s2.setBackgroundResource(R.drawable.tv_bg_2)
        binding.s3.setBackgroundResource(R.drawable.tv_bg_2)
        when (index) {
            1 -> {
                binding.s1.setTextColor(Color.WHITE)
                binding.s1.setBackgroundResource(R.drawable.tv_bg_1)
                drinkType = 1
                // The shadow colour has zero alpha, so the screen behind the list is not dimmed.
                popView = XPopup.Builder(this)
                    .atView(binding.more)
                    .shadowBgColor(Color.parseColor("#00ffffff"))
                    .asAttachList(
                        liquorVolumes.toTypedArray(),
                        intArrayOf()
                    ) { _, text ->
                        binding.etDrinking.setText(toNum(text))
                        binding.etDrinking.setSelection(toNum(text).length)
                    }
            }
            2 -> {
                binding.s2.setTextColor(Color.WHITE)
                binding.s2.setBackgroundResource(R.drawable.tv_bg_1)
                drinkType = 2
                popView = XPopup.Builder(this)
                    .atView(binding.more)
                    .shadowBgColor(Color.parseColor("#00ffffff"))
                    .asAttachList(
                        beerVolumes.toTypedArray(),
                        intArrayOf()
                    ) { _, text ->
                        binding.etDrinking.setText(toNum(text))
                        binding.etDrinking.setSelection(toNum(text).length)
                    }
            }
            3 -> {
                binding.s3.setTextColor(Color.WHITE)
                binding.s3.setBackgroundResource(R.drawable.tv_bg_1)
                drinkType = 3
                popView = XPopup.Builder(this)
                    .atView(binding.more)
                    .shadowBgColor(Color.parseColor("#00ffffff"))
                    .asAttachList(
                        redWineVolumes.toTypedArray(),
                        intArrayOf()
                    ) { _, text ->
                        binding.etDrinking.setText(toNum(text))
                        binding.etDrinking.setSelection(toNum(text).length)
                    }
            }
            4 -> {
                binding.s1.setTextColor(Color.WHITE)
                binding.s1.setBackgroundResource(R.drawable.tv_bg_1)
                drinkType = 1
                popView = XPopup.Builder(this)
                    .atView(binding.more)
                    .shadowBgColor(Color.parseColor("#00ffffff"))
                    .asAttachList(
                        liquorVolumes.toTypedArray(),
                        intArrayOf()
                    ) { _, text ->
                        binding.etDrinking.setText(toNum(text))
                        binding.etDrinking.setSelection(toNum(text).length)
                    }
            }
        }
    }

    /**
     * Rebuilds timeMillis from currentDate and timeMinute. save calls it first, so an edit that
     * never touched the pickers still stores the original time, but with seconds and milliseconds
     * dropped.
     */
    private fun calcModifyDate() {
        val df = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
        // Parsing with the default zone gives local midnight of that day. The day and the time
        // parts are then added together.
        val date = df.parse(currentDate)
        //时间
        val df2 = SimpleDateFormat("HH:mm", Locale.getDefault())
        // df2 parses "HH:mm" as a time on 1 Jan 1970 in the default zone, so date2.time is the
        // clock time minus that zone's offset. For example, 09:30 in UTC+8 gives 34,200,000 −
        // 28,800,000 = 5,400,000 ms, and adding that zone's offset back below gives 09:30 on the
        // parsed day.
        val date2 = df2.parse(timeMinute)
        //加上时区偏移
        timeMillis = date!!.time + date2!!.time + TimeZone.getDefault().getOffset(date2.time)
    }

    /**
     * Takes the text inside the first "(" and the last character, then removes "ml". For example,
     * "半斤(250ml)" becomes "250", and "450ml" becomes "450".
     */
    private fun toNum(text: String): String {
        val str: String = if (text.contains("(")) {
            text.substring(text.indexOf("(") + 1, text.length - 1)
        } else
            text
        return str.replace("ml", "")
    }
}
