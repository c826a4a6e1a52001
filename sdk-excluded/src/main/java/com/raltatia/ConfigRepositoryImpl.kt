/*
 * Holds the current task configuration in memory and persists it, along with a few flags and
 * longs, in the key-value store from the SdkContext. On construction, loadConfig parses the stored
 * "back" JSON and falls back to a default config when nothing is stored or parsing fails. The
 * default has an empty hash, -1 ids, the default measurement config and the default tasks.
 * updateConfig serialises a new config into JSON under the same key and swaps it in memory. The
 * getters and getConfigForTask always read whatever config is current.
 */
package com.raltatia

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ConfigRepositoryImpl(private val serviceLocator: SdkContext) : ConfigRepository {

    /**
     * Starts as a default so the field is non-null before init runs, and loadConfig then replaces
     * it straight away.
     */
    private var config = TaskConfig(
            "", -1, -1, "", "",
            MeasurementConfig.createDefault(),
            TasksConfig(TaskFilter(),
                    DefaultTasks.tasks,
                    useTelephonyCallState = true))

    init {
        loadConfig()
    }

    override fun setSdkEnabled(enabled: Boolean) {
        serviceLocator.keyValueStore.setBoolean("sdk_enabled", enabled)
    }

    override fun getLong(type: String): Long {
        return serviceLocator.keyValueStore.getLong(type, -1)
    }

    override fun isSdkEnabled(): Boolean {
        // Defaults to true, so an SDK whose flag was never written counts as enabled.
        return serviceLocator.keyValueStore.getBoolean("sdk_enabled", true)
    }

    override fun getConfig(): TaskConfig {
        return config
    }

    override fun clearBackConfig() {
        serviceLocator.keyValueStore.setLong("back", -1)
    }

    override fun writeSdkVersion() {
        serviceLocator.keyValueStore.setString("sdk_version", "78.5.11")
    }

    override fun loadConfig() {
        val backConfigString = serviceLocator.keyValueStore.getString("sdk_config_json-back", null)
        var initConfig: TaskConfig? = null

        // On a parse failure both the stored JSON and the "back" long are reset, so the same bad
        // string is not parsed again on the next load, and the default below is used.
        backConfigString?.let {
            initConfig = when (val response = serviceLocator.configSerializer.parse(it)) {
                is ConfigResult.Success -> response.config
                is ConfigResult.Failure -> {
                    val failureMessage = "response.message: ${response.message}"
                    serviceLocator.logger.log("ConfigRepositoryImpl: initialiseConfig()", response.message)
                    serviceLocator.keyValueStore.setString("sdk_config_json-back", null)
                    serviceLocator.keyValueStore.setLong("back", -1)
                    null
                }
            }
        }

        if (initConfig == null) {
            initConfig = TaskConfig("", -1, -1, "", "",
                    MeasurementConfig.createDefault(),
                    TasksConfig(TaskFilter(),
                            DefaultTasks.tasks,
                            true))
        }

        // The null case was filled above, so this is non-null here; the !! is needed because a var
        // assigned inside a lambda is not smart-cast.
        config = initConfig!!
        val configMessage = "Config: $config"
    }

    override fun refreshSdkEnabled() {
        // Writes back the stored value or its default of true, so after this call the key is
        // always present in the store.
        setSdkEnabled(serviceLocator.keyValueStore.getBoolean("sdk_enabled", true))
        val enabledMessage = "Is SDK enabled: ${isSdkEnabled()}"
    }

    override fun getMeasurementConfig(): MeasurementConfig {
        return config.measurementConfig
    }

    override fun setLong(type: String, value: Long) {
        serviceLocator.keyValueStore.setLong(type, value)
    }

    override fun getTaskConfig(): TasksConfig {
        return config.tasksConfig
    }

    override fun hasTask(taskName: String): Boolean {
        return config.tasksConfig.tasks.any {
            it.taskName == taskName
        }
    }

    /**
     * A task whose name matches gets the current config with only measurementConfig replaced by
     * its own; a null or unknown name gets a copy carrying the global measurement config.
     */
    override fun getConfigForTask(taskName: String?): TaskConfig {
        val specificTaskOverride = config.tasksConfig.tasks.firstOrNull {
            it.taskName == taskName
        }
        val measurementConfig = specificTaskOverride?.measurementConfig
                ?: config.measurementConfig
        return config.copy(measurementConfig = measurementConfig)
    }

    override fun hasConfigHash(): Boolean {
        // False for the default config, whose hash is empty, until a config with a hash is loaded
        // or passed to updateConfig.
        return config.configHash.isNotEmpty()
    }

    @Throws(JSONException::class)
    override fun updateConfig(configMapResponse: ConfigResult.Success) {
        val updateMessage = "Update back config: ${configMapResponse.config}"
        val configSerializer = serviceLocator.configSerializer
        val config = configMapResponse.config
        // The stored JSON uses the measurement config object as its base and adds task_config,
        // tasks and use_telephony_call_state to it. That object is wrapped with the metadata
        // fields into content, which is wrapped again under a top-level "content" key.
        val configObject = configSerializer.measurementConfigMapper.toJsonObject(config.measurementConfig)
        val tasksConfigMapper = configSerializer.tasksConfigMapper
        val tasksConfig = config.tasksConfig
        configObject.put("task_config", tasksConfigMapper.taskFilterMapper.toJson(tasksConfig.taskFilter))
        val taskMapper = tasksConfigMapper.taskMapper
        // If any task fails to serialise, the whole tasks array becomes empty instead of the
        // update being aborted.
        val tasksArray = try {
            JSONArray().apply {
                for (task in tasksConfig.tasks) {
                    put(taskMapper.toJson(task))
                }
            }
        } catch (e: JSONException) {
            taskMapper.serviceLocator.logger.log(e)
            JSONArray()
        }
        configObject.put("tasks", tasksArray)
        configObject.put("use_telephony_call_state", tasksConfig.useTelephonyCallState)
        val content = JSONObject().apply {
            put("lastModifiedAt", config.lastModifiedAt)
            put("metaId", config.metaId)
            put("config_id", config.configId)
            put("config_hash", config.configHash)
            put("cohort_id", config.cohortId)
            put("config", configObject)
        }
        val configJson = JSONObject().apply {
            put("content", content)
        }.toString()
        // The in-memory config and the stored JSON change together, and only after serialisation;
        // a JSONException from the put calls propagates before either is touched.
        if (configJson.isNotEmpty()) {
            this.config = configMapResponse.config
            serviceLocator.keyValueStore.setString("sdk_config_json-back", configJson)
        }
    }
}
