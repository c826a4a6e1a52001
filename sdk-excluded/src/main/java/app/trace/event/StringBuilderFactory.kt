package app.trace.event

import com.tm.monitoring.Loggable

/**
 * Factory for logging generic/limited Strings.
 */
class StringBuilderFactory : Loggable.LogType {

    override fun createBuilder(): StringBuilder {
        return StringBuilder()
    }

    companion object {

        /**
         * Only single instance is required for logging Strings.
         */
        @JvmStatic val instance = StringBuilderFactory()

    }
}
