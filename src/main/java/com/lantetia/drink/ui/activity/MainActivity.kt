/*
 * Hosts the app's four main screens in a ViewPager2 that changes page only through the bottom
 * navigation bar, and opens AddDrinkActivity from the record button. initialization sets up
 * MyApplication, the fragment pager and the listeners, the listener maps menu items to page
 * indices, and onDestroy cancels MyApplication's countdown timer.
 */
package com.lantetia.drink.ui.activity

import android.content.Intent
import com.google.android.material.navigation.NavigationBarView
import com.lantetia.drink.R
import com.lantetia.drink.adapter.HomeFragmentAdapter
import com.lantetia.drink.app.MyApplication
import com.lantetia.drink.basic.BaseActivity
import com.lantetia.drink.basic.BaseFragment
import com.lantetia.drink.databinding.ActivityMainBinding
import com.lantetia.drink.ext.putExtras
import com.lantetia.drink.ui.fragment.DrinkFragment
import com.lantetia.drink.ui.fragment.SettingFragment
import com.lantetia.drink.ui.fragment.StatisticalFragment
import com.lantetia.drink.ui.fragment.TipsFragment

class MainActivity : BaseActivity<ActivityMainBinding>(ActivityMainBinding::inflate) {

    override fun initialization() {
        MyApplication.init(this)
        val list = mutableListOf<BaseFragment<*>>()
        list.add(DrinkFragment())
        list.add(StatisticalFragment())
        list.add(TipsFragment())
        list.add(SettingFragment())
        // Swiping is off, so only the navigation bar moves the pager and the selected item always
        // matches the shown page.
        binding.viewpager.isUserInputEnabled = false
        // A limit equal to the list size keeps all four fragments alive, so switching tabs does
        // not recreate them.
        binding.viewpager.offscreenPageLimit = list.size
        binding.viewpager.adapter = HomeFragmentAdapter(this, list)
        binding.nav1.setOnItemSelectedListener(onItemSelectedListener)
        binding.record.setOnClickListener {
            startActivity(Intent(this, AddDrinkActivity::class.java).putExtras())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MyApplication.countDownTimer.cancel()
    }

    private val onItemSelectedListener =
        NavigationBarView.OnItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                // Indices follow the list order: 0 is DrinkFragment, 1 StatisticalFragment, 2
                // TipsFragment, 3 SettingFragment; false jumps without animating.
                R.id.ic_baseline_category -> {
                    binding.viewpager.setCurrentItem(1, false)
                }
                R.id.ic_baseline_crop_square -> {
                    binding.viewpager.setCurrentItem(2, false)
                }
                R.id.ic_baseline_home -> {
                    binding.viewpager.setCurrentItem(0, false)
                }
                R.id.ic_baseline_person -> {
                    binding.viewpager.setCurrentItem(3, false)
                }
            }
            // Returning true for every item, unmatched ids included, marks the tapped item as
            // selected.
            true
        }

    override fun onBackPressed() {
        // Back presses go to the BaseActivity backPress helper instead of the default handling.
        super.backPress()
    }
}
