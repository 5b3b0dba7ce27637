/*
 * Builds the process-wide dependencies once at startup and exposes them to any Context through the
 * app extension. onCreate creates them in dependency order: preferences first, so the theme is
 * applied early, then the session, then the API client that holds the session, then the realtime
 * connection that needs both. An expired session is reported by the client, handled on the main
 * looper, and leads to logoutLocal followed by a fresh login task. On Android O and later, three
 * notification channels are registered at launch.
 */
package com.selnoto.driver

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import android.os.Looper

import com.selnoto.driver.core.ApiClient
import com.selnoto.driver.core.AppPrefs
import com.selnoto.driver.core.Realtime
import com.selnoto.driver.core.Session
import com.selnoto.driver.service.DriverService
import com.selnoto.driver.service.TripStore
import com.selnoto.driver.ui.auth.LoginActivity

class App : Application() {

    /**
     * These lateinit fields are assigned only in onCreate, so reading them before it runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var prefs: AppPrefs
    lateinit var session: Session
    lateinit var client: ApiClient
    lateinit var realtime: Realtime

    override fun onCreate() {
        super.onCreate()
        prefs = AppPrefs(this)
        prefs.applyTheme()
        session = Session(this)
        // Session expiry is reported by the client; handle it on the main thread.
        client = ApiClient(session) {
            Handler(Looper.getMainLooper()).post { onSessionExpired() }
        }
        realtime = Realtime(client, session)
        TripStore.init(this)
        createChannels()
    }

    /** Session expired: wipe local credentials and return to the login screen. */
    private fun onSessionExpired() {
        logoutLocal()
        // NEW_TASK is required to start an activity from the Application context, and CLEAR_TASK
        // drops the existing back stack so Back cannot return to screens of the expired session.
        startActivity(
            Intent(this, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    /**
     * Clears state on the device only, with no server call here: it disconnects realtime, wipes
     * the session and takes the driver service offline.
     */
    fun logoutLocal() {
        realtime.disconnect()
        session.clear()
        DriverService.setOnline(this, false)
    }

    private fun createChannels() {
        // NotificationChannel exists only from API 26, so earlier versions return without
        // registering anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = getSystemService(NotificationManager::class.java)
        // Channel for the driver status notification.
        nm.createNotificationChannel(
            NotificationChannel(
                "driver_status", getString(R.string.channel_status),
                NotificationManager.IMPORTANCE_LOW
            )
        )
        // High-importance channel with the default sound for trip requests.
        nm.createNotificationChannel(
            NotificationChannel(
                CHANNEL_REQUESTS, getString(R.string.channel_requests),
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                enableVibration(true)
                setSound(
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                        .build()
                )
            }
        )
        // Calling createNotificationChannel again with an existing id on later launches keeps
        // user-changed settings such as importance and sound.
        nm.createNotificationChannel(
            NotificationChannel(
                CHANNEL_GENERAL, getString(R.string.channel_general),
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )
    }

    /**
     * Code that posts notifications must use ids matching those registered in createChannels.
     */
    companion object {
        const val CHANNEL_REQUESTS = "trip_requests"
        const val CHANNEL_GENERAL = "general"
    }
}

/**
 * The cast succeeds only when App is the process's Application class; otherwise it throws
 * ClassCastException.
 */
val Context.app: App
    get() = applicationContext as App
