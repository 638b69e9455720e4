/*
 * Serializable drink record whose defaults allow building one with no arguments.
 */
package com.lantetia.drink.data

import java.io.Serializable

data class DrinkData(
    val ID: String = "0",
    var time: Long = 0L,
    var type: Int = 1,
    var drinking: Int = 0,
    var name: String = "",
    var amount: String = "",
    var remark: String = ""
) : Serializable
