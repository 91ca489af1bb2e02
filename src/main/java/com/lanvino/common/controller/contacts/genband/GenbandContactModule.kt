/*
 * Holds friend and directory contact lists in memory. A friend's presence update is stored on the
 * object and then broadcast to the presence observers.
 */
package com.lanvino.common.controller.contacts.genband

import com.lanvino.common.controller.im.SipChatParticipantKey
import com.lanvino.common.controller.presence.BuddyPresence
import com.lanvino.common.modules.BriaGraph

// The Genband server that fills it is not rebuilt here.
class GenbandContactModule {
    val friends = mutableListOf<GenbandFriendDataObject>()
    val directoryContacts = mutableListOf<GenbandFriendDataObject>()

    fun getDirectoryContactByIndexPosition(index: Int) = directoryContacts[index]

    fun updateFriendPresence(friend: GenbandFriendDataObject, presence: BuddyPresence) {
        friend.presence = presence
        // Observers receive a SipChatParticipantKey built from the friend's softphone, whether or
        // not the friend is in either list.
        BriaGraph.observables.presence.notifyObservers { it.onRemoteSipEndPresenceChanged(SipChatParticipantKey(friend.softphone), presence) }
    }
}
