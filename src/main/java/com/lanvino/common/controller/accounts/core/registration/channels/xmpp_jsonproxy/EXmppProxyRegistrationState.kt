/*
 * The state set for the XmppProxy channel, with one constant per ERegistrationState entry, in the
 * same order.
 */
package com.lanvino.common.controller.accounts.core.registration.channels.xmpp_jsonproxy

import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState

enum class EXmppProxyRegistrationState : IRegistrationChannelState {
    Unregistered, Registering, Registered, Unregistering, RegistrationFailed
}
