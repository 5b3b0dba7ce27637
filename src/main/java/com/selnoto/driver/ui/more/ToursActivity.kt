/*
 * Shows a list of city tours that can be filtered by status tab, with a count for each status and
 * an empty-state view. Selecting or reselecting a tab, pulling to refresh, and every resume all go
 * through load(). load() fetches the tours for the current filter, fills the counters and the
 * adapter, and stops the refresh spinner.
 */
package com.selnoto.driver.ui.more

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.selnoto.driver.R
import com.selnoto.driver.core.Format
import com.selnoto.driver.core.model.Trip
import com.selnoto.driver.databinding.ActivityToursBinding
import com.selnoto.driver.databinding.RowTripBinding
import com.selnoto.driver.ui.BaseActivity
import com.selnoto.driver.ui.BindingAdapter
import com.selnoto.driver.ui.main.bindTripRow
import com.selnoto.driver.ui.trip.TripActivity
import com.selnoto.driver.ui.trip.TripDetailActivity
import com.google.android.material.tabs.TabLayout

/** City tours, filtered by status tab. */
class ToursActivity : BaseActivity() {
    private lateinit var binding: ActivityToursBinding
    /**
     * Indexed by tab position, so this order must match the order of the tab titles added in
     * onCreate.
     */
    private val filters = listOf("all", "active", "upcoming", "completed")
    private var filter = "all"

    private val adapter = BindingAdapter<Trip, RowTripBinding>(RowTripBinding::inflate) { r, t, _ ->
        bindTripRow(r, t)
        // Set after bindTripRow, so these texts win over anything it wrote to the same views.
        r.pickup.text = Format.dateTime(t.scheduledAt) + " • " + t.pickupAddress
        // Stops named A and B show as "A → B"; null stops show a dash.
        r.dropoff.text = t.stops?.joinToString(" → ") { it.name } ?: "—"
        r.root.setOnClickListener {
            // Completed tours open the read-only detail screen, others the live trip screen
            startActivity(
                if (t.status == "COMPLETED") TripDetailActivity.intent(this, t.id)
                else TripActivity.intent(this, t.id),
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityToursBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, getString(R.string.city_tours))
        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = adapter
        binding.swipe.setOnRefreshListener { load() }
        listOf(R.string.all, R.string.active, R.string.upcoming, R.string.completed).forEach {
            binding.tabs.addTab(binding.tabs.newTab().setText(it))
        }
        // The listener is attached after the tabs are added, so adding them triggers no load; the
        // first fetch comes from onResume.
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                filter = filters[tab.position]; load()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            // Reselecting the current tab refetches the same filter.
            override fun onTabReselected(tab: TabLayout.Tab) {
                load()
            }
        })
    }

    override fun onResume() {
        // Reloading on every resume refreshes the list after returning from a trip screen.
        super.onResume(); load()
    }

    private fun load() = api({
        val res = tours(filter)
        binding.countActive.text = res.counts.active.toString()
        binding.countUpcoming.text = res.counts.upcoming.toString()
        binding.countCompleted.text = res.counts.completed.toString()
        binding.countAll.text = res.counts.all.toString()
        adapter.submit(res.items)
        // The empty view reflects only the items returned for the current filter, not the counts.
        binding.empty.visibility = if (res.items.isEmpty()) View.VISIBLE else View.GONE
        binding.swipe.isRefreshing = false
    }, { binding.swipe.isRefreshing = false })
}
