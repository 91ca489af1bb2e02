/*
 * The channel kinds, each carrying its own state enum's entries, plus the interface that lets
 * those enums map back to ERegistrationState.
 */
package com.lanvino.common.controller.accounts.core.registration.channels

import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.xmpp.EXmppRegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.xmpp_jsonproxy.EXmppProxyRegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.xmpp_push.EXmppPushRegistrationState

enum class ERegistrationChannel(val states: List<IRegistrationChannelState>) {
    Xmpp(EXmppRegistrationState.entries),
    XmppProxy(EXmppProxyRegistrationState.entries),
    XmppPush(EXmppPushRegistrationState.entries)
}

// Implemented by enums whose constants follow the order of ERegistrationState.
interface IRegistrationChannelState {
    val name: String
    val ordinal: Int
    /**
     * Reads ERegistrationState.entries at this constant's ordinal, so ordinal 4 gives
     * RegistrationFailed. name and ordinal come from the enum itself.
     */
    val state: ERegistrationState
        get() = ERegistrationState.entries[ordinal]
}
