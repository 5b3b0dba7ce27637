/*
 * Opens the profile tab with today's earnings served. It checks the profile text and the week
 * summary. It also checks the week range that the earnings request asked for in Addis Ababa time,
 * and the copy and share buttons for the referral code.
 */
package com.selnoto.driver.screens

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.selnoto.driver.R
import com.selnoto.driver.core.Format
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ProfileTabTest : ScreenTest() {
    @Test fun showsDetailsReferralAndWeek() {
        on("GET", "driver/earnings", earnings(listOf(Format.day(Date()) to 12550)))
        val a = mainTab(R.id.tab_profile).get()
        val text = { id: Int -> a.findViewById<TextView>(id).text.toString() }
        // The trip count of 9 comes from the totals, so waiting on it means the earnings reply has
        // been shown.
        waitFor("week") { a.findViewById<TextView>(R.id.weekTrips)?.text?.toString() == "9" }
        assertEquals("Abebe Kebede", text(R.id.name))
        assertEquals("4.8 (12 ratings)", text(R.id.rating))
        assertEquals("ABE123", text(R.id.referralCode))
        assertEquals("540.00 ETB", text(R.id.weekTotal))
        // Today's entry holds 12550 net cents, shown as 125.50 ETB here and as 125 on the chart.
        assertEquals("125.50 ETB", text(R.id.todayEarned))
        assertTrue(a.findViewById<View>(R.id.chart).contentDescription.contains(": 125"))

        val q = calls("GET driver/earnings")[0].requestUrl!!
        val addis = TimeZone.getTimeZone("Africa/Addis_Ababa")
        val from = Calendar.getInstance(addis)
        from.time = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = addis }.parse(q.queryParameter("from")!!)!!
        assertEquals(Calendar.MONDAY, from.get(Calendar.DAY_OF_WEEK))
        from.add(Calendar.DATE, 7)
        assertEquals(Format.day(from.time), q.queryParameter("to"))
        // Comparing the strings works because year-month-day text sorts like the dates: today must
        // be at or after from and before to.
        assertTrue(Format.day(Date()) < q.queryParameter("to")!! && Format.day(Date()) >= q.queryParameter("from")!!)

        a.findViewById<View>(R.id.btnCopy).performClick()
        assertEquals("ABE123", (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        assertEquals("Copied", toast())
        a.findViewById<View>(R.id.btnShareCode).performClick()
        // The share button starts a chooser, and the intent it wraps under EXTRA_INTENT carries
        // the code in its text.
        val share = started(a)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("ABE123"))
    }
}
