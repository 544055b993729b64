package com.fenvevo.tapi.sdk.data

import java.util.concurrent.ConcurrentHashMap

/**
 * "Total memory" data structure, containing all the app memory and holding it in a Map
 */
abstract class HashMapMemory : MutableMap<String, Any?> by ConcurrentHashMap()
