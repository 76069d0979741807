package com.ixvoto.nestforms.other.modules

import android.content.Context
import android.net.ConnectivityManager

/**
 * Network state of the device, from the active network.
 */
object Connectivity {

    /**
     * Describes the active network, for example "WIFI", "MOBILE LTE" or "NONE".
     */
    @JvmStatic
    fun getConnectionInfo(context: Context): String {
        val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo
        if (info == null || !info.isConnected) return "NONE"
        val subtype = info.subtypeName
        return if (subtype.isNullOrEmpty()) info.typeName else "${info.typeName} $subtype"
    }

    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo
        return info != null && info.isConnected
    }
}
