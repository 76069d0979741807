/*
 * Keeps a reference to the last registered activity, so non-UI code such as the kiosk data source
 * can call activity methods.
 */
package com.ixvoto.nestforms.infrastructure.application.model

import android.app.Activity

import androidx.multidex.MultiDexApplication

abstract class BaseApplication : MultiDexApplication() {

    var currentActivity: Activity? = null
        private set

    fun setCurrentActivity(activity: Activity) {
        currentActivity = activity
    }

    fun clearCurrentActivity() {
        currentActivity = null
    }
}
