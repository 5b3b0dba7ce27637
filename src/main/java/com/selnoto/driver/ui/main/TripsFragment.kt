/*
 * Shows a paged list of completed trips and opens a trip's detail screen when a row is tapped.
 * Swipe refresh and each signal from the shared view model reload page 1, and scrolling to the end
 * fetches the next page while fewer rows are shown than the reported total. Every request goes
 * through load, which uses the loading flag so only one request runs at a time. bindTripRow fills
 * a single row from a Trip.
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
import com.selnoto.driver.core.Format
import com.selnoto.driver.core.model.Trip
import com.selnoto.driver.databinding.FragmentListBinding
import com.selnoto.driver.databinding.RowTripBinding
import com.selnoto.driver.ui.BaseFragment
import com.selnoto.driver.ui.BindingAdapter
import com.selnoto.driver.ui.onScrolledToEnd
import com.selnoto.driver.ui.trip.TripDetailActivity
import kotlinx.coroutines.launch

class TripsFragment : BaseFragment() {
    /**
     * b throws unless called between onCreateView and onDestroyView.
     */
    private var _b: FragmentListBinding? = null; private val b get() = _b!!
    private val vm: MainViewModel by activityViewModels()

    /**
     * page is the last page loaded and total is the count reported by the last response.
     */
    private var page = 1
    private var total = 0
    private var loading = false
    private val adapter = BindingAdapter<Trip, RowTripBinding>(RowTripBinding::inflate, { r, t, _ ->
        bindTripRow(r, t)
        r.root.setOnClickListener {
            startActivity(TripDetailActivity.intent(requireContext(), t.id))
        }
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        FragmentListBinding.inflate(inflater, container, false).also { _b = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        b.title.text = getString(R.string.completed_orders)
        b.list.layoutManager = LinearLayoutManager(requireContext()); b.list.adapter = adapter
        // With 20 rows shown and a total of 45, this asks for page 2; once 45 rows are shown it
        // stops.
        b.list.onScrolledToEnd { if (adapter.items.size < total) load(page + 1) }
        b.swipe.setOnRefreshListener { load(1) }
        b.btnEmpty.visibility = View.GONE; b.emptyText.text = getString(R.string.no_trips)

        // reload the first page on every change signal from the shared view model
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { vm.changes.collect { load(1) } }
        }
    }

    private fun load(p: Int) {
        // A call made while a load is running is dropped, not queued, so a refresh during paging
        // is ignored.
        if (loading) return; loading = true
        // Both the success and the failure branch clear loading and the spinner, so later loads
        // can still run.
        api({
            val res = trips(p)
            page = p; total = res.total
            // Page 1 replaces the list; any other page is added after the current rows.
            adapter.submit(if (p == 1) res.items else adapter.items + res.items)
            b.count.text = getString(R.string.count_total, res.total)
            b.empty.visibility = if (adapter.items.isEmpty()) View.VISIBLE else View.GONE
            b.swipe.isRefreshing = false; loading = false
        }, { b.swipe.isRefreshing = false; loading = false })
    }

    override fun onDestroyView() { _b = null; super.onDestroyView() }
}

fun bindTripRow(r: RowTripBinding, t: Trip) {
    val ctx = r.root.context
    r.code.text = ctx.getString(R.string.request_code, t.code)
    r.payment.text = t.paymentMethod.lowercase()
    // Unknown status values are shown as the raw string in lower case.
    r.status.text = when (t.status) {
        "COMPLETED" -> ctx.getString(R.string.completed)
        "CANCELLED" -> ctx.getString(R.string.cancelled)
        "REQUESTED" -> ctx.getString(R.string.upcoming)
        "IN_PROGRESS" -> ctx.getString(R.string.in_progress)
        else -> t.status.lowercase()
    }
    // The shown time is the start time, or else the scheduled time, or else the request time.
    r.pickup.text  = "${Format.dateTime(t.startedAt ?: t.scheduledAt ?: t.requestedAt)} • ${t.pickupAddress}"
    r.dropoff.text = "${Format.dateTime(t.completedAt)} • ${t.dropoffAddress ?: "—"}"
    r.duration.text = Format.minutes(t.durationSec)
    r.price.text = if (t.status == "COMPLETED") Format.etb(t.totalFareCents) else "—"
    r.distance.text = Format.km(t.distanceMeters)
}
