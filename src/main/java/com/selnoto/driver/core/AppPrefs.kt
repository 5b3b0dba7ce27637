/*
 * Persists the language tag and theme mode in a private SharedPreferences file and applies them:
 * applyTheme sets AppCompatDelegate's default night mode, and localized builds a Context whose
 * configuration uses the stored language. The setters only write, so nothing on screen changes
 * until one of these runs again.
 */
package com.selnoto.driver.core

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import java.util.Locale

/** Language + theme (system / light / dark) preferences. */
class AppPrefs(context: Context) {
    private val sp = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    var language: String
        get() = sp.getString("language", "en") ?: "en"
        set(v) { sp.edit().putString("language", v).apply() }

    var theme: String
        get() = sp.getString("theme", "system") ?: "system"
        set(v) { sp.edit().putString("theme", v).apply() }

    fun applyTheme() {
        AppCompatDelegate.setDefaultNightMode(
            when (theme) {
                "light" -> AppCompatDelegate.MODE_NIGHT_NO
                "dark" -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            },
        )
    }

    companion object {
        /** Apply the persisted language to a Context. */
        fun localized(base: Context): Context {
            val tag = AppPrefs(base).language
            val locale = Locale.forLanguageTag(tag)
            // This changes the process-wide default locale as well, not just the returned context.
            Locale.setDefault(locale)
            val config = Configuration(base.resources.configuration)
            config.setLocale(locale)
            config.setLayoutDirection(locale)
            return base.createConfigurationContext(config)
        }
    }
}
