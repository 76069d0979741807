/*
 * Drives the settings screen: kiosk mode is read and switched through use cases run blocking, and
 * `loadContent` builds parallel arrays of storage labels and absolute paths for the view. The view
 * receives `fillDirPreference` before `fillContent`, and both calls happen only while a view is
 * attached. Each label joins a localized storage name and the memory string for that directory on
 * two lines.
 */
package com.ixvoto.nestforms.presentation.ui.settings

import android.content.Context
import android.os.Build

import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.kiosk.usecase.ActivateKioskModeUseCase
import com.ixvoto.nestforms.domain.kiosk.usecase.IsKioskModeActiveUseCase
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.other.modules.SystemFunctions
import com.ixvoto.nestforms.presentation.ui.mvp.BasePresenter

import java.util.Arrays

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class SettingsPresenter(
    private val context: Context,
    private val activateKioskMode: ActivateKioskModeUseCase,
    private val isKioskModeActive: IsKioskModeActiveUseCase
) : BasePresenter<SettingsContract.View>(), SettingsContract.Presenter, CoroutineScope {

    /**
     * Each read builds a fresh `Job` on the IO dispatcher, so coroutines launched from this scope
     * share no parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job()

    /**
     * A failed or null use-case result is reported as inactive.
     */
    override fun isKioskModeActive(): Boolean =
            isKioskModeActive.runBlocking().getOrNull() ?: false

    override fun loadContent() {
        buildAvailableDirsLis()
        if (isViewAttached()) view!!.fillContent()
    }

    override fun activateKioskMode() {
        activateKioskMode.runBlocking()
    }

    /**
     * Slot 0 is always the private files directory. On API levels above JELLY_BEAN_MR2, one
     * further slot is added per external files directory, so two external directories give three
     * slots.
     */
    private fun buildAvailableDirsLis() {
        var length = 1
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            length += context.getExternalFilesDirs(null).size
        }
        var dirNamesList = Array<CharSequence?>(length) { null }
        var dirPathsList = Array<CharSequence?>(length) { null }

        dirNamesList[0] = """
            ${context.getString(R.string.storagePathInternalPrivate)}
            ${SystemFunctions.getFileMemoryString(context.filesDir)}
            """
                .trimIndent()
        dirPathsList[0] = context.filesDir.absolutePath

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                for (i in 0 until context.getExternalFilesDirs(null).size) {
                    // The first external directory is labelled as emulated internal storage. Later
                    // ones get the public label with their index appended, for example "…1" for
                    // the second.
                    if (i == 0) {
                        dirNamesList[i + 1] = """
                            ${context.getString(R.string.storagePathInternalEmulated)}
                            ${SystemFunctions.getFileMemoryString(context.getExternalFilesDirs(null)[i])}
                            """
                                .trimIndent()
                    } else {
                        dirNamesList[i + 1] = """
                            ${context.getString(R.string.storagePathexternalPublic)}$i
                            ${SystemFunctions.getFileMemoryString(context.getExternalFilesDirs(null)[i])}
                            """
                                .trimIndent()
                    }
                    dirPathsList[i + 1] = context.getExternalFilesDirs(null)[i].absolutePath
                }
            } catch (e: Exception) {
                AnalyticsEvent.send("settings", "error", "external dirs listing failed")
            }
        }

        // Runs only when the external loop left slot 1 empty, since older API levels give a single
        // slot. For example, three slots with a failure at i = 0 end up as two, with slot 1 taken
        // from `getExternalFilesDir`.
        if (dirNamesList.size > 1 && dirNamesList[1] == null) {
            dirNamesList[1] = """
                ${context.getString(R.string.storagePathexternalPublic)}
                ${SystemFunctions.getFileMemoryString(context.getExternalFilesDir(null))}
                """
                    .trimIndent()
            dirPathsList[1] = context.getExternalFilesDir(null)?.absolutePath
            dirNamesList = Arrays.copyOf(dirNamesList, 2)
            dirPathsList = Arrays.copyOf(dirPathsList, 2)
        }

        // set defaults if there is a problem
        for (i in dirNamesList.indices) {
            if (dirNamesList[i] == null) dirNamesList[i] = "Invalid storage path"
        }
        for (i in dirPathsList.indices) {
            if (dirPathsList[i] == null) dirPathsList[i] = "Invalid storage path"
        }

        if (isViewAttached()) view!!.fillDirPreference(dirNamesList, dirPathsList)
    }

}
