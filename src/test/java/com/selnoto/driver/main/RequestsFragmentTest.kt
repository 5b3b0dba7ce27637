/*
 * Drives the requests tab against canned server replies. It checks that declining a request drops
 * its row and lowers the total, and that accepting one opens the trip screen. It also checks that
 * a request another driver already took ends in a toast and a reload to an empty list.
 */
package com.selnoto.driver.main

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selnoto.driver.AppTest
import com.selnoto.driver.R
import com.selnoto.driver.ui.main.MainActivity
import com.selnoto.driver.ui.trip.TripActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class RequestsFragmentTest : AppTest() {
    private fun requestsTab(): Pair<MainActivity, RecyclerView> {
        val a = openMain(me())
        a.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.tab_requests
        // Idling the main looper runs the work queued by the tab switch, so the requests list
        // exists before it is looked up.
        shadowOf(a.mainLooper).idle()
        return a to a.findViewById(R.id.list)
    }

    private fun RecyclerView.click(row: Int, button: Int) {
        // Laying the list out in a 480 by 2000 pixel box binds its rows, so
        // findViewHolderForAdapterPosition finds the row instead of returning null and failing the
        // !!.
        measure(0, 0); layout(0, 0, 480, 2000)
        findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(button).performClick()
    }

    @Test fun acceptOpensTripAndDeclineDropsRow() {
        on("GET", "driver/trips/requests", """{"items":[${tripJson("t1")},${tripJson("t2")}]}""")
        on("POST", "driver/trips/t1/accept", tripJson("t1"))
        on("POST", "driver/trips/t2/decline", """{"ok":true}""")
        val (a, list) = requestsTab()
        val count = a.findViewById<TextView>(R.id.count)
        waitFor("list") { list.adapter?.itemCount == 2 }
        assertEquals(a.getString(R.string.count_total, 2), count.text.toString())
        // Row 1 is t2, whose decline reply is served, so the total drops from 2 to 1.
        list.click(1, R.id.btnDecline)
        waitFor("declined") { list.adapter!!.itemCount == 1 }
        assertEquals(a.getString(R.string.count_total, 1), count.text.toString())
        list.click(0, R.id.btnAccept)
        waitFor("accepted") { started(a)?.also { assertEquals(TripActivity::class.java.name, it.component!!.className) }
            ?.getStringExtra("id") == "t1" }
    }

    @Test fun takenTripIsShownAndListReloadedToEmpty() {
        // The first load returns t1, and the reload after the failed accept returns an empty list.
        onEach("GET", "driver/trips/requests", json(200, """{"items":[${tripJson("t1")}]}"""), json(200, """{"items":[]}"""))
        on("POST", "driver/trips/t1/accept", """{"code":"TRIP_TAKEN","message":"x"}""", 409)
        val (a, list) = requestsTab()
        waitFor("list") { list.adapter?.itemCount == 1 }
        list.click(0, R.id.btnAccept)
        waitFor("reloaded") { list.adapter!!.itemCount == 0 }
        // The toast shows the app's own text for TRIP_TAKEN, not the server's message x.
        assertEquals(a.getString(R.string.err_trip_taken), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.empty).visibility)
        assertNull(started(a))
    }
}
