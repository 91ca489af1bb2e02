/*
 * A callback with no arguments, run when a settings owner changes.
 */
package com.lanvino.common.controller.settings.core

interface ISettingsOwnerObserver {
    fun onOwnerChanged()
}
