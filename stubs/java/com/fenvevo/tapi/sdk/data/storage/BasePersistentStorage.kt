// Stand-in for the terminal SDK's preference storage base (not in the tree, not served): one shared-preferences file per storage, with property delegates for its values.
package com.fenvevo.tapi.sdk.data.storage

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class BasePersistentStorage(context: Context, name: String) {
    protected val sharedPref: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    protected fun long(prefs: SharedPreferences, key: String, default: Long): ReadWriteProperty<Any?, Long> =
        object : ReadWriteProperty<Any?, Long> {
            override fun getValue(thisRef: Any?, property: KProperty<*>): Long = prefs.getLong(key, default)

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) {
                prefs.edit().putLong(key, value).apply()
            }
        }

    protected fun stringNullable(prefs: SharedPreferences, key: String, default: String?): ReadWriteProperty<Any?, String?> =
        object : ReadWriteProperty<Any?, String?> {
            override fun getValue(thisRef: Any?, property: KProperty<*>): String? = prefs.getString(key, default)

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) {
                prefs.edit().putString(key, value).apply()
            }
        }
}
