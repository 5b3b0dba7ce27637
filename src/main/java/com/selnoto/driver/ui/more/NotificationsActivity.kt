/*
 * Lists the first page of the driver's notifications with unread ones in bold, refreshed by
 * pull-to-swipe, and marks them all read once they are shown. The list layout is shared, so its
 * floating button is hidden here.
 */
package com.selnoto.driver.ui.more

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.selnoto.driver.R
import com.selnoto.driver.core.Format
import com.selnoto.driver.core.model.Notification
import com.selnoto.driver.databinding.ActivityListBinding
import com.selnoto.driver.databinding.RowNotificationBinding
import com.selnoto.driver.ui.BaseActivity
import com.selnoto.driver.ui.BindingAdapter

class NotificationsActivity : BaseActivity() {
    private lateinit var binding: ActivityListBinding

    private val adapter = BindingAdapter<Notification, RowNotificationBinding>(RowNotificationBinding::inflate) { b, n, _ ->
        b.title.text = n.title
        // A null readAt means unread, and unread titles are drawn bold.
        b.title.setTypeface(null, if (n.readAt == null) Typeface.BOLD else Typeface.NORMAL)
        b.body.text = n.body
        b.date.text = Format.dateTime(n.createdAt)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, getString(R.string.notifications))
        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = adapter
        binding.swipe.setOnRefreshListener { load() }
        binding.emptyText.text = getString(R.string.no_notifications)
        binding.fab.visibility = View.GONE
        load()
    }

    private fun load() {
        api({
            // Only page 1 is requested, and there is no further paging.
            val res = notifications(1)
            adapter.submit(res.items)
            binding.empty.visibility = if (res.items.isEmpty()) View.VISIBLE else View.GONE
            binding.swipe.isRefreshing = false
            // This runs after the list is filled, so the rows still show what was unread. The next
            // load shows them in normal type.
            if (res.unread > 0) readAll()
        }, { binding.swipe.isRefreshing = false })
    }
}
