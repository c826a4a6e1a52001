/*
 * Thread pool with no core threads and up to Integer.MAX_VALUE threads, using a direct hand-off
 * queue; idle threads stop after 60 seconds.
 */
package com.raltatia

import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ReportingThreadPoolExecutor(val reporter: CrashReporter) :
    ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue())
