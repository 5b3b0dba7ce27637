/*
 * Shows the driver's home screen: a map, online status, wallet balance, today's earnings and trip
 * count, and the ongoing-trip card. The view model's profile stream drives the status and balance
 * through render. Each change signal from the view model reloads today's figures and the current
 * trip through load. The local TripStore toggles the ongoing card. The pickup buttons open
 * PickupActivity only when no trip is active and location permission is granted.
 */
package com.selnoto.driver.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.selnoto.driver.R
import com.selnoto.driver.core.Format
import com.selnoto.driver.databinding.FragmentHomeBinding
import com.selnoto.driver.service.TripStore
import com.selnoto.driver.ui.BaseFragment
import com.selnoto.driver.ui.toast
import com.selnoto.driver.ui.trip.PickupActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.launch

/** Home screen: driver status, wallet balance, today's stats, ongoing trip and pickup buttons. */
class HomeFragment : BaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; reading b outside that window, for
     * example from a late api callback, throws.
     */
    private var _b: FragmentHomeBinding? = null
    private val b get() = _b!!
    private val vm: MainViewModel by activityViewModels()
    /**
     * Set once the map is ready asynchronously and cleared in onDestroyView, so showMyLocation
     * does nothing until the map exists.
     */
    private var map: GoogleMap? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _b = FragmentHomeBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Live map (centered in Addis until GPS), with the blue "my location" dot.
        (childFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment)?.getMapAsync { gm ->
            map = gm
            gm.uiSettings.isMyLocationButtonEnabled = true
            gm.moveCamera(CameraUpdateFactory.newLatLngZoom(ADDIS, 13f))
            showMyLocation()
        }
        b.btnStreet.setOnClickListener { openPickup(group = false) }
        b.btnGroup.setOnClickListener { openPickup(group = true) }
        b.btnTopUp.setOnClickListener { requireActivity().findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.tab_wallet }
        b.ongoingCard.setOnClickListener { (activity as? MainActivity)?.openOngoingTrip() }
        b.btnRefresh.setOnClickListener { load() }

        // repeatOnLifecycle cancels these three collectors when the view drops below STARTED and
        // relaunches them on return, so they don't write to the binding while the view is stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // A null profile is skipped, so the status and balance keep their last values.
                    vm.me.collect { me -> me?.let { render(it.isOnline, it.walletBalanceCents, it.minWalletBalanceCents) } }
                }
                launch { vm.changes.collect { load() } } // refresh counts whenever changes are signalled
                launch { TripStore.active.collect { b.ongoingCard.isVisible = (it != null) } }
            }
        }
    }

    private fun render(online: Boolean, balance: Long, min: Long) {
        b.status.text = getString(if (online) R.string.status_online else R.string.status_offline)
        b.status.setTextColor(ContextCompat.getColor(requireContext(),
            if (online) R.color.ok else R.color.bad))
        b.balance.text = Format.etb(balance)
        // The comparison is inclusive, so a balance exactly equal to the minimum still shows the
        // top-up button, and one cent more hides it.
        b.btnTopUp.isVisible = balance <= min
        showMyLocation() // re-center once a location perm/fix arrives
    }

    private fun load() {
        api({
            val t = today(); b.today.text = Format.etb(t.netCents)
            b.todayTrips.text = resources.getQuantityString(R.plurals.trips_count, t.trips, t.trips)
        }) {}
        api({
            val cur = currentTrip().trip
            // The card shows if either the server or the local TripStore reports a trip, but a
            // later TripStore emission can hide it based on local state alone.
            b.ongoingCard.isVisible = cur != null || TripStore.active.value != null
        }) {}
    }

    private fun showMyLocation() {
        // Both guards return silently, and every profile emission calls this again, so the
        // location dot and camera move appear once the map and permission are both present and are
        // repeated on later emissions.
        val m = map ?: return
        if (!Locator.hasPermission(requireContext())) return
        m.isMyLocationEnabled = true
        viewLifecycleOwner.lifecycleScope.launch {
            Locator.current(requireContext())?.let {
                m.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), 15f))
            }
        }
    }

    private fun openPickup(group: Boolean) {
        // The active trip is checked before permission, so a driver with a trip in progress sees
        // that message even without location permission.
        if (TripStore.active.value != null) { requireContext().toast(getString(R.string.finish_trip_first)); return }
        if (!Locator.hasPermission(requireContext())) { requireContext().toast(getString(R.string.need_precise_location)); return }
        startActivity(PickupActivity.intent(requireContext(), group))
    }

    /**
     * The binding and map are released before super so nothing keeps the destroyed view alive.
     */
    override fun onDestroyView() { _b = null; map = null; super.onDestroyView() }

    companion object { private val ADDIS = LatLng(9.0108, 38.7613) }
}
