/*
 * Covers the waiting screen for a driver under review: the name, one status line per document, the
 * edit shortcut into onboarding mode, a refresh that routes onward once the driver is approved,
 * and logout behind a confirmation dialog. open() waits for the name to fill, because driver/me
 * loads in the background.
 */
package com.selnoto.driver.auth

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.selnoto.driver.AppTest
import com.selnoto.driver.R
import com.selnoto.driver.ui.auth.LoginActivity
import com.selnoto.driver.ui.main.MainActivity
import com.selnoto.driver.ui.onboarding.PendingActivity
import com.selnoto.driver.ui.onboarding.ProfileEditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class PendingTest : AppTest() {
    private fun open(): PendingActivity {
        loggedIn()
        on("GET", "driver/me", applicant("PENDING", "PENDING", null))
        val a = launch(PendingActivity::class.java)
        waitFor("driver") { a.findViewById<TextView>(R.id.name).text.isNotEmpty() }
        return a
    }

    @Test fun statusesEditAndRefreshOnApproval() {
        val a = open()
        assertEquals("Abebe Kebede", a.findViewById<TextView>(R.id.name).text.toString())
        // Each required type gets one line, "name: status", joined by newlines. national_id has no
        // document, so it shows Missing.
        assertEquals("Driving license (front): Under review\nNational ID: Missing",
            a.findViewById<TextView>(R.id.documents).text.toString())

        a.findViewById<View>(R.id.btnEdit).performClick()
        val edit = started(a)!!
        assertEquals(ProfileEditActivity::class.java.name, edit.component!!.className)
        assertTrue(edit.getBooleanExtra("onboarding", false))

        // The refresh fetches driver/me again. With APPROVED the screen starts MainActivity and
        // finishes.
        on("GET", "driver/me", me("APPROVED"))
        a.findViewById<View>(R.id.btnRefresh).performClick()
        waitFor("routed") { a.isFinishing }
        assertEquals(MainActivity::class.java.name, started(a)!!.component!!.className)
    }

    @Test fun logoutAfterConfirm() {
        val a = open()
        on("POST", "auth/logout", "{}")
        a.findViewById<View>(R.id.btnLogout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("logged out") { !app.session.isLoggedIn }
        assertEquals(LoginActivity::class.java.name, started(a)!!.component!!.className)
        // The logout body sends the refresh token that loggedIn() saved, and the session is
        // cleared afterwards.
        assertEquals("""{"refreshToken":"refresh"}""", requests().last().body.readUtf8())
    }
}
