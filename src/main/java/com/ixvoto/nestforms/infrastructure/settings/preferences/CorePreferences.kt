/*
 * Stores account, member and token values in a private shared preferences file, each property
 * reading and writing one key through the BasePreferences helpers. The logged member comes from
 * two stored ids, and changing it wipes the previous member's display and filter settings before
 * the new id is saved. Some values are kept per member by adding the logged member id to the key.
 * EncryptedPreferences reads the token properties here to migrate them and then removes them.
 */
package com.ixvoto.nestforms.infrastructure.settings.preferences

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.ixvoto.nestforms.infrastructure.settings.model.FcmToken
import com.ixvoto.nestforms.infrastructure.settings.model.PreferencesKeys.ACCESS_TOKEN
import com.ixvoto.nestforms.infrastructure.settings.model.PreferencesKeys.CUSTOM_TAGS
import com.ixvoto.nestforms.infrastructure.settings.model.PreferencesKeys.FCM_TOKEN
import com.ixvoto.nestforms.infrastructure.settings.model.PreferencesKeys.FILTERED_CDB_COLUMNS
import com.ixvoto.nestforms.infrastructure.settings.model.PreferencesKeys.FILTERED_CDB_STATUSES
import com.ixvoto.nestforms.infrastructure.settings.model.PreferencesKeys.FILTERED_CDB_TABLE_IDS
import com.ixvoto.nestforms.infrastructure.settings.model.PreferencesKeys.FILTERED_FORMS_BRANDS
import com.ixvoto.nestforms.infrastructure.settings.model.PreferencesKeys.FILTERED_FORMS_MEMBERS
import com.ixvoto.nestforms.infrastructure.settings.model.PreferencesKeys.FILTERED_FORMS_STATUSES
import com.ixvoto.nestforms.infrastructure.settings.model.PreferencesKeys.FILTERED_RESPONSES_BRANDS
import com.ixvoto.nestforms.infrastructure.settings.model.PreferencesKeys.FILTERED_RESPONSES_MEMBERS
import com.ixvoto.nestforms.infrastructure.settings.model.PreferencesKeys.FILTERED_RESPONSES_STATUSES
import com.ixvoto.nestforms.infrastructure.settings.model.PreferencesKeys.FORM_FILL_LANGUAGE
import com.ixvoto.nestforms.infrastructure.settings.model.PreferencesKeys.FULL_DATA_SINCE
import com.ixvoto.nestforms.infrastructure.settings.model.PreferencesKeys.LOGIN_AS_MEMBER_ID
import com.ixvoto.nestforms.infrastructure.settings.model.PreferencesKeys.MEMBER_ID
import com.ixvoto.nestforms.infrastructure.settings.model.PreferencesKeys.MEMBER_LABEL
import com.ixvoto.nestforms.infrastructure.settings.model.PreferencesKeys.MEMBER_ROLE
import com.ixvoto.nestforms.infrastructure.settings.model.PreferencesKeys.PREFERED_BRAND
import com.ixvoto.nestforms.infrastructure.settings.model.PreferencesKeys.REFRESH_TOKEN
import com.ixvoto.nestforms.infrastructure.settings.model.PreferencesKeys.SELECTED_THEME
import com.ixvoto.nestforms.infrastructure.settings.model.PreferencesKeys.TOKEN_EXPIRY

class CorePreferences(context: Context) : BasePreferences() {
    /**
     * EncryptedPreferences reuses this same instance on devices below Android M.
     */
    override val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var tokenExpiration: Long
        get() = getLong(TOKEN_EXPIRY)
        set(timestamp) = putLong(TOKEN_EXPIRY, timestamp)

    /**
     * A missing role or tag string reads as UNKNOWN instead of null.
     */
    var memberRole: String
        get() = getString(MEMBER_ROLE) ?: DEFAULT_VALUE_UNKNOWN
        set(value) = putString(MEMBER_ROLE, value)

    var customTags: String
        get() = getString(CUSTOM_TAGS) ?: DEFAULT_VALUE_UNKNOWN
        set(value) = putString(CUSTOM_TAGS, value)

    private var memberId: Int
        get() = getInt(MEMBER_ID)
        set(value) = putInt(MEMBER_ID, value)
    private var loginAsMemberId: Int
        get() = getInt(LOGIN_AS_MEMBER_ID)
        set(loginAsMemberId) = putInt(LOGIN_AS_MEMBER_ID, loginAsMemberId)

    /**
     * Returns the login-as id when it is positive, otherwise the member's own id; for example,
     * memberId 5 with loginAsMemberId 0 gives 5, and loginAsMemberId 9 gives 9.
     */
    var loggedMemberId: Int
        get() = if (loginAsMemberId > 0) loginAsMemberId else memberId
        set(value) {
            // Setting the id already in effect does nothing, so the settings below are only
            // cleared on a real switch.
            if (value == loggedMemberId)
                return

            // Drops the previous member's label, brand, theme and saved filters so they do not
            // carry over to the new member; MEMBER_ID is also removed before being rewritten
            // below.
            this.remove(
                listOf(
                    MEMBER_LABEL,
                    PREFERED_BRAND,
                    SELECTED_THEME,
                    FILTERED_FORMS_MEMBERS,
                    FILTERED_FORMS_BRANDS,
                    FILTERED_FORMS_STATUSES,
                    FILTERED_RESPONSES_MEMBERS,
                    FILTERED_RESPONSES_BRANDS,
                    FILTERED_RESPONSES_STATUSES,
                    FILTERED_CDB_COLUMNS,
                    FILTERED_CDB_STATUSES,
                    FILTERED_CDB_TABLE_IDS,
                    MEMBER_ID
                )
            )


            // LOGIN_AS_MEMBER_ID is not touched here, so while it is positive the getter keeps
            // returning it rather than this value.
            memberId = value
        }

    /**
     * Keyed per logged member: with loggedMemberId 7 the key is full_data_since_7, so each member
     * keeps its own value and the member switch above leaves it in place.
     */
    var fullDataSince: String?
        get() = getString(getMemberKey(FULL_DATA_SINCE))
        set(timestamp) = putString(getMemberKey(FULL_DATA_SINCE), timestamp)

    var accessToken: String?
        get() = getString(ACCESS_TOKEN)
        set(token) = putString(ACCESS_TOKEN, token)

    var refreshToken: String?
        get() = getString(REFRESH_TOKEN)
        set(token) = putString(REFRESH_TOKEN, token)

    var formFillLanguage: String?
        get() = getString(FORM_FILL_LANGUAGE)
        set(language) = putString(FORM_FILL_LANGUAGE, language)

    /**
     * Stored as a JSON string through a new Gson instance on each access.
     */
    var fcmToken: FcmToken?
        get() = Gson().fromJson(getString(FCM_TOKEN), FcmToken::class.java)
        set(token) = putString(FCM_TOKEN, Gson().toJson(token))

    /**
     * Reads loggedMemberId at call time, so the key changes as soon as the logged member does.
     */
    private fun getMemberKey(key: String): String {
        return "${key}_${loggedMemberId}"
    }

    companion object {
        private const val PREFS_NAME = "nestform2_prefs"
        private const val DEFAULT_VALUE_UNKNOWN = "UNKNOWN"
    }
}
