package com.lantetia.drink.ext

/**
 * Message Event
 * 通知网络连接状态变更
 * @param isConnected 是否联网
 */
class OnNetworkChangeEvent(var isConnected: Boolean)
