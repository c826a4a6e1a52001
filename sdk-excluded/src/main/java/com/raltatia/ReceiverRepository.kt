/*
 * Stores receiver types in a database table by converting them to rows with the mapper. Adding
 * inserts the row, removing deletes by the row's id, and the existence check matches on name.
 */
package com.raltatia

import android.content.ContentValues
import com.raltatia.sdk.data.receiver.ReceiverType

class ReceiverRepository(
    private val dataSource: DataSource,
    private val mapper: DataMapper<ReceiverRow, ReceiverType>,
    private val databaseTable: DatabaseTable<ReceiverRow>
) : ReceiverStore {

    override fun addReceiver(receiverType: ReceiverType): Long {
        val receiver = mapper.toRow(receiverType)
        // When the mapper returns null, nothing is inserted and -1 is returned.
        return if (receiver != null) {
            val cv: ContentValues = databaseTable.toContentValues(receiver)
            dataSource.insert(databaseTable, cv)
        } else -1L
    }

    override fun removeReceiver(receiverType: ReceiverType): Int {
        val receiverRow = mapper.toRow(receiverType)
        // When the mapper returns null, nothing is deleted and 0 rows are reported.
        return if (receiverRow != null) {
            val result = dataSource.deleteById(
                databaseTable,
                receiverRow.id
            )
            result
        } else 0
    }

    override fun hasReceiver(receiverType: ReceiverType?): Boolean {
        // The result is true only when exactly one row has that name, so zero or duplicate rows
        // both give false. A null argument throws at the !! before any query runs.
        return dataSource.query(
            databaseTable,
            listOf("name"),
            listOf(
                receiverType!!.name
            )
        ).size == 1
    }
}
