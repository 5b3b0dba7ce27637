/*
 * Drives the location service end to end under Robolectric. A test first asks for the service
 * through setOnline or refresh. startService then builds the service from the queued intent,
 * checks its foreground notification and feeds it one GPS fix, and the mock server records what
 * the service posted. In online mode the raw position is posted; with an active trip in TripStore,
 * buffered trip points are posted instead. Going offline or clearing the trip must stop the
 * service.
 */
package com.selnoto.driver.service

import android.Manifest
import android.app.Notification
import android.location.Location
import android.location.LocationManager
import com.selnoto.driver.AppTest
import com.selnoto.driver.R
import com.selnoto.driver.main.await
import com.selnoto.driver.main.freshTime
import com.selnoto.driver.main.trip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class DriverServiceTest : AppTest() {
    /**
     * The intent is taken from the app's queue of started services, so setOnline or refresh must
     * have run first; text is the string resource the notification must show.
     */
    private fun startService(text: Int) {
        val intent = shadowOf(app).nextStartedService
        assertEquals(DriverService::class.java.name, intent.component!!.className)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val svc = Robolectric.buildService(DriverService::class.java, intent).create().startCommand(0, 1).get()
        val n = shadowOf(svc).lastForegroundNotification
        assertEquals(app.getString(text), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val loc = Location(LocationManager.GPS_PROVIDER).apply { latitude = 9.01; longitude = 38.76; accuracy = 5f; time = freshTime() }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(loc)
    }

    private fun assertStopped() =
        assertEquals(DriverService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)

    @Test fun onlineServiceFeedsMeterAndPostsLocation() {
        on("POST", "driver/location", "{}")
        DriverService.setOnline(app, true)
        startService(R.string.notif_online)
        assertEquals("""{"lat":9.01,"lng":38.76}""", await("POST driver/location").body.readUtf8())
        assertEquals(38.76, TripStore.lastFix!!.lng, 0.0)
        DriverService.setOnline(app, false)
        assertStopped()
    }

    @Test fun activeTripKeepsServiceAndPostsBufferedPoints() {
        on("POST", "driver/location", "{}")
        on("POST", "driver/trips/t1/points", """{"accepted":1}""")
        TripStore.begin(trip("t1"))
        DriverService.refresh(app)
        startService(R.string.notif_trip_running)
        assertTrue(await("POST driver/trips/t1/points").body.readUtf8().startsWith("""{"points":[{"lat":9.01,"lng":38.76,"t":"""))
        // After the upload nothing is left in the point buffer, so draining returns an empty list.
        assertEquals(emptyList<Any>(), TripStore.drainPoints())
        TripStore.clear()
        DriverService.refresh(app)
        assertStopped()
    }
}
