/*
 * Keeps the app preferences and an UploadManager behind Kotlin lazy delegates and combines them in
 * shouldRefresh. Nothing is looked up when the constructor runs. The first getGraph call runs
 * GraphInitializer.invoke, which wraps each of twenty-one Koin lookups in its own lazy delegate
 * and reads them all while evaluating the UploadManager constructor arguments, so every lookup
 * happens inside that one call. The resolvers reach Koin through this class's getKoin, since the
 * container passes itself as their component. shouldRefresh reads the preferences first and forces
 * the graph only when a school id is set and enough time has passed.
 */
package app.di;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.mp.KoinPlatformTools;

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
import kotlin.jvm.internal.Lambda;

public final class ServiceContainer implements KoinComponent {
    /**
     * lazy without a mode uses Kotlin's synchronized implementation, so DefaultSettingsProvider
     * runs once per container. Every getSettings call, including the one feeding UploadManager,
     * sees the same AppPreferences instance, created on first read rather than in the constructor.
     */
    private final kotlin.Lazy settings = kotlin.LazyKt.lazy(DefaultSettingsProvider.INSTANCE);
    /**
     * Assigned once in the constructor to a delegate whose initializer is a GraphInitializer bound
     * to this container. It holds the UploadManager only after the first successful getGraph call.
     */
    private final kotlin.Lazy graph;

    /**
     * Only creates the graph delegate, with no Koin call and no repository lookup. Constructing a
     * container, as ServiceContainerHolder does at class initialization, therefore works even
     * before Koin is started.
     */
    public ServiceContainer() {
        // Builds the upload manager from repositories resolved lazily through the container
        final class GraphInitializer extends Lambda implements kotlin.jvm.functions.Function0 {
            GraphInitializer() {
                super(0);
            }

            /**
             * Each helper casts a delegate's value to the repository its resolver asks for. A type
             * mismatch throws ClassCastException while invoke runs, before UploadManager is built.
             */
            private static ObservationsRepository observations(kotlin.Lazy lazy) {
                // getValue runs the resolver on the first call for this delegate. Since each
                // delegate is read once, that is the only Koin query it makes.
                return (ObservationsRepository) lazy.getValue();
            }

            private static QueuedObservationRepository queuedObservations(kotlin.Lazy lazy) {
                return (QueuedObservationRepository) lazy.getValue();
            }

            private static AttentionRepository attention(kotlin.Lazy lazy) {
                return (AttentionRepository) lazy.getValue();
            }

            private static DaysRepository days(kotlin.Lazy lazy) {
                return (DaysRepository) lazy.getValue();
            }

            private static AvailableDrinksRepository availableDrinks(kotlin.Lazy lazy) {
                return (AvailableDrinksRepository) lazy.getValue();
            }

            private static OperationUploader operationUploader(kotlin.Lazy lazy) {
                return (OperationUploader) lazy.getValue();
            }

            private static DrinkRepository drinks(kotlin.Lazy lazy) {
                return (DrinkRepository) lazy.getValue();
            }

            private static FoodRepository food(kotlin.Lazy lazy) {
                return (FoodRepository) lazy.getValue();
            }

            private static SleepCareStatesRepository sleepCareStates(kotlin.Lazy lazy) {
                return (SleepCareStatesRepository) lazy.getValue();
            }

            private static SleepLocationsRepository sleepLocations(kotlin.Lazy lazy) {
                return (SleepLocationsRepository) lazy.getValue();
            }

            private static MealTimesRepository mealTimes(kotlin.Lazy lazy) {
                return (MealTimesRepository) lazy.getValue();
            }

            private static FaultRepository faults(kotlin.Lazy lazy) {
                return (FaultRepository) lazy.getValue();
            }

            private static QueuedUpdatesRepo queuedUpdates(kotlin.Lazy lazy) {
                return (QueuedUpdatesRepo) lazy.getValue();
            }

            private static EventRepository events(kotlin.Lazy lazy) {
                return (EventRepository) lazy.getValue();
            }

            private static QueuedMediaUploadRepository queuedMediaUploads(kotlin.Lazy lazy) {
                return (QueuedMediaUploadRepository) lazy.getValue();
            }

            private static UserRepository users(kotlin.Lazy lazy) {
                return (UserRepository) lazy.getValue();
            }

            private static SessionRepository sessions(kotlin.Lazy lazy) {
                return (SessionRepository) lazy.getValue();
            }

            private static EntryRepository entries(kotlin.Lazy lazy) {
                return (EntryRepository) lazy.getValue();
            }

            private static CommentRepository comments(kotlin.Lazy lazy) {
                return (CommentRepository) lazy.getValue();
            }

            private static AccessTokensRepository accessTokens(kotlin.Lazy lazy) {
                return (AccessTokensRepository) lazy.getValue();
            }

            private static PermissionsRepository permissions(kotlin.Lazy lazy) {
                return (PermissionsRepository) lazy.getValue();
            }

            /**
             * Runs when the graph delegate is first read. The delegates below are local variables
             * that live only for this call, so a second run after a failure makes new resolvers
             * and queries Koin again.
             */
            @Override
            public final UploadManager invoke() {
                // The same platform.defaultLazyMode() value goes to every delegate. Each resolver gets this
                // container, a null qualifier and null parameters.
                KoinPlatformTools platform = KoinPlatformTools.INSTANCE;
                // Building a delegate queries nothing; the lookup waits until the matching helper
                // calls getValue.
                kotlin.Lazy observations$delegate = kotlin.LazyKt.lazy(platform.defaultLazyMode(), new ObservationsRepositoryResolver(ServiceContainer.this, null, null));
                kotlin.Lazy queuedObservations$delegate = kotlin.LazyKt.lazy(platform.defaultLazyMode(), new QueuedObservationRepositoryResolver(ServiceContainer.this, null, null));
                kotlin.Lazy queuedUpdates$delegate = kotlin.LazyKt.lazy(platform.defaultLazyMode(), new QueuedUpdatesRepoResolver(ServiceContainer.this, null, null));
                kotlin.Lazy queuedMediaUploads$delegate = kotlin.LazyKt.lazy(platform.defaultLazyMode(), new QueuedMediaUploadRepositoryResolver(ServiceContainer.this, null, null));
                kotlin.Lazy users$delegate = kotlin.LazyKt.lazy(platform.defaultLazyMode(), new UserRepositoryResolver(ServiceContainer.this, null, null));
                kotlin.Lazy sessions$delegate = kotlin.LazyKt.lazy(platform.defaultLazyMode(), new SessionRepositoryResolver(ServiceContainer.this, null, null));
                kotlin.Lazy entries$delegate = kotlin.LazyKt.lazy(platform.defaultLazyMode(), new EntryRepositoryResolver(ServiceContainer.this, null, null));
                kotlin.Lazy comments$delegate = kotlin.LazyKt.lazy(platform.defaultLazyMode(), new CommentRepositoryResolver(ServiceContainer.this, null, null));
                kotlin.Lazy accessTokens$delegate = kotlin.LazyKt.lazy(platform.defaultLazyMode(), new AccessTokensRepositoryResolver(ServiceContainer.this, null, null));
                kotlin.Lazy permissions$delegate = kotlin.LazyKt.lazy(platform.defaultLazyMode(), new PermissionsRepositoryResolver(ServiceContainer.this, null, null));
                kotlin.Lazy attention$delegate = kotlin.LazyKt.lazy(platform.defaultLazyMode(), new AttentionRepositoryResolver(ServiceContainer.this, null, null));
                kotlin.Lazy days$delegate = kotlin.LazyKt.lazy(platform.defaultLazyMode(), new DaysRepositoryResolver(ServiceContainer.this, null, null));
                kotlin.Lazy availableDrinks$delegate = kotlin.LazyKt.lazy(platform.defaultLazyMode(), new AvailableDrinksRepositoryResolver(ServiceContainer.this, null, null));
                kotlin.Lazy operationUploader$delegate = kotlin.LazyKt.lazy(platform.defaultLazyMode(), new OperationUploaderResolver(ServiceContainer.this, null, null));
                kotlin.Lazy drinks$delegate = kotlin.LazyKt.lazy(platform.defaultLazyMode(), new DrinkRepositoryResolver(ServiceContainer.this, null, null));
                kotlin.Lazy food$delegate = kotlin.LazyKt.lazy(platform.defaultLazyMode(), new FoodRepositoryResolver(ServiceContainer.this, null, null));
                kotlin.Lazy sleepCareStates$delegate = kotlin.LazyKt.lazy(platform.defaultLazyMode(), new SleepCareStatesRepositoryResolver(ServiceContainer.this, null, null));
                kotlin.Lazy sleepLocations$delegate = kotlin.LazyKt.lazy(platform.defaultLazyMode(), new SleepLocationsRepositoryResolver(ServiceContainer.this, null, null));
                kotlin.Lazy mealTimes$delegate = kotlin.LazyKt.lazy(platform.defaultLazyMode(), new MealTimesRepositoryResolver(ServiceContainer.this, null, null));
                kotlin.Lazy faults$delegate = kotlin.LazyKt.lazy(platform.defaultLazyMode(), new FaultRepositoryResolver(ServiceContainer.this, null, null));
                // Declaration order does not set lookup order. Java evaluates constructor
                // arguments left to right, so settingsOf runs first, then observations and
                // queuedObservations, and so on down to events. If any lookup or cast throws, the
                // later ones never run and invoke ends without an UploadManager.
                kotlin.Lazy events$delegate = kotlin.LazyKt.lazy(platform.defaultLazyMode(), new EventRepositoryResolver(ServiceContainer.this, null, null));
                // Arguments are positional: settings, then the 21 repositories in constructor
                // order. The App parameter is left out and takes its default value (the
                // constructor is @JvmOverloads).
                return new UploadManager(
                        ServiceContainer.settingsOf(ServiceContainer.this),
                        observations(observations$delegate),
                        queuedObservations(queuedObservations$delegate),
                        queuedUpdates(queuedUpdates$delegate),
                        queuedMediaUploads(queuedMediaUploads$delegate),
                        users(users$delegate),
                        sessions(sessions$delegate),
                        entries(entries$delegate),
                        comments(comments$delegate),
                        accessTokens(accessTokens$delegate),
                        permissions(permissions$delegate),
                        attention(attention$delegate),
                        days(days$delegate),
                        availableDrinks(availableDrinks$delegate),
                        operationUploader(operationUploader$delegate),
                        drinks(drinks$delegate),
                        food(food$delegate),
                        sleepCareStates(sleepCareStates$delegate),
                        sleepLocations(sleepLocations$delegate),
                        mealTimes(mealTimes$delegate),
                        faults(faults$delegate),
                        events(events$delegate)
                );
            }
        }
        // No lazy mode is given, so Kotlin's synchronized default applies. Concurrent first calls
        // to getGraph run GraphInitializer.invoke once, and a failed run leaves the delegate unset
        // so the next call retries.
        this.graph = kotlin.LazyKt.lazy(new GraphInitializer());
    }

    /**
     * Public static route from GraphInitializer to the private settings, which forces the settings
     * delegate if nothing has yet. Via shouldRefresh, getSettings always runs before getGraph, so
     * the settings already exist when this is called on that path.
     */
    public static final AppPreferences settingsOf(ServiceContainer container) {
        return container.getSettings();
    }

    /**
     * Casts the delegate's Object to AppPreferences. Every call returns the single instance
     * created by DefaultSettingsProvider.
     */
    private final AppPreferences getSettings() {
        return (AppPreferences) this.settings.getValue();
    }

    /**
     * Triggers the full graph build on first use and returns the cached UploadManager afterwards.
     * Any exception from a lookup or cast propagates to the caller.
     */
    private final UploadManager getGraph() {
        return (UploadManager) this.graph.getValue();
    }

    /**
     * Uses KoinComponent's default implementation, which hands back the global Koin context. Every
     * resolver in the graph gets this container as its component, so all lookups go through here,
     * and Koin must be started before the first getGraph call.
     */
    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    /**
     * Returns true only if three conditions hold, checked in order: a current school id is set,
     * more than 2000 ms separate now from getTimeLastUploadRun, and the UploadManager reports
     * uploadPending. Example: a last run at 10,000 ms and a clock of 12,001 ms give 2,001, which
     * passes, so the graph is built if needed and asked. At 12,000 ms the difference is exactly
     * 2,000, so the check fails and false is returned without touching the graph.
     */
    public final boolean shouldRefresh() {
        boolean result;
        // The labeled block assigns true only when both the school id and time checks pass. Any
        // other path falls out to the false assignment below it.
        recentCheck: {
            // A null school id ends the check at once: no time is read and the graph is not
            // created.
            if (this.getSettings().getCurrentSchoolId() != null) {
                AppPreferences preferences = this.getSettings();
                // more than two seconds must have passed since the stored time
                if (System.currentTimeMillis() - preferences.getTimeLastUploadRun() > 2000L) {
                    result = true;
                    break recentCheck;
                }
            }

            result = false;
        }

        // getGraph is reached only on this branch, so while the checks keep failing no repository
        // is ever looked up in Koin.
        if (result) {
            result = this.getGraph().uploadPending();
        } else {
            result = false;
        }

        return result;
    }
}
