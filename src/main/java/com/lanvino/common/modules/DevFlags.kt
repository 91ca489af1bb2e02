/*
 * Holds compile-time developer switches, all false, and a settings-owner observer whose callback
 * calls setUp, which has an empty body.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.settings.core.ISettingsOwnerObserver

object DevFlags {
    @JvmField
    val enableRxDebugging = false
    const val developingDialPlan = false
    const val developingCloudCall = false
    const val debuggingXmppPush = false
    const val debuggingImport = false

    const val profiling = false

    private val settingsOwnerObserver = object : ISettingsOwnerObserver {
        override fun onOwnerChanged() {
            setUp()
        }
    }

    @JvmStatic
    fun setUp() {
    }
}
