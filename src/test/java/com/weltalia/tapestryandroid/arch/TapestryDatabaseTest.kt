/*
 * Checks the database that TapestryDatabaseProvider opens, working on it with plain SQL through
 * the writable SupportSQLiteDatabase. The clearing test fills every table whose name begins with
 * "db" with one row, runs one of DatabaseRepository's three fetch steps, and compares the tables
 * left empty with fixed lists; for the last step it compares the tables still filled. Tables are
 * emptied and refilled between steps. The migration test writes a version-1 file by hand from a
 * SQL resource, lets the provider open it, and reads its rows back through the repositories.
 */
package com.weltalia.tapestryandroid.arch

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.assessment.AppUtils
import app.di.TapestryDatabaseProvider
import app.di.closeDatabase
import app.di.freshDatabase
import app.repository.ChildRepository
import app.repository.DatabaseRepository
import app.repository.ObservationsRepository
import app.repository.QueuedUpdatesRepo
import app.repository.SessionRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The database file as TapestryDatabaseProvider opens it: clearing it, and opening an old one. */
@RunWith(RobolectricTestRunner::class)
class TapestryDatabaseTest {

    @After
    fun stopKoinAfterTest() {
        // The database is closed after each test, so the next test's getDatabase or deleteDatabase
        // finds no handle left open by this one.
        stopKoin()
        closeDatabase()
    }

    /**
     * A getter, so each read lists the tables of the database that is open at that moment.
     */
    private val everyTable get() = tables(TapestryDatabaseProvider.getDatabase().openHelper.writableDatabase)

    /**
     * LIKE 'db%' leaves out bookkeeping tables such as sqlite_sequence and room_master_table.
     * ORDER BY name gives the alphabetical order that the expected lists use.
     */
    private fun tables(db: androidx.sqlite.db.SupportSQLiteDatabase): List<String> =
        db.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'db%' ORDER BY name").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }

    /** One row in every table, each column 1 or "x". */
    private fun fillEveryTable() {
        val db = TapestryDatabaseProvider.getDatabase().openHelper.writableDatabase
        for (table in tables(db)) {
            val row = ContentValues()
            db.query("PRAGMA table_info(`$table`)").use { c ->
                while (c.moveToNext()) {
                    val column = c.getString(c.getColumnIndexOrThrow("name"))
                    // id gets no value and takes whatever the table assigns it.
                    if (column == "id") continue
                    // Columns declared TEXT get "x"; every other declared type gets 1.
                    if (c.getString(c.getColumnIndexOrThrow("type")) == "TEXT") row.put(column, "x") else row.put(column, 1)
                }
            }
            // With CONFLICT_ABORT a constraint failure throws, so a table that refuses the row
            // fails the test here.
            db.insert(table, SQLiteDatabase.CONFLICT_ABORT, row)
        }
    }

    private fun emptyEveryTable() {
        val db = TapestryDatabaseProvider.getDatabase().openHelper.writableDatabase
        // A null where-clause deletes every row.
        tables(db).forEach { db.delete(it, null, null) }
    }

    private fun emptyTables(): List<String> {
        val db = TapestryDatabaseProvider.getDatabase().openHelper.writableDatabase
        // A table counts as empty when COUNT(*) is 0, and the filter keeps the alphabetical order
        // of tables().
        return tables(db).filter { table -> db.query("SELECT COUNT(*) FROM `$table`").use { it.moveToFirst(); it.getInt(0) } == 0 }
    }

    /**
     * The three clearing steps the start-up migration and the log-out run through DatabaseRepository:
     * the temporary tables, the session and account caches, then everything except the feature
     * flags, the reference material and the bad PIN attempts.
     */
    @Test
    fun eachClearingStepEmptiesTheTablesItShould() = runBlocking {
        // Starts from freshDatabase, so the count is the schema's own: 42 tables whose names match
        // db%.
        freshDatabase()
        val clearing = GlobalContext.get().get<DatabaseRepository>()
        assertEquals(42, everyTable.size)

        fillEveryTable()
        // On a fully filled database, fetchFirst must empty exactly these five tables and leave
        // the other 37 with their row.
        clearing.fetchFirst()
        assertEquals(
            listOf("db_child_filters", "db_child_groups", "db_favourite_assessment", "db_filters", "db_recent_filters"),
            emptyTables()
        )

        // Emptying and then refilling before each step means each step is judged on its own, not
        // on what an earlier step already cleared.
        emptyEveryTable()
        fillEveryTable()
        // fetchSecond must empty exactly these eight tables and no others.
        clearing.fetchSecond()
        assertEquals(
            listOf(
                "db_permissions", "db_sessions", "db_staff_lists", "db_stored_credentials", "db_users",
                "db_users_can_receive_push_notifications", "db_users_can_work_offline",
                "db_users_can_work_offline_bad_pin_attempts"
            ),
            emptyTables()
        )

        emptyEveryTable()
        fillEveryTable()
        // Checked the other way round: the seven tables that keep their row are the full list
        // minus the empty ones, so the other 35 must end empty.
        // db_users_can_work_offline_bad_pin_attempts is emptied by fetchSecond but kept by
        // fetchThird.
        clearing.fetchThird()
        assertEquals(
            listOf(
                "db_feature_flags", "db_reference_item_labels", "db_reference_items", "db_reference_labels",
                "db_reference_trigger_labels", "db_reference_triggers", "db_users_can_work_offline_bad_pin_attempts"
            ),
            everyTable - emptyTables().toSet()
        )
    }

    /**
     * A file written at version 1 (the tables the migrations do not create, without the columns they
     * add, and the two care-diary tables 8→9 drops) opens at version 15 through the migrations, and
     * its session, child, observation and queued edit are read back as the app reads them.
     */
    @Test
    fun aVersionOneFileOpensAtVersionFifteenWithItsRows() = runBlocking {
        // Closes and deletes any existing database, so the provider must open the hand-written
        // file instead of making a fresh one.
        closeDatabase()
        val app = RuntimeEnvironment.getApplication()
        app.deleteDatabase("tapestry_db")
        // The databases directory may not exist yet, so it is created before SQLiteDatabase writes
        // the file.
        val file = app.getDatabasePath("tapestry_db").apply { parentFile!!.mkdirs() }
        // The resource runs one statement per line, skipping blank lines and lines that start with
        // "--", so every statement in it has to fit on one line.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { v1 ->
            TapestryDatabaseTest::class.java.getResourceAsStream("tapestry_db_v1.sql")!!.bufferedReader().readLines()
                .filter { it.isNotBlank() && !it.startsWith("--") }
                .forEach { v1.execSQL(it) }
            v1.execSQL(
                "INSERT INTO db_sessions (schoolid, userid, session_object, session_expiry) VALUES (?, ?, ?, ?)",
                arrayOf(1001, 11, "{\"schoolId\":1001,\"userId\":11,\"apiUploadKey\":\"upload-1001-11\"}", 1_900_000_000_000L)
            )
            v1.execSQL(
                "INSERT INTO db_child (schoolid, userid, childid, child_object, etag, expires) VALUES (?, ?, ?, ?, ?, ?)",
                arrayOf(1001, 11, 5, "{\"id\":5,\"name\":\"Ada\"}", "a1", 0)
            )
            v1.execSQL(
                "INSERT INTO db_observations (schoolid, userid, observationid, observation_object, etag, expires) VALUES (?, ?, ?, ?, ?, ?)",
                arrayOf(1001, 11, 300, "{\"id\":300}", "o1", 1_900_000_000L)
            )
            v1.execSQL(
                "INSERT INTO db_queued_updates (schoolid, userid, updatereference, observationid, updatedate, params_object, attempts, status) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                arrayOf(1001, 11, 7, 300, "2024-05-01T09:00:00+00:00", "{\"title\":\"New title\"}", 0, 0)
            )
            // Version 1 makes the provider's open run each migration from 1 up to 15.
            v1.version = 1
        }

        // Reading the version is the first open, and that open runs the migrations.
        assertEquals(15, TapestryDatabaseProvider.getDatabase().openHelper.readableDatabase.version)
        val koin = GlobalContext.get()
        assertEquals("upload-1001-11", org.json.JSONObject(koin.get<SessionRepository>().getSessionsByIds(1001, 11).sessionObject).getString("apiUploadKey"))
        // The child JSON is passed through AppUtils.unescapeQuotes before parsing.
        assertEquals("Ada", org.json.JSONObject(AppUtils.unescapeQuotes(koin.get<ChildRepository>().getChild(1001, 11, 5).childObject)).getString("name"))
        val observation = koin.get<ObservationsRepository>().loadObservations(1001, 11, 300)
        assertEquals("o1", observation.etag)
        // The migrated observation is expected to read 0 for hasBeenViewed.
        assertEquals(0, observation.hasBeenViewed)
        val update = koin.get<QueuedUpdatesRepo>().getQueuedUpdateById(7)
        // The queued update's params JSON is read back through its url field, and the status
        // written as 0 must read back as 1.
        assertEquals("{\"title\":\"New title\"}", update.url)
        assertEquals(1, update.status)
        assertEquals("", update.name)
    }
}
