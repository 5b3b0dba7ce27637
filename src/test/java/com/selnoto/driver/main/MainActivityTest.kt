/*
 * Covers MainActivity's shell: the online switch and its server call, starting DriverService, a
 * low-balance refusal, bottom tabs and drawer items that lead to fragments and screens, and
 * logout. ready() binds the drawer header and waits for the driver's name, which shows that
 * driver/me has loaded. Tests call it before they touch the switch or the drawer.
 */
package com.selnoto.driver.main

import android.Manifest
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.selnoto.driver.AppTest
import com.selnoto.driver.R
import com.selnoto.driver.databinding.NavHeaderBinding
import com.selnoto.driver.service.DriverService
import com.selnoto.driver.ui.auth.LoginActivity
import com.selnoto.driver.ui.main.*
import com.selnoto.driver.ui.more.*
import com.selnoto.driver.ui.trip.TripActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MainActivityTest : AppTest() {
    private fun ready(a: MainActivity) = NavHeaderBinding.bind(a.findViewById<NavigationView>(R.id.navView).getHeaderView(0))
        .also { h -> waitFor("me") { h.name.text.toString() == "Abebe Kebede" } }

    @Test fun onlineSwitchRequestsOnlineAndStartsService() {
        on("POST", "driver/online", """{"ok":true}""")
        // Two me answers are queued: offline at launch, and online for any later fetch.
        val a = openMain(me(), me(online = true))
        ready(a)
        // Fine location is requested when the screen opens.
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in shadowOf(a).lastRequestedPermission.requestedPermissions)
        val sw = a.findViewById<SwitchMaterial>(R.id.switchOnline)
        assertFalse(sw.isChecked)
        // The click posts online:true. On success DriverService is started and the switch ends up
        // checked.
        sw.performClick()
        waitFor("service") { shadowOf(app).peekNextStartedService() != null }
        assertEquals(DriverService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals("""{"online":true}""", requests().first { it.path == "/api/v1/driver/online" }.body.readUtf8())
        // The switch is checked only once it is enabled again, which happens after the request has
        // settled.
        waitFor("enabled") { sw.isEnabled }
        assertTrue(sw.isChecked)
    }

    @Test fun lowBalanceRefusalShowsMessageAndRevertsSwitch() {
        // A 403 LOW_BALANCE puts the switch back to unchecked, shows err_low_balance and starts no
        // service.
        on("POST", "driver/online", """{"code":"LOW_BALANCE","message":"x"}""", 403)
        val a = openMain(me())
        ready(a)
        val sw = a.findViewById<SwitchMaterial>(R.id.switchOnline)
        sw.performClick()
        waitFor("refusal") { sw.isEnabled }
        assertFalse(sw.isChecked)
        assertEquals(a.getString(R.string.err_low_balance), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test fun tabsAndDrawerOpenTheirScreens() {
        // The current trip t9 is stubbed for the nav_ongoing entry below.
        on("GET", "driver/trips/current", """{"trip":${tripJson("t9")}}""")
        val a = openMain(me())
        val idle = { shadowOf(Looper.getMainLooper()).idle() }
        val shown = { a.supportFragmentManager.findFragmentById(R.id.container)!!.javaClass }
        idle()
        assertEquals(HomeFragment::class.java, shown())
        val nav = a.findViewById<BottomNavigationView>(R.id.bottomNav)
        // Home comes last, so the loop ends on the tab where it started.
        for ((tab, f) in listOf(
            R.id.tab_requests to RequestsFragment::class.java, R.id.tab_trips to TripsFragment::class.java,
            R.id.tab_wallet to WalletFragment::class.java, R.id.tab_profile to ProfileFragment::class.java,
            R.id.tab_home to HomeFragment::class.java,
        )) { nav.selectedItemId = tab; idle(); assertEquals(f, shown()) }

        val menu = a.findViewById<NavigationView>(R.id.navView).menu
        for ((item, screen) in listOf(
            R.id.nav_earnings to EarningsActivity::class.java, R.id.nav_tours to ToursActivity::class.java,
            R.id.nav_notifications to NotificationsActivity::class.java, R.id.nav_support to SupportActivity::class.java,
            R.id.nav_sos to SosActivity::class.java, R.id.nav_settings to SettingsActivity::class.java,
        )) {
            // Each drawer item starts its own activity. started() takes that intent off the queue,
            // so the next check sees only the next screen.
            menu.performIdentifierAction(item, 0)
            assertEquals(screen.name, started(a)!!.component!!.className)
        }
        // nav_ongoing looks up the current trip in the background and then opens TripActivity with
        // its id, t9.
        menu.performIdentifierAction(R.id.nav_ongoing, 0)
        waitFor("trip") { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals("t9", started(a)!!.also { assertEquals(TripActivity::class.java.name, it.component!!.className) }.getStringExtra("id"))
        // nav_profile switches to the profile fragment instead of starting an activity.
        menu.performIdentifierAction(R.id.nav_profile, 0); idle()
        assertEquals(ProfileFragment::class.java, shown())
    }

    @Test fun logoutAfterConfirmGoesToLogin() {
        on("POST", "auth/logout", "{}")
        val a = openMain(me())
        ready(a)
        a.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.nav_logout, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("login") { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, started(a)!!.component!!.className)
        assertFalse(app.session.isLoggedIn)
        // The logout body carries the refresh token saved by loggedIn(), and the session is no
        // longer logged in afterwards.
        assertEquals("""{"refreshToken":"refresh"}""", requests().first { it.path == "/api/v1/auth/logout" }.body.readUtf8())
    }
}
