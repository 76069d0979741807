/*
 * Builds the app settings screen from the preference XML and keeps it in step with the injected
 * Settings store. On creation it copies stored values into the preferences, fills the storage list
 * from the view model and wires up the kiosk entry. While the fragment is resumed, a
 * shared-preference listener takes each handled key, checks or parses the new value, and writes it
 * into Settings. Clicking kiosk mode starts a 500 ms polling timer that finishes the activity once
 * the kiosk reports running; onDestroy cancels that timer.
 */
package com.ixvoto.nestforms.presentation.ui.settings

import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.settings.Settings
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * Settings presentation for application specific preferences
 */
class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Every lookup in this class goes through findPreference with these keys, so they must match
     * the keys declared in R.xml.preferences.
     */
    companion object {
        const val KEEP_DATA = "keepData"
        const val KEEP_DATA_UNFINISHED_AFTER = "keepDataUnfinishedAfter"
        const val STORAGE_PATH = "storagePath"
        const val IMAGE_SIZE = "imageSizes"
        const val AUTOMATIC_IMAGES = "automaticImages"
        const val ALLOW_AUTOCOMPLETE = "allowAutocomplete"
        const val KEYBOARD_BEHAVIOR = "keyboardBehavior"
        const val KIOSK_MODE = "kioskMode"
    }

    private val settingsViewModel: SettingsViewModel by viewModel()
    private val settings: Settings by inject()
    /**
     * Holds the kiosk polling timer; observeIsKioskModeActive replaces it and onDestroy cancels
     * it.
     */
    private var timer: Timer? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must run before the steps below, because they all use findPreference on the inflated
        // screen.
        setPreferencesFromResource(R.xml.preferences, rootKey)

        fillContent()
        // The first list becomes the visible labels of the storage preference and the second list
        // becomes its stored values.
        val availableDirectories = settingsViewModel.buildAvailableDirsList()
        fillDirPreference(availableDirectories.storages, availableDirectories.secondStorages)
        initKiosk()
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered only while the fragment is resumed, so changes made while it
        // is paused are not mirrored into Settings.
        preferenceScreen.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        preferenceScreen.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    private fun fillContent() {
        findPreference<CheckBoxPreference>(AUTOMATIC_IMAGES)?.isChecked = settings.uploadFilesViaMobileData()
        // The enum name is lowercased with the English locale so the result does not depend on the
        // device language; for example FULL becomes "full".
        findPreference<ListPreference>(IMAGE_SIZE)?.value = "${settings.getUploadImageSize().name.lowercase(Locale.ENGLISH)}"

        val keepDataFromPreference = findPreference<ListPreference>(KEEP_DATA)
        keepDataFromPreference?.apply {
            // Drops the last value and the last label together, so the two arrays stay aligned by
            // index and that option is not offered on this screen.
            entryValues = entryValues?.dropLast(1)?.toTypedArray()
            entries = entries?.dropLast(1)?.toTypedArray()
            value = "${settings.getKeepData()}"
            summary = resources.getString(R.string.currentValue) + " " + entry
        }

        findPreference<ListPreference>(KEEP_DATA_UNFINISHED_AFTER)?.apply {
            summary = createUnfinishedSummary(this)

            // The validation listener is installed only when the keep-data preference exists,
            // because the check compares against its value.
            keepDataFromPreference?.let { checkEqualityAndInformUser(this, keepDataFromPreference) }
        }

        findPreference<ListPreference>(IMAGE_SIZE)?.apply {
            summary = resources.getString(R.string.currentValue) + " " + entry
        }

        findPreference<ListPreference>(KEYBOARD_BEHAVIOR)?.apply {
            summary = resources.getString(R.string.currentValue) + " " + entry
        }
    }

    /**
     * The labels and values are parallel arrays. The stored root directory is preselected only if
     * it is one of the offered values; otherwise the previous selection is kept.
     */
    private fun fillDirPreference(entriesStorage: List<CharSequence>, entryValuesStorage: List<CharSequence>) {
        val listPreferenceDirs = findPreference<Preference>(STORAGE_PATH) as? ListPreference
        listPreferenceDirs?.let { listPreference ->
            try {
                listPreference.entries = entriesStorage.toTypedArray()
                listPreference.entryValues = entryValuesStorage.toTypedArray()
                if (listPreference.entryValues.toList().contains(settings.getAppRootDir())) {
                    listPreference.value = settings.getAppRootDir()
                }
            } catch (e: Exception) {
                AnalyticsEvent.logException(e)
            }
        }
    }

    override fun onDestroy() {
        preferenceScreen.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

//region actions for preference change

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // A null key cannot be matched to a preference, so nothing is done.
        if (key == null) return

        // Only keys that have a preference on this screen are handled.
        findPreference<Preference>(key)?.let { preference ->
            val changedValue = sharedPreferences.all[key]

            Timber.i("Key: %s, Value: %s", key, changedValue)

            if (key == STORAGE_PATH && preference is ListPreference) {
                var index = 0

                // Finds the position of the selected label by a linear scan; if no label matches,
                // index ends equal to the list size.
                while (index < preference.entries.size && preference.entries[index] != preference.entry) {
                    index++
                }

                val path: String?
                val pathCache: String?

                //if new selected storage is built-in, filesDir and cacheDir will be used
                if (index == 0) {
                    path = requireContext().filesDir.absolutePath
                    pathCache = requireContext().cacheDir.absolutePath
                }
                //if new selected storage is first external
                else if (preference.entries.size == 2 && index == 1) {
                    val externalFilesDir = requireContext().getExternalFilesDir(null)
                    val externalCacheDir = requireContext().externalCacheDir

                    if (externalFilesDir != null && externalCacheDir != null) {
                        path = externalFilesDir.absolutePath
                        pathCache = externalCacheDir.absolutePath
                    } else {
                        path = null
                        pathCache = null
                    }
                }
                //if new selected storage is second external
                else {
                    // Otherwise entry i maps to external volume i-1. For example, with three
                    // entries, index 2 reads getExternalFilesDirs()[1]. Elements of these arrays
                    // can be null for an unavailable volume, which is why they are checked below.
                    val externalFilesDir = ContextCompat.getExternalFilesDirs(requireContext(), null)[index - 1]
                    val externalCacheDir = requireContext().externalCacheDirs[index - 1]

                    if (externalFilesDir != null && externalCacheDir != null) {
                        path = externalFilesDir.absolutePath
                        pathCache = externalCacheDir.absolutePath
                    } else {
                        path = null
                        pathCache = null
                    }
                }

                //save new path to settings if available
                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(pathCache)) {
                    if (StorageFunctions.isDirUsable(path)) {
                        if (StorageFunctions.isDirUsable(pathCache)) {
                            // The root dir and the cache dir are always saved together, so they
                            // point to the same volume.
                            settings.setAppRootDir(path)
                            settings.setAppRootCacheDir(pathCache)
                            preference.summary = getString(R.string.currentValue) + " " + path
                            AnalyticsEvent.send("settings", "storage_change", "regular_change | storage_is_available")
                        } else {
                            Toast.makeText(context, "Storage is unavailable", Toast.LENGTH_SHORT).show()
                            preference.value = settings.getAppRootDir()
                            AnalyticsEvent.send("settings", "storage_change", "regular_change | storage_is_UNAVAILABLE")
                        }
                    } else {
                        Toast.makeText(context, "Storage is unavailable", Toast.LENGTH_SHORT).show()
                        preference.value = settings.getAppRootDir()
                        AnalyticsEvent.send("settings", "storage_change", "regular_change | storage_is_UNAVAILABLE")
                    }

                } else {
                    Toast.makeText(context, "Storage is unavailable", Toast.LENGTH_SHORT).show()
                    preference.value = settings.getAppRootDir()
                    AnalyticsEvent.send("settings", "storage_change", "regular_change | storage_is_UNAVAILABLE")
                }
            }

            if (key == IMAGE_SIZE && preference is ListPreference) {
                preference.summary = getString(R.string.currentValue) + " " + preference.entry
                var index = 0

                while (index < preference.entries.size && preference.entries[index] != preference.entry) {
                    index++
                }
                // The position in the list decides the size: 0 is FULL, 1 is MIDDLE and 2 is
                // SMALL, so the entry order in the XML must follow this. An unmatched label saves
                // nothing.
                when (index) {
                    0 -> settings.setUploadImageSize(Settings.ImageSize.FULL)
                    1 -> settings.setUploadImageSize(Settings.ImageSize.MIDDLE)
                    2 -> settings.setUploadImageSize(Settings.ImageSize.SMALL)
                }
            }

            if (key == AUTOMATIC_IMAGES && preference is CheckBoxPreference) {
                settings.setUploadDataViaMobileData(preference.isChecked)
            }

            if (key == ALLOW_AUTOCOMPLETE && preference is CheckBoxPreference) {
                settings.setAllowAutocomplete(preference.isChecked)
            }

            if (key == KEEP_DATA && preference is ListPreference) {
                preference.summary = getString(R.string.currentValue) + " " + preference.entry
                onKeepDataChanged(preference) { settings.setKeepData(it) }
            }

            if (key == KEEP_DATA_UNFINISHED_AFTER && preference is ListPreference) {
                preference.summary = createUnfinishedSummary(preference)
                onKeepDataChanged(preference) { settings.setKeepDataUnfinished(it) }
            }

            if (key == KEYBOARD_BEHAVIOR && preference is ListPreference) {
                preference.summary = getString(R.string.currentValue) + " " + preference.entry
                try {
                    // The value is stored as a string, with "0" as the default; a non-numeric
                    // string throws, is logged, and leaves Settings unchanged.
                    val keyboardMode = sharedPreferences.getString(KEYBOARD_BEHAVIOR, "0")
                    val keyboardModeInt = Integer.valueOf(keyboardMode!!)
                    settings.setKeyboardBehavior(keyboardModeInt)
                } catch (e: Exception) {
                    AnalyticsEvent.logException(e)
                }
            }
        }
    }

    /**
     * Parses the persisted string value and passes the number to the given setter; a parse failure
     * is logged and nothing is saved.
     */
    private fun onKeepDataChanged(pref: ListPreference, savePreference: (Int) -> Unit) {
        try {
            savePreference(Integer.valueOf(pref.value))
        } catch (e: Exception) {
            AnalyticsEvent.logException(e)
        }
    }

    private fun observeIsKioskModeActive() {
        // Cancels any earlier timer first, so repeated clicks do not stack up several polling
        // tasks.
        timer?.cancel()
        timer = null

        timer = Timer().apply {
            //every 500ms check if kiosk is running
            schedule(object : TimerTask() {
                override fun run() {
                    val kioskRunning = settingsViewModel.isKioskRunning()
                    if (kioskRunning.getOrNull() == true) {
                        val currentActivity = activity
                        currentActivity?.runOnUiThread {
                            activity?.finish()
                        }
                    }
                }
            }, 0, 500L)
        }
    }

    /**
     * Returning false blocks the new value from being persisted, so the old value stays. The
     * "never" value is always accepted. Any other value must not be lower than the keep-data
     * value: with keep-data at 7, choosing 3 shows a warning and is rejected, while 14 is
     * accepted. Non-numeric values are rejected.
     */
    private fun checkEqualityAndInformUser(keepDataUnfinished: ListPreference, keepData: ListPreference) {
        keepDataUnfinished.setOnPreferenceChangeListener { preference, newValue ->
            if (preference is ListPreference) {
                val newValueIntOrNull = newValue.toString().toIntOrNull()

                if (newValueIntOrNull != null) {
                    val newValueInt = newValueIntOrNull

                    if (newValueInt == requireContext().resources.getInteger(R.integer.keep_data_never))
                        return@setOnPreferenceChangeListener true

                    if (newValueInt < Integer.parseInt(keepData.value)) {
                        Toast.makeText(requireContext(), getString(R.string.keepUnuploadedTooLowWarning), Toast.LENGTH_LONG).show()
                        return@setOnPreferenceChangeListener false
                    }

                    return@setOnPreferenceChangeListener true
                }
                return@setOnPreferenceChangeListener false
            }

            false
        }
    }

    /**
     * Builds a two-line summary: the current label, then the fixed footer text.
     */
    private fun createUnfinishedSummary(keepData: ListPreference): String =
        resources.getString(R.string.currentValue) + " " + keepData.entry + "\n" + getString(R.string.settingsKeepDataFooter)

//endregion

    private fun initKiosk() {
        val kioskPreference = findPreference<Preference>(KIOSK_MODE)
        // The kiosk option can be used only on API 23 (M) and later; on older versions it is shown
        // disabled and gets no click handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            kioskPreference?.isEnabled = true
            kioskPreference?.setOnPreferenceClickListener {
                settingsViewModel.activateKiosk()
                observeIsKioskModeActive()
                true
            }
        } else {
            kioskPreference?.isEnabled = false
        }

    }
}
