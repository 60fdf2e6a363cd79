/*
 * Supplies the Koin definition function that builds the UploadManager singleton registered in
 * AppModule. Koin calls invoke with the resolving Scope and the ParametersHolder for the request,
 * and invoke passes both to create. create looks up twenty-three dependencies by type from that
 * scope and passes them, in order, to the UploadManager constructor. Because AppModule wraps this
 * in a SingleInstanceFactory, the first UploadManager built is kept and returned to every later
 * lookup in the same container.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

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
 * A function object with no fields, called by Koin through Function2 each time the UploadManager
 * entry has to be built.
 */
final class AppComponentDefinition extends Lambda implements Function2 {
    /**
     * AppModule passes this single shared instance into its BeanDefinition, and no other object of
     * this class is needed because it carries no state between calls.
     */
    public static final AppComponentDefinition INSTANCE = new AppComponentDefinition();

    AppComponentDefinition() {
        // Passes 2, matching the two arguments invoke receives. The module classes pass 1, matching
        // the single argument of invoke.
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        // These casts set the contract. A scope that is not a Scope, or parameters that are not a
        // ParametersHolder, fail with ClassCastException before create runs.
        return create((Scope) scope, (ParametersHolder) parameters);
    }

    /**
     * Every dependency comes from Scope.get with no qualifier and no parameters, so each type must
     * be registered without a name in a loaded module. The first lookup that cannot be resolved
     * stops construction, and no UploadManager is made. Arguments are matched to the constructor
     * by position. A new constructor parameter therefore needs a matching get line in the same
     * position here.
     */
    public final UploadManager create(Scope $this$single, ParametersHolder it) {
        // A null scope is rejected here, before any dependency lookup or construction starts.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        // The parameters are checked for null but not read afterwards, so everything create uses
        // comes from the scope alone.
        Intrinsics.checkNotNullParameter(it, "it");
        // Java evaluates these arguments top to bottom, so the lookups run in this order, and any
        // singleton not yet created is built at that moment. AppModule registers
        // AttentionRepository, DaysRepository, OperationUploader and EventRepository, and
        // NetworkModule registers DrinkRepository. The other types, down to App, must be
        // resolvable from the same scope.
        return new UploadManager(
                (AppPreferences) $this$single.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null),
                (ObservationsRepository) $this$single.get(Reflection.getOrCreateKotlinClass(ObservationsRepository.class), null, null),
                (QueuedObservationRepository) $this$single.get(Reflection.getOrCreateKotlinClass(QueuedObservationRepository.class), null, null),
                (QueuedUpdatesRepo) $this$single.get(Reflection.getOrCreateKotlinClass(QueuedUpdatesRepo.class), null, null),
                (QueuedMediaUploadRepository) $this$single.get(Reflection.getOrCreateKotlinClass(QueuedMediaUploadRepository.class), null, null),
                (UserRepository) $this$single.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null),
                (SessionRepository) $this$single.get(Reflection.getOrCreateKotlinClass(SessionRepository.class), null, null),
                (EntryRepository) $this$single.get(Reflection.getOrCreateKotlinClass(EntryRepository.class), null, null),
                (CommentRepository) $this$single.get(Reflection.getOrCreateKotlinClass(CommentRepository.class), null, null),
                (AccessTokensRepository) $this$single.get(Reflection.getOrCreateKotlinClass(AccessTokensRepository.class), null, null),
                (PermissionsRepository) $this$single.get(Reflection.getOrCreateKotlinClass(PermissionsRepository.class), null, null),
                (AttentionRepository) $this$single.get(Reflection.getOrCreateKotlinClass(AttentionRepository.class), null, null),
                (DaysRepository) $this$single.get(Reflection.getOrCreateKotlinClass(DaysRepository.class), null, null),
                (AvailableDrinksRepository) $this$single.get(Reflection.getOrCreateKotlinClass(AvailableDrinksRepository.class), null, null),
                (OperationUploader) $this$single.get(Reflection.getOrCreateKotlinClass(OperationUploader.class), null, null),
                (DrinkRepository) $this$single.get(Reflection.getOrCreateKotlinClass(DrinkRepository.class), null, null),
                (FoodRepository) $this$single.get(Reflection.getOrCreateKotlinClass(FoodRepository.class), null, null),
                (SleepCareStatesRepository) $this$single.get(Reflection.getOrCreateKotlinClass(SleepCareStatesRepository.class), null, null),
                (SleepLocationsRepository) $this$single.get(Reflection.getOrCreateKotlinClass(SleepLocationsRepository.class), null, null),
                (MealTimesRepository) $this$single.get(Reflection.getOrCreateKotlinClass(MealTimesRepository.class), null, null),
                (FaultRepository) $this$single.get(Reflection.getOrCreateKotlinClass(FaultRepository.class), null, null),
                (EventRepository) $this$single.get(Reflection.getOrCreateKotlinClass(EventRepository.class), null, null),
                (App) $this$single.get(Reflection.getOrCreateKotlinClass(App.class), null, null)
        );
    }
}
