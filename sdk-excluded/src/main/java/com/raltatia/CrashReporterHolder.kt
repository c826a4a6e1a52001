/*
 * Holds one CrashReporter instance and exposes it through the read-only crashReporter property.
 */
package com.raltatia

internal class CrashReporterHolder(val crashReporter: CrashReporter)
