package com.adyen.ipp.common

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Writes a signature row, replacing the row with the same key.
 */
internal class PinPayloadDeleteOrUpdateAdapter : EntityDeleteOrUpdateAdapter<PinPayload>() {
    override fun createQuery(): String = "INSERT OR REPLACE INTO `transactions_signature` (`key`,`value`) VALUES (?,?)"

    override fun bind(statement: SQLiteStatement, entity: PinPayload) {
        statement.bindText(1, entity.key)
        statement.bindText(2, entity.value)
    }
}
