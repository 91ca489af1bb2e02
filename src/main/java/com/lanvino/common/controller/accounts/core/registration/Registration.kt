/*
 * Shared registration vocabulary: the generic state set, the Origin that tags each request, and
 * the callback a manager uses to report channel state.
 */
package com.lanvino.common.controller.accounts.core.registration

import com.lanvino.common.controller.accounts.core.AccountData
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel

/**
 * The order matters, because channel state enums map to these entries by ordinal.
 */
enum class ERegistrationState {
    Unregistered, Registering, Registered, Unregistering, RegistrationFailed
}

class RegistrationRequestContext(val origin: Origin) {
    enum class Origin {
        Create, Enable, Disable, Delete, Shutdown, Background, Foreground, SettingsChanged
    }
}

interface IRegistrationManagerObserver {
    fun onRegistrationStateChanged(accountData: AccountData, channel: ERegistrationChannel, state: ERegistrationState)
}
