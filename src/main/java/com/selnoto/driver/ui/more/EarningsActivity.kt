/*
 * Shows the driver's earnings for a chosen date range: the range chip decides the from/to days,
 * load fetches the report through api, and the result fills the totals, the bar chart and the
 * per-day list. Days are computed in the Africa/Addis_Ababa zone.
 */
package com.selnoto.driver.ui.more

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.selnoto.driver.R
import com.selnoto.driver.core.Format
import com.selnoto.driver.core.model.EarningsDay
import com.selnoto.driver.databinding.ActivityEarningsBinding
import com.selnoto.driver.databinding.RowEarningsDayBinding
import com.selnoto.driver.ui.BaseActivity
import com.selnoto.driver.ui.BindingAdapter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Earnings report: range chips, totals, chart and per-day list. */
class EarningsActivity : BaseActivity() {
    private lateinit var binding: ActivityEarningsBinding
    private val tz = TimeZone.getTimeZone("Africa/Addis_Ababa")

    /**
     * The fixed time is appended to the day string so Format.date gets a full timestamp to format.
     */
    private val adapter = BindingAdapter<EarningsDay, RowEarningsDayBinding>(RowEarningsDayBinding::inflate) { b, d, _ ->
        b.date.text = Format.date(d.date + "T09:00:00.000Z")
        b.trips.text = resources.getQuantityString(R.plurals.trips_count, d.trips, d.trips)
        b.net.text = Format.etb(d.netCents)
        b.detail.text = getString(R.string.earnings_row_detail, Format.etb(d.grossCents), Format.etb(d.commissionCents))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEarningsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, getString(R.string.earnings_report))
        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = adapter
        binding.list.isNestedScrollingEnabled = false
        // If no chip is left checked, the ids list is empty and the week range is used.
        binding.range.setOnCheckedStateChangeListener { _, ids -> load(ids.firstOrNull() ?: R.id.chip_week) }
        binding.range.check(R.id.chip_week)
        load(R.id.chip_week)
    }

    /**
     * Week spans today minus six days to tomorrow, so on the 15th it is the 9th to the 16th. Month
     * runs from the 1st to tomorrow. Last month runs from the 1st of the previous month to the 1st
     * of this one.
     */
    private fun load(chipId: Int) {
        val cal = Calendar.getInstance(tz, Locale.US)
        val today = Date()
        val (from, to) = when (chipId) {
            // Only the day of the month is reset, so the time of day stays as it is.
            R.id.chip_month -> { cal.set(Calendar.DAY_OF_MONTH, 1); Format.day(cal.time) to Format.day(Date(today.time + 86_400_000)) }
            R.id.chip_last_month -> {
                cal.set(Calendar.DAY_OF_MONTH, 1)
                val end = Format.day(cal.time)
                cal.add(Calendar.MONTH, -1)
                Format.day(cal.time) to end
            }
            else -> Format.day(Date(today.time - 6 * 86_400_000L)) to Format.day(Date(today.time + 86_400_000))
        }
        api({
            val e = earnings(from, to)
            binding.net.text = Format.etb(e.totals.netCents)
            binding.gross.text = Format.etb(e.totals.grossCents)
            binding.commission.text = Format.etb(e.totals.commissionCents)
            binding.trips.text = e.totals.trips.toString()
            binding.distance.text = Format.km(e.totals.distanceMeters)
            // Bars show net in whole birr (cents divided by 100), labelled with the last two
            // characters of the date, the day of the month.
            binding.chart.setData(
                e.days.map { it.netCents / 100f },
                e.days.map { it.date.takeLast(2) },
            )
            // The list takes the days in the reverse of the chart's order.
            adapter.submit(e.days.reversed())
        })
    }
}
