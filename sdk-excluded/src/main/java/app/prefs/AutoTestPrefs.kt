package app.prefs

/**
 * Manages data in shared preferences that is related to the auto test definition.
 */
object AutoTestPrefs {

    /**
     * The config is stored as plain text, not base64 encoded like StringPrefDelegate values.
     */
    private val autoTestConfigPref = PrefDelegate("KEY_AUTOTEST_CFG", "")
    private val sequenceActivePref = PrefDelegate("KEY_AUTOTEST_SEQUENCE_ACTIVE", false)
    /**
     * Until a key is written, reads give an empty config, no active sequence and no opt-in.
     */
    private val optInPref = PrefDelegate("KEY_AUTOTEST_OPT_IN", false)

    /** auto test configuration */
    var autoTestConfig by autoTestConfigPref

    /** indicator that we are running auto test sequence */
    var isAutoTestSequenceActive by sequenceActivePref

    /** true if user accepted opt in to run auto tests */
    @get:JvmName("hasAutoTestOptIn")
    val autoTestOptIn by optInPref
}
