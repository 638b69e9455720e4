/*
 * Robolectric checks of the launch screen's privacy popup and the main screen's tabs. Agreement is
 * kept in preferences, so within one test a second launch sees it.
 */
package com.lantetia.drink

import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lantetia.drink.ui.activity.AddDrinkActivity
import com.lantetia.drink.ui.activity.MainActivity
import com.lantetia.drink.ui.activity.StartActivity
import com.lantetia.drink.ui.fragment.DrinkFragment
import com.lantetia.drink.ui.fragment.SettingFragment
import com.lantetia.drink.ui.fragment.StatisticalFragment
import com.lantetia.drink.ui.fragment.TipsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartAndMainTest {

    @Test
    fun firstStartAsksPrivacyAgreeOpensMainAndLaterStartsSkipTheDialog() {
        // On a first launch the popup sits in the decor view; agreeing starts MainActivity and
        // finishes the launch screen.
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        start.window.decorView.findViewById<View>(R.id.agree).performClick()
        val main = shadowOf(start).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(start.isFinishing)

        // With the flag stored there is no popup, and MainActivity is started within 900ms of idle
        // time.
        val again = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        assertNull(again.window.decorView.findViewById(R.id.agree))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun disagreeLeavesTheApp() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // Disagreeing finishes the launch screen without starting anything.
        start.window.decorView.findViewById<View>(R.id.disagree).performClick()
        assertTrue(start.isFinishing)
        assertNull(shadowOf(start).nextStartedActivity)
    }

    @Test
    fun bottomNavigationShowsEachTabAndRecordOpensAddDrink() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pager = main.findViewById<ViewPager2>(R.id.viewpager)
        val nav = main.findViewById<BottomNavigationView>(R.id.nav1)
        val tabs = listOf(
            R.id.ic_baseline_home to DrinkFragment::class.java,
            R.id.ic_baseline_category to StatisticalFragment::class.java,
            R.id.ic_baseline_crop_square to TipsFragment::class.java,
            R.id.ic_baseline_person to SettingFragment::class.java
        )
        // Walks the tabs from last to first so every selection moves the pager away from where it
        // was.
        tabs.reversed().forEachIndexed { i, (item, fragment) ->
            nav.selectedItemId = item
            shadowOf(Looper.getMainLooper()).idle()
            // Reversed index i is position 3 - i, and ViewPager2 tags that page's fragment "f"
            // plus the position.
            assertEquals(3 - i, pager.currentItem)
            val shown = main.supportFragmentManager.findFragmentByTag("f${3 - i}")!!
            assertEquals(fragment, shown.javaClass)
            // The page must be resumed, not just created.
            assertTrue(shown.isResumed)
        }
        // The record button on the main screen starts the add-drink screen.
        main.findViewById<View>(R.id.record).performClick()
        assertEquals(AddDrinkActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
