/*
 * Reads the saved language tag from the app's private preferences. When a tag is there, it becomes
 * the default locale and is set on both the given context's resources and the application's
 * resources. With no saved tag, nothing changes.
 */
package com.WATTCHA.app.utils

import android.content.Context
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.Utils
import java.util.Locale

/**
 * Applies the locale that Utils.setLanguageLocale stored to the app's resources, so the next
 * screen shows its texts in the chosen language.
 */
class LanguageChange {

    fun storeUserLanguage(context: Context) {
        val tag = context.getSharedPreferences(Common.pref_name, Context.MODE_PRIVATE)
            .getString(Utils.LANGUAGE_LOCALE, null) ?: return
        val locale = Locale(tag)
        Locale.setDefault(locale)
        for (resources in listOf(context.resources, context.applicationContext.resources)) {
            val configuration = resources.configuration
            configuration.setLocale(locale)
            @Suppress("DEPRECATION")
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }
}
