/*
 * Base for activities that wraps the base context with AppPrefs.localized before anything else
 * uses it, and gives api, which passes this activity to callApi as both lifecycle owner and
 * context, so calls are cancelled with the activity's lifecycle scope.
 */
package com.selnoto.driver.ui

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.selnoto.driver.core.Api
import com.selnoto.driver.core.ApiException
import com.selnoto.driver.core.AppPrefs
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.Job

/** Activity owning a shared Api call on the Activity lifecycle. */
abstract class BaseActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        // Done here because attachBaseContext runs before onCreate, so layouts inflate with the
        // localized context.
        super.attachBaseContext(AppPrefs.localized(newBase))
    }

    fun api(block: suspend Api.() -> Unit, onError: ((ApiException) -> Unit)? = null): Job =
        callApi(this, block, onError)

    /** Inner screens: title + back arrow. */
    fun setupToolbar(toolbar: MaterialToolbar, title: CharSequence) {
        toolbar.title = title
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }
}
