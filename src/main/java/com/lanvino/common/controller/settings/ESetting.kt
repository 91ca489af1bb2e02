/*
 * Keys for app-wide and per-account settings; ESetting names double as stored preference keys.
 */
package com.lanvino.common.controller.settings

enum class ESetting {
    ImPresence
}

enum class EAccountSetting {
    Enabled, UsePushNotifications
}
