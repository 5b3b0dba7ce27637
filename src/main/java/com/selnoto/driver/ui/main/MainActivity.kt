/*
 * Hosts five tab fragments and a navigation drawer, and keeps the online switch, the drawer header
 * and DriverService in line with the server's profile. loadMe fetches the profile, and render
 * pushes it into the shared MainViewModel, the switch and the header, and stores the online state
 * for DriverService. Every realtime event while the activity is started calls vm.changed and
 * reloads the profile, which is how the tabs learn to refresh. Toggling the switch posts the new
 * state, with a location when going online, and rolls the switch back if the server refuses.
 */
package com.selnoto.driver.ui.main

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.selnoto.driver.R
import com.selnoto.driver.app
import com.selnoto.driver.core.Errors
import com.selnoto.driver.core.model.Me
import com.selnoto.driver.databinding.ActivityMainBinding
import com.selnoto.driver.databinding.NavHeaderBinding
import com.selnoto.driver.service.DriverService
import com.selnoto.driver.service.TripStore
import com.selnoto.driver.ui.BaseActivity
import com.selnoto.driver.ui.more.EarningsActivity
import com.selnoto.driver.ui.more.NotificationsActivity
import com.selnoto.driver.ui.more.SettingsActivity
import com.selnoto.driver.ui.more.SosActivity
import com.selnoto.driver.ui.more.SupportActivity
import com.selnoto.driver.ui.more.ToursActivity
import com.selnoto.driver.ui.onboarding.confirmLogout
import com.selnoto.driver.ui.toast
import com.selnoto.driver.ui.trip.TripActivity
import kotlinx.coroutines.launch

/** Main screen: bottom tabs, drawer, online switch; realtime events reach the tabs as changes. */
class MainActivity : BaseActivity() {
    private lateinit var b: ActivityMainBinding
    private val vm: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityMainBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.toolbar.setNavigationOnClickListener { b.drawer.openDrawer(GravityCompat.START) }
        // Returning false leaves drawer items unchecked, so the drawer acts as a list of actions
        // rather than a selection.
        b.navView.setNavigationItemSelectedListener { b.drawer.closeDrawers(); onDrawerItem(it.itemId); false }
        b.bottomNav.setOnItemSelectedListener { show(it.itemId); true }
        // This runs only on first creation; after recreation the fragment manager restores the tab
        // fragment that was already shown.
        if (savedInstanceState == null) b.bottomNav.selectedItemId = R.id.tab_home
        // The click has already flipped the switch, so isChecked is the wanted state.
        b.switchOnline.setOnClickListener { switchOnline(b.switchOnline.isChecked) }

        if (!Locator.hasPermission(this)) ActivityCompat.requestPermissions(
            this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 1,
        )
        app.realtime.connect()
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Collection stops when the activity drops below STARTED and restarts on return,
                // so this collector does not see events that arrive in the background.
                app.realtime.events.collect { vm.changed(); loadMe() }
            }
        }
        loadMe()
    }

    private fun show(tab: Int) {
        val f: Fragment = when (tab) {
            R.id.tab_requests -> RequestsFragment()
            R.id.tab_trips -> TripsFragment()
            R.id.tab_wallet -> WalletFragment()
            R.id.tab_profile -> ProfileFragment()
            else -> HomeFragment()
        }
        // Each selection builds a fresh fragment and replaces the container's content, so tab
        // state is not kept between switches.
        supportFragmentManager.beginTransaction().replace(R.id.container, f).commit()
    }

    private fun loadMe() {
        // Failures are ignored, and the switch and header keep their last values.
        api({ render(me()) }, {})
    }

    private fun render(m: Me) {
        vm.setMe(m)
        // Setting isChecked from code does not invoke the click listener, so this never posts a
        // new state back to the server.
        b.switchOnline.isChecked = m.isOnline
        // The service follows the server's state, also after a restart or an office change.
        DriverService.setOnline(this, m.isOnline)
        NavHeaderBinding.bind(b.navView.getHeaderView(0)).apply {
            name.text = m.fullName
            phone.text = m.phone ?: ""
        }
    }

    private fun switchOnline(online: Boolean) {
        // The switch stays disabled until the request ends, so a second tap cannot send a
        // competing state.
        b.switchOnline.isEnabled = false
        api({
            val body = mutableMapOf<String, Any>("online" to online)
            // The location is added only when going online and only if Locator returns one;
            // otherwise the body holds just the flag.
            if (online) Locator.current(this@MainActivity)?.let { body["lat"] = it.latitude; body["lng"] = it.longitude }
            setOnline(body)
            // The service is switched only after the server has accepted, and the profile is then
            // reloaded to pick up what the server now reports.
            DriverService.setOnline(this@MainActivity, online)
            b.switchOnline.isEnabled = true
            loadMe()
        }, { e ->
            // Refused (LOW_BALANCE, NOT_APPROVED, ...): the switch goes back.
            b.switchOnline.isChecked = !online
            b.switchOnline.isEnabled = true
            toast(Errors.message(this, e))
        })
    }

    fun openOngoingTrip() {
        // A trip held locally opens at once; otherwise the server is asked for its current trip.
        TripStore.active.value?.let { startActivity(TripActivity.intent(this, it.tripId)); return }
        api({
            val t = currentTrip().trip
            if (t != null) startActivity(TripActivity.intent(this@MainActivity, t.id))
            else toast(getString(R.string.no_ongoing_trip))
        })
    }

    private fun onDrawerItem(id: Int) {
        when (id) {
            R.id.nav_ongoing -> openOngoingTrip()
            R.id.nav_earnings -> open(EarningsActivity::class.java)
            R.id.nav_tours -> open(ToursActivity::class.java)
            R.id.nav_notifications -> open(NotificationsActivity::class.java)
            R.id.nav_support -> open(SupportActivity::class.java)
            R.id.nav_sos -> open(SosActivity::class.java)
            R.id.nav_settings -> open(SettingsActivity::class.java)
            // Selecting the tab runs the bottom navigation listener, which then shows the profile
            // fragment.
            R.id.nav_profile -> b.bottomNav.selectedItemId = R.id.tab_profile
            R.id.nav_logout -> confirmLogout()
        }
    }

    private fun open(c: Class<*>) = startActivity(Intent(this, c))
}
