/*
 * Supplies the Room database for the `logs` table: it creates the table and its two `date` indexes
 * on a new file, and on open it checks the existing table's columns and indexes against the
 * expected shape. Room calls createOpenDelegate when opening. createAllTables runs for a fresh
 * database, onPreMigrate and onPostMigrate bracket any migrations, onValidateSchema checks the
 * result, and onOpen starts invalidation tracking. The DAO is built lazily and shared.
 */
package com.adyen.ipp.core.logging.internal.remote.db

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

@Suppress("KotlinRedundantDiagnosticSuppress")
internal class LogsDatabase_Impl : LogsDatabase() {
  /**
   * Built once, on the first logsDao call, and the same instance is returned afterwards; `lazy`
   * synchronizes that first creation.
   */
  private val _logsDao: Lazy<LogsDao> = lazy {
    LogsDao_Impl(this)
  }

  override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 3 is the target of Migration_2_3. The first hash is the same value stored in
    // room_master_table below, and Room compares against it on later opens.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3, "de730c91a7a51567b17e7bcd29191cce", "da481eb38fbd0e44228a99789eb00f8f") {
      override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `logs` (`id` TEXT NOT NULL, `date` INTEGER NOT NULL, `log_date` INTEGER NOT NULL, `log_group` TEXT NOT NULL, `log_level` INTEGER NOT NULL, `log_category` TEXT NOT NULL, `log_description` TEXT NOT NULL, `processed` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The single-column index and the (`date`, `processed`) composite index must match the
        // ones listed in onValidateSchema, or validation fails.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_logs_date` ON `logs` (`date` ASC)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_logs_date_processed` ON `logs` (`date` ASC, `processed` ASC)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The row id is fixed at 42, and INSERT OR REPLACE keeps exactly one identity row even if
        // this runs again.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'de730c91a7a51567b17e7bcd29191cce')")
      }

      override fun dropAllTables(connection: SQLiteConnection) {
        // Only `logs` is dropped; room_master_table is left in place.
        connection.execSQL("DROP TABLE IF EXISTS `logs`")
      }

      override fun onCreate(connection: SQLiteConnection) {
      }

      override fun onOpen(connection: SQLiteConnection) {
        // Invalidation tracking needs an open connection, so it is set up here rather than in the
        // constructor.
        internalInitInvalidationTracker(connection)
      }

      override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes FTS sync triggers before any migration statements run.
        dropFtsSyncTriggers(connection)
      }

      override fun onPostMigrate(connection: SQLiteConnection) {
      }

      override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsLogs: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The 1 marks `id` as the first and only primary-key column, and the other columns pass 0.
        // No column has a default value.
        _columnsLogs.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLogs.put("date", TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLogs.put("log_date", TableInfo.Column("log_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLogs.put("log_group", TableInfo.Column("log_group", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLogs.put("log_level", TableInfo.Column("log_level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLogs.put("log_category", TableInfo.Column("log_category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLogs.put("log_description", TableInfo.Column("log_description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLogs.put("processed", TableInfo.Column("processed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLogs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLogs: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesLogs.add(TableInfo.Index("index_logs_date", false, listOf("date"), listOf("ASC")))
        _indicesLogs.add(TableInfo.Index("index_logs_date_processed", false, listOf("date", "processed"), listOf("ASC", "ASC")))
        val _infoLogs: TableInfo = TableInfo("logs", _columnsLogs, _foreignKeysLogs, _indicesLogs)
        // Reads the table's actual columns, foreign keys and indexes from the live connection.
        val _existingLogs: TableInfo = read(connection, "logs")
        // On any difference, the returned failure carries both the expected and the found
        // descriptions so the mismatch can be compared.
        if (!_infoLogs.equals(_existingLogs)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |logs(com.adyen.ipp.core.logging.internal.remote.db.LogEntity).
              | Expected:
              |""".trimMargin() + _infoLogs + """
              |
              | Found:
              |""".trimMargin() + _existingLogs)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // There are no shadow tables or views, so only `logs` is observed.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "logs")
  }

  public override fun clearAllTables() {
    // Removes the rows from `logs` only.
    super.performClear(false, "logs")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Converter classes are keyed by the DAO interface that needs them.
    _typeConvertersMap.put(LogsDao::class, LogsDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    // Empty: no auto-migration specs are declared.
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    // Returns no automatic migrations.
    return _autoMigrations
  }

  public override fun logsDao(): LogsDao = _logsDao.value
}
