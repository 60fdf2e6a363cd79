package com.weltalia.tapestryandroid.arch

import androidx.room.RoomDatabase
import app.comment.dao.AvailableDrinkDao
import app.comment.dao.CommentDao
import app.comment.dao.DrinkDao
import app.comment.dao.EntryRepository
import app.comment.dao.FoodDao
import app.comment.dao.HttpEngine
import app.comment.dao.MenuDao
import app.comment.dao.PermissionDao
import app.comment.dao.ScheduleDao
import app.comment.dao.SleepCareStateDao
import app.dao.AccountDao
import app.dao.AccountSync
import app.dao.AssessmentDescriptionRepository
import app.dao.AssessmentRepository
import app.dao.AssessmentStore
import app.dao.AuthSync
import app.dao.BadPinAttemptDao
import app.dao.ChapterSync
import app.dao.CollectionSync
import app.dao.DataSync
import app.dao.EntrySync
import app.dao.FilterDao
import app.dao.ItemRepository
import app.dao.ItemSync
import app.dao.NotificationDao
import app.dao.PendingItemDao
import app.dao.ProfileDao
import app.dao.RecordSync
import app.dao.RecordSync2
import app.dao.SeriesSync
import app.dao.SettingSync
import app.dao.StaffListDao
import app.dao.StatsDao
import app.dao.ThemeDao
import app.dao.UpdateQueueSource
import app.dao.UploadDataSource
import app.dao.UserReviewStatusDao
import app.dao.UserSync

/**
 * Accessor names do not match the DAO types they return, so check the return type before using
 * one. Every clear method below reaches its tables only through these abstract accessors.
 */
abstract class TapestryDatabase : RoomDatabase() {
    abstract fun coreDao(): AssessmentDescriptionRepository
    abstract fun sessionDao(): ItemSync
    abstract fun userDao(): CollectionSync
    abstract fun pageDao(): AvailableDrinkDao
    abstract fun linkDao(): DataSync
    abstract fun tagDao(): EntrySync
    abstract fun mediaDao(): RecordSync
    abstract fun authorDao(): HttpEngine
    abstract fun commentDao(): CommentDao
    abstract fun seriesSync(): SeriesSync
    abstract fun historyDao(): DrinkDao
    abstract fun draftDao(): EntryRepository
    abstract fun bookmarkDao(): RecordSync2
    abstract fun indexDao(): PendingItemDao
    abstract fun syncDao(): AssessmentRepository
    abstract fun queueDao(): AssessmentStore
    abstract fun attachmentDao(): FilterDao
    abstract fun revisionDao(): FoodDao
    abstract fun routeDao(): MenuDao
    abstract fun schemaDao(): NotificationDao
    abstract fun statsDao(): StatsDao
    abstract fun offlineDao(): PermissionDao
    abstract fun searchDao(): UploadDataSource
    abstract fun themeDao(): ThemeDao
    abstract fun profileDao(): ProfileDao
    abstract fun notificationDao(): UpdateQueueSource
    abstract fun importDao(): ItemRepository
    abstract fun exportDao(): AuthSync
    abstract fun backupDao(): SleepCareStateDao
    abstract fun crashDao(): ScheduleDao
    abstract fun metadataDao(): StaffListDao
    abstract fun feedDao(): SettingSync
    abstract fun playlistDao(): AccountDao
    abstract fun downloadDao(): UserReviewStatusDao
    abstract fun filterDao(): UserSync
    abstract fun localeDao(): ChapterSync
    abstract fun counterDao(): AccountSync
    abstract fun archiveDao(): BadPinAttemptDao

    // Runs the cleanup call of every DAO except queueDao, importDao and archiveDao, one after another.
    suspend fun clearAllData() {
        // These calls run one at a time in this order. If one throws, the calls after it never
        // run, and the ones already finished are not rolled back by this method.
        coreDao().clearAll()
        sessionDao().fetchList()
        userDao().fetchIds()
        pageDao().clearAll()
        linkDao().fetchIds()
        tagDao().fetchIds()
        mediaDao().fetchAll()
        authorDao().clearAll()
        commentDao().clearAll()
        seriesSync().countSeries()
        historyDao().clearAll()
        draftDao().getAllEntries()
        bookmarkDao().countRecords()
        indexDao().getAllItems()
        syncDao().clearAll()
        attachmentDao().clearAll()
        revisionDao().clearAll()
        routeDao().getMenus()
        schemaDao().clearAll()
        statsDao().clearAll()
        offlineDao().deleteAll()
        searchDao().clearAll()
        themeDao().clearAll()
        profileDao().clearAll()
        notificationDao().getAll()
        exportDao().fetchIds()
        backupDao().deleteAll()
        crashDao().deleteAll()
        metadataDao().deleteAll()
        feedDao().fetchIds()
        playlistDao().getAll()
        downloadDao().clear()
        filterDao().fetchAllUsers()
        localeDao().clearItems()
        counterDao().countAccounts()
    }

    // Runs the cleanup calls of a smaller subset of DAOs.
    suspend fun clearTempTables() {
        // All five of these calls also run in clearAllData, so calling both methods repeats them.
        tagDao().fetchIds()
        mediaDao().fetchAll()
        syncDao().clearAll()
        attachmentDao().clearAll()
        notificationDao().getAll()
    }

    // Runs the cleanup calls of another subset of DAOs, ending with the bad PIN attempts.
    suspend fun clearCacheTables() {
        // Every call here except the last one also runs in clearAllData.
        offlineDao().deleteAll()
        exportDao().fetchIds()
        metadataDao().deleteAll()
        feedDao().fetchIds()
        filterDao().fetchAllUsers()
        localeDao().clearItems()
        counterDao().countAccounts()
        // This is the only call to archiveDao in this class, so clearAllData leaves bad PIN
        // attempts alone and only this method reaches them.
        archiveDao().deleteAllAttempts()
    }
}
