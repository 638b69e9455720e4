/*
 * Keeps the DrinkData list in memory and persists it as JSON in the default MMKV store under
 * drink_key; queryData reloads from storage whenever that key exists, otherwise returning the last
 * list set, initially empty.
 */
package com.lantetia.drink.manager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lantetia.drink.data.DrinkData
import com.tencent.mmkv.MMKV

object DrinkDataManager {
    private const val drink_key = "drink_key"
    private val mmkv = MMKV.defaultMMKV()!!
    private val gson = Gson()

    private var listdata: MutableList<DrinkData> = mutableListOf()

    fun setData(data : MutableList<DrinkData>):Boolean{
        listdata = data
        return mmkv.encode(drink_key, gson.toJson(data))
    }

    fun queryData(): MutableList<DrinkData>{
        if (mmkv.containsKey(drink_key)) {
            listdata = gson.fromJson(mmkv.decodeString(drink_key),
                object : TypeToken<List<DrinkData>>() {}.type)
        }

        return listdata
    }
}
