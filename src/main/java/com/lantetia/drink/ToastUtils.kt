/*
 * Shows short toasts through the application context, usable without an activity.
 */
package com.lantetia.drink

import android.widget.Toast
import com.lantetia.drink.app.MyApplication

object ToastUtils {
    fun show(text: String) {
        Toast.makeText(MyApplication.context, text, Toast.LENGTH_SHORT).show()
    }
}
