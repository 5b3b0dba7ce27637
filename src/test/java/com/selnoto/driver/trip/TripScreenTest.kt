/*
 * Drives TripActivity for trip t1 through its status flow against the mock server. open resets
 * TripStore and loads the trip in the given status. drive feeds two fixes straight into TripStore
 * and waits for the meter to show the fare. The tests cover arriving, starting, metering and
 * ending with a rating. They also cover an end that fails for good, an end that fails for lack of
 * a connection, and cancellation by the driver, by the office through a live event, and the SOS
 * button.
 */
package com.selnoto.driver.trip

import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import androidx.work.Configuration
import androidx.work.WorkManager
import com.selnoto.driver.AppTest
import com.selnoto.driver.R
import com.selnoto.driver.core.LiveEvent
import com.selnoto.driver.service.Fix
import com.selnoto.driver.service.TripStore
import com.selnoto.driver.ui.more.SosActivity
import com.selnoto.driver.ui.trip.LiveEventCollector
import com.selnoto.driver.ui.trip.TripActivity
import com.selnoto.driver.ui.trip.TripDetailActivity
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class TripScreenTest : AppTest() {
    private fun open(status: String): TripActivity {
        loggedIn()
        TripStore.clear()
        on("GET", "driver/trips/t1", tripJson(status = status))
        return launch(TripActivity::class.java, TripActivity.intent(app, "t1"))
    }

    private fun TripActivity.drive() {
        // The fixes are 60 s and 0.018° of latitude apart, about 2,001.5 m; at the fixture rates
        // 50.00 + 2.0015 km × 20.00 = 90.03, shown without a currency.
        TripStore.onFix(Fix(9.0, 38.7, 5f, 10f, 1_000))
        TripStore.onFix(Fix(9.018, 38.7, 5f, 10f, 61_000))
        waitFor("meter") { binding.fare.text.toString() == "90.03" }
    }

    @Test fun arriveStartMeterAndEndWithRating() {
        onEach("POST", "driver/trips/t1/arrive",
            json(409, """{"code":"TRIP_TAKEN","message":"x"}"""), json(200, tripJson(status = "ARRIVED")))
        on("POST", "driver/trips/t1/start", tripJson(status = "IN_PROGRESS"))
        on("POST", "driver/trips/t1/complete", tripJson(status = "COMPLETED"))
        val a = open("ACCEPTED")
        val primary = a.binding.btnPrimary
        waitFor("arrive") { primary.text == a.getString(R.string.arrived_at_pickup) }
        // Keeps the loaded trip to prove that the refusal triggers a reload, seen as a different
        // object.
        val first = a.loaded
        primary.performClick()
        waitFor("refused and reloaded") {
            ShadowToast.getTextOfLatestToast() == a.getString(R.string.err_trip_taken) && primary.isEnabled && a.loaded !== first
        }
        primary.performClick()
        waitFor("start") { primary.text == a.getString(R.string.start_trip) }
        primary.performClick()
        waitFor("running") { primary.text == a.getString(R.string.end_trip) }
        // Once the trip is running it is active in TripStore, so the fixes from drive are metered.
        assertEquals("t1", TripStore.active.value!!.tripId)
        a.drive()
        assertEquals("2.00 km", a.binding.distance.text.toString())
        primary.performClick()
        // Ending asks for confirmation and shows the metered fare.
        assertEquals(a.getString(R.string.end_trip_confirm, "90.03 ETB"), dialog().title)
        dialog().press(BUTTON_POSITIVE)
        waitFor("receipt") { a.isFinishing }
        val next = started(a)!!
        assertEquals(TripDetailActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("just_completed", false))
        val body = JSONObject(requests().last().body.readUtf8())
        // The completion sends a rating of 5 that the test never chose, the metered distance, and
        // the last fix as the dropoff.
        assertEquals(5, body.getInt("passengerRating"))
        assertEquals(2001.5, body.getDouble("distanceMeters"), 0.1)
        assertEquals(9.018, body.getDouble("dropoffLat"), 0.0)
        // A successful end clears the store and opens the receipt with the just-completed flag.
        assertNull(TripStore.active.value)
    }

    @Test fun failedEndReenablesOrQueuesAndShowsFare() {
        // WorkManager as the start-up provider sets it up on a device (Robolectric runs none).
        runCatching { WorkManager.initialize(app, Configuration.Builder().build()) }
        onEach("POST", "driver/trips/t1/complete",
            json(409, """{"code":"TRIP_NOT_ACTIVE","message":"Trip is not active"}"""),
            json(503, """{"code":"DOWN","message":"down"}"""))
        val a = open("IN_PROGRESS")
        waitFor("running") { a.binding.btnPrimary.text == a.getString(R.string.end_trip) }
        a.drive()
        a.binding.btnPrimary.performClick()
        dialog().press(BUTTON_POSITIVE)
        // A 409 TRIP_NOT_ACTIVE shows the server's message and leaves the trip endable: the button
        // is enabled and ending is false.
        waitFor("4xx") { ShadowToast.getTextOfLatestToast() == "Trip is not active" }
        assertTrue(a.binding.btnPrimary.isEnabled)
        assertFalse(a.ending)
        a.binding.btnPrimary.performClick()
        dialog().press(BUTTON_POSITIVE)
        // A 503 is treated as offline. The completion is frozen in TripStore, one unique work
        // named complete-t1 is queued to deliver it, and the driver is told to collect 90.03 ETB.
        waitFor("offline") { dialog().isShowing && dialog().title == a.getString(R.string.collect_cash_amount, "90.03 ETB") }
        assertTrue(TripStore.active.value!!.pendingComplete != null)
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("complete-t1").get()
        assertEquals(1, work.size)
        // Cancelling the queued work keeps it from running against the mock server for the rest of
        // the test.
        WorkManager.getInstance(app).cancelAllWork()
        dialog().press(BUTTON_POSITIVE)
        waitFor("closed") { a.isFinishing }
    }

    @Test fun cancelByDriverOrOfficeAndSos() {
        on("POST", "driver/trips/t1/cancel", tripJson(status = "CANCELLED"))
        val a = open("ACCEPTED")
        waitFor("loaded") { a.binding.btnCancel.visibility == View.VISIBLE }
        // Makes t1 the active trip so the test can see the cancel clear it.
        TripStore.begin(a.loaded!!)
        a.binding.btnSos.performClick()
        assertEquals(SosActivity::class.java.name, started(a)!!.component!!.className)
        a.binding.btnCancel.performClick()
        dialog().press(BUTTON_POSITIVE)
        waitFor("cancelled") { a.isFinishing }
        // Confirming without entering a reason sends the default reason.
        assertEquals(a.getString(R.string.cancel_reason_default), JSONObject(requests().last().body.readUtf8()).getString("reason"))
        assertNull(TripStore.active.value)

        val b = open("IN_PROGRESS")
        // An in-progress trip becomes active in TripStore once it has loaded.
        waitFor("running") { TripStore.active.value != null }
        runBlocking {
            // A cancellation for another trip id is ignored; the one for t1 clears the store and
            // shows the office's reason in a dialog.
            LiveEventCollector(b).emit(LiveEvent("trip:cancelled", JSONObject("""{"id":"t2","reason":"x"}""")))
            assertEquals("t1", TripStore.active.value?.tripId)
            LiveEventCollector(b).emit(LiveEvent("trip:cancelled", JSONObject("""{"id":"t1","reason":"Passenger left"}""")))
        }
        assertNull(TripStore.active.value)
        assertEquals(b.getString(R.string.trip_cancelled_by_office), dialog().title)
        assertEquals("Passenger left", dialog().message)
        dialog().press(BUTTON_POSITIVE)
        waitFor("closed") { b.isFinishing }
    }
}
