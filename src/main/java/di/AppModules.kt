/*
 * Builds the Koin modules the app loads, one Module per function. The first group wraps existing
 * module bodies with createdAtStart set to false, so their singles are made on first request. The
 * later functions declare singles and view models inline. Every get() resolves a constructor
 * argument by its type across all loaded modules, so a definition here can depend on ones in other
 * functions or in wrapped bodies. Nothing is verified when the modules load: a missing type shows
 * up only when the object that needs it is first resolved. The file-wide suppression covers the
 * unchecked casts to Module.() -> Unit.
 */
@file:Suppress("UNCHECKED_CAST")

package di

import app.accident.AccidentViewModel
import app.accident.JournalViewModel
import app.accident.MealLogViewModel
import app.accident.MilkFeedViewModel
import app.assessment.PreferencesViewModel
import app.dao.UserSync
import app.days.repository.AccessTokensRepository
import app.days.repository.EntryRepository
import app.days.repository.MealTimesRepository
import app.days.repository.PermissionsRepository
import app.di.AccountModule
import app.di.ApiClientDefinition
import app.di.AppModule
import app.di.AppModule2
import app.di.AppModule3
import app.di.AuthorSelectModule
import app.di.AvailableDrinksModule
import app.di.BooksModule
import app.di.ConfigProvider
import app.di.CoreModule
import app.di.CoreModule2
import app.di.CoreServicesModule
import app.di.CoreServicesModule2
import app.di.DataModule
import app.di.DataModule2
import app.di.DataSourceModule
import app.di.DatabaseModule
import app.di.DetailModule
import app.di.DetailModule2
import app.di.FactoryModule
import app.di.GatewayModule
import app.di.HistoryModule
import app.di.HomeModule
import app.di.LibraryModule
import app.di.ListModule
import app.di.ListModule2
import app.di.LockViewModel
import app.di.NetworkDefinition
import app.di.NetworkModule
import app.di.NetworkModule3
import app.di.NetworkModule4
import app.di.NetworkModule5
import app.di.NetworkRepositoryDefinition
import app.di.NetworkViewModelDefinition
import app.di.OnboardingModule
import app.di.ProfileModule
import app.di.ProfileModule2
import app.di.QueuedObservationModule
import app.di.QueuedUpdatesModule
import app.di.RangeModule
import app.di.ReaderModule
import app.di.ReferenceViewModelModule
import app.di.RepositoryModule
import app.di.RepositoryModule2
import app.di.RepositoryModule3
import app.di.ScreenModule
import app.di.SearchModule
import app.di.SearchModule2
import app.di.SessionModule
import app.di.SessionModule2
import app.di.SessionModule3
import app.di.SessionModule4
import app.di.SessionModule5
import app.di.SettingsModule
import app.di.SettingsModule2
import app.di.SettingsModule3
import app.di.SettingsModule4
import app.di.StorageModule
import app.di.StorageModule2
import app.di.SyncModule
import app.di.SyncModule2
import app.di.TapestryDatabaseProvider
import app.di.UseCaseModule
import app.repository.AssessmentDescriptionsRepo
import app.repository.AssessmentStylesRepo
import app.repository.AssessmentTagsRepository
import app.repository.FavouriteAssessmentRepository
import app.repository.FeatureFlagsRepository
import app.repository.FiltersRepository
import app.repository.LockScreenMessagesRepository
import app.repository.NotificationsRepository
import app.repository.ObservationsRepository
import app.repository.UserRepository
import app.sync.ApiService
import app.sync.RepositoryHolder2
import app.sync.SchoolApiHolder
import app.sync.SyncApiProvider
import app.sync.UserApi
import app.valdelor.api.AccessTokenSourceHolder
import app.valdelor.api.ConfigurationSourceHolder
import app.viewmodel.AssessmentDescriptionViewModel
import app.viewmodel.AssessmentStylesViewModel
import app.viewmodel.AssessmentTagsViewModel
import app.viewmodel.FavouriteViewModel
import app.viewmodel.FilterViewModel
import app.viewmodel.ItemListViewModel
import app.viewmodel.NotificationViewModel
import app.viewmodel.ObservationViewModel as ObservationRecordsViewModel
import app.viewmodel.UsersViewModel
import app.viewmodel3.AssessmentViewModel
import app.viewmodel3.AuthViewModel
import app.viewmodel3.DraftObservationsViewModel
import app.viewmodel3.FilterViewModel2
import app.viewmodel3.NewObservationViewModel
import app.viewmodel3.NotificationsViewModel
import app.viewmodel3.ObservationViewModel
import app.viewmodel3.ObservationsViewModel
import app.viewmodel3.ObservationsViewModel2
import app.viewmodel3.PermissionsViewModel
import app.viewmodel3.StartupViewModel
import com.weltalia.tapestryandroid.App
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/*
 * The Koin modules App starts, one function each. Slots 1 to 56 are the module bodies in app.di
 * (each the body of one `module { }`); slots 57 to 85 hold what screens, ServiceLocator and the
 * definitions ask Koin for and no body registers. No type is bound twice, so the order does not
 * matter to Koin.
 */

fun firstModule(): Module = module(false, AccountModule.INSTANCE)

/**
 * The cast is unchecked because generic function types are erased. It throws only if the object is
 * not a one-argument function at all. A body with some other receiver type passes the cast and
 * fails later, inside module(), when it is invoked. Calls without a cast pass objects already
 * typed as a module body.
 */
fun secondModule(): Module = module(false, AppModule.INSTANCE as Module.() -> Unit)

/**
 * module() creates the Module and runs the body on it straight away. Every call of one of these
 * functions therefore builds a new Module with a fresh set of definitions, while the body's
 * singles are still made only when first asked for.
 */
fun thirdModule(): Module = module(false, AppModule2.instance as Module.() -> Unit)

fun fourthModule(): Module = module(false, AppModule3.INSTANCE as Module.() -> Unit)

fun fifthModule(): Module = module(false, AuthorSelectModule.INSTANCE)

fun sixthModule(): Module = module(false, AvailableDrinksModule.INSTANCE)

fun seventhModule(): Module = module(false, BooksModule.INSTANCE as Module.() -> Unit)

fun eighthModule(): Module = module(false, CoreModule.INSTANCE)

fun ninthModule(): Module = module(false, CoreModule2.instance as Module.() -> Unit)

fun tenthModule(): Module = module(false, CoreServicesModule.INSTANCE as Module.() -> Unit)

fun eleventhModule(): Module = module(false, CoreServicesModule2.INSTANCE as Module.() -> Unit)

fun twelfthModule(): Module = module(false, DataModule.instance as Module.() -> Unit)

fun thirteenthModule(): Module = module(false, DataModule2.INSTANCE)

fun fourteenthModule(): Module = module(false, DataSourceModule.INSTANCE as Module.() -> Unit)

fun fifteenthModule(): Module = module(false, DatabaseModule.instance as Module.() -> Unit)

fun sixteenthModule(): Module = module(false, DetailModule.INSTANCE as Module.() -> Unit)

fun seventeenthModule(): Module = module(false, DetailModule2.INSTANCE as Module.() -> Unit)

fun eighteenthModule(): Module = module(false, FactoryModule.INSTANCE as Module.() -> Unit)

fun nineteenthModule(): Module = module(false, GatewayModule.INSTANCE as Module.() -> Unit)

fun twentiethModule(): Module = module(false, HistoryModule.INSTANCE as Module.() -> Unit)

fun twentyFirstModule(): Module = module(false, HomeModule.instance as Module.() -> Unit)

fun twentySecondModule(): Module = module(false, LibraryModule.INSTANCE as Module.() -> Unit)

fun twentyThirdModule(): Module = module(false, ListModule.INSTANCE as Module.() -> Unit)

fun twentyFourthModule(): Module = module(false, ListModule2.INSTANCE as Module.() -> Unit)

fun twentyFifthModule(): Module = module(false, NetworkModule.INSTANCE as Module.() -> Unit)

fun twentySixthModule(): Module = module(false, NetworkModule3.INSTANCE as Module.() -> Unit)

fun twentySeventhModule(): Module = module(false, NetworkModule4.INSTANCE as Module.() -> Unit)

fun twentyEighthModule(): Module = module(false, NetworkModule5.instance as Module.() -> Unit)

fun twentyNinthModule(): Module = module(false, OnboardingModule.INSTANCE as Module.() -> Unit)

fun thirtiethModule(): Module = module(false, ProfileModule.instance as Module.() -> Unit)

fun thirtyFirstModule(): Module = module(false, ProfileModule2.instance as Module.() -> Unit)

fun thirtySecondModule(): Module = module(false, QueuedObservationModule.INSTANCE)

fun thirtyThirdModule(): Module = module(false, QueuedUpdatesModule.INSTANCE)

fun thirtyFourthModule(): Module = module(false, RangeModule.instance as Module.() -> Unit)

fun thirtyFifthModule(): Module = module(false, ReaderModule.INSTANCE as Module.() -> Unit)

fun thirtySixthModule(): Module = module(false, ReferenceViewModelModule.INSTANCE)

fun thirtySeventhModule(): Module = module(false, RepositoryModule.INSTANCE as Module.() -> Unit)

fun thirtyEighthModule(): Module = module(false, RepositoryModule2.INSTANCE as Module.() -> Unit)

fun thirtyNinthModule(): Module = module(false, RepositoryModule3.INSTANCE as Module.() -> Unit)

fun fortiethModule(): Module = module(false, ScreenModule.instance as Module.() -> Unit)

fun fortyFirstModule(): Module = module(false, SearchModule.INSTANCE as Module.() -> Unit)

fun fortySecondModule(): Module = module(false, SearchModule2.INSTANCE as Module.() -> Unit)

fun fortyThirdModule(): Module = module(false, SessionModule.INSTANCE as Module.() -> Unit)

fun fortyFourthModule(): Module = module(false, SessionModule2.INSTANCE)

fun fortyFifthModule(): Module = module(false, SessionModule3.instance as Module.() -> Unit)

fun fortySixthModule(): Module = module(false, SessionModule4.INSTANCE as Module.() -> Unit)

fun fortySeventhModule(): Module = module(false, SessionModule5.INSTANCE as Module.() -> Unit)

fun fortyEighthModule(): Module = module(false, SettingsModule.INSTANCE)

fun fortyNinthModule(): Module = module(false, SettingsModule2.instance as Module.() -> Unit)

fun fiftiethModule(): Module = module(false, SettingsModule3.INSTANCE as Module.() -> Unit)

fun fiftyFirstModule(): Module = module(false, SettingsModule4.instance as Module.() -> Unit)

fun fiftySecondModule(): Module = module(false, StorageModule.INSTANCE)

fun fiftyThirdModule(): Module = module(false, StorageModule2.INSTANCE as Module.() -> Unit)

fun fiftyFourthModule(): Module = module(false, SyncModule.INSTANCE)

fun fiftyFifthModule(): Module = module(false, SyncModule2.instance as Module.() -> Unit)

fun fiftySixthModule(): Module = module(false, UseCaseModule.INSTANCE as Module.() -> Unit)

/** The Application as App (UploadManager's definition asks for it) and the shared preferences view model. */
fun fiftySeventhModule(): Module = module {
    // androidApplication() needs Koin to have been started with the Android context. The cast
    // throws ClassCastException on first request when the running Application is not App. Being a
    // single, the cast result is kept after that first request.
    single { androidApplication() as App }
    // A viewModel definition gives each ViewModelStoreOwner its own PreferencesViewModel, kept
    // across configuration changes, unlike the singles, which are shared app-wide.
    viewModel { PreferencesViewModel(androidApplication()) }
}

/** FirstActivity: feature flags, then the start-up view model. */
fun fiftyEighthModule(): Module = module {
    // Registered under whatever type assessmentStore() returns. FeatureFlagsRepository's get()
    // finds it by that type, not because it is declared in the same module.
    single { TapestryDatabaseProvider.getDatabase().assessmentStore() }
    single { FeatureFlagsRepository(get()) }
    // The four arguments are resolved by type, and any of them may come from another function in
    // this file or from a wrapped body. A missing one throws when the view model is first
    // requested.
    viewModel { StartupViewModel(get(), get(), get(), get()) }
}

/** The user definitions no body registers: network API, DAO, repository and UsersViewModel. */
fun fiftyNinthModule(): Module = module {
    // Each definition object is invoked with the current scope and the definition parameters, so
    // it can call get() itself. The explicit type argument is the only type each result is bound
    // under. Because these are singles, only the parameters passed on the first resolution reach
    // the definition.
    single<UserApi> { ApiClientDefinition.INSTANCE.invoke(this, it) }
    single<UserSync> { NetworkDefinition.INSTANCE.invoke(this, it) }
    single<UserRepository> { NetworkRepositoryDefinition.INSTANCE.invoke(this, it) }
    // This definition runs for each owner that has no UsersViewModel yet, so parameters passed at
    // that moment reach it; later requests from the same owner get the kept instance.
    viewModel<UsersViewModel> { NetworkViewModelDefinition.INSTANCE.invoke(this, it) }
}

/** The connection poller screens create with parametersOf(delay, period) in milliseconds; screens that pass none get the 250/500 most screens pass. */
fun sixtiethModule(): Module = module {
    // Each value is cast to Number, so Int, Long or Double are all accepted and toInt truncates; a
    // missing or explicitly null value takes the default. For example, parametersOf(1000L) gives
    // LockViewModel(1000, 500), and parametersOf() gives (250, 500). A value of another type, such
    // as a String, throws ClassCastException.
    viewModel { params ->
        LockViewModel(
            (params.values.getOrNull(0) as Number?)?.toInt() ?: 250,
            (params.values.getOrNull(1) as Number?)?.toInt() ?: 500
        )
    }
}

/** MainActivity's observation list, over the observations repository and its network layer. */
fun sixtyFirstModule(): Module = module {
    // Whatever RepositoryHolder2 returns is cached on first request and bound under that method's
    // return type.
    single { RepositoryHolder2.getRepository() }
    single { TapestryDatabaseProvider.getDatabase().observationRepository() }
    single { ObservationsRepository(get(), get(), get(), get()) }
    viewModel { ObservationsViewModel2(get(), get(), get()) }
}

/** MainActivity's screen state (its ObservationsViewModel3) over the care-diary permissions. */
fun sixtySecondModule(): Module = module {
    // ConfigProvider's definition is invoked with this scope and the parameters. The single is
    // bound under the type it returns, so every definition asking for that type shares the one
    // instance.
    single { ConfigProvider.instance.invoke(this, it) }
    single { ConfigurationSourceHolder.getInstance() }
    single { PermissionsRepository(get(), get()) }
    // Each of the nine arguments is resolved by its parameter type when an owner first requests
    // the view model, and one missing definition fails that request.
    viewModel { PermissionsViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
}

/** ObservationHolderActivity's pager. */
fun sixtyThirdModule(): Module = module {
    // app.viewmodel3.ObservationsViewModel is a different class from ObservationsViewModel2 above,
    // so the two registrations do not clash.
    viewModel { ObservationsViewModel(get(), get()) }
}

/** ObservationViewFragment: one observation, with the review status it prompts for. */
fun sixtyFourthModule(): Module = module {
    single { TapestryDatabaseProvider.getDatabase().userReviewStatusDao() }
    // Seven arguments for app.viewmodel3.ObservationViewModel, each resolved by type when an owner
    // first creates it.
    viewModel { ObservationViewModel(get(), get(), get(), get(), get(), get(), get()) }
}

/** NewObservationActivity. */
fun sixtyFifthModule(): Module = module {
    // Ten arguments, all resolved by type when the view model is first created for an owner.
    viewModel { NewObservationViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
}

/** The assessment frameworks: descriptions, styles and tags, over the school API. */
fun sixtySixthModule(): Module = module {
    // The explicit type binds the instance only as ApiService, so a request for the holder's
    // concrete class, where that differs, finds no definition.
    single<ApiService> { SchoolApiHolder.getInstance() }
    // Each database accessor is its own single. getDatabase() is called when that single is first
    // requested, not when the module loads.
    single { TapestryDatabaseProvider.getDatabase().assessmentDescriptionRepository() }
    single { TapestryDatabaseProvider.getDatabase().itemSync() }
    single { TapestryDatabaseProvider.getDatabase().collectionSync() }
    single { AssessmentDescriptionsRepo(get(), get()) }
    single { AssessmentStylesRepo(get(), get()) }
    single { AssessmentTagsRepository(get(), get()) }
    viewModel { AssessmentViewModel(get(), get(), get(), get()) }
}

/** AssessmentPickerActivity's favourites. */
fun sixtySeventhModule(): Module = module {
    single { TapestryDatabaseProvider.getDatabase().assessmentRepository() }
    single { FavouriteAssessmentRepository(get(), get()) }
    viewModel { FavouriteViewModel(get()) }
}

/** FilterActivity. */
fun sixtyEighthModule(): Module = module {
    single { TapestryDatabaseProvider.getDatabase().filterDao() }
    single { FiltersRepository(get(), get()) }
    viewModel { FilterViewModel2(get(), get(), get()) }
}

/** The feature flags that MessagingActivity and RegisterActivity read. */
fun sixtyNinthModule(): Module = module {
    viewModel { ItemListViewModel(get()) }
}

/** NotificationsActivity. */
fun seventiethModule(): Module = module {
    single { SyncApiProvider.getInstance() }
    single { TapestryDatabaseProvider.getDatabase().notificationDao() }
    single { NotificationsRepository(get(), get()) }
    viewModel { NotificationsViewModel(get(), get(), get(), get(), get()) }
}

/** The care-diary entries, and the accident record over them. */
fun seventyFirstModule(): Module = module {
    single { TapestryDatabaseProvider.getDatabase().entryRepository() }
    single { EntryRepository(get()) }
    viewModel { AccidentViewModel(get(), get(), get(), get(), get(), get()) }
}

/** Meals, over the school's meal times. */
fun seventySecondModule(): Module = module {
    single { TapestryDatabaseProvider.getDatabase().menuDao() }
    single { MealTimesRepository(get()) }
    viewModel { MealLogViewModel(get(), get(), get(), get(), get(), get()) }
}

/** Milk feeds. */
fun seventyThirdModule(): Module = module {
    viewModel { MilkFeedViewModel(get(), get(), get(), get()) }
}

/** The care-diary journal. */
fun seventyFourthModule(): Module = module {
    // OverviewActivity gets this through Koin's viewModel() delegate, so each activity instance
    // has its own JournalViewModel, kept across rotation. Its ten arguments are resolved by type
    // when it is first created.
    viewModel { JournalViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
}

/** Left empty: SupportRequestActivity's FaultViewModel is registered by SyncModule2. */
fun seventyFifthModule(): Module = module {
}

/** SaveEmailActivity's busy flags. */
fun seventySixthModule(): Module = module {
    // AuthViewModel needs no other definition to be built.
    viewModel { AuthViewModel() }
}

/** The pending drafts and queued uploads. */
fun seventySeventhModule(): Module = module {
    viewModel { DraftObservationsViewModel(get(), get(), get(), get(), get(), get()) }
}

/** The care-diary access tokens the upload pass refreshes. */
fun seventyEighthModule(): Module = module {
    // Cached on first request like the other holder singles; AccessTokensRepository's one argument
    // is then found by type.
    single { AccessTokenSourceHolder.getInstance() }
    single { AccessTokensRepository(get()) }
}

/** The school's lock-screen messages. */
fun seventyNinthModule(): Module = module {
    // Its one argument comes from whichever definition is bound to the matching type; this module
    // registers nothing else.
    single { LockScreenMessagesRepository(get()) }
}

/** The legacy-data view models ServiceLocator resolves for DatabaseMigrator. */
fun eightiethModule(): Module = module {
    // Each of these view models takes one argument resolved by type. They sit in one module per
    // function, and a module has effect only if the list App starts includes it.
    viewModel { AssessmentDescriptionViewModel(get()) }
}

fun eightyFirstModule(): Module = module {
    viewModel { AssessmentStylesViewModel(get()) }
}

fun eightySecondModule(): Module = module {
    viewModel { AssessmentTagsViewModel(get()) }
}

fun eightyThirdModule(): Module = module {
    viewModel { NotificationViewModel(get()) }
}

fun eightyFourthModule(): Module = module {
    // ObservationRecordsViewModel is the import alias of app.viewmodel.ObservationViewModel, apart
    // from the app.viewmodel3 class of the same simple name registered above. Koin keys
    // definitions by class, so both resolve.
    viewModel { ObservationRecordsViewModel(get()) }
}

fun eightyFifthModule(): Module = module {
    // This FilterViewModel is the app.viewmodel class, a different type from the FilterViewModel2
    // registered with the filters above.
    viewModel { FilterViewModel(get()) }
}
