package com.lanvino.common.util.genband

import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject
import com.lanvino.common.modules.BriaGraph

object FriendUtils {
    fun getFriendByKey(key: String): GenbandFriendDataObject? =
            BriaGraph.getGenbandContactModule()?.friends?.firstOrNull { it.softphone == key }
}
