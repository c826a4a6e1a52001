/*
 * Lists the supported adapters, pairing each lookup id with the fully qualified class name of its
 * adapter. @Keep stops code shrinking from removing or renaming the enum.
 */
package io.bravovia.networks

import androidx.annotation.Keep
import kotlin.jvm.JvmStatic

@Keep
enum class Network(val id: String, val className: String) {

  BEINTOO("nucleon", "io.bravovia.adapters.NucleonAdapter"),
  HUQ("huq", "io.bravovia.adapters.HuqAdapter"),
  METRICELL("metricell", "io.bravovia.adapters.MetricellAdapter"),
  NETPERFORM("netperform", "io.bravovia.adapters.NetPerformAdapter"),
  RALTATIA("raltatia", "io.bravovia.adapters.RaltaTiaAdapter"),
  SENSE360("sense360", "io.bravovia.adapters.Sense360Adapter"),
  TERAGENCE("teragence", "io.bravovia.adapters.TeragenceAdapter"),
  TUTELA("tutela", "io.bravovia.adapters.TutelaAdapter"),
  UMLAUT("umlaut", "io.bravovia.adapters.UmlautAdapter");

  companion object {
    /**
     * Scans values() linearly with an exact, case-sensitive match on id; an unknown id gives null.
     */
    @JvmStatic operator fun get(id: String): Network? = values().find { it.id == id }
  }
}
