/*
 * Robolectric tests that drive accounts, presence, conversation presenters and the main activity
 * against the BriaGraph set up for each run. Helpers add accounts, read every channel's
 * registration state, and create presenters whose events are collected in one list. The SDK's
 * records of accounts, registrations, calls and shutdown are checked alongside.
 */
package com.lanvino.voip

import com.lanvino.common.controller.accounts.core.AccountData
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState.*
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject
import com.lanvino.common.controller.im.ConversationData
import com.lanvino.common.controller.im.ConversationData.Type.*
import com.lanvino.common.controller.im.ParticipantSet
import com.lanvino.common.controller.presence.BuddyPresence
import com.lanvino.common.controller.presence.EPresenceStatus.*
import com.lanvino.common.controller.settings.EAccountSetting.*
import com.lanvino.common.controller.settings.ESetting.ImPresence
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.im.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * These are read at construction, so BriaGraph must be set up before the test instance exists.
     */
    private val app = BriaGraph.controllers
    private val sdk = BriaGraph.sipPhoneAndroid
    private val contacts = BriaGraph.getGenbandContactModule()!!
    /**
     * alice is a friend with a note; bob stays outside the friend list.
     */
    private val alice = GenbandFriendDataObject("alice@lanvino.com", "Alice", null, BuddyPresence(Busy, "Out")).also { contacts.friends += it }
    private val bob = GenbandFriendDataObject("bob@lanvino.com", "Bob", null, BuddyPresence(Available))
    private val events = mutableListOf<Enum<*>>()

    /**
     * Settings are written before add, so the manager that add creates sees them.
     */
    private fun account(push: Boolean, enabled: Boolean = true, type: AccountData.Type = AccountData.Type.XMPP) = AccountData(type).also {
        it.setBool(Enabled, enabled)
        it.setBool(UsePushNotifications, push)
        app.accounts.add(it)
    }

    /**
     * Returns states in channel order Xmpp, XmppProxy, XmppPush; null means a state was never
     * reported.
     */
    private fun states(account: AccountData) = ERegistrationChannel.entries.map { app.accounts.getRegistrationState(account, it) }

    private fun <T : Presenter> T.created() = also {
        // The listener is set before onCreate, so events fired during creation are recorded.
        it.setListener { event, _ -> events += event }
        it.onCreate()
    }

    private fun open(type: ConversationData.Type, key: String = alice.softphone, created: Boolean = true) =
            GenbandConvPresenter().also { it.conversationData = ConversationData(type, ParticipantSet(key), created) }.created()

    /**
     * The icon's resource id and the subtitle text, as shown on screen.
     */
    private fun ConvPresenter.shown() = listOf(shadowOf(getPresenceIcon()).createdFromResId, getSubtitleText())

    @Test
    fun pushAccountFollowsForeground() {
        // Foreground first, so the manager is created in the foreground.
        app.accounts.onForeground()
        val account = account(push = true)
        // Expects only XmppProxy registered, with two SDK accounts and one registration.
        assertEquals(listOf(null, Registered, null, 2, 1), states(account) + sdk.accounts.size + sdk.registeredAccounts.size)
        app.accounts.onBackground()
        // In the background the push channel takes over; back in the foreground they swap again.
        assertEquals(listOf(null, Unregistered, Registered), states(account))
        app.accounts.onForeground()
        assertEquals(listOf(null, Registered, Unregistered), states(account))
        app.accounts.shutdown()
        // A shutdown while in the foreground is expected to leave the SDK running.
        assertFalse(sdk.isShutdown)
    }

    @Test
    fun shutdownInBackgroundKeepsPush() {
        val enabled = account(push = true)
        val disabled = account(push = true, enabled = false)
        // The app never came to the foreground. The test expects the enabled account on push only,
        // the disabled one unregistered on both channels, two SDK accounts, and the SDK shut down.
        app.accounts.shutdown()
        assertEquals(listOf(null, null, Registered, null, Unregistered, Unregistered, 2, true),
                states(enabled) + states(disabled) + sdk.accounts.size + sdk.isShutdown)
    }

    @Test
    fun xmppAccountFollowsEnabledSettingsAndRemove() {
        val account = account(push = false)
        val disabled = account(push = false, enabled = false)
        // The account disabled here is expected Unregistered on Xmpp, while the one added disabled
        // reports nothing.
        app.accounts.setEnabled(account, false)
        assertEquals(listOf(Unregistered, null), listOf(states(account)[0], states(disabled)[0]))
        app.accounts.setEnabled(account, true)
        // Set directly, bypassing setEnabled, so that account's manager is not told.
        disabled.setBool(Enabled, true)
        app.accounts.onSettingsChanged(setOf(ImPresence))
        Settings.get(BriaGraph.context).setBool(ImPresence, true)
        app.accounts.onSettingsChanged(setOf())
        // The empty change set is expected to leave the directly enabled account unreported.
        assertEquals(listOf(Registered, null), listOf(states(account)[0], states(disabled)[0]))
        // A change set naming ImPresence is then expected to register it.
        app.accounts.onSettingsChanged(setOf(ImPresence))
        assertEquals(Registered, states(disabled)[0])
        app.accounts.remove(account)
        app.accounts.remove(disabled)
        // Removing both accounts must leave no SDK accounts or registrations.
        assertEquals(setOf<Int>(), sdk.accounts + sdk.registeredAccounts)
    }

    @Test
    fun iconSubtitleAndCanCall() {
        contacts.directoryContacts += bob
        // Expected to show the available icon and the text "Available".
        val stranger = open(SIP, "carol@lanvino.com")
        assertEquals(listOf(R.drawable.presence_available, "Available"), stranger.shown())
        // After setDirectoryIndex(1), expects the offline icon and an empty subtitle; an SMS
        // conversation shows the SMS icon.
        stranger.setDirectoryIndex(1)
        assertEquals(listOf(R.drawable.presence_offline, "", R.drawable.im_sms_icon, ""), stranger.shown() + open(SMS).shown())
        account(push = false, type = AccountData.Type.SIP)
        // With an active SIP account, only the SMS conversation is expected to offer a call, not
        // the XMPP one or an uncreated SIP one.
        assertEquals(listOf(true, false, false), listOf(open(SMS), open(XMPP), open(SIP, created = false)).map { it.canCall() })
    }

    @Test
    fun presenceChangesRefreshOpenScreens() {
        val presenter = open(SIP)
        val list = GenbandConversationListPresenter().created()
        app.im.conversations += listOf(presenter.conversationData, ConversationData(SMS, ParticipantSet("+1555")))
        // Each filter assignment refreshes the list, giving ALL 2, IM 1 and SMS 1.
        assertEquals(listOf(2, 1, 1), ConversationListDataProvider.FilterType.entries.map { list.currentFilterType = it; list.conversations.size })
        events.clear()
        contacts.updateFriendPresence(alice, BuddyPresence(Available))
        list.currentFilterType = ConversationListDataProvider.FilterType.IM
        contacts.updateFriendPresence(bob, BuddyPresence(Busy))
        presenter.onDestroy()
        list.onDestroy()
        // Both presenters are destroyed, so this change must add no event.
        contacts.updateFriendPresence(alice, BuddyPresence(Busy))
        val updated = ConversationListPresenter.Events.UPDATE_CONVERSATIONS
        assertEquals(listOf(ConvPresenter.Events.UPDATE_ACTION_BAR, updated, updated), events)
    }

    @Test
    fun startsFromTheLauncher() {
        // One SMS conversation and one SIP conversation with alice.
        app.im.conversations += listOf(ConversationData(SMS, ParticipantSet("+1555")), ConversationData(SIP, ParticipantSet(alice.softphone)))
        val xmpp = account(push = true)
        val launcher = BriaGraph.context.packageManager.getLaunchIntentForPackage(BriaGraph.context.packageName)
        // setup() creates, starts and resumes the activity, so the accounts are told the app is in
        // the foreground.
        val controller = Robolectric.buildActivity(MainActivity::class.java, launcher).setup()
        val activity = controller.get()
        // Item id 3 is the call item, after the three filter ids.
        fun offersCall() = RoboMenu(activity).also { activity.onCreateOptionsMenu(it) }.findItem(3) != null
        // Id 1 selects the IM filter, which leaves only the SIP conversation.
        shadowOf(activity).clickMenuItem(1)
        shadowOf(activity.listView).performItemClick(0)
        // There is no SIP account yet, so no call is offered; the subtitle shows alice's note.
        assertEquals(listOf(1, alice.softphone, "Out", false), listOf(activity.listView.count, activity.actionBar!!.title, activity.actionBar!!.subtitle, offersCall()))
        contacts.updateFriendPresence(alice, BuddyPresence(Available))
        val sip = account(push = false, type = AccountData.Type.SIP)
        // The new presence carries no note, and an active SIP account now enables calling.
        assertEquals(listOf("Available", true), listOf(activity.actionBar!!.subtitle, offersCall()))
        shadowOf(activity).clickMenuItem(3)
        app.accounts.setEnabled(sip, false)
        shadowOf(activity).clickMenuItem(3)
        // Expects the second call to fail: the SDK and the phone controller each keep one call,
        // and the toast shows lastError.
        assertEquals(listOf(alice.softphone, alice.softphone, app.phone.lastError),
                sdk.calls + app.phone.calls.map { it.number } + ShadowToast.getTextOfLatestToast())
        // Stopping sends the app to the background, which is expected to register the push
        // channel.
        controller.stop()
        assertEquals(Registered, states(xmpp)[2])
        activity.finish()
        // Destroying a finishing activity shuts the accounts down, and the SDK with them.
        controller.destroy()
        assertTrue(sdk.isShutdown)
    }
}
