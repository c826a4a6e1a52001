/*
 * Opens the private preferences file named in the TM configuration lazily, on first access. When
 * the file first lacks KEY_PREF_FILE_INIT_TS, the current timestamp is saved under it, and it is
 * never overwritten after that.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.tm.monitoring.TMCoreMediator
import sdk.core.time.Clock

/**
 * Class that takes care of managing shared preference instance.
 */
internal object PrefsProvider {
    private val preferencesLazy =
            lazy {
                TMCoreMediator.getContext().getSharedPreferences(TMCoreMediator.getTMConfiguration().prefsName,
                        Context.MODE_PRIVATE).apply {
                    if (!contains("KEY_PREF_FILE_INIT_TS")) edit().putLong("KEY_PREF_FILE_INIT_TS", Clock.getTimestamp())
                            .apply()
                }
            }
    val preferences: SharedPreferences by preferencesLazy
}
