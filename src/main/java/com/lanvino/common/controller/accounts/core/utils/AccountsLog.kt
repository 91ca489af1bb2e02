/*
 * Debug logging for account code, forwarded to the Android log.
 */
package com.lanvino.common.controller.accounts.core.utils

import android.util.Log

object AccountsLog {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
