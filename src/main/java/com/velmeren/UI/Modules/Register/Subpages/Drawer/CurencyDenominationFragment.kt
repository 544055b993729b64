/*
 * Holds one shared Gson instance and the row cache and prefetch sizes used by the denomination
 * list.
 */
package com.velmeren.UI.Modules.Register.Subpages.Drawer

import com.google.gson.Gson

internal val SHARED_GSON = Gson()
internal const val DENOMINATION_ROW_CACHE_SIZE = 20
internal const val DENOMINATION_ROW_PREFETCH_COUNT = 4
