/*
 * Reads and switches the app's language by changing the default Locale and the configuration of a
 * context's resources.
 */
package com.ixvoto.nestforms.domain.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

object LocaleUtils {

    /** A null language stands for the system language. */
    fun needLanguageChange(language: String?): Boolean =
        Locale.getDefault().language != (language ?: systemLocale().language)

    fun changeToSystemLocale(context: Context) = applyLocale(context, systemLocale())

    fun changeLocale(context: Context, language: String) = applyLocale(context, Locale(language))

    @Suppress("DEPRECATION")
    private fun systemLocale(): Locale = Resources.getSystem().configuration.locale

    @Suppress("DEPRECATION")
    private fun applyLocale(context: Context, locale: Locale) {
        // setDefault changes the locale for the whole process, and needLanguageChange compares
        // against it afterwards.
        Locale.setDefault(locale)
        val resources = context.resources
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        // Only this context's resources get the new locale; other contexts keep their own
        // configuration.
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
