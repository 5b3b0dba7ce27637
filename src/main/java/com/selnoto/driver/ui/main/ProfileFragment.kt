/*
 * Shows the signed-in driver's profile and a Monday-to-Sunday earnings chart for the current week,
 * both driven by the activity-scoped MainViewModel. The profile text is redrawn from each `me`
 * emission, and the week is fetched again on each `changes` emission. Both flows are collected
 * only while the view is at least STARTED. The binding lives from onCreateView until
 * onDestroyView.
 */
package com.selnoto.driver.ui.main

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.selnoto.driver.R
import com.selnoto.driver.core.Format
import com.selnoto.driver.core.model.Me
import com.selnoto.driver.databinding.FragmentProfileBinding
import com.selnoto.driver.ui.BaseFragment
import com.selnoto.driver.ui.more.EarningsActivity
import com.selnoto.driver.ui.onboarding.ProfileEditActivity
import com.selnoto.driver.ui.toast
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.launch

class ProfileFragment : BaseFragment() {
  private var _b: FragmentProfileBinding? = null
  /**
   * Throws if read outside the onCreateView to onDestroyView window.
   */
  private val b get() = _b!!
  private val vm: MainViewModel by activityViewModels()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    _b = FragmentProfileBinding.inflate(inflater, container, false)
    return b.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    b.btnEdit.setOnClickListener { startActivity(ProfileEditActivity.intent(requireContext(), false)) }
    b.editProfileRow.setOnClickListener { startActivity(ProfileEditActivity.intent(requireContext(), false)) }
    b.btnCopy.setOnClickListener { copyCode() }
    b.btnShareCode.setOnClickListener { shareCode() }
    b.earningsCard.setOnClickListener { startActivity(Intent(requireContext(), EarningsActivity::class.java)) }
    viewLifecycleOwner.lifecycleScope.launch {
      viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // Null values of `me` are skipped, so the last rendered profile stays on screen.
        launch { vm.me.collect { it?.let { m -> render(m) } } }
        // Nothing else here calls loadWeek, so the week's figures appear only after `changes`
        // emits.
        launch { vm.changes.collect { loadWeek() } }
      }
    }
  }

  private fun render(me: Me) {
    b.name.text = me.fullName
    b.phone.text = me.phone
    b.plate.text = me.vehicle?.plateNumber ?: "—"
    b.city.text = me.serviceCity
    b.referralCode.text = me.referralCode
    b.referralCode2.text = me.referralCode
    b.rating.text = getString(R.string.rating_value, me.rating, me.ratingCount)
    b.referred.text = resources.getQuantityString(R.plurals.drivers_referred, me.referralsCount, me.referralsCount)
  }

  private fun loadWeek() {
    // Week runs Monday-first; show the current calendar week.
    val cal = Calendar.getInstance(TimeZone.getTimeZone("Africa/Addis_Ababa"), Locale.US)
    cal.firstDayOfWeek = Calendar.MONDAY
    // With Monday as first day, this moves to Monday of the current week, so a Sunday maps back
    // six days, not forward one.
    cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
    // Noon keeps each added 24-hour step inside its own calendar day.
    cal.set(Calendar.HOUR_OF_DAY, 12)
    val days = (0 until 7).map { Date(cal.timeInMillis + it * 86_400_000L) }
    // [days] holds MON..SUN of the current week.
    val startIso = Format.day(days.first())
    // The end date is the day after Sunday, that is, the next Monday.
    val endIso = Format.day(Date(days.last().time + 86_400_000L))
    b.weekRange.text = "${Format.date(Format.isoOf(days.first()))} – ${Format.date(Format.isoOf(days.last()))}"
    api({
      val e = earnings(startIso, endIso)
      val byDay = e.days.associateBy { it.date }
      // Days the response lacks chart as 0; cents become currency units, so 12345 gives 123.45.
      val values = days.map { (byDay[Format.day(it)]?.netCents ?: 0L) / 100f }
      val labels = listOf(R.string.mon, R.string.tue, R.string.wed, R.string.thu, R.string.fri, R.string.sat, R.string.sun)
        .map { getString(it) }
      b.chart.setData(values, labels)
      b.weekTotal.text = Format.etb(e.totals.netCents)
      b.weekTrips.text = e.totals.trips.toString()
      val today = Format.day(Date())
      // Today's figure is looked up in the same per-day map, and is 0 when that date is absent.
      b.todayEarned.text = Format.etb(byDay[today]?.netCents ?: 0L)
    }, { })
  }

  private fun copyCode() {
    // Returns without copying or toasting when no profile or code is loaded.
    val code = vm.me.value?.referralCode ?: return
    val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    cm.setPrimaryClip(ClipData.newPlainText("referral", code))
    requireContext().toast(getString(R.string.copied))
  }

  private fun shareCode() {
    // As in copyCode, a missing code skips the share entirely.
    val code = vm.me.value?.referralCode ?: return
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
      .putExtra(Intent.EXTRA_TEXT, getString(R.string.referral_share_text, code))
    startActivity(Intent.createChooser(intent, getString(R.string.share_with_friends)))
  }

  /**
   * The binding is cleared so views are not held after the view is destroyed.
   */
  override fun onDestroyView() { _b = null; super.onDestroyView() }
}
