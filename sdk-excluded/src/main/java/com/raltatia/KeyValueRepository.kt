/*
 * Wraps a KeyValueDatabaseHelper and exposes it as keyValueDatabaseHelper.
 */
package com.raltatia

class KeyValueRepository(
    val keyValueDatabaseHelper: KeyValueDatabaseHelper
)
