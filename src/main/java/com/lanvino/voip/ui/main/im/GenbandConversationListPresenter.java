/*
 * Refreshes the conversation list when a SIP contact's presence changes, but only while the IM
 * filter is selected. XMPP presence changes are ignored. The presence observer is attached in
 * onCreate and detached in onDestroy, so refreshes happen only between those two lifecycle calls.
 */
package com.lanvino.voip.ui.main.im;

import com.lanvino.common.controller.im.SipChatParticipantKey;
import com.lanvino.common.controller.im.XmppChatParticipantKey;
import com.lanvino.common.controller.presence.BuddyPresence;
import com.lanvino.common.controller.presence.IPresenceCtrlObserver;

public class GenbandConversationListPresenter extends ConversationListPresenter {
    private IPresenceCtrlObserver mPresenceCtrlObserver = new IPresenceCtrlObserver() {
        @Override
        public void onRemoteSipEndPresenceChanged(SipChatParticipantKey sipBuddyParticipantKey, BuddyPresence buddyPresence) {
            // Under any other filter the presence event is dropped, so no refresh is triggered.
            if (getCurrentFilterType() == ConversationListDataProvider.FilterType.IM) {
                updateConversations();
            }
        }

        @Override
        public void onRemoteXmppEndPresenceChanged(XmppChatParticipantKey participantKey, BuddyPresence presence) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mObservables.presence.attachWeakObserver(mPresenceCtrlObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the same instance that was attached, so later presence events no longer reach
        // this presenter.
        mObservables.presence.detachObserver(mPresenceCtrlObserver);
    }
}
