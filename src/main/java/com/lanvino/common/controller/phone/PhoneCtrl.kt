/*
 * Places calls through the SIP SDK and records each accepted call; a refused call leaves a reason
 * in lastError.
 */
package com.lanvino.common.controller.phone

import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.sdkwrapper.CallData

class PhoneCtrl {
    val calls = mutableListOf<CallData>()
    var lastError = ""
        private set

    fun call(number: String, displayName: String, nickName: String?, type: CallData.ECallType): Boolean {
        // The checks run in order, so a blank number with no active SIP account reports the
        // missing account. On success the return skips the assignment, leaving lastError
        // unchanged.
        lastError = when {
            BriaGraph.controllers.accounts.getAccounts(AccountsFilter.ACTIVE_SIP).isEmpty() -> "No active SIP account"
            number.isBlank() -> "No number to call"
            !BriaGraph.sipPhoneAndroid.placeCall(number) -> "The call was refused"
            else -> return calls.add(CallData(number, displayName, nickName, type))
        }
        return false
    }
}
