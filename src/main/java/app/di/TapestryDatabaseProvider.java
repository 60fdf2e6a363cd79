/*
 * Builds one Room database on first request and hands that same object to every later caller. It
 * also defines the chain of schema steps from version 1 to version 15. Each Migration covers one
 * version step and runs raw SQL that creates tables, adds columns, deletes rows or drops tables.
 * When the database opens, Room picks the steps from the stored version upward and runs them in
 * order. For example, a device at version 12 with a target of 15 runs the 12 to 13, 13 to 14 and
 * 14 to 15 steps.
 */
package app.di;

import com.weltalia.tapestryandroid.App;
import com.weltalia.tapestryandroid.arch.TapestryDatabase;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Abstract with only static members, so all access goes through getDatabase.
 */
public abstract class TapestryDatabaseProvider {
    /**
     * Null until the first getDatabase call completes the build; this class never resets it
     * afterwards.
     */
    private static TapestryDatabase instance = null;

    /**
     * Locking on the class object means two threads calling at once cannot each build a database.
     * The second waits, then finds the field already set and skips the build.
     */
    public static final TapestryDatabase getDatabase() {
        synchronized (TapestryDatabaseProvider.class) {
            if (instance == null) {

                // The context comes from App.Companion.getInstance(), which must return a usable
                // context before the first call. Every step is registered here. A step left out
                // leaves devices at its start version with no path to the target, and with no
                // destructive fallback set on this builder, Room refuses to open such a database
                // rather than wiping it.
                instance = (TapestryDatabase) Room
                        .databaseBuilder(App.Companion.getInstance(), TapestryDatabase.class, "tapestry_db")
                        .addMigrations(migration1To2)
                        .addMigrations(migration2To3)
                        .addMigrations(migration3To4)
                        .addMigrations(migration4To5)
                        .addMigrations(migration5To6)
                        .addMigrations(migration6To7)
                        .addMigrations(migration7To8)
                        .addMigrations(migration8To9)
                        .addMigrations(migration9To10)
                        .addMigrations(migration10To11)
                        .addMigrations(migration11To12)
                        .addMigrations(migration12To13)
                        .addMigrations(migration13To14)
                        .addMigrations(migration14To15)
                        .build();
            }
        }
        // Once set, the same object is returned on every later call.
        return instance;
    }

    /**
     * These fields are assigned during class initialisation, which completes before getDatabase
     * can run, so the builder reads them already set. This first step creates two tables keyed by
     * an integer id.
     */
    private static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Rejects a null database before any SQL runs; every step below starts with the same
            // check.
            Intrinsics.checkNotNullParameter(database, "database");
            // IF NOT EXISTS lets the step pass when a table of that name is already there. Room
            // still checks the final schema against its entities after all steps, so an existing
            // table with different columns would stop the database from opening.
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `db_queued_media_upload` (`id` INTEGER NOT NULL, " +
                            "`media` TEXT NOT NULL, `website` TEXT NOT NULL, `status` INTEGER NOT NULL," +
                            " `attempts` INTEGER NOT NULL, PRIMARY KEY(`id`))"
            );
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `db_users_can_work_offline_bad_pin_attempts` (`id` INTEGER NOT NULL, " +
                            "`schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, " +
                            "`timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))"
            );
        }
    };

    private static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            // Every stored row in db_users is deleted before the column is added, so after this
            // step the table is empty and none of its version 2 rows survive.
            database.execSQL(
                    "DELETE FROM `db_users`"
            );
            // SQLite demands a non-null default when adding a NOT NULL column, even to an empty
            // table. So DEFAULT 0 is required here, and later inserts that omit the column also
            // get 0.
            database.execSQL(
                    "ALTER TABLE `db_users` ADD COLUMN viewinguserid INTEGER NOT NULL DEFAULT 0"
            );
        }
    };

    /**
     * Only adds the db_staff_lists table; no existing table or row is changed.
     */
    private static final Migration migration3To4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `db_staff_lists` (`id` INTEGER NOT NULL, `schoolid` INTEGER " +
                            "NOT NULL, `userid` INTEGER NOT NULL, `list_object` TEXT NOT NULL, " +
                            "`etag` TEXT NOT NULL, PRIMARY KEY(`id`))"
            );
        }
    };

    private static final Migration migration4To5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            // Rows already waiting in either queue have no stored upload time, so both new columns
            // start at 0 for them.
            database.execSQL(
                    "ALTER TABLE `db_queued_observations` ADD COLUMN upload_timestamp INTEGER NOT NULL DEFAULT 0"
            );
            database.execSQL(
                    "ALTER TABLE `db_queued_updates` ADD COLUMN upload_timestamp INTEGER NOT NULL DEFAULT 0"
            );
        }
    };

    private static final Migration migration5To6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            // The statements run between this BEGIN TRANSACTION and the COMMIT below. If one
            // fails, COMMIT is never reached and the exception leaves this method. The later steps
            // use the same pattern.
            database.execSQL("BEGIN TRANSACTION");
            // The quoted default '0' is stored as the integer 0 because the column has INTEGER
            // affinity. Uploads queued before this step therefore get 0 in all four new columns.
            database.execSQL(
                    "ALTER TABLE `db_queued_media_upload` ADD COLUMN schoolid INTEGER NOT NULL DEFAULT '0'"
            );
            database.execSQL(
                    "ALTER TABLE `db_queued_media_upload` ADD COLUMN userid INTEGER NOT NULL DEFAULT '0'"
            );
            database.execSQL(
                    "ALTER TABLE `db_queued_media_upload` ADD COLUMN updatereference INTEGER NOT NULL DEFAULT '0'"
            );
            database.execSQL(
                    "ALTER TABLE `db_queued_media_upload` ADD COLUMN observationid INTEGER NOT NULL DEFAULT '0'"
            );
            database.execSQL("COMMIT");
        }
    };

    private static final Migration migration6To7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.execSQL("BEGIN TRANSACTION");
            // Creates db_recent_filters, then adds one column each to db_queued_updates and
            // db_observations.
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `db_recent_filters` (`id` INTEGER NOT NULL, " +
                            "`readable_filter` TEXT NOT NULL, `raw_filter` TEXT NOT NULL, " +
                            "`selected` INTEGER NOT NULL, PRIMARY KEY(`id`))"
            );
            // Updates already queued get update_type 0.
            database.execSQL(
                    "ALTER TABLE `db_queued_updates` ADD COLUMN update_type INTEGER NOT NULL " +
                            "DEFAULT 0"
            );
            // Putting DEFAULT before NOT NULL is accepted by SQLite in either order; observations
            // stored before this step start with hasBeenViewed 0.
            database.execSQL(
                    "ALTER TABLE `db_observations` ADD COLUMN " +
                            "hasBeenViewed INTEGER DEFAULT 0 NOT NULL"
            );
            database.execSQL("COMMIT");
        }
    };

    private static final Migration migration7To8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.execSQL("BEGIN TRANSACTION");
            // Filters saved under version 7 get 0 for both schoolid and userid, because they carry
            // no owner in the stored data.
            database.execSQL(
                    "ALTER TABLE `db_recent_filters` ADD COLUMN schoolid INTEGER NOT NULL DEFAULT '0'"
            );
            database.execSQL(
                    "ALTER TABLE `db_recent_filters` ADD COLUMN userid INTEGER NOT NULL DEFAULT 0"
            );
            database.execSQL("COMMIT");
        }
    };

    private static final Migration migration8To9 = new Migration(8, 9) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.execSQL("BEGIN TRANSACTION");
            // The largest step creates fifteen tables, adds uuid and page_type to both queue
            // tables, and drops two tables, all before the single COMMIT. A failure in any of them
            // leaves COMMIT unreached.
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `db_reference_item_labels` (`id` INTEGER NOT NULL, " +
                            "`item_id` INTEGER NOT NULL, `label_id` TEXT NOT NULL, " +
                            "`weight` INTEGER NOT NULL, PRIMARY KEY(`id`))"
            );
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `db_reference_items` (`id` INTEGER NOT NULL, " +
                            "`title` TEXT NOT NULL, `description` TEXT NOT NULL, `url` TEXT NOT NULL, " +
                            "`url_type` TEXT NOT NULL, `requires_feature` TEXT NOT NULL, " +
                            "`rank` INTEGER NOT NULL, PRIMARY KEY(`id`))"
            );
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `db_reference_labels` (`id` INTEGER NOT NULL, " +
                            "`internal_name` TEXT NOT NULL, `display_name` TEXT NOT NULL, PRIMARY KEY(`id`))"
            );
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `db_reference_trigger_labels` (`id` INTEGER NOT NULL, " +
                            "`trigger_id` TEXT NOT NULL, `label_id` TEXT NOT NULL, `weight` INTEGER NOT NULL, " +
                            "PRIMARY KEY(`id`))"
            );
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `db_reference_triggers` (`id` INTEGER NOT NULL, " +
                            "`internal_name` TEXT NOT NULL, `display_name` TEXT NOT NULL, PRIMARY KEY(`id`))"
            );
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `db_available_drinks` (`id` INTEGER NOT NULL, `school_id` " +
                            "INTEGER NOT NULL, `date` TEXT NOT NULL, `drink_id` INTEGER NOT NULL, " +
                            "`name` TEXT NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`id`))"
            );
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `db_child_unseen_comments` (`id` INTEGER NOT NULL, " +
                            "`school_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, " +
                            "`child_id` INTEGER NOT NULL, `unseen_comments` INTEGER NOT NULL, " +
                            "PRIMARY KEY(`id`))"
            );
            // The column list must keep the names, types, nullability and primary key that Room
            // expects for this entity after the last step. Otherwise the schema check fails and
            // the database does not open.
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `db_comments` (`id` INTEGER NOT NULL, " +
                            "`uuid` TEXT NOT NULL, `school_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, " +
                            "`child_id` INTEGER NOT NULL, `comment_id` INTEGER NOT NULL, " +
                            "`commentable_id` INTEGER NOT NULL, `parent_comment_id` INTEGER NOT NULL, " +
                            "`parent_comment_uuid` TEXT NOT NULL, `date` TEXT NOT NULL, `author` INTEGER " +
                            "NOT NULL, `author_name` TEXT NOT NULL, `comment` TEXT NOT NULL, " +
                            "`can_reply` INTEGER NOT NULL, `can_delete` INTEGER NOT NULL, `likes` TEXT NOT NULL, " +
                            "`can_like` INTEGER NOT NULL, `can_see_who_likes` INTEGER NOT NULL, " +
                            "`seen` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `creation_authored_at` TEXT " +
                            "NOT NULL, `update_authored_at` TEXT NOT NULL, `created_at` TEXT NOT NULL, " +
                            "`updated_at` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `update_object` TEXT " +
                            "NOT NULL, `status` INTEGER NOT NULL, `operation_uuid` TEXT NOT NULL, " +
                            "`upload_attempts` INTEGER NOT NULL, `upload_status_message` TEXT NOT NULL, " +
                            "`etag` TEXT NOT NULL, PRIMARY KEY(`id`))"
            );
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `db_drinks` (`id` INTEGER NOT NULL, " +
                            "`school_id` INTEGER NOT NULL, `drink_id` INTEGER NOT NULL, `name` TEXT NOT NULL, " +
                            "`context` INTEGER NOT NULL, `created_timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))"
            );
            // Like every table here, this one keys on id alone; uuid, entry_id and operation_uuid
            // carry no uniqueness constraint in the schema.
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `db_entries` (`id` INTEGER NOT NULL, `uuid` TEXT NOT NULL, " +
                            "`version` INTEGER NOT NULL, `school_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, " +
                            "`entry_id` INTEGER NOT NULL, `child_id` INTEGER NOT NULL, `author` INTEGER NOT NULL, " +
                            "`relativeAccessPermitted` INTEGER NOT NULL, `attentionRequested` INTEGER NOT NULL, " +
                            "`relatives_notified` INTEGER NOT NULL, `date` TEXT NOT NULL, `time` TEXT NOT NULL, " +
                            "`actionable_type` TEXT NOT NULL, `additional_info` TEXT NOT NULL, " +
                            "`entry_detail` TEXT NOT NULL, `creation_authored_at` TEXT NOT NULL, " +
                            "`update_authored_at` TEXT NOT NULL, `relativeAccessAuthoredAt` TEXT NOT NULL, " +
                            "`relativeAccessChangedAt` TEXT NOT NULL, `created_at` TEXT NOT NULL, " +
                            "`updated_at` TEXT NOT NULL, `can_edit` INTEGER NOT NULL, `can_delete` INTEGER NOT NULL, " +
                            "`canPermitRelativeAccess` INTEGER NOT NULL, `status` INTEGER NOT NULL, " +
                            "`accident_status` INTEGER NOT NULL, `operation_uuid` TEXT NOT NULL, " +
                            "`upload_attempts` INTEGER NOT NULL, `upload_status_message` TEXT NOT NULL, " +
                            "`etag` TEXT NOT NULL, PRIMARY KEY(`id`))"
            );
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `db_food` (`id` INTEGER NOT NULL, " +
                            "`school_id` INTEGER NOT NULL, `food_id` INTEGER NOT NULL, `name` TEXT NOT NULL, " +
                            "`created_timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))"
            );
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `db_meal_times` (`id` INTEGER NOT NULL, " +
                            "`school_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `time` TEXT NOT NULL, " +
                            "`created_timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))"
            );
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `db_sleep_care_states` (`id` INTEGER NOT NULL, " +
                            "`school_id` INTEGER NOT NULL, `sleep_care_state_id` INTEGER NOT NULL, " +
                            "`name` TEXT NOT NULL, `created_timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))"
            );
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `db_sleep_locations` (`id` INTEGER NOT NULL, " +
                            "`school_id` INTEGER NOT NULL, `sleep_location_id` INTEGER NOT NULL, " +
                            "`name` TEXT NOT NULL, `created_timestamp` INTEGER NOT NULL, " +
                            "PRIMARY KEY(`id`))"
            );
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `db_permissions` (`id` INTEGER NOT NULL, " +
                            "`school_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, " +
                            "`permissions_object` TEXT NOT NULL, PRIMARY KEY(`id`))"
            );
            // Observations queued before this step get the column default of '' as their uuid.
            database.execSQL(
                    "ALTER TABLE `db_queued_observations` ADD COLUMN uuid TEXT NOT NULL DEFAULT ''"
            );
            database.execSQL(
                    "ALTER TABLE `db_queued_updates` ADD COLUMN uuid TEXT NOT NULL DEFAULT ''"
            );
            // page_type defaults to 1, not 0, so rows already in either queue read as 1 after the
            // upgrade.
            database.execSQL(
                    "ALTER TABLE `db_queued_observations` ADD COLUMN page_type INTEGER NOT " +
                            "NULL DEFAULT 1"
            );
            database.execSQL(
                    "ALTER TABLE `db_queued_updates` ADD COLUMN page_type INTEGER NOT NULL " +
                            "DEFAULT 1"
            );
            // These drops have no IF EXISTS, so SQLite raises an error if either table is missing.
            // This step therefore needs both tables present in the version 8 database.
            database.execSQL("DROP TABLE `db_care_diary`");
            database.execSQL("DROP TABLE `db_care_diary_queued`");
            database.execSQL("COMMIT");
        }
    };

    private static final Migration migration9To10 = new Migration(9, 10) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.execSQL("BEGIN TRANSACTION");
            // Tag rows stored before this step get flags_etag ''.
            database.execSQL(
                    "ALTER TABLE `db_assessment_tags` ADD COLUMN flags_etag TEXT NOT NULL DEFAULT ''"
            );
            // Keeps review counters per row, with separate school and user id columns; the id
            // alone is the key.
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `db_user_review_status` (`id` INTEGER NOT NULL, " +
                            "`schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, " +
                            "`app_review_likes_count` INTEGER NOT NULL, " +
                            "`app_review_last_offered_timestamp` INTEGER NOT NULL, " +
                            "`app_review_last_liked_timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))"
            );
            database.execSQL("COMMIT");
        }
    };

    private static final Migration migration10To11 = new Migration(10, 11) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.execSQL("BEGIN TRANSACTION");
            // Existing users get '' for last_unseen_message_at and 0 for has_unseen_message.
            database.execSQL(
                    "ALTER TABLE `db_users` ADD COLUMN last_unseen_message_at TEXT NOT NULL " +
                            "DEFAULT ''"
            );
            database.execSQL(
                    "ALTER TABLE `db_users` ADD COLUMN has_unseen_message INTEGER NOT NULL DEFAULT 0"
            );
            // The new table has no school or user column, so each row is keyed by id alone.
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `db_feature_flags` (`id` INTEGER NOT NULL, " +
                            "`enable` INTEGER NOT NULL, `feature_name` TEXT NOT NULL, PRIMARY KEY(`id`))"
            );
            database.execSQL("COMMIT");
        }
    };

    private static final Migration migration11To12 = new Migration(11, 12) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.execSQL("BEGIN TRANSACTION");
            // Adds db_tutorials, with one row per id holding a tutorial name and a dismissed flag.
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `db_tutorials` (`id` INTEGER NOT NULL, " +
                            "`school_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, " +
                            "`tutorial_name` TEXT NOT NULL, `dismissed` INTEGER NOT NULL, PRIMARY KEY(`id`))"
            );
            database.execSQL("COMMIT");
        }
    };

    private static final Migration migration12To13 = new Migration(12, 13) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.execSQL("BEGIN TRANSACTION");

            // Every observation already stored starts with isAwaitingUpdate 0.
            database.execSQL(
                    "ALTER TABLE `db_observations` ADD COLUMN " +
                            "isAwaitingUpdate INTEGER DEFAULT 0 NOT NULL"
            );

            database.execSQL("COMMIT");
        }
    };

    private static final Migration migration13To14 = new Migration(13, 14) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.execSQL("BEGIN TRANSACTION");


            // Creates db_faults, which starts with upload_attempts as a plain NOT NULL integer and
            // no default.
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `db_faults` (`id` INTEGER NOT NULL, " +
                            "`school_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, " +
                            "`email` TEXT NOT NULL, `fault_description` TEXT NOT NULL, " +
                            "`upload_attempts` INTEGER NOT NULL, " +
                            "PRIMARY KEY(`id`))"
            );

            // As in the 5 to 6 step, the quoted default becomes the integer 0, so uploads already
            // queued start at percentcomplete 0.
            database.execSQL(
                    "ALTER TABLE `db_queued_media_upload` ADD COLUMN percentcomplete " +
                            "INTEGER NOT NULL DEFAULT '0'"
            );

            database.execSQL("COMMIT");
        }
    };
    /**
     * This is the last step registered with the builder. Raising the database version past 15
     * requires a matching step added to the chain in getDatabase, or Room cannot find a path.
     */
    private static final Migration migration14To15 = new Migration(14, 15) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.execSQL("BEGIN TRANSACTION");
            // Creates db_events, which keys on id and has separate schoolid and userid columns.
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `db_events` (`id` INTEGER NOT NULL, " +
                            "`schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, " +
                            "`event_object` TEXT NOT NULL, `upload_attempts` INTEGER NOT NULL, " +
                            "PRIMARY KEY(`id`))"
            );
            database.execSQL("COMMIT");
        }
    };
}
