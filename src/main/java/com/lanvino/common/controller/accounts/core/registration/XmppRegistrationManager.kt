/*
 * Drives XMPP registration for one account using either a single Xmpp channel or, when the
 * account's UsePushNotifications setting is on, a pair of channels: XmppProxy for the foreground
 * and XmppPush for the background. Each lifecycle hook first calls the base class to obtain a
 * RegistrationRequestContext. It then creates, registers, unregisters, deletes or destroys
 * channels with that context and returns the context. Every register call is gated on the
 * account's Enabled setting. isReadyToShutdown polls channel states after onShutdown to tell
 * whether teardown has settled.
 */
package com.lanvino.common.controller.accounts.core.registration

import android.content.Context

import com.lanvino.common.controller.accounts.core.AccountData
import com.lanvino.common.controller.accounts.core.registration.channels.AbstractRegistrationChannel
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel
import com.lanvino.common.controller.accounts.core.registration.channels.xmpp_jsonproxy.XmppProxyAccounts
import com.lanvino.common.controller.accounts.core.utils.AccountsLog
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.counterpath.sdk.android.SipPhoneAndroid

class XmppRegistrationManager(context: Context, sipPhoneAndroid: SipPhoneAndroid, observer: IRegistrationManagerObserver, accountData: AccountData,
        isAppInBackground: Boolean, private val xmppProxyAccounts: XmppProxyAccounts) : AbstractRegistrationManager(context, sipPhoneAndroid, observer, accountData, isAppInBackground) {

    companion object {
        private val TAG = "XmppRegistrationManager"
    }

    /**
     * Resolved through the base class reference on every access, so settings are read fresh each
     * time; the !! throws NullPointerException if the reference yields null.
     */
    private val accountData: AccountData
        get() = mAccountDataRef.get()!!

    /**
     * Evaluated anew in each hook, so changing the setting between calls changes which channel set
     * later hooks act on.
     */
    private fun usePushNotifications(): Boolean {
        return accountData.getBool(EAccountSetting.UsePushNotifications)
    }

    override fun onCreate(): RegistrationRequestContext {
        val requestContext = super.onCreate()

        if (usePushNotifications()) {
            // The proxy accounts service is started only in push mode and before either push
            // channel is created.
            xmppProxyAccounts.start()
            // Both push channels are created up front even though only one is registered, so later
            // foreground and background switches need only register and unregister.
            getChannel(ERegistrationChannel.XmppPush).create(requestContext)
            getChannel(ERegistrationChannel.XmppProxy).create(requestContext)

            if (accountData.getBool(EAccountSetting.Enabled)) {
                // Only one push channel is registered at a time; for example, an enabled account
                // created while backgrounded registers XmppPush and leaves XmppProxy created but
                // not registered.
                if (mIsAppInBackground) {
                    getChannel(ERegistrationChannel.XmppPush).register(requestContext)
                } else {
                    getChannel(ERegistrationChannel.XmppProxy).register(requestContext)
                }
            }
        } else {
            getChannel(ERegistrationChannel.Xmpp).create(requestContext)

            if (accountData.getBool(EAccountSetting.Enabled)) {
                getChannel(ERegistrationChannel.Xmpp).register(requestContext)
            }
        }

        return requestContext
    }

    override fun onEnable(): RegistrationRequestContext? {
        val requestContext = super.onEnable()

        // Uses the same channel choice as onCreate but creates nothing, so it acts on the channels
        // onCreate made.
        if (accountData.getBool(EAccountSetting.Enabled)) {
            if (usePushNotifications()) {
                if (mIsAppInBackground) {
                    getChannel(ERegistrationChannel.XmppPush).register(requestContext)
                } else {
                    getChannel(ERegistrationChannel.XmppProxy).register(requestContext)
                }
            } else {
                getChannel(ERegistrationChannel.Xmpp).register(requestContext)
            }
        }

        return requestContext
    }

    override fun onDisable(): RegistrationRequestContext? {
        val requestContext = super.onDisable()

        // Both push channels are unregistered whichever one was registered, and they stay created
        // so onEnable can register one again.
        if (usePushNotifications()) {
            getChannel(ERegistrationChannel.XmppPush).unregister(requestContext)
            getChannel(ERegistrationChannel.XmppProxy).unregister(requestContext)
        } else {
            getChannel(ERegistrationChannel.Xmpp).unregister(requestContext)
        }

        return requestContext
    }

    override fun onDelete(): RegistrationRequestContext? {
        AccountsLog.d(TAG, "onDelete [start]")
        val r = super.onDelete()

        if (usePushNotifications()) {
            // Send the unregister command and destroy this account
            getChannel(ERegistrationChannel.XmppPush).unregister(r)
            // Teardown runs as unregister, delete, destroy, and then removeChannel drops XmppPush
            // from the manager's channel lookup.
            getChannel(ERegistrationChannel.XmppPush).delete(r)
            getChannel(ERegistrationChannel.XmppPush).destroy(r)
            removeChannel(ERegistrationChannel.XmppPush)

            // The proxy teardown goes through the helper, which skips the XmppProxy channel if it
            // does not exist.
            deleteXmppProxyChannel(r)
        } else {
            deleteXmppChannel(r)
        }

        AccountsLog.d(TAG, "onDelete [end]")

        return r
    }

    override fun onShutdown(): RegistrationRequestContext? {
        AccountsLog.d(TAG, "onShutdown")
        val r = super.onShutdown()

        // With push enabled, shutdown registers XmppPush instead of tearing it down; a disabled
        // account gets full teardown of both push channels.
        if (usePushNotifications()) {
            if (accountData.getBool(EAccountSetting.Enabled)) {
              AccountsLog.d(TAG, "Registering for xmpp push")
              getChannel(ERegistrationChannel.XmppPush).register(r)
            }
            else {
                AccountsLog.d(TAG, "Account is disabled, not registering for xmpp push")
                // This guard skips teardown when no XmppPush channel exists.
                if (channelExists(ERegistrationChannel.XmppPush)) {
                    getChannel(ERegistrationChannel.XmppPush).unregister(r)
                    getChannel(ERegistrationChannel.XmppPush).delete(r)
                    getChannel(ERegistrationChannel.XmppPush).destroy(r)
                    removeChannel(ERegistrationChannel.XmppPush)
                }
                deleteXmppProxyChannel(r)
            }
        } else {
            deleteXmppChannel(r)
        }

        return r
    }

    /**
     * Returns false while the Xmpp or XmppProxy channel is not yet Unregistered, or while an
     * enabled account's XmppPush is neither Registered nor RegistrationFailed; a channel that does
     * not exist counts as ready, so an account with no channels returns true.
     */
    override fun isReadyToShutdown(): Boolean {
        if (usePushNotifications()) {
            if(channelExists(ERegistrationChannel.XmppProxy)) {
                // Identity comparison is equivalent to equality here because enum constants are
                // singletons.
                if (getChannelState(ERegistrationChannel.XmppProxy).state !== ERegistrationState.Unregistered) {
                    return false
                }
            }

            //If account is enabled and there is xmpp push channel, wait for it be registered or registration failed
            if(channelExists(ERegistrationChannel.XmppPush)) {
                val xmppPushState = getChannelState(ERegistrationChannel.XmppPush)
                if (accountData.getBool(EAccountSetting.Enabled) &&
                        xmppPushState.state !== ERegistrationState.Registered &&
                        xmppPushState.state !== ERegistrationState.RegistrationFailed) {
                    return false
                }
            }
        } else if (channelExists(ERegistrationChannel.Xmpp)) {
            if (getChannelState(ERegistrationChannel.Xmpp).state !== ERegistrationState.Unregistered) {
                return false
            }
        }
        return true
    }


    override fun onBackground(): RegistrationRequestContext? {
        val r = super.onBackground()

        // Swaps channels by registering XmppPush before unregistering XmppProxy; outside push
        // mode, or for a disabled account, only the base class runs.
        if (usePushNotifications()) {
            if (accountData.getBool(EAccountSetting.Enabled)) {
                // Register against push
                getChannel(ERegistrationChannel.XmppPush).register(r)

                // Unregister from xmpp channel
                getChannel(ERegistrationChannel.XmppProxy).unregister(r)
            }
        }

        return r
    }

    override fun onForeground(): RegistrationRequestContext? {
        val r = super.onForeground()
        // Mirrors onBackground by registering XmppProxy first and then unregistering XmppPush.
        if (usePushNotifications()) {
            if (accountData.getBool(EAccountSetting.Enabled)) {
                // Register against xmpp channel
                getChannel(ERegistrationChannel.XmppProxy).register(r)

                // Unregister from push
                getChannel(ERegistrationChannel.XmppPush).unregister(r)
            }
        }
        return r
    }

    override fun onChannelStateChanged(channel: AbstractRegistrationChannel,
                                       requestContext: RegistrationRequestContext) {
        AccountsLog.d(TAG,
                "onChannelStateChanged - channel: " + channel.channel.name
                        + " state: " + channel.state.name
                        + " origin: " + requestContext.origin.name)

        // Logging happens before delegation, so the logged state is the one the base class
        // receives.
        super.onChannelStateChanged(channel, requestContext)
    }

    /**
     * Runs the same unregister, delete, destroy order as the XmppPush teardown but does not call
     * removeChannel, so the channel entry stays in the manager.
     */
    private fun deleteXmppChannel(r: RegistrationRequestContext) {
        if(channelExists(ERegistrationChannel.Xmpp)) {
            getChannel(ERegistrationChannel.Xmpp).unregister(r)
            getChannel(ERegistrationChannel.Xmpp).delete(r)
            getChannel(ERegistrationChannel.Xmpp).destroy(r)
        }
    }

    private fun deleteXmppProxyChannel(r: RegistrationRequestContext) {
        if(channelExists(ERegistrationChannel.XmppProxy)) {
            getChannel(ERegistrationChannel.XmppProxy).unregister(r)
            getChannel(ERegistrationChannel.XmppProxy).delete(r)
            getChannel(ERegistrationChannel.XmppProxy).destroy(r)
        }
    }

    /**
     * This manager always reports that there is no active call.
     */
    override fun haveCall(): Boolean {
        return false
    }

    override fun onSettingsChanged(changedSettings: Set<ESetting>): RegistrationRequestContext? {
        val requestContext = super.onSettingsChanged(changedSettings)

        // Reacts only when ImPresence is among the changed settings and is now true in the global
        // Settings; for example, turning it on in push mode while in the foreground registers
        // XmppProxy, while turning it off does nothing here.
        if (changedSettings.contains(ESetting.ImPresence)
                && Settings.get(mContextRef.get()).getBool(ESetting.ImPresence)) {
            if (accountData.getBool(EAccountSetting.Enabled)) {
                if (usePushNotifications()){
                    if (!mIsAppInBackground){
                        getChannel(ERegistrationChannel.XmppProxy).register(requestContext)
                    }
                    else {
                        getChannel(ERegistrationChannel.XmppPush).register(requestContext)
                    }
                }
                else {
                    getChannel(ERegistrationChannel.Xmpp).register(requestContext)
                }
            }
        }
        return requestContext
    }
}
