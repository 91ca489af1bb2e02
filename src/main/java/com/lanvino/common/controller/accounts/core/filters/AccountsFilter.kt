/*
 * Predicates for choosing accounts. ACTIVE_SIP accepts a SIP account only when its Enabled setting
 * is true.
 */
package com.lanvino.common.controller.accounts.core.filters

import com.lanvino.common.controller.accounts.core.AccountData
import com.lanvino.common.controller.settings.EAccountSetting

enum class AccountsFilter(val accepts: (AccountData) -> Boolean) {
    ACTIVE_SIP({ it.type == AccountData.Type.SIP && it.getBool(EAccountSetting.Enabled) })
}
