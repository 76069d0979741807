/*
 * Gives subclasses typed get and put helpers over the SharedPreferences they supply. Reads of an
 * absent key return null, 0 or 0L, so a stored zero and a missing key look the same; contains
 * tells them apart. Every write goes through apply, which saves in the background.
 */
package com.ixvoto.nestforms.infrastructure.settings.preferences

import android.content.SharedPreferences

/**
 * Typed access to one SharedPreferences file. Putting a null string removes the key.
 */
abstract class BasePreferences {
    abstract val sharedPreferences: SharedPreferences

    fun getString(key: String): String? = sharedPreferences.getString(key, null)

    fun putString(key: String, value: String?) {
        if (value == null) remove(key) else sharedPreferences.edit().putString(key, value).apply()
    }

    fun getInt(key: String): Int = sharedPreferences.getInt(key, 0)

    fun putInt(key: String, value: Int) = sharedPreferences.edit().putInt(key, value).apply()

    fun getLong(key: String): Long = sharedPreferences.getLong(key, 0L)

    fun putLong(key: String, value: Long) = sharedPreferences.edit().putLong(key, value).apply()

    fun contains(key: String): Boolean = sharedPreferences.contains(key)

    fun remove(key: String) = sharedPreferences.edit().remove(key).apply()

    /**
     * One editor and one apply remove all the keys together, so they disappear as a single change.
     */
    fun remove(keys: List<String>) {
        val editor = sharedPreferences.edit()
        keys.forEach { editor.remove(it) }
        editor.apply()
    }
}
