/*
 * Lists the open ride requests from the server and reloads on swipe, on the empty-state button and
 * on every change signal from the shared MainViewModel. Each row offers accept, which opens
 * TripActivity for the accepted trip, and decline, which removes the row locally once the server
 * confirms. A refused action shows the error and reloads the whole list.
 */
package com.selnoto.driver.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.selnoto.driver.R
import com.selnoto.driver.core.Api
import com.selnoto.driver.core.Errors
import com.selnoto.driver.core.Format
import com.selnoto.driver.core.model.Trip
import com.selnoto.driver.databinding.FragmentListBinding
import com.selnoto.driver.databinding.RowRequestBinding
import com.selnoto.driver.ui.BaseFragment
import com.selnoto.driver.ui.BindingAdapter
import com.selnoto.driver.ui.toast
import com.selnoto.driver.ui.trip.TripActivity
import java.util.Locale
import kotlinx.coroutines.launch

/** Open ride requests: accept opens the trip, decline drops the row. */
class RequestsFragment : BaseFragment() {
    /**
     * The binding exists only between onCreateView and onDestroyView, and b throws if it is used
     * outside that window.
     */
    private var _b: FragmentListBinding? = null; private val b get() = _b!!
    private val vm: MainViewModel by activityViewModels()

    private val adapter = BindingAdapter<Trip, RowRequestBinding>(RowRequestBinding::inflate, { r, t, _ ->
        r.service.text = "${t.serviceType.name} · ${t.kind.lowercase()}"
        // A fixed fare takes precedence over the estimate whenever it is present.
        r.fare.text = Format.etb(t.fixedFareCents ?: t.estimatedFareCents)
        r.pickup.text = t.pickupAddress
        r.dropoff.text = t.dropoffAddress ?: "—"
        // Distance to the pickup when the server gives it, else the trip's own distance.
        r.distance.text = t.pickupDistanceKm?.let { "%.1f %s".format(Locale.US, it, getString(R.string.km_away)) }
            ?: Format.km(t.distanceMeters)
        // TripActivity opens with the id of the trip that accept returns.
        r.btnAccept.setOnClickListener { act { startActivity(TripActivity.intent(requireContext(), accept(t.id).id)) } }
        r.btnDecline.setOnClickListener { drop(t) }
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        FragmentListBinding.inflate(inflater, container, false).also { _b = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        b.title.text = getString(R.string.trip_requests)
        b.list.layoutManager = LinearLayoutManager(requireContext()); b.list.adapter = adapter
        b.swipe.setOnRefreshListener { load() }
        b.emptyText.text = getString(R.string.no_requests)
        b.btnEmpty.text = getString(R.string.refresh_orders)
        b.btnEmpty.setOnClickListener { load() }

        viewLifecycleOwner.lifecycleScope.launch {
            // Reloads whenever the view model emits a change; collection follows the view
            // lifecycle and pauses while the fragment is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { vm.changes.collect { load() } }
        }
    }

    private fun load() {
        // The refresh spinner is cleared on both success and failure.
        api({ show(requests().items); b.swipe.isRefreshing = false }, {
            b.swipe.isRefreshing = false
            requireContext().toast(Errors.message(requireContext(), it))
        })
    }

    private fun show(list: List<Trip>) {
        adapter.submit(list)
        b.count.text = getString(R.string.count_total, list.size)
        b.empty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * After a successful decline, the row is removed from the current items without a reload; the
     * minus operator drops the first item equal to t.
     */
    private fun drop(t: Trip) { act { decline(t.id); show(adapter.items - t) } }

    /** Accept / decline; a refusal such as TRIP_TAKEN is shown and the list reloaded. */
    private fun act(block: suspend Api.() -> Unit) = api(block) {
        requireContext().toast(Errors.message(requireContext(), it))
        // The reload drops requests that are no longer open from the list.
        load()
    }

    override fun onDestroyView() { _b = null; super.onDestroyView() }
}
