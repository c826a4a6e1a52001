/*
 * Reads a config id from JSON. A missing, zero or negative value ends up as -1.
 */
package app.remote.task

import org.json.JSONObject

class RemoteConfig(
        var configId: Long = -1
) {
    companion object {
        @JvmStatic fun fromJson(jsonObject: JSONObject): RemoteConfig {
            return RemoteConfig().apply {
                if (jsonObject.has("configId")) {
                    // A value that is not a number falls back to 0, which the check below turns
                    // into -1.
                    configId = jsonObject.optLong("configId", 0)
                }

                if (configId <= 0) {
                    configId = -1
                }
            }
        }
    }
}
