/*
 * A one-way started flag, read when the XmppProxy channel registers.
 */
package com.lanvino.common.controller.accounts.core.registration.channels.xmpp_jsonproxy

class XmppProxyAccounts {
    var isStarted = false
        private set

    fun start() {
        isStarted = true
    }
}
