/*
 * Covers four screens reached from the More menu: earnings, notifications, settings and tours,
 * each opened against canned replies. The assertions read on-screen text and the recorded
 * requests. The earnings test checks both the totals shown and the from and to dates each range
 * chip sends. The notifications test counts read-all posts across two launches.
 */
package com.selnoto.driver.screens

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.selnoto.driver.BuildConfig
import com.selnoto.driver.R
import com.selnoto.driver.core.Format
import com.selnoto.driver.ui.auth.LauncherActivity
import com.selnoto.driver.ui.auth.LoginActivity
import com.selnoto.driver.ui.more.EarningsActivity
import com.selnoto.driver.ui.more.NotificationsActivity
import com.selnoto.driver.ui.more.SettingsActivity
import com.selnoto.driver.ui.more.ToursActivity
import com.selnoto.driver.ui.trip.TripActivity
import com.selnoto.driver.ui.trip.TripDetailActivity
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MoreScreensTest : ScreenTest() {
    @Test fun earningsRangesTotalsChartAndDays() {
        loggedIn()
        on("GET", "driver/earnings", earnings(listOf("2024-05-01" to 5000, "2024-05-02" to 7000)))
        val a = launch(EarningsActivity::class.java)
        val list = a.findViewById<RecyclerView>(R.id.list)
        waitFor("earnings") { list.adapter?.itemCount == 2 }
        // These values come from the totals, not the days: 54000 net cents show as 540.00 ETB and
        // 31000 meters as 31.00 km.
        assertEquals("540.00 ETB", a.findViewById<TextView>(R.id.net).text.toString())
        assertEquals("31.00 km", a.findViewById<TextView>(R.id.distance).text.toString())
        // The chart labels each day by its day of month and its net in whole units, so 5000 and
        // 7000 cents read 50 and 70.
        assertEquals("01: 50, 02: 70", a.findViewById<View>(R.id.chart).contentDescription)
        // Row 0 is the second day served, so the list puts the later day first.
        assertEquals("2 May 2024", list.row(0).findViewById<TextView>(R.id.date).text.toString())

        // Shifts now by d days of 86,400,000 ms and formats it as a day string; its first eight
        // characters are year and month with the dash, so appending 01 names the first of the
        // month.
        val day = { d: Long -> Format.day(Date(System.currentTimeMillis() + d * 86_400_000)) }
        val range = { val u = calls("GET driver/earnings").last().requestUrl!!; u.queryParameter("from") + ".." + u.queryParameter("to") }
        // The default range runs from six days ago to tomorrow.
        assertEquals(day(-6) + ".." + day(1), range())
        // The month chip moves from to the first of the current month and keeps to at tomorrow.
        a.findViewById<View>(R.id.chip_month).performClick(); waitFor { range().startsWith(day(0).take(8) + "01..") }
        assertEquals(day(0).take(8) + "01.." + day(1), range())
        a.findViewById<View>(R.id.chip_last_month).performClick(); waitFor { range().endsWith(day(0).take(8) + "01") }
        val (y, m) = day(0).split("-").map { it.toInt() }
        // Last month ends at the first of this month and starts on the first of the month before;
        // in January m is 1, so from rolls back to December of the previous year.
        assertEquals("%d-%02d-01".format(if (m == 1) y - 1 else y, if (m == 1) 12 else m - 1), range().substringBefore(".."))
    }

    @Test fun notificationsUnreadBoldThenAllRead() {
        loggedIn()
        val n = { id: String, read: String? -> """{"id":"$id","title":"T$id","body":"b","readAt":$read,"createdAt":"2024-05-01T08:00:00.000Z"}""" }
        // Notification 1 is unread and 2 is read, with unread 1, so opening the screen should post
        // read-all once.
        on("GET", "driver/notifications", """{"items":[${n("1", null)},${n("2", "\"2024-05-02T08:00:00Z\"")}],"total":2,"unread":1}""")
        on("POST", "driver/notifications/read-all", "{}")
        val list = launch(NotificationsActivity::class.java).findViewById<RecyclerView>(R.id.list)
        waitFor("read-all") { calls("POST driver/notifications/read-all").size == 1 }
        assertEquals(Typeface.BOLD, list.row(0).findViewById<TextView>(R.id.title).typeface.style)
        // A read title may have no typeface set, so null counts as normal.
        assertEquals(Typeface.NORMAL, list.row(1).findViewById<TextView>(R.id.title).typeface?.style ?: Typeface.NORMAL)

        // The second launch is served nothing unread, and the read-all count staying at 1 shows
        // that no second post was made.
        on("GET", "driver/notifications", """{"items":[${n("2", "null")}],"total":1,"unread":0}""")
        val again = launch(NotificationsActivity::class.java).findViewById<RecyclerView>(R.id.list)
        waitFor("list") { again.adapter?.itemCount == 1 }
        assertEquals(1, calls("POST driver/notifications/read-all").size)
    }

    @Test fun settingsThemeLanguageVersionServer() {
        val a = launch(SettingsActivity::class.java)
        assertEquals("Version 1.0.0 (1)", a.findViewById<TextView>(R.id.version).text.toString())
        assertEquals(BuildConfig.API_BASE_URL, a.findViewById<TextView>(R.id.server).text.toString())
        assertTrue(a.findViewById<RadioButton>(R.id.lang_en).isChecked)
        a.findViewById<RadioButton>(R.id.lang_am).performClick()
        assertEquals("am", app.prefs.language)
        val i = started(a)!!
        assertEquals(LauncherActivity::class.java.name, i.component!!.className)
        assertTrue(i.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // The screen the restart opens; before the theme change, which would recreate it.
        val login = launch(LoginActivity::class.java, started(launch(LauncherActivity::class.java, i)))
        // The button text shows that the chosen language reached the screen the restart leads to.
        assertEquals("ኮድ ላክ", login.findViewById<TextView>(R.id.btnSend).text.toString())

        a.findViewById<RadioButton>(R.id.theme_dark).performClick()
        assertEquals("dark", app.prefs.theme)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // The theme change only switches night mode and starts no activity, unlike the language
        // change.
        assertEquals(null, started(a))
    }

    @Test fun toursCountsTabsAndRows() {
        loggedIn()
        on("GET", "driver/tours", """{"counts":{"all":7,"upcoming":3,"active":1,"completed":2},
            "items":[${trip("t1")},${trip("t2", "REQUESTED")}]}""")
        val a = launch(ToursActivity::class.java)
        val list = a.findViewById<RecyclerView>(R.id.list)
        waitFor("tours") { list.adapter?.itemCount == 2 }
        // The counts are read in the order all, active, upcoming, completed, which turns the
        // served values into 7, 1, 3, 2.
        assertEquals(listOf("7", "1", "3", "2"), listOf(R.id.countAll, R.id.countActive, R.id.countUpcoming, R.id.countCompleted)
            .map { a.findViewById<TextView>(it).text.toString() })
        // A completed trip opens its detail screen, while the REQUESTED one opens the live trip
        // screen with its id.
        list.row(0).performClick()
        assertEquals(TripDetailActivity::class.java.name, started(a)!!.component!!.className)
        list.row(1).performClick()
        assertEquals("t2", started(a)!!.apply { assertEquals(TripActivity::class.java.name, component!!.className) }.getStringExtra("id"))

        // Selecting the third tab reloads the tours with filter=upcoming.
        a.findViewById<TabLayout>(R.id.tabs).getTabAt(2)!!.select()
        waitFor("filter") { calls("GET driver/tours").last().requestUrl!!.queryParameter("filter") == "upcoming" }
    }
}
