/*
 * Kotlin extensions that read Cursor columns by name instead of by index, looking the index up
 * again on each call.
 */
package com.velmeren.Helpers

import android.database.Cursor

fun Cursor.getString(columnName: String): String? = getString(getColumnIndex(columnName))
fun Cursor.getLong(columnName: String): Long = getLong(getColumnIndex(columnName))
fun Cursor.getInt(columnName: String): Int = getInt(getColumnIndex(columnName))
fun Cursor.getDouble(columnName: String): Double = getDouble(getColumnIndex(columnName))
fun Cursor.getFloat(columnName: String): Float = getFloat(getColumnIndex(columnName))
/**
 * Only a stored 1 counts as true, so 0, 2 and -1 are all false.
 */
fun Cursor.getBool(columnName: String): Boolean = getInt(getColumnIndex(columnName)) == 1

fun Cursor.isNull(columnName: String): Boolean = isNull(getColumnIndex(columnName))

/**
 * Returns null for SQL NULL, where getInt would give 0.
 */
fun Cursor.optInt(columnName: String): Int? = if (isNull(columnName)) null else getInt(columnName)
