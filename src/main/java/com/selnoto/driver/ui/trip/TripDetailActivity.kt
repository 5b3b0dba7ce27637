/*
 * Shows one trip's receipt, fetched by the id that the companion intent() builder puts in the
 * extras. onCreate wires the email, share and maps buttons, then load() fetches the trip through
 * api, keeps it in loaded and hands it to render, which fills every view. The buttons do nothing
 * until loaded is set. For deliveries, render relabels the passenger block, hides the distance and
 * waiting rows, and bases the collect-cash banner on the amount due from the recipient. That
 * banner only appears when the caller flagged the trip as just completed.
 */
package com.selnoto.driver.ui.trip

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import com.selnoto.driver.R
import com.selnoto.driver.core.Errors
import com.selnoto.driver.core.Format
import com.selnoto.driver.core.model.Trip
import com.selnoto.driver.databinding.ActivityTripDetailBinding
import com.selnoto.driver.ui.BaseActivity
import com.selnoto.driver.ui.toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** Receipt view: pickup, dropoff, time, km, waiting, fare, commission, net. */
class TripDetailActivity : BaseActivity() {

    private lateinit var viewBinding: ActivityTripDetailBinding
    /**
     * Stays null until load() succeeds. The share and maps handlers and askEmail() check it, so
     * taps made before the trip arrives are ignored.
     */
    private var loaded: Trip? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityTripDetailBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        setupToolbar(viewBinding.toolbar, getString(R.string.trip_details))
        // collect_cash is only ever shown right after a ride completes (see render()).
        viewBinding.collectCash.visibility = View.GONE
        viewBinding.btnEmail.setOnClickListener { askEmail() }
        viewBinding.btnShare.setOnClickListener { loaded?.let { share(it) } }
        viewBinding.btnMaps.setOnClickListener { loaded?.let { openMaps(it) } }
        load()
    }

    private fun load() {
        api({
            // The id extra must be present, which intent() guarantees; if it is missing, !!
            // throws.
            val t = trip(intent.getStringExtra(EXTRA_ID)!!)
            loaded = t
            render(t)
        })
    }

    private fun render(t: Trip) {
        viewBinding.toolbar.subtitle = "#${t.code}"
        viewBinding.status.text = getString(
            if (t.status == "COMPLETED") R.string.completed else R.string.cancelled,
        )
        viewBinding.payment.text = t.paymentMethod.lowercase()
        viewBinding.total.text = Format.etb(t.totalFareCents)
        // Completed trips show their completion time; cancelled ones fall back to cancelledAt.
        viewBinding.time.text = Format.dateTime(t.completedAt ?: t.cancelledAt)
        viewBinding.distance.text = Format.km(t.distanceMeters)
        viewBinding.duration.text = Format.minutes(t.durationSec)
        viewBinding.vehicle.text = t.serviceType.name
        viewBinding.pickup.text = t.pickupAddress
        // Uses the start time when the ride began, otherwise the request time.
        viewBinding.pickupTime.text = Format.dateTime(t.startedAt ?: t.requestedAt)
        viewBinding.dropoff.text = t.dropoffAddress ?: "—"
        viewBinding.dropoffTime.text = Format.dateTime(t.completedAt)
        viewBinding.passenger.text = t.passengerName ?: getString(R.string.street_passenger)
        viewBinding.passengerRating.text =
            t.passengerRating?.let { "★ " + it.toInt() + ".0" } ?: ""
        viewBinding.base.text = Format.etb(t.baseFareCents)
        viewBinding.distanceFare.text = Format.etb(t.distanceFareCents)
        viewBinding.waitingFare.text = Format.etb(t.waitingFareCents)
        viewBinding.commission.text = "-" + Format.etb(t.commissionCents)
        viewBinding.net.text = Format.etb(t.netEarningsCents)

        // Both conditions must hold. A past receipt opened with the default false, or a trip that
        // ended cancelled, never counts as just completed.
        val justCompleted = intent.getBooleanExtra(EXTRA_JUST_COMPLETED, false) &&
            t.status == "COMPLETED"

        // Collect-cash banner (collected from the recipient instead, for
        // deliveries) — only shown right after a ride actually completes,
        // not when just opening a past receipt.
        viewBinding.collectCash.visibility =
            if (justCompleted && t.paymentMethod == "CASH") View.VISIBLE else View.GONE
        // Set even while the banner is hidden; for deliveries it is overwritten below.
        viewBinding.collectCash.text =
            getString(R.string.collect_cash_amount, Format.etb(t.totalFareCents))

        val d = t.delivery
        if (d != null) {
            // Deliveries reuse this screen — relabel for parcels.
            viewBinding.passengerTitle.text = getString(R.string.delivery)
            viewBinding.passenger.text =
                getString(R.string.from_sender, d.senderName) + "\n" +
                    getString(R.string.deliver_to, d.recipientName) + "\n" +
                    getString(R.string.parcel_item, d.itemDescription)
            viewBinding.baseLabel.text = getString(R.string.delivery_fee_label)
            // For a delivery the single fee row shows the whole fare, because the distance and
            // waiting rows are collapsed by hiding their parent containers.
            viewBinding.base.text = Format.etb(t.totalFareCents)
            (viewBinding.distanceFare.parent as View).visibility = View.GONE
            (viewBinding.waitingFare.parent as View).visibility = View.GONE
            // This replaces the cash-only rule set above. For a delivery the banner depends on the
            // amount still due, not on paymentMethod: a due amount of 0 keeps it hidden even for a
            // just-completed cash delivery.
            val due = d.dueOnDeliveryCents(t.totalFareCents)
            viewBinding.collectCash.visibility =
                if (justCompleted && due > 0) View.VISIBLE else View.GONE
            viewBinding.collectCash.text =
                getString(R.string.collect_from_recipient, Format.etb(due))
        }

        // Email, share and maps are offered only for completed trips.
        viewBinding.receiptButtons.visibility =
            if (t.status == "COMPLETED") View.VISIBLE else View.GONE
    }

    /**
     * Builds the plain-text receipt used by share(). It lists the fare components and total but
     * not commission or net earnings, and the last line has no trailing newline.
     */
    private fun receiptText(t: Trip): String = buildString {
        appendLine(getString(R.string.receipt_title, t.code))
        appendLine(Format.dateTime(t.completedAt))
        appendLine("${getString(R.string.from)}: ${t.pickupAddress}")
        appendLine("${getString(R.string.to)}: ${t.dropoffAddress ?: "—"}")
        appendLine("${Format.km(t.distanceMeters)} · ${Format.minutes(t.durationSec)}")
        appendLine("${getString(R.string.base_fare)}: ${Format.etb(t.baseFareCents)}")
        appendLine("${getString(R.string.distance_fare)}: ${Format.etb(t.distanceFareCents)}")
        appendLine("${getString(R.string.waiting_fare)}: ${Format.etb(t.waitingFareCents)}")
        append("${getString(R.string.total)}: ${Format.etb(t.totalFareCents)}")
    }

    private fun share(t: Trip) {
        startActivity(
            Intent.createChooser(
                Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, receiptText(t)),
                getString(R.string.share_receipt),
            ),
        )
    }

    private fun askEmail() {
        // The dialog captures the trip found here, so a later change to loaded does not affect
        // which receipt is sent.
        val t = loaded ?: return
        val input = EditText(this).apply {
            setHint(R.string.email)
            inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.email_receipt)
            .setView(input)
            .setPositiveButton(R.string.send) { _, _ ->
                api({
                    // Surrounding whitespace is trimmed before the address is sent under the
                    // "email" key. The success toast appears only after emailReceipt returns, and
                    // any failure goes to the error lambda instead.
                    emailReceipt(t.id, mapOf("email" to input.text.toString().trim()))
                    toast(getString(R.string.receipt_sent))
                }, {
                    toast(Errors.message(this, it))
                })
            }
            .setNegativeButton(R.string.cancel, null).show()
    }

    private fun openMaps(t: Trip) {
        // A directions route needs both pickupLat and dropoffLat. Otherwise the maps link searches
        // for the pickup address alone.
        val uri = if (t.pickupLat != null && t.dropoffLat != null)
            Uri.parse(
                "https://www.google.com/maps/dir/?api=1" +
                    "&origin=${t.pickupLat},${t.pickupLng}" +
                    "&destination=${t.dropoffLat},${t.dropoffLng}",
            )
        else
            Uri.parse("https://www.google.com/maps/search/?api=1&query=${Uri.encode(t.pickupAddress)}")
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    companion object {
        private const val EXTRA_ID = "id"
        private const val EXTRA_JUST_COMPLETED = "just_completed"
        /**
         * justCompleted defaults to false, so only callers that pass true right after finishing a
         * trip can make the collect-cash banner appear.
         */
        fun intent(context: Context, tripId: String, justCompleted: Boolean = false) =
            Intent(context, TripDetailActivity::class.java)
                .putExtra(EXTRA_ID, tripId)
                .putExtra(EXTRA_JUST_COMPLETED, justCompleted)
    }
}
