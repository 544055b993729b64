/*
 * Collects the schema migrations for the logs database; all returns the array, holding
 * Migration_2_3 only.
 */
package com.adyen.ipp.core.logging.internal.remote.db

import androidx.room.migration.Migration
import com.adyen.ipp.core.logging.internal.remote.db.migrations.Migration_2_3

internal object LogsDatabaseMigrations {
    private val migrations: Array<Migration> = arrayOf(
        Migration_2_3,
    )

    val all
        get() = migrations

}
