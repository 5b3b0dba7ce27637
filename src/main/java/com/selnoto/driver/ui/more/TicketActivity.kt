/*
 * Shows one support ticket's message thread and lets the user reply to it. onCreate sets up the
 * view binding, the bottom-anchored list and the send button, then calls load, which fetches the
 * ticket and passes it to render. send posts the reply, and the ticket it gets back is rendered
 * the same way. render fills the list and shows or hides the reply row based on the ticket status.
 */
package com.selnoto.driver.ui.more

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.selnoto.driver.R
import com.selnoto.driver.core.Api
import com.selnoto.driver.core.Errors
import com.selnoto.driver.core.Format
import com.selnoto.driver.core.model.SupportMessage
import com.selnoto.driver.core.model.Ticket
import com.selnoto.driver.databinding.ActivityTicketBinding
import com.selnoto.driver.databinding.RowMessageBinding
import com.selnoto.driver.ui.BaseActivity
import com.selnoto.driver.ui.BindingAdapter
import com.selnoto.driver.ui.toast
import kotlinx.coroutines.Job

/** A support ticket conversation + reply box. */
class TicketActivity : BaseActivity() {

    /**
     * The `!!` throws if the activity starts without this extra, so launch it through intent().
     */
    private val ticketId by lazy { intent.getStringExtra(EXTRA_ID)!! }
    private lateinit var binding: ActivityTicketBinding
    private val adapter = BindingAdapter<SupportMessage, RowMessageBinding>(RowMessageBinding::inflate) { b, m, _ ->
        b.body.text = m.body
        // For example, one of the user's own messages reads "You · " followed by its formatted
        // time.
        b.meta.text = getString(if (m.fromAdmin) R.string.support_team else R.string.you) + " · " + Format.dateTime(m.createdAt)
        // Admin on the left (gravity start), own messages on the right.
        (b.bubble.layoutParams as LinearLayout.LayoutParams).gravity = if (m.fromAdmin) Gravity.START else Gravity.END
        b.bubble.setBackgroundResource(if (m.fromAdmin) R.drawable.bubble_other else R.drawable.bubble_mine)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTicketBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, getString(R.string.support))
        // stackFromEnd keeps a short thread pinned to the bottom, next to the reply box.
        binding.list.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        binding.list.adapter = adapter
        binding.btnSend.setOnClickListener { send() }
        load()
    }

    private fun render(t: Ticket) {
        binding.toolbar.subtitle = t.subject
        adapter.submit(t.messages.orEmpty())
        binding.list.scrollToPosition(adapter.itemCount - 1)
        // Only the status "CLOSED" swaps the reply row for the closed notice.
        binding.inputRow.isVisible = t.status != "CLOSED"
        binding.closed.isVisible = t.status == "CLOSED"
    }

    private fun load(): Job = api({ render(ticket(ticketId)) })

    private fun send() {
        val text = binding.input.text.toString().trim()
        // Input that is only whitespace is ignored.
        if (text.isEmpty()) return
        // The button stays disabled until the request succeeds or fails, which blocks duplicate
        // sends.
        binding.btnSend.isEnabled = false
        // The input is cleared only on success, so text from a failed send stays editable.
        api({ render(sendMessage(ticketId, mapOf("body" to text))); binding.input.setText(""); binding.btnSend.isEnabled = true },
            { binding.btnSend.isEnabled = true; toast(Errors.message(this, it)) })
    }

    companion object {
        private const val EXTRA_ID = "id"
        fun intent(context: Context, id: String) = Intent(context, TicketActivity::class.java).putExtra(EXTRA_ID, id)
    }
}
