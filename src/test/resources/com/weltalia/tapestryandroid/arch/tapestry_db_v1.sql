-- tapestry_db at version 1, for TapestryDatabaseTest: the version-15 tables (TapestryDatabase_Impl) that
-- no migration in TapestryDatabaseProvider creates, less the columns the migrations add (db_users:
-- viewinguserid 2->3, last_unseen_message_at and has_unseen_message 10->11; db_queued_observations and
-- db_queued_updates: upload_timestamp 4->5, update_type 6->7, uuid and page_type 8->9; db_observations:
-- hasBeenViewed 6->7, isAwaitingUpdate 12->13; db_assessment_tags: flags_etag 9->10), and the two
-- care-diary tables that 8->9 drops (their columns are not known; an id stands for them).
CREATE TABLE IF NOT EXISTS `db_assessment_descriptions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `assessmentid` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `etag` TEXT NOT NULL)
CREATE TABLE IF NOT EXISTS `db_assessment_styles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `etag` TEXT NOT NULL)
CREATE TABLE IF NOT EXISTS `db_assessment_tags` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `etag` TEXT NOT NULL)
CREATE TABLE IF NOT EXISTS `db_child` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `childid` INTEGER NOT NULL, `child_object` TEXT NOT NULL, `etag` TEXT NOT NULL, `expires` INTEGER NOT NULL)
CREATE TABLE IF NOT EXISTS `db_child_filters` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `filter_object` TEXT NOT NULL)
CREATE TABLE IF NOT EXISTS `db_child_groups` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `groupid` INTEGER NOT NULL, `group_name` TEXT NOT NULL, `child_list_object` TEXT NOT NULL)
CREATE TABLE IF NOT EXISTS `db_draft_observations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `draftuuid` TEXT NOT NULL, `observation_object` TEXT NOT NULL, `expires` INTEGER NOT NULL)
CREATE TABLE IF NOT EXISTS `db_favourite_assessment` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `assessmentid` TEXT NOT NULL)
CREATE TABLE IF NOT EXISTS `db_filters` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `filter_object` TEXT NOT NULL)
CREATE TABLE IF NOT EXISTS `db_notifications` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `notificationid` INTEGER NOT NULL, `notification_object` TEXT NOT NULL, `etag` TEXT NOT NULL)
CREATE TABLE IF NOT EXISTS `db_observations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `observationid` INTEGER NOT NULL, `observation_object` TEXT NOT NULL, `etag` TEXT NOT NULL, `expires` INTEGER NOT NULL)
CREATE TABLE IF NOT EXISTS `db_queued_observations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `observationid` INTEGER NOT NULL, `observation_object` TEXT NOT NULL, `attempts` INTEGER NOT NULL, `status` INTEGER NOT NULL)
CREATE TABLE IF NOT EXISTS `db_queued_updates` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `updatereference` INTEGER NOT NULL, `observationid` INTEGER NOT NULL, `updatedate` TEXT NOT NULL, `params_object` TEXT NOT NULL, `attempts` INTEGER NOT NULL, `status` INTEGER NOT NULL)
CREATE TABLE IF NOT EXISTS `db_sessions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `session_object` TEXT NOT NULL, `session_expiry` INTEGER NOT NULL)
CREATE TABLE IF NOT EXISTS `db_stored_credentials` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `email` TEXT NOT NULL, `password` TEXT NOT NULL, `pin` TEXT NOT NULL, `can_finger_pin` INTEGER NOT NULL, `can_finger_password` INTEGER NOT NULL)
CREATE TABLE IF NOT EXISTS `db_users` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `user_object` TEXT NOT NULL, `etag` TEXT NOT NULL)
CREATE TABLE IF NOT EXISTS `db_users_can_receive_push_notifications` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `canreceivepushnotifications` INTEGER NOT NULL, `permissionfromyou` INTEGER NOT NULL, `namepermissionfromyou` INTEGER NOT NULL)
CREATE TABLE IF NOT EXISTS `db_users_can_work_offline` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `canworkoffline` INTEGER NOT NULL, `permissionfromyou` INTEGER NOT NULL, `pin` TEXT NOT NULL, `canSavePINForOfflineUseUntil` TEXT NOT NULL, `ispinblocked` INTEGER NOT NULL)
CREATE TABLE IF NOT EXISTS `db_care_diary` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))
CREATE TABLE IF NOT EXISTS `db_care_diary_queued` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))
