/*
 * Checks the home tab: the online status, the wallet balance with its top-up shortcut, today's net
 * earnings and trip count, and the ongoing-trip card. It also checks the street and group pickup
 * buttons, which are guarded by fine location permission and by whether TripStore holds a trip.
 */
package com.selnoto.driver.main

import android.Manifest
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selnoto.driver.AppTest
import com.selnoto.driver.R
import com.selnoto.driver.service.TripStore
import com.selnoto.driver.ui.main.WalletFragment
import com.selnoto.driver.ui.trip.PickupActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class HomeFragmentTest : AppTest() {
    @Test fun showsStatusBalanceTodayAndOngoingTrip() {
        on("GET", "driver/stats/today", """{"grossCents":15000,"commissionCents":1500,"netCents":13500,"trips":3}""")
        on("GET", "driver/trips/current", """{"trip":${tripJson("t1")}}""")
        // A balance of 5000 cents equals minWalletBalanceCents in me(), and the top-up button is
        // still shown at that value.
        val a = openMain(me(online = true, balanceCents = 5000))
        val text = { id: Int -> a.findViewById<TextView>(id).text.toString() }
        val card = a.findViewById<View>(R.id.ongoingCard)
        // Today shows the net 13500 cents as 135.00 ETB, not the gross 15000.
        waitFor("home") { text(R.id.today) == "135.00 ETB" && card.visibility == View.VISIBLE && text(R.id.status) == a.getString(R.string.status_online) }
        assertEquals("50.00 ETB", text(R.id.balance))
        assertEquals(a.resources.getQuantityString(R.plurals.trips_count, 3, 3), text(R.id.todayTrips))
        val topUp = a.findViewById<View>(R.id.btnTopUp)
        assertEquals(View.VISIBLE, topUp.visibility)
        // Top-up selects the wallet tab and shows WalletFragment instead of starting a screen.
        topUp.performClick()
        shadowOf(a.mainLooper).idle()
        assertEquals(R.id.tab_wallet, a.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId)
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.container) is WalletFragment)
    }

    @Test fun pickupButtonsNeedPermissionAndNoActiveTrip() {
        val a = openMain(me())
        val street = a.findViewById<View>(R.id.btnStreet)
        street.performClick()
        // Without ACCESS_FINE_LOCATION the button only shows a toast and starts no screen.
        assertEquals(a.getString(R.string.need_precise_location), ShadowToast.getTextOfLatestToast())
        assertNull(started(a))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        for ((button, group) in listOf(street to false, a.findViewById<View>(R.id.btnGroup) to true)) {
            button.performClick()
            val i = started(a)!!
            assertEquals(PickupActivity::class.java.name, i.component!!.className)
            // The default given is the opposite of the expected value, so a missing extra fails
            // the check.
            assertEquals(group, i.getBooleanExtra("group", !group))
        }
        // TripStore is process-wide, so the trip is cleared at the end so that later tests do not
        // see it.
        TripStore.begin(trip("t1"))
        street.performClick()
        assertEquals(a.getString(R.string.finish_trip_first), ShadowToast.getTextOfLatestToast())
        assertNull(started(a))
        TripStore.clear()
    }
}
