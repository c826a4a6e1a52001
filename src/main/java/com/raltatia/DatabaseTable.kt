/*
 * Defines the base for table definitions. Subclasses supply the name, the create statement and the
 * conversions between a row, a Cursor and ContentValues. Shared helpers read typed columns by
 * name.
 */
package com.raltatia

import android.content.ContentValues
import android.database.Cursor

abstract class DatabaseTable<RowItem> {
    abstract fun getTableName(): String

    abstract fun getCreateStatement(): String

    abstract fun fromCursor(cursor: Cursor): RowItem

    abstract fun toContentValues(rowItem: RowItem): ContentValues

    fun logReadError(e: Exception, columnName: String) {
        android.util.Log.e("DatabaseTable", "Error reading Column: $columnName from table: ${getTableName()}. Exception: ${e.localizedMessage}", e)
    }

    /**
     * Only a stored 1 is true, and this does not catch a missing column.
     */
    fun readBoolean(columnName: String, cursor: Cursor) =
        cursor.getLong(cursor.getColumnIndex(columnName)) == 1L

    fun readInt(columnName: String, cursor: Cursor) =
        cursor.getInt(cursor.getColumnIndex(columnName))

    /**
     * A missing column, with index -1, or a bad value is logged and read as 0. readString reads
     * the same case as null.
     */
    fun readLong(columnName: String, cursor: Cursor) =
        try {
            cursor.getLong(cursor.getColumnIndex(columnName))
        } catch (e: Exception) {
            logReadError(e, columnName)
            0L
        }

    fun readString(columnName: String, cursor: Cursor): String? =
        try {
            cursor.getString(cursor.getColumnIndex(columnName))
        } catch (e: Exception) {
            logReadError(e, columnName)
            null
        }
}
