/*
 * A mutable contact record with public fields. softphone is the key used by presence broadcasts
 * and by FriendUtils.getFriendByKey, presence is replaced by updateFriendPresence, and nickName
 * may be null.
 */
package com.lanvino.common.controller.contacts.genband;

import com.lanvino.common.controller.presence.BuddyPresence;

public class GenbandFriendDataObject {
    public String softphone;
    public String displayName;
    public String nickName;
    public BuddyPresence presence;

    public GenbandFriendDataObject(String softphone, String displayName, String nickName, BuddyPresence presence) {
        this.softphone = softphone;
        this.displayName = displayName;
        this.nickName = nickName;
        this.presence = presence;
    }
}
