/*
 * Exercises the profile and documents form, opened in onboarding mode for a rejected applicant:
 * the form is prefilled from driver/me, shows one row per required document, uploads a picked
 * image and saves. Saving checks the referral, puts the profile and then submits it for review.
 * The applicant helper edits the me() JSON by string replacement, so it relies on me() containing
 * exactly those fragments. open() waits until both document rows are built before a test touches
 * the form.
 */
package com.selnoto.driver.auth

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.selnoto.driver.AppTest
import com.selnoto.driver.R
import com.selnoto.driver.ui.auth.LauncherActivity
import com.selnoto.driver.ui.onboarding.ProfileEditActivity
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A driver with a vehicle, licence front on file with [docStatus], national ID missing. */
fun applicant(status: String, docStatus: String, reason: String?) = AppTest.me(status)
    .replace(""""vehicle":null""", """"vehicle":{"make":"Toyota","model":"Vitz","color":"White","plateNumber":"A12345","year":2015}""")
    .replace(""""documents":[],"requiredDocuments":[]""",
        """"documents":[{"id":"d1","type":"license_front","status":"$docStatus","rejectReason":${reason?.let { "\"$it\"" }}}],
        "requiredDocuments":["license_front","national_id"]""")

class OnboardingTest : AppTest() {
    private lateinit var a: ProfileEditActivity
    private fun edit(id: Int) = a.findViewById<EditText>(id)
    private fun error(id: Int) = a.findViewById<TextInputLayout>(id).error?.toString()
    // Reads the text of a view inside the i-th child of the documents list.
    private fun row(i: Int, id: Int) = a.findViewById<ViewGroup>(R.id.documents).getChildAt(i).findViewById<TextView>(id).text.toString()

    private fun open() {
        loggedIn()
        on("GET", "driver/me", applicant("REJECTED", "REJECTED", "blurry"))
        a = launch(ProfileEditActivity::class.java, ProfileEditActivity.intent(app, true))
        // Two rows are expected, one for each of the two required types, license_front and
        // national_id.
        waitFor("profile") { a.findViewById<ViewGroup>(R.id.documents).childCount == 2 }
    }

    @Test fun fillsUploadsAndSubmits() {
        open()
        assertEquals("Abebe" to "2015", edit(R.id.firstName).text.toString() to edit(R.id.year).text.toString())
        // Row 0 is the rejected licence, with its reason after a dash and a Replace button. Row 1,
        // national_id, has no document on file, so it shows Missing and Upload.
        assertEquals(listOf("Driving license (front)", "Rejected — blurry", "Replace", "National ID", "Missing", "Upload"),
            listOf(0, 1).flatMap { i -> listOf(R.id.name, R.id.status, R.id.btnUpload).map { row(i, it) } })

        on("POST", "driver/documents/national_id", """{"id":"d2","type":"national_id","status":"PENDING","rejectReason":null}""")
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val uri = Uri.parse("content://photos/1")
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(png) }
        a.findViewById<ViewGroup>(R.id.documents).getChildAt(1).findViewById<View>(R.id.btnUpload).performClick()
        // The upload button starts an activity for result. The test answers that same intent with
        // RESULT_OK and the URI, as a picker would.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        // The row changes to Under review from the PENDING status the upload returns, and its
        // button changes to Replace.
        waitFor("upload") { row(1, R.id.status) == "Under review" }
        assertEquals("Replace", row(1, R.id.btnUpload))
        assertEquals(a.getString(R.string.doc_uploaded), ShadowToast.getTextOfLatestToast())

        on("PUT", "driver/profile", """{"applied":true,"pendingReview":false}""")
        on("POST", "driver/submit", """{"status":"PENDING"}""")
        a.findViewById<View>(R.id.btnSave).performClick()
        waitFor("launcher") { started(a)?.component?.className == LauncherActivity::class.java.name }
        // drop(1) skips the first GET driver/me. The upload, the profile PUT and the submit must
        // then come in that order.
        val r = requests().drop(1)
        assertEquals(listOf("POST", "PUT", "POST"), r.map { it.method })
        // The multipart body names the file national_id.jpg.
        assertTrue(r[0].body.readUtf8().contains("filename=\"national_id.jpg\""))
        // The PUT body carries only the name, the city and the vehicle fields, and year is sent as
        // the number 2015.
        assertEquals("""{"firstName":"Abebe","lastName":"Kebede","serviceCity":"Addis Ababa","vehicle":{"make":"Toyota",""" +
            """"model":"Vitz","color":"White","plateNumber":"A12345","year":2015}}""", r[1].body.readUtf8())
        assertEquals("/api/v1/driver/submit", r[2].path)
    }

    @Test fun saveChecksFieldsReferralAndErrors() {
        open()
        // A name of only spaces counts as missing, and 1969 counts as an invalid year. Both errors
        // show at once, and this save makes no request, as the final request list shows.
        edit(R.id.firstName).setText(" ")
        edit(R.id.year).setText("1969")
        a.findViewById<View>(R.id.btnSave).performClick()
        assertEquals(a.getString(R.string.required), error(R.id.firstNameLayout))
        assertEquals(a.getString(R.string.invalid_year), error(R.id.yearLayout))

        edit(R.id.firstName).setText("Abebe")
        // Next year is accepted, so the year check allows at least the current year plus one.
        edit(R.id.year).setText("${Calendar.getInstance().get(Calendar.YEAR) + 1}")
        edit(R.id.referral).setText("NOPE")
        // A non-empty referral is checked with its own POST before the profile. A 400 BAD_REFERRAL
        // sets err_referral on that field and stops, since no PUT follows it in the final request
        // list.
        on("POST", "driver/referrer", """{"code":"BAD_REFERRAL","message":"x"}""", 400)
        a.findViewById<View>(R.id.btnSave).performClick()
        waitFor("referral error") { error(R.id.referralLayout) != null }
        assertEquals(a.getString(R.string.err_referral), error(R.id.referralLayout))
        // The earlier field errors are cleared on this save.
        assertNull(error(R.id.firstNameLayout) ?: error(R.id.yearLayout))

        // An empty referral skips the referrer check. A 409 PLATE_TAKEN is shown as a toast, not
        // as a field error.
        edit(R.id.referral).setText("")
        on("PUT", "driver/profile", """{"code":"PLATE_TAKEN","message":"x"}""", 409)
        a.findViewById<View>(R.id.btnSave).performClick()
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == a.getString(R.string.err_plate_taken) }
        assertNull(error(R.id.referralLayout))
        // The whole request list holds exactly one referrer check and one profile PUT, so the
        // failed saves made no other calls.
        assertEquals(listOf("GET driver/me", "POST driver/referrer", "PUT driver/profile"),
            requests().map { "${it.method} ${it.path!!.removePrefix("/api/v1/")}" })
    }
}
