/*
 * Tests the SOS screen and the support ticket flow against canned replies. The SOS test drives the
 * button with raw touch events and advances the main looper clock to check the hold countdown. It
 * then taps the button and checks both dial buttons. The support tests create a ticket through the
 * dialog and reply to one that the server then closes.
 */
package com.selnoto.driver.screens

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnoto.driver.R
import com.selnoto.driver.ui.more.SosActivity
import com.selnoto.driver.ui.more.SupportActivity
import com.selnoto.driver.ui.more.TicketActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SosSupportTest : ScreenTest() {
    @Test fun sosHoldOrTapSendsAlertAndDials() {
        loggedIn()
        on("GET", "driver/me", me())
        // The first alert succeeds and the second gets a 500, so the two sends below see success
        // and then failure.
        onEach("POST", "driver/sos", json(200, "{}"), json(500, """{"code":"X","message":"down"}"""))
        val a = launch(SosActivity::class.java, Intent(app, SosActivity::class.java).putExtra(SosActivity.EXTRA_TRIP, "t9"))
        val sos = a.findViewById<View>(R.id.btnSos)
        val hint = a.findViewById<TextView>(R.id.hint)
        val touch = { action: Int -> sos.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0)) }
        // Advances the main looper's clock by s seconds and runs any delayed task that falls due
        // in that time.
        val wait = { s: Long -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s)) }

        touch(MotionEvent.ACTION_DOWN); wait(1)
        assertEquals("Sending in 1…", hint.text.toString())
        // Lifting before the countdown ends cancels it: after three more seconds the hint is back
        // and nothing was posted.
        touch(MotionEvent.ACTION_UP); wait(3)
        assertEquals("Hold to send", hint.text.toString())
        assertEquals(0, calls("POST driver/sos").size)

        // Holding for two seconds lets the countdown finish and send the alert with the trip id
        // from the intent.
        touch(MotionEvent.ACTION_DOWN); wait(1); wait(1)
        waitFor("sent") { hint.text.toString() == "Alert sent. Help is on the way." }
        assertEquals("""{"tripId":"t9"}""", calls("POST driver/sos")[0].body.readUtf8())
        // A plain tap also sends, and after the 500 reply the button is enabled again.
        sos.performClick()
        waitFor("failed") { hint.text.toString() == "Could not send the alert. Call for help." }
        assertTrue(sos.isEnabled)
        assertEquals(2, calls("POST driver/sos").size)

        a.findViewById<View>(R.id.btnPolice).performClick()
        assertEquals("tel:991", started(a)!!.apply { assertEquals(Intent.ACTION_DIAL, action) }.dataString)
        // The support number is checked only after the profile has been requested.
        waitFor("me") { calls("GET driver/me").isNotEmpty() }
        a.findViewById<View>(R.id.btnSupport).performClick()
        assertEquals("tel:+251900000000", started(a)!!.dataString)
    }

    /**
     * Builds a ticket whose messages alternate sender, with even positions from the admin; each
     * message id is m plus its index.
     */
    private fun ticket(id: String, status: String, vararg msgs: String) = """{"id":"$id","subject":"Fare wrong","status":"$status",
        "updatedAt":"2024-05-01T08:00:00.000Z","messages":[${msgs.mapIndexed { i, m ->
            """{"id":"m$i","body":"$m","fromAdmin":${i % 2 == 0},"createdAt":"2024-05-01T08:00:00.000Z"}""" }.joinToString(",")}]}"""

    @Test fun supportListsAndOpensNewTicket() {
        loggedIn()
        on("GET", "driver/support/tickets", page(listOf(ticket("k1", "ANSWERED"))))
        on("POST", "driver/support/tickets", ticket("k2", "OPEN", "Charged twice"))
        val a = launch(SupportActivity::class.java)
        val list = a.findViewById<RecyclerView>(R.id.list)
        waitFor("tickets") { list.adapter?.itemCount == 1 }
        assertEquals("Answered", list.row(0).findViewById<TextView>(R.id.body).text.toString())
        list.row(0).performClick()
        assertEquals("k1", started(a)!!.getStringExtra("id"))

        // A two-letter subject is refused with a toast and posts nothing, and the padded subject
        // is trimmed; the single recorded post below proves both.
        for ((subject, ok) in listOf("ab" to false, " Fare wrong " to true)) {
            a.findViewById<View>(R.id.fab).performClick()
            val (s, m) = dialog().edits()
            s.setText(subject); m.setText("Charged twice")
            dialog().ok()
            if (!ok) assertEquals("Enter a subject and a message", toast())
        }
        waitFor("created") { started(a)?.getStringExtra("id") == "k2" }
        assertEquals(listOf("""{"subject":"Fare wrong","message":"Charged twice"}"""), calls("POST driver/support/tickets").map { it.body.readUtf8() })
    }

    @Test fun ticketReplyKeepsTextOnFailureAndClosedIsReadOnly() {
        loggedIn()
        on("GET", "driver/support/tickets/k1", ticket("k1", "OPEN", "Hello"))
        // The first reply fails with the message down, and the second returns the ticket closed
        // with two messages.
        onEach("POST", "driver/support/tickets/k1/messages", json(500, """{"code":"X","message":"down"}"""),
            json(200, ticket("k1", "CLOSED", "Hello", "Thanks")))
        val a = launch(TicketActivity::class.java, TicketActivity.intent(app, "k1"))
        val list = a.findViewById<RecyclerView>(R.id.list)
        val input = a.findViewById<EditText>(R.id.input)
        val send = a.findViewById<View>(R.id.btnSend)
        waitFor("ticket") { list.adapter?.itemCount == 1 }
        input.setText(" Thanks ")
        send.performClick()
        // The toast shows the server's message, and the typed text is kept with its spaces.
        waitFor("failure") { toast() == "down" }
        assertEquals(" Thanks ", input.text.toString())
        assertTrue(send.isEnabled)
        send.performClick()
        // Once the closed ticket comes back, the input is cleared and its row hidden, the closed
        // notice shows, and the body sent was trimmed.
        waitFor("closed") { list.adapter?.itemCount == 2 }
        assertEquals("", input.text.toString())
        assertEquals(View.GONE, a.findViewById<View>(R.id.inputRow).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.closed).visibility)
        assertEquals("""{"body":"Thanks"}""", calls("POST driver/support/tickets/k1/messages").last().body.readUtf8())
    }
}
