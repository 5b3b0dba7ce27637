/*
 * Tests starting a street trip from PickupActivity. The device location and geocoder are shadowed,
 * and the mock server supplies the driver and service types. FusedAtBole answers every location
 * call with one fix at 9.0, 38.7, and FakeGeocoder turns any place name into FakeGeocoder.hits,
 * which each test sets. open waits until the office rates and the pickup are shown. The tests then
 * resolve a destination, read the estimate, adjust passengers, luggage and phones, and slide to
 * start. They inspect the POST to driver/trips/street, check the local and server refusals, and
 * check that a retried start reuses its clientRef.
 */
package com.selnoto.driver.trip

import android.Manifest
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import com.selnoto.driver.AppTest
import com.selnoto.driver.R
import com.selnoto.driver.service.TripStore
import com.selnoto.driver.ui.trip.PickupActivity
import com.selnoto.driver.ui.trip.TripActivity
import com.selnoto.driver.ui.widget.SlideToStartView
import java.lang.reflect.Proxy
import java.util.Locale
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

/** The device's location provider: one fix at 9.0, 38.7. */
@Implements(LocationServices::class)
class FusedAtBole {
    companion object {
        /**
         * The proxy handler ignores the method and its arguments, so every call on the client
         * returns a completed task holding the same location.
         */
        @JvmStatic @Implementation
        fun getFusedLocationProviderClient(c: Context): FusedLocationProviderClient =
            Proxy.newProxyInstance(c.classLoader, arrayOf(FusedLocationProviderClient::class.java)) { _, _, _ ->
                Tasks.forResult(Location("gps").apply { latitude = 9.0; longitude = 38.7 })
            } as FusedLocationProviderClient
    }
}

/** The device's geocoder: names resolve to [hits]; no street names for coordinates. */
@Implements(Geocoder::class)
class FakeGeocoder {
    companion object {
        /**
         * Kept in the companion, so every shadow instance sees it; setUp resets it before each
         * test.
         */
        var hits = listOf<Address>()
        @JvmStatic @Implementation fun isPresent() = true
    }
    /**
     * Reverse lookups find nothing, so the pickup is shown as the current location rather than a
     * street name.
     */
    @Implementation fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> = emptyList()
    @Implementation fun getFromLocationName(q: String, max: Int, a: Double, b: Double, c: Double, d: Double) = hits
}

@Config(shadows = [FusedAtBole::class, FakeGeocoder::class])
class PickupTest : AppTest() {
    private val piassa = Address(Locale.US).apply { featureName = "Piassa"; latitude = 9.018; longitude = 38.7 }

    @Before fun setUp() {
        loggedIn()
        TripStore.clear()
        FakeGeocoder.hits = emptyList()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        on("GET", "driver/me", me())
        // The van is listed first but has sortOrder 2; the tests expect the taxi, sortOrder 1 with
        // two distance tiers, to be the service shown and sent.
        on("GET", "service-types", """[
            {"id":"s2","code":"VAN","name":"Van","category":"RIDE","baseFareCents":9000,"perKmCents":3000,"perMinCents":0,
             "minFareCents":9000,"commissionBps":0,"distanceTiers":null,"sortOrder":2},
            {"id":"s1","code":"TAXI","name":"Taxi","category":"RIDE","baseFareCents":5000,"perKmCents":2000,"perMinCents":0,
             "minFareCents":8000,"commissionBps":0,"sortOrder":1,
             "distanceTiers":[{"fromKm":0.0,"toKm":2.5,"perKmCents":2000},{"fromKm":2.5,"toKm":null,"perKmCents":1500}]}]""")
    }

    private fun PickupActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun PickupActivity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Calls the slider's completion callback directly instead of simulating a drag.
     */
    private fun PickupActivity.slide() = findViewById<SlideToStartView>(R.id.slide).onCompleted!!()
    private fun open(group: Boolean) = launch(PickupActivity::class.java, PickupActivity.intent(app, group)).also { a ->
        waitFor("rates and pickup") { a.text(R.id.ratesInfo).startsWith(a.getString(R.string.office_prices)) && a.text(R.id.pickup).isNotEmpty() }
    }

    @Test fun groupPickupEstimatesSharesAndStarts() {
        FakeGeocoder.hits = listOf(piassa)
        on("POST", "driver/trips/street", tripJson("t9"))
        val a = open(group = true)
        // The rate lines come from the taxi: 5,000 base, 2,000 per km up to 2.5 km, 1,500 above
        // that, and an 8,000 minimum.
        assertEquals(
            a.getString(R.string.office_prices) + "\n" + a.getString(R.string.start_price_line, "50.00 ETB") +
                "\n0–2.5 km: 20.00 ETB/km\n" + a.getString(R.string.km_above, "2.5") + ": 15.00 ETB/km\n" +
                a.getString(R.string.min_fare_line, "80.00 ETB"),
            a.text(R.id.ratesInfo),
        )
        assertEquals(a.getString(R.string.current_location), a.text(R.id.pickup))
        a.findViewById<EditText>(R.id.destination).setText("Piassa")
        a.click(R.id.btnFind)
        waitFor("estimate") { a.text(R.id.estimate) != "—" }
        // About 2.6 km priced through the tiers: 50.00 + 2.5 × 20.00 + about 0.1 × 15.00 = 101.53
        // ETB.
        assertEquals("101.53 ETB", a.text(R.id.estimate))
        // A group trip starts with two passengers, so each pays 101.53 / 2 ≈ 50.77; one more
        // passenger makes 101.53 / 3 ≈ 33.84.
        assertEquals("≈ 2.6 km · " + a.getString(R.string.per_person, "50.77 ETB"), a.text(R.id.estimateDetail))
        a.click(R.id.paxPlus)
        assertEquals("≈ 2.6 km · " + a.getString(R.string.per_person, "33.84 ETB"), a.text(R.id.estimateDetail))
        a.click(R.id.luggagePlus)
        a.findViewById<EditText>(R.id.phone).setText("0911222333")
        a.click(R.id.btnAddPhone)
        a.findViewById<EditText>(R.id.phone).setText("0911444555")
        // The first phone was added to the list and the second is still in the field; both are
        // sent, joined by a comma.
        a.slide()
        waitFor("trip screen") { a.isFinishing }
        val body = JSONObject(requests().last().body.readUtf8())
        assertEquals("s1", body.getString("serviceTypeId"))
        assertEquals(3, body.getInt("passengerCount"))
        // The pickup comes from the shadowed fix and the dropoff from the geocoder hit.
        assertEquals(9.0, body.getDouble("pickupLat"), 0.0)
        assertEquals(9.018, body.getDouble("dropoffLat"), 0.0)
        val phones = "0911222333, 0911444555"
        assertEquals(phones, body.getString("passengerPhone"))
        assertEquals(a.getString(R.string.luggage_note, 1) + " · " + a.getString(R.string.passengers_phones_note, phones), body.getString("notes"))
        // Each start carries a non-blank clientRef; the next test shows that a retry reuses it.
        assertTrue(body.getString("clientRef").isNotBlank())
        assertEquals("t9", TripStore.active.value!!.tripId)
        val next = started(a)!!
        assertEquals(TripActivity::class.java.name, next.component!!.className)
        assertEquals("t9", next.getStringExtra("id"))
    }

    @Test fun startRefusedUntilDestinationResolvedAndRetriedWithSameRef() {
        onEach("POST", "driver/trips/street",
            json(403, """{"code":"LOW_BALANCE","message":"x"}"""), json(200, tripJson("t9")))
        val a = open(group = false)
        a.findViewById<EditText>(R.id.destination).setText("Nowhere")
        // With no geocoder hits the typed destination cannot be resolved, so sliding is refused
        // locally and the hint reports that it was not found.
        a.slide()
        assertEquals(a.getString(R.string.confirm_destination_first), ShadowToast.getTextOfLatestToast())
        waitFor("not found") { a.text(R.id.destHint) == a.getString(R.string.destination_not_found) }
        // An empty destination is accepted, but a four-digit phone number is not.
        a.findViewById<EditText>(R.id.destination).setText("")
        a.findViewById<EditText>(R.id.phone).setText("0911")
        a.slide()
        assertEquals(a.getString(R.string.err_bad_phone), ShadowToast.getTextOfLatestToast())
        a.findViewById<EditText>(R.id.phone).setText("")
        a.slide()
        // The 403 LOW_BALANCE answer maps to its own toast; the next slide gets the 200.
        waitFor("refused") { ShadowToast.getTextOfLatestToast() == a.getString(R.string.err_low_balance) }
        a.slide()
        waitFor("started") { a.isFinishing }
        val refs = requests().filter { it.method == "POST" }.map { JSONObject(it.body.readUtf8()).getString("clientRef") }
        assertEquals(2, refs.size)
        // Both attempts, the refused one and the successful one, carry the same clientRef.
        assertEquals(refs[0], refs[1])
        val b = open(group = false)
        // The started trip t9 is still active in TripStore, so a new start is refused before any
        // request.
        b.slide()
        assertEquals(b.getString(R.string.finish_trip_first), ShadowToast.getTextOfLatestToast())
    }
}
