/*
 * Boolean app settings stored in the private "settings" preferences file, keyed by ESetting name,
 * so renaming a constant loses its stored value.
 */
package com.lanvino.common.controller.settings.core

import android.content.Context
import android.content.SharedPreferences
import com.lanvino.common.controller.settings.ESetting

class Settings private constructor(private val preferences: SharedPreferences) {
    companion object {
        fun get(context: Context?) = Settings(context!!.getSharedPreferences("settings", Context.MODE_PRIVATE))
    }

    fun getBool(setting: ESetting) = preferences.getBoolean(setting.name, false)

    /**
     * apply() updates memory at once and writes to disk in the background.
     */
    fun setBool(setting: ESetting, value: Boolean) = preferences.edit().putBoolean(setting.name, value).apply()
}
