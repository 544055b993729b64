/*
 * Registers the logging implementations of this container as named singleton providers that
 * resolve each other on first use. The unnamed `Logger` resolves to the `LogManager`, which is a
 * `DefaultLogger` built from the logcat logger and the remote logger, in that order. The remote
 * logger is the `GroupingLogger`, which writes through a Room database built inside its provider.
 * `LogEncryptor` and `LogGroupProvider` are looked up upwards, while the other dependencies are
 * looked up downwards, the default direction.
 */
package com.adyen.ipp.core.logging.api.di

import androidx.room.ExperimentalRoomApi
import androidx.room.Room
import com.adyen.ipp.core.BuildConfig
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.di.Provider
import com.adyen.ipp.core.di.ProviderScope
import com.adyen.ipp.core.di.SingletonProvider
import com.adyen.ipp.core.di.container.CoreContainer
import com.adyen.ipp.core.di.provideApplicationContext
import com.adyen.ipp.core.di.provideApplicationScope
import com.adyen.ipp.core.di.provideDependency
import com.adyen.ipp.core.logging.api.GroupingLogger
import com.adyen.ipp.core.logging.api.LogEncryptor
import com.adyen.ipp.core.logging.api.LogGroupProvider
import com.adyen.ipp.core.logging.api.LogManager
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.RemoteLog
import com.adyen.ipp.core.logging.internal.DefaultLogger
import com.adyen.ipp.core.logging.internal.EmptyLogger
import com.adyen.ipp.core.logging.internal.LogcatLogger
import com.adyen.ipp.core.logging.internal.RemoteLogger
import com.adyen.ipp.core.logging.internal.logcat.LogcatPrinter
import com.adyen.ipp.core.logging.internal.remote.LogsStorageDatabase
import com.adyen.ipp.core.logging.internal.remote.db.LogsDatabase
import com.adyen.ipp.core.logging.internal.remote.db.LogsDatabaseMigrations
import kotlinx.coroutines.asExecutor
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.seconds

/**
 * Most logs that the remote logger groups into one batch.
 */
private const val BATCH_LOGS_LIMIT = 50

/**
 * Idle time after which Room closes the logs database.
 */
private val logsDatabaseAutoCloseTimeout = 30.seconds

/**
 * A [container][Container] that provides a variety of [Logger] and [LogManager] implementations.
 */
@OptIn(ExperimentalRoomApi::class)
object LoggerContainer : Container(setOf(CoreContainer)) {
    /**
     * Public key under which the logcat logger is registered; the storage, the remote logger and
     * the log manager all ask for it by this name.
     */
    const val DI_LOGGER_LOGCAT = "logger_logcat"

    init {
        // A real `LogcatLogger` with the full printer exists only when `BuildConfig.IS_ROBOTS` is
        // set; otherwise every holder of this name gets the no-op `EmptyLogger`.
        putProvider(Logger::class, DI_LOGGER_LOGCAT, SingletonProvider(Provider {
            if (BuildConfig.IS_ROBOTS) {
                LogcatLogger(LogcatPrinter.Full)
            } else {
                EmptyLogger
            }
        }))

        // Aliases the `GroupingLogger` provider below, so both lookups return the same singleton
        // instance.
        putProvider(Logger::class, "logger_remote", SingletonProvider(Provider {
            provideRequired<GroupingLogger<RemoteLog>>()
        }))

        // The database is built on the first request only. A missing migration path recreates it
        // and drops the stored logs. Because `inWholeSeconds` turns the 30-second timeout into 30,
        // Room closes the file after 30 idle seconds. Both queries and transactions run on the IO
        // dispatcher.
        putProvider(GroupingLogger::class, "", SingletonProvider(Provider {
            // Needed because the application context and application scope come from extension
            // functions on a `ProviderScope`.
            val scope = ProviderScope(this@LoggerContainer)
            val dispatcherProvider = provideRequired<CoroutineDispatcherProvider>()
            val database = Room.databaseBuilder(
                scope.provideApplicationContext(),
                LogsDatabase::class.java,
                "ipp-logs.db"
            )
                .addMigrations(*LogsDatabaseMigrations.all)
                .fallbackToDestructiveMigration(true)
                .setAutoCloseTimeout(logsDatabaseAutoCloseTimeout.inWholeSeconds, TimeUnit.SECONDS)
                .setQueryExecutor(dispatcherProvider.ioDispatcher.asExecutor())
                .setTransactionExecutor(dispatcherProvider.ioDispatcher.asExecutor())
                .build()
            // With `BATCH_LOGS_LIMIT`, at most 50 logs are grouped per batch.
            RemoteLogger(
                scope.provideApplicationScope(),
                LogsStorageDatabase(
                    scope.provideApplicationScope(),
                    provideRequired<CoroutineDispatcherProvider>(),
                    database.logsDao(),
                    provideRequired<LogEncryptor>(direction = Container.Direction.Upwards),
                    provideRequired<Logger>(DI_LOGGER_LOGCAT),
                ),
                provideRequired<Logger>(DI_LOGGER_LOGCAT),
                provideRequired<LogGroupProvider>(direction = Container.Direction.Upwards),
                BATCH_LOGS_LIMIT,
            )
        }))

        // This provider must not request the unnamed `Logger`: that name resolves back to this
        // `LogManager`, and the lookup would recurse.
        putProvider(LogManager::class, "", SingletonProvider(Provider {
            DefaultLogger(
                buildList {
                    add(provideRequired<Logger>(DI_LOGGER_LOGCAT))
                    add(provideRequired<Logger>("logger_remote"))
                }
            )
        }))

        // Callers asking for a plain `Logger` receive the same `DefaultLogger` singleton as those
        // asking for `LogManager`.
        putProvider(Logger::class, "", SingletonProvider(Provider {
            provideRequired<LogManager>()
        }))
    }

    /**
     * Resolves a dependency of type [T] with the given [name], failing when no provider is found.
     */
    private inline fun <reified T : Any> provideRequired(
        name: String = "",
        direction: Container.Direction = Container.Direction.Downwards,
    ): T = provideDependency(T::class, name, direction) as T?
        ?: error(
            "No provider found for `${T::class.simpleName}` and name `$name`!\n" +
                "Double check that requested type is the same type which is provided in the DI container or child containers.\n" +
                "If nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."
        )
}
