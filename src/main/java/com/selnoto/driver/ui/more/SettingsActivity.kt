/*
 * Builds the settings screen from view binding, preselects the language and theme radio groups
 * from the stored preferences, and writes any change back to them. A new language code is saved
 * before the app restarts, and only when it differs from the stored one. A new theme string is
 * saved and then applied at once. The app version and the client's base URL are shown as text and
 * cannot be edited.
 */
package com.selnoto.driver.ui.more

import android.os.Bundle
import com.selnoto.driver.R
import com.selnoto.driver.databinding.ActivitySettingsBinding
import com.selnoto.driver.app
import com.selnoto.driver.ui.BaseActivity
import com.selnoto.driver.ui.auth.LauncherActivity

/**
 * Settings: language (restarts the app when changed), theme (light/dark/system),
 * app version, and the backend URL.
 */
class SettingsActivity : BaseActivity() {

    private lateinit var binding: ActivitySettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, getString(R.string.settings))

        val prefs = app.prefs

        // Language: a change restarts the app through LauncherActivity.
        binding.lang.check(if (prefs.language == "am") R.id.lang_am else R.id.lang_en)
        binding.lang.setOnCheckedChangeListener { _, id ->
            val lang = if (id == R.id.lang_am) "am" else "en"
            // Choosing the language that is already stored does nothing, so re-checking the
            // current option never restarts the app.
            if (lang != prefs.language) {
                prefs.language = lang
                LauncherActivity.restart(this)
            }
        }

        // Theme: applied immediately.
        binding.theme.check(
            when (prefs.theme) {
                "light" -> R.id.theme_light
                "dark" -> R.id.theme_dark
                else -> R.id.theme_system
            },
        )
        binding.theme.setOnCheckedChangeListener { _, id ->
            prefs.theme = when (id) {
                // Ids are mapped back to the same three strings that are read above; anything that
                // is not light or dark becomes "system".
                R.id.theme_light -> "light"
                R.id.theme_dark -> "dark"
                else -> "system"
            }
            prefs.applyTheme()
        }

        // The version string and the number 1 are passed as format arguments to version_value.
        binding.version.text = getString(R.string.version_value, "1.0.0", 1)
        binding.server.text = app.client.baseUrl
    }
}
