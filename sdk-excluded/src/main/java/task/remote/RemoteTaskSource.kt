/*
 * Downloads the task file bytes for an ID from the configured server's Android tasks path.
 */
package task.remote

import app.common.ServerConfig
import com.tm.tracking.Preset

class RemoteTaskSource(private val config: ServerConfig) : TaskSource {
    override fun fetchTaskBytes(id: Long): ByteArray? {
        return Preset.download(config.baseUrl + "/mobile_clients/tasks/android/" + id + ".task")
    }
}
