/*
 * A process-wide holder of the context, SIP SDK, proxy accounts, controllers and observables,
 * filled by setUp. Reading any lateinit member before setUp throws; the contact module is null
 * until then instead. Presenters read controllers and observables when they are constructed, so
 * setUp must run first.
 */
package com.lanvino.common.modules

import android.content.Context
import com.counterpath.sdk.android.SipPhoneAndroid
import com.lanvino.common.controller.accounts.AccountsCtrl
import com.lanvino.common.controller.accounts.core.registration.channels.xmpp_jsonproxy.XmppProxyAccounts
import com.lanvino.common.controller.contacts.genband.GenbandContactModule
import com.lanvino.common.controller.im.ImCtrl
import com.lanvino.common.controller.phone.PhoneCtrl
import com.lanvino.common.controller.presence.IPresenceCtrlObserver
import com.lanvino.common.util.WeakObservable

object BriaGraph {
    lateinit var context: Context
    lateinit var sipPhoneAndroid: SipPhoneAndroid
    lateinit var xmppProxyAccounts: XmppProxyAccounts
    lateinit var controllers: Controllers
    lateinit var observables: Observables
    private var genbandContactModule: GenbandContactModule? = null

    fun setUp(context: Context) {
        this.context = context
        sipPhoneAndroid = SipPhoneAndroid()
        xmppProxyAccounts = XmppProxyAccounts()
        controllers = Controllers()
        observables = Observables()
        // Calling setUp again replaces every member, so references taken earlier keep the old
        // instances.
        genbandContactModule = GenbandContactModule()
    }

    fun getGenbandContactModule() = genbandContactModule
}

class Controllers {
    val accounts = AccountsCtrl()
    val phone = PhoneCtrl()
    val im = ImCtrl()
}

class Observables {
    @JvmField
    val presence = WeakObservable<IPresenceCtrlObserver>()
}
