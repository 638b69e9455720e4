/*
 * Stores booleans in the private "sp_utils" preferences file, saving with apply() in the
 * background; MyApplication.context must be set before first use.
 */
package com.lantetia.drink.ext

import android.content.Context
import android.content.SharedPreferences
import com.lantetia.drink.app.MyApplication

object SPUtils {
    private val preferences: SharedPreferences
        get() = MyApplication.context.getSharedPreferences("sp_utils", Context.MODE_PRIVATE)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }
}
