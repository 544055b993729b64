package com.adyen.ipp.core.logging.internal.logcat

internal interface LogcatPrinter {

    fun println(
        priority: Int,
        tag: String,
        msg: String,
    )

    /**
     * Configured with a fixed set of priorities; Full below takes no configuration.
     */
    class Limited(
        private val priorities: Set<Int>,
    ) : LogcatPrinter {

        override fun println(
            priority: Int,
            tag: String,
            msg: String,
        ): Unit = placeholder()
    }

    object Full : LogcatPrinter {

        override fun println(
            priority: Int,
            tag: String,
            msg: String,
        ): Unit = placeholder()
    }
}
