/*
 * Backs a Fragment property with the value stored under extraName in the fragment's arguments,
 * falling back to defaultValue; the result is cached in extra until setValue replaces it.
 */
package com.lantetia.drink.ext

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class FragmentExtras<T>(
    private val extraName: String,
    private val defaultValue: T
) : ReadWriteProperty<Fragment, T> {

    private var extra: T? = null
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // The lookup runs only while the cache is null, so a null default or setValue(null) sends
        // the next read back to arguments.
        if (extra == null) {
            extra = thisRef.run {
                var temp : T? = null

                arguments?.let {
                    temp = it[extraName] as? T
                }

                if (temp == null) {
                    temp = defaultValue

                }
                temp
            }
        }
        return extra as T
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        extra = value
    }

}
