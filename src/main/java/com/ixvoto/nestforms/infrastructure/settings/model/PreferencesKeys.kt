/*
 * Holds the string keys under which settings are stored in shared preferences, and the preference
 * classes read and write every value through these names.
 */
package com.ixvoto.nestforms.infrastructure.settings.model

/**
 * Each value is the name already written in saved preferences, so changing one makes data stored
 * under the old name unreachable.
 */
object PreferencesKeys {
    const val DEBUG_MODE = "debug_mode"
    const val HANDLE = "handle"
    const val ACCESS_TOKEN = "access_token"
    /**
     * ACCESS_TOKEN and REFRESH_TOKEN are used by both CorePreferences and EncryptedPreferences,
     * and the encrypted store moves tokens found under these names out of the plain one.
     */
    const val REFRESH_TOKEN = "refresh_token"
    const val MEMBER_ROLE = "member_role"
    const val DISPATCH_FULL_DATA_SINCE = "dispatch_full_data_since"
    /**
     * FULL_DATA_SINCE is not stored under this exact name: CorePreferences appends the logged
     * member id, as in full_data_since_7.
     */
    const val FULL_DATA_SINCE = "full_data_since"
    const val NEED_FULL_DATA_REFRESH = "need_full_data_refresh"
    const val TIMEZONE = "timezone"
    const val CUSTOM_TAGS = "custom_tags"
    const val WIFI_ENABLED = "wifi_enabled"
    /**
     * MEMBER_ID and LOGIN_AS_MEMBER_ID together decide the logged member, and a positive login-as
     * id takes precedence.
     */
    const val MEMBER_ID = "member_id"
    const val LOGIN_AS_MEMBER_ID = "login_as_member_id"
    const val LOGIN_AS_MEMBER_LABEL = "login_as_member_label"
    const val MEMBER_LABEL = "member_label"
    const val PREFERED_BRAND = "prefered_brand"
    const val KEEP_DATA_UNFINISHED = "keep_data_unfinished"

    /**
     * Unlike its neighbours, this value is upper case and equals the constant name; it must stay
     * so for existing data to be found.
     */
    const val UPLOAD_DATA_VIA_MOBILE_DATA = "UPLOAD_DATA_VIA_MOBILE_DATA"
    const val SELECTED_THEME = "selected_theme"
    const val APP_ROOT_DIR = "app_root_dir"
    const val APP_ROOT_CACHE_DIR = "app_root_cache_dir"
    const val GPS_POSITION = "gps_position"
    const val GPS_ENABLED = "gps_enabled"
    const val MAP_TYPE = "map_type"
    const val LOCATION_PROVIDERS = "location_providers"
    const val INTERNAL_STORAGE = "internal_storage"
    const val EXTERNAL_STORAGE = "external_storage"
    const val CUSTOM_API = "custom_api"
    const val CURRENT_NETWORK_CONN = "current_network_conn"
    const val LANGUAGE = "language"
    const val FORCE_FILE_DOWNLOAD = "force_file_download"
    const val UPLOAD_RESPONSE_INACTIVE_FORMS = "upload_response_inactive_forms"
    const val FORCED_BRAND = "forced_brand"
    const val TOKEN_EXPIRY = "token_expiry"
    const val IS_SUPERUSER = "is_superuser"
    const val REQUEST_NOTIFICATIONS_ACTIVITY_OPENED = "request_notifications_activity_opened"
    const val LAST_USER_ACTIVITY = "last_user_activity"
    const val KEEP_DATA = "keep_data"
    const val IMAGE_SIZE = "image_size"
    const val FIRST_TIME_RUN_CODE = "first_time_run_code"
    const val DISPATCH_HIDE = "dispatch_hide"
    const val CURRENT_TIME = "current_time"
    const val FILES_DOWNLOAD_ERRORS = "files_download_errors"
    /**
     * The stored value is camel case, not snake case like most keys here.
     */
    const val KEYBOARD_BEHAVIOR = "keyboardBehavior"
    const val PREMIUM_LOGO_ID = "premium_logo_id"
    const val ALLOW_AUTOCOMPLETE = "allow_autocomplete"
    const val FCM_TOKEN = "fcm_token"
    const val FORM_FILL_LANGUAGE = "form_fill_language"

    /**
     * Several filter keys store a name different from the constant, for example filtered_members
     * here and filtered_cdb_tablenames for FILTERED_CDB_TABLE_IDS. When the logged member changes,
     * CorePreferences clears the form, response and CDB filter keys, but not
     * FILTERED_CDB_COLUMNS_RESTRICTIONS or MEMBER_EXT.
     */
    const val FILTERED_FORMS_MEMBERS = "filtered_members"
    const val FILTERED_FORMS_BRANDS = "filtered_brands"
    const val FILTERED_FORMS_STATUSES = "filtered_statuses"
    const val FILTERED_RESPONSES_MEMBERS = "filtered_responses_members"
    const val FILTERED_RESPONSES_BRANDS = "filtered_responses_brands"
    const val FILTERED_RESPONSES_STATUSES = "filtered_responses_statuses"
    const val MEMBER_EXT = "member_ext"
    const val FILTERED_CDB_COLUMNS = "filtered_cdb_columns"
    const val FILTERED_CDB_STATUSES = "filtered_cdb_statuses"
    const val FILTERED_CDB_COLUMNS_RESTRICTIONS = "filtered_cdb_columns_restrictions"
    const val FILTERED_CDB_TABLE_IDS = "filtered_cdb_tablenames"
}
