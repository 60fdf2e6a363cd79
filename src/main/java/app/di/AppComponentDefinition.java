package app.di;

import app.assessment.AppPreferences;
import app.days.repository.AccessTokensRepository;
import app.days.repository.AttentionRepository;
import app.days.repository.AvailableDrinksRepository;
import app.days.repository.CommentRepository;
import app.days.repository.DaysRepository;
import app.days.repository.DrinkRepository;
import app.days.repository.EntryRepository;
import app.days.repository.FoodRepository;
import app.days.repository.MealTimesRepository;
import app.days.repository.OperationUploader;
import app.days.repository.PermissionsRepository;
import app.days.repository.SleepCareStatesRepository;
import app.days.repository.SleepLocationsRepository;
import app.repository.EventRepository;
import app.repository.FaultRepository;
import app.repository.ObservationsRepository;
import app.repository.QueuedMediaUploadRepository;
import app.repository.QueuedObservationRepository;
import app.repository.QueuedUpdatesRepo;
import app.repository.SessionRepository;
import app.repository.UserRepository;
import app.sync.UploadManager;

import com.weltalia.tapestryandroid.App;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Creates the UploadManager that AppModule registers as a Singleton. AppModule passes the shared
 * static INSTANCE as the definition, so this class holds no per-call state.
 */
final class AppComponentDefinition extends Lambda implements Function2 {
    public static final AppComponentDefinition INSTANCE = new AppComponentDefinition();

    AppComponentDefinition() {
        // Passes 2, matching the two arguments D0 receives. The module classes pass 1, matching
        // the single argument of Q.
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        // These casts set the contract. A scope that is not a w7.a_2, or parameters that are not a
        // t7.a_2, fail with ClassCastException before create runs.
        return create((w7.a_2) scope, (t7.a_2) parameters);
    }

    public final UploadManager create(w7.a_2 $this$single, t7.a_2 it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Arguments match the UploadManager constructor by position, so a new constructor
        // parameter needs its lookup at the same place. Twenty-three collaborators are fetched.
        // AttentionRepository, DaysRepository, OperationUploader and EventRepository are
        // registered in AppModule, and DrinkRepository in NetworkModule.
        return new UploadManager(
                (AppPreferences) $this$single.c(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null),
                (ObservationsRepository) $this$single.c(Reflection.getOrCreateKotlinClass(ObservationsRepository.class), null, null),
                (QueuedObservationRepository) $this$single.c(Reflection.getOrCreateKotlinClass(QueuedObservationRepository.class), null, null),
                (QueuedUpdatesRepo) $this$single.c(Reflection.getOrCreateKotlinClass(QueuedUpdatesRepo.class), null, null),
                (QueuedMediaUploadRepository) $this$single.c(Reflection.getOrCreateKotlinClass(QueuedMediaUploadRepository.class), null, null),
                (UserRepository) $this$single.c(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null),
                (SessionRepository) $this$single.c(Reflection.getOrCreateKotlinClass(SessionRepository.class), null, null),
                (EntryRepository) $this$single.c(Reflection.getOrCreateKotlinClass(EntryRepository.class), null, null),
                (CommentRepository) $this$single.c(Reflection.getOrCreateKotlinClass(CommentRepository.class), null, null),
                (AccessTokensRepository) $this$single.c(Reflection.getOrCreateKotlinClass(AccessTokensRepository.class), null, null),
                (PermissionsRepository) $this$single.c(Reflection.getOrCreateKotlinClass(PermissionsRepository.class), null, null),
                (AttentionRepository) $this$single.c(Reflection.getOrCreateKotlinClass(AttentionRepository.class), null, null),
                (DaysRepository) $this$single.c(Reflection.getOrCreateKotlinClass(DaysRepository.class), null, null),
                (AvailableDrinksRepository) $this$single.c(Reflection.getOrCreateKotlinClass(AvailableDrinksRepository.class), null, null),
                (OperationUploader) $this$single.c(Reflection.getOrCreateKotlinClass(OperationUploader.class), null, null),
                (DrinkRepository) $this$single.c(Reflection.getOrCreateKotlinClass(DrinkRepository.class), null, null),
                (FoodRepository) $this$single.c(Reflection.getOrCreateKotlinClass(FoodRepository.class), null, null),
                (SleepCareStatesRepository) $this$single.c(Reflection.getOrCreateKotlinClass(SleepCareStatesRepository.class), null, null),
                (SleepLocationsRepository) $this$single.c(Reflection.getOrCreateKotlinClass(SleepLocationsRepository.class), null, null),
                (MealTimesRepository) $this$single.c(Reflection.getOrCreateKotlinClass(MealTimesRepository.class), null, null),
                (FaultRepository) $this$single.c(Reflection.getOrCreateKotlinClass(FaultRepository.class), null, null),
                (EventRepository) $this$single.c(Reflection.getOrCreateKotlinClass(EventRepository.class), null, null),
                (App) $this$single.c(Reflection.getOrCreateKotlinClass(App.class), null, null)
        );
    }
}
