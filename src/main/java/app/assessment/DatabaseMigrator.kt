/*
 * Brings the local SQLite database up to the current layout in steps keyed off the persisted
 * syncCount in AppPreferences. migrate compares syncCount with 1, 2 and 3 in turn. Below 1 it
 * drops and recreates every table and then runs generalRepository.fetchFirst. Below 2 it adds the
 * attempts and userid columns. Below 3 it reads every table row by row into model objects and
 * hands each one to a store on the ServiceLocator. Each step opens and closes the database on its
 * own and sets syncCount only after its statements finish, so a step that throws runs again on the
 * next migrate call.
 */
package app.assessment

import android.database.sqlite.SQLiteException
import app.model2.AccountItem
import app.model2.ApiResponse
import app.model2.AssessmentDescription
import app.model2.AssessmentStyle
import app.model2.AssessmentTag
import app.model2.Child2
import app.model2.ChapterItem
import app.model2.ChildFilter
import app.model2.UserRecord
import app.model2.DbFilters
import app.model2.DbNotifications
import app.model2.DbObservations
import app.model2.DbUserActivity
import app.model2.DbUserProgress
import app.model2.DraftObservation
import app.model2.FavouriteAssessment
import app.model2.Session
import app.model2.StoredCredentials
import app.repository.DatabaseRepository
import app.viewmodel.ServiceLocator
import kotlinx.coroutines.runBlocking

/**
 * Class to handle database migration requirements.
 */
class DatabaseMigrator(
    private val sharedState: AppPreferences,
    private val database: DatabaseManager,
    private val generalModelAccess: ServiceLocator,
    private val generalRepository: DatabaseRepository
) {

    /**
     * Deletes all tables in the local database.
     */
    private fun dropAllTables() {
        // Open the database to apply the queries.
        database.open()

        // For all tables create a statement to drop the table.
        try {
            // IF EXISTS makes each drop a no-op for a table that is absent, so this runs the same
            // on a fresh install as on a full database.
            database.execute("DROP TABLE IF EXISTS assessment_descriptions")
            database.execute("DROP TABLE IF EXISTS assessment_parents")
            database.execute("DROP TABLE IF EXISTS assessment_styles")
            database.execute("DROP TABLE IF EXISTS assessment_tags")
            database.execute("DROP TABLE IF EXISTS care_diary")
            database.execute("DROP TABLE IF EXISTS care_diary_queued")
            database.execute("DROP TABLE IF EXISTS child")
            database.execute("DROP TABLE IF EXISTS child_filters")
            database.execute("DROP TABLE IF EXISTS child_groups")
            database.execute("DROP TABLE IF EXISTS debug")
            database.execute("DROP TABLE IF EXISTS draft_observations")
            database.execute("DROP TABLE IF EXISTS favourite_assessment")
            database.execute("DROP TABLE IF EXISTS filters")
            database.execute("DROP TABLE IF EXISTS notifications")
            database.execute("DROP TABLE IF EXISTS observations")
            database.execute("DROP TABLE IF EXISTS observation_status_structure")
            database.execute("DROP TABLE IF EXISTS queued_observations")
            database.execute("DROP TABLE IF EXISTS queued_updates")
            database.execute("DROP TABLE IF EXISTS sessions")
            database.execute("DROP TABLE IF EXISTS stored_credentials")
            database.execute("DROP TABLE IF EXISTS users")
            database.execute("DROP TABLE IF EXISTS users_can_receive_push_notifications")
            // Dropping stops at the first statement that throws; the finally below still closes
            // the database, but the syncCount reset is skipped.
            database.execute("DROP TABLE IF EXISTS users_can_work_offline")

            // Reset the sync count.
            sharedState.syncCount = 0
        } finally {
            // Closing here, rather than after the try, releases the database even when a DROP
            // throws.
            database.close()
        }
    }

    /**
     * Creates all the tables in the local database.
     */
    private fun createTables() {
        // Open the database to apply the queries.
        database.open()

        // For all tables create a statement to create the table.
        try {
            // Column order in these definitions matters: copyRowsIntoModels reads every table by
            // column index, with _id at index 0, schoolid at 1 and so on in the order written
            // here.
            database.execute("CREATE TABLE IF NOT EXISTS assessment_descriptions (_id INTEGER PRIMARY KEY, assessmentid TEXT, title TEXT, description TEXT, etag TEXT)")
            database.execute("CREATE TABLE IF NOT EXISTS assessment_parents (_id INTEGER PRIMARY KEY, assessmentid TEXT, parentid TEXT)")
            database.execute("CREATE TABLE IF NOT EXISTS assessment_styles (_id INTEGER PRIMARY KEY, schoolid INTEGER, userid INTEGER, etag TEXT)")
            database.execute("CREATE TABLE IF NOT EXISTS assessment_tags (_id INTEGER PRIMARY KEY, schoolid INTEGER, userid INTEGER, etag TEXT)")
            database.execute("CREATE TABLE IF NOT EXISTS care_diary (_id INTEGER PRIMARY KEY, schoolid INTEGER, userid INTEGER, care_diary_id INTEGER, care_diary_object TEXT, type INTEGER)")
            database.execute("CREATE TABLE IF NOT EXISTS care_diary_queued (_id INTEGER PRIMARY KEY, schoolid INTEGER, userid INTEGER, care_diary_id INTEGER, care_diary_object TEXT, type TEXT, status INTEGER)")
            // This child table has no userid column; migrateToVersion2 appends it, so it lands at
            // index 6, which is where copyRowsIntoModels reads it.
            database.execute("CREATE TABLE IF NOT EXISTS child (_id INTEGER PRIMARY KEY, schoolid INTEGER, childid INTEGER, child_object TEXT, etag TEXT, expires INTEGER)")
            database.execute("CREATE TABLE IF NOT EXISTS child_filters (_id INTEGER PRIMARY KEY, schoolid INTEGER, userid INTEGER, filter_object TEXT)")
            // child_groups likewise gains userid from migrateToVersion2 as the trailing column, at
            // index 5.
            database.execute("CREATE TABLE IF NOT EXISTS child_groups (_id INTEGER PRIMARY KEY, schoolid INTEGER, groupid INTEGER, group_name TEXT, child_list_object TEXT)")
            database.execute("CREATE TABLE IF NOT EXISTS debug (_id INTEGER PRIMARY KEY, date TEXT, time TEXT, value TEXT)")
            database.execute("CREATE TABLE IF NOT EXISTS draft_observations (_id INTEGER PRIMARY KEY, schoolid INTEGER, userid INTEGER, draftuuid STRING, observation_object TEXT, expires INTEGER)")
            database.execute("CREATE TABLE IF NOT EXISTS favourite_assessment (_id INTEGER PRIMARY KEY, schoolid INTEGER, userid INTEGER, assessmentid TEXT)")
            database.execute("CREATE TABLE IF NOT EXISTS filters (_id INTEGER PRIMARY KEY, schoolid INTEGER, userid INTEGER, filter_object TEXT)")
            database.execute("CREATE TABLE IF NOT EXISTS observations (_id INTEGER PRIMARY KEY, schoolid INTEGER, userid INTEGER, observationid INTEGER, observation_object TEXT, etag TEXT, expires INTEGER)")
            database.execute("CREATE TABLE IF NOT EXISTS notifications (_id INTEGER PRIMARY KEY, schoolid INTEGER, userid INTEGER, notificationid INTEGER, notification_object TEXT, etag TEXT)")
            // migrateToVersion2 appends attempts here as index 6, after status.
            database.execute("CREATE TABLE IF NOT EXISTS queued_observations (_id INTEGER PRIMARY KEY, schoolid INTEGER, userid INTEGER, observationid INTEGER, observation_object TEXT, status INTEGER)")
            // migrateToVersion2 appends attempts here as index 8, after status.
            database.execute("CREATE TABLE IF NOT EXISTS queued_updates (_id INTEGER PRIMARY KEY, schoolid INTEGER, userid INTEGER, updatereference INTEGER, observationid INTEGER, updatedate TEXT, params_object TEXT, status INTEGER)")
            database.execute("CREATE TABLE IF NOT EXISTS sessions (_id INTEGER PRIMARY KEY, schoolid INTEGER, userid INTEGER, session_object TEXT, session_expiry INTEGER)")
            database.execute("CREATE TABLE IF NOT EXISTS stored_credentials (_id INTEGER PRIMARY KEY, schoolid INTEGER, userid INTEGER, email TEXT, password TEXT, pin TEXT, can_finger_pin INTEGER, can_finger_password INTEGER)")
            database.execute("CREATE TABLE IF NOT EXISTS users (_id INTEGER PRIMARY KEY, schoolid INTEGER, userid INTEGER, user_object TEXT, etag TEXT)")
            database.execute("CREATE TABLE IF NOT EXISTS users_can_receive_push_notifications (_id INTEGER PRIMARY KEY, schoolid INTEGER, userid INTEGER, canreceivepushnotifications INTEGER, permissionfromyou INTEGER, namepermissionfromyou INTEGER)")
            // IF NOT EXISTS leaves any existing table as it is, so a table that survived the drop
            // keeps its old columns.
            database.execute("CREATE TABLE IF NOT EXISTS users_can_work_offline (_id INTEGER PRIMARY KEY, schoolid INTEGER, userid INTEGER, canworkoffline INTEGER, permissionfromyou INTEGER, pin TEXT, canSavePINForOfflineUseUntil TEXT, ispinblocked INTEGER)")

            // Update the sync count.
            sharedState.syncCount = 1
        } finally {
            // If a CREATE throws, syncCount stays below 1, and the next migrate drops and
            // recreates everything again.
            database.close()
        }
    }

    /**
     * Migrates any database to version 2.
     */
    private fun migrateToVersion2() {
        // open the database to apply the queries.
        database.open()

        // The outer try only guarantees the close; the SQLiteExceptions from the ALTER and DELETE
        // statements are caught inside, so syncCount reaches 2 even when a column already exists.
        try {
            // alter the queued observations and queued updates tables.
            try {
                // SQLite throws on ADD for a column that already exists. The first ALTER has its
                // own catch, so the second still runs when the first throws.
                try {
                    // An ALTER that fails here does not stop the queued_updates ALTER, because
                    // this inner catch absorbs it first.
                    database.execute("ALTER TABLE queued_observations ADD attempts INTEGER")
                } catch (e: SQLiteException) {
                    // the column may already exist.
                }
                // If this ALTER throws, control jumps to the catch below and the child-table block
                // still runs.
                database.execute("ALTER TABLE queued_updates ADD attempts INTEGER")
            } catch (e: SQLiteException) {
                // the columns may already exist.
            }

            // delete the data out of the child tables and add the userid column.
            try {
                // The rows are emptied before userid is added, so no child row is left without a
                // user; a new column on existing rows would otherwise hold no value.
                database.execute("DELETE FROM child")
                // If either DELETE throws, the catch below skips both ALTERs in this block, and
                // the userid columns are not added in this pass.
                database.execute("DELETE FROM child_groups")

                // The same pattern as above: the child ALTER has its own catch, so child_groups
                // still gets its column when child already has one.
                try {
                    database.execute("ALTER TABLE child ADD userid INTEGER")
                } catch (e: SQLiteException) {
                    // the column may already exist.
                }
                // Both userid columns are appended at the end, which fixes their indexes at 6 for
                // child and 5 for child_groups.
                database.execute("ALTER TABLE child_groups ADD userid INTEGER")
            } catch (e: SQLiteException) {
                // the columns may already exist.
            }

            // Update the sync count.
            sharedState.syncCount = 2
        } finally {
            // The database closes before migrate moves on to copyRowsIntoModels, which opens it
            // again.
            database.close()
        }
    }

    /**
     * Copies rows in all tables into models and stores them.
     */
    private fun copyRowsIntoModels() {
        // Open the database to apply the queries.
        database.open()

        // The outer try closes the database; the inner try closes the cursor that is current when
        // the blocking coroutine exits.
        try {
            // Run the conversion inside a blocking coroutine.
            runBlocking {
                // Copy the data in the assessment_descriptions table to the
                // relevant model and then store.
                var cursor = database.query("SELECT * FROM assessment_descriptions")
                // cursor is reassigned for each table, so the finally at the end of this block
                // closes only the cursor that the variable holds at that moment.
                try {
                // On an empty result, moveToFirst returns false and isAfterLast is already true,
                // so the loop body never runs for that table.
                cursor.moveToFirst()
                // The loop advances one row per pass and ends once moveToNext moves past the last
                // row.
                while (!cursor.isAfterLast) {
                    // Index 0 (_id) is skipped in every table; the new models carry no copy of the
                    // SQLite row id.
                    val row = AssessmentDescription().apply {
                        assessmentId = cursor.getString(1)
                        title = cursor.getString(2)
                        description = cursor.getString(3)
                        etag = cursor.getString(4)
                    }
                    // this@DatabaseMigrator names the migrator's own field from inside the
                    // CoroutineScope lambda, and runBlocking holds the calling thread until every
                    // save in the block has returned.
                    this@DatabaseMigrator.generalModelAccess.settings.saveAssessmentDescription(row)
                    cursor.moveToNext()
                }
                // Each cursor is closed before the variable is pointed at the next query.
                cursor.close()

                // Copy the data in the assessment_styles table to the
                // relevant model and then store.
                cursor = database.query("SELECT * FROM assessment_styles")
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // Columns 1 to 3 map to schoolid, userid and etag, as created for
                    // assessment_styles.
                    val row = AssessmentStyle().apply {
                        schoolId = cursor.getInt(1)
                        userId = cursor.getInt(2)
                        etag = cursor.getString(3)
                    }
                    this@DatabaseMigrator.generalModelAccess.auth.saveAssessmentStyles(row)
                    cursor.moveToNext()
                }
                cursor.close()

                // Copy the data in the assessment_tags table to the
                // relevant model and then store.
                cursor = database.query("SELECT * FROM assessment_tags")
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // The same layout as assessment_styles: schoolid, userid, then etag.
                    val row = AssessmentTag().apply {
                        schoolId = cursor.getInt(1)
                        userId = cursor.getInt(2)
                        etag = cursor.getString(3)
                    }
                    this@DatabaseMigrator.generalModelAccess.profile.saveAssessmentTags(row)
                    cursor.moveToNext()
                }
                cursor.close()

                // Copy the data in the child table to the
                // relevant model and then store.
                cursor = database.query("SELECT * FROM child")
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // Reads follow the child table: 1 schoolid, 2 childid, 3 child_object, 4 etag,
                    // 5 expires, and userid at 6, added by migrateToVersion2.
                    val row = Child2().apply {
                        schoolId = cursor.getInt(1)
                        // Index 6 exists only after migrateToVersion2 has added userid, which is
                        // why migrate runs that step first.
                        userId = cursor.getInt(6)
                        childId = cursor.getInt(2)
                        childObject = cursor.getString(3)
                        etag = cursor.getString(4)
                        expires = cursor.getInt(5)
                    }
                    this@DatabaseMigrator.generalModelAccess.storage.saveChild(row)
                    cursor.moveToNext()
                }
                cursor.close()

                // Copy the data in the child_filters table to the
                // relevant model and then store.
                cursor = database.query("SELECT * FROM child_filters")
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // Columns 1 to 3 map to schoolid, userid and filter_object.
                    val row = ChildFilter().apply {
                        schoolId = cursor.getInt(1)
                        userId = cursor.getInt(2)
                        filterObject = cursor.getString(3)
                    }
                    this@DatabaseMigrator.generalModelAccess.cache.saveChildFilters(row)
                    cursor.moveToNext()
                }
                cursor.close()

                // Copy the data in the child_groups table to the
                // relevant model and then store.
                cursor = database.query("SELECT * FROM child_groups")
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // child_groups columns go into UserRecord fields as they stand: groupid (2)
                    // into count, group_name (3) into label, child_list_object (4) into note, and
                    // userid (5) into userId.
                    val row = UserRecord().apply {
                        schoolId = cursor.getInt(1)
                        userId = cursor.getInt(5)
                        count = cursor.getInt(2)
                        label = cursor.getString(3)
                        note = cursor.getString(4)
                    }
                    this@DatabaseMigrator.generalModelAccess.network.saveChildGroups(row)
                    cursor.moveToNext()
                }
                cursor.close()

                // Copy the data in the draft_observations table to the
                // relevant model and then store.
                cursor = database.query("SELECT * FROM draft_observations")
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // draft_observations columns: 1 schoolid, 2 userid, 3 draftuuid, 4
                    // observation_object, and expires at 5, read as a Long.
                    val row = DraftObservation().apply {
                        schoolId = cursor.getInt(1)
                        userId = cursor.getInt(2)
                        draftUuid = cursor.getString(3)
                        observationObject = cursor.getString(4)
                        expires = cursor.getLong(5)
                    }
                    this@DatabaseMigrator.generalModelAccess.session.saveDraftObservations(row)
                    cursor.moveToNext()
                }
                cursor.close()

                // Copy the data in the favourite_assessment table to the
                // relevant model and then store.
                cursor = database.query("SELECT * FROM favourite_assessment")
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // Columns 1 to 3 map to schoolid, userid and assessmentid; the assessment id
                    // is read as a string.
                    val row = FavouriteAssessment().apply {
                        schoolId = cursor.getInt(1)
                        userId = cursor.getInt(2)
                        assessmentId = cursor.getString(3)
                    }
                    this@DatabaseMigrator.generalModelAccess.account.saveFavourite(row)
                    cursor.moveToNext()
                }
                cursor.close()

                // Copy the data in the filters table to the
                // relevant model and then store.
                cursor = database.query("SELECT * FROM filters")
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // The same layout as child_filters: schoolid, userid, filter_object.
                    val row = DbFilters().apply {
                        schoolId = cursor.getInt(1)
                        userId = cursor.getInt(2)
                        filterObject = cursor.getString(3)
                    }
                    this@DatabaseMigrator.generalModelAccess.sync.saveFilters(row)
                    cursor.moveToNext()
                }
                cursor.close()

                // Copy the data in the observations table to the
                // relevant model and then store.
                cursor = database.query("SELECT * FROM observations")
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // observations columns: 3 observationid, 4 observation_object, 5 etag, and 6
                    // expires, read as a Long.
                    val row = DbObservations().apply {
                        schoolId = cursor.getInt(1)
                        userId = cursor.getInt(2)
                        observationId = cursor.getInt(3)
                        observationObject = cursor.getString(4)
                        etag = cursor.getString(5)
                        expires = cursor.getLong(6)
                    }
                    this@DatabaseMigrator.generalModelAccess.favorites.updateObservations(row)
                    cursor.moveToNext()
                }
                cursor.close()

                // Copy the data in the notifications table to the
                // relevant model and then store.
                cursor = database.query("SELECT * FROM notifications")
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // notifications columns: 3 notificationid, 4 notification_object, 5 etag;
                    // there is no expires column here.
                    val row = DbNotifications().apply {
                        schoolId = cursor.getInt(1)
                        userId = cursor.getInt(2)
                        notificationId = cursor.getInt(3)
                        notificationObject = cursor.getString(4)
                        etag = cursor.getString(5)
                    }
                    this@DatabaseMigrator.generalModelAccess.history.saveNotifications(row)
                    cursor.moveToNext()
                }
                cursor.close()

                // Copy the data in the queued_observations table to the
                // relevant model and then store.
                cursor = database.query("SELECT * FROM queued_observations")
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // queued_observations columns go into DbUserProgress as they stand:
                    // observationid (3) into courseId, observation_object (4) into title, status
                    // (5) into enrolled, and attempts (6) into progress.
                    val row = DbUserProgress().apply {
                        schoolId = cursor.getInt(1)
                        userId = cursor.getInt(2)
                        courseId = cursor.getInt(3)
                        title = cursor.getString(4)
                        enrolled = cursor.getInt(5)
                        progress = cursor.getInt(6)
                    }
                    this@DatabaseMigrator.generalModelAccess.search.enqueueObservations(row)
                    cursor.moveToNext()
                }
                cursor.close()

                // Copy the data in the queued_updates table to the
                // relevant model and then store.
                cursor = database.query("SELECT * FROM queued_updates")
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // queued_updates columns go into DbUserActivity fields: updatereference (3)
                    // into courseId, observationid (4) into sectionId, updatedate (5) into
                    // description, params_object (6) into url, status (7) into count, and attempts
                    // (8) into score.
                    val row = DbUserActivity().apply {
                        schoolId = cursor.getInt(1)
                        userId = cursor.getInt(2)
                        courseId = cursor.getInt(3)
                        sectionId = cursor.getInt(4)
                        description = cursor.getString(5)
                        url = cursor.getString(6)
                        count = cursor.getInt(7)
                        score = cursor.getInt(8)
                    }
                    this@DatabaseMigrator.generalModelAccess.reminder.enqueueUpdates(row)
                    cursor.moveToNext()
                }
                cursor.close()

                // Copy the data in the sessions table to the
                // relevant model and then store.
                cursor = database.query("SELECT * FROM sessions")
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // sessions columns: 3 session_object, and 4 session_expiry, read as a Long.
                    val row = Session().apply {
                        schoolId = cursor.getInt(1)
                        userId = cursor.getInt(2)
                        sessionObject = cursor.getString(3)
                        sessionExpiry = cursor.getLong(4)
                    }
                    this@DatabaseMigrator.generalModelAccess.theme.saveSessions(row)
                    cursor.moveToNext()
                }
                cursor.close()

                // Copy the data in the stored_credentials table to the
                // relevant model and then store.
                cursor = database.query("SELECT * FROM stored_credentials")
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // stored_credentials columns 3 to 7 are email, password, pin, can_finger_pin
                    // and can_finger_password, in the order the CREATE statement gives them.
                    val row = StoredCredentials().apply {
                        schoolId = cursor.getInt(1)
                        userId = cursor.getInt(2)
                        email = cursor.getString(3)
                        password = cursor.getString(4)
                        pin = cursor.getString(5)
                        canFingerPin = cursor.getInt(6)
                        canFingerPassword = cursor.getInt(7)
                    }
                    this@DatabaseMigrator.generalModelAccess.audio.saveCredentials(row)
                    cursor.moveToNext()
                }
                cursor.close()

                // Copy the data in the users table to the
                // relevant model and then store.
                cursor = database.query("SELECT * FROM users")
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // users rows map to an ApiResponse: 3 user_object and 4 etag.
                    val row = ApiResponse().apply {
                        schoolId = cursor.getInt(1)
                        userId = cursor.getInt(2)
                        userObject = cursor.getString(3)
                        etag = cursor.getString(4)
                    }
                    this@DatabaseMigrator.generalModelAccess.logger.saveUsers(row)
                    cursor.moveToNext()
                }
                cursor.close()

                // Copy the data in the users_can_receive_push_notifications table to the
                // relevant model and then store.
                cursor = database.query("SELECT * FROM users_can_receive_push_notifications")
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // Push-notification rows map to a ChapterItem: 3 canreceivepushnotifications,
                    // 4 permissionfromyou, and 5 namepermissionfromyou.
                    val row = ChapterItem().apply {
                        schoolId = cursor.getInt(1)
                        userId = cursor.getInt(2)
                        canReceivePushNotifications = cursor.getInt(3)
                        permissionFromYou = cursor.getInt(4)
                        namePermissionFromYou = cursor.getInt(5)
                    }
                    this@DatabaseMigrator.generalModelAccess.analytics.savePushPreference(row)
                    cursor.moveToNext()
                }
                cursor.close()

                // Copy the data in the users_can_work_offline table to the
                // relevant model and then store.
                cursor = database.query("SELECT * FROM users_can_work_offline")
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // Offline-work rows map to an AccountItem: 3 canworkoffline, 4
                    // permissionfromyou, 5 pin, 6 canSavePINForOfflineUseUntil as text, and 7
                    // ispinblocked.
                    val row = AccountItem().apply {
                        schoolId = cursor.getInt(1)
                        userId = cursor.getInt(2)
                        canWorkOffline = cursor.getInt(3)
                        permissionFromYou = cursor.getInt(4)
                        pin = cursor.getString(5)
                        canSavePINForOfflineUseUntil = cursor.getString(6)
                        isPinBlocked = cursor.getInt(7)
                    }
                    this@DatabaseMigrator.generalModelAccess.export.insert(row)
                    cursor.moveToNext()
                }
                cursor.close()

                // Update the sync count.
                sharedState.syncCount = 3
                } finally {
                    // On the normal path this closes the users_can_work_offline cursor a second
                    // time. If a read throws part way, it closes the cursor of the table that was
                    // being copied.
                    cursor.close()
                }
            }
        } finally {
            // If any save throws, syncCount stays below 3, and the whole copy runs again from the
            // first table on the next migrate call.
            database.close()
        }
    }

    /**
     * Runs the necessary migrations in sequential order.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun migrate() {
        // A syncCount of 0 marks a database with no completed steps; each later check reads the
        // value that the previous step has just written.
        if (sharedState.syncCount < 1) {
            // Dropping first makes createTables build every table from its current definition
            // instead of keeping an older layout.
            dropAllTables()
            createTables()
            // fetchFirst runs after createTables has closed the database, and runBlocking makes
            // migrate wait for it before the version-2 check.
            runBlocking {
                generalRepository.fetchFirst()
            }
        }

        // On a fresh run this is reached with syncCount 1 from createTables, so the new columns
        // are added straight after the tables are created.
        if (sharedState.syncCount < 2) {
            migrateToVersion2()
        }

        // This is last because its reads by index depend on the columns that migrateToVersion2
        // adds; it ends with syncCount at 3, so later migrate calls do nothing.
        if (sharedState.syncCount < 3) {
            copyRowsIntoModels()
        }
    }
}
