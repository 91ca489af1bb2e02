/*
 * The state set for the Xmpp channel, with one constant per ERegistrationState entry, in the same
 * order.
 */
package com.lanvino.common.controller.accounts.core.registration.channels.xmpp

import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState

enum class EXmppRegistrationState : IRegistrationChannelState {
    Unregistered, Registering, Registered, Unregistering, RegistrationFailed
}
