/*
 * Implements the Room database: it builds and caches one DAO object per getter, declares the 42
 * tables behind them, and tells Room how to create, drop, clear and verify that schema. When a
 * connection opens, RoomOpenHelper drives the anonymous delegate in createOpenHelper. That
 * delegate creates every table on a new file, checks each live table against the expected column
 * list, and then attaches the tracker from createInvalidationTracker to the opened connection.
 * Every DAO getter uses the database instance as its lock and passes that same instance to the DAO
 * constructor, so all DAOs run their SQL through this one object. clearAllTables empties the rows
 * but keeps the schema, while dropAllTables removes the tables and reports a destructive migration
 * to the registered callbacks.
 */
package com.weltalia.tapestryandroid.arch;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.comment.dao.AvailableDrinkDao;
import app.comment.dao.AvailableDrinkDaoImpl;
import app.comment.dao.CommentDao;
import app.comment.dao.CommentDaoImpl;
import app.comment.dao.DrinkDao;
import app.comment.dao.DrinkDaoImpl;
import app.comment.dao.EntryDaoImpl;
import app.comment.dao.EntryRepository;
import app.comment.dao.FoodDao;
import app.comment.dao.FoodDaoImpl;
import app.comment.dao.HttpEngine;
import app.comment.dao.HttpEngineImpl;
import app.comment.dao.MealTimeDaoImpl;
import app.comment.dao.MenuDao;
import app.comment.dao.PermissionDao;
import app.comment.dao.PermissionDaoImpl;
import app.comment.dao.ScheduleDao;
import app.comment.dao.ScheduleDaoImpl;
import app.comment.dao.SleepCareStateDao;
import app.comment.dao.SleepCareStateDaoImpl;
import app.dao.AccountDao;
import app.dao.AssessmentDescriptionDaoImpl;
import app.dao.AssessmentDescriptionRepository;
import app.dao.AssessmentRepository;
import app.dao.AssessmentStore;
import app.dao.AssessmentStyleDaoImpl;
import app.dao.AssessmentTagDao;
import app.dao.AuthSync;
import app.dao.BadPinAttemptDao;
import app.dao.BadPinAttemptDaoImpl;
import app.dao.ChildDaoImpl;
import app.dao.ChildFilterDao;
import app.dao.ChildGroupDaoImpl;
import app.dao.CollectionSync;
import app.dao.DataSync;
import app.dao.DraftObservationDaoImpl;
import app.dao.EntrySync;
import app.dao.EventDaoImpl;
import app.dao.FaultDao;
import app.dao.FavouriteAssessmentDao;
import app.dao.FeatureFlagDaoImpl;
import app.dao.FilterDao;
import app.dao.FilterDaoImpl;
import app.dao.ItemRepository;
import app.dao.ItemSync;
import app.dao.NotificationDao;
import app.dao.NotificationDaoImpl;
import app.dao.ObservationDao;
import app.dao.ObservationDao2;
import app.dao.ObservationRepository;
import app.dao.OfflinePermissionDao;
import app.dao.PendingItemDao;
import app.dao.PushPermissionDaoImpl;
import app.dao.QueuedObservationDao;
import app.dao.RecentFilterDaoImpl;
import app.dao.RecordSync;
import app.dao.RecordSync2;
import app.dao.ReferenceDaoImpl;
import app.dao.SeriesSync;
import app.dao.SessionDaoImpl;
import app.dao.SettingSync;
import app.dao.StaffListDao;
import app.dao.StaffListDaoImpl;
import app.dao.StoredCredentialDao;
import app.dao.TutorialDaoImpl;
import app.dao.UploadDao;
import app.dao.UploadDataSource;
import app.dao.UpdateQueueDao;
import app.dao.QueuedUpdatesDao;
import app.dao.UpdateQueueSource;
import app.dao.UserDao;
import app.dao.UserReviewStatusDao;
import app.dao.UserReviewStatusDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TapestryDatabase_Impl extends TapestryDatabase {
  /**
   * Holds the EntryDaoImpl that entryRepository() builds on first call. It is volatile so a thread
   * that reads it without the lock sees a fully built object, never a half-initialised one.
   */
  private volatile EntryRepository _entryDaoImpl;

  /**
   * Backs recordSync2(), which fills it with an EventDaoImpl. It stays null until that getter
   * first runs, then keeps that one instance for the life of the database object.
   */
  private volatile RecordSync2 _eventDaoImpl;

  /**
   * Set once by pendingItemDao() to a FaultDao and returned to every later caller without being
   * rebuilt.
   */
  private volatile PendingItemDao _faultDao;

  /**
   * Cache for assessmentRepository(), which puts a FavouriteAssessmentDao here the first time any
   * thread asks for it.
   */
  private volatile AssessmentRepository _favouriteAssessmentDao;

  /**
   * Filled by assessmentStore() with a FeatureFlagDaoImpl. Like every DAO field here, it is
   * written only inside the synchronized block of its getter.
   */
  private volatile AssessmentStore _featureFlagDaoImpl;

  /**
   * Holds the FilterDaoImpl from filterDao(). It is read without locking on the fast path, which
   * is why it is volatile.
   */
  private volatile FilterDao _filterDaoImpl;

  /**
   * Lazily set by foodDao() to a FoodDaoImpl built with this database as its argument.
   */
  private volatile FoodDao _foodDaoImpl;

  /**
   * Cache for menuDao(), which stores a MealTimeDaoImpl here and hands it out typed as MenuDao.
   */
  private volatile MenuDao _mealTimeDaoImpl;

  /**
   * Holds the NotificationDaoImpl that notificationDao() creates on first demand.
   */
  private volatile NotificationDao _notificationDaoImpl;

  /**
   * Set by observationRepository() to an ObservationDao and then shared by all of its callers.
   */
  private volatile ObservationRepository _observationDaoImpl;

  /**
   * Holds the PermissionDaoImpl built by permissionDao(). It stays null until the first call.
   */
  private volatile PermissionDao _permissionDaoImpl;

  /**
   * Filled by uploadDataSource() with an UploadDao, exposed through the UploadDataSource type.
   */
  private volatile UploadDataSource _uploadDao;

  /**
   * Cache for observationDao2(), which places a QueuedObservationDao here once.
   */
  private volatile ObservationDao2 _queuedObservationDao;

  /**
   * Set by updateQueueRepository() to an UpdateQueueDao, which is returned as QueuedUpdatesDao.
   */
  private volatile QueuedUpdatesDao _updateQueueDao;

  /**
   * Filled by updateQueueSource() with a RecentFilterDaoImpl. The field name follows that
   * implementation class, not the UpdateQueueSource type it is declared as.
   */
  private volatile UpdateQueueSource _recentFilterDaoImpl;

  /**
   * Holds the ReferenceDaoImpl that itemRepository() builds on its first call.
   */
  private volatile ItemRepository _referenceDaoImpl;

  /**
   * Cache for authSync(), which stores a SessionDaoImpl here.
   */
  private volatile AuthSync _sessionDaoImpl;

  /**
   * Lazily set by sleepCareStateDao() to a SleepCareStateDaoImpl.
   */
  private volatile SleepCareStateDao _sleepCareStateDaoImpl;

  /**
   * Holds the ScheduleDaoImpl from scheduleDao(). It is written once under the database lock.
   */
  private volatile ScheduleDao _scheduleDaoImpl;

  /**
   * Filled by staffListDao() with a StaffListDaoImpl on first use.
   */
  private volatile StaffListDao _staffListDaoImpl;

  /**
   * Set by settingSync() to a StoredCredentialDao and typed here as SettingSync.
   */
  private volatile SettingSync _storedCredentialDaoImpl;

  /**
   * Cache for accountDao(), which fills it with a TutorialDaoImpl.
   */
  private volatile AccountDao _tutorialDaoImpl;

  /**
   * Holds the UserReviewStatusDaoImpl that userReviewStatusDao() builds once.
   */
  private volatile UserReviewStatusDao _userReviewStatusDaoImpl;

  /**
   * Filled by userSync() with a UserDao. Its type is written fully qualified because
   * app.dao.UserSync is not among the imports.
   */
  private volatile app.dao.UserSync _userDaoImpl;

  /**
   * Set by chapterSync() to a PushPermissionDaoImpl, declared with the fully qualified ChapterSync
   * type.
   */
  private volatile app.dao.ChapterSync _pushPermissionDaoImpl;

  /**
   * Cache for accountSync(), which stores an OfflinePermissionDao here. The type is fully
   * qualified as app.dao.AccountSync.
   */
  private volatile app.dao.AccountSync _offlinePermissionDaoImpl;

  /**
   * Holds the BadPinAttemptDaoImpl from badPinAttemptDao(). It is null until that getter first
   * runs.
   */
  private volatile BadPinAttemptDao _badPinAttemptDaoImpl;

  /**
   * Filled by assessmentDescriptionRepository() with an AssessmentDescriptionDaoImpl.
   */
  private volatile AssessmentDescriptionRepository _assessmentDescriptionDaoImpl;

  /**
   * Set by itemSync() to an AssessmentStyleDaoImpl, exposed as ItemSync.
   */
  private volatile ItemSync _assessmentStyleDaoImpl;

  /**
   * Cache for collectionSync(), which stores an AssessmentTagDao here once.
   */
  private volatile CollectionSync _assessmentTagDao;

  /**
   * Holds the AvailableDrinkDaoImpl that availableDrinkDao() builds lazily.
   */
  private volatile AvailableDrinkDao _availableDrinkDaoImpl;

  /**
   * Filled by dataSync() with a ChildDaoImpl and typed as DataSync.
   */
  private volatile DataSync _childDaoImpl;

  /**
   * Set by entrySync() to a ChildFilterDao on the first request.
   */
  private volatile EntrySync _childFilterDaoImpl;

  /**
   * Cache for recordSync(), which fills it with a ChildGroupDaoImpl.
   */
  private volatile RecordSync _childGroupDaoImpl;

  /**
   * Holds the HttpEngineImpl built by httpEngine() with this database as its constructor argument.
   */
  private volatile HttpEngine _httpEngineImpl;

  /**
   * Filled by commentDao() with a CommentDaoImpl on first use.
   */
  private volatile CommentDao _commentDaoImpl;

  /**
   * Set by seriesSync() to a DraftObservationDaoImpl, exposed as SeriesSync.
   */
  private volatile SeriesSync _draftObservationDaoImpl;

  /**
   * Cache for drinkDao(), which stores a DrinkDaoImpl here once.
   */
  private volatile DrinkDao _drinkDaoImpl;

  /**
   * Returns the single AssessmentDescriptionDaoImpl for this database, building it on first use
   * with double-checked locking. Every DAO getter in this class repeats these exact steps with its
   * own field and class, so a change to the pattern has to be applied to all of them alike or one
   * getter will behave differently under concurrency.
   */
  @Override
  public AssessmentDescriptionRepository assessmentDescriptionRepository() {
    // Fast path: once the field is set, callers return it without taking any lock. This only works
    // because the field is volatile, which guarantees that a non-null read sees a completely
    // constructed DAO.
    if (_assessmentDescriptionDaoImpl != null) {
      return _assessmentDescriptionDaoImpl;
    } else {
      // Locks on the database object itself. All getters share this one monitor, so two threads
      // building different DAOs at the same moment briefly wait for each other, and so does any
      // outside code that synchronizes on this instance.
      synchronized(this) {
        // Tested again under the lock because another thread may have built the DAO between the
        // unlocked test and getting the monitor. Without this second test, two instances could be
        // created and an early caller would keep an object that no one else sees.
        if(_assessmentDescriptionDaoImpl == null) {
          // The DAO receives this database as its only constructor argument, which is how its work
          // reaches this database instance.
          _assessmentDescriptionDaoImpl = new AssessmentDescriptionDaoImpl(this);
        }
        // Returns from inside the lock, so the value is the one this thread either wrote or saw
        // under the monitor.
        return _assessmentDescriptionDaoImpl;
      }
    }
  }

  /**
   * Hands out the AssessmentStyleDaoImpl as ItemSync. It is built on the first call and cached in
   * _assessmentStyleDaoImpl, so every later call from any thread returns the identical object.
   */
  @Override
  public ItemSync itemSync() {
    if (_assessmentStyleDaoImpl != null) {
      return _assessmentStyleDaoImpl;
    } else {
      synchronized(this) {
        if(_assessmentStyleDaoImpl == null) {
          _assessmentStyleDaoImpl = new AssessmentStyleDaoImpl(this);
        }
        return _assessmentStyleDaoImpl;
      }
    }
  }

  /**
   * Returns the AssessmentTagDao typed as CollectionSync, creating it once under the shared lock
   * and reusing it afterwards.
   */
  @Override
  public CollectionSync collectionSync() {
    if (_assessmentTagDao != null) {
      return _assessmentTagDao;
    } else {
      synchronized(this) {
        if(_assessmentTagDao == null) {
          _assessmentTagDao = new AssessmentTagDao(this);
        }
        return _assessmentTagDao;
      }
    }
  }

  /**
   * Lazily builds and then reuses one AvailableDrinkDaoImpl. Concurrent first calls still end with
   * a single instance because of the check inside the synchronized block.
   */
  @Override
  public AvailableDrinkDao availableDrinkDao() {
    if (_availableDrinkDaoImpl != null) {
      return _availableDrinkDaoImpl;
    } else {
      synchronized(this) {
        if(_availableDrinkDaoImpl == null) {
          _availableDrinkDaoImpl = new AvailableDrinkDaoImpl(this);
        }
        return _availableDrinkDaoImpl;
      }
    }
  }

  /**
   * Gives callers the ChildDaoImpl as DataSync. The first call pays for construction, and later
   * calls are a single volatile read.
   */
  @Override
  public DataSync dataSync() {
    if (_childDaoImpl != null) {
      return _childDaoImpl;
    } else {
      synchronized(this) {
        if(_childDaoImpl == null) {
          _childDaoImpl = new ChildDaoImpl(this);
        }
        return _childDaoImpl;
      }
    }
  }

  /**
   * Returns the one ChildFilterDao for this database, exposed through EntrySync and created on
   * first demand.
   */
  @Override
  public EntrySync entrySync() {
    if (_childFilterDaoImpl != null) {
      return _childFilterDaoImpl;
    } else {
      synchronized(this) {
        if(_childFilterDaoImpl == null) {
          _childFilterDaoImpl = new ChildFilterDao(this);
        }
        return _childFilterDaoImpl;
      }
    }
  }

  /**
   * Builds a ChildGroupDaoImpl the first time RecordSync is requested and returns the cached
   * object from then on.
   */
  @Override
  public RecordSync recordSync() {
    if (_childGroupDaoImpl != null) {
      return _childGroupDaoImpl;
    } else {
      synchronized(this) {
        if(_childGroupDaoImpl == null) {
          _childGroupDaoImpl = new ChildGroupDaoImpl(this);
        }
        return _childGroupDaoImpl;
      }
    }
  }

  /**
   * Supplies the HttpEngineImpl, which is constructed with this database like every other DAO here
   * and kept in _httpEngineImpl after the first call.
   */
  @Override
  public HttpEngine httpEngine() {
    if (_httpEngineImpl != null) {
      return _httpEngineImpl;
    } else {
      synchronized(this) {
        if(_httpEngineImpl == null) {
          _httpEngineImpl = new HttpEngineImpl(this);
        }
        return _httpEngineImpl;
      }
    }
  }

  /**
   * Returns the cached CommentDaoImpl, creating it under the database monitor if no thread has
   * done so yet.
   */
  @Override
  public CommentDao commentDao() {
    if (_commentDaoImpl != null) {
      return _commentDaoImpl;
    } else {
      synchronized(this) {
        if(_commentDaoImpl == null) {
          _commentDaoImpl = new CommentDaoImpl(this);
        }
        return _commentDaoImpl;
      }
    }
  }

  /**
   * Exposes a DraftObservationDaoImpl as SeriesSync. It is built once and shared by every caller
   * of this getter.
   */
  @Override
  public SeriesSync seriesSync() {
    if (_draftObservationDaoImpl != null) {
      return _draftObservationDaoImpl;
    } else {
      synchronized(this) {
        if(_draftObservationDaoImpl == null) {
          _draftObservationDaoImpl = new DraftObservationDaoImpl(this);
        }
        return _draftObservationDaoImpl;
      }
    }
  }

  /**
   * Lazily creates the DrinkDaoImpl and reuses it. This follows the same double-checked steps as
   * assessmentDescriptionRepository().
   */
  @Override
  public DrinkDao drinkDao() {
    if (_drinkDaoImpl != null) {
      return _drinkDaoImpl;
    } else {
      synchronized(this) {
        if(_drinkDaoImpl == null) {
          _drinkDaoImpl = new DrinkDaoImpl(this);
        }
        return _drinkDaoImpl;
      }
    }
  }

  /**
   * Returns the EntryDaoImpl as EntryRepository. The instance is made on the first call and never
   * replaced afterwards.
   */
  @Override
  public EntryRepository entryRepository() {
    if (_entryDaoImpl != null) {
      return _entryDaoImpl;
    } else {
      synchronized(this) {
        if(_entryDaoImpl == null) {
          _entryDaoImpl = new EntryDaoImpl(this);
        }
        return _entryDaoImpl;
      }
    }
  }

  /**
   * Hands out an EventDaoImpl typed as RecordSync2, creating it once and returning the same object
   * on every later call.
   */
  @Override
  public RecordSync2 recordSync2() {
    if (_eventDaoImpl != null) {
      return _eventDaoImpl;
    } else {
      synchronized(this) {
        if(_eventDaoImpl == null) {
          _eventDaoImpl = new EventDaoImpl(this);
        }
        return _eventDaoImpl;
      }
    }
  }

  /**
   * Supplies the FaultDao through the PendingItemDao type. It is built under the shared lock on
   * first use.
   */
  @Override
  public PendingItemDao pendingItemDao() {
    if (_faultDao != null) {
      return _faultDao;
    } else {
      synchronized(this) {
        if(_faultDao == null) {
          _faultDao = new FaultDao(this);
        }
        return _faultDao;
      }
    }
  }

  /**
   * Returns the FavouriteAssessmentDao as AssessmentRepository, creating it lazily and caching it
   * in _favouriteAssessmentDao.
   */
  @Override
  public AssessmentRepository assessmentRepository() {
    if (_favouriteAssessmentDao != null) {
      return _favouriteAssessmentDao;
    } else {
      synchronized(this) {
        if(_favouriteAssessmentDao == null) {
          _favouriteAssessmentDao = new FavouriteAssessmentDao(this);
        }
        return _favouriteAssessmentDao;
      }
    }
  }

  /**
   * Exposes a FeatureFlagDaoImpl as AssessmentStore. The first caller builds it and every other
   * caller receives that same instance.
   */
  @Override
  public AssessmentStore assessmentStore() {
    if (_featureFlagDaoImpl != null) {
      return _featureFlagDaoImpl;
    } else {
      synchronized(this) {
        if(_featureFlagDaoImpl == null) {
          _featureFlagDaoImpl = new FeatureFlagDaoImpl(this);
        }
        return _featureFlagDaoImpl;
      }
    }
  }

  /**
   * Lazily builds one FilterDaoImpl and returns it to every caller of filterDao().
   */
  @Override
  public FilterDao filterDao() {
    if (_filterDaoImpl != null) {
      return _filterDaoImpl;
    } else {
      synchronized(this) {
        if(_filterDaoImpl == null) {
          _filterDaoImpl = new FilterDaoImpl(this);
        }
        return _filterDaoImpl;
      }
    }
  }

  /**
   * Returns the single FoodDaoImpl, creating it under the database monitor on the first request
   * only.
   */
  @Override
  public FoodDao foodDao() {
    if (_foodDaoImpl != null) {
      return _foodDaoImpl;
    } else {
      synchronized(this) {
        if(_foodDaoImpl == null) {
          _foodDaoImpl = new FoodDaoImpl(this);
        }
        return _foodDaoImpl;
      }
    }
  }

  /**
   * Gives callers a MealTimeDaoImpl typed as MenuDao, built once and then served from
   * _mealTimeDaoImpl.
   */
  @Override
  public MenuDao menuDao() {
    if (_mealTimeDaoImpl != null) {
      return _mealTimeDaoImpl;
    } else {
      synchronized(this) {
        if(_mealTimeDaoImpl == null) {
          _mealTimeDaoImpl = new MealTimeDaoImpl(this);
        }
        return _mealTimeDaoImpl;
      }
    }
  }

  /**
   * Returns the cached NotificationDaoImpl, constructing it on first use with this database as its
   * argument.
   */
  @Override
  public NotificationDao notificationDao() {
    if (_notificationDaoImpl != null) {
      return _notificationDaoImpl;
    } else {
      synchronized(this) {
        if(_notificationDaoImpl == null) {
          _notificationDaoImpl = new NotificationDaoImpl(this);
        }
        return _notificationDaoImpl;
      }
    }
  }

  /**
   * Supplies an ObservationDao as ObservationRepository. It is created once and reused, like the
   * other getters.
   */
  @Override
  public ObservationRepository observationRepository() {
    if (_observationDaoImpl != null) {
      return _observationDaoImpl;
    } else {
      synchronized(this) {
        if(_observationDaoImpl == null) {
          _observationDaoImpl = new ObservationDao(this);
        }
        return _observationDaoImpl;
      }
    }
  }

  /**
   * Lazily creates and then reuses the PermissionDaoImpl for this database.
   */
  @Override
  public PermissionDao permissionDao() {
    if (_permissionDaoImpl != null) {
      return _permissionDaoImpl;
    } else {
      synchronized(this) {
        if(_permissionDaoImpl == null) {
          _permissionDaoImpl = new PermissionDaoImpl(this);
        }
        return _permissionDaoImpl;
      }
    }
  }

  /**
   * Returns an UploadDao typed as UploadDataSource, building it on the first call under the shared
   * lock.
   */
  @Override
  public UploadDataSource uploadDataSource() {
    if (_uploadDao != null) {
      return _uploadDao;
    } else {
      synchronized(this) {
        if(_uploadDao == null) {
          _uploadDao = new UploadDao(this);
        }
        return _uploadDao;
      }
    }
  }

  /**
   * Exposes a QueuedObservationDao as ObservationDao2. The first caller constructs it and later
   * callers get the cached object.
   */
  @Override
  public ObservationDao2 observationDao2() {
    if (_queuedObservationDao != null) {
      return _queuedObservationDao;
    } else {
      synchronized(this) {
        if(_queuedObservationDao == null) {
          _queuedObservationDao = new QueuedObservationDao(this);
        }
        return _queuedObservationDao;
      }
    }
  }

  /**
   * Builds the tracker that Room uses to learn which tables a write touched, so that observers of
   * those tables can be told to query again. Only the tables named in the argument list are
   * tracked.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Left empty because no table here has a shadow table. The capacity is 0 since nothing is ever
    // added.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // No database views are declared, so there is no mapping from a view to the tables it reads.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Each name must match a table created in createAllTables exactly. A table left out of this
    // list would still accept writes but would not be tracked, so its changes would raise no
    // invalidation.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "db_feature_flags","db_assessment_descriptions","db_assessment_styles","db_assessment_tags","db_child","db_child_filters","db_child_groups","db_draft_observations","db_events","db_faults","db_favourite_assessment","db_filters","db_notifications","db_observations","db_queued_observations","db_queued_updates","db_sessions","db_stored_credentials","db_users","db_users_can_receive_push_notifications","db_users_can_work_offline","db_users_can_work_offline_bad_pin_attempts","db_user_review_status","db_tutorials","db_queued_media_upload","db_staff_lists","db_recent_filters","db_reference_item_labels","db_reference_items","db_reference_labels","db_reference_trigger_labels","db_reference_triggers","db_comments","db_permissions","db_available_drinks","db_drinks","db_entries","db_food","db_meal_times","db_sleep_care_states","db_sleep_locations","db_child_unseen_comments");
  }

  /**
   * Deletes every row of every table in one transaction; the tables themselves stay.
   */
  @Override
  public void clearAllTables() {
    // Room's guard against running this on the main thread. The step below performs 42 deletes and
    // then a VACUUM.
    super.assertNotMainThread();
    // Takes the writable connection from the open helper. If the database is not open yet, this
    // call opens it, which runs the create or validate steps in createOpenHelper first.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is begun through the base class rather than directly on _db, so
      // RoomDatabase runs its own begin and end handling around the deletes. If any DELETE throws,
      // setTransactionSuccessful is skipped and every table keeps its rows.
      super.beginTransaction();
      // No table declares a foreign key, so the order of these deletes does not matter. DELETE
      // leaves the AUTOINCREMENT counters in sqlite_sequence untouched, so ids carry on from where
      // they were: if db_events last held id 57, the next row inserted after a clear gets 58, not
      // 1.
      _db.execSQL("DELETE FROM `db_feature_flags`");
      _db.execSQL("DELETE FROM `db_assessment_descriptions`");
      _db.execSQL("DELETE FROM `db_assessment_styles`");
      _db.execSQL("DELETE FROM `db_assessment_tags`");
      _db.execSQL("DELETE FROM `db_child`");
      _db.execSQL("DELETE FROM `db_child_filters`");
      _db.execSQL("DELETE FROM `db_child_groups`");
      _db.execSQL("DELETE FROM `db_draft_observations`");
      _db.execSQL("DELETE FROM `db_events`");
      _db.execSQL("DELETE FROM `db_faults`");
      _db.execSQL("DELETE FROM `db_favourite_assessment`");
      _db.execSQL("DELETE FROM `db_filters`");
      _db.execSQL("DELETE FROM `db_notifications`");
      _db.execSQL("DELETE FROM `db_observations`");
      _db.execSQL("DELETE FROM `db_queued_observations`");
      _db.execSQL("DELETE FROM `db_queued_updates`");
      _db.execSQL("DELETE FROM `db_sessions`");
      _db.execSQL("DELETE FROM `db_stored_credentials`");
      _db.execSQL("DELETE FROM `db_users`");
      _db.execSQL("DELETE FROM `db_users_can_receive_push_notifications`");
      _db.execSQL("DELETE FROM `db_users_can_work_offline`");
      _db.execSQL("DELETE FROM `db_users_can_work_offline_bad_pin_attempts`");
      _db.execSQL("DELETE FROM `db_user_review_status`");
      _db.execSQL("DELETE FROM `db_tutorials`");
      _db.execSQL("DELETE FROM `db_queued_media_upload`");
      _db.execSQL("DELETE FROM `db_staff_lists`");
      _db.execSQL("DELETE FROM `db_recent_filters`");
      _db.execSQL("DELETE FROM `db_reference_item_labels`");
      _db.execSQL("DELETE FROM `db_reference_items`");
      _db.execSQL("DELETE FROM `db_reference_labels`");
      _db.execSQL("DELETE FROM `db_reference_trigger_labels`");
      _db.execSQL("DELETE FROM `db_reference_triggers`");
      _db.execSQL("DELETE FROM `db_comments`");
      _db.execSQL("DELETE FROM `db_permissions`");
      _db.execSQL("DELETE FROM `db_available_drinks`");
      _db.execSQL("DELETE FROM `db_drinks`");
      _db.execSQL("DELETE FROM `db_entries`");
      _db.execSQL("DELETE FROM `db_food`");
      _db.execSQL("DELETE FROM `db_meal_times`");
      _db.execSQL("DELETE FROM `db_sleep_care_states`");
      _db.execSQL("DELETE FROM `db_sleep_locations`");
      _db.execSQL("DELETE FROM `db_child_unseen_comments`");
      // Reached only when all 42 deletes have succeeded. It marks the transaction to commit when
      // endTransaction runs.
      super.setTransactionSuccessful();
    } finally {
      // Runs even if a delete failed, and either commits or rolls back depending on whether the
      // line above was reached.
      super.endTransaction();
      // A FULL write-ahead-log checkpoint copies the committed deletions from the log into the
      // main database file. The cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite does not allow VACUUM inside a transaction. When a caller already had an outer
      // transaction open, the connection is still in it here, so the file is not compacted on that
      // call.
      if (!_db.inTransaction()) {
        // Rebuilds the database file so the space held by the deleted rows is given back.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Builds the SQLite open helper that Room uses for all connections. The delegate supplies schema
   * creation, dropping, open hooks and validation, and the factory from the configuration produces
   * the concrete helper around it.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is given version 15. RoomOpenHelper keeps the two strings passed after the
    // delegate and checks them against the identity stored in room_master_table to decide whether
    // the file matches this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(15) {
      // Runs on a new database file to lay out the whole schema. Every column is NOT NULL, each
      // table has an autoincrementing integer id, and there are no indices or foreign keys, which
      // is exactly what onValidateSchema expects.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS means that running this against a file that already holds the table leaves
        // the table and its rows as they are. It also leaves any different column layout in place
        // for validation to catch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_feature_flags` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `enable` INTEGER NOT NULL, `feature_name` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_assessment_descriptions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `assessmentid` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `etag` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_assessment_styles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `etag` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_assessment_tags` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `etag` TEXT NOT NULL, `flags_etag` TEXT NOT NULL)");
        // Besides its etag, this table stores an expires integer. Any DAO that checks freshness
        // reads it from here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_child` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `childid` INTEGER NOT NULL, `child_object` TEXT NOT NULL, `etag` TEXT NOT NULL, `expires` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_child_filters` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `filter_object` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_child_groups` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `groupid` INTEGER NOT NULL, `group_name` TEXT NOT NULL, `child_list_object` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_draft_observations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `draftuuid` TEXT NOT NULL, `observation_object` TEXT NOT NULL, `expires` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `event_object` TEXT NOT NULL, `upload_attempts` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_faults` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `school_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `email` TEXT NOT NULL, `fault_description` TEXT NOT NULL, `upload_attempts` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_favourite_assessment` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `assessmentid` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_filters` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `filter_object` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_notifications` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `notificationid` INTEGER NOT NULL, `notification_object` TEXT NOT NULL, `etag` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_observations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `observationid` INTEGER NOT NULL, `observation_object` TEXT NOT NULL, `etag` TEXT NOT NULL, `expires` INTEGER NOT NULL, `hasBeenViewed` INTEGER NOT NULL, `isAwaitingUpdate` INTEGER NOT NULL)");
        // The queue tables keep attempts, upload_timestamp and status as integers next to the
        // stored observation_object text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_queued_observations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `observationid` INTEGER NOT NULL, `observation_object` TEXT NOT NULL, `attempts` INTEGER NOT NULL, `upload_timestamp` INTEGER NOT NULL, `page_type` INTEGER NOT NULL, `status` INTEGER NOT NULL)");
        // This queue table has the most columns of the three queues: 13, including update_type and
        // a TEXT updatedate alongside the INTEGER upload_timestamp.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_queued_updates` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `updatereference` INTEGER NOT NULL, `observationid` INTEGER NOT NULL, `updatedate` TEXT NOT NULL, `params_object` TEXT NOT NULL, `attempts` INTEGER NOT NULL, `upload_timestamp` INTEGER NOT NULL, `page_type` INTEGER NOT NULL, `status` INTEGER NOT NULL, `update_type` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_sessions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `session_object` TEXT NOT NULL, `session_expiry` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_stored_credentials` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `email` TEXT NOT NULL, `password` TEXT NOT NULL, `pin` TEXT NOT NULL, `can_finger_pin` INTEGER NOT NULL, `can_finger_password` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_users` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `viewinguserid` INTEGER NOT NULL, `user_object` TEXT NOT NULL, `etag` TEXT NOT NULL, `last_unseen_message_at` TEXT NOT NULL, `has_unseen_message` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_users_can_receive_push_notifications` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `canreceivepushnotifications` INTEGER NOT NULL, `permissionfromyou` INTEGER NOT NULL, `namepermissionfromyou` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_users_can_work_offline` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `canworkoffline` INTEGER NOT NULL, `permissionfromyou` INTEGER NOT NULL, `pin` TEXT NOT NULL, `canSavePINForOfflineUseUntil` TEXT NOT NULL, `ispinblocked` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_users_can_work_offline_bad_pin_attempts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_user_review_status` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `app_review_likes_count` INTEGER NOT NULL, `app_review_last_offered_timestamp` INTEGER NOT NULL, `app_review_last_liked_timestamp` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_tutorials` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `school_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `tutorial_name` TEXT NOT NULL, `dismissed` INTEGER NOT NULL)");
        // Media uploads record percentcomplete and attempts as integers, both declared NOT NULL
        // like every other column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_queued_media_upload` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `updatereference` INTEGER NOT NULL, `observationid` INTEGER NOT NULL, `media` TEXT NOT NULL, `website` TEXT NOT NULL, `status` INTEGER NOT NULL, `attempts` INTEGER NOT NULL, `percentcomplete` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_staff_lists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `list_object` TEXT NOT NULL, `etag` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_recent_filters` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolid` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `readable_filter` TEXT NOT NULL, `raw_filter` TEXT NOT NULL, `selected` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_reference_item_labels` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `item_id` INTEGER NOT NULL, `label_id` TEXT NOT NULL, `weight` INTEGER NOT NULL)");
        // The reference tables have no school or user column, so their rows are not partitioned
        // per school or user the way most other tables are.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_reference_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `url` TEXT NOT NULL, `url_type` TEXT NOT NULL, `requires_feature` TEXT NOT NULL, `rank` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_reference_labels` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `internal_name` TEXT NOT NULL, `display_name` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_reference_trigger_labels` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `trigger_id` TEXT NOT NULL, `label_id` TEXT NOT NULL, `weight` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_reference_triggers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `internal_name` TEXT NOT NULL, `display_name` TEXT NOT NULL)");
        // Column order in this statement is how SQLite stores the table, but validation compares
        // columns by name through a map. Reordering columns alone therefore would not fail
        // validation, while renaming or retyping one would.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_comments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `school_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `child_id` INTEGER NOT NULL, `comment_id` INTEGER NOT NULL, `commentable_id` INTEGER NOT NULL, `parent_comment_id` INTEGER NOT NULL, `parent_comment_uuid` TEXT NOT NULL, `date` TEXT NOT NULL, `author` INTEGER NOT NULL, `author_name` TEXT NOT NULL, `comment` TEXT NOT NULL, `can_reply` INTEGER NOT NULL, `can_delete` INTEGER NOT NULL, `likes` TEXT NOT NULL, `can_like` INTEGER NOT NULL, `can_see_who_likes` INTEGER NOT NULL, `seen` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `creation_authored_at` TEXT NOT NULL, `update_authored_at` TEXT NOT NULL, `created_at` TEXT NOT NULL, `updated_at` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `update_object` TEXT NOT NULL, `status` INTEGER NOT NULL, `operation_uuid` TEXT NOT NULL, `upload_attempts` INTEGER NOT NULL, `upload_status_message` TEXT NOT NULL, `etag` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_permissions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `school_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `permissions_object` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_available_drinks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `school_id` INTEGER NOT NULL, `date` TEXT NOT NULL, `drink_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `status` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_drinks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `school_id` INTEGER NOT NULL, `drink_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `context` INTEGER NOT NULL, `created_timestamp` INTEGER NOT NULL)");
        // Has 31 columns like db_comments. Several of them are camelCase names such as
        // relativeAccessPermitted, which must be spelled identically in the validation block.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_entries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `version` INTEGER NOT NULL, `school_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `entry_id` INTEGER NOT NULL, `child_id` INTEGER NOT NULL, `author` INTEGER NOT NULL, `relativeAccessPermitted` INTEGER NOT NULL, `attentionRequested` INTEGER NOT NULL, `relatives_notified` INTEGER NOT NULL, `date` TEXT NOT NULL, `time` TEXT NOT NULL, `actionable_type` TEXT NOT NULL, `additional_info` TEXT NOT NULL, `entry_detail` TEXT NOT NULL, `creation_authored_at` TEXT NOT NULL, `update_authored_at` TEXT NOT NULL, `relativeAccessAuthoredAt` TEXT NOT NULL, `relativeAccessChangedAt` TEXT NOT NULL, `created_at` TEXT NOT NULL, `updated_at` TEXT NOT NULL, `can_edit` INTEGER NOT NULL, `can_delete` INTEGER NOT NULL, `canPermitRelativeAccess` INTEGER NOT NULL, `status` INTEGER NOT NULL, `accident_status` INTEGER NOT NULL, `operation_uuid` TEXT NOT NULL, `upload_attempts` INTEGER NOT NULL, `upload_status_message` TEXT NOT NULL, `etag` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_food` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `school_id` INTEGER NOT NULL, `food_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `created_timestamp` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_meal_times` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `school_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `time` TEXT NOT NULL, `created_timestamp` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_sleep_care_states` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `school_id` INTEGER NOT NULL, `sleep_care_state_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `created_timestamp` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_sleep_locations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `school_id` INTEGER NOT NULL, `sleep_location_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `created_timestamp` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_child_unseen_comments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `school_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `child_id` INTEGER NOT NULL, `unseen_comments` INTEGER NOT NULL)");
        // room_master_table holds one row that records the schema identity. Room reads it on later
        // opens to find out which schema the file was built with.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row for that id however often this runs. The stored
        // string must equal the first string passed to RoomOpenHelper below, or the identity check
        // on the next open will fail.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd765315ef325f37532b96a3f4e5faa95')");
      }

      // Called when Room falls back to destructive migration. It drops every table that
      // createAllTables made and then tells each registered callback.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets this run on a partial or older file without failing on a table that was
        // never created.
        _db.execSQL("DROP TABLE IF EXISTS `db_feature_flags`");
        _db.execSQL("DROP TABLE IF EXISTS `db_assessment_descriptions`");
        _db.execSQL("DROP TABLE IF EXISTS `db_assessment_styles`");
        _db.execSQL("DROP TABLE IF EXISTS `db_assessment_tags`");
        _db.execSQL("DROP TABLE IF EXISTS `db_child`");
        _db.execSQL("DROP TABLE IF EXISTS `db_child_filters`");
        _db.execSQL("DROP TABLE IF EXISTS `db_child_groups`");
        _db.execSQL("DROP TABLE IF EXISTS `db_draft_observations`");
        _db.execSQL("DROP TABLE IF EXISTS `db_events`");
        _db.execSQL("DROP TABLE IF EXISTS `db_faults`");
        _db.execSQL("DROP TABLE IF EXISTS `db_favourite_assessment`");
        _db.execSQL("DROP TABLE IF EXISTS `db_filters`");
        _db.execSQL("DROP TABLE IF EXISTS `db_notifications`");
        _db.execSQL("DROP TABLE IF EXISTS `db_observations`");
        _db.execSQL("DROP TABLE IF EXISTS `db_queued_observations`");
        _db.execSQL("DROP TABLE IF EXISTS `db_queued_updates`");
        _db.execSQL("DROP TABLE IF EXISTS `db_sessions`");
        _db.execSQL("DROP TABLE IF EXISTS `db_stored_credentials`");
        _db.execSQL("DROP TABLE IF EXISTS `db_users`");
        _db.execSQL("DROP TABLE IF EXISTS `db_users_can_receive_push_notifications`");
        _db.execSQL("DROP TABLE IF EXISTS `db_users_can_work_offline`");
        _db.execSQL("DROP TABLE IF EXISTS `db_users_can_work_offline_bad_pin_attempts`");
        _db.execSQL("DROP TABLE IF EXISTS `db_user_review_status`");
        _db.execSQL("DROP TABLE IF EXISTS `db_tutorials`");
        _db.execSQL("DROP TABLE IF EXISTS `db_queued_media_upload`");
        _db.execSQL("DROP TABLE IF EXISTS `db_staff_lists`");
        _db.execSQL("DROP TABLE IF EXISTS `db_recent_filters`");
        _db.execSQL("DROP TABLE IF EXISTS `db_reference_item_labels`");
        _db.execSQL("DROP TABLE IF EXISTS `db_reference_items`");
        _db.execSQL("DROP TABLE IF EXISTS `db_reference_labels`");
        _db.execSQL("DROP TABLE IF EXISTS `db_reference_trigger_labels`");
        _db.execSQL("DROP TABLE IF EXISTS `db_reference_triggers`");
        _db.execSQL("DROP TABLE IF EXISTS `db_comments`");
        _db.execSQL("DROP TABLE IF EXISTS `db_permissions`");
        _db.execSQL("DROP TABLE IF EXISTS `db_available_drinks`");
        _db.execSQL("DROP TABLE IF EXISTS `db_drinks`");
        _db.execSQL("DROP TABLE IF EXISTS `db_entries`");
        _db.execSQL("DROP TABLE IF EXISTS `db_food`");
        _db.execSQL("DROP TABLE IF EXISTS `db_meal_times`");
        _db.execSQL("DROP TABLE IF EXISTS `db_sleep_care_states`");
        _db.execSQL("DROP TABLE IF EXISTS `db_sleep_locations`");
        _db.execSQL("DROP TABLE IF EXISTS `db_child_unseen_comments`");
        // mCallbacks is null when the builder registered none, and this check prevents a
        // NullPointerException in that case.
        if (mCallbacks != null) {
          // The size is read once before the loop, and callbacks are notified in the order they
          // were registered.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a brand-new file. It only forwards to the callbacks because
      // the tables already exist.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // The same null guard as in dropAllTables, since registering callbacks is optional.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open once creation, migration or validation has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored first so the tracker setup and the callbacks below can already use this
        // connection through the database object.
        mDatabase = _db;
        // Prepares the invalidation tracker on this connection before any callback runs, so it is
        // ready by the time they do.
        internalInitInvalidationTracker(_db);
        // Callbacks get the open connection last, after the tracker has been prepared.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Left empty: no step runs after migrations for this schema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        // no-op
      }

      // Runs before migrations. It removes Room's FTS sync triggers, although no FTS table is
      // declared in this schema.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Checks each of the 42 live tables against the shape this code expects, in the same order
      // as createAllTables, and stops at the first mismatch. A false result carries a message
      // naming the table, its entity class and both shapes, and RoomOpenHelper will not open the
      // database with it.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map capacity equals the column count, here 3 for id, enable and feature_name.
        final HashMap<String, TableInfo.Column> _columnsDbFeatureFlags = new HashMap<String, TableInfo.Column>(3);
        // The Column arguments are name, type, not-null, primary-key position, default value and
        // origin. id takes position 1 as the only key column, and every other column uses 0,
        // meaning it is not part of the key.
        _columnsDbFeatureFlags.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbFeatureFlags.put("enable", new TableInfo.Column("enable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbFeatureFlags.put("feature_name", new TableInfo.Column("feature_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty in every table because the expected schema declares no foreign keys.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbFeatureFlags = new HashSet<TableInfo.ForeignKey>(0);
        // Also empty everywhere: no table here expects an index.
        final HashSet<TableInfo.Index> _indicesDbFeatureFlags = new HashSet<TableInfo.Index>(0);
        // Bundles the expected columns, keys and indices under the table name for a single
        // equality test.
        final TableInfo _infoDbFeatureFlags = new TableInfo("db_feature_flags", _columnsDbFeatureFlags, _foreignKeysDbFeatureFlags, _indicesDbFeatureFlags);
        // Reads the table's actual columns, foreign keys and indices from the opened file.
        final TableInfo _existingDbFeatureFlags = TableInfo.read(_db, "db_feature_flags");
        // A table missing from the file reads back with no columns, so it can never equal the
        // expected description.
        if (! _infoDbFeatureFlags.equals(_existingDbFeatureFlags)) {
          // The message prints the expected description against what was found, which is the text
          // a failed open reports.
          return new RoomOpenHelper.ValidationResult(false, "db_feature_flags(com.weltalia.tapestryandroid.objects.dbTableModels.DbFeatureFlags).\n"
                  + " Expected:\n" + _infoDbFeatureFlags + "\n"
                  + " Found:\n" + _existingDbFeatureFlags);
        }
        // db_assessment_descriptions expects 5 columns. Its assessmentid is TEXT, unlike the
        // integer ids used by most other tables.
        final HashMap<String, TableInfo.Column> _columnsDbAssessmentDescriptions = new HashMap<String, TableInfo.Column>(5);
        _columnsDbAssessmentDescriptions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbAssessmentDescriptions.put("assessmentid", new TableInfo.Column("assessmentid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbAssessmentDescriptions.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbAssessmentDescriptions.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbAssessmentDescriptions.put("etag", new TableInfo.Column("etag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbAssessmentDescriptions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbAssessmentDescriptions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbAssessmentDescriptions = new TableInfo("db_assessment_descriptions", _columnsDbAssessmentDescriptions, _foreignKeysDbAssessmentDescriptions, _indicesDbAssessmentDescriptions);
        final TableInfo _existingDbAssessmentDescriptions = TableInfo.read(_db, "db_assessment_descriptions");
        if (! _infoDbAssessmentDescriptions.equals(_existingDbAssessmentDescriptions)) {
          return new RoomOpenHelper.ValidationResult(false, "db_assessment_descriptions(com.weltalia.tapestryandroid.objects.dbTableModels.DbAssessmentDescriptions).\n"
                  + " Expected:\n" + _infoDbAssessmentDescriptions + "\n"
                  + " Found:\n" + _existingDbAssessmentDescriptions);
        }
        // db_assessment_styles has only 4 columns: the key, schoolid, userid and etag.
        final HashMap<String, TableInfo.Column> _columnsDbAssessmentStyles = new HashMap<String, TableInfo.Column>(4);
        _columnsDbAssessmentStyles.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbAssessmentStyles.put("schoolid", new TableInfo.Column("schoolid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbAssessmentStyles.put("userid", new TableInfo.Column("userid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbAssessmentStyles.put("etag", new TableInfo.Column("etag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbAssessmentStyles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbAssessmentStyles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbAssessmentStyles = new TableInfo("db_assessment_styles", _columnsDbAssessmentStyles, _foreignKeysDbAssessmentStyles, _indicesDbAssessmentStyles);
        final TableInfo _existingDbAssessmentStyles = TableInfo.read(_db, "db_assessment_styles");
        if (! _infoDbAssessmentStyles.equals(_existingDbAssessmentStyles)) {
          return new RoomOpenHelper.ValidationResult(false, "db_assessment_styles(com.weltalia.tapestryandroid.objects.dbTableModels.DbAssessmentStyles).\n"
                  + " Expected:\n" + _infoDbAssessmentStyles + "\n"
                  + " Found:\n" + _existingDbAssessmentStyles);
        }
        // db_assessment_tags has 5 columns, keeping a separate flags_etag beside its etag, and
        // both must be non-null TEXT.
        final HashMap<String, TableInfo.Column> _columnsDbAssessmentTags = new HashMap<String, TableInfo.Column>(5);
        _columnsDbAssessmentTags.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbAssessmentTags.put("schoolid", new TableInfo.Column("schoolid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbAssessmentTags.put("userid", new TableInfo.Column("userid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbAssessmentTags.put("etag", new TableInfo.Column("etag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbAssessmentTags.put("flags_etag", new TableInfo.Column("flags_etag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbAssessmentTags = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbAssessmentTags = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbAssessmentTags = new TableInfo("db_assessment_tags", _columnsDbAssessmentTags, _foreignKeysDbAssessmentTags, _indicesDbAssessmentTags);
        final TableInfo _existingDbAssessmentTags = TableInfo.read(_db, "db_assessment_tags");
        if (! _infoDbAssessmentTags.equals(_existingDbAssessmentTags)) {
          return new RoomOpenHelper.ValidationResult(false, "db_assessment_tags(com.weltalia.tapestryandroid.objects.dbTableModels.DbAssessmentTags).\n"
                  + " Expected:\n" + _infoDbAssessmentTags + "\n"
                  + " Found:\n" + _existingDbAssessmentTags);
        }
        // db_child expects 7 columns, including the integer childid and the expires integer.
        final HashMap<String, TableInfo.Column> _columnsDbChild = new HashMap<String, TableInfo.Column>(7);
        _columnsDbChild.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbChild.put("schoolid", new TableInfo.Column("schoolid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbChild.put("userid", new TableInfo.Column("userid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbChild.put("childid", new TableInfo.Column("childid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbChild.put("child_object", new TableInfo.Column("child_object", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbChild.put("etag", new TableInfo.Column("etag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbChild.put("expires", new TableInfo.Column("expires", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbChild = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbChild = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbChild = new TableInfo("db_child", _columnsDbChild, _foreignKeysDbChild, _indicesDbChild);
        final TableInfo _existingDbChild = TableInfo.read(_db, "db_child");
        if (! _infoDbChild.equals(_existingDbChild)) {
          return new RoomOpenHelper.ValidationResult(false, "db_child(com.weltalia.tapestryandroid.objects.dbTableModels.DbChild).\n"
                  + " Expected:\n" + _infoDbChild + "\n"
                  + " Found:\n" + _existingDbChild);
        }
        // db_child_filters has the same 4-column layout as db_filters, but a row in one table is
        // not seen by the other.
        final HashMap<String, TableInfo.Column> _columnsDbChildFilters = new HashMap<String, TableInfo.Column>(4);
        _columnsDbChildFilters.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbChildFilters.put("schoolid", new TableInfo.Column("schoolid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbChildFilters.put("userid", new TableInfo.Column("userid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbChildFilters.put("filter_object", new TableInfo.Column("filter_object", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbChildFilters = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbChildFilters = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbChildFilters = new TableInfo("db_child_filters", _columnsDbChildFilters, _foreignKeysDbChildFilters, _indicesDbChildFilters);
        final TableInfo _existingDbChildFilters = TableInfo.read(_db, "db_child_filters");
        if (! _infoDbChildFilters.equals(_existingDbChildFilters)) {
          return new RoomOpenHelper.ValidationResult(false, "db_child_filters(com.weltalia.tapestryandroid.objects.dbTableModels.DbChildFilters).\n"
                  + " Expected:\n" + _infoDbChildFilters + "\n"
                  + " Found:\n" + _existingDbChildFilters);
        }
        // db_child_groups holds 6 columns: groupid as INTEGER, with group_name and
        // child_list_object as TEXT.
        final HashMap<String, TableInfo.Column> _columnsDbChildGroups = new HashMap<String, TableInfo.Column>(6);
        _columnsDbChildGroups.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbChildGroups.put("schoolid", new TableInfo.Column("schoolid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbChildGroups.put("userid", new TableInfo.Column("userid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbChildGroups.put("groupid", new TableInfo.Column("groupid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbChildGroups.put("group_name", new TableInfo.Column("group_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbChildGroups.put("child_list_object", new TableInfo.Column("child_list_object", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbChildGroups = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbChildGroups = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbChildGroups = new TableInfo("db_child_groups", _columnsDbChildGroups, _foreignKeysDbChildGroups, _indicesDbChildGroups);
        final TableInfo _existingDbChildGroups = TableInfo.read(_db, "db_child_groups");
        if (! _infoDbChildGroups.equals(_existingDbChildGroups)) {
          return new RoomOpenHelper.ValidationResult(false, "db_child_groups(com.weltalia.tapestryandroid.objects.dbTableModels.DbChildGroups).\n"
                  + " Expected:\n" + _infoDbChildGroups + "\n"
                  + " Found:\n" + _existingDbChildGroups);
        }
        // db_draft_observations has 6 columns. Its draftuuid is TEXT, and expires is INTEGER as in
        // db_child.
        final HashMap<String, TableInfo.Column> _columnsDbDraftObservations = new HashMap<String, TableInfo.Column>(6);
        _columnsDbDraftObservations.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbDraftObservations.put("schoolid", new TableInfo.Column("schoolid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbDraftObservations.put("userid", new TableInfo.Column("userid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbDraftObservations.put("draftuuid", new TableInfo.Column("draftuuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbDraftObservations.put("observation_object", new TableInfo.Column("observation_object", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbDraftObservations.put("expires", new TableInfo.Column("expires", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbDraftObservations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbDraftObservations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbDraftObservations = new TableInfo("db_draft_observations", _columnsDbDraftObservations, _foreignKeysDbDraftObservations, _indicesDbDraftObservations);
        final TableInfo _existingDbDraftObservations = TableInfo.read(_db, "db_draft_observations");
        if (! _infoDbDraftObservations.equals(_existingDbDraftObservations)) {
          return new RoomOpenHelper.ValidationResult(false, "db_draft_observations(com.weltalia.tapestryandroid.objects.dbTableModels.DbDraftObservations).\n"
                  + " Expected:\n" + _infoDbDraftObservations + "\n"
                  + " Found:\n" + _existingDbDraftObservations);
        }
        // db_events expects 5 columns, including an integer upload_attempts count.
        final HashMap<String, TableInfo.Column> _columnsDbEvents = new HashMap<String, TableInfo.Column>(5);
        _columnsDbEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEvents.put("schoolid", new TableInfo.Column("schoolid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEvents.put("userid", new TableInfo.Column("userid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEvents.put("event_object", new TableInfo.Column("event_object", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEvents.put("upload_attempts", new TableInfo.Column("upload_attempts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbEvents = new TableInfo("db_events", _columnsDbEvents, _foreignKeysDbEvents, _indicesDbEvents);
        final TableInfo _existingDbEvents = TableInfo.read(_db, "db_events");
        if (! _infoDbEvents.equals(_existingDbEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "db_events(com.weltalia.tapestryandroid.objects.dbTableModels.DbEvents).\n"
                  + " Expected:\n" + _infoDbEvents + "\n"
                  + " Found:\n" + _existingDbEvents);
        }
        // db_faults uses school_id and user_id with underscores, unlike the schoolid and userid in
        // the tables checked before it. Queries have to use each table's own spelling.
        final HashMap<String, TableInfo.Column> _columnsDbFaults = new HashMap<String, TableInfo.Column>(6);
        _columnsDbFaults.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbFaults.put("school_id", new TableInfo.Column("school_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbFaults.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbFaults.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbFaults.put("fault_description", new TableInfo.Column("fault_description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbFaults.put("upload_attempts", new TableInfo.Column("upload_attempts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbFaults = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbFaults = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbFaults = new TableInfo("db_faults", _columnsDbFaults, _foreignKeysDbFaults, _indicesDbFaults);
        final TableInfo _existingDbFaults = TableInfo.read(_db, "db_faults");
        if (! _infoDbFaults.equals(_existingDbFaults)) {
          return new RoomOpenHelper.ValidationResult(false, "db_faults(com.weltalia.tapestryandroid.objects.dbTableModels.DbFaults).\n"
                  + " Expected:\n" + _infoDbFaults + "\n"
                  + " Found:\n" + _existingDbFaults);
        }
        // db_favourite_assessment has 4 columns and stores assessmentid as TEXT, like
        // db_assessment_descriptions.
        final HashMap<String, TableInfo.Column> _columnsDbFavouriteAssessment = new HashMap<String, TableInfo.Column>(4);
        _columnsDbFavouriteAssessment.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbFavouriteAssessment.put("schoolid", new TableInfo.Column("schoolid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbFavouriteAssessment.put("userid", new TableInfo.Column("userid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbFavouriteAssessment.put("assessmentid", new TableInfo.Column("assessmentid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbFavouriteAssessment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbFavouriteAssessment = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbFavouriteAssessment = new TableInfo("db_favourite_assessment", _columnsDbFavouriteAssessment, _foreignKeysDbFavouriteAssessment, _indicesDbFavouriteAssessment);
        final TableInfo _existingDbFavouriteAssessment = TableInfo.read(_db, "db_favourite_assessment");
        if (! _infoDbFavouriteAssessment.equals(_existingDbFavouriteAssessment)) {
          return new RoomOpenHelper.ValidationResult(false, "db_favourite_assessment(com.weltalia.tapestryandroid.objects.dbTableModels.DbFavouriteAssessment).\n"
                  + " Expected:\n" + _infoDbFavouriteAssessment + "\n"
                  + " Found:\n" + _existingDbFavouriteAssessment);
        }
        // db_filters has 4 columns, with filter_object stored as TEXT.
        final HashMap<String, TableInfo.Column> _columnsDbFilters = new HashMap<String, TableInfo.Column>(4);
        _columnsDbFilters.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbFilters.put("schoolid", new TableInfo.Column("schoolid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbFilters.put("userid", new TableInfo.Column("userid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbFilters.put("filter_object", new TableInfo.Column("filter_object", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbFilters = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbFilters = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbFilters = new TableInfo("db_filters", _columnsDbFilters, _foreignKeysDbFilters, _indicesDbFilters);
        final TableInfo _existingDbFilters = TableInfo.read(_db, "db_filters");
        if (! _infoDbFilters.equals(_existingDbFilters)) {
          return new RoomOpenHelper.ValidationResult(false, "db_filters(com.weltalia.tapestryandroid.objects.dbTableModels.DbFilters).\n"
                  + " Expected:\n" + _infoDbFilters + "\n"
                  + " Found:\n" + _existingDbFilters);
        }
        // db_notifications expects 6 columns, pairing an integer notificationid with its TEXT
        // object and etag.
        final HashMap<String, TableInfo.Column> _columnsDbNotifications = new HashMap<String, TableInfo.Column>(6);
        _columnsDbNotifications.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbNotifications.put("schoolid", new TableInfo.Column("schoolid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbNotifications.put("userid", new TableInfo.Column("userid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbNotifications.put("notificationid", new TableInfo.Column("notificationid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbNotifications.put("notification_object", new TableInfo.Column("notification_object", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbNotifications.put("etag", new TableInfo.Column("etag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbNotifications = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbNotifications = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbNotifications = new TableInfo("db_notifications", _columnsDbNotifications, _foreignKeysDbNotifications, _indicesDbNotifications);
        final TableInfo _existingDbNotifications = TableInfo.read(_db, "db_notifications");
        if (! _infoDbNotifications.equals(_existingDbNotifications)) {
          return new RoomOpenHelper.ValidationResult(false, "db_notifications(com.weltalia.tapestryandroid.objects.dbTableModels.DbNotifications).\n"
                  + " Expected:\n" + _infoDbNotifications + "\n"
                  + " Found:\n" + _existingDbNotifications);
        }
        // db_observations has 9 columns. The camelCase hasBeenViewed and isAwaitingUpdate must be
        // spelled here exactly as in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsDbObservations = new HashMap<String, TableInfo.Column>(9);
        _columnsDbObservations.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbObservations.put("schoolid", new TableInfo.Column("schoolid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbObservations.put("userid", new TableInfo.Column("userid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbObservations.put("observationid", new TableInfo.Column("observationid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbObservations.put("observation_object", new TableInfo.Column("observation_object", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbObservations.put("etag", new TableInfo.Column("etag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbObservations.put("expires", new TableInfo.Column("expires", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbObservations.put("hasBeenViewed", new TableInfo.Column("hasBeenViewed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbObservations.put("isAwaitingUpdate", new TableInfo.Column("isAwaitingUpdate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbObservations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbObservations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbObservations = new TableInfo("db_observations", _columnsDbObservations, _foreignKeysDbObservations, _indicesDbObservations);
        final TableInfo _existingDbObservations = TableInfo.read(_db, "db_observations");
        if (! _infoDbObservations.equals(_existingDbObservations)) {
          return new RoomOpenHelper.ValidationResult(false, "db_observations(com.weltalia.tapestryandroid.objects.dbTableModels.DbObservations).\n"
                  + " Expected:\n" + _infoDbObservations + "\n"
                  + " Found:\n" + _existingDbObservations);
        }
        // db_queued_observations expects 10 columns, starting with a TEXT uuid right after the
        // key.
        final HashMap<String, TableInfo.Column> _columnsDbQueuedObservations = new HashMap<String, TableInfo.Column>(10);
        _columnsDbQueuedObservations.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedObservations.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedObservations.put("schoolid", new TableInfo.Column("schoolid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedObservations.put("userid", new TableInfo.Column("userid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedObservations.put("observationid", new TableInfo.Column("observationid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedObservations.put("observation_object", new TableInfo.Column("observation_object", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedObservations.put("attempts", new TableInfo.Column("attempts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedObservations.put("upload_timestamp", new TableInfo.Column("upload_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedObservations.put("page_type", new TableInfo.Column("page_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedObservations.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbQueuedObservations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbQueuedObservations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbQueuedObservations = new TableInfo("db_queued_observations", _columnsDbQueuedObservations, _foreignKeysDbQueuedObservations, _indicesDbQueuedObservations);
        final TableInfo _existingDbQueuedObservations = TableInfo.read(_db, "db_queued_observations");
        if (! _infoDbQueuedObservations.equals(_existingDbQueuedObservations)) {
          return new RoomOpenHelper.ValidationResult(false, "db_queued_observations(com.weltalia.tapestryandroid.objects.dbTableModels.DbQueuedObservations).\n"
                  + " Expected:\n" + _infoDbQueuedObservations + "\n"
                  + " Found:\n" + _existingDbQueuedObservations);
        }
        // db_queued_updates is the widest queue table at 13 columns, so its map is sized 13.
        final HashMap<String, TableInfo.Column> _columnsDbQueuedUpdates = new HashMap<String, TableInfo.Column>(13);
        _columnsDbQueuedUpdates.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedUpdates.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedUpdates.put("schoolid", new TableInfo.Column("schoolid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedUpdates.put("userid", new TableInfo.Column("userid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedUpdates.put("updatereference", new TableInfo.Column("updatereference", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedUpdates.put("observationid", new TableInfo.Column("observationid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedUpdates.put("updatedate", new TableInfo.Column("updatedate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedUpdates.put("params_object", new TableInfo.Column("params_object", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedUpdates.put("attempts", new TableInfo.Column("attempts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedUpdates.put("upload_timestamp", new TableInfo.Column("upload_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedUpdates.put("page_type", new TableInfo.Column("page_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedUpdates.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedUpdates.put("update_type", new TableInfo.Column("update_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbQueuedUpdates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbQueuedUpdates = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbQueuedUpdates = new TableInfo("db_queued_updates", _columnsDbQueuedUpdates, _foreignKeysDbQueuedUpdates, _indicesDbQueuedUpdates);
        final TableInfo _existingDbQueuedUpdates = TableInfo.read(_db, "db_queued_updates");
        if (! _infoDbQueuedUpdates.equals(_existingDbQueuedUpdates)) {
          return new RoomOpenHelper.ValidationResult(false, "db_queued_updates(com.weltalia.tapestryandroid.objects.dbTableModels.DbQueuedUpdates).\n"
                  + " Expected:\n" + _infoDbQueuedUpdates + "\n"
                  + " Found:\n" + _existingDbQueuedUpdates);
        }
        // db_sessions has 5 columns, with session_expiry held as INTEGER.
        final HashMap<String, TableInfo.Column> _columnsDbSessions = new HashMap<String, TableInfo.Column>(5);
        _columnsDbSessions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSessions.put("schoolid", new TableInfo.Column("schoolid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSessions.put("userid", new TableInfo.Column("userid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSessions.put("session_object", new TableInfo.Column("session_object", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSessions.put("session_expiry", new TableInfo.Column("session_expiry", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbSessions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbSessions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbSessions = new TableInfo("db_sessions", _columnsDbSessions, _foreignKeysDbSessions, _indicesDbSessions);
        final TableInfo _existingDbSessions = TableInfo.read(_db, "db_sessions");
        if (! _infoDbSessions.equals(_existingDbSessions)) {
          return new RoomOpenHelper.ValidationResult(false, "db_sessions(com.weltalia.tapestryandroid.objects.dbTableModels.DbSessions).\n"
                  + " Expected:\n" + _infoDbSessions + "\n"
                  + " Found:\n" + _existingDbSessions);
        }
        // db_stored_credentials expects 8 columns, including the integer flags can_finger_pin and
        // can_finger_password.
        final HashMap<String, TableInfo.Column> _columnsDbStoredCredentials = new HashMap<String, TableInfo.Column>(8);
        _columnsDbStoredCredentials.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbStoredCredentials.put("schoolid", new TableInfo.Column("schoolid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbStoredCredentials.put("userid", new TableInfo.Column("userid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbStoredCredentials.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbStoredCredentials.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbStoredCredentials.put("pin", new TableInfo.Column("pin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbStoredCredentials.put("can_finger_pin", new TableInfo.Column("can_finger_pin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbStoredCredentials.put("can_finger_password", new TableInfo.Column("can_finger_password", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbStoredCredentials = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbStoredCredentials = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbStoredCredentials = new TableInfo("db_stored_credentials", _columnsDbStoredCredentials, _foreignKeysDbStoredCredentials, _indicesDbStoredCredentials);
        final TableInfo _existingDbStoredCredentials = TableInfo.read(_db, "db_stored_credentials");
        if (! _infoDbStoredCredentials.equals(_existingDbStoredCredentials)) {
          return new RoomOpenHelper.ValidationResult(false, "db_stored_credentials(com.weltalia.tapestryandroid.objects.dbTableModels.DbStoredCredentials).\n"
                  + " Expected:\n" + _infoDbStoredCredentials + "\n"
                  + " Found:\n" + _existingDbStoredCredentials);
        }
        // db_users has 8 columns. last_unseen_message_at is TEXT while has_unseen_message is
        // INTEGER.
        final HashMap<String, TableInfo.Column> _columnsDbUsers = new HashMap<String, TableInfo.Column>(8);
        _columnsDbUsers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUsers.put("schoolid", new TableInfo.Column("schoolid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUsers.put("userid", new TableInfo.Column("userid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUsers.put("viewinguserid", new TableInfo.Column("viewinguserid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUsers.put("user_object", new TableInfo.Column("user_object", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUsers.put("etag", new TableInfo.Column("etag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUsers.put("last_unseen_message_at", new TableInfo.Column("last_unseen_message_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUsers.put("has_unseen_message", new TableInfo.Column("has_unseen_message", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbUsers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbUsers = new TableInfo("db_users", _columnsDbUsers, _foreignKeysDbUsers, _indicesDbUsers);
        final TableInfo _existingDbUsers = TableInfo.read(_db, "db_users");
        if (! _infoDbUsers.equals(_existingDbUsers)) {
          return new RoomOpenHelper.ValidationResult(false, "db_users(com.weltalia.tapestryandroid.objects.dbTableModels.DbUsers).\n"
                  + " Expected:\n" + _infoDbUsers + "\n"
                  + " Found:\n" + _existingDbUsers);
        }
        // db_users_can_receive_push_notifications has 6 columns, all INTEGER apart from none:
        // every value column here is an integer flag or id.
        final HashMap<String, TableInfo.Column> _columnsDbUsersCanReceivePushNotifications = new HashMap<String, TableInfo.Column>(6);
        _columnsDbUsersCanReceivePushNotifications.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUsersCanReceivePushNotifications.put("schoolid", new TableInfo.Column("schoolid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUsersCanReceivePushNotifications.put("userid", new TableInfo.Column("userid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUsersCanReceivePushNotifications.put("canreceivepushnotifications", new TableInfo.Column("canreceivepushnotifications", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUsersCanReceivePushNotifications.put("permissionfromyou", new TableInfo.Column("permissionfromyou", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUsersCanReceivePushNotifications.put("namepermissionfromyou", new TableInfo.Column("namepermissionfromyou", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbUsersCanReceivePushNotifications = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbUsersCanReceivePushNotifications = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbUsersCanReceivePushNotifications = new TableInfo("db_users_can_receive_push_notifications", _columnsDbUsersCanReceivePushNotifications, _foreignKeysDbUsersCanReceivePushNotifications, _indicesDbUsersCanReceivePushNotifications);
        final TableInfo _existingDbUsersCanReceivePushNotifications = TableInfo.read(_db, "db_users_can_receive_push_notifications");
        if (! _infoDbUsersCanReceivePushNotifications.equals(_existingDbUsersCanReceivePushNotifications)) {
          return new RoomOpenHelper.ValidationResult(false, "db_users_can_receive_push_notifications(com.weltalia.tapestryandroid.objects.dbTableModels.DbUsersCanReceivePushNotifications).\n"
                  + " Expected:\n" + _infoDbUsersCanReceivePushNotifications + "\n"
                  + " Found:\n" + _existingDbUsersCanReceivePushNotifications);
        }
        // db_users_can_work_offline expects 8 columns. canSavePINForOfflineUseUntil is stored as
        // TEXT, not as an integer time.
        final HashMap<String, TableInfo.Column> _columnsDbUsersCanWorkOffline = new HashMap<String, TableInfo.Column>(8);
        _columnsDbUsersCanWorkOffline.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUsersCanWorkOffline.put("schoolid", new TableInfo.Column("schoolid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUsersCanWorkOffline.put("userid", new TableInfo.Column("userid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUsersCanWorkOffline.put("canworkoffline", new TableInfo.Column("canworkoffline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUsersCanWorkOffline.put("permissionfromyou", new TableInfo.Column("permissionfromyou", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUsersCanWorkOffline.put("pin", new TableInfo.Column("pin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUsersCanWorkOffline.put("canSavePINForOfflineUseUntil", new TableInfo.Column("canSavePINForOfflineUseUntil", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUsersCanWorkOffline.put("ispinblocked", new TableInfo.Column("ispinblocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbUsersCanWorkOffline = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbUsersCanWorkOffline = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbUsersCanWorkOffline = new TableInfo("db_users_can_work_offline", _columnsDbUsersCanWorkOffline, _foreignKeysDbUsersCanWorkOffline, _indicesDbUsersCanWorkOffline);
        final TableInfo _existingDbUsersCanWorkOffline = TableInfo.read(_db, "db_users_can_work_offline");
        if (! _infoDbUsersCanWorkOffline.equals(_existingDbUsersCanWorkOffline)) {
          return new RoomOpenHelper.ValidationResult(false, "db_users_can_work_offline(com.weltalia.tapestryandroid.objects.dbTableModels.DbUsersCanWorkOffline).\n"
                  + " Expected:\n" + _infoDbUsersCanWorkOffline + "\n"
                  + " Found:\n" + _existingDbUsersCanWorkOffline);
        }
        // The bad-PIN table has 4 columns, with one integer timestamp per row.
        final HashMap<String, TableInfo.Column> _columnsDbUsersCanWorkOfflineBadPinAttempts = new HashMap<String, TableInfo.Column>(4);
        _columnsDbUsersCanWorkOfflineBadPinAttempts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUsersCanWorkOfflineBadPinAttempts.put("schoolid", new TableInfo.Column("schoolid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUsersCanWorkOfflineBadPinAttempts.put("userid", new TableInfo.Column("userid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUsersCanWorkOfflineBadPinAttempts.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbUsersCanWorkOfflineBadPinAttempts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbUsersCanWorkOfflineBadPinAttempts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbUsersCanWorkOfflineBadPinAttempts = new TableInfo("db_users_can_work_offline_bad_pin_attempts", _columnsDbUsersCanWorkOfflineBadPinAttempts, _foreignKeysDbUsersCanWorkOfflineBadPinAttempts, _indicesDbUsersCanWorkOfflineBadPinAttempts);
        final TableInfo _existingDbUsersCanWorkOfflineBadPinAttempts = TableInfo.read(_db, "db_users_can_work_offline_bad_pin_attempts");
        if (! _infoDbUsersCanWorkOfflineBadPinAttempts.equals(_existingDbUsersCanWorkOfflineBadPinAttempts)) {
          return new RoomOpenHelper.ValidationResult(false, "db_users_can_work_offline_bad_pin_attempts(com.weltalia.tapestryandroid.objects.dbTableModels.DbUsersCanWorkOfflineBadPinAttempts).\n"
                  + " Expected:\n" + _infoDbUsersCanWorkOfflineBadPinAttempts + "\n"
                  + " Found:\n" + _existingDbUsersCanWorkOfflineBadPinAttempts);
        }
        // db_user_review_status has 6 columns, all INTEGER: the count and two timestamps next to
        // the ids.
        final HashMap<String, TableInfo.Column> _columnsDbUserReviewStatus = new HashMap<String, TableInfo.Column>(6);
        _columnsDbUserReviewStatus.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUserReviewStatus.put("schoolid", new TableInfo.Column("schoolid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUserReviewStatus.put("userid", new TableInfo.Column("userid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUserReviewStatus.put("app_review_likes_count", new TableInfo.Column("app_review_likes_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUserReviewStatus.put("app_review_last_offered_timestamp", new TableInfo.Column("app_review_last_offered_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbUserReviewStatus.put("app_review_last_liked_timestamp", new TableInfo.Column("app_review_last_liked_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbUserReviewStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbUserReviewStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbUserReviewStatus = new TableInfo("db_user_review_status", _columnsDbUserReviewStatus, _foreignKeysDbUserReviewStatus, _indicesDbUserReviewStatus);
        final TableInfo _existingDbUserReviewStatus = TableInfo.read(_db, "db_user_review_status");
        if (! _infoDbUserReviewStatus.equals(_existingDbUserReviewStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "db_user_review_status(com.weltalia.tapestryandroid.objects.dbTableModels.DbUserReviewStatus).\n"
                  + " Expected:\n" + _infoDbUserReviewStatus + "\n"
                  + " Found:\n" + _existingDbUserReviewStatus);
        }
        // db_tutorials has 5 columns and uses the underscored school_id and user_id, like
        // db_faults.
        final HashMap<String, TableInfo.Column> _columnsDbTutorials = new HashMap<String, TableInfo.Column>(5);
        _columnsDbTutorials.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbTutorials.put("school_id", new TableInfo.Column("school_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbTutorials.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbTutorials.put("tutorial_name", new TableInfo.Column("tutorial_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbTutorials.put("dismissed", new TableInfo.Column("dismissed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbTutorials = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbTutorials = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbTutorials = new TableInfo("db_tutorials", _columnsDbTutorials, _foreignKeysDbTutorials, _indicesDbTutorials);
        final TableInfo _existingDbTutorials = TableInfo.read(_db, "db_tutorials");
        if (! _infoDbTutorials.equals(_existingDbTutorials)) {
          return new RoomOpenHelper.ValidationResult(false, "db_tutorials(com.weltalia.tapestryandroid.objects.dbTableModels.DbTutorials).\n"
                  + " Expected:\n" + _infoDbTutorials + "\n"
                  + " Found:\n" + _existingDbTutorials);
        }
        // db_queued_media_upload expects 10 columns, ending with status, attempts and
        // percentcomplete as integers.
        final HashMap<String, TableInfo.Column> _columnsDbQueuedMediaUpload = new HashMap<String, TableInfo.Column>(10);
        _columnsDbQueuedMediaUpload.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedMediaUpload.put("schoolid", new TableInfo.Column("schoolid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedMediaUpload.put("userid", new TableInfo.Column("userid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedMediaUpload.put("updatereference", new TableInfo.Column("updatereference", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedMediaUpload.put("observationid", new TableInfo.Column("observationid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedMediaUpload.put("media", new TableInfo.Column("media", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedMediaUpload.put("website", new TableInfo.Column("website", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedMediaUpload.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedMediaUpload.put("attempts", new TableInfo.Column("attempts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbQueuedMediaUpload.put("percentcomplete", new TableInfo.Column("percentcomplete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbQueuedMediaUpload = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbQueuedMediaUpload = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbQueuedMediaUpload = new TableInfo("db_queued_media_upload", _columnsDbQueuedMediaUpload, _foreignKeysDbQueuedMediaUpload, _indicesDbQueuedMediaUpload);
        final TableInfo _existingDbQueuedMediaUpload = TableInfo.read(_db, "db_queued_media_upload");
        if (! _infoDbQueuedMediaUpload.equals(_existingDbQueuedMediaUpload)) {
          return new RoomOpenHelper.ValidationResult(false, "db_queued_media_upload(com.weltalia.tapestryandroid.objects.dbTableModels.DbQueuedMediaUpload).\n"
                  + " Expected:\n" + _infoDbQueuedMediaUpload + "\n"
                  + " Found:\n" + _existingDbQueuedMediaUpload);
        }
        // db_staff_lists has 5 columns, with list_object and etag stored as TEXT.
        final HashMap<String, TableInfo.Column> _columnsDbStaffLists = new HashMap<String, TableInfo.Column>(5);
        _columnsDbStaffLists.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbStaffLists.put("schoolid", new TableInfo.Column("schoolid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbStaffLists.put("userid", new TableInfo.Column("userid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbStaffLists.put("list_object", new TableInfo.Column("list_object", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbStaffLists.put("etag", new TableInfo.Column("etag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbStaffLists = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbStaffLists = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbStaffLists = new TableInfo("db_staff_lists", _columnsDbStaffLists, _foreignKeysDbStaffLists, _indicesDbStaffLists);
        final TableInfo _existingDbStaffLists = TableInfo.read(_db, "db_staff_lists");
        if (! _infoDbStaffLists.equals(_existingDbStaffLists)) {
          return new RoomOpenHelper.ValidationResult(false, "db_staff_lists(com.weltalia.tapestryandroid.objects.dbTableModels.DbStaffLists).\n"
                  + " Expected:\n" + _infoDbStaffLists + "\n"
                  + " Found:\n" + _existingDbStaffLists);
        }
        // db_recent_filters has 6 columns, keeping readable_filter and raw_filter side by side
        // plus an integer selected.
        final HashMap<String, TableInfo.Column> _columnsDbRecentFilters = new HashMap<String, TableInfo.Column>(6);
        _columnsDbRecentFilters.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbRecentFilters.put("schoolid", new TableInfo.Column("schoolid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbRecentFilters.put("userid", new TableInfo.Column("userid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbRecentFilters.put("readable_filter", new TableInfo.Column("readable_filter", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbRecentFilters.put("raw_filter", new TableInfo.Column("raw_filter", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbRecentFilters.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbRecentFilters = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbRecentFilters = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbRecentFilters = new TableInfo("db_recent_filters", _columnsDbRecentFilters, _foreignKeysDbRecentFilters, _indicesDbRecentFilters);
        final TableInfo _existingDbRecentFilters = TableInfo.read(_db, "db_recent_filters");
        if (! _infoDbRecentFilters.equals(_existingDbRecentFilters)) {
          return new RoomOpenHelper.ValidationResult(false, "db_recent_filters(com.weltalia.tapestryandroid.objects.dbTableModels.DbRecentFilters).\n"
                  + " Expected:\n" + _infoDbRecentFilters + "\n"
                  + " Found:\n" + _existingDbRecentFilters);
        }
        // db_reference_item_labels has 4 columns: item_id is INTEGER while label_id is TEXT.
        final HashMap<String, TableInfo.Column> _columnsDbReferenceItemLabels = new HashMap<String, TableInfo.Column>(4);
        _columnsDbReferenceItemLabels.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbReferenceItemLabels.put("item_id", new TableInfo.Column("item_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbReferenceItemLabels.put("label_id", new TableInfo.Column("label_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbReferenceItemLabels.put("weight", new TableInfo.Column("weight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbReferenceItemLabels = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbReferenceItemLabels = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbReferenceItemLabels = new TableInfo("db_reference_item_labels", _columnsDbReferenceItemLabels, _foreignKeysDbReferenceItemLabels, _indicesDbReferenceItemLabels);
        final TableInfo _existingDbReferenceItemLabels = TableInfo.read(_db, "db_reference_item_labels");
        if (! _infoDbReferenceItemLabels.equals(_existingDbReferenceItemLabels)) {
          return new RoomOpenHelper.ValidationResult(false, "db_reference_item_labels(com.weltalia.tapestryandroid.objects.dbTableModels.DbReferenceItemLabels).\n"
                  + " Expected:\n" + _infoDbReferenceItemLabels + "\n"
                  + " Found:\n" + _existingDbReferenceItemLabels);
        }
        // db_reference_items expects 7 columns and has no school or user column, ending with an
        // integer rank.
        final HashMap<String, TableInfo.Column> _columnsDbReferenceItems = new HashMap<String, TableInfo.Column>(7);
        _columnsDbReferenceItems.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbReferenceItems.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbReferenceItems.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbReferenceItems.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbReferenceItems.put("url_type", new TableInfo.Column("url_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbReferenceItems.put("requires_feature", new TableInfo.Column("requires_feature", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbReferenceItems.put("rank", new TableInfo.Column("rank", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbReferenceItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbReferenceItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbReferenceItems = new TableInfo("db_reference_items", _columnsDbReferenceItems, _foreignKeysDbReferenceItems, _indicesDbReferenceItems);
        final TableInfo _existingDbReferenceItems = TableInfo.read(_db, "db_reference_items");
        if (! _infoDbReferenceItems.equals(_existingDbReferenceItems)) {
          return new RoomOpenHelper.ValidationResult(false, "db_reference_items(com.weltalia.tapestryandroid.objects.dbTableModels.DbReferenceItems).\n"
                  + " Expected:\n" + _infoDbReferenceItems + "\n"
                  + " Found:\n" + _existingDbReferenceItems);
        }
        // db_reference_labels has only 3 columns, internal_name and display_name.
        final HashMap<String, TableInfo.Column> _columnsDbReferenceLabels = new HashMap<String, TableInfo.Column>(3);
        _columnsDbReferenceLabels.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbReferenceLabels.put("internal_name", new TableInfo.Column("internal_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbReferenceLabels.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbReferenceLabels = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbReferenceLabels = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbReferenceLabels = new TableInfo("db_reference_labels", _columnsDbReferenceLabels, _foreignKeysDbReferenceLabels, _indicesDbReferenceLabels);
        final TableInfo _existingDbReferenceLabels = TableInfo.read(_db, "db_reference_labels");
        if (! _infoDbReferenceLabels.equals(_existingDbReferenceLabels)) {
          return new RoomOpenHelper.ValidationResult(false, "db_reference_labels(com.weltalia.tapestryandroid.objects.dbTableModels.DbReferenceLabels).\n"
                  + " Expected:\n" + _infoDbReferenceLabels + "\n"
                  + " Found:\n" + _existingDbReferenceLabels);
        }
        // db_reference_trigger_labels has 4 columns, and both trigger_id and label_id are TEXT.
        final HashMap<String, TableInfo.Column> _columnsDbReferenceTriggerLabels = new HashMap<String, TableInfo.Column>(4);
        _columnsDbReferenceTriggerLabels.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbReferenceTriggerLabels.put("trigger_id", new TableInfo.Column("trigger_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbReferenceTriggerLabels.put("label_id", new TableInfo.Column("label_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbReferenceTriggerLabels.put("weight", new TableInfo.Column("weight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbReferenceTriggerLabels = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbReferenceTriggerLabels = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbReferenceTriggerLabels = new TableInfo("db_reference_trigger_labels", _columnsDbReferenceTriggerLabels, _foreignKeysDbReferenceTriggerLabels, _indicesDbReferenceTriggerLabels);
        final TableInfo _existingDbReferenceTriggerLabels = TableInfo.read(_db, "db_reference_trigger_labels");
        if (! _infoDbReferenceTriggerLabels.equals(_existingDbReferenceTriggerLabels)) {
          return new RoomOpenHelper.ValidationResult(false, "db_reference_trigger_labels(com.weltalia.tapestryandroid.objects.dbTableModels.DbReferenceTriggerLabels).\n"
                  + " Expected:\n" + _infoDbReferenceTriggerLabels + "\n"
                  + " Found:\n" + _existingDbReferenceTriggerLabels);
        }
        // db_reference_triggers has the same 3-column layout as db_reference_labels.
        final HashMap<String, TableInfo.Column> _columnsDbReferenceTriggers = new HashMap<String, TableInfo.Column>(3);
        _columnsDbReferenceTriggers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbReferenceTriggers.put("internal_name", new TableInfo.Column("internal_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbReferenceTriggers.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbReferenceTriggers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbReferenceTriggers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbReferenceTriggers = new TableInfo("db_reference_triggers", _columnsDbReferenceTriggers, _foreignKeysDbReferenceTriggers, _indicesDbReferenceTriggers);
        final TableInfo _existingDbReferenceTriggers = TableInfo.read(_db, "db_reference_triggers");
        if (! _infoDbReferenceTriggers.equals(_existingDbReferenceTriggers)) {
          return new RoomOpenHelper.ValidationResult(false, "db_reference_triggers(com.weltalia.tapestryandroid.objects.dbTableModels.DbReferenceTriggers).\n"
                  + " Expected:\n" + _infoDbReferenceTriggers + "\n"
                  + " Found:\n" + _existingDbReferenceTriggers);
        }
        // db_comments is sized 31, one for each column added below. The count must match
        // createAllTables or validation fails.
        final HashMap<String, TableInfo.Column> _columnsDbComments = new HashMap<String, TableInfo.Column>(31);
        _columnsDbComments.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("school_id", new TableInfo.Column("school_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("child_id", new TableInfo.Column("child_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("comment_id", new TableInfo.Column("comment_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("commentable_id", new TableInfo.Column("commentable_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("parent_comment_id", new TableInfo.Column("parent_comment_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("parent_comment_uuid", new TableInfo.Column("parent_comment_uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("author", new TableInfo.Column("author", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("author_name", new TableInfo.Column("author_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("comment", new TableInfo.Column("comment", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("can_reply", new TableInfo.Column("can_reply", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("can_delete", new TableInfo.Column("can_delete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("likes", new TableInfo.Column("likes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("can_like", new TableInfo.Column("can_like", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("can_see_who_likes", new TableInfo.Column("can_see_who_likes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("seen", new TableInfo.Column("seen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("creation_authored_at", new TableInfo.Column("creation_authored_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("update_authored_at", new TableInfo.Column("update_authored_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("created_at", new TableInfo.Column("created_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("updated_at", new TableInfo.Column("updated_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("update_object", new TableInfo.Column("update_object", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("operation_uuid", new TableInfo.Column("operation_uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("upload_attempts", new TableInfo.Column("upload_attempts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("upload_status_message", new TableInfo.Column("upload_status_message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbComments.put("etag", new TableInfo.Column("etag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbComments = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbComments = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbComments = new TableInfo("db_comments", _columnsDbComments, _foreignKeysDbComments, _indicesDbComments);
        final TableInfo _existingDbComments = TableInfo.read(_db, "db_comments");
        if (! _infoDbComments.equals(_existingDbComments)) {
          // The entity path in this message, and in those of the tables after it, differs from the
          // earlier ones. It is used only for reporting.
          return new RoomOpenHelper.ValidationResult(false, "db_comments(com.weltalia.tapestryandroid.objects.dbTableModels.valdeLor.DbComments).\n"
                  + " Expected:\n" + _infoDbComments + "\n"
                  + " Found:\n" + _existingDbComments);
        }
        // db_permissions has 4 columns, with the permissions_object stored as TEXT.
        final HashMap<String, TableInfo.Column> _columnsDbPermissions = new HashMap<String, TableInfo.Column>(4);
        _columnsDbPermissions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbPermissions.put("school_id", new TableInfo.Column("school_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbPermissions.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbPermissions.put("permissions_object", new TableInfo.Column("permissions_object", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbPermissions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbPermissions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbPermissions = new TableInfo("db_permissions", _columnsDbPermissions, _foreignKeysDbPermissions, _indicesDbPermissions);
        final TableInfo _existingDbPermissions = TableInfo.read(_db, "db_permissions");
        if (! _infoDbPermissions.equals(_existingDbPermissions)) {
          return new RoomOpenHelper.ValidationResult(false, "db_permissions(com.weltalia.tapestryandroid.objects.dbTableModels.valdeLor.DbPermissions).\n"
                  + " Expected:\n" + _infoDbPermissions + "\n"
                  + " Found:\n" + _existingDbPermissions);
        }
        // db_available_drinks has 6 columns and carries school_id and a TEXT date but no user
        // column.
        final HashMap<String, TableInfo.Column> _columnsDbAvailableDrinks = new HashMap<String, TableInfo.Column>(6);
        _columnsDbAvailableDrinks.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbAvailableDrinks.put("school_id", new TableInfo.Column("school_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbAvailableDrinks.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbAvailableDrinks.put("drink_id", new TableInfo.Column("drink_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbAvailableDrinks.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbAvailableDrinks.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbAvailableDrinks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbAvailableDrinks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbAvailableDrinks = new TableInfo("db_available_drinks", _columnsDbAvailableDrinks, _foreignKeysDbAvailableDrinks, _indicesDbAvailableDrinks);
        final TableInfo _existingDbAvailableDrinks = TableInfo.read(_db, "db_available_drinks");
        if (! _infoDbAvailableDrinks.equals(_existingDbAvailableDrinks)) {
          return new RoomOpenHelper.ValidationResult(false, "db_available_drinks(com.weltalia.tapestryandroid.objects.dbTableModels.valdeLor.DbAvailableDrinks).\n"
                  + " Expected:\n" + _infoDbAvailableDrinks + "\n"
                  + " Found:\n" + _existingDbAvailableDrinks);
        }
        // db_drinks expects 6 columns, including an integer context and created_timestamp.
        final HashMap<String, TableInfo.Column> _columnsDbDrinks = new HashMap<String, TableInfo.Column>(6);
        _columnsDbDrinks.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbDrinks.put("school_id", new TableInfo.Column("school_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbDrinks.put("drink_id", new TableInfo.Column("drink_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbDrinks.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbDrinks.put("context", new TableInfo.Column("context", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbDrinks.put("created_timestamp", new TableInfo.Column("created_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbDrinks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbDrinks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbDrinks = new TableInfo("db_drinks", _columnsDbDrinks, _foreignKeysDbDrinks, _indicesDbDrinks);
        final TableInfo _existingDbDrinks = TableInfo.read(_db, "db_drinks");
        if (! _infoDbDrinks.equals(_existingDbDrinks)) {
          return new RoomOpenHelper.ValidationResult(false, "db_drinks(com.weltalia.tapestryandroid.objects.dbTableModels.valdeLor.DbDrinks).\n"
                  + " Expected:\n" + _infoDbDrinks + "\n"
                  + " Found:\n" + _existingDbDrinks);
        }
        // db_entries also has 31 columns. It is checked in the same order as it is created, though
        // the map makes the order irrelevant to the comparison.
        final HashMap<String, TableInfo.Column> _columnsDbEntries = new HashMap<String, TableInfo.Column>(31);
        _columnsDbEntries.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("school_id", new TableInfo.Column("school_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("entry_id", new TableInfo.Column("entry_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("child_id", new TableInfo.Column("child_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("author", new TableInfo.Column("author", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("relativeAccessPermitted", new TableInfo.Column("relativeAccessPermitted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("attentionRequested", new TableInfo.Column("attentionRequested", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("relatives_notified", new TableInfo.Column("relatives_notified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("actionable_type", new TableInfo.Column("actionable_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("additional_info", new TableInfo.Column("additional_info", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("entry_detail", new TableInfo.Column("entry_detail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("creation_authored_at", new TableInfo.Column("creation_authored_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("update_authored_at", new TableInfo.Column("update_authored_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("relativeAccessAuthoredAt", new TableInfo.Column("relativeAccessAuthoredAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("relativeAccessChangedAt", new TableInfo.Column("relativeAccessChangedAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("created_at", new TableInfo.Column("created_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("updated_at", new TableInfo.Column("updated_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("can_edit", new TableInfo.Column("can_edit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("can_delete", new TableInfo.Column("can_delete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("canPermitRelativeAccess", new TableInfo.Column("canPermitRelativeAccess", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("accident_status", new TableInfo.Column("accident_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("operation_uuid", new TableInfo.Column("operation_uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("upload_attempts", new TableInfo.Column("upload_attempts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("upload_status_message", new TableInfo.Column("upload_status_message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbEntries.put("etag", new TableInfo.Column("etag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbEntries = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbEntries = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbEntries = new TableInfo("db_entries", _columnsDbEntries, _foreignKeysDbEntries, _indicesDbEntries);
        final TableInfo _existingDbEntries = TableInfo.read(_db, "db_entries");
        if (! _infoDbEntries.equals(_existingDbEntries)) {
          return new RoomOpenHelper.ValidationResult(false, "db_entries(com.weltalia.tapestryandroid.objects.dbTableModels.valdeLor.DbEntries).\n"
                  + " Expected:\n" + _infoDbEntries + "\n"
                  + " Found:\n" + _existingDbEntries);
        }
        // db_food has 5 columns: school_id, food_id, name and created_timestamp besides the key.
        final HashMap<String, TableInfo.Column> _columnsDbFood = new HashMap<String, TableInfo.Column>(5);
        _columnsDbFood.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbFood.put("school_id", new TableInfo.Column("school_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbFood.put("food_id", new TableInfo.Column("food_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbFood.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbFood.put("created_timestamp", new TableInfo.Column("created_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbFood = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbFood = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbFood = new TableInfo("db_food", _columnsDbFood, _foreignKeysDbFood, _indicesDbFood);
        final TableInfo _existingDbFood = TableInfo.read(_db, "db_food");
        if (! _infoDbFood.equals(_existingDbFood)) {
          return new RoomOpenHelper.ValidationResult(false, "db_food(com.weltalia.tapestryandroid.objects.dbTableModels.valdeLor.DbFood).\n"
                  + " Expected:\n" + _infoDbFood + "\n"
                  + " Found:\n" + _existingDbFood);
        }
        // db_meal_times has 5 columns, storing time as TEXT next to an integer created_timestamp.
        final HashMap<String, TableInfo.Column> _columnsDbMealTimes = new HashMap<String, TableInfo.Column>(5);
        _columnsDbMealTimes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbMealTimes.put("school_id", new TableInfo.Column("school_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbMealTimes.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbMealTimes.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbMealTimes.put("created_timestamp", new TableInfo.Column("created_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbMealTimes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbMealTimes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbMealTimes = new TableInfo("db_meal_times", _columnsDbMealTimes, _foreignKeysDbMealTimes, _indicesDbMealTimes);
        final TableInfo _existingDbMealTimes = TableInfo.read(_db, "db_meal_times");
        if (! _infoDbMealTimes.equals(_existingDbMealTimes)) {
          return new RoomOpenHelper.ValidationResult(false, "db_meal_times(com.weltalia.tapestryandroid.objects.dbTableModels.valdeLor.DbMealTimes).\n"
                  + " Expected:\n" + _infoDbMealTimes + "\n"
                  + " Found:\n" + _existingDbMealTimes);
        }
        // db_sleep_care_states has 5 columns, with the same shape as db_sleep_locations apart from
        // the id column name.
        final HashMap<String, TableInfo.Column> _columnsDbSleepCareStates = new HashMap<String, TableInfo.Column>(5);
        _columnsDbSleepCareStates.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSleepCareStates.put("school_id", new TableInfo.Column("school_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSleepCareStates.put("sleep_care_state_id", new TableInfo.Column("sleep_care_state_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSleepCareStates.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSleepCareStates.put("created_timestamp", new TableInfo.Column("created_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbSleepCareStates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbSleepCareStates = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbSleepCareStates = new TableInfo("db_sleep_care_states", _columnsDbSleepCareStates, _foreignKeysDbSleepCareStates, _indicesDbSleepCareStates);
        final TableInfo _existingDbSleepCareStates = TableInfo.read(_db, "db_sleep_care_states");
        if (! _infoDbSleepCareStates.equals(_existingDbSleepCareStates)) {
          return new RoomOpenHelper.ValidationResult(false, "db_sleep_care_states(com.weltalia.tapestryandroid.objects.dbTableModels.valdeLor.DbSleepCareStates).\n"
                  + " Expected:\n" + _infoDbSleepCareStates + "\n"
                  + " Found:\n" + _existingDbSleepCareStates);
        }
        // db_sleep_locations has 5 columns and uses sleep_location_id as its integer reference.
        final HashMap<String, TableInfo.Column> _columnsDbSleepLocations = new HashMap<String, TableInfo.Column>(5);
        _columnsDbSleepLocations.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSleepLocations.put("school_id", new TableInfo.Column("school_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSleepLocations.put("sleep_location_id", new TableInfo.Column("sleep_location_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSleepLocations.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSleepLocations.put("created_timestamp", new TableInfo.Column("created_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbSleepLocations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbSleepLocations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbSleepLocations = new TableInfo("db_sleep_locations", _columnsDbSleepLocations, _foreignKeysDbSleepLocations, _indicesDbSleepLocations);
        final TableInfo _existingDbSleepLocations = TableInfo.read(_db, "db_sleep_locations");
        if (! _infoDbSleepLocations.equals(_existingDbSleepLocations)) {
          return new RoomOpenHelper.ValidationResult(false, "db_sleep_locations(com.weltalia.tapestryandroid.objects.dbTableModels.valdeLor.DbSleepLocations).\n"
                  + " Expected:\n" + _infoDbSleepLocations + "\n"
                  + " Found:\n" + _existingDbSleepLocations);
        }
        // db_child_unseen_comments has 5 columns and keeps an integer unseen_comments count for
        // each school, user and child.
        final HashMap<String, TableInfo.Column> _columnsDbChildUnseenComments = new HashMap<String, TableInfo.Column>(5);
        _columnsDbChildUnseenComments.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbChildUnseenComments.put("school_id", new TableInfo.Column("school_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbChildUnseenComments.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbChildUnseenComments.put("child_id", new TableInfo.Column("child_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbChildUnseenComments.put("unseen_comments", new TableInfo.Column("unseen_comments", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbChildUnseenComments = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbChildUnseenComments = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbChildUnseenComments = new TableInfo("db_child_unseen_comments", _columnsDbChildUnseenComments, _foreignKeysDbChildUnseenComments, _indicesDbChildUnseenComments);
        final TableInfo _existingDbChildUnseenComments = TableInfo.read(_db, "db_child_unseen_comments");
        if (! _infoDbChildUnseenComments.equals(_existingDbChildUnseenComments)) {
          return new RoomOpenHelper.ValidationResult(false, "db_child_unseen_comments(com.weltalia.tapestryandroid.objects.dbTableModels.valdeLor.DbChildUnseenComments).\n"
                  + " Expected:\n" + _infoDbChildUnseenComments + "\n"
                  + " Found:\n" + _existingDbChildUnseenComments);
        }
        // Reached only when all 42 tables matched. The message is null because nothing failed.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d765315ef325f37532b96a3f4e5faa95", "a7b849bb22e99681ce3d5025ede17c58");
    // Passes the context, the database file name and the RoomOpenHelper callback. The name comes
    // from the configuration, and a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory in the configuration decides which concrete helper is built. This class only
    // supplies its configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * No auto-migrations are declared, so only migrations added on the builder, or a destructive
   * fallback, can move an older file to this version.
   */
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Arrays.asList() with no arguments yields a fixed-size empty list.
    return Arrays.asList();
  }

  /**
   * Empty: with no auto-migrations, no spec classes need to be supplied to the builder.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  /**
   * Maps each DAO type to the type-converter classes its implementation reports needing. Room
   * checks this against the converters supplied when the database is built, so a missing converter
   * is reported when the database is built rather than on first use.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // A fresh map is built on each call, with one entry per DAO getter.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Keys are the DAO types the getters return, and values come from the class each getter
    // builds. The pairs must stay in step with the getters: for example, ItemSync pairs with
    // AssessmentStyleDaoImpl, just as itemSync() does.
    _typeConvertersMap.put(AssessmentDescriptionRepository.class, AssessmentDescriptionDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ItemSync.class, AssessmentStyleDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CollectionSync.class, AssessmentTagDao.getRequiredConverters());
    _typeConvertersMap.put(AvailableDrinkDao.class, AvailableDrinkDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DataSync.class, ChildDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(EntrySync.class, ChildFilterDao.getRequiredConverters());
    _typeConvertersMap.put(RecordSync.class, ChildGroupDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(HttpEngine.class, HttpEngineImpl.getRequiredConverters());
    _typeConvertersMap.put(CommentDao.class, CommentDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SeriesSync.class, DraftObservationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DrinkDao.class, DrinkDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(EntryRepository.class, EntryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RecordSync2.class, EventDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PendingItemDao.class, FaultDao.getRequiredConverters());
    _typeConvertersMap.put(AssessmentRepository.class, FavouriteAssessmentDao.getRequiredConverters());
    _typeConvertersMap.put(AssessmentStore.class, FeatureFlagDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(FilterDao.class, FilterDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(FoodDao.class, FoodDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MenuDao.class, MealTimeDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(NotificationDao.class, NotificationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ObservationRepository.class, ObservationDao.getRequiredConverters());
    _typeConvertersMap.put(PermissionDao.class, PermissionDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UploadDataSource.class, UploadDao.getRequiredConverters());
    _typeConvertersMap.put(ObservationDao2.class, QueuedObservationDao.getRequiredConverters());
    _typeConvertersMap.put(QueuedUpdatesDao.class, UpdateQueueDao.getRequiredConverters());
    _typeConvertersMap.put(UpdateQueueSource.class, RecentFilterDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ItemRepository.class, ReferenceDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AuthSync.class, SessionDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SleepCareStateDao.class, SleepCareStateDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ScheduleDao.class, ScheduleDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(StaffListDao.class, StaffListDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SettingSync.class, StoredCredentialDao.getRequiredConverters());
    _typeConvertersMap.put(AccountDao.class, TutorialDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UserReviewStatusDao.class, UserReviewStatusDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(app.dao.UserSync.class, UserDao.getRequiredConverters());
    _typeConvertersMap.put(app.dao.ChapterSync.class, PushPermissionDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(app.dao.AccountSync.class, OfflinePermissionDao.getRequiredConverters());
    _typeConvertersMap.put(BadPinAttemptDao.class, BadPinAttemptDaoImpl.getRequiredConverters());
    // Returned as a mutable HashMap.
    return _typeConvertersMap;
  }

  /**
   * Builds one UpdateQueueDao on first call and hands it out as QueuedUpdatesDao; same
   * locking pattern.
   */
  @Override
  public QueuedUpdatesDao updateQueueRepository() {
    // The unlocked read mirrors the other getters: a non-null value means construction has already
    // finished.
    if (_updateQueueDao != null) {
      return _updateQueueDao;
    } else {
      synchronized(this) {
        // The second test under the lock stops a racing thread from replacing an instance another
        // caller already holds.
        if(_updateQueueDao == null) {
          _updateQueueDao = new UpdateQueueDao(this);
        }
        return _updateQueueDao;
      }
    }
  }

  /**
   * Returns the RecentFilterDaoImpl typed as UpdateQueueSource, built once under the shared
   * database lock.
   */
  @Override
  public UpdateQueueSource updateQueueSource() {
    if (_recentFilterDaoImpl != null) {
      return _recentFilterDaoImpl;
    } else {
      synchronized(this) {
        if(_recentFilterDaoImpl == null) {
          _recentFilterDaoImpl = new RecentFilterDaoImpl(this);
        }
        return _recentFilterDaoImpl;
      }
    }
  }

  /**
   * Lazily creates one ReferenceDaoImpl and hands it out as ItemRepository.
   */
  @Override
  public ItemRepository itemRepository() {
    if (_referenceDaoImpl != null) {
      return _referenceDaoImpl;
    } else {
      synchronized(this) {
        if(_referenceDaoImpl == null) {
          _referenceDaoImpl = new ReferenceDaoImpl(this);
        }
        return _referenceDaoImpl;
      }
    }
  }

  /**
   * Exposes a SessionDaoImpl as AuthSync. The first call constructs it and every later call reuses
   * it.
   */
  @Override
  public AuthSync authSync() {
    if (_sessionDaoImpl != null) {
      return _sessionDaoImpl;
    } else {
      synchronized(this) {
        if(_sessionDaoImpl == null) {
          _sessionDaoImpl = new SessionDaoImpl(this);
        }
        return _sessionDaoImpl;
      }
    }
  }

  /**
   * Returns the single SleepCareStateDaoImpl, built on demand with this database as its argument.
   */
  @Override
  public SleepCareStateDao sleepCareStateDao() {
    if (_sleepCareStateDaoImpl != null) {
      return _sleepCareStateDaoImpl;
    } else {
      synchronized(this) {
        if(_sleepCareStateDaoImpl == null) {
          _sleepCareStateDaoImpl = new SleepCareStateDaoImpl(this);
        }
        return _sleepCareStateDaoImpl;
      }
    }
  }

  /**
   * Builds the ScheduleDaoImpl on the first call and serves the cached object afterwards.
   */
  @Override
  public ScheduleDao scheduleDao() {
    if (_scheduleDaoImpl != null) {
      return _scheduleDaoImpl;
    } else {
      synchronized(this) {
        if(_scheduleDaoImpl == null) {
          _scheduleDaoImpl = new ScheduleDaoImpl(this);
        }
        return _scheduleDaoImpl;
      }
    }
  }

  /**
   * Lazily creates and reuses one StaffListDaoImpl, following the same double-checked steps.
   */
  @Override
  public StaffListDao staffListDao() {
    if (_staffListDaoImpl != null) {
      return _staffListDaoImpl;
    } else {
      synchronized(this) {
        if(_staffListDaoImpl == null) {
          _staffListDaoImpl = new StaffListDaoImpl(this);
        }
        return _staffListDaoImpl;
      }
    }
  }

  /**
   * Hands out a StoredCredentialDao typed as SettingSync, created once under the database monitor.
   */
  @Override
  public SettingSync settingSync() {
    if (_storedCredentialDaoImpl != null) {
      return _storedCredentialDaoImpl;
    } else {
      synchronized(this) {
        if(_storedCredentialDaoImpl == null) {
          _storedCredentialDaoImpl = new StoredCredentialDao(this);
        }
        return _storedCredentialDaoImpl;
      }
    }
  }

  /**
   * Returns a TutorialDaoImpl as AccountDao, constructing it lazily and caching it in
   * _tutorialDaoImpl.
   */
  @Override
  public AccountDao accountDao() {
    if (_tutorialDaoImpl != null) {
      return _tutorialDaoImpl;
    } else {
      synchronized(this) {
        if(_tutorialDaoImpl == null) {
          _tutorialDaoImpl = new TutorialDaoImpl(this);
        }
        return _tutorialDaoImpl;
      }
    }
  }

  /**
   * Supplies the one UserReviewStatusDaoImpl, built the first time any thread asks for it.
   */
  @Override
  public UserReviewStatusDao userReviewStatusDao() {
    if (_userReviewStatusDaoImpl != null) {
      return _userReviewStatusDaoImpl;
    } else {
      synchronized(this) {
        if(_userReviewStatusDaoImpl == null) {
          _userReviewStatusDaoImpl = new UserReviewStatusDaoImpl(this);
        }
        return _userReviewStatusDaoImpl;
      }
    }
  }

  /**
   * Returns a UserDao through the fully qualified UserSync type, creating it once and reusing it.
   */
  @Override
  public app.dao.UserSync userSync() {
    if (_userDaoImpl != null) {
      return _userDaoImpl;
    } else {
      synchronized(this) {
        if(_userDaoImpl == null) {
          _userDaoImpl = new UserDao(this);
        }
        return _userDaoImpl;
      }
    }
  }

  /**
   * Exposes a PushPermissionDaoImpl as ChapterSync. It is built under the shared lock on first
   * use.
   */
  @Override
  public app.dao.ChapterSync chapterSync() {
    if (_pushPermissionDaoImpl != null) {
      return _pushPermissionDaoImpl;
    } else {
      synchronized(this) {
        if(_pushPermissionDaoImpl == null) {
          _pushPermissionDaoImpl = new PushPermissionDaoImpl(this);
        }
        return _pushPermissionDaoImpl;
      }
    }
  }

  /**
   * Returns an OfflinePermissionDao typed as AccountSync, created lazily and then cached.
   */
  @Override
  public app.dao.AccountSync accountSync() {
    if (_offlinePermissionDaoImpl != null) {
      return _offlinePermissionDaoImpl;
    } else {
      synchronized(this) {
        if(_offlinePermissionDaoImpl == null) {
          _offlinePermissionDaoImpl = new OfflinePermissionDao(this);
        }
        return _offlinePermissionDaoImpl;
      }
    }
  }

  /**
   * Lazily builds one BadPinAttemptDaoImpl and returns it on every later call.
   */
  @Override
  public BadPinAttemptDao badPinAttemptDao() {
    if (_badPinAttemptDaoImpl != null) {
      return _badPinAttemptDaoImpl;
    } else {
      synchronized(this) {
        if(_badPinAttemptDaoImpl == null) {
          _badPinAttemptDaoImpl = new BadPinAttemptDaoImpl(this);
        }
        return _badPinAttemptDaoImpl;
      }
    }
  }
}
