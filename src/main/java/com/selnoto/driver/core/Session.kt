/*
 * Stores the driver's access token, refresh token and user id in an encrypted preferences file
 * opened when the object is built. Getters read the file on every call, so they reflect the latest
 * save; save and clear are synchronized and write with apply, which commits in the background.
 */
package com.selnoto.driver.core

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

/** Persists the driver session (access token, refresh token, user id) in EncryptedSharedPreferences. */
class Session(context: Context) {
    /**
     * If opening throws, the file is deleted and opened once more; a second failure is not caught
     * and escapes the constructor.
     */
    private val sp: SharedPreferences = try {
        open(context)
    } catch (e: Exception) {
        // The file is unreadable. Reset it rather than crash on launch — worst case
        // the driver logs back in.
        context.deleteSharedPreferences(FILE)
        open(context)
    }

    private fun open(context: Context): SharedPreferences = EncryptedSharedPreferences.create(
        FILE,
        MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
        context,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
    )

    val accessToken: String?
        get() = sp.getString(K_ACCESS, null)

    val refreshToken: String?
        get() = sp.getString(K_REFRESH, null)

    val userId: String?
        get() = sp.getString(K_USER, null)

    /**
     * Keyed on the refresh token only, so a missing access token still counts as logged in.
     */
    val isLoggedIn: Boolean
        get() = refreshToken != null

    @Synchronized
    fun save(access: String, refresh: String, userId: String) {
        sp.edit().putString(K_ACCESS, access).putString(K_REFRESH, refresh).putString(K_USER, userId).apply()
    }

    @Synchronized
    fun clear() {
        sp.edit().clear().apply()
    }

    companion object {
        private const val FILE = "session"
        private const val K_ACCESS = "access"
        private const val K_REFRESH = "refresh"
        private const val K_USER = "user"
    }
}
