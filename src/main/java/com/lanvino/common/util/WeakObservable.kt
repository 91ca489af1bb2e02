/*
 * An observer list that holds only weak references, so attached observers can be garbage-collected
 * without being detached.
 */
package com.lanvino.common.util

import java.lang.ref.WeakReference

class WeakObservable<T : Any> {
    private val observers = mutableListOf<WeakReference<T>>()

    fun attachWeakObserver(observer: T) {
        observers.add(WeakReference(observer))
    }

    fun detachObserver(observer: T) {
        observers.removeAll { it.get() === observer }
    }

    fun notifyObservers(action: (T) -> Unit) {
        // Iterates over a fresh list, so an action may attach or detach observers while it runs.
        observers.mapNotNull { it.get() }.forEach(action)
    }
}
