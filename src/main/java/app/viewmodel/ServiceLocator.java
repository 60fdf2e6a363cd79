/*
 * Gives out view models from Koin's root scope through lazy properties. Each field pairs a lazy
 * delegate with a provider bound to this object; a getter's first call runs that provider, which
 * calls getKoin and looks its class up, and the result is cached for the life of this
 * ServiceLocator. Building the object reads no Koin state, so Koin only has to be started before
 * the first getter call.
 */
package app.viewmodel;

import kotlin.Lazy;
import kotlin.LazyKt;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.mp.KoinPlatformTools;

public class ServiceLocator implements KoinComponent {
    /**
     * The provider gets this before construction ends; it only stores the reference until invoked.
     * A Kotlin lazy whose initializer throws caches nothing, so the next getValue retries the
     * lookup.
     */
    private final Lazy settings = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new SettingsProvider(this, null, null));
    private final Lazy auth = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new AuthProvider(this, null, null));
    private final Lazy profile = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new ProfileProvider(this, null, null));
    private final Lazy cache = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new CacheProvider(this, null, null));
    /**
     * Every delegate passes a null qualifier and null parameters, so each lookup takes its type's
     * unqualified definition without parameters.
     */
    private final Lazy network = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new NetworkProvider(this, null, null));
    private final Lazy storage = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new StorageProvider(this, null, null));
    private final Lazy session = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new SessionProvider(this, null, null));
    private final Lazy account = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new AccountProvider(this, null, null));
    private final Lazy sync = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new SyncProvider(this, null, null));
    private final Lazy history = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new HistoryProvider(this, null, null));
    private final Lazy favorites = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new FavoritesProvider(this, null, null));
    private final Lazy notesViewModel = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new NotesViewModelProvider(this, null, null));
    private final Lazy search = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new SearchProvider(this, null, null));
    private final Lazy reminder = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new ReminderProvider(this, null, null));
    private final Lazy theme = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new ThemeProvider(this, null, null));
    private final Lazy audio = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new AudioProvider(this, null, null));
    private final Lazy analytics = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new AnalyticsProvider(this, null, null));
    private final Lazy export = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new ExportProvider(this, null, null));
    private final Lazy logger = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new LoggerProvider(this, null, null));

    /**
     * DefaultImpls.getKoin returns the global context from startKoin; before startKoin it throws
     * IllegalStateException, which then surfaces from whichever getter runs first.
     */
    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    public final AssessmentDescriptionViewModel getSettings() {
        // getValue runs SettingsProvider on the first call only; the cast matches the class that
        // provider requests.
        return (AssessmentDescriptionViewModel) this.settings.getValue();
    }

    public final AssessmentStylesViewModel getAuth() {
        return (AssessmentStylesViewModel) this.auth.getValue();
    }

    public final AssessmentTagsViewModel getProfile() {
        return (AssessmentTagsViewModel) this.profile.getValue();
    }

    public final ChildFiltersViewModel getCache() {
        // Repeated calls return the same ChildFiltersViewModel held by this locator, even if Koin
        // declares it as a factory.
        return (ChildFiltersViewModel) this.cache.getValue();
    }

    public final ChildGroupsViewModel getNetwork() {
        return (ChildGroupsViewModel) this.network.getValue();
    }

    public final ChildViewModel getStorage() {
        return (ChildViewModel) this.storage.getValue();
    }

    public final DraftViewModel getSession() {
        return (DraftViewModel) this.session.getValue();
    }

    public final FavouriteViewModel getAccount() {
        // account holds the FavouriteViewModel from AccountProvider; field, provider and cast are
        // tied together by type, not by name.
        return (FavouriteViewModel) this.account.getValue();
    }

    public final FilterViewModel getSync() {
        return (FilterViewModel) this.sync.getValue();
    }

    public final NotificationViewModel getHistory() {
        return (NotificationViewModel) this.history.getValue();
    }

    public final ObservationViewModel getFavorites() {
        return (ObservationViewModel) this.favorites.getValue();
    }

    public final QueuedObservationViewModel getSearch() {
        return (QueuedObservationViewModel) this.search.getValue();
    }

    public final QueuedUpdateViewModel getReminder() {
        return (QueuedUpdateViewModel) this.reminder.getValue();
    }

    public final SessionViewModel getTheme() {
        return (SessionViewModel) this.theme.getValue();
    }

    public final CredentialViewModel getAudio() {
        // audio yields the CredentialViewModel from AudioProvider; changing this cast without
        // changing that provider would throw ClassCastException on first call.
        return (CredentialViewModel) this.audio.getValue();
    }

    public final PushNotificationViewModel getAnalytics() {
        return (PushNotificationViewModel) this.analytics.getValue();
    }

    public final Export getExport() {
        return (Export) this.export.getValue();
    }

    public final UsersViewModel getLogger() {
        // logger yields the UsersViewModel from LoggerProvider, cached after the first call like
        // the others.
        return (UsersViewModel) this.logger.getValue();
    }
}
