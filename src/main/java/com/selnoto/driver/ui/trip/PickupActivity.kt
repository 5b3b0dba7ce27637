/*
 * Starts a street or group trip from one screen: the driver's location gives the pickup
 * coordinates and a reverse-geocoded label, a typed destination is geocoded, and passenger and
 * luggage counts are adjusted. The fields holding rates, coordinates and counts are shared by all
 * the handlers, and each change ends in renderEstimate, which shows a fare only once rates and
 * both points are known. A text watcher keeps the destination coordinates tied to the exact text
 * they were resolved from. Completing the slide runs start(), which checks the inputs, builds a
 * StreetTripBody with a key fixed for this screen, sends it, and on success hands the trip to
 * TripStore and opens TripActivity.
 */
package com.selnoto.driver.ui.trip

import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.selnoto.driver.R
import com.selnoto.driver.core.Errors
import com.selnoto.driver.core.Format
import com.selnoto.driver.core.model.Rates
import com.selnoto.driver.core.model.StreetTripBody
import com.selnoto.driver.databinding.ActivityPickupBinding
import com.selnoto.driver.service.DriverService
import com.selnoto.driver.service.MeterLogic
import com.selnoto.driver.service.TripStore
import com.selnoto.driver.ui.BaseActivity
import com.selnoto.driver.ui.toast
import com.selnoto.driver.ui.main.Locator
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Locale
import java.util.UUID
import kotlin.math.floor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Start a street/group trip: pickup (typed or GPS), destination, headcount, slide to start. */
class PickupActivity : BaseActivity() {

    private lateinit var binding: ActivityPickupBinding
    /**
     * Read lazily from the launching intent; when the extra is missing this is false, so the
     * screen runs in street mode.
     */
    private val group by lazy { intent.getBooleanExtra(EXTRA_GROUP, false) }

    /**
     * rates and serviceId stay null until loadRates succeeds; while rates is null the estimate
     * shows the loading text.
     */
    private var rates: Rates? = null
    private var serviceId: String? = null
    /**
     * distanceMeters needs all four coordinates, so a single null here leaves the estimate blank.
     */
    private var pickupLat: Double? = null
    private var pickupLng: Double? = null
    private var destLat: Double? = null
    private var destLng: Double? = null
    // The exact text of the resolved destination, so editing the text (or leaving it blank)
    // never keeps a previous destination's coordinates.
    private var destResolved: String? = null
    /**
     * Bounds depend on mode: street 1..8 and group 2..12, enforced by the plus and minus buttons.
     */
    private var pax = 1
    private var luggage = 0
    /**
     * Set before the start request goes out and cleared only when it fails; on success the screen
     * finishes instead.
     */
    private var starting = false
    /**
     * Generated once per instance of this screen and sent with every start attempt from it.
     */
    private val clientRef = UUID.randomUUID().toString()
    /**
     * Only used in group mode; at most 12 numbers and no duplicates, both enforced in addPhone.
     */
    private val phones = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPickupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, getString(if (group) R.string.group_pickup else R.string.street_pickup))

        pax = if (group) 2 else 1
        binding.streetOptions.isVisible = !group
        binding.btnAddPhone.isVisible = group
        binding.phone.hint = getString(if (group) R.string.mobile_number else R.string.passenger_phone)
        binding.slide.label = getString(R.string.slide_to_start)
        // The slide is the only path that starts a trip.
        binding.slide.onCompleted = { start() }
        renderCounts()

        binding.btnLocate.setOnClickListener { fillPickupFromGps() }

        // Geocode the destination on the Find button, the IME search action, or when the field
        // loses focus with unresolved text.
        binding.btnFind.setOnClickListener { findDestination() }
        // IME "Search" action
        binding.destination.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) { findDestination(); true } else false
        }
        // Losing focus triggers a lookup only while the text is still unresolved, so clearing
        // focus after a choice does not search again.
        binding.destination.setOnFocusChangeListener { _, focused ->
            if (!focused && binding.destination.text.isNotBlank() && destLat == null) findDestination()
        }
        // Any edit that differs from the resolved text drops the resolved destination, so the
        // estimate can't keep using a previous destination's distance.
        binding.destination.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // For example, after "Bole" resolves, adding one character makes the text
                    // differ, which drops the coordinates and blanks the estimate.
                    if (s?.toString() != destResolved) {
                        destLat = null; destLng = null; destResolved = null; renderEstimate()
                    }
                }
            },
        )

        binding.btnAddPhone.setOnClickListener { addPhone() }
        // Tapping the captured-numbers line removes the most recent one.
        binding.phoneList.setOnClickListener {
            // Removing numbers never lowers pax; renderPhones only raises it.
            if (phones.isNotEmpty()) { phones.removeAt(phones.lastIndex); renderPhones() }
        }

        // In group mode one tap at 2 stays at 2; in street mode a tap at 8 stays at 8.
        binding.paxMinus.setOnClickListener { pax = (pax - 1).coerceAtLeast(if (group) 2 else 1); renderCounts() }
        binding.paxPlus.setOnClickListener { pax = (pax + 1).coerceAtMost(if (group) 12 else 8); renderCounts() }
        binding.luggageMinus.setOnClickListener { luggage = (luggage - 1).coerceAtLeast(0); renderCounts() }
        binding.luggagePlus.setOnClickListener { luggage = (luggage + 1).coerceAtMost(20); renderCounts() }

        loadRates()
        // Runs on open, so the pickup is usually filled before the driver types anything.
        fillPickupFromGps()
    }

    private fun loadRates() {
        api(
            {
                // IDs of the driver's enabled service types, leaving out the DELIVERY category.
                val assigned = me().serviceTypes.filter { it.enabled && it.category != "DELIVERY" }.map { it.id }.toSet()
                val chosen = serviceTypes()
                    .filter { it.category == "RIDE" }
                    .sortedBy { it.sortOrder }
                    .let { all -> all.firstOrNull { it.id in assigned } ?: all.firstOrNull() }
                serviceId = chosen?.id
                rates = chosen?.rates
                // With no type chosen the text is empty, rates stay null, and the estimate keeps
                // showing the loading text.
                binding.ratesInfo.text = chosen?.let { ratesSummary(it.rates) } ?: ""
                renderEstimate()
            },
            { binding.ratesInfo.text = getString(R.string.prices_unavailable) },
        )
    }

    /**
     * Builds the start price, then either one per-km line or one line per tier sorted by fromKm,
     * then the minimum fare. The lines are joined by newlines under the office_prices heading.
     */
    private fun ratesSummary(r: Rates): String = buildList {
        add(getString(R.string.start_price_line, Format.etb(r.baseFareCents)))
        val tiers = r.distanceTiers
        if (tiers.isNullOrEmpty()) {
            add(getString(R.string.per_km_line, Format.etb(r.perKmCents)))
        } else {
            tiers.sortedBy { it.fromKm }.forEach { t ->
                val range = if (t.toKm == null) getString(R.string.km_above, t.fromKm.fmt())
                else "${t.fromKm.fmt()}–${t.toKm.fmt()} km"
                add("$range: ${Format.etb(t.perKmCents)}/km")
            }
        }
        add(getString(R.string.min_fare_line, Format.etb(r.minFareCents)))
    }.joinToString("\n").let { getString(R.string.office_prices) + "\n" + it }

    /**
     * Whole values drop the decimal (5.0 gives "5"), while 2.5 stays "2.5".
     */
    private fun Double.fmt() = if (this == floor(this)) toInt().toString() else "$this"

    private fun fillPickupFromGps() {
        if (!Locator.hasPermission(this)) {
            toast(getString(R.string.need_precise_location)); return
        }
        lifecycleScope.launch {
            // With no fix the coroutine just ends and the pickup fields stay as they were.
            val loc = Locator.current(this@PickupActivity) ?: return@launch
            pickupLat = loc.latitude; pickupLng = loc.longitude
            // When reverse geocoding gives nothing, the generic current_location label stands in,
            // but the coordinates are still kept.
            binding.pickup.setText(reverse(loc.latitude, loc.longitude) ?: getString(R.string.current_location))
            renderEstimate()
        }
    }

    private suspend fun reverse(lat: Double, lng: Double): String? = withContext(Dispatchers.IO) {
        try {
            // A missing Geocoder or any exception yields null, which callers treat as "no label".
            if (!Geocoder.isPresent()) return@withContext null
            Geocoder(this@PickupActivity, Locale.getDefault())
                .getFromLocation(lat, lng, 1)?.firstOrNull()?.line()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * featureName is dropped when it repeats the street name, and distinct removes other repeats.
     * A blank result falls back to the first address line, then to "".
     */
    private fun Address.line(): String =
        listOfNotNull(featureName?.takeIf { it != thoroughfare }, thoroughfare, subLocality, locality)
            .distinct().joinToString(", ").ifBlank { getAddressLine(0) ?: "" }

    /**
     * Resolve the typed destination to coords, biased toward Ethiopia. Several hits (e.g. "Bole")
     * let the driver pick the right one; one hit is taken directly; none/error says so plainly.
     */
    private fun findDestination() {
        val q = binding.destination.text.toString().trim()
        // Queries shorter than 3 characters are ignored silently, with no hint shown.
        if (q.length < 3) return
        binding.destHint.text = getString(R.string.searching)
        lifecycleScope.launch {
            val found = withContext(Dispatchers.IO) {
                try {
                    // Asks for up to 5 results inside the box from lower-left (3.30, 32.90) to
                    // upper-right (15.00, 48.00), in latitude and longitude.
                    if (!Geocoder.isPresent()) null else Geocoder(this@PickupActivity, Locale.getDefault())
                        .getFromLocationName(q, 5, 3.30, 32.90, 15.00, 48.00) // Ethiopia
                } catch (e: Exception) {
                    null // provider error — distinct from "found nothing"
                }
            }
            when {
                // null means the lookup failed, while an empty list means it found nothing, so
                // each gets its own message.
                found == null -> {
                    binding.destHint.text = getString(R.string.destination_lookup_failed)
                }
                found.isEmpty() -> {
                    binding.destHint.text = getString(R.string.destination_not_found)
                }
                found.size == 1 -> chooseDestination(found[0])
                else -> {
                    // A blank line falls back to the query so no dialog item is empty; item index
                    // i maps straight to found[i].
                    val names = found.map { it.line().ifBlank { q } }.toTypedArray()
                    MaterialAlertDialogBuilder(this@PickupActivity)
                        .setTitle(R.string.choose_destination)
                        .setItems(names) { _, i -> chooseDestination(found[i]) }
                        .setNegativeButton(R.string.cancel) { _, _ -> binding.destHint.text = "" }
                        .show()
                }
            }
        }
    }

    private fun chooseDestination(a: Address) {
        destLat = a.latitude
        destLng = a.longitude
        // When the address gives no usable line, the driver's own text is kept as the resolved
        // name.
        val resolved = a.line().ifBlank { binding.destination.text.toString() }
        // This must be set before setText, so that the text watcher sees matching text and keeps
        // the new coordinates.
        destResolved = resolved
        binding.destination.setText(resolved)
        binding.destination.clearFocus()
        binding.destHint.text = ""
        renderEstimate()
    }

    private fun addPhone() {
        val p = binding.phone.text.toString().trim()
        // Needs at least 9 digits, ignoring spaces and signs; "0911 22 33 4" passes with exactly
        // 9.
        if (p.filter { it.isDigit() }.length < 9) {
            toast(getString(R.string.err_bad_phone)); return
        }
        // A duplicate number, or a thirteenth one, is silently skipped, but the field is still
        // cleared.
        if (p !in phones && phones.size < 12) phones.add(p)
        binding.phone.text?.clear()
        renderPhones()
    }

    private fun renderPhones() {
        binding.phoneList.isVisible = phones.isNotEmpty()
        binding.phoneList.text = phones.joinToString("  •  ") + "   " + getString(R.string.tap_to_remove_last)
        // Headcount follows captured numbers. For example, 3 numbers with pax 2 raise pax to 3,
        // capped at 12.
        if (phones.size > pax) { pax = phones.size.coerceAtMost(12); renderCounts() } // headcount follows captured numbers
    }

    private fun renderCounts() {
        binding.pax.text = pax.toString()
        binding.luggage.text = luggage.toString()
        renderEstimate()
    }

    private fun distanceMeters(): Double? {
        val lat1 = pickupLat ?: return null
        val lng1 = pickupLng ?: return null
        val lat2 = destLat ?: return null
        val lng2 = destLng ?: return null
        // Straight-line distance is scaled by ROAD_FACTOR, so 10,000 m becomes 13,000 m (about
        // 13.0 km).
        return MeterLogic.haversine(lat1, lng1, lat2, lng2) * ROAD_FACTOR
    }

    private fun renderEstimate() {
        val r = rates
        val dist = distanceMeters()
        if (r == null || dist == null) {
            binding.estimate.text = "—"
            // A missing price table takes precedence over a missing destination in the message
            // shown.
            binding.estimateDetail.text = getString(if (r == null) R.string.prices_loading else R.string.enter_destination_for_price)
            return
        }
        // No elapsed time is known before the trip, so 0.0 is passed after the distance.
        val fare = MeterLogic.fareCents(
            r.baseFareCents, r.perKmCents, r.perMinCents, r.minFareCents, dist, 0.0,
            r.distanceTiers,
        )
        binding.estimate.text = Format.etb(fare)
        val km = String.format(Locale.US, "≈ %.1f km", dist / 1000)
        // With pax above 1 a share is added; for example, a fare of 30000 cents for 4 passengers
        // shows 7500 each, rounded to the nearest cent.
        binding.estimateDetail.text = if (pax > 1) "$km · " + getString(
            R.string.per_person,
            Format.etb(Math.round(fare / pax.toDouble())),
        ) else km
    }

    private fun start() {
        // Guard against a second start while one is in flight.
        if (starting) return
        // Only one active trip is allowed, so a trip already in TripStore blocks this one.
        if (TripStore.active.value != null) { toast(getString(R.string.finish_trip_first)); return }
        if (!Locator.hasPermission(this)) { toast(getString(R.string.need_precise_location)); return }
        val phone = binding.phone.text.toString().trim()
        // In street mode the phone is optional, but a number that is given must have 9 digits.
        if (!group && phone.isNotEmpty() && phone.filter { it.isDigit() }.length < 9) {
            toast(getString(R.string.err_bad_phone)); return
        }
        // In group mode a number still in the field is added to the list before the body is built.
        if (group && phone.isNotEmpty()) addPhone()
        // A typed but unresolved destination is looked up first instead of starting without it.
        val typed = binding.destination.text
        // The driver must slide again after choosing the destination that this lookup finds.
        if (!typed.isNullOrBlank() && destLat == null) {
            findDestination()
            toast(getString(R.string.confirm_destination_first))
            return
        }
        // Set before launching, so a repeat slide during the GPS wait or the request is ignored.
        starting = true
        lifecycleScope.launch {
            // A fresh fix is asked for only when the pickup has no coordinates; both may still end
            // up null.
            val gps = if (pickupLat == null) Locator.current(this@PickupActivity) else null
            val lat = pickupLat ?: gps?.latitude
            val lng = pickupLng ?: gps?.longitude
            // Luggage and captured group phone numbers go into the trip notes.
            val notes = listOfNotNull(
                if (luggage > 0) getString(R.string.luggage_note, luggage) else null,
                if (group && phones.isNotEmpty()) getString(R.string.passengers_phones_note, phones.joinToString(", ")) else null,
            ).joinToString(" · ").takeIf { it.isNotBlank() }

            // Every start attempt from this screen sends the same key, so a retry after a call that
            // timed out once the server had made the trip gets that trip back, not a second one.
            val body = StreetTripBody(
                clientRef = clientRef,
                serviceTypeId = serviceId,
                passengerCount = pax,
                pickupLat = lat,
                pickupLng = lng,
                pickupAddress = binding.pickup.text.toString().trim().ifBlank { null },
                dropoffLat = destLat,
                dropoffLng = destLng,
                dropoffAddress = binding.destination.text.toString().trim().ifBlank { null },
                passengerName = binding.passengerName.text.toString().trim().ifBlank { null },
                passengerPhone = if (group) phones.joinToString(", ").ifBlank { null } else phone.ifBlank { null },
                notes = notes,
            )
            // On success the trip is stored, the service refreshed, and TripActivity opened;
            // finish() removes this screen from the back stack. On failure starting is cleared, so
            // the next slide retries with the same clientRef.
            api(
                {
                    val trip = startStreet(body)
                    TripStore.begin(trip)
                    DriverService.refresh(this@PickupActivity)
                    startActivity(TripActivity.intent(this@PickupActivity, trip.id))
                    finish()
                },
                { e ->
                    starting = false
                    toast(Errors.message(this@PickupActivity, e))
                },
            )
        }
    }

    companion object {
        private const val EXTRA_GROUP = "group"

        // Straight-line to road distance factor for the estimate.
        private const val ROAD_FACTOR = 1.30
        /**
         * group selects the group variant; the extra is read back by the lazy group property.
         */
        fun intent(c: Context, group: Boolean) = Intent(c, PickupActivity::class.java)
            .putExtra(EXTRA_GROUP, group)
    }
}
