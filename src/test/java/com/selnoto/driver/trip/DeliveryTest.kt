/*
 * Tests the parcel-delivery flow on the trip screen against the mock server. open loads trip d1
 * with a parcel built from tripJson and parcelJson, launches TripActivity and waits for the parcel
 * box to appear. The tests read the amounts due, step through the delivery-code dialog across a
 * series of server answers, and send a proof photo from a stubbed camera. onEach answers requests
 * in the order given, so each attempt sees the next response.
 */
package com.selnoto.driver.trip

import android.app.Activity
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import com.selnoto.driver.AppTest
import com.selnoto.driver.R
import com.selnoto.driver.service.TripStore
import com.selnoto.driver.ui.trip.TripActivity
import com.selnoto.driver.ui.trip.TripDetailActivity
import java.io.ByteArrayOutputStream
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class DeliveryTest : AppTest() {
    /**
     * fixed is the trip's fixed fare and cod the cash-on-delivery amount, both in cents; with the
     * defaults the recipient owes 300.00 + 100.00 = 400.00 ETB.
     */
    private fun open(status: String, payer: String = "RECIPIENT", cod: Long = 10_000, fixed: Long? = 30_000): TripActivity {
        loggedIn()
        TripStore.clear()
        on("GET", "driver/trips/d1", tripJson("d1", status, fixed = fixed, parcel = parcelJson(payer, cod)))
        val a = launch(TripActivity::class.java, TripActivity.intent(app, "d1"))
        waitFor("parcel") { a.binding.parcelBox.visibility == View.VISIBLE }
        return a
    }

    @Test fun amountsDueFollowWhoPays() {
        // The sender pays and there is no COD, so only the 300.00 fixed fare is collected, at
        // pickup.
        val a = open("ARRIVED", payer = "SENDER", cod = 0)
        assertEquals(a.getString(R.string.collect_from_sender, "300.00 ETB"), a.binding.collect.text.toString())
        assertEquals(a.getString(R.string.picked_up), a.binding.btnPrimary.text.toString())
        assertEquals(a.getString(R.string.from_sender, "Hana"), a.binding.passengerName.text.toString())
        assertTrue(a.binding.parcel.text.contains(a.getString(R.string.fragile)))

        // The recipient pays fare plus COD, 30,000 + 10,000 cents = 400.00 ETB, and the COD also
        // gets its own line.
        val b = open("IN_PROGRESS")
        assertEquals(
            a.getString(R.string.collect_from_recipient, "400.00 ETB") + "\n" + a.getString(R.string.cod_line, "100.00 ETB"),
            b.binding.collect.text.toString(),
        )
        assertEquals(a.getString(R.string.delivered), b.binding.btnPrimary.text.toString())

        // With no fixed fare the estimate is the fee, on the card and in the code dialog alike.
        val c = open("IN_PROGRESS", fixed = null)
        // The 20,000-cent estimate plus the 10,000 COD gives 300.00 ETB.
        val due = a.getString(R.string.collect_from_recipient, "300.00 ETB")
        assertTrue(c.binding.collect.text.startsWith(due))
        c.binding.btnPrimary.performClick()
        // The dialog's message is also the assertion message, so a failure shows the text.
        assertTrue(dialog().message, dialog().message.contains(due))
    }

    @Test fun recipientCodeOfflineWrongLockedThenAccepted() {
        onEach("POST", "driver/trips/d1/complete",
            json(502, """{"code":"DOWN","message":"x"}"""),
            json(400, """{"code":"WRONG_CODE","message":"x"}"""),
            json(423, """{"code":"CODE_LOCKED","message":"x"}"""),
            json(200, tripJson("d1", "COMPLETED")))
        val a = open("IN_PROGRESS")
        fun enter(code: String) {
            a.binding.btnPrimary.performClick()
            dialog().input().setText(code)
            dialog().press(BUTTON_POSITIVE)
            shadowOf(a.mainLooper).idle()
        }
        // A two-digit code is rejected locally with a toast and the dialog stays open, so the next
        // attempt types straight into it without clicking again.
        enter("12")
        assertEquals(a.getString(R.string.code_4_digits), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog().message.contains(a.getString(R.string.collect_from_recipient, "400.00 ETB")))
        dialog().input().setText("1234")
        dialog().press(BUTTON_POSITIVE)
        // The 502 answer is reported as needing a connection, not as a wrong code.
        waitFor("offline") { ShadowToast.getTextOfLatestToast() == a.getString(R.string.delivery_needs_internet) }
        enter("1234")
        waitFor("wrong") { ShadowToast.getTextOfLatestToast() == a.getString(R.string.err_wrong_code) }
        // The code travels as deliveryCode in the completion body.
        assertEquals("1234", JSONObject(requests().last().body.readUtf8()).getString("deliveryCode"))
        enter("1234")
        // After 423 CODE_LOCKED a dialog shows the locked message. Cancelling it still lets the
        // driver try again, and the 200 answer ends on the receipt screen for d1.
        waitFor("locked") { dialog().isShowing && dialog().message == a.getString(R.string.err_code_locked) }
        dialog().cancel()
        enter("4321")
        waitFor("done") { a.isFinishing }
        val next = started(a)!!
        assertEquals(TripDetailActivity::class.java.name, next.component!!.className)
        assertEquals("d1", next.getStringExtra("id"))
    }

    @Test fun proofPhotoUploadsThenCompletes() {
        onEach("POST", "driver/trips/d1/proof", json(500, """{"code":"DOWN","message":"Try later"}"""), json(200, "{}"))
        on("POST", "driver/trips/d1/complete", tripJson("d1", "COMPLETED"))
        val a = open("IN_PROGRESS")
        // The neutral button opens the camera. The test answers the camera's EXTRA_OUTPUT URI with
        // a small JPEG and returns RESULT_OK, then types the note and confirms.
        fun photo(note: String) {
            a.binding.btnPrimary.performClick()
            dialog().press(BUTTON_NEUTRAL)
            shadowOf(a.mainLooper).idle()
            val camera = shadowOf(a).nextStartedActivityForResult.intent
            val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
            shadowOf(a.contentResolver).registerInputStreamSupplier(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!) { jpeg.inputStream() }
            shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null)
            dialog().input().setText(note)
            dialog().press(BUTTON_POSITIVE)
        }
        photo("Left with guard")
        // The 500 answer's server message is shown as it is, and the primary button is enabled
        // again for a retry.
        waitFor("upload failed") { ShadowToast.getTextOfLatestToast() == "Try later" }
        assertTrue(a.binding.btnPrimary.isEnabled)
        photo("Left with guard")
        waitFor("done") { a.isFinishing }
        val sent = requests().map { it.path!! to it.body.readUtf8() }
        // complete is sent only after a proof upload succeeds; the note goes in the proof request,
        // and the completion carries no delivery code.
        assertEquals(listOf("proof", "proof", "complete"), sent.filter { it.first.contains("/d1/") }.map { it.first.substringAfterLast('/') })
        assertTrue(sent[sent.size - 2].second.contains("Left with guard"))
        assertTrue(JSONObject(sent.last().second).isNull("deliveryCode"))
    }
}
