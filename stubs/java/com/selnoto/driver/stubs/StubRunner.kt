package com.selnoto.driver.stubs

import org.robolectric.RobolectricTestRunner

/**
 * Robolectric, the app's host here, with the device key store stand-in installed before any
 * application is created. Tests and the start run through it.
 */
class StubRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        AndroidKeyStoreStub.install()
    }
}
