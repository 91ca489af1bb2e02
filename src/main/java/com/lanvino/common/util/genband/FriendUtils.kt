/*
 * Finds a friend by softphone. Returns null before setUp, or when no friend matches.
 */
package com.lanvino.common.util.genband

import com.lanvino.common.modules.BriaGraph

object FriendUtils {
    fun getFriendByKey(key: String) =
            BriaGraph.getGenbandContactModule()?.friends?.firstOrNull { it.softphone == key }
}
