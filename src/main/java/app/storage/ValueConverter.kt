package app.storage

/**
 * Turns the text stored under a preference key into the text a getter returns.
 */
fun interface ValueConverter {
    fun convert(value: String?): String?
}
