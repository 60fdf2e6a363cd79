/*
 * Declares a Room database with thirty-eight abstract accessors for data-access objects, plus
 * three suspend methods that each walk a fixed list of those objects and call one method on each
 * in turn. clearAllData reaches thirty-five of them. clearTempTables and clearCacheTables each
 * reach a subset of that list, and the two subsets share no object. assessmentStore and
 * itemRepository are reached by none of the three methods.
 */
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
import app.dao.ObservationDao2
import app.dao.ObservationRepository
import app.dao.RecordSync
import app.dao.RecordSync2
import app.dao.SeriesSync
import app.dao.SettingSync
import app.dao.StaffListDao
import app.dao.QueuedUpdatesDao
import app.dao.UpdateQueueSource
import app.dao.UploadDataSource
import app.dao.UserReviewStatusDao
import app.dao.UserSync

/**
 * A concrete subclass supplies the body of every accessor below, since each is abstract and takes
 * no parameters, so callers reach these objects only through an instance of it.
 */
abstract class TapestryDatabase : RoomDatabase() {
    abstract fun assessmentDescriptionRepository(): AssessmentDescriptionRepository
    abstract fun itemSync(): ItemSync
    abstract fun collectionSync(): CollectionSync
    abstract fun availableDrinkDao(): AvailableDrinkDao
    abstract fun dataSync(): DataSync
    abstract fun entrySync(): EntrySync
    abstract fun recordSync(): RecordSync
    abstract fun httpEngine(): HttpEngine
    abstract fun commentDao(): CommentDao
    abstract fun seriesSync(): SeriesSync
    abstract fun drinkDao(): DrinkDao
    abstract fun entryRepository(): EntryRepository
    abstract fun recordSync2(): RecordSync2
    abstract fun pendingItemDao(): PendingItemDao
    abstract fun assessmentRepository(): AssessmentRepository
    abstract fun assessmentStore(): AssessmentStore
    abstract fun filterDao(): FilterDao
    abstract fun foodDao(): FoodDao
    abstract fun menuDao(): MenuDao
    abstract fun notificationDao(): NotificationDao
    abstract fun observationRepository(): ObservationRepository
    abstract fun permissionDao(): PermissionDao
    abstract fun uploadDataSource(): UploadDataSource
    abstract fun observationDao2(): ObservationDao2
    abstract fun updateQueueRepository(): QueuedUpdatesDao
    abstract fun updateQueueSource(): UpdateQueueSource
    abstract fun itemRepository(): ItemRepository
    abstract fun authSync(): AuthSync
    abstract fun sleepCareStateDao(): SleepCareStateDao
    abstract fun scheduleDao(): ScheduleDao
    abstract fun staffListDao(): StaffListDao
    abstract fun settingSync(): SettingSync
    abstract fun accountDao(): AccountDao
    abstract fun userReviewStatusDao(): UserReviewStatusDao
    abstract fun userSync(): UserSync
    abstract fun chapterSync(): ChapterSync
    abstract fun accountSync(): AccountSync
    abstract fun badPinAttemptDao(): BadPinAttemptDao

    // Empties the table of every DAO except assessmentStore (feature flags), itemRepository
    // (reference material) and badPinAttemptDao, one after another.
    suspend fun clearAllData() {
        // Calls run strictly in the listed order. An exception from any one ends the method, so
        // every later call in the list is skipped, and no transaction is opened around the whole
        // sequence here.
        assessmentDescriptionRepository().runInTransaction()
        itemSync().transactionalDefault2()
        collectionSync().fetchIds()
        availableDrinkDao().clearAll()
        dataSync().fetchIds()
        entrySync().fetchIds()
        recordSync().fetchAll()
        httpEngine().clearAll()
        commentDao().deleteAll()
        seriesSync().countSeries()
        drinkDao().clearAll()
        entryRepository().deleteAllEntries()
        recordSync2().countRecords()
        // Each call is made only for its effect: no result is stored or checked, so whatever a
        // call returns is discarded, even where the method name suggests a query.
        pendingItemDao().getAllItems()
        assessmentRepository().fetchAll()
        filterDao().runTransaction()
        foodDao().clearAll()
        menuDao().getMenus()
        notificationDao().runTransaction()
        observationRepository().runInTransaction()
        permissionDao().deleteAll()
        uploadDataSource().getAllUploads()
        observationDao2().runInTransaction()
        updateQueueRepository().performTransaction()
        updateQueueSource().getAll()
        authSync().fetchIds()
        sleepCareStateDao().deleteAll()
        scheduleDao().deleteAll()
        staffListDao().deleteAll()
        settingSync().fetchIds()
        accountDao().deleteAll()
        userReviewStatusDao().clear()
        userSync().deleteAllUsers()
        chapterSync().clearItems()
        // Together with clearCacheTables, this list reaches every accessor except assessmentStore
        // and itemRepository. A new accessor added above joins no clearing method unless it is
        // added to one of these lists by hand.
        accountSync().countAccounts()
    }

    // Empties the tables of a smaller subset of DAOs.
    suspend fun clearTempTables() {
        // All five objects here also appear in clearAllData, with the same method called on each,
        // so running both methods repeats these calls rather than reaching anything new.
        entrySync().fetchIds()
        recordSync().fetchAll()
        assessmentRepository().fetchAll()
        filterDao().runTransaction()
        updateQueueSource().getAll()
    }

    // Empties the tables of another subset of DAOs, ending with the bad PIN attempts.
    suspend fun clearCacheTables() {
        // The first seven calls repeat calls from clearAllData with the same methods. None of them
        // overlaps with clearTempTables, so the two smaller methods never touch the same object.
        permissionDao().deleteAll()
        authSync().fetchIds()
        staffListDao().deleteAll()
        settingSync().fetchIds()
        userSync().deleteAllUsers()
        chapterSync().clearItems()
        accountSync().countAccounts()
        // This is the only call to badPinAttemptDao in this class, so clearAllData leaves bad PIN
        // attempts alone and only this method reaches them.
        badPinAttemptDao().deleteAllAttempts()
    }
}
