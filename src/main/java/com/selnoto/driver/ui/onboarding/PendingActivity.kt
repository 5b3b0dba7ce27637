/*
 * Shows the approval wait screen. Each load fetches the profile and either routes on through
 * LauncherActivity once the status is no longer PENDING, or lists every required document with its
 * status. The confirmLogout extension defined here is also used by ProfileEditActivity.
 */
package com.selnoto.driver.ui.onboarding

import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import com.selnoto.driver.R
import com.selnoto.driver.app
import com.selnoto.driver.databinding.ActivityPendingBinding
import com.selnoto.driver.ui.BaseActivity
import com.selnoto.driver.ui.auth.LauncherActivity
import com.selnoto.driver.ui.auth.LoginActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** Waiting for approval: document statuses, refresh (routes on once decided), edit, logout. */
class PendingActivity : BaseActivity() {

    private lateinit var b: ActivityPendingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityPendingBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.btnRefresh.setOnClickListener { load() }
        b.btnEdit.setOnClickListener { startActivity(ProfileEditActivity.intent(this, true)) }
        b.btnLogout.setOnClickListener { confirmLogout() }
        load()
    }

    private fun load() {
        b.progress.isVisible = true
        // Refresh stays disabled while a request runs, and the finally below restores it even
        // after an error or the early return.
        b.btnRefresh.isEnabled = false
        api({
            try {
                val m = me()
                // Any other value leaves this screen, and finish removes it from the back stack.
                if (m.approvalStatus != "PENDING") {
                    LauncherActivity.route(this@PendingActivity, m)
                    finish()
                    return@api
                }
                b.name.text = m.fullName
                // Writes one line per required type; a type with no uploaded document passes null
                // and shows as missing.
                b.documents.text = m.requiredDocuments.joinToString("\n") { type ->
                    "${docName(type)}: ${docStatus(m.documents.find { it.type == type })}"
                }
            } finally {
                b.progress.isVisible = false
                b.btnRefresh.isEnabled = true
            }
        })
    }
}

/** Confirm, then server logout with the refresh token (its failure ignored), local logout, login. */
internal fun BaseActivity.confirmLogout() {
    // done is called after a successful logout call and also from the error handler, so the local
    // session is cleared and the task replaced by LoginActivity whether or not the server call
    // succeeds.
    MaterialAlertDialogBuilder(this)
        .setMessage(R.string.logout_confirm)
        .setPositiveButton(R.string.logout) { _, _ ->
            val done = {
                app.logoutLocal()
                startActivity(
                    Intent(this, LoginActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
                )
            }
            api({
                // A missing refresh token is sent as an empty string rather than leaving the key
                // out.
                logout(mapOf("refreshToken" to app.session.refreshToken.orEmpty()))
                done()
            }) { done() }
        }
        .setNegativeButton(R.string.cancel, null)
        .show()
}
