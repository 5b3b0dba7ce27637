/*
 * Shows the wallet summary and a paged transaction list, and runs the top-up, transfer and receipt
 * flows over the same screen. Each emission of vm.changes calls load, which refreshes the summary
 * and restarts the list at page 1. Bottom-of-scroll events fetch further pages through txJob. A
 * top-up stores pendingPaymentId before the browser opens, and onResume checks it. A successful
 * top-up or transfer calls vm.changed, which loops back into load.
 */
package com.selnoto.driver.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.selnoto.driver.R
import com.selnoto.driver.core.Errors
import com.selnoto.driver.core.Format
import com.selnoto.driver.core.model.WalletTx
import com.selnoto.driver.databinding.FragmentWalletBinding
import com.selnoto.driver.databinding.RowTxBinding
import com.selnoto.driver.ui.BaseFragment
import com.selnoto.driver.ui.BindingAdapter
import com.selnoto.driver.ui.toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToLong

/**
 * The wallet: balance, money-in / money-out totals, the low-balance and
 * COD-held warnings, the Add Money / Share Money actions, and a
 * page-by-page infinite scroll over the transaction history.
 *
 * Add money opens the checkout URL in the browser; [onResume] then checks
 * the status of the pending top-up.
 */
class WalletFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; b throws if it is read while this is null.
     */
    private var _b: FragmentWalletBinding? = null
    private val b get() = _b!!
    private val vm: MainViewModel by activityViewModels()

    /**
     * The last page that loaded successfully; the scroll listener asks for page + 1.
     */
    private var page = 1
    /**
     * The item count reported by the server; paging stops once the adapter holds this many items.
     */
    private var total = 0
    /** The history call in flight; the bottom of the list asks for the next page only when none is. */
    private var txJob: Job? = null
    /**
     * Replaced by the server value on each successful load; it is only shown in the top-up
     * dialog's hint text.
     */
    private var minTopUp = 5_000L

    /** Saved in the instance state so the top-up can still be confirmed
     * after the fragment is recreated. */
    private var pendingPaymentId: String? = null

    /**
     * Zero counts as income: it gets no "+" sign, the ok colour and the down arrow. For example,
     * 1500 cents shows "+" before the formatted amount, while -1500 gets no added sign and the up
     * arrow.
     */
    private val adapter = BindingAdapter<WalletTx, RowTxBinding>(RowTxBinding::inflate) { r, t, _ ->
        r.title.text = txTitle(t)
        r.date.text = Format.dateTime(t.createdAt)
        val sign = if (t.amountCents > 0) "+" else ""
        r.amount.text = sign + Format.etbPlain(t.amountCents)
        r.amount.setTextColor(
            ContextCompat.getColor(requireContext(), if (t.amountCents >= 0) R.color.ok else R.color.bad),
        )
        r.icon.setImageResource(
            if (t.amountCents >= 0) R.drawable.ic_arrow_down else R.drawable.ic_arrow_up,
        )
        // Every transaction opens its receipt.
        r.root.setOnClickListener { showTx(t) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        _b = FragmentWalletBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The bundle wins when it holds an id; otherwise the field keeps whatever this fragment
        // instance already had across a view rebuild.
        pendingPaymentId = savedInstanceState?.getString(KEY_PAYMENT) ?: pendingPaymentId
        b.list.layoutManager = LinearLayoutManager(requireContext())
        b.list.adapter = adapter
        // The outer NestedScrollView does the scrolling, so paging is driven by its scroll
        // listener rather than by the RecyclerView.
        b.list.isNestedScrollingEnabled = false
        // Infinite scroll: load the next page once the NestedScrollView hits the bottom.
        b.scroll.setOnScrollChangeListener { v: NestedScrollView, _, _, _, _ ->
            if (!v.canScrollVertically(1) && adapter.items.size < total && txJob?.isActive != true) txJob = loadTx(page + 1)
        }
        // load clears the refresh spinner on both success and failure of the summary call.
        b.swipe.setOnRefreshListener { load() }
        b.btnAdd.setOnClickListener { askTopUp() }
        b.btnShare.setOnClickListener { askTransfer() }

        // Reload whenever the shared view model reports a change.
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return; every emission reloads the
            // summary and page 1.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.changes.collect { load() }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null id is written too, and onViewCreated then falls back to the field.
        outState.putString(KEY_PAYMENT, pendingPaymentId)
    }

    /**
     * Confirm a pending top-up. The status endpoint is the source of truth;
     * a pending verdict is only reported.
     */
    override fun onResume() {
        super.onResume()
        // Nothing happens unless a checkout was started and not yet settled.
        val id = pendingPaymentId ?: return
        api({
            val s = topUpStatus(id)
            // Only SUCCESS and FAILED clear the id; any other status keeps it, so the next resume
            // asks again.
            when (s.status) {
                "SUCCESS" -> {
                    pendingPaymentId = null
                    requireContext().toast(getString(R.string.topup_success, Format.etb(s.amountCents)))
                    // Triggers load through vm.changes, so the new balance appears.
                    vm.changed()
                }
                "FAILED" -> {
                    pendingPaymentId = null
                    requireContext().toast(getString(R.string.topup_failed))
                }
                else -> requireContext().toast(getString(R.string.topup_pending))
            }
        }, { /* keep pendingPaymentId: the next resume retries */ })
    }

    /**
     * The summary call and the page-1 call run independently, so the list can update before or
     * without the summary.
     */
    private fun load() {
        api({
            val w = wallet()
            minTopUp = w.minTopUpCents
            b.balance.text = Format.etbPlain(w.balanceCents)
            b.moneyIn.text = Format.etb(w.moneyInCents)
            b.moneyOut.text = Format.etb(w.moneyOutCents)
            // Example: a balance of 3000 cents against a minimum of 5000 shows the warning.
            b.lowBalance.visibility =
                if (w.balanceCents < w.minWalletBalanceCents) View.VISIBLE else View.GONE
            b.codHeld.visibility = if (w.codHeldCents > 0) View.VISIBLE else View.GONE
            // The text is set even when the view is hidden.
            b.codHeld.text = getString(R.string.cod_held, Format.etb(w.codHeldCents))
            b.swipe.isRefreshing = false
        }, { b.swipe.isRefreshing = false })
        // Holding this job blocks scroll-triggered paging until page 1 finishes.
        txJob = loadTx(1)
    }

    /**
     * page and total change only on success, so a failed fetch leaves page unchanged and the next
     * bottom hit retries the same page. Page 1 replaces the list and later pages append to it.
     * With a total of 45 and 45 items loaded, the scroll listener stops asking. Failures are
     * ignored silently.
     */
    private fun loadTx(p: Int) = api({
        val res = transactions(p)
        page = p
        total = res.total
        adapter.submit(if (p == 1) res.items else adapter.items + res.items)
        b.empty.visibility = if (adapter.items.isEmpty()) View.VISIBLE else View.GONE
    }, { })

    // ---- rendering ----

    private fun txTitle(t: WalletTx): String = when (t.type) {
        "DEPOSIT" -> getString(R.string.tx_deposit)
        else -> t.description
    }

    // ---- Add money ----

    /** A numeric ETB input field used by both wallet actions. */
    private fun etbInput(hint: Int) = EditText(requireContext()).apply {
        setHint(hint)
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    }

    /** Stacks views vertically with padding, as a dialog body. */
    private fun box(vararg fields: View) = LinearLayout(requireContext()).apply {
        orientation = LinearLayout.VERTICAL
        // 20 dp converted to pixels; at density 2.0 that gives 40 px on the sides and 20 px at the
        // top.
        val pad = (20 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad / 2, pad, 0)
        fields.forEach { addView(it) }
    }

    /** Birr text → ETB cents, or null when unparsable / not positive. */
    private fun parseCents(s: String): Long? =
        s.trim().toDoubleOrNull()?.let { (it * 100).roundToLong() }?.takeIf { it > 0 }

    private fun askTopUp() {
        // parseCents multiplies by 100 and rounds, so "12.5" becomes 1250 cents. "0.004" rounds to
        // 0 and is rejected with a toast.
        val input = etbInput(R.string.amount_etb)
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.add_money)
            .setMessage(getString(R.string.topup_hint, Format.etb(minTopUp)))
            .setView(box(input))
            .setPositiveButton(R.string.continue_to_pay) { _, _ ->
                val amount = parseCents(input.text.toString())
                    ?: return@setPositiveButton requireContext().toast(getString(R.string.invalid_amount))
                api({
                    val start = topUp(mapOf("amountCents" to amount))
                    // Stored before the browser opens, so the resume that follows returning from
                    // checkout can query the status.
                    pendingPaymentId = start.paymentId
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(start.checkoutUrl)))
                })
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Two dialogs: the first validates the amount, and the second shows the amount and the phone
     * text for confirmation before anything is sent.
     */
    private fun askTransfer() {
        val phone = EditText(requireContext()).apply {
            setHint(R.string.recipient_phone)
            inputType = InputType.TYPE_CLASS_PHONE
        }
        val amount = etbInput(R.string.amount_etb)
        val note = EditText(requireContext()).apply { setHint(R.string.note_optional) }
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.share_money)
            .setView(box(phone, amount, note))
            .setPositiveButton(R.string.send) { _, _ ->
                val cents = parseCents(amount.text.toString())
                    ?: return@setPositiveButton requireContext().toast(getString(R.string.invalid_amount))
                // The confirm text shows the phone exactly as typed, but the request body sends it
                // trimmed.
                MaterialAlertDialogBuilder(requireContext())
                    .setMessage(
                        getString(R.string.transfer_confirm, Format.etb(cents), phone.text.toString()),
                    )
                    .setPositiveButton(R.string.send) { _, _ ->
                        val body = mutableMapOf<String, Any>(
                            "toPhone" to phone.text.toString().trim(),
                            "amountCents" to cents,
                        )
                        // A blank note leaves the "note" key out of the body entirely.
                        note.text.toString().trim().takeIf { it.isNotEmpty() }?.let {
                            body["note"] = it
                        }
                        // On failure, Errors.message turns the error into a toast; on success,
                        // vm.changed reloads the wallet.
                        api({
                            transfer(body)
                            requireContext().toast(getString(R.string.transfer_done))
                            vm.changed()
                        }, { requireContext().toast(Errors.message(requireContext(), it)) })
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * The receipt is built from a fresh fetch by id, not from the row's own data.
     */
    private fun showTx(t: WalletTx) = api({
        val full = transaction(t.id)
        val sb = StringBuilder()
            .appendLine(getString(R.string.receipt_amount, Format.etb(full.amountCents)))
            .appendLine(getString(R.string.receipt_date, Format.dateTime(full.createdAt)))
            .appendLine(getString(R.string.receipt_reference, full.reference))
            .appendLine(getString(R.string.receipt_type, full.description))
        // The trip line is added only when the transaction carries a trip code.
        full.tripCode?.let { sb.appendLine(getString(R.string.receipt_trip, it)) }
        sb.appendLine(getString(R.string.receipt_balance, Format.etb(full.balanceAfterCents)))
        val text = sb.toString()
        // The share action sends the same text with the app name on its own line in front of it.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.transaction_details)
            .setMessage(text)
            .setPositiveButton(R.string.generate_receipt) { _, _ ->
                startActivity(
                    Intent.createChooser(
                        Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, "${getString(R.string.app_name)}\n$text"),
                        getString(R.string.share_receipt),
                    ),
                )
            }
            .setNegativeButton(R.string.close, null)
            .show()
    })

    override fun onDestroyView() {
        // Cleared before super, so the binding is not held once the view is gone.
        _b = null
        super.onDestroyView()
    }

    private companion object {
        /**
         * Bundle key for pendingPaymentId.
         */
        const val KEY_PAYMENT = "payment"
    }
}
