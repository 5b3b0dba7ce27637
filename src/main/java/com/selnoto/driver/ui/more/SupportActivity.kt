/*
 * Shows the driver's support tickets in a list and lets them start a new one. The list is fetched
 * from page 1 of tickets each time the screen resumes and on each swipe-to-refresh, and the
 * adapter's contents are replaced with the result. The floating button opens a dialog that checks
 * the subject and message, creates the ticket, then opens TicketActivity for its id.
 */
package com.selnoto.driver.ui.more

import android.os.Bundle
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.selnoto.driver.R
import com.selnoto.driver.core.Format
import com.selnoto.driver.core.model.Ticket
import com.selnoto.driver.databinding.ActivityListBinding
import com.selnoto.driver.databinding.RowNotificationBinding
import com.selnoto.driver.ui.BaseActivity
import com.selnoto.driver.ui.BindingAdapter
import com.selnoto.driver.ui.toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class SupportActivity : BaseActivity() {
    private lateinit var binding: ActivityListBinding
    /**
     * Each row shows the subject, a status label and the update time, and tapping a row opens that
     * ticket by its id.
     */
    private val adapter = BindingAdapter<Ticket, RowNotificationBinding>(RowNotificationBinding::inflate) { r, t, _ ->
        r.title.text = t.subject
        // Any status other than ANSWERED or CLOSED shows as open.
        r.body.text = when (t.status) {
            "ANSWERED" -> getString(R.string.ticket_answered)
            "CLOSED" -> getString(R.string.ticket_closed)
            else -> getString(R.string.ticket_open)
        }
        r.date.text = Format.dateTime(t.updatedAt)
        r.root.setOnClickListener { startActivity(TicketActivity.intent(this, t.id)) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, getString(R.string.support))

        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = adapter
        binding.swipe.setOnRefreshListener { load() }
        binding.emptyText.text = getString(R.string.no_tickets)
        binding.fab.setOnClickListener { newTicket() }
    }

    /**
     * Reloading here also refreshes the list when the user comes back from TicketActivity.
     */
    override fun onResume() {
        super.onResume()
        load()
    }

    private fun load() {
        api({
            // Only the first page is requested, so the list holds just the items from that page.
            val res = tickets(1)
            adapter.submit(res.items)
            binding.empty.isVisible = res.items.isEmpty()
            binding.swipe.isRefreshing = false
        }) { binding.swipe.isRefreshing = false }
    }

    private fun newTicket() {
        val subject = EditText(this).apply { setHint(R.string.subject) }
        val message = EditText(this).apply {
            setHint(R.string.message)
            minLines = 3
            gravity = Gravity.TOP
        }
        // Converts 20 dp to pixels, so at a density of 2.0 the side padding is 40 px and the top
        // padding is 20 px.
        val pad = (20 * resources.displayMetrics.density).toInt()
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.new_ticket)
            .setView(LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(pad, pad / 2, pad, 0)
                addView(subject)
                addView(message)
            })
            .setPositiveButton(R.string.send) { _, _ ->
                val s = subject.text.toString().trim()
                val m = message.text.toString().trim()
                // A trimmed subject must have at least 3 characters, so "ab" is rejected, and the
                // message must not be blank.
                if (s.length < 3 || m.isEmpty()) { toast(getString(R.string.fill_subject_message)); return@setPositiveButton }
                api({
                    val t = createTicket(mapOf("subject" to s, "message" to m))
                    startActivity(TicketActivity.intent(this@SupportActivity, t.id))
                })
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
