/*
 * Delivers only the values set after an observer subscribes. Each setValue bumps a counter, and
 * every observer is wrapped so it ignores anything at or below the counter value captured when it
 * subscribed, including the value LiveData replays on attach.
 */
package com.example.dangerouscargodriver.base.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * 事件用的 LiveData：观察者只收到它开始观察之后发出的值，不会收到之前留下的旧值
 */
class EventLiveData<T> : MutableLiveData<T>() {
    /**
     * Counts setValue calls; a wrapper forwards a value only once this exceeds its captured start.
     */
    private var version = 0
    /**
     * Maps each observeForever observer to its wrapper so that removeObserver can find the object
     * actually registered.
     */
    private val wrappers = HashMap<Observer<in T>, Observer<in T>>()

    override fun setValue(value: T?) {
        version++
        super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, newerThanNow(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        val wrapper = newerThanNow(observer)
        wrappers[observer] = wrapper
        super.observeForever(wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        // Observers with no stored wrapper are removed exactly as passed.
        val wrapper: Observer<in T> = wrappers.remove(observer) ?: observer
        super.removeObserver(wrapper)
    }

    private fun newerThanNow(observer: Observer<in T>): Observer<T> {
        val start = version
        // Example: subscribing at version 3 skips the replayed current value (still 3) and
        // delivers from the next set, which makes it 4.
        return Observer { if (version > start) observer.onChanged(it) }
    }
}
