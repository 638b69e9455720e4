/*
 * Base for activities that inflate their layout through the given binding function, keep a
 * main-thread Handler, optionally subscribe to EventBus and report sessions to Umeng, then hand
 * off to the subclass's initialization(). onCreate builds the handler, binding and EventBus
 * registration before initialization runs, so subclass setup can already post work and receive
 * events. onDestroy unregisters and drops the handler, after which post and postDelayed return
 * null.
 */
package com.lantetia.drink.basic

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.viewbinding.ViewBinding
import com.lantetia.drink.app.AQActivityLifecycleCallbacks
import com.lantetia.drink.ext.OnNetworkChangeEvent
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity<VB: ViewBinding>(private val bindingInflater: (LayoutInflater) -> VB)
    : AppCompatActivity() {

    protected lateinit var binding: VB

    private var lastClickTime: Long = 0

    private var mHandler: Handler? = null
    val handler: Handler? get() = mHandler

    /**
     * Returns null, and the runnable never runs, before onCreate or after onDestroy, while no
     * handler exists.
     */
    open fun post(runnable: () -> Unit): Boolean? = handler?.post(runnable)
    open fun postDelayed(delayMilli: Long, runnable: () -> Unit): Boolean? = handler?.postDelayed(runnable, delayMilli)

    /**
     * Re-runs the subclass setup on the existing binding without inflating a new layout.
     */
    open fun onRetry() {
        initialization()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mHandler = Handler(Looper.getMainLooper())

        binding = bindingInflater(layoutInflater)
        setContentView(binding.root)
        // useEventBus is checked again in onDestroy, so an override should return the same value
        // both times for registration and unregistration to pair up.
        if (useEventBus()) EventBus.getDefault().register(this)
        this.initialization()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkChangeEvent(event: OnNetworkChangeEvent) {
        checkNetwork(event.isConnected)
    }

    private fun checkNetwork(isConnected: Boolean) {
        if (enableNetworkTip()) {
        }
    }

    open fun useEventBus(): Boolean = true

    open fun enableNetworkTip() : Boolean = true

    protected fun useNightMode(isNight: Boolean) {
        if (isNight) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
        // recreate() rebuilds the activity so the new mode takes effect, which runs onCreate and
        // initialization again.
        recreate()
    }

    abstract fun initialization()

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        if (useEventBus()) EventBus.getDefault().unregister(this)
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        super.onDestroy()
    }

    /**
     * Double-press to exit: the first call only records the time, a second call within 1000 ms
     * runs the normal back handling and finishes every tracked activity, and a slower one restarts
     * the window. For example, presses 1500 ms apart only reset the time, while a press 700 ms
     * after that exits.
     */
    protected fun backPress() {
        if (lastClickTime <= 0) {
            lastClickTime = System.currentTimeMillis()
            return
        }
        val currentClickTime = System.currentTimeMillis()
        //两次点击之间的时间间隔
        val timeErrValue = currentClickTime - lastClickTime
        if (timeErrValue < 1000L) {
            super.onBackPressed()
            AQActivityLifecycleCallbacks.finishAll()
        } else {
            lastClickTime = currentClickTime
        }
    }
}
