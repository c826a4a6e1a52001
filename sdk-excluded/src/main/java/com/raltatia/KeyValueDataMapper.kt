/*
 * Converts KeyValueData to and from rows of the key_value_data table, where id is a text primary
 * key and value is non-null text.
 */
package com.raltatia

import android.content.ContentValues
import android.database.Cursor

internal class KeyValueDataMapper : DatabaseTable<KeyValueData>() {
    override fun toContentValues(data: KeyValueData?): ContentValues {
        return ContentValues().apply { 
            put("id", data?.id); 
            put("value", data?.value); 
        }
    }

    /**
     * A null id from readString yields null. A null value is replaced by an empty string.
     */
    override fun fromCursor(cursor: Cursor): KeyValueData? {
        return readString("id", cursor)?.let { 
            KeyValueData(it, readString("value", cursor) ?: "") 
        }
    }

    override fun getCreateStatement(): String {
        return "create table if not exists key_value_data (id TEXT NOT NULL PRIMARY KEY, value TEXT NOT NULL);"
    }

    override fun getTableName(): String {
        return "key_value_data"
    }
}
