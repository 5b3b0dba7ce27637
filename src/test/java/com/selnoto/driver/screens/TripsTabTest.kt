/*
 * Checks the trips tab: its first page, pull-to-refresh, opening a trip's receipt, and loading
 * further pages only until the total is reached.
 */
package com.selnoto.driver.screens

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selnoto.driver.R
import com.selnoto.driver.ui.trip.TripDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class TripsTabTest : ScreenTest() {
    @Test fun listsRefreshesAndOpensReceipt() {
        // The refresh reply holds two trips, and the list showing 2 rather than 3 means a refresh
        // replaces the rows.
        onEach("GET", "driver/trips", json(200, page(listOf(trip("t1")))), json(200, page(listOf(trip("t2"), trip("t3", "CANCELLED")))))
        val a = mainTab(R.id.tab_trips).get()
        val list = a.findViewById<RecyclerView>(R.id.list)
        waitFor("trips") { list.adapter?.itemCount == 1 }
        assertEquals("1 total", a.findViewById<TextView>(R.id.count).text.toString())
        assertEquals("#Ct1", list.row(0).findViewById<TextView>(R.id.code).text.toString())
        assertEquals("125.50 ETB", list.row(0).findViewById<TextView>(R.id.price).text.toString())

        pull(a.findViewById<SwipeRefreshLayout>(R.id.swipe))
        waitFor("refresh") { list.adapter?.itemCount == 2 }
        // The cancelled trip t3 shows a dash in place of a price.
        assertEquals("—", list.row(1).findViewById<TextView>(R.id.price).text.toString())
        list.row(0).performClick()
        val i = started(a)!!
        assertEquals(TripDetailActivity::class.java.name, i.component!!.className)
        assertEquals("t2", i.getStringExtra("id"))
    }

    @Test fun pagesUntilTotalIsLoaded() {
        // Page 1 holds 20 of the 21 trips and page 2 holds the last one.
        onEach("GET", "driver/trips", json(200, page(List(20) { trip("a$it") }, 21)), json(200, page(listOf(trip("b")), 21)))
        val a = mainTab(R.id.tab_trips).get()
        val list = a.findViewById<RecyclerView>(R.id.list)
        waitFor("page 1") { list.adapter?.itemCount == 20 }
        list.scrollBy(0, 100_000)
        waitFor("page 2") { list.adapter?.itemCount == 21 }
        // Once all 21 are loaded, scrolling back to the bottom must not ask again; settle lets any
        // such request reach the recorded calls.
        list.scrollBy(0, -50); list.scrollBy(0, 100_000); settle()
        // After dropping the first call, the only later call must have page=2 as its first query
        // parameter.
        assertEquals(listOf("page=2"), calls("GET driver/trips").map { it.path!!.substringAfter('?').substringBefore('&') }.drop(1))
    }
}
