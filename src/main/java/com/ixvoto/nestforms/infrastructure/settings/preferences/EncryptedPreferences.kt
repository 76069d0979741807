/*
 * Keeps the access and refresh tokens in encrypted shared preferences where the platform supports
 * it, and falls back to the plain CorePreferences file otherwise. On the encrypted path,
 * construction also moves any tokens left in the plain file.
 */
package com.ixvoto.nestforms.infrastructure.settings.preferences

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.ixvoto.nestforms.infrastructure.settings.model.PreferencesKeys.ACCESS_TOKEN
import com.ixvoto.nestforms.infrastructure.settings.model.PreferencesKeys.REFRESH_TOKEN

class EncryptedPreferences(private val corePreferences: CorePreferences, context: Context) :
    BasePreferences() {
    override val sharedPreferences: SharedPreferences

    init {
        // Below Android M the token properties read and write the same file as CorePreferences,
        // and no migration runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val masterKey = MasterKey.Builder(context)
                .setKeyScheme((MasterKey.KeyScheme.AES256_GCM))
                .build()

            sharedPreferences = EncryptedSharedPreferences.create(
                context,
                ENCRYPTED_PREFS_NAME,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )

            // Must come after sharedPreferences is assigned, since upgrade writes through the
            // setters below.
            upgrade()
        } else {
            sharedPreferences = corePreferences.sharedPreferences
        }
    }

    // Moves the tokens out of the plain preferences into the encrypted ones
    private fun upgrade() {
        // Tokens are copied only when both are present, but the removal below runs either way, so
        // a lone token is discarded and later constructions find nothing to copy.
        if (corePreferences.accessToken != null && corePreferences.refreshToken != null) {
            accessToken = corePreferences.accessToken
            refreshToken = corePreferences.refreshToken
        }

        corePreferences.remove(listOf(REFRESH_TOKEN, ACCESS_TOKEN))
    }

    var accessToken: String?
        get() = getString(ACCESS_TOKEN)
        set(token) = putString(ACCESS_TOKEN, token)

    var refreshToken: String?
        get() = getString(REFRESH_TOKEN)
        set(token) = putString(REFRESH_TOKEN, token)

    companion object {
        private const val ENCRYPTED_PREFS_NAME = "encrypted_nestforms_preferences"
    }
}
