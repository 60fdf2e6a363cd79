package app.assessment

import android.content.Context
import android.content.SharedPreferences

/**
 * The one preferences file behind AppPreferences and PreferencesViewModel. It is opened from the
 * application context, so every instance reads and writes the same store.
 */
object PreferencesProvider {
    fun getPreferences(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
}
