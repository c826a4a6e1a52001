/*
 * A property delegate that stores one value per key in the shared preferences from PrefsProvider.
 * The runtime type of the default value picks the typed getter and setter, and only Long, String,
 * Int, Boolean and Float are allowed. A read returns the stored value or the default. A write is
 * queued with apply.
 */
package app.prefs

import android.annotation.SuppressLint
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Class is used to delegate initializing, reading and storing data of given preference property.
 */
@Suppress("TooGenericExceptionCaught", "BlockingMethodInNonBlockingContext")
open class PrefDelegate<T>(name: String, private val defaultValue: T) : ReadWriteProperty<Any?, T> {
    private val key: String = name
    /**
     * Read when the delegate is built, so building one forces PrefsProvider's lazy preferences and
     * needs TMCoreMediator's context to be ready by then.
     */
    private val preferences: SharedPreferences = PrefsProvider.preferences

    @Suppress("UNCHECKED_CAST")
    private fun readPref(prefKey: String, fallback: T): T {
        // The default value picks the getter. For example, PrefDelegate("K", 0L) reads with
        // getLong, so a key that was stored as an Int would not read back as a Long.
        val result: Any? = when (fallback) {
            is Long -> {
                preferences.getLong(prefKey, fallback)
            }
            is String -> {
                preferences.getString(prefKey, fallback)
            }
            is Int -> {
                preferences.getInt(prefKey, fallback)
            }
            is Boolean -> {
                preferences.getBoolean(prefKey, fallback)
            }
            is Float -> {
                preferences.getFloat(prefKey, fallback)
            }
            else -> throw IllegalArgumentException("This type cannot be saved into Preferences")
        }
        // The unchecked cast works because each branch returns the same type as the fallback.
        return result as T
    }

    @SuppressLint("CommitPrefEdits")
    private fun writePref(prefKey: String, value: T) {
        // The value's runtime type picks the putter, and any type the reader rejects is rejected
        // here too.
        val writeOperation = preferences.edit().let {
            when (value) {
                is Long -> {
                    it.putLong(prefKey, value)
                }
                is String -> {
                    it.putString(prefKey, value)
                }
                is Int -> {
                    it.putInt(prefKey, value)
                }
                is Boolean -> {
                    it.putBoolean(prefKey, value)
                }
                is Float -> {
                    it.putFloat(prefKey, value)
                }
                else -> throw IllegalArgumentException("This type cannot be saved into Preferences")
            }
        }
        // apply updates the in-memory preferences at once and writes to disk later, so a failed
        // disk write is not reported to the caller.
        writeOperation.apply()
    }

    /**
    We simply get the value from SharedPreferences (if available) or returns the default value supplied
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = readPref(key, defaultValue)

    /**
    We just store the value in the SharedPreferences
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = writePref(key, value)
}
