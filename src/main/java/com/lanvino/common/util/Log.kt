/*
 * Info logging, forwarded to the Android log with the given tag.
 */
package com.lanvino.common.util

object Log {
    fun i(tag: String, msg: String) {
        android.util.Log.i(tag, msg)
    }
}
