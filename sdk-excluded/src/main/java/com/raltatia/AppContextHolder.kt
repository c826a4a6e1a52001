/*
 * Holds an Android Context as a ContextComponent, exposing it read-only as context.
 */
package com.raltatia

import android.content.Context

class AppContextHolder(val context: Context) : ContextComponent()
