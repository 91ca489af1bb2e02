/*
 * Sets up BriaGraph when the process starts, before any activity is created.
 */
package com.lanvino.voip

import android.app.Application
import com.lanvino.common.modules.BriaGraph

class BriaApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        BriaGraph.setUp(this)
    }
}
