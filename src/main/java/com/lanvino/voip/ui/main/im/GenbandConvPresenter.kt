/*
 * Specializes the conversation presenter for Genband friends. It finds the conversation's friend
 * by the first participant key, or falls back to the directory contact at the index last given to
 * setDirectoryIndex (0 until then). That friend drives the presence icon, the subtitle text and
 * outgoing SIP calls. A presence observer is attached in onCreate and detached in onDestroy. While
 * attached, it asks for an action bar refresh when a participant's SIP presence changes.
 */
package com.lanvino.voip.ui.main.im

import android.graphics.drawable.Drawable
import android.text.TextUtils

import com.lanvino.common.analytics.BIAnalytics
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject
import com.lanvino.common.controller.im.SipChatParticipantKey
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.common.controller.presence.BuddyPresence
import com.lanvino.common.controller.presence.IPresenceCtrlObserver
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.util.Log
import com.lanvino.common.util.genband.FriendUtils
import com.lanvino.voip.R

class GenbandConvPresenter : ConvPresenter() {

    val TAG = "GenbandConvPresenter"
    /**
     * Position in the Genband directory contact list, used only when no friend matches the
     * participant key.
     */
    private var directoryListIndex: Int = 0
    private val mPresenceCtrlObserver = object : IPresenceCtrlObserver {
        override fun onRemoteSipEndPresenceChanged(remoteAddr: SipChatParticipantKey, buddyPresence: BuddyPresence) {
            // Refreshes only for created conversations whose participants include the changed
            // address, compared in its email-address form.
            if (conversationData.isCreated && conversationData.participantSet.containsRemoteAddress(remoteAddr.formattedAsEmailAddress)) {
                firePresenterEvent(Events.UPDATE_ACTION_BAR)
            }
        }

        // XMPP presence changes are ignored by this presenter.
        override fun onRemoteXmppEndPresenceChanged(remoteAddr: XmppChatParticipantKey, buddyPresence: BuddyPresence) {}
    }

    override fun onCreate() {
        super.onCreate()
        mObservables.presence.attachWeakObserver(mPresenceCtrlObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        mObservables.presence.detachObserver(mPresenceCtrlObserver)
    }

    override fun getPresenceIcon(): Drawable {
        // SMS conversations always show the SMS icon. Otherwise the friend's status icon is shown,
        // or the base icon when friend, presence or status is null.
        return if (conversationData.isSmsType) {
            resources.getDrawable(R.drawable.im_sms_icon)
        } else {
            conversationFriend?.presence?.status?.getIcon(context) ?: super.getPresenceIcon()

        }
    }

    override fun getSubtitleText(): String {

        // A note is returned only for a non-SMS conversation with a friend whose presence is set.
        // Every other case logs and returns an empty subtitle.
        if (!conversationData.isSmsType && conversationFriend != null) {
            if (conversationFriend!!.presence != null)
                return conversationFriend!!.presence.getPresenceNote(context)
        }

        Log.i(TAG, "Presence status is  null")
        return ""
    }

    override fun canCall(): Boolean {
        val accounts = mControllers.accounts.getAccounts(AccountsFilter.ACTIVE_SIP)
        // Calling needs a created conversation and at least one active SIP account, and even then
        // only SIP or SMS conversations qualify.
        return if (conversationData.isCreated && accounts != null && !accounts.isEmpty()) {
            conversationData.isSipType || conversationData.isSmsType
        } else false

    }

    override fun callSipNumber() {
        if (conversationFriend != null) {
            val softphone = conversationFriend?.softphone
            val displayName = conversationFriend?.displayName


            // If softphone or display name is missing, nothing is dialed and no error event fires.
            if (softphone != null && displayName != null) {
                val nickName = conversationFriend!!.nickName
                BIAnalytics.get().reportUIClick("dial-from-IM")
                val called = mControllers.phone.call(softphone, displayName, nickName, CallData.ECallType.Generic)
                // A refused call reports the phone controller's last error through ON_IM_ERROR.
                if (!called) {
                    firePresenterEvent(Events.ON_IM_ERROR, mControllers.phone.lastError)
                }
            }

        }
    }

    /**
     * Recomputed on every access, so each read repeats the key and directory lookups.
     */
    private val conversationFriend: GenbandFriendDataObject?
        get() {
            val participantKey = conversationData.participantSet.firstParticipantKey
            if (TextUtils.isEmpty(participantKey)) return null

            // A friend found by key takes precedence over the directory fallback.
            FriendUtils.getFriendByKey(participantKey)?.let {
                return it
            }

            try {

                // A null module yields null, and an out-of-range index is caught and also yields
                // null.
                BriaGraph.getGenbandContactModule()?.let {
                    return it.getDirectoryContactByIndexPosition(directoryListIndex)
                }
            } catch (ex: IndexOutOfBoundsException) {
                android.util.Log.i(TAG, "getConversationFriend: failed to get friend")
                ex.printStackTrace()
                return null
            }
            return null
        }

    internal fun setDirectoryIndex(index: Int) {
        directoryListIndex = index
    }
}
