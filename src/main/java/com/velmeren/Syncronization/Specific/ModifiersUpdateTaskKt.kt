/*
 * Holds the relative path that ModifiersUpdateTask passes to its base task.
 */
@file:JvmName("ModifiersUpdateTaskKt")

package com.velmeren.Syncronization.Specific

const val endpoint = "catalog/menu/modifier/update"
