/*
 * Drives an emergency screen. Pressing the SOS button starts a countdown coroutine stored in hold,
 * which calls send when it ends; releasing the button cancels it. send disables the button, gets
 * an optional location, posts the SOS payload through api, and re-enables the button in both the
 * success and the failure callback. supportPhone is filled in by a background call, and dial only
 * opens the dialer.
 */
package com.selnoto.driver.ui.more

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import androidx.lifecycle.lifecycleScope
import com.selnoto.driver.R
import com.selnoto.driver.core.Errors
import com.selnoto.driver.databinding.ActivitySosBinding
import com.selnoto.driver.ui.BaseActivity
import com.selnoto.driver.ui.main.Locator
import com.selnoto.driver.ui.toast
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Emergency screen. Holding the SOS button counts down 2 seconds before the
 * alert is sent; releasing it early cancels. Also dials the police or the
 * support line fetched from the backend.
 */
class SosActivity : BaseActivity() {

    lateinit var b: ActivitySosBinding
    /**
     * The countdown job that is running, or null before the first press.
     */
    private var hold: Job? = null
    private var supportPhone: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivitySosBinding.inflate(layoutInflater)
        setContentView(b.root)
        setupToolbar(b.toolbar, getString(R.string.sos))

        b.btnSos.setOnTouchListener { _, ev ->
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> startHold()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> cancelHold()
            }
            true
        }
        b.btnSos.setOnClickListener { send() }

        b.btnPolice.setOnClickListener { dial("991") }
        // Until the profile call succeeds, supportPhone is null and tapping the button does
        // nothing.
        b.btnSupport.setOnClickListener { supportPhone?.let(::dial) }

        // Fetch the support line to dial; failures are ignored.
        api({ supportPhone = me().supportPhone }, { })
    }

    private fun startHold() {
        // Cancels any earlier countdown so that a repeated press cannot run two timers and send
        // twice.
        hold?.cancel()
        hold = lifecycleScope.launch {
            // Starting from 2, the hint shows 2 and then 1, each for about one second, so send
            // runs about two seconds after the press.
            var remaining = 2
            while (remaining > 0) {
                b.hint.text = getString(R.string.sos_hold_count, remaining)
                delay(1000)
                remaining--
            }
            send()
        }
    }

    private fun cancelHold() {
        // Only a running countdown is cancelled; once send has started, releasing the button
        // leaves its hint in place.
        if (hold?.isActive == true) {
            hold?.cancel()
            b.hint.text = getString(R.string.sos_hold_hint)
        }
    }

    private fun send() {
        // Disabled while the request runs so the SOS is not sent again; both callbacks turn it
        // back on.
        b.btnSos.isEnabled = false
        b.hint.text = getString(R.string.sos_sending)
        lifecycleScope.launch {
            // Location is optional; the SOS is sent without it.
            val loc = Locator.current(this@SosActivity)
            api(
                {
                    // Null entries for a missing location or trip id are dropped, so only non-null
                    // values remain, which the cast to Map<String, Any> relies on.
                    sos(
                        mapOf(
                            "lat" to loc?.latitude,
                            "lng" to loc?.longitude,
                            "tripId" to intent.getStringExtra(EXTRA_TRIP),
                        )
                            .filterValues { it != null } as Map<String, Any>,
                    )
                    b.hint.text = getString(R.string.sos_sent)
                    b.btnSos.isEnabled = true
                },
                {
                    b.btnSos.isEnabled = true
                    b.hint.text = getString(R.string.sos_failed)
                    toast(Errors.message(this@SosActivity, it))
                },
            )
        }
    }

    private fun dial(number: String) {
        // ACTION_DIAL only fills the number into the dialer, and the user must place the call.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }

    companion object {
        /** Optional id of the active trip. */
        const val EXTRA_TRIP = "trip"
    }
}
