/*
 * Maps Trigger objects to and from rows of the triggers table, writing id and name and reading
 * them back by column name.
 */
package com.raltatia

import android.content.ContentValues
import android.database.Cursor

class TriggerTable : DatabaseTable<Trigger>() {
    override fun toContentValues(item: Trigger) = ContentValues().apply {
        put("id", item.id)
        put("name", item.name)
    }

    /**
     * A null name read from the cursor becomes an empty string.
     */
    override fun fromCursor(cursor: Cursor) = Trigger(

        id = readLong("id", cursor),
        name = readString("name", cursor).orEmpty()
    )

    /**
     * "if not exists" lets the statement run again against a database that already has the table.
     */
    override fun getCreateStatement() = "create table if not exists triggers " +
        "(id TEXT NOT NULL PRIMARY KEY, name TEXT NOT NULL);"

    override val tableName: String = "triggers"
}
