/*
 * Keeps the signed-in driver profile, null until setMe runs, and an observable change counter.
 */
package com.selnoto.driver.ui.main

import androidx.lifecycle.ViewModel
import com.selnoto.driver.core.model.Me
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Holds the driver profile and a change counter. */
class MainViewModel : ViewModel() {
    private val _me = MutableStateFlow<Me?>(null)
    val me: StateFlow<Me?> = _me
    fun setMe(m: Me) { _me.value = m }

    private val _changes = MutableStateFlow(0)
    val changes: StateFlow<Int> = _changes
    /**
     * StateFlow drops equal values, so incrementing makes every call emit to collectors.
     */
    fun changed() { _changes.value = _changes.value + 1 }
}
