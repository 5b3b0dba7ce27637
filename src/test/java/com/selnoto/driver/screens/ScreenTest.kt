/*
 * Base for the screen tests. It opens MainActivity on a chosen tab, runs the main looper, and
 * reaches list rows, dialog fields and toasts. It also builds JSON fixtures for trips, paged lists
 * and earnings. row and ok call idle, so the effects of an adapter update or a click are applied
 * before the test reads the views.
 */
package com.selnoto.driver.screens

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selnoto.driver.AppTest
import com.selnoto.driver.R
import com.selnoto.driver.ui.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** AppTest plus the main screen's tabs, lists, dialogs and toasts. */
abstract class ScreenTest : AppTest() {
    /** MainActivity as the launcher opens it, switched to [tab] by its bottom bar. */
    fun mainTab(tab: Int): ActivityController<MainActivity> {
        loggedIn()
        on("GET", "driver/me", me())
        // setup takes the activity through create, start and resume, as a launch would, before the
        // tab is switched.
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        c.get().findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = tab
        idle()
        return c
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits until the app has no call in flight, so a request it should not make would show. */
    fun settle() = waitFor("calls done") { app.client.http.dispatcher.runningCallsCount() == 0 }

    /**
     * Idling first applies pending adapter updates; if the row is still not bound, the !! throws.
     */
    fun RecyclerView.row(i: Int): View { idle(); return findViewHolderForAdapterPosition(i)!!.itemView }

    /**
     * Calls the refresh listener that the screen registered, read from the private mListener
     * field, just as a pull-down would, without dispatching any touches.
     */
    fun pull(s: SwipeRefreshLayout) = (SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        .apply { isAccessible = true }.get(s) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    fun AlertDialog.ok() { getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle() }

    fun AlertDialog.edits(): List<EditText> {
        // Walks depth first from the decor view, so fields come back in layout order; callers
        // destructure them that way, for example subject then message.
        fun walk(v: View): List<EditText> = if (v is EditText) listOf(v)
            else if (v is ViewGroup) (0 until v.childCount).flatMap { walk(v.getChildAt(it)) } else emptyList()
        return walk(window!!.decorView)
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    companion object {
        // Trip fixture whose totalFareCents of 12550 shows as 125.50 ETB and whose code is C plus
        // the id.
        fun trip(id: String, status: String = "COMPLETED") = """{"id":"$id","code":"C$id","kind":"RIDE",
            "status":"$status","serviceType":{"id":"s1","code":"ECONOMY","name":"Economy"},"passengerCount":1,
            "pickupAddress":"Bole","paymentMethod":"CASH","rates":{"baseFareCents":5000,"perKmCents":1500,
            "perMinCents":100,"minFareCents":8000,"commissionBps":1000},"distanceMeters":4200,"durationSec":900,
            "waitingSec":0,"baseFareCents":5000,"distanceFareCents":6300,"waitingFareCents":0,"totalFareCents":12550,
            "commissionCents":1255,"netEarningsCents":11295,"requestedAt":"2024-05-01T08:00:00.000Z"}"""

        // Always page 1 of 20; passing a total above items.size tells the screen that more pages
        // exist.
        fun page(items: List<String>, total: Int = items.size) =
            """{"items":[${items.joinToString(",")}],"page":1,"pageSize":20,"total":$total}"""

        // Each day gets gross equal to net plus 1000 and commission 1000, while the totals are
        // fixed at 9 trips, 54000 net cents and 31000 meters.
        fun earnings(days: List<Pair<String, Long>>) = """{"days":[${days.joinToString(",") { (d, net) ->
            """{"date":"$d","trips":2,"grossCents":${net + 1000},"commissionCents":1000,"netCents":$net,"distanceMeters":5000}"""
        }}],"totals":{"trips":9,"grossCents":60000,"commissionCents":6000,"netCents":54000,"distanceMeters":31000}}"""
    }
}
