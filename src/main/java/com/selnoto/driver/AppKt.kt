@file:JvmName("AppKt")

package com.selnoto.driver

import android.content.Context

/**
 * Throws ClassCastException unless the manifest declares App as the application class.
 */
val Context.app: App
    get() = applicationContext as App
