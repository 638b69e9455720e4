/*
 * When the object is first used, it looks up reflective handles to Intent's mExtras field and the
 * bundle's mMap field and unparcel method, then makes them accessible. From Lollipop on, mMap and
 * unparcel are looked up on BaseBundle; on earlier versions they are looked up on Bundle.
 */
package com.lantetia.drink.ext

import android.content.Intent
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import java.lang.reflect.Field
import java.lang.reflect.Method

object IntentFieldMethod {
    lateinit var mExtras: Field
    lateinit var mMap: Field
    lateinit var unparcel: Method

    init {
        try {
            mExtras = Intent::class.java.getDeclaredField("mExtras")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mMap = BaseBundle::class.java.getDeclaredField("mMap")
                unparcel = BaseBundle::class.java.getDeclaredMethod("unparcel")
            } else {
                mMap = Bundle::class.java.getDeclaredField("mMap")
                unparcel = Bundle::class.java.getDeclaredMethod("unparcel")
            }
            mExtras.isAccessible = true
            mMap.isAccessible = true
            unparcel.isAccessible = true

        } catch (e: Exception) {
            // Failures are only printed, so any lateinit handle not yet assigned throws
            // UninitializedPropertyAccessException when read.
            e.printStackTrace()
        }


    }
}
