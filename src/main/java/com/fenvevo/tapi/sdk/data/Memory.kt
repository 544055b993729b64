/*
 * Builds property delegates that keep values in a HashMapMemory, keyed by propertyName when given
 * or else by the property's own name. nullable reads through get and writes through put.
 * getOrPutProperty and notNull, which only forwards to it, supply a default through getOrPut.
 */
package com.fenvevo.tapi.sdk.data

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun <V> HashMapMemory.nullable(propertyName: String? = null): ReadWriteProperty<Any?, V> =
        object : ReadWriteProperty<Any?, V> {
          @Suppress("UNCHECKED_CAST")
          override fun getValue(thisRef: Any?, property: KProperty<*>): V =
              get(propertyName ?: property.name) as V

          override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
            // Assigning null removes the entry rather than storing null.
            if (value == null) {
              remove(propertyName ?: property.name)
            } else {
              put(propertyName ?: property.name, value)
            }
          }
        }

fun <T : Any> HashMapMemory.getOrPutProperty(
    propertyName: String? = null,
    default: () -> T
): ReadWriteProperty<Any?, T> =
    object : ReadWriteProperty<Any?, T> {
      @Suppress("UNCHECKED_CAST")
      override fun getValue(thisRef: Any?, property: KProperty<*>): T =
          this@getOrPutProperty.getOrPut(propertyName ?: property.name) { default() } as T

      override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        put(propertyName ?: property.name, value)
      }
    }

fun <T : Any> HashMapMemory.notNull(
    propertyName: String? = null,
    default: () -> T
): ReadWriteProperty<Any?, T> =
    getOrPutProperty(propertyName, default)
