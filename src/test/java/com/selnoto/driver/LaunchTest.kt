/*
 * Checks where the launcher screen sends the user: to login when no session is saved, to one of
 * three screens chosen by the approval status that driver/me returns, and to an inline retry state
 * with a mapped message when that call fails. Each case stubs the backend through AppTest and
 * reads the intent the launcher started.
 */
package com.selnoto.driver

import android.view.View
import com.selnoto.driver.ui.auth.LauncherActivity
import com.selnoto.driver.ui.auth.LoginActivity
import com.selnoto.driver.ui.main.MainActivity
import com.selnoto.driver.ui.onboarding.PendingActivity
import com.selnoto.driver.ui.onboarding.ProfileEditActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class LaunchTest : AppTest() {
    @Test fun withoutSessionOpensLogin() {
        val a = launch(LauncherActivity::class.java)
        assertEquals(LoginActivity::class.java.name, started(a)!!.component!!.className)
    }

    /**
     * Each pass registers driver/me again, replacing the previous answer, and launches a fresh
     * launcher. Only REJECTED carries onboarding=true, so PENDING expects false.
     */
    @Test fun routesByApprovalStatus() {
        loggedIn()
        for ((status, screen) in listOf(
            "APPROVED" to MainActivity::class.java,
            "PENDING" to PendingActivity::class.java,
            "REJECTED" to ProfileEditActivity::class.java,
        )) {
            on("GET", "driver/me", me(status))
            val a = launch(LauncherActivity::class.java)
            // Routing happens after driver/me returns in the background, so the test waits for the
            // launcher to finish before reading the started intent.
            waitFor(status) { a.isFinishing }
            val next = started(a)!!
            assertEquals(screen.name, next.component!!.className)
            assertEquals(status == "REJECTED", next.getBooleanExtra("onboarding", false))
        }
    }

    @Test fun errorShowsRetry() {
        loggedIn()
        // The 403 body carries ACCOUNT_SUSPENDED, and the text shown must be err_suspended.
        on("GET", "driver/me", """{"code":"ACCOUNT_SUSPENDED","message":"x"}""", 403)
        val a = launch(LauncherActivity::class.java)
        val retry = a.findViewById<View>(R.id.btnRetry)
        waitFor("retry") { retry.visibility == View.VISIBLE }
        assertEquals(a.getString(R.string.err_suspended), a.findViewById<android.widget.TextView>(R.id.error).text.toString())
    }
}
