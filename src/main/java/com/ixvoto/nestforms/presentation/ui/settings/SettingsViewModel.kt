/*
 * Gives the settings screen a list of storage locations and control over kiosk mode.
 * buildAvailableDirsList builds two index-aligned arrays of display labels and absolute paths:
 * first the private files directory, then each app-specific external files directory. It returns
 * them as two lists of equal length. Kiosk activation is launched in viewModelScope without
 * waiting, while the kiosk status query blocks the calling thread until the use case returns.
 */
package com.ixvoto.nestforms.presentation.ui.settings

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.kiosk.usecase.ActivateKioskModeUseCase
import com.ixvoto.nestforms.domain.kiosk.usecase.IsKioskModeActiveUseCase
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.other.modules.SystemFunctions

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class SettingsViewModel(
	private val context: Context,
	private val activateKioskMode: ActivateKioskModeUseCase,
	private val isKioskModeActive: IsKioskModeActiveUseCase
) : ViewModel() {

	data class StorageTypes(
		val storages: List<CharSequence>,
		val secondStorages: List<CharSequence>
	)

	fun buildAvailableDirsList(): StorageTypes {
		val dirs = context.getExternalFilesDirs(null)
		/**
		 * Slot 0 is the internal private directory, so with two external volumes dirsCount is 3
		 * and the volumes fill slots 1 and 2.
		 */
		val dirsCount = dirs.size + 1

		var entries = arrayOfNulls<CharSequence>(dirsCount)
		var entryValues = arrayOfNulls<CharSequence>(dirsCount)

		entries[0] = """
            ${context.getString(R.string.storagePathInternalPrivate)}
            ${SystemFunctions.getFileMemoryString(context.filesDir)}
            """.trimIndent()
		entryValues[0] = context.filesDir.absolutePath

		try {
			for(i in 0 until dirs.size) {
				// An unavailable volume gives a null entry; its slot gets the placeholder label and
				// its value stays null, and the remaining volumes are still listed.
				val dir = dirs[i]
				if(dir == null) {
					entries[i + 1] = "Invalid storage path"
					continue
				}
				// The first external directory is labelled as emulated storage; later ones get the
				// public label with their index appended, so i = 1 gives that label followed by 1.
				if(i == 0) {
					entries[i + 1] = """
                            ${context.getString(R.string.storagePathInternalEmulated)}
                            ${SystemFunctions.getFileMemoryString(dir)}
                            """.trimIndent()
				} else {
					entries[i + 1] = """
                            ${context.getString(R.string.storagePathexternalPublic)}$i
                            ${SystemFunctions.getFileMemoryString(dir)}
                            """.trimIndent()
				}
				entryValues[i + 1] = dir.absolutePath
			}
		} catch(e: Exception) {
			AnalyticsEvent.send("settings", "error", "external dirs listing failed")
		}

		/**
		 * Slot 1 stays null only if an exception stopped the loop before filling it. It is then
		 * filled from getExternalFilesDir, and both arrays are cut to two entries.
		 */
		if(dirsCount > 1 && (entries[1] == null)) {
			entries[1] = """
                ${context.getString(R.string.storagePathexternalPublic)}
                ${SystemFunctions.getFileMemoryString(context.getExternalFilesDir(null))}
                """.trimIndent()
			entryValues[1] = context.getExternalFilesDir(null)!!.absolutePath

			entries = entries.copyOf(2)
			entryValues = entryValues.copyOf(2)
		}

		entries.indices.forEach {
			if(entries[it] == null)
				entries[it] = "Invalid storage path"
		}

		/**
		 * Null values also receive the placeholder text, so the two lists keep equal lengths.
		 */
		entryValues.indices.forEach {
			if(entryValues[it] == null)
				entryValues[it] = "Invalid storage path"
		}

		return StorageTypes(entries.filterNotNull(), entryValues.filterNotNull())
	}

	fun activateKiosk() {
		viewModelScope.launch {
			activateKioskMode()
		}
	}

	fun isKioskRunning(): Result<Boolean> = runBlocking { isKioskModeActive() }
}
