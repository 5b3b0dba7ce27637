package com.selnoto.driver.ui.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import com.selnoto.driver.core.Errors
import com.selnoto.driver.core.model.Me
import com.selnoto.driver.databinding.ActivityLauncherBinding
import com.selnoto.driver.app
import com.selnoto.driver.service.TripStore
import com.selnoto.driver.ui.BaseActivity
import com.selnoto.driver.ui.main.MainActivity
import com.selnoto.driver.ui.onboarding.PendingActivity
import com.selnoto.driver.ui.onboarding.ProfileEditActivity

/**
 * Startup gate: no session → Login; logged in → load the driver and route by
 * approval status — APPROVED dashboard, PENDING waiting, otherwise onboarding.
 * On failure an error with Retry is shown.
 */
class LauncherActivity : BaseActivity() {

    private lateinit var binding: ActivityLauncherBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLauncherBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Retry runs the whole load again, including the session check.
        binding.btnRetry.setOnClickListener { load() }
        // Splash branding: fade and scale in the logo.
        binding.logo.alpha = 0f
        binding.logo.scaleX = 0.92f
        binding.logo.scaleY = 0.92f
        binding.logo.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(450).start()
        load()
    }

    private fun load() {
        // Without a session no network call is made, and Login replaces this screen.
        if (!app.session.isLoggedIn) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        binding.progress.isVisible = true
        binding.error.isVisible = false
        binding.btnRetry.isVisible = false
        // This screen finishes only after routing succeeds. On error it stays open to show the
        // message and Retry.
        api({
            route(this@LauncherActivity, me())
            finish()
        }, { e ->
            // With an active trip, a network failure still opens the main screen.
            if (e.code == "NETWORK" && TripStore.active.value != null) {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            } else {
                binding.progress.isVisible = false
                binding.error.isVisible = true
                binding.btnRetry.isVisible = true
                binding.error.text = Errors.message(this, e)
            }
        })
    }

    companion object {
        fun route(context: Context, me: Me) {
            val target = when (me.approvalStatus) {
                "APPROVED" -> Intent(context, MainActivity::class.java)
                "PENDING" -> Intent(context, PendingActivity::class.java)
                else -> ProfileEditActivity.intent(context, true)
            }
            // CLEAR_TOP removes activities above the target if it is already in the stack.
            context.startActivity(target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }

        /** Fresh start from the launcher (rebuilds the whole stack). */
        fun restart(context: Context) {
            // NEW_TASK with CLEAR_TASK drops the current task so the launcher becomes its only
            // root. It also works from a non-Activity context.
            context.startActivity(
                Intent(context, LauncherActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }
}
