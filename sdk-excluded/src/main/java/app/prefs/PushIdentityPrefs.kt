package app.prefs

/**
 * Definition of all push identity related shared preferences.
 */
object PushIdentityPrefs {
    private const val UA_CHANNEL_ID = "KEY_UA_CHANNEL_ID"
    private const val UA_NAMED_USER = "KEY_UA_NAMED_USER"
    private const val FCM_INSTANCE_ID = "KEY_FCM_INSTANCE_ID"

    /**
     * All three values are stored base64 encoded through StringPrefDelegate, and each defaults to
     * empty.
     */
    private val channelIdPref = StringPrefDelegate(UA_CHANNEL_ID, "")
    private val namedUserPref = StringPrefDelegate(UA_NAMED_USER, "")
    private val instanceIdPref = StringPrefDelegate(FCM_INSTANCE_ID, "")

    /**
     * Push channel id.
     */
    @JvmStatic
    var channelId by channelIdPref

    /**
     * Push named user.
     */
    @JvmStatic
    var namedUser by namedUserPref

    /**
     * FCM instance id.
     */
    @JvmStatic
    val instanceId by instanceIdPref

    /**
     * Resets the channel id and the named user.
     */
    fun resetIds() {
        // Only channelId and namedUser are cleared; instanceId is left as it is.
        channelId = ""
        namedUser = ""
    }
}
