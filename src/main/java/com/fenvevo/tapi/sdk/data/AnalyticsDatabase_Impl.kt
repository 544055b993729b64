/*
 * Builds and checks the SQLite schema of the analytics database and hands out its one DAO. When
 * Room opens the file it uses the delegate from createOpenDelegate. On a new file the delegate
 * creates the table and the master-table row. It drops the table when Room falls back to a
 * destructive migration. On every open it compares the table on disk with the expected column
 * list. The DAO is built on the first analyticsDao call and reused after that.
 */
package com.fenvevo.tapi.sdk.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * The implementation that Room builds for AnalyticsDatabase (version 1, the one table `analytics`).
 * Schema checks on open compare this class's table definition against the file on disk.
 */
@Suppress("KotlinRedundantDiagnosticSuppress")
internal class AnalyticsDatabase_Impl : AnalyticsDatabase() {
  /**
   * lazy is synchronized by default, so concurrent first calls still build a single
   * AnalyticsDao_Impl over this database.
   */
  private val _analyticsDao: Lazy<AnalyticsDao> = lazy {
    AnalyticsDao_Impl(this)
  }

  override fun createOpenDelegate(): RoomOpenDelegate {
    // The first hash must equal the identity_hash written into room_master_table below.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "a3ecd73efee20b67abe04e130d124f45", "a3ecd73efee20b67abe04e130d124f45") {
      override fun createAllTables(connection: SQLiteConnection) {
        // AUTOINCREMENT keeps ids of deleted rows from being reused. timestamp, event_name and
        // data are NOT NULL, matching the DAO's non-null reads.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `analytics` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `timestamp` INTEGER NOT NULL, `terminal_id` TEXT, `software_id` TEXT, `event_name` TEXT NOT NULL, `data` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row 42 holds the identity hash; INSERT OR REPLACE keeps a single row however often this
        // runs.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a3ecd73efee20b67abe04e130d124f45')")
      }

      override fun dropAllTables(connection: SQLiteConnection) {
        // Only the entity table is dropped here.
        connection.execSQL("DROP TABLE IF EXISTS `analytics`")
      }

      override fun onCreate(connection: SQLiteConnection) {
      }

      override fun onOpen(connection: SQLiteConnection) {
        // Sets up change tracking on each opened connection, so InvalidationTracker observers
        // learn of writes to `analytics`.
        internalInitInvalidationTracker(connection)
      }

      override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes full-text-search sync triggers before a migration runs; this schema declares no
        // FTS tables.
        dropFtsSyncTriggers(connection)
      }

      override fun onPostMigrate(connection: SQLiteConnection) {
      }

      override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsAnalytics: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Arguments: name, type, notNull, primary key position (1 for id, 0 for the rest), default
        // value and origin. id is not NOT NULL, since the table declares it INTEGER PRIMARY KEY
        // without that clause.
        _columnsAnalytics.put("id", TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnalytics.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnalytics.put("terminal_id", TableInfo.Column("terminal_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnalytics.put("software_id", TableInfo.Column("software_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnalytics.put("event_name", TableInfo.Column("event_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnalytics.put("data", TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _infoAnalytics: TableInfo = TableInfo("analytics", _columnsAnalytics, mutableSetOf(), mutableSetOf())
        // read() describes the table as it exists in the file. Any difference in columns, types,
        // nullability or keys fails validation, and the message carries both descriptions.
        val _existingAnalytics: TableInfo = read(connection, "analytics")
        if (!_infoAnalytics.equals(_existingAnalytics)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |analytics(com.fenvevo.tapi.sdk.data.AnalyticsEntity).
              | Expected:
              |""".trimMargin() + _infoAnalytics + """
              |
              | Found:
              |""".trimMargin() + _existingAnalytics)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  override fun createInvalidationTracker(): InvalidationTracker =
      InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "analytics")

  public override fun clearAllTables() {
    // The false argument means there are no foreign keys to handle while the rows of the listed
    // table are deleted.
    super.performClear(false, "analytics")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> =
      mutableMapOf(AnalyticsDao::class to AnalyticsDao_Impl.getRequiredConverters())

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = mutableListOf()

  public override fun analyticsDao(): AnalyticsDao = _analyticsDao.value
}
