/*
 * Base class for a single-conversation screen. It holds the conversation, which must be set before
 * use, and supplies the screen's icon, subtitle and call action.
 */
package com.lanvino.voip.ui.main.im

import android.graphics.drawable.Drawable
import com.lanvino.common.controller.im.ConversationData
import com.lanvino.common.controller.presence.EPresenceStatus

abstract class ConvPresenter : Presenter() {
    enum class Events { UPDATE_ACTION_BAR, ON_IM_ERROR }

    lateinit var conversationData: ConversationData

    open fun getPresenceIcon(): Drawable = EPresenceStatus.Offline.getIcon(context)

    abstract fun getSubtitleText(): String

    abstract fun canCall(): Boolean

    abstract fun callSipNumber()
}
