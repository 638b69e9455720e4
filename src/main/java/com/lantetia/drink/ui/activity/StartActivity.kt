/*
 * Gates app launch on the stored "agree" flag. When it is true, MainActivity opens after 900 ms.
 * Otherwise PrivacyDialog is shown in a popup that ignores back presses and outside touches, and
 * its callback performs the same forward.
 */
package com.lantetia.drink.ui.activity

import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.lxj.xpopup.XPopup
import com.lantetia.drink.dialog.PrivacyDialog
import com.lantetia.drink.ext.SPUtils
import com.lantetia.drink.ext.putExtras
import android.content.Intent

class StartActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (SPUtils.getBoolean("agree", false)) {
            Handler(mainLooper).postDelayed({ startMainActivity() }, 900)
        } else {
            val privacyDialog = PrivacyDialog(this) {
                startMainActivity()
            }
            XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(privacyDialog)
                .show()
        }
    }

    /**
     * Finishing right after starting MainActivity removes this screen from the back stack, so
     * pressing back there does not return to the splash.
     */
    fun startMainActivity() {
        startActivity(Intent(this, MainActivity::class.java).putExtras())
        finish()
    }
}
