/*
 * Screen where the user picks a date range for one of two records, weight (体重) or temperature
 * (体温), chosen with a radio group, then views or shares that record's .xls file in filesDir. The
 * radio listener keeps filePath, type and the shown start and end text in step, and the date
 * buttons send the picked dates through dateSelect into the active record's range fields. The view
 * and export buttons act only when the active file exists. From Android 7.0 on they hand the file
 * to other apps as a FileProvider URI, and before that as a file URI.
 */
package com.lantetia.drink.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.FileProvider
import com.lantetia.drink.R
import com.lantetia.drink.basic.BaseActivity
import com.lantetia.drink.databinding.ActivityExcelBinding
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

open class ExcelActivity : BaseActivity<ActivityExcelBinding>(ActivityExcelBinding::inflate){

    /**
     * Fixed when the activity is created, in the same pattern isEndBeforeStart parses and the
     * picker writes.
     */
    private val nowDate: String = SimpleDateFormat(
        "yyyy.MM.dd",
        Locale.getDefault()
    ).format(Date(System.currentTimeMillis()))


    /**
     * type 1 pairs with the 体重 file and start1/end1, type 2 with the 体温 file and start2/end2; the
     * radio listener always changes both together.
     */
    private var filePath = ""
    private var type = 1
    /**
     * Each record keeps its own range, so switching the radio button restores the dates last
     * picked for that record.
     */
    private var start1 = "2021.01.01" //体重起始时间
    private var end1 = nowDate //体重结束时间

    private var start2 = "2021.01.01" //体温起始时间
    private var end2 = nowDate //体温结束时间


    override fun initialization() {
        val file1 = filesDir.absolutePath + File.separator + "体重记录.xls" //文件全路径
        val file2= filesDir.absolutePath + File.separator + "体温记录.xls" //文件全路径

        // Both files are removed on every start, so a file left from an earlier session never
        // counts as generated.
        if (isExist(file1)) delete(file1)
        if (isExist(file2)) delete(file2)

        filePath = file1

        binding.start.text = start1
        binding.end.text = end1

        // rb1 selects weight, and any other checked id selects temperature; the status line is
        // then refreshed from whether the newly selected file exists.
        binding.rg.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb1 -> {
                    filePath = file1
                    type = 1
                    binding.start.text = start1
                    binding.end.text = end1
                }
                else -> {
                    filePath = file2
                    type = 2
                    binding.start.text = start2
                    binding.end.text = end2
                }
            }

            if(isExist(filePath)){
                binding.status.text = "当前状态：已生成"
            }else{
                binding.status.text = "当前状态：未生成"
            }
        }

        binding.browser.setOnClickListener {

                if (!isExist(filePath)) {
                    Toast.makeText(
                        this@ExcelActivity,
                        "请生成之后再查看！",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    //打开文件
                    try {
                        val file = File(filePath)
                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            addCategory(Intent.CATEGORY_DEFAULT)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            // 7.0 及以上不允许 file:// 地址，需经 FileProvider 授权读取
                            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                // If this authority or path is not configured, getUriForFile
                                // throws IllegalArgumentException, which the catch below reports
                                // with the same no-app toast.
                                FileProvider.getUriForFile(
                                    this@ExcelActivity, "com.lantetia.drink.fileprovider",
                                    file
                                )
                            } else {
                                Uri.fromFile(file)
                            }
                            setDataAndType(uri, "application/vnd.ms-excel")
                        }
                        // Throws ActivityNotFoundException when no app handles
                        // application/vnd.ms-excel, which lands in the catch.
                        startActivity(intent)
                    } catch (e: Exception) { // 当系统没有携带文件打开软件，提示
                        Toast.makeText(
                            this@ExcelActivity,
                            "没有找到打开该文件的应用程序",
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                }
            }

        // Maps the active record to dateSelect codes: weight uses 1 for start and 2 for end,
        // temperature uses 3 and 4.
        binding.start.setOnClickListener {
            if (type == 1)
                dateSelect(1)
            else
                dateSelect(3)
        }

        binding.end.setOnClickListener {
            if (type == 1)
                dateSelect(2)
            else
                dateSelect(4)
        }

        binding.generate.setOnClickListener {
            // Compares the displayed texts, which always hold the active record's range; equal
            // dates pass, and e.g. start 2021.03.05 with end 2021.03.04 shows the toast.
            if (isEndBeforeStart(binding.start.text.toString(), binding.end.text.toString())) {
                Toast.makeText(
                    this@ExcelActivity,
                    "结束时间不能小于开始时间！",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                delete(filePath)

                if (type == 1) {//体重
                }
                else
                {//体温
                }



            }
        }

        // Sharing needs the file to exist already; shareFile checks again and toasts if it
        // vanished.
        binding.export.setOnClickListener {
            if(!isExist(filePath)){
                Toast.makeText(
                    this@ExcelActivity,
                    "请生成之后再导出！",
                    Toast.LENGTH_SHORT
                ).show()
            }else{
                shareFile(this,filePath)
            }


        }
        }

    /**
     *结束时间是否早于开始时间
     *返回 true则表示结束时间早于开始时间
     */
    fun isEndBeforeStart(startTime: String, endTime: String): Boolean {
        // Each parse gives local midnight of that day, and text not matching yyyy.MM.dd throws
        // ParseException.
        val df = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
        val t1 = df.parse(startTime).time // 开始时间
        val t2 = df.parse(endTime).time // 结束时间
        // Same-day ranges give a difference of 0 and return false; only a negative difference
        // counts as end before start.
        if ((t2 - t1) < 0) {

            return true
        }
        return false

    }

    /**
     *结束时间是否不晚于开始时间
     *返回 true则表示结束时间早于或等于开始时间
     */
    @Throws(ParseException::class)
    fun isEndNotAfterStart(startTime: String, endTime: String): Boolean {
        val df = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
        val t1 = df.parse(startTime).time // 开始时间
        val t2 = df.parse(endTime).time // 结束时间
        // Unlike isEndBeforeStart, a difference of 0 (same day) also returns true.
        if ((t2 - t1) <= 0) {
            return true
        }
        return false
    }

    //type 1 weight start  2 weight end  3 temp start   4 temp end
    @SuppressLint("SetTextI18n")
    private fun dateSelect(type: Int) {

        //创建一个dialog选择器的实例
        val calendar = Calendar.getInstance()
        // The dialog opens on today's date, from the same calendar later used as the upper limit.
        val datePickerDialog = DatePickerDialog.newInstance(
            { _, year, monthOfYear, dayOfMonth ->

                var month = "${(monthOfYear + 1)}"
                var day = "$dayOfMonth"
                if (month.length == 1) {
                    month = "0$month"
                }
                if (day.length == 1) {
                    day = "0$day"
                }

                // This type is the parameter, not the field, so codes 1 to 4 pick which of the
                // four range fields and which label change.
                when (type) {
                    1 -> {
                        start1 = "$year.$month.$day"
                        binding.start.text = start1
                    }
                    2 -> {
                        end1 = "$year.$month.$day"
                        binding.end.text = end1
                    }
                    3 -> {
                        start2 = "$year.$month.$day"
                        binding.start.text = start2
                    }
                    4 -> {
                        end2 = "$year.$month.$day"
                        binding.end.text = end2
                    }
                }


            },
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )
        datePickerDialog.version = DatePickerDialog.Version.VERSION_2
        // Days after today cannot be picked, so end dates never pass nowDate.
        datePickerDialog.maxDate = calendar
        datePickerDialog.setTitle("选择一个日期")
        datePickerDialog.setOkText("确定")
        datePickerDialog.setCancelText("取消")
        datePickerDialog.show(supportFragmentManager, "Datepickerdialog")
    }

    /**
     * 判断路径是否存在
     * @param path 路径
     */
    private fun isExist(path: String): Boolean {
        // An empty path returns false without touching the file system.
        if (path.isEmpty()) return false
        val file = File(path)
        return file.exists()
    }

    /**
     * 删除文件
     * @param path 路径
     */
    private fun delete(path: String) {
        val file = File(path)
        // A missing file is skipped, so delete can be called on any path.
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * 分享文件
     */
    open fun shareFile(context: Context, fileName: String) {
        val file = File(fileName)
        if (file.exists()) {
            val intent = Intent(Intent.ACTION_SEND)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(
                    Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(
                        context, "com.lantetia.drink.fileprovider",
                        file
                    )
                )
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
            }
            intent.type = "application/vnd.ms-excel"
            // Assigning flags replaces every flag set so far, including the read grant added
            // above, so the next line adds it back.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Wrapping the intent in a chooser lets the user pick the target app each time instead
            // of a remembered default.
            context.startActivity(Intent.createChooser(intent, "导出Excel至"))
        } else {
            Toast.makeText(context, "分享文件不存在", Toast.LENGTH_SHORT).show()
        }
    }


}
