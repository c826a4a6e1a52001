/*
 * Batches preference edits on a single Editor taken from LocalPreferences when the object is
 * built. Each put or remove returns the same editor so calls can be chained, and nothing is saved
 * until apply is called. A null or empty key is not written. Instead, an error naming the key and
 * value is sent to TMCoreMediator.reportError, and the chain goes on.
 */
package app.prefs

import android.annotation.SuppressLint
import android.content.SharedPreferences
import com.tm.monitoring.TMCoreMediator

@SuppressLint("CommitPrefEdits")
class PrefsEditor {
    private val prefs: SharedPreferences
    /**
     * There is one Editor per PrefsEditor, so all chained calls land in the same batch.
     */
    private val editor: SharedPreferences.Editor

    init {
        prefs = LocalPreferences.getSharedPreferences()
        editor = prefs.edit()
    }

    private fun reportInvalidEntry(key: String?, value: Any?) {
        // The error is reported and not thrown, so a bad key drops only that one entry from the
        // batch.
        TMCoreMediator.reportError(NullPointerException("key or value have to be referenced - key: " + key + " value: " + value + " editor: " + editor))
    }

    fun remove(key: String?): PrefsEditor {
        val value: Any? = Any()
        if (key != null && key.length > 0) {
            editor.remove(key)
        } else {
            reportInvalidEntry(key, value)
        }
        return this
    }

    fun putFloat(key: String?, value: Float): PrefsEditor {
        if (key != null && key.length > 0) {
            editor.putFloat(key, value)
        } else {
            reportInvalidEntry(key, value)
        }
        return this
    }

    fun putInt(key: String?, value: Int): PrefsEditor {
        if (key != null && key.length > 0) {
            editor.putInt(key, value)
        } else {
            reportInvalidEntry(key, value)
        }
        return this
    }

    fun putLong(key: String?, value: Long): PrefsEditor {
        if (key != null && key.length > 0) {
            editor.putLong(key, value)
        } else {
            reportInvalidEntry(key, value)
        }
        return this
    }

    fun putString(key: String?, value: String?): PrefsEditor {
        if (key != null && key.length > 0) {
            editor.putString(key, value)
        } else {
            reportInvalidEntry(key, value)
        }
        return this
    }

    fun putBoolean(key: String?, value: Boolean): PrefsEditor {
        if (key != null && key.length > 0) {
            editor.putBoolean(key, value)
        } else {
            reportInvalidEntry(key, value)
        }
        return this
    }

    /**
     * Commits the batch asynchronously. Entries made after apply stay pending until apply is
     * called again.
     */
    fun apply() {
        editor.apply()
    }
}
