package app.di

import com.weltalia.tapestryandroid.arch.TapestryDatabase

/**
 * TapestryDatabaseProvider keeps one database for the process, and Robolectric gives each test a new
 * App with its own files: the one an earlier test built lives in that test's folder. This closes it
 * and lets the next getDatabase() build the database the app builds, in the current test's folder.
 * Called after each test too, so no later test inherits this test's database.
 */
fun closeDatabase() {
    val field = TapestryDatabaseProvider::class.java.getDeclaredField("instance")
    field.isAccessible = true
    (field.get(null) as TapestryDatabase?)?.close()
    field.set(null, null)
}

/** Closes any earlier database and opens this test's one, as the app does. */
fun freshDatabase(): TapestryDatabase {
    closeDatabase()
    return TapestryDatabaseProvider.getDatabase()
}
