/*
 * Sets up process-wide state at start: the application context read by ToastUtils and SPUtils,
 * MMKV storage, and activity tracking. The companion also owns a one-second timer that writes the
 * milliseconds since DrinkFragment.recordTime into DrinkFragment.displayTime.
 */
package com.lantetia.drink.app

import android.app.Application
import android.content.Context
import android.os.CountDownTimer
import com.lantetia.drink.ui.fragment.DrinkFragment
import com.tencent.mmkv.MMKV

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Runs first so the lateinit context is ready; reading it earlier throws.
        init(this)
        MMKV.initialize(this)
        registerActivityLifecycleCallbacks(AQActivityLifecycleCallbacks)
    }

    companion object {
        lateinit var context: Context

        /**
         * Ticks each second until cancelled; each tick shows the time since the last new record.
         */
        val countDownTimer = object : CountDownTimer(Long.MAX_VALUE / 2, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                DrinkFragment.displayTime.value = System.currentTimeMillis() - DrinkFragment.recordTime
            }

            override fun onFinish() = Unit
        }

        fun init(context: Context) {
            this.context = context.applicationContext
        }
    }
}
