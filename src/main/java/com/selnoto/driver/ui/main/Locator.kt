/*
 * Fetches one device location on demand: current first asks the fused provider for a fresh
 * high-accuracy fix, then falls back to the cached last-known location. current checks permission
 * itself but never calls isEnabled, so callers check that separately.
 */
package com.selnoto.driver.ui.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** One-shot current location (fused provider). */
object Locator {
    fun hasPermission(ctx: Context): Boolean =
        ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    fun isEnabled(ctx: Context): Boolean =
        LocationManagerCompat.isLocationEnabled(ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    /** A fresh high-accuracy fix, else the last-known location. Returns null when
     *  permission is missing or no fix exists. Needs ACCESS_FINE_LOCATION. */
    @SuppressLint("MissingPermission")
    suspend fun current(ctx: Context): Location? {
        if (!hasPermission(ctx)) return null
        val client = LocationServices.getFusedLocationProviderClient(ctx)
        // 1) live reading, bounded so it can't hang if GPS is weak
        val fresh = withTimeoutOrNull(15_000) {
            suspendCancellableCoroutine<Location?> { c ->
                val cts = CancellationTokenSource()
                client.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, cts.token)
                    .addOnSuccessListener { c.resume(it) }
                    .addOnFailureListener { c.resume(null) }
                // Cancelling the token stops the pending request when the timeout fires or the
                // caller's coroutine is cancelled.
                c.invokeOnCancellation { cts.cancel() }
            }
        }
        // A failed request also resumes with null, so errors reach the fallback too.
        if (fresh != null) return fresh
        // 2) fallback: last-known location
        return suspendCancellableCoroutine { c ->
            client.lastLocation
                .addOnSuccessListener { c.resume(it) }
                .addOnFailureListener { c.resume(null) }
        }
    }

}
