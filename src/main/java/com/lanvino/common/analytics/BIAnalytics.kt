// Stand-in for the analytics service, which is not rebuilt here.
package com.lanvino.common.analytics

import com.lanvino.common.util.Log

object BIAnalytics {
    fun get() = this

    fun reportUIClick(name: String) {
        Log.i("BIAnalytics", "UI click: $name")
    }
}
