/*
 * Agree writes the "agree" flag, closes the popup and only then runs the caller's callback;
 * disagree closes it and finishes every activity the lifecycle tracker holds.
 */
package com.lantetia.drink.dialog

import android.content.Context
import android.view.View
import com.lantetia.drink.R
import com.lantetia.drink.app.AQActivityLifecycleCallbacks
import com.lantetia.drink.ext.SPUtils
import com.lxj.xpopup.core.BasePopupView

/**
 * Asks for agreement to the user agreement and privacy policy: agree is remembered and goes on, disagree
 * leaves the app.
 */
class PrivacyDialog(context: Context, private val onAgree: () -> Unit) : BasePopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_privacy

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.agree).setOnClickListener {
            // Written before the callback runs, so later launches see the flag even if the
            // callback leaves this screen.
            SPUtils.putBoolean("agree", true)
            dismiss()
            onAgree()
        }
        findViewById<View>(R.id.disagree).setOnClickListener {
            dismiss()
            AQActivityLifecycleCallbacks.finishAll()
        }
    }
}
