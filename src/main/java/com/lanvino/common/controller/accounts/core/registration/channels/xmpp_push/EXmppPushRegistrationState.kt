/*
 * The state set for the XmppPush channel, with one constant per ERegistrationState entry, in the
 * same order.
 */
package com.lanvino.common.controller.accounts.core.registration.channels.xmpp_push

import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState

enum class EXmppPushRegistrationState : IRegistrationChannelState {
    Unregistered, Registering, Registered, Unregistering, RegistrationFailed
}
