package app.assessment

import app.storage.ValueConverter

/**
 * The converter PreferenceStore's getters pass stored text through. Text is returned as it was
 * written, so a getter reads back what its setter stored.
 */
class PreferenceConverters {
    companion object {
        val converter: ValueConverter? = ValueConverter { value -> value }
    }
}
