/*
 * Runs a two-step driver sign-in: the user enters a phone number, the server sends a one-time
 * code, and the user enters it to receive tokens. sendCode switches the screen to the code step,
 * picks the hint and Telegram button from the reply's channel, and starts a 60-second resend
 * countdown. verify sends the stored phone and the typed code, saves the returned tokens, then
 * restarts the launcher. Both requests go through api, with one callback for success and one for
 * failure.
 */
package com.selnoto.driver.ui.auth

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.inputmethod.EditorInfo
import com.selnoto.driver.R
import com.selnoto.driver.core.Errors
import com.selnoto.driver.databinding.ActivityLoginBinding
import com.selnoto.driver.app
import com.selnoto.driver.ui.BaseActivity

/** Phone → OTP login, with an optional Telegram link for receiving the code. */
class LoginActivity : BaseActivity() {
    private lateinit var binding: ActivityLoginBinding
    /**
     * Set from each code request's reply. Null means openTelegram does nothing.
     */
    private var telegramUrl: String? = null
    private var timer: CountDownTimer? = null
    /**
     * Captured when a code is requested, so verify sends that number even if the field is edited
     * afterwards.
     */
    private var phone: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnSend.setOnClickListener { sendCode() }
        binding.btnVerify.setOnClickListener { verify() }
        binding.btnResend.setOnClickListener { sendCode() }
        binding.btnOpenTelegram.setOnClickListener { openTelegram() }
        binding.btnChangeNumber.setOnClickListener { showPhoneStep() }
        binding.inputCode.setOnEditorActionListener { _, id, _ ->
            if (id == EditorInfo.IME_ACTION_DONE) { verify(); true } else false
        }
        showPhoneStep()
    }

    private fun showPhoneStep() { binding.stepPhone.visibility = View.VISIBLE; binding.stepCode.visibility = View.GONE; binding.error.visibility = View.GONE }

    /**
     * Disabling send and verify while a request runs stops repeated taps from starting overlapping
     * requests.
     */
    private fun setBusy(busy: Boolean) {
        binding.progress.visibility = if (busy) View.VISIBLE else View.GONE
        binding.btnSend.isEnabled = !busy
        binding.btnVerify.isEnabled = !busy
    }

    private fun showError(msg: String) { binding.error.text = msg; binding.error.visibility = View.VISIBLE }

    private fun sendCode() {
        phone = binding.inputPhone.text?.toString()?.trim().orEmpty()
        // Only the length is checked: "12345678" (8 chars) is rejected, and any 9-character text
        // passes.
        if (phone.length < 9) { showError(getString(R.string.err_bad_phone)); return }
        setBusy(true); binding.error.visibility = View.GONE
        api(
            {
                val body = mapOf("phone" to phone, "role" to "DRIVER")
                val res = requestOtp(body)
                setBusy(false)
                binding.stepPhone.visibility = View.GONE
                binding.stepCode.visibility = View.VISIBLE
                telegramUrl = res.telegramUrl
                val ch = res.channel
                // The button needs both a channel beginning with "telegram" and a URL. For
                // example, "telegram_link" with a URL shows it, while "sms" hides it.
                binding.btnOpenTelegram.visibility =
                    if (ch?.startsWith("telegram") == true && telegramUrl != null) View.VISIBLE else View.GONE
                binding.codeHint.text = when (ch) {
                    "telegram_link" -> getString(R.string.login_telegram_link)
                    "telegram" -> getString(R.string.login_code_telegram)
                    else -> getString(R.string.login_code_sent, res.phone)
                }
                // For the link channel the user must open Telegram to get the code, so the link is
                // opened right away.
                if (ch == "telegram_link") openTelegram()
                binding.inputCode.setText(""); binding.inputCode.requestFocus()
                startResendTimer()
            },
            { setBusy(false); showError(Errors.message(this, it)) },
        )
    }

    private fun openTelegram() {
        val url = telegramUrl ?: return
        // startActivity throws when no installed app can handle the URL, so that case is shown as
        // a generic error.
        try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } catch (e: Exception) {
            showError(getString(R.string.err_generic))
        }
    }

    private fun startResendTimer() {
        timer?.cancel()
        binding.btnResend.isEnabled = false
        // Counts down 60 s in 1 s ticks. The label shows whole seconds, truncated, so 42 500 ms
        // reads 42. Cancelling first keeps only one timer running after a resend.
        timer = object : CountDownTimer(60_000, 1000) {
            override fun onTick(ms: Long) { binding.btnResend.text = getString(R.string.login_resend_in, ms / 1000) }
            override fun onFinish() { binding.btnResend.isEnabled = true; binding.btnResend.text = getString(R.string.login_resend) }
        }.start()
    }

    private fun verify() {
        val code = binding.inputCode.text?.toString()?.trim().orEmpty()
        // Only the length is checked. Any 6 characters pass, and the server decides whether they
        // are valid.
        if (code.length != 6) { showError(getString(R.string.err_otp_invalid)); return }
        setBusy(true); binding.error.visibility = View.GONE
        api(
            {
                val t = verifyOtp(mapOf("phone" to phone, "code" to code, "role" to "DRIVER"))
                app.session.save(t.accessToken, t.refreshToken, t.user.id)
                // Re-run the launcher now that the session is saved.
                LauncherActivity.restart(this@LoginActivity)
            },
            { setBusy(false); showError(Errors.message(this, it)) },
        )
    }

    /**
     * Cancelling stops later ticks from writing to the views of a destroyed activity.
     */
    override fun onDestroy() { timer?.cancel(); super.onDestroy() }
}
