// Stand-in for the SDK's phone engine, which can't be had here.
package com.counterpath.sdk.android

class SipPhoneAndroid {
    val accounts = mutableSetOf<Int>()
    val registeredAccounts = mutableSetOf<Int>()
    val calls = mutableListOf<String>()
    var isShutdown = false
        private set
    private var lastAccount = 0

    fun createAccount() = if (isShutdown) -1 else (++lastAccount).also { accounts.add(it) }

    fun register(account: Int) = (!isShutdown && account in accounts).also { if (it) registeredAccounts.add(account) }

    fun unregister(account: Int) {
        if (!isShutdown) registeredAccounts.remove(account)
    }

    fun deleteAccount(account: Int) {
        if (!isShutdown && accounts.remove(account)) registeredAccounts.remove(account)
    }

    fun placeCall(number: String) = !isShutdown && calls.add(number)

    fun shutdown() {
        isShutdown = true
    }
}
