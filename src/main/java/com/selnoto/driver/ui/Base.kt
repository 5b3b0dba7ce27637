package com.selnoto.driver.ui

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.selnoto.driver.core.Api
import com.selnoto.driver.core.ApiException
import com.selnoto.driver.core.Errors
import com.selnoto.driver.app
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun Context.toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_LONG).show()

/**
 * Run a network call on the caller's lifecycle. Failures are converted to an
 * ApiException and passed to onError, or shown as a toast when there is none.
 */
fun LifecycleOwner.callApi(
    context: Context,
    block: suspend Api.() -> Unit,
    onError: ((ApiException) -> Unit)? = null
): Job = lifecycleScope.launch {
    try {
        block(context.app.client.api)
    } catch (e: CancellationException) {
        // Cancellation is rethrown so a cancelled lifecycle is not reported as an error or
        // toasted.
        throw e
    } catch (e: Exception) {
        val err = context.app.client.toApiException(e)
        // When onError is given it replaces the toast entirely.
        if (onError != null) onError(err) else context.toast(Errors.message(context, err))
    }
}

/** Fires whenever a downward scroll reaches the end of the list. */
fun RecyclerView.onScrolledToEnd(onEnd: () -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
            // dy > 0 ignores upward scrolls and layout passes, which report dy = 0.
            if (dy > 0 && !rv.canScrollVertically(1)) onEnd()
        }
    })
}
