/*
 * Edits the driver's profile and vehicle and uploads the required documents, in onboarding or
 * plain edit mode as chosen by an intent extra. load fetches the profile, and fill writes it into
 * the fields and rebuilds one document row per required type. Tapping a row's upload button
 * remembers its type and opens the image picker, whose result is shrunk by Photos and posted as
 * multipart. save validates locally; in onboarding it then sets the referrer, updates the profile
 * and submits, while edit mode updates and finishes.
 */
package com.selnoto.driver.ui.onboarding

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import com.selnoto.driver.R
import com.selnoto.driver.core.ApiException
import com.selnoto.driver.core.Errors
import com.selnoto.driver.core.model.DriverDocument
import com.selnoto.driver.core.model.Me
import com.selnoto.driver.core.model.ProfileBody
import com.selnoto.driver.core.model.Vehicle
import com.selnoto.driver.databinding.ActivityProfileEditBinding
import com.selnoto.driver.databinding.RowDocumentBinding
import com.selnoto.driver.ui.BaseActivity
import com.selnoto.driver.ui.auth.LauncherActivity
import com.selnoto.driver.ui.toast
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/** Profile, vehicle and documents; in onboarding mode also the referral code and the submit. */
class ProfileEditActivity : BaseActivity() {

    private lateinit var b: ActivityProfileEditBinding
    /**
     * Read lazily from the launching intent; a missing extra means edit mode.
     */
    private val onboarding by lazy { intent.getBooleanExtra(EXTRA_ONBOARDING, false) }
    private val rows = mutableMapOf<String, RowDocumentBinding>()
    /**
     * The picker result carries only the Uri, so the type of the row that launched it is kept
     * here; with no type, the result is ignored.
     */
    private var uploadType: String? = null

    private val pick = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val type = uploadType
        if (uri != null && type != null) upload(type, uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityProfileEditBinding.inflate(layoutInflater)
        setContentView(b.root)
        setupToolbar(b.toolbar, getString(if (onboarding) R.string.onboarding_title else R.string.edit_profile))
        b.referralLayout.isVisible = onboarding
        b.btnLogout.isVisible = onboarding
        b.reviewNotice.isVisible = !onboarding
        b.btnSave.setText(if (onboarding) R.string.submit_application else R.string.update_profile)
        b.btnSave.setOnClickListener { save() }
        b.btnLogout.setOnClickListener { confirmLogout() }
        load()
    }

    private fun load() {
        b.progress.isVisible = true
        api({
            try { fill(me()) } finally { b.progress.isVisible = false }
        })
    }

    private fun fill(m: Me) {
        b.firstName.setText(m.firstName)
        b.lastName.setText(m.lastName)
        b.email.setText(m.email)
        b.city.setText(m.serviceCity)
        m.vehicle?.let { v ->
            b.make.setText(v.make)
            b.model.setText(v.model)
            b.color.setText(v.color)
            b.plate.setText(v.plateNumber)
            b.year.setText(v.year.toString())
        }
        b.rejectReason.isVisible = m.rejectReason != null
        b.rejectReason.text = "${getString(R.string.rejected_reason)}: ${m.rejectReason}"
        b.pendingChange.isVisible = m.pendingChangeRequest != null
        // The views and the rows map are rebuilt from scratch on every fill, so a second load does
        // not duplicate rows.
        b.documents.removeAllViews()
        rows.clear()
        for (type in m.requiredDocuments) {
            val row = RowDocumentBinding.inflate(layoutInflater, b.documents, true)
            row.name.text = docName(type)
            row.btnUpload.setOnClickListener {
                uploadType = type
                pick.launch("image/*")
            }
            rows[type] = row
            // A type with no document shows the missing status and an upload label; a type with an
            // existing document shows replace.
            renderRow(row, m.documents.find { it.type == type })
        }
    }

    private fun renderRow(row: RowDocumentBinding, doc: DriverDocument?) {
        row.status.text = docStatus(doc)
        row.btnUpload.setText(if (doc == null) R.string.upload else R.string.replace)
    }

    private fun upload(type: String, uri: Uri) {
        val row = rows[type] ?: return
        // The row's button stays disabled until the upload ends, whether it succeeds or fails.
        row.btnUpload.isEnabled = false
        api({
            try {
                // Decoding runs on the IO dispatcher, and any failure there is rethrown as an
                // ApiException with code UNSUPPORTED_FILE, so it goes through the same error
                // handling as a server refusal.
                val bytes = runCatching {
                    withContext(Dispatchers.IO) { Photos.prepareJpeg(this@ProfileEditActivity, uri) }
                }.getOrElse { throw ApiException(0, "UNSUPPORTED_FILE", it.toString()) }
                // The file name is the type plus .jpg, for example insurance.jpg.
                val part = MultipartBody.Part.createFormData(
                    "file", "$type.jpg", bytes.toRequestBody("image/jpeg".toMediaType()),
                )
                // The document the server returns immediately updates the row's status and button
                // text.
                renderRow(row, uploadDocument(type, part))
                toast(getString(R.string.doc_uploaded))
            } finally {
                row.btnUpload.isEnabled = true
            }
        })
    }

    private fun text(e: EditText) = e.text?.toString()?.trim().orEmpty()

    private fun save() {
        val required = listOf(
            b.firstNameLayout, b.lastNameLayout, b.cityLayout, b.makeLayout,
            b.modelLayout, b.colorLayout, b.plateLayout, b.yearLayout,
        )
        // Each required field is flagged if blank and cleared otherwise, so errors from an earlier
        // tap do not linger.
        required.forEach { it.error = if (it.editText?.text.isNullOrBlank()) getString(R.string.required) else null }
        val year = text(b.year).toIntOrNull()
        val maxYear = Calendar.getInstance().get(Calendar.YEAR) + 1
        // The year is range-checked only when the field is not already flagged as blank. The range
        // runs from 1970 to the year after the current one, so a non-number or 1969 gets
        // invalid_year.
        if (b.yearLayout.error == null && (year == null || year !in 1970..maxYear)) {
            b.yearLayout.error = getString(R.string.invalid_year)
        }
        b.referralLayout.error = null
        // The year null check also lets year be used as a non-null Int in the Vehicle below.
        if (required.any { it.error != null } || year == null) return

        // An empty email is sent as null; all other fields go as trimmed text.
        val body = ProfileBody(
            text(b.firstName), text(b.lastName), text(b.email).ifEmpty { null }, text(b.city),
            Vehicle(text(b.make), text(b.model), text(b.color), text(b.plate), year),
        )
        val code = text(b.referral)
        b.btnSave.isEnabled = false
        b.progress.isVisible = true
        api({
            try {
                // The referrer is set before the profile update, so a refused code stops the save
                // before anything else is sent.
                if (onboarding && code.isNotEmpty()) setReferrer(mapOf("code" to code))
                val r = updateProfile(body)
                // Onboarding submits the application and hands over to LauncherActivity.restart;
                // edit mode reports whether the change awaits review and then closes.
                if (onboarding) {
                    submit()
                    LauncherActivity.restart(this@ProfileEditActivity)
                } else {
                    toast(getString(if (r.pendingReview) R.string.sent_for_review else R.string.saved))
                    finish()
                }
            } finally {
                b.btnSave.isEnabled = true
                b.progress.isVisible = false
            }
        }) { e ->
            val msg = Errors.message(this, e)
            // A BAD_REFERRAL refusal is shown on the referral field; every other error is shown as
            // a toast.
            if (e.code == "BAD_REFERRAL") b.referralLayout.error = msg else toast(msg)
        }
    }

    companion object {
        private const val EXTRA_ONBOARDING = "onboarding"

        fun intent(context: Context, onboarding: Boolean): Intent =
            Intent(context, ProfileEditActivity::class.java).putExtra(EXTRA_ONBOARDING, onboarding)
    }
}

private val DOC_NAMES = mapOf(
    "license_front" to R.string.doc_license_front,
    "license_back" to R.string.doc_license_back,
    "libre_front" to R.string.doc_libre_front,
    "libre_back" to R.string.doc_libre_back,
    "national_id" to R.string.doc_national_id,
    "insurance" to R.string.doc_insurance,
)

/**
 * Map keys are lowercase and the type is lowercased before the lookup, so LICENSE_FRONT also
 * matches; unknown types are shown as given.
 */
internal fun Context.docName(type: String): String =
    DOC_NAMES[type.lowercase()]?.let { getString(it) } ?: type

/**
 * A null document reads as missing, APPROVED and REJECTED map to their own texts, and any other
 * status counts as pending; a reject reason is appended after a dash whenever present.
 */
internal fun Context.docStatus(doc: DriverDocument?): String = getString(
    when (doc?.status) {
        null -> R.string.doc_missing
        "APPROVED" -> R.string.doc_approved
        "REJECTED" -> R.string.doc_rejected
        else -> R.string.doc_pending
    },
) + (doc?.rejectReason?.let { " — $it" } ?: "")
