/*
 * Keeps the filtered conversation list and announces each refresh with UPDATE_CONVERSATIONS.
 */
package com.lanvino.voip.ui.main.im

import com.lanvino.common.controller.im.ConversationData
import com.lanvino.common.controller.im.ImCtrl

open class ConversationListPresenter : Presenter() {
    enum class Events { UPDATE_CONVERSATIONS }

    /**
     * Presenter's field initializers run first, so mControllers is already set here.
     */
    private val dataProvider = ConversationListDataProvider(mControllers.im)

    /**
     * The initial value skips the setter, so construction fires no event. Each later assignment
     * refreshes the list, even when the filter is unchanged.
     */
    var currentFilterType = ConversationListDataProvider.FilterType.ALL
        set(value) {
            field = value
            updateConversations()
        }

    var conversations: List<ConversationData> = emptyList()
        private set

    override fun onCreate() {
        super.onCreate()
        updateConversations()
    }

    fun updateConversations() {
        conversations = dataProvider.getConversations(currentFilterType)
        firePresenterEvent(Events.UPDATE_CONVERSATIONS)
    }
}

class ConversationListDataProvider(private val imCtrl: ImCtrl) {
    enum class FilterType { ALL, IM, SMS }

    /**
     * IM keeps every non-SMS type, SIP and XMPP alike. For example, one SIP and one SMS
     * conversation give ALL 2, IM 1 and SMS 1.
     */
    fun getConversations(filterType: FilterType) = imCtrl.conversations.filter {
        when (filterType) {
            FilterType.ALL -> true
            FilterType.IM -> !it.isSmsType
            FilterType.SMS -> it.isSmsType
        }
    }
}
