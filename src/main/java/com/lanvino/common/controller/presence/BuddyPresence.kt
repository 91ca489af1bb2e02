/*
 * A contact's presence, made of a status and an optional note. Also holds the icon and text
 * resources for each status, and the observer interface for presence changes on SIP and XMPP
 * peers.
 */
package com.lanvino.common.controller.presence

import android.content.Context
import android.graphics.drawable.Drawable
import com.lanvino.common.controller.im.SipChatParticipantKey
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.voip.R

class BuddyPresence(val status: EPresenceStatus, val note: String = "") {
    /**
     * A non-empty note, such as "Out", wins; an empty note falls back to the status's localized
     * text.
     */
    fun getPresenceNote(context: Context): String = note.ifEmpty { context.getString(status.text) }
}

enum class EPresenceStatus(private val icon: Int, val text: Int) {
    Available(R.drawable.presence_available, R.string.presence_available),
    Busy(R.drawable.presence_busy, R.string.presence_busy),
    Offline(R.drawable.presence_offline, R.string.presence_offline);

    fun getIcon(context: Context): Drawable = context.getDrawable(icon)!!
}

interface IPresenceCtrlObserver {
    fun onRemoteSipEndPresenceChanged(remoteAddr: SipChatParticipantKey, buddyPresence: BuddyPresence)

    fun onRemoteXmppEndPresenceChanged(remoteAddr: XmppChatParticipantKey, buddyPresence: BuddyPresence)
}
