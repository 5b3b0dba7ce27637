/*
 * Runs as a foreground service whose lifetime the companion controls: refresh starts it when the
 * stored online flag is set or TripStore holds an active trip, and stops it otherwise. Each start
 * command reposts the ongoing status notification, connects realtime and, once location permission
 * exists, subscribes to GPS. Every fix goes to TripStore and is sent as the live position over
 * realtime, with an HTTP fallback; while a trip is active, the drained route points are posted for
 * it. Realtime events collected from onCreate until onDestroy become notifications.
 */
package com.selnoto.driver.service

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.selnoto.driver.App
import com.selnoto.driver.R
import com.selnoto.driver.app
import com.selnoto.driver.core.Api
import com.selnoto.driver.core.model.PointsBody
import com.selnoto.driver.ui.auth.LauncherActivity
import com.selnoto.driver.ui.main.Locator
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Foreground service kept while the driver is online or a trip is held in TripStore: GPS fixes feed
 * the meter and the live location, buffered route points are posted, realtime offers and
 * notifications are shown.
 */
class DriverService : Service() {

    private val scope = MainScope()
    /**
     * Guards against registering the listener twice, since refresh can deliver start commands
     * repeatedly; it stays false without permission, so a later start command tries again.
     */
    private var tracking = false
    /**
     * Event notifications count up from 2 so they never replace the status notification with id 1,
     * and each one appears as a separate entry.
     */
    private var nextId = STATUS_ID + 1
    private val listener = LocationListener { onLocation(it) }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        scope.launch { app.realtime.events.collect { (name, payload) -> onEvent(name, payload) } }
    }

    @SuppressLint("MissingPermission")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val text = if (TripStore.active.value != null) R.string.notif_trip_running else R.string.notif_online
        startForeground(
            STATUS_ID,
            notification(CHANNEL_STATUS, getString(R.string.app_name), getString(text)).setOngoing(true).build(),
        )
        app.realtime.connect()
        if (!tracking && Locator.hasPermission(this)) {
            // Asks for fixes at most every 3000 ms with no minimum distance, delivered on the
            // looper of the calling main thread.
            locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 3_000L, 0f, listener)
            tracking = true
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // method again with a null intent.
        return START_STICKY
    }

    override fun onDestroy() {
        locationManager().removeUpdates(listener)
        scope.cancel()
        super.onDestroy()
    }

    private fun locationManager() = getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private fun onLocation(loc: Location) {
        TripStore.onFix(
            Fix(loc.latitude, loc.longitude, loc.accuracy, if (loc.hasSpeed()) loc.speed else null, loc.time),
        )
        // A false return means the realtime path did not take the position, so it goes over the
        // HTTP api instead.
        if (!app.realtime.sendLocation(loc.latitude, loc.longitude)) {
            call { location(mapOf("lat" to loc.latitude, "lng" to loc.longitude)) }
        }
        // Without an active trip the method stops here; route points are drained and posted only
        // while a trip exists.
        val tripId = TripStore.active.value?.tripId ?: return
        val batch = TripStore.drainPoints()
        if (batch.isNotEmpty()) call { points(tripId, PointsBody(batch)) }
    }

    /**
     * Runs an Api call on the service scope and swallows any exception, so a failed location or
     * points post is simply dropped.
     */
    private fun call(block: suspend Api.() -> Unit) = scope.launch {
        try {
            app.client.api.block()
        } catch (_: Exception) {
        }
    }

    @SuppressLint("MissingPermission")
    private fun onEvent(name: String, payload: JSONObject) {
        // Only these three event names produce a notification; an offer with a delivery object
        // gets the delivery title, and any other name returns before anything is built.
        val (channel, title, text) = when (name) {
            "trip:offer" -> Triple(
                App.CHANNEL_REQUESTS,
                getString(if (payload.optJSONObject("delivery") != null) R.string.new_delivery_title else R.string.new_request_title),
                payload.optString("pickupAddress"),
            )
            "trip:assigned" -> Triple(App.CHANNEL_REQUESTS, getString(R.string.new_tour_assigned), payload.optString("pickupAddress"))
            "notification" -> Triple(App.CHANNEL_GENERAL, payload.optString("title"), payload.optString("body"))
            else -> return
        }
        NotificationManagerCompat.from(this).notify(nextId++, notification(channel, title, text).setAutoCancel(true).build())
    }

    /**
     * Every notification opens LauncherActivity through the same PendingIntent, since the request
     * code is always 0 and FLAG_UPDATE_CURRENT reuses it.
     */
    private fun notification(channel: String, title: String, text: String) =
        NotificationCompat.Builder(this, channel)
            .setSmallIcon(R.drawable.ic_stat_car)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(
                PendingIntent.getActivity(
                    this, 0,
                    Intent(this, LauncherActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                ),
            )

    companion object {
        private const val CHANNEL_STATUS = "driver_status"
        private const val STATUS_ID = 1
        private const val PREFS = "driver_service"
        private const val KEY_ONLINE = "online"

        // The flag is stored before refresh so that refresh reads the new value; apply updates the
        // in-memory preferences at once and writes to disk later.
        fun setOnline(ctx: Context, online: Boolean) {
            ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ONLINE, online).apply()
            refresh(ctx)
        }

        /** Starts (or updates) the service while online or on a trip, stops it otherwise. */
        fun refresh(ctx: Context) {
            val intent = Intent(ctx, DriverService::class.java)
            val online = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ONLINE, false)
            if (online || TripStore.active.value != null) ContextCompat.startForegroundService(ctx, intent)
            else ctx.stopService(intent)
        }
    }
}
