package com.lantetia.drink.ext

/**
 * 数据变更
 */

class OnDataChangeEvent
