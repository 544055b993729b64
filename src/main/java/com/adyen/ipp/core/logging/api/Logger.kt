package com.adyen.ipp.core.logging.api

import com.adyen.ipp.core.logging.internal.DefaultLog
import com.adyen.ipp.core.logging.internal.MethodLog
import com.adyen.ipp.core.logging.internal.PerformanceLog
import kotlin.time.DurationUnit
import kotlin.time.ExperimentalTime
import kotlin.time.TimeSource

/**
 * Logger for dev purpose. Pass any tag you like.
 */
interface Logger {

    /**
     * Processes a given log object.
     * This is the primary method for all logging operations.
     *
     * @param log The [LogType] instance to be logged.
     */
    fun log(log: LogType)
}

/**
 * Logs a verbose message.
 * These messages can be used to store detailed tracing information.
 *
 * @param tag The tag to identify the source of the log.
 * @param message The message to be logged.
 * @param throwable Optional throwable to be logged with the message.
 */
fun Logger.v(tag: String, message: String, throwable: Throwable? = null) {
    // level is named but passed positionally first, so it must stay DefaultLog's first parameter
    // for this call to compile.
    log(DefaultLog(level = LogLevel.Verbose, tag, message, throwable))
}

/**
 * Logs a debug-level message.
 * Typically used for messages that are helpful for debugging.
 *
 * @param tag The tag to identify the source of the log.
 * @param message The message to be logged.
 * @param throwable Optional throwable to be logged with the message.
 */

fun Logger.d(tag: String, message: String, throwable: Throwable? = null) {
    log(DefaultLog(level = LogLevel.Debug, tag, message, throwable))
}

/**
 * Logs an informational message.
 * Useful for tracking the flow of the application or significant events.
 *
 * @param tag The tag to identify the source of the log.
 * @param message The message to be logged.
 * @param throwable Optional throwable to be logged with the message.
 */
fun Logger.i(tag: String, message: String, throwable: Throwable? = null) {
    log(DefaultLog(level = LogLevel.Info, tag, message, throwable))
}

/**
 * Logs a warning message.
 * This is typically used for potentially harmful situations or unexpected states that are not yet errors.
 *
 * @param tag The tag to identify the source of the log.
 * @param message The message to be logged.
 * @param throwable Optional throwable to be logged with the message.
 */
fun Logger.w(tag: String, message: String, throwable: Throwable? = null) {
    log(DefaultLog(level = LogLevel.Warning, tag, message, throwable))
}

/**
 * Logs an error message.
 * This should be used to record errors that have occurred but do not halt the entire application.
 *
 * @param tag The tag to identify the source of the log.
 * @param message The message to be logged.
 * @param throwable Optional throwable to be logged with the message.
 */
fun Logger.e(tag: String, message: String, throwable: Throwable? = null) {
    log(DefaultLog(level = LogLevel.Error, tag, message, throwable))
}

/**
 * Logs a performance record at info level with the given [description].
 *
 * NOTE: has to be used responsibly.
 */
fun Logger.performance(description: String) {
    // Performance records always use Info; callers cannot pick a level.
    log(PerformanceLog(level = LogLevel.Info, description))
}

/**
 * Logs a method call with its parameters.
 * NOTE: try to limit the number of parameters being logged
 * otherwise it might cause the performance issue.
 */
fun Logger.methodCall(tag: String, method: String, vararg extra: Any?) {
    // toList copies the vararg array, so later writes to it do not change the logged values.
    log(MethodLog(tag, method, extra.toList()))
}

/**
 * Measures the execution time of a block of code and logs it.
 *
 * This function utilizes a monotonic timer to measure elapsed time
 * for a given code block and logs it at info level.
 * The execution time is included in the logged message.
 *
 * @param tag The tag to identify the source of the log.
 * @param prefix Text placed before the measured time in the message.
 * @param block The code to measure.
 * @return The result of [block].
 */
@OptIn(ExperimentalTime::class)
fun <T> Logger.logTime(tag: String, prefix: String, block: () -> T): T {
    // The monotonic mark does not move when the wall clock is changed.
    val start = TimeSource.Monotonic.markNow()
    // If block throws, nothing is logged and the exception reaches the caller.
    return block().also {
        val elapsed = start.elapsedNow()
        // For example, 1.23456 s elapsed is logged as "<prefix> took 1.235s [PERF]."
        i(tag, "$prefix took ${elapsed.toString(DurationUnit.SECONDS, decimals = 3)} [PERF].")
    }
}
