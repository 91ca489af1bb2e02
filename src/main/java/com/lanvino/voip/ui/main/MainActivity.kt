/*
 * The main screen lists the current conversations and opens one in a conversation presenter, whose
 * data fills the action bar. Presenter events arrive through onPresenterEvent. The options menu
 * offers the conversation filters and, when the open conversation allows it, a call. Activity
 * start and stop tell the accounts controller about foreground and background, and a destroy while
 * finishing shuts the accounts down.
 */
package com.lanvino.voip.ui.main

import android.app.ListActivity
import android.os.Bundle
import android.view.*
import android.widget.*
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.im.*
import com.lanvino.voip.ui.main.im.ConversationListDataProvider.FilterType

class MainActivity : ListActivity(), Presenter.Listener {
    /**
     * Built along with the activity, so BriaGraph must already be set up.
     */
    private val listPresenter = GenbandConversationListPresenter()
    private var convPresenter: GenbandConvPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listPresenter.setListener(this)
        listPresenter.onCreate()
    }

    override fun onStart() {
        super.onStart()
        BriaGraph.controllers.accounts.onForeground()
    }

    override fun onStop() {
        super.onStop()
        BriaGraph.controllers.accounts.onBackground()
    }

    override fun onDestroy() {
        convPresenter?.onDestroy()
        listPresenter.onDestroy()
        // Only when finishing; a destroy for a configuration change keeps the accounts running.
        if (isFinishing) BriaGraph.controllers.accounts.shutdown()
        super.onDestroy()
    }

    override fun onPresenterEvent(event: Enum<*>, data: Any?) {
        when (event) {
            ConvPresenter.Events.UPDATE_ACTION_BAR -> updateActionBar()
            ConvPresenter.Events.ON_IM_ERROR -> Toast.makeText(this, data.toString(), Toast.LENGTH_LONG).show()
            // Rows come from listPresenter.conversations in order, so a clicked position indexes
            // that same list.
            ConversationListPresenter.Events.UPDATE_CONVERSATIONS -> listAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
                    listPresenter.conversations.map { it.participantSet.firstParticipantKey })
        }
    }

    override fun onListItemClick(l: ListView, v: View?, position: Int, id: Long) {
        convPresenter?.onDestroy()
        convPresenter = GenbandConvPresenter().also {
            it.conversationData = listPresenter.conversations[position]
            // The listener is set before onCreate, so events fired during creation reach this
            // activity.
            it.setListener(this)
            it.onCreate()
        }
        updateActionBar()
        // Rebuilds the menu so the call item follows canCall for the newly opened conversation.
        invalidateOptionsMenu()
    }

    private fun updateActionBar() {
        // Needs an open conversation presenter, which onListItemClick sets.
        val presenter = convPresenter!!
        actionBar!!.apply {
            title = presenter.conversationData.participantSet.firstParticipantKey
            subtitle = presenter.getSubtitleText()
            setIcon(presenter.getPresenceIcon())
            setDisplayShowHomeEnabled(true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Filter item ids are their ordinals, 0 to 2; the call item takes id 3, the filter count.
        FilterType.entries.forEach { menu.add(Menu.NONE, it.ordinal, Menu.NONE, it.name) }
        if (convPresenter?.canCall() == true) menu.add(Menu.NONE, FilterType.entries.size, Menu.NONE, R.string.call)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId < FilterType.entries.size) {
            listPresenter.currentFilterType = FilterType.entries[item.itemId]
        } else {
            convPresenter?.callSipNumber()
        }
        return true
    }
}
