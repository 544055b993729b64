/*
 * Moves the `logs` table from schema 2 to 3 by turning its text `date` and `log_date` columns into
 * UTC epoch seconds. It reads every row into memory, builds `logs_temp` with INTEGER dates, copies
 * the converted rows, drops the old table, renames the new one and recreates both indexes. The new
 * table and indexes must match what the version 3 schema check expects.
 */
package com.adyen.ipp.core.logging.internal.remote.db.migrations

import android.database.Cursor
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

internal object Migration_2_3 : Migration(2, 3) {

  override fun migrate(db: SupportSQLiteDatabase) {
    data class MigrationItem(
        val id: String,
        val date: Long,
        val logDate: Long,
        val logGroup: String,
        val logLevel: Int,
        val logCategory: String,
        val logDescription: String,
        val processed: Int,
    )

    // Converts the stored text dates of one row into epoch seconds (UTC)
    fun readMigrationItem(cursor: Cursor): MigrationItem {
      val id = cursor.getString(cursor.getColumnIndexOrThrow("id"))

      /**
       * `date` holds an ISO local date-time with no zone, which is taken as UTC. The `epochSecond`
       * call drops any fractional seconds.
       */
      val timestamp =
          DateTimeFormatter.ISO_LOCAL_DATE_TIME.parse(
                  cursor.getString(cursor.getColumnIndexOrThrow("date")),
                  LocalDateTime::from,
              )
              .toInstant(ZoneOffset.UTC)
              .epochSecond

      /**
       * `log_date` must have exactly three millisecond digits and a literal `Z`. A row that does
       * not match throws while parsing and aborts the migration. The milliseconds are truncated to
       * whole seconds.
       */
      val logTimestamp =
          DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
              .parse(cursor.getString(cursor.getColumnIndexOrThrow("log_date")), LocalDateTime::from)
              .toInstant(ZoneOffset.UTC)
              .epochSecond

      val logGroup = cursor.getString(cursor.getColumnIndexOrThrow("log_group"))
      val logLevel = cursor.getInt(cursor.getColumnIndexOrThrow("log_level"))
      val logCategory = cursor.getString(cursor.getColumnIndexOrThrow("log_category"))
      val logDescription = cursor.getString(cursor.getColumnIndexOrThrow("log_description"))
      /**
       * `processed` is copied unchanged as an integer.
       */
      val processed = cursor.getInt(cursor.getColumnIndexOrThrow("processed"))

      return MigrationItem(
          id,
          timestamp,
          logTimestamp,
          logGroup,
          logLevel,
          logCategory,
          logDescription,
          processed,
      )
    }

    // Every row is collected before any table change, because the source table is dropped later in
    // this method.
    val items = mutableListOf<MigrationItem>()
    db.query("SELECT * FROM `logs`").use { cursor ->
      while (cursor.moveToNext()) {
        items += readMigrationItem(cursor)
      }
    }

    db.execSQL(
        "CREATE TABLE IF NOT EXISTS `logs_temp` (`id` TEXT NOT NULL, `date` INTEGER NOT NULL, `log_date` INTEGER NOT NULL, `log_group` TEXT NOT NULL, `log_level` INTEGER NOT NULL, `log_category` TEXT NOT NULL, `log_description` TEXT NOT NULL, `processed` INTEGER NOT NULL, PRIMARY KEY(`id`))"
    )

    // Bound arguments carry each value, so descriptions containing quotes need no escaping.
    items.forEach { i ->
      db.execSQL(
          "INSERT INTO `logs_temp` (`id`, `date`, `log_date`, `log_group`, `log_level`, `log_category`, `log_description`, `processed`) VALUES(?, ?, ?, ?, ?, ?, ?, ?)",
          arrayOf<Any?>(
              i.id,
              i.date,
              i.logDate,
              i.logGroup,
              i.logLevel,
              i.logCategory,
              i.logDescription,
              i.processed,
          ),
      )
    }

    // The old table is dropped first so that its name is free for the rename. Dropping it also
    // removes its indexes, which is why both are created again below.
    db.execSQL("DROP TABLE `logs`")
    db.execSQL("ALTER TABLE `logs_temp` RENAME TO `logs`")
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_logs_date` ON `logs` (`date` ASC)")
    db.execSQL(
        "CREATE INDEX IF NOT EXISTS `index_logs_date_processed` ON `logs` (`date` ASC, `processed` ASC)"
    )
  }
}
