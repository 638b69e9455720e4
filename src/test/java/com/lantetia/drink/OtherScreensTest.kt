/*
 * Robolectric checks of the screens besides record entry: leaving the app with back, the tips
 * list, the privacy page, the settings actions and the spreadsheet screen. ViewPager2 tags each
 * page fragment "f" plus its position, which is how a tab's view is found.
 */
package com.lantetia.drink

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lantetia.drink.ui.activity.ExcelActivity
import com.lantetia.drink.ui.activity.MainActivity
import com.lantetia.drink.ui.activity.MoreActivity
import com.lantetia.drink.ui.activity.SettingActivity
import com.lantetia.drink.widget.TitleBarLayout
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OtherScreensTest {

    /**
     * Selects a bottom item, lets the main looper settle so the page fragment exists, then returns
     * the activity with that fragment's view.
     */
    private fun tab(item: Int, tag: String): Pair<MainActivity, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.nav1).selectedItemId = item
        idle()
        return main to main.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    @Test
    fun backTwiceWithinASecondClosesEveryScreen() {
        store()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val more = Robolectric.buildActivity(MoreActivity::class.java).setup().get()
        // A single press leaves the screen open; the second, right after, must also finish the
        // other activity that is still alive.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
        assertTrue(more.isFinishing)
    }

    @Test
    fun tipsTabListsFiveTips() {
        val (_, tips) = tab(R.id.ic_baseline_crop_square, "f2")
        val list = tips.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(5, list.adapter!!.itemCount)
        assertEquals("少量饮酒也不健康", list.rowTexts(R.id.title).first())
        assertTrue(list.rowTexts(R.id.content).first().startsWith("长期大量饮酒对人体会带来很多的危害"))
    }

    @Test
    fun privacyPolicyOpensTheWebPageWithItsTitle() {
        val (main, settings) = tab(R.id.ic_baseline_person, "f3")
        settings.findViewById<View>(R.id.s1).performClick()
        // The click must start SettingActivity, and that intent, with its extras, is then used to
        // build the page.
        val page = Robolectric.buildActivity(SettingActivity::class.java, assertStarted(main, SettingActivity::class.java)).setup().get()
        assertEquals("http://www.app-site.example/hejiu/yinsi.html", shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals("隐私政策", page.findViewById<TitleBarLayout>(R.id.title).titleBar!!.title.toString())

        // Without extras the page loads nothing and shows an empty title.
        val blank = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertNull(shadowOf(blank.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals("", blank.findViewById<TitleBarLayout>(R.id.title).titleBar!!.title.toString())
    }

    @Test
    fun settingsContactClearCacheUpdateAndVersion() {
        val (main, settings) = tab(R.id.ic_baseline_person, "f3")
        assertEquals("1.0.0", settings.findViewById<TextView>(R.id.version).text.toString())

        // Makes starting an intent that no app resolves fail as on a device, so the contact action
        // has to report it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        settings.findViewById<View>(R.id.s3).performClick()
        main.textView("确定").performClick()
        assertEquals("没有安装QQ", ShadowToast.getTextOfLatestToast())
        val qq = Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=10000"))
        // Registering a handler for the chat URI lets the second attempt start an activity with
        // exactly that URI.
        shadowOf(main.packageManager).addResolveInfoForIntent(qq, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "qq"; name = "qq.Chat" }
        })
        settings.findViewById<View>(R.id.s3).performClick()
        main.textView("确定").performClick()
        assertEquals(qq.data, shadowOf(main).nextStartedActivity.data)

        // A file in the cache directory must be gone once the clear action's delayed work has run
        // within 300ms.
        val cached = File(main.cacheDir, "page.html").apply { writeText("cached") }
        settings.findViewById<View>(R.id.s4).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertFalse(cached.exists())
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast())
        settings.findViewById<View>(R.id.s5).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals("已是最新版本！", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Opens the date picker behind the view, picks a day and presses OK; months are zero-based, so
     * 2 is March.
     */
    private fun ExcelActivity.pick(id: Int, year: Int, month: Int, day: Int) {
        findViewById<View>(id).performClick()
        idle()
        val dialog = supportFragmentManager.findFragmentByTag("Datepickerdialog") as DatePickerDialog
        dialog.onDayOfMonthSelected(year, month, day)
        dialog.requireView().findViewById<View>(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick()
        idle()
    }

    @Test
    fun excelScreenKeepsDatesPerTypeChecksTheRangeAndSharesTheFile() {
        val excel = Robolectric.buildActivity(ExcelActivity::class.java).setup().get()
        excel.pick(R.id.start, 2024, 2, 5)
        // An end one day before the start is refused at generate time.
        excel.pick(R.id.end, 2024, 2, 4)
        excel.findViewById<View>(R.id.generate).performClick()
        assertEquals("结束时间不能小于开始时间！", ShadowToast.getTextOfLatestToast())
        // Switching to the second type shows its own start date, and switching back restores the
        // dates picked for the first.
        excel.findViewById<View>(R.id.rb2).performClick()
        assertEquals("2021.01.01", excel.text(R.id.start))
        excel.findViewById<View>(R.id.rb1).performClick()
        assertEquals(listOf("2024.03.05", "2024.03.04"), listOf(excel.text(R.id.start), excel.text(R.id.end)))

        // Before the spreadsheet file exists, viewing and exporting only warn.
        excel.findViewById<View>(R.id.browser).performClick()
        assertEquals("请生成之后再查看！", ShadowToast.getTextOfLatestToast())
        excel.findViewById<View>(R.id.export).performClick()
        assertEquals("请生成之后再导出！", ShadowToast.getTextOfLatestToast())

        // With the file in place, viewing opens it by content URI and exporting starts an outer
        // intent whose EXTRA_INTENT carries the same URI as its stream.
        File(excel.filesDir, "体重记录.xls").writeText("sheet")
        val uri = "content://com.lantetia.drink.fileprovider/files/%E4%BD%93%E9%87%8D%E8%AE%B0%E5%BD%95.xls"
        excel.findViewById<View>(R.id.browser).performClick()
        val view = shadowOf(excel).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(uri, view.data.toString())
        excel.findViewById<View>(R.id.export).performClick()
        val share = shadowOf(excel).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(uri, share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
    }
}
