/*
 * Tests the receipt screen for trip t1, loaded from the mock server. open launches
 * TripDetailActivity with or without the just-completed flag and waits for the 250.00 ETB total.
 * banner returns the cash-collection text only while that view is visible. The tests cover the
 * fare breakdown, sharing, opening directions in maps, emailing the receipt, and the cases in
 * which the collect banner appears.
 */
package com.selnoto.driver.trip

import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.selnoto.driver.AppTest
import com.selnoto.driver.R
import com.selnoto.driver.ui.trip.TripDetailActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class TripDetailTest : AppTest() {
    private fun open(trip: String, justCompleted: Boolean): TripDetailActivity {
        loggedIn()
        on("GET", "driver/trips/t1", trip)
        val a = launch(TripDetailActivity::class.java, TripDetailActivity.intent(app, "t1", justCompleted))
        waitFor("receipt") { a.text(R.id.total) == "250.00 ETB" }
        return a
    }

    private fun TripDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun TripDetailActivity.banner() = findViewById<TextView>(R.id.collectCash).takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    @Test fun receiptAfterCompletionSharesEmailsAndMaps() {
        on("POST", "driver/trips/t1/receipt/email", """{"ok":true}""")
        val a = open(tripJson(status = "COMPLETED"), true)
        assertEquals(a.getString(R.string.collect_cash_amount, "250.00 ETB"), a.banner())
        // These are the fixture figures: a 16,000 distance fare, a 2,500 commission shown as
        // negative, 22,500 net, and 8,000 m shown as 8.00 km.
        assertEquals("160.00 ETB", a.text(R.id.distanceFare))
        assertEquals("-25.00 ETB", a.text(R.id.commission))
        assertEquals("225.00 ETB", a.text(R.id.net))
        assertEquals("8.00 km", a.text(R.id.distance))

        a.findViewById<View>(R.id.btnShare).performClick()
        // Sharing goes through a chooser, so the text sits inside the wrapped EXTRA_INTENT.
        val text = started(a)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith(a.getString(R.string.receipt_title, "K7")))
        assertTrue(text.endsWith("${a.getString(R.string.total)}: 250.00 ETB"))

        a.findViewById<View>(R.id.btnMaps).performClick()
        // The directions link runs from the pickup coordinates to the dropoff coordinates.
        assertEquals("https://www.google.com/maps/dir/?api=1&origin=9.0,38.7&destination=9.03,38.75", started(a)!!.dataString)

        a.findViewById<View>(R.id.btnEmail).performClick()
        // Surrounding spaces are trimmed before the address is posted.
        dialog().input().setText(" sara@mail.et ")
        dialog().press(BUTTON_POSITIVE)
        waitFor("sent") { ShadowToast.getTextOfLatestToast() == a.getString(R.string.receipt_sent) }
        assertEquals("sara@mail.et", JSONObject(requests().last().body.readUtf8()).getString("email"))
    }

    @Test fun collectBannerOnlyRightAfterCompletion() {
        // Without the just-completed flag, with wallet payment, or on a cancelled trip there is no
        // banner; a cancelled trip also hides the receipt buttons.
        assertEquals(null, open(tripJson(status = "COMPLETED"), false).banner())
        assertEquals(null, open(tripJson(status = "COMPLETED", payment = "WALLET"), true).banner())
        val cancelled = open(tripJson(status = "CANCELLED"), true)
        assertEquals(null, cancelled.banner())
        assertEquals(View.GONE, cancelled.findViewById<View>(R.id.receiptButtons).visibility)
        // A delivery paid by the recipient shows a banner even with wallet payment: 250.00 fare +
        // 100.00 COD = 350.00 ETB. The base row shows the 250.00 total.
        val d = open(tripJson(status = "COMPLETED", payment = "WALLET", parcel = parcelJson("RECIPIENT", 10_000)), true)
        assertEquals(d.getString(R.string.collect_from_recipient, "350.00 ETB"), d.banner())
        assertEquals("250.00 ETB", d.text(R.id.base))
        // When the sender paid and there is no COD, nothing is left to collect.
        assertEquals(null, open(tripJson(status = "COMPLETED", parcel = parcelJson("SENDER", 0)), true).banner())
    }
}
