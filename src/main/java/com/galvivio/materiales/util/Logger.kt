/*
 * Thin wrappers that pass a tag and a message to android.util.Log at info and error level.
 */
package com.galvivio.materiales.util

import android.util.Log

/** Log simple sobre android.util.Log. */
object Logger {
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
