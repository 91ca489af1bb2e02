/*
 * The conversation model (its type and its participants' addresses) and small key types for chat
 * participants; ImCtrl holds the list of conversations.
 */
package com.lanvino.common.controller.im

class ConversationData(val type: Type, val participantSet: ParticipantSet, val isCreated: Boolean = true) {
    enum class Type { SIP, XMPP, SMS }

    val isSipType get() = type == Type.SIP
    val isSmsType get() = type == Type.SMS
}

class ParticipantSet(vararg addresses: String) {
    private val addresses = addresses.toList()

    /**
     * An empty string when the set has no addresses.
     */
    val firstParticipantKey: String
        get() = addresses.firstOrNull() ?: ""

    fun containsRemoteAddress(address: String) = address in addresses
}

class SipChatParticipantKey(val address: String) {
    /**
     * Strips one leading "sip:" if present, so "sip:x" becomes "x".
     */
    val formattedAsEmailAddress: String
        get() = address.removePrefix("sip:")
}

class XmppChatParticipantKey

class ImCtrl {
    val conversations = mutableListOf<ConversationData>()
}
