/*
 * Keeps the app's accounts, gives each XMPP account a registration manager, and passes app
 * lifecycle and settings events on to those managers. Managers report channel state back through
 * onRegistrationStateChanged, which records it per account and channel and retries any pending
 * shutdown. shutdown stops SipPhoneAndroid only once every manager reports it is ready, so the
 * stop may happen later, inside a state callback.
 */
package com.lanvino.common.controller.accounts

import com.lanvino.common.controller.accounts.core.AccountData
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.registration.*
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph

class AccountsCtrl : IRegistrationManagerObserver {
    /**
     * Insertion order is kept, so getAccounts lists accounts in the order they were added.
     * AccountData compares by instance, and non-XMPP accounts map to null.
     */
    private val accounts = LinkedHashMap<AccountData, AbstractRegistrationManager?>()
    private val states = HashMap<Pair<AccountData, ERegistrationChannel>, ERegistrationState>()
    private val managers
        get() = accounts.values.filterNotNull()
    /**
     * Starts true until onForeground is called; a manager created by add takes the current value.
     */
    private var isAppInBackground = true
    private var isShuttingDown = false

    fun add(account: AccountData) {
        accounts[account] = if (account.type != AccountData.Type.XMPP) null else XmppRegistrationManager(BriaGraph.context,
                BriaGraph.sipPhoneAndroid, this, account, isAppInBackground, BriaGraph.xmppProxyAccounts).apply { onCreate() }
    }

    fun setEnabled(account: AccountData, enabled: Boolean) {
        account.setBool(EAccountSetting.Enabled, enabled)
        accounts[account]?.let { if (enabled) it.onEnable() else it.onDisable() }
    }

    fun remove(account: AccountData) {
        accounts.remove(account)?.onDelete()
        // This runs after onDelete, so states reported while the manager was being deleted are
        // dropped too.
        states.keys.removeAll { it.first == account }
    }

    fun onSettingsChanged(changed: Set<ESetting>) {
        managers.forEach { it.onSettingsChanged(changed) }
    }

    fun onForeground() {
        isAppInBackground = false
        managers.forEach { it.onForeground() }
    }

    fun onBackground() {
        isAppInBackground = true
        managers.forEach { it.onBackground() }
    }

    fun shutdown() {
        managers.forEach { it.onShutdown() }
        // The flag is set only after the hooks, so state changes reported during onShutdown cannot
        // stop the SDK early. With no managers, the check below stops it at once, since all() on
        // an empty list is true.
        isShuttingDown = true
        shutdownIfReady()
    }

    private fun shutdownIfReady() {
        if (isShuttingDown && managers.all { it.isReadyToShutdown() }) {
            // The flag is cleared first, so later state callbacks cannot shut the SDK down a
            // second time.
            isShuttingDown = false
            BriaGraph.sipPhoneAndroid.shutdown()
        }
    }

    fun getAccounts(filter: AccountsFilter) = accounts.keys.filter(filter.accepts)

    fun getRegistrationState(account: AccountData, channel: ERegistrationChannel) = states[account to channel]

    override fun onRegistrationStateChanged(accountData: AccountData, channel: ERegistrationChannel, state: ERegistrationState) {
        states[accountData to channel] = state
        shutdownIfReady()
    }
}
