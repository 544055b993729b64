/*
 * Writes messages to Android Logcat through Log.println: Limited passes only the priorities in its
 * set, so an empty set prints nothing, while Full passes every priority.
 */
package com.adyen.ipp.core.logging.internal.logcat

import android.util.Log

internal interface LogcatPrinter {

    fun println(
        priority: Int,
        tag: String,
        msg: String,
    )

    class Limited(
        private val priorities: Set<Int>,
    ) : LogcatPrinter {

        override fun println(
            priority: Int,
            tag: String,
            msg: String,
        ) {
            // Only the configured priorities reach Logcat.
            if (priority in priorities) {
                Log.println(priority, tag, msg)
            }
        }
    }

    object Full : LogcatPrinter {

        override fun println(
            priority: Int,
            tag: String,
            msg: String,
        ) {
            Log.println(priority, tag, msg)
        }
    }
}
