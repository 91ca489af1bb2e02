/*
 * An account of a given type that holds boolean settings in memory. A setting that was never set
 * reads as false, and equality is by instance.
 */
package com.lanvino.common.controller.accounts.core

import com.lanvino.common.controller.settings.EAccountSetting

class AccountData(val type: Type) {
    enum class Type { SIP, XMPP }

    private val settings = HashMap<EAccountSetting, Boolean>()

    fun getBool(setting: EAccountSetting) = settings[setting] ?: false

    fun setBool(setting: EAccountSetting, value: Boolean) {
        settings[setting] = value
    }
}
