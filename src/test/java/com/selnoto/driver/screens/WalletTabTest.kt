/*
 * Tests the wallet tab: the balance and its notices, transaction rows and their receipt, paging,
 * top-up through an external checkout, and sending money to a phone. open serves one page of
 * transactions, opens the tab and waits for the balance to show. Each test serves the wallet with
 * its own balance and held cash.
 */
package com.selnoto.driver.screens

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.selnoto.driver.R
import com.selnoto.driver.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

class WalletTabTest : ScreenTest() {
    /**
     * Transaction fixture: -1255 cents shows as -12.55, and its reference and trip code appear in
     * the receipt text.
     */
    private val tx = """{"id":"x1","reference":"REF-9","type":"TRIP_COMMISSION","amountCents":-1255,"balanceAfterCents":3000,
        "description":"Commission","tripId":"t1","tripCode":"C77","createdAt":"2024-05-01T08:00:00.000Z"}"""

    /**
     * The minimum wallet balance is fixed at 5000 cents, so the balance passed in decides the
     * low-balance notice.
     */
    private fun wallet(balance: Long, cod: Long) = """{"balanceCents":$balance,"moneyInCents":20000,"moneyOutCents":17000,
        "minWalletBalanceCents":5000,"minTopUpCents":5000,"maxTopUpCents":1000000,"codHeldCents":$cod}"""

    private fun open(): ActivityController<MainActivity> {
        on("GET", "driver/wallet/transactions", page(listOf(tx)))
        val c = mainTab(R.id.tab_wallet)
        waitFor("wallet") { c.get().findViewById<TextView>(R.id.balance)?.text?.isNotEmpty() == true }
        return c
    }

    @Test fun showsBalanceNoticesAndReceipt() {
        on("GET", "driver/wallet", wallet(3000, 1500))
        val v = open().get()
        assertEquals("30.00", v.findViewById<TextView>(R.id.balance).text.toString())
        assertEquals("200.00 ETB", v.findViewById<TextView>(R.id.moneyIn).text.toString())
        // 3000 cents is below the 5000 minimum, so the notice shows; 1500 held cents show as 15.00
        // ETB.
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.lowBalance).visibility)
        assertEquals("Cash on delivery held: 15.00 ETB", v.findViewById<TextView>(R.id.codHeld).text.toString())
        val list = v.findViewById<RecyclerView>(R.id.list)
        waitFor("tx") { list.adapter?.itemCount == 1 }
        assertEquals("-12.55", list.row(0).findViewById<TextView>(R.id.amount).text.toString())

        on("GET", "driver/wallet/transactions/x1", tx)
        list.row(0).performClick()
        waitFor("receipt") { ShadowDialog.getLatestDialog() != null }
        // Confirming the receipt starts a chooser whose wrapped intent carries the receipt text.
        dialog().ok()
        val text = started(v)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            .getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("Reference: REF-9") && text.contains("C77"))
    }

    @Test fun enoughBalanceHidesNotices() {
        on("GET", "driver/wallet", wallet(5000, 0))
        val v = open().get()
        // A balance equal to the minimum hides the notice, and zero held cash hides its line.
        assertEquals(View.GONE, v.findViewById<View>(R.id.lowBalance).visibility)
        assertEquals(View.GONE, v.findViewById<View>(R.id.codHeld).visibility)
    }

    @Test fun bottomOfTheListAsksForTheNextPageOnceWhileItLoads() {
        on("GET", "driver/wallet", wallet(5000, 0))
        onEach("GET", "driver/wallet/transactions",
            json(200, page(List(20) { tx.replace("x1", "x$it") }, 21)), json(200, page(listOf(tx), 21)))
        val v = mainTab(R.id.tab_wallet).get()
        val list = v.findViewById<RecyclerView>(R.id.list)
        waitFor("page 1") { list.adapter?.itemCount == 20 }
        idle()
        val scroll = v.findViewById<NestedScrollView>(R.id.scroll)
        // The list sits inside a NestedScrollView, so the outer view is scrolled: to the bottom,
        // back up 50, and down again while page 2 may still be loading.
        scroll.scrollBy(0, 100_000); scroll.scrollBy(0, -50); scroll.scrollBy(0, 100_000)
        waitFor("page 2") { list.adapter!!.itemCount > 20 }
        settle(); idle()
        assertEquals(21, list.adapter?.itemCount)
        // A single page 2 request shows that reaching the bottom twice did not ask twice.
        assertEquals(1, calls("GET driver/wallet/transactions").count { it.path!!.contains("page=2") })
    }

    @Test fun addMoneyOpensCheckoutThenReportsStatusOnReturn() {
        on("GET", "driver/wallet", wallet(3000, 0))
        on("POST", "driver/wallet/topup", """{"paymentId":"p1","txRef":"r1","checkoutUrl":"http://pay.test/c/p1"}""")
        // The status replies for p1 are served in turn as PENDING, SUCCESS and FAILED.
        val st = { s: String -> json(200, """{"id":"p1","status":"$s","amountCents":10000}""") }
        onEach("GET", "driver/wallet/topup/p1", st("PENDING"), st("SUCCESS"), st("FAILED"))
        val c = open()
        fun topUp() {
            c.get().findViewById<View>(R.id.btnAdd).performClick()
            // The 100 entered is sent as 10000 cents, and the checkout opens as a VIEW intent.
            dialog().edits()[0].setText("100"); dialog().ok()
            waitFor("checkout") { started(c.get())?.action == Intent.ACTION_VIEW }
        }
        fun back(n: Int, msg: String) {
            // Pausing and resuming stands for returning from the checkout; each return fetches the
            // status once and toasts it.
            c.pause().resume()
            waitFor(msg) { calls("GET driver/wallet/topup/p1").size == n && toast() == msg }
        }
        topUp()
        assertEquals("""{"amountCents":10000}""", calls("POST driver/wallet/topup")[0].body.readUtf8())
        back(1, "Top-up is pending")
        val before = calls("GET driver/wallet").size
        // SUCCESS also reloads the wallet, seen as more wallet requests than before.
        back(2, "Added 100.00 ETB to your wallet")
        waitFor("reload") { calls("GET driver/wallet").size > before }
        topUp()
        back(3, "Top-up failed")
        // After FAILED, another return fetches nothing, so a final status ends the checks, whereas
        // PENDING did not.
        c.pause().resume(); settle()
        assertEquals(3, calls("GET driver/wallet/topup/p1").size)
    }

    @Test fun shareMoneyConfirmsAndReportsErrors() {
        on("GET", "driver/wallet", wallet(30000, 0))
        onEach("POST", "driver/wallet/transfer",
            json(200, tx), json(400, """{"code":"INSUFFICIENT_BALANCE","message":"x"}"""),
            json(404, """{"code":"RECIPIENT_NOT_FOUND","message":"x"}"""))
        val v = open().get()
        // The three transfers get success, a 400 and a 404, and each toast is the app's own text
        // for that reply, not the server's x.
        for (msg in listOf("Money sent", "Insufficient balance", "Recipient not found")) {
            v.findViewById<View>(R.id.btnShare).performClick()
            val (phone, amount) = dialog().edits()
            phone.setText("0911222333"); amount.setText("25")
            dialog().ok()
            // The first OK opens a confirm dialog, and its OK posts the transfer, with 25 sent as
            // 2500 cents.
            assertEquals("Send 25.00 ETB to 0911222333?", dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
            dialog().ok()
            waitFor(msg) { toast() == msg }
        }
        assertEquals("""{"toPhone":"0911222333","amountCents":2500}""", calls("POST driver/wallet/transfer")[0].body.readUtf8())
    }
}
