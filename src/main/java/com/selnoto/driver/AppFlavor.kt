package com.selnoto.driver

import android.content.Context

/**
 * Callers can call openHome without checking the flavor; here the call has no effect.
 */
object AppFlavor {
    /** Does nothing in this flavor. */
    fun openHome(context: Context) {
    }
}
