/*
 * Runs the driver's screen for one trip, named by the id extra. It first paints any meter
 * TripStore holds for that trip, then fetches the trip and picks a stage from its server status.
 * Before the ride runs, the primary button sends a one-step action for the current status. Once
 * TripStore holds a meter for this trip, the same button ends the ride or completes the delivery
 * without waiting for a fetch. A delivery closes either with the recipient's 4-digit code or with
 * a proof photo and a note. The ending flag and the disabled primary button stop a second end or
 * completion while one is in flight.
 */
package com.selnoto.driver.ui.trip

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RatingBar
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.selnoto.driver.R
import com.selnoto.driver.core.Errors
import com.selnoto.driver.core.Format
import com.selnoto.driver.core.model.CompleteBody
import com.selnoto.driver.core.model.DeliveryInfo
import com.selnoto.driver.core.model.Trip
import com.selnoto.driver.databinding.ActivityTripBinding
import com.selnoto.driver.service.DriverService
import com.selnoto.driver.service.TripStore
import com.selnoto.driver.ui.BaseActivity
import com.selnoto.driver.ui.main.Locator
import com.selnoto.driver.ui.more.SosActivity
import com.selnoto.driver.ui.toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The on-trip screen. The live meter does its arithmetic locally in
 * [com.selnoto.driver.service.TripStore]; this screen displays it, drives the
 * step actions and submits the final numbers.
 */
class TripActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any listener or collector can read it.
     */
    lateinit var binding: ActivityTripBinding
    /**
     * Read lazily, so the intent is available by first use. A launch without the id extra throws
     * on that first access; intent() in the companion always sets it.
     */
    val tripId by lazy { intent.getStringExtra(EXTRA_ID)!! }
    /**
     * Null until the first successful load. Click handlers and isDelivery treat null as status not
     * yet known.
     */
    var loaded: Trip? = null
    /**
     * Set to true when endTrip or completeDelivery starts. completeDelivery sets it back to false
     * on failure, so the driver can retry.
     */
    var ending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTripBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, getString(R.string.ongoing_trip))
        // The TakePicture callback only receives a success flag, so the target uri must survive
        // the activity being recreated during the camera round trip.
        proofUri = savedInstanceState?.getParcelable("proofUri")

        binding.btnPrimary.setOnClickListener { primaryAction() }
        binding.btnCancel.setOnClickListener { askCancel() }
        binding.btnSos.setOnClickListener {
            startActivity(Intent(this, SosActivity::class.java).putExtra("trip", tripId))
        }
        binding.btnCall.setOnClickListener {
            loaded?.passengerPhone?.let { dial(it) }
        }
        binding.btnCallRecipient.setOnClickListener {
            loaded?.delivery?.recipientPhone?.let { dial(it) }
        }
        binding.btnNavPickup.setOnClickListener {
            loaded?.let { navigate(it.pickupLat, it.pickupLng, it.pickupAddress) }
        }
        binding.btnNavDropoff.setOnClickListener {
            loaded?.let { navigate(it.dropoffLat, it.dropoffLng, it.dropoffAddress) }
        }

        // Back only closes the screen. It neither ends nor cancels the trip, and the meter stays
        // in TripStore.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })

        // Observe the shared meter so the fare/distance/wait displays update
        // while the screen is started.
        lifecycleScope.launch {
            // The collectors are cancelled when the screen stops and relaunched when it starts
            // again. Either flow emitting triggers a full repaint through renderMeter.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { TripStore.active.collect { renderMeter() } }
                launch { TripStore.autoWaiting.collect { renderMeter() } }
                LifecycleBlock(this@TripActivity)(this)
            }
        }

        // Render immediately from local state so a process kill mid-trip shows
        // the meter before the network answers.
        TripStore.active.value?.takeIf { it.tripId == tripId }?.let { a ->
            binding.code.text = getString(R.string.request_code, a.code)
            // Runs before load, while loaded is still null. isDelivery therefore falls back to the
            // local meter's fixedFareCents to choose the delivery or ride labels.
            showMeterStage()
        }

        load()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with the restore in onCreate so a pending proof photo is not lost.
        outState.putParcelable("proofUri", proofUri)
    }

    private fun dial(phone: String) {
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    /**
     * Each call refetches and re-renders, and several failure paths call it to resync the stage.
     * NETWORK errors show no toast, so offline the screen keeps whatever was painted from
     * TripStore.
     */
    fun load() {
        api({
            val t = trip(tripId)
            loaded = t
            render(t)
        }) { e -> if (e.code != "NETWORK") toast(Errors.message(this, e)) }
    }

    fun render(t: Trip) {
        binding.code.text = getString(R.string.request_code, t.code)
        binding.service.text = t.serviceType.name
        binding.passengerName.text = t.passengerName ?: getString(R.string.street_passenger)
        binding.passengerCount.text = resources.getQuantityString(
            R.plurals.passengers, t.passengerCount, t.passengerCount,
        )
        binding.btnCall.isVisible = !t.passengerPhone.isNullOrBlank()
        binding.pickup.text = t.pickupAddress
        binding.dropoff.text = t.dropoffAddress ?: "—"
        // Once the ride is running, the pickup is behind the driver, so only dropoff navigation
        // remains.
        binding.btnNavPickup.isVisible = t.pickupLat != null && t.status != "IN_PROGRESS"
        binding.btnNavDropoff.isVisible = t.dropoffLat != null
        binding.stops.isVisible = !t.stops.isNullOrEmpty()
        binding.stops.text = t.stops?.joinToString(" → ") { it.name }
        binding.notes.isVisible = !t.notes.isNullOrBlank()
        binding.notes.text = t.notes
        // Hidden while running because the meter card shows the live fare instead.
        binding.estimate.isVisible = t.estimatedFareCents != null && t.status != "IN_PROGRESS"
        binding.estimate.text = t.estimatedFareCents?.let {
            getString(R.string.estimated_fare, Format.etb(it))
        }

        // A delivery swaps the passenger for the sender and adds the parcel.
        t.delivery?.let { renderParcel(t, it) }
        // REQUESTED is the only pre-ride stage without a cancel button. Statuses not listed fall
        // to the last branch, which drops this trip's meter and closes the screen.
        when (t.status) {
            "REQUESTED" -> step(R.string.status_tour_upcoming, R.string.start_tour, cancel = false)
            "ACCEPTED" -> step(R.string.status_going_to_pickup, R.string.arrived_at_pickup, cancel = true)
            "ARRIVED" -> if (t.delivery != null) {
                // Waiting for the sender to hand over the parcel.
                step(R.string.status_collect_parcel, R.string.picked_up, cancel = true)
            } else {
                step(R.string.status_waiting_passenger, R.string.start_trip, cancel = true)
            }
            "IN_PROGRESS" -> {
                // Recover the meter if a kill left us without it.
                TripStore.begin(t)
                DriverService.refresh(this)
                showMeterStage()
            }
            "COMPLETED" -> {
                // Finished while we were away. Drop the local meter and go to
                // the summary.
                TripStore.active.value?.takeIf { it.tripId == t.id }?.let { TripStore.clear() }
                startActivity(TripDetailActivity.intent(this, t.id))
                finish()
            }
            else -> {
                // Any other status — step aside. Never strand the driver
                // behind a button that can't work.
                TripStore.active.value?.takeIf { it.tripId == t.id }?.let {
                    TripStore.clear()
                    DriverService.refresh(this)
                }
                toast(getString(R.string.trip_not_active))
                finish()
            }
        }
    }

    /** Shows the parcel details and what the driver must collect, right now. */
    private fun renderParcel(t: Trip, d: DeliveryInfo) {
        // Fixed fare first, then the estimate, then zero. For example, fixed null and estimate
        // 25000 gives a fee of 25000.
        val fee = t.fixedFareCents ?: t.estimatedFareCents ?: 0L
        binding.passengerName.text = getString(R.string.from_sender, d.senderName)
        binding.passengerCount.text = getString(R.string.delivery)
        binding.parcelBox.isVisible = true
        binding.parcel.text = buildString {
            append(getString(R.string.parcel_item, d.itemDescription))
            append(" · ").append(sizeName(d.size))
            if (d.fragile) append("\n").append(getString(R.string.fragile))
        }
        binding.recipient.text = getString(R.string.deliver_to, d.recipientName)
        binding.btnCallRecipient.isVisible = !d.recipientPhone.isNullOrBlank()

        // Before pickup show what the sender owes; afterwards what the
        // recipient owes, including any cash on delivery.
        val pickedUp = t.status == "IN_PROGRESS"
        val atPickup = d.dueAtPickupCents(fee)
        val onDelivery = d.dueOnDeliveryCents(fee)
        binding.collect.text = when {
            !pickedUp && atPickup > 0L ->
                getString(R.string.collect_from_sender, Format.etb(atPickup))
            onDelivery > 0L -> getString(R.string.collect_from_recipient, Format.etb(onDelivery)) +
                if (d.codAmountCents > 0L) "\n" + getString(R.string.cod_line, Format.etb(d.codAmountCents)) else ""
            else -> getString(R.string.nothing_to_collect)
        }
        binding.estimate.text = getString(R.string.delivery_fee, Format.etb(fee))
        binding.estimate.isVisible = t.status != "IN_PROGRESS"
    }

    /**
     * Any size string other than MEDIUM or LARGE, including unexpected ones, is shown as small.
     */
    private fun sizeName(size: String): String = when (size) {
        "MEDIUM" -> getString(R.string.size_MEDIUM)
        "LARGE" -> getString(R.string.size_LARGE)
        else -> getString(R.string.size_SMALL)
    }

    /** Stage for a server-side status that needs a single button press. */
    private fun step(title: Int, action: Int, cancel: Boolean) {
        // Resets the button colour, because showMeterStage may have changed it to the ok or bad
        // colour.
        binding.stage.text = getString(title)
        binding.meterCard.isVisible = false
        binding.btnPrimary.text = getString(action)
        binding.btnPrimary.setBackgroundColor(getColor(R.color.primary))
        binding.btnCancel.isVisible = cancel
    }

    /** Stage where the meter is running and the terminal action is pending. */
    private fun showMeterStage() {
        // Used for the stage title, the fare label, the button text and the button colour, so all
        // four agree.
        val isDelivery = isDelivery()
        binding.stage.text = getString(
            if (isDelivery) R.string.status_delivering else R.string.status_trip_running,
        )
        binding.meterCard.isVisible = true
        binding.fareLabel.text = getString(
            if (isDelivery) R.string.delivery_fee_label else R.string.current_fare,
        )
        // Deliveries show no waiting time.
        binding.waitingBox.isVisible = !isDelivery
        binding.btnCancel.isVisible = false
        binding.btnNavPickup.isVisible = false
        binding.btnPrimary.text = getString(
            if (isDelivery) R.string.delivered else R.string.end_trip,
        )
        binding.btnPrimary.setBackgroundColor(
            getColor(if (isDelivery) R.color.ok else R.color.bad),
        )
        renderMeter()
    }

    /**
     * Once the trip is loaded, only its delivery field decides. Before that, a local meter for
     * this trip with a fixed fare counts as a delivery. For example, loaded null and
     * fixedFareCents 15000 gives true.
     */
    private fun isDelivery(): Boolean = loaded?.delivery != null || (loaded == null &&
        TripStore.active.value?.takeIf { it.tripId == tripId }?.fixedFareCents != null)

    /** Repaints the running meter. */
    fun renderMeter() {
        // Returns without drawing when there is no meter or the meter belongs to another trip.
        val a = TripStore.active.value?.takeIf { it.tripId == tripId } ?: return
        // Taken once, so fare, waiting and duration are all computed for the same instant.
        val now = System.currentTimeMillis()
        binding.fare.text = Format.etbPlain(a.fareCents(now))
        binding.distance.text = Format.km(a.distanceMeters)
        binding.waiting.text = Format.clock(a.waitingNowMs(now))
        binding.duration.text = getString(R.string.duration_value, Format.clock(now - a.startedWallMs))
        binding.waitingLabel.text = getString(
            if (TripStore.autoWaiting.value) R.string.waiting_counting else R.string.waiting_time,
        )
        // Tell the driver whether the meter can use precise location.
        binding.gps.text = getString(
            if (Locator.hasPermission(this)) R.string.gps_ok else R.string.need_precise_location,
        )
    }

    private fun primaryAction() {
        val t = loaded
        val active = TripStore.active.value

        // Already running → this is end-trip, which doesn't need a network hop.
        if (active != null && active.tripId == tripId) {
            if (isDelivery()) confirmDelivery() else confirmEnd()
            return
        }
        // With no meter and no loaded status, the action is unknown, so it reloads instead of
        // guessing.
        if (t == null) { load(); return }

        // Disabled for the request. The failure handler re-enables it and reloads to resync the
        // stage.
        binding.btnPrimary.isEnabled = false
        api(PrimaryAction(this, t)) { e ->
            binding.btnPrimary.isEnabled = true
            toast(Errors.message(this, e))
            load()
        }
    }

    // --- Ending the trip ----------------------------------------------------

    /** Confirms the fare and lets the driver rate the passenger before closing. */
    private fun confirmEnd() {
        // Returns silently when no meter exists. The title shows the fare at the moment the dialog
        // opens and is not updated while it stays open.
        val a = TripStore.active.value ?: return
        val rating = RatingBar(this).apply {
            numStars = 5
            stepSize = 1f
            rating = 5f
        }
        val content = FrameLayout(this).apply {
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, 0, pad, 0)
            addView(rating, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            ))
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(getString(R.string.end_trip_confirm, Format.etb(a.fareCents())))
            .setMessage(R.string.rate_passenger)
            .setView(content)
            .setPositiveButton(R.string.end_trip) { _, _ ->
                val stars = rating.rating.toInt().takeIf { it in 1..5 }
                endTrip(stars)
            }
            .setNegativeButton(R.string.continue_trip, null)
            .show()
    }

    private fun endTrip(rating: Int?) {
        // Guards against a second confirm tap while an end is already running.
        if (ending) return
        ending = true
        binding.btnPrimary.isEnabled = false
        EndTripLauncher(this, rating).run()
    }

    // --- Delivery -----------------------------------------------------------

    /** Asks for the recipient's 4-digit code before completing a delivery. */
    private fun confirmDelivery() {
        // Without a loaded trip, the driver must tap again after the reload.
        val t = loaded ?: run { load(); return }
        val d = t.delivery ?: return
        // Uses the same fallback as renderParcel, so the amount in this dialog matches the card.
        val fee = t.fixedFareCents ?: t.estimatedFareCents ?: 0L

        val input = EditText(this).apply {
            hint = getString(R.string.delivery_code_hint)
            inputType = InputType.TYPE_CLASS_NUMBER
            // Caps input at 4 characters but allows fewer. The length is checked again when the
            // driver confirms.
            filters = arrayOf(InputFilter.LengthFilter(4))
            textSize = 24f
        }
        val toCollect = d.dueOnDeliveryCents(fee)
        val message = buildString {
            append(getString(R.string.ask_recipient_code, d.recipientName))
            if (toCollect > 0L) {
                append("\n\n").append(getString(R.string.collect_from_recipient, Format.etb(toCollect)))
            }
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.confirm_delivery)
            .setMessage(message)
            .setView(FrameLayout(this).apply {
                val pad = (20 * resources.displayMetrics.density).toInt()
                setPadding(pad, 0, pad, 0)
                addView(input)
            })
            .setPositiveButton(R.string.confirm) { _, _ ->
                val code = input.text.toString().trim()
                if (code.length != 4) {
                    toast(getString(R.string.code_4_digits))
                    // Reopening builds a fresh input, so the wrong code is cleared.
                    confirmDelivery() // hand them back rather than swallowing the tap
                } else {
                    completeDelivery(code)
                }
            }
            .setNeutralButton(R.string.no_code_photo) { _, _ -> takeProofPhoto() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Set just before the camera launches and read back in the result callback.
     */
    private var proofUri: Uri? = null

    /**
     * Registered as a property initializer, so it exists before the activity starts, which the
     * Activity Result API requires.
     */
    private val takeProof: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
            if (saved) proofUri?.let { askProofNote(it) }
        }

    private fun takeProofPhoto() {
        // Each shot gets a new timestamped file in the cache. The authority must match a
        // FileProvider whose paths cover this directory, or getUriForFile throws.
        val dir = File(cacheDir, "photos").apply { mkdirs() }
        val uri = FileProvider.getUriForFile(
            this, "$packageName.files",
            File(dir, "proof-${System.currentTimeMillis()}.jpg"),
        )
        proofUri = uri
        takeProof.launch(uri)
    }

    private fun askProofNote(uri: Uri) {
        val note = EditText(this).apply {
            hint = getString(R.string.proof_note_hint)
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.proof_note_title)
            .setView(FrameLayout(this).apply {
                val pad = (20 * resources.displayMetrics.density).toInt()
                setPadding(pad, 0, pad, 0)
                addView(note)
            })
            .setPositiveButton(R.string.delivered) { _, _ ->
                val text = note.text.toString().trim()
                // A note shorter than two characters after trimming reopens the dialog for the
                // same photo.
                if (text.length < 2) {
                    toast(getString(R.string.required))
                    askProofNote(uri)
                } else {
                    uploadProof(uri, text)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun uploadProof(uri: Uri, note: String) {
        // Re-enabled here only when the photo cannot be read. Failures after that point go to
        // ProofUploadFailure.
        binding.btnPrimary.isEnabled = false
        lifecycleScope.launch {
            // Read the photo off the main thread.
            val bytes = runCatching {
                withContext(Dispatchers.Default) {
                    // A read or decode failure is caught by runCatching and becomes a null
                    // result, which leads to the file-error toast.
                    prepareProofBytes(uri)
                }
            }.getOrNull()
            if (bytes == null) {
                binding.btnPrimary.isEnabled = true
                this@TripActivity.toast(getString(R.string.err_file))
                return@launch
            }
            // The part is always named file, called proof.jpg and typed image/jpeg.
            val file = MultipartBody.Part.createFormData(
                "file", "proof.jpg",
                bytes.toRequestBody("image/jpeg".toMediaType()),
            )
            api({ sendDeliveryProof(this, note, file) }, ProofUploadFailure(this@TripActivity))
        }
    }

    /**
     * Called with the recipient's code. The body takes distance from this trip's meter, or 0 when
     * none exists. Waiting is always 0. The dropoff is the last location fix, or null when there
     * is none.
     */
    fun completeDelivery(code: String?) {
        if (ending) return
        ending = true
        binding.btnPrimary.isEnabled = false
        val a = TripStore.active.value?.takeIf { it.tripId == tripId }
        val fix = TripStore.lastFix
        val body = CompleteBody(
            distanceMeters = a?.distanceMeters ?: 0.0,
            waitingSec = 0.0,
            dropoffLat = fix?.lat, dropoffLng = fix?.lng,
            deliveryCode = code,
        )
        api({
            val done = complete(tripId, body)
            // The local meter is dropped only after the server accepts the completion. It is then
            // followed by the service refresh and the receipt.
            TripStore.clear()
            DriverService.refresh(this@TripActivity)
            // Show the receipt.
            startActivity(TripDetailActivity.intent(this@TripActivity, done.id, true))
            finish()
        }) { e ->
            ending = false
            binding.btnPrimary.isEnabled = true
            when {
                // Server errors and network failures get a message that completion needs internet,
                // since the code must be checked online.
                e.status >= 500 || e.code == "NETWORK" ->
                    this@TripActivity.toast(getString(R.string.delivery_needs_internet))
                // A locked code offers the photo path directly, because entering the code again
                // cannot succeed.
                e.code == "CODE_LOCKED" ->
                    MaterialAlertDialogBuilder(this@TripActivity)
                        .setMessage(R.string.err_code_locked)
                        .setPositiveButton(R.string.no_code_photo) { _, _ -> takeProofPhoto() }
                        .setNegativeButton(R.string.cancel, null)
                        .show()
                else -> this@TripActivity.toast(Errors.message(this@TripActivity, e))
            }
        }
    }

    /**
     * A blank reason is replaced by the default text, so a reason is always sent.
     */
    private fun askCancel() {
        val reason = EditText(this).apply { hint = getString(R.string.cancel_reason_hint) }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.cancel_trip)
            .setView(reason)
            .setPositiveButton(R.string.cancel_trip) { _, _ ->
                val text = reason.text.toString().trim()
                    .ifEmpty { getString(R.string.cancel_reason_default) }
                api(AskCancelAction(this, text))
            }
            .setNegativeButton(R.string.close, null)
            .show()
    }

    /** Tells the driver the office cancelled the trip and drops the local meter. */
    fun onCancelledByOffice(reason: String) {
        TripStore.active.value?.takeIf { it.tripId == tripId }?.let {
            TripStore.clear()
            DriverService.refresh(this)
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.trip_cancelled_by_office)
            .setMessage(reason)
            .setPositiveButton(R.string.ok) { _, _ -> finish() }
            .setCancelable(false)
            .show()
    }

    /**
     * Coordinates are used when both are present, then an address search. With neither, it returns
     * without opening anything.
     */
    private fun navigate(lat: Double?, lng: Double?, address: String?) {
        val uri = when {
            lat != null && lng != null -> Uri.parse("google.navigation:q=$lat,$lng")
            address != null -> Uri.parse("geo:0,0?q=${Uri.encode(address)}")
            else -> return
        }
        val nav = Intent(Intent.ACTION_VIEW, uri)
        // When no installed app handles the navigation uri, a web directions link is opened
        // instead.
        if (nav.resolveActivity(packageManager) != null) {
            startActivity(nav)
        } else {
            startActivity(
                Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.google.com/maps/dir/?api=1&destination=$lat,$lng"))
            )
        }
    }

    /**
     * SINGLE_TOP reuses this instance when the screen is already on top, instead of stacking a
     * second one.
     */
    companion object {
        private const val EXTRA_ID = "id"
        fun intent(context: Context, tripId: String) =
            Intent(context, TripActivity::class.java)
                .putExtra(EXTRA_ID, tripId)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }
}
