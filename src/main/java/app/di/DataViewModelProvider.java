/*
 * Koin definition callback that assembles a LoginViewModel by resolving each constructor argument
 * from the calling scope, one unqualified get per type, and passing them in order. DataModule
 * registers it as a factory, so this runs on every request, while the singletons it resolves are
 * shared by all the view models it builds. The parameter holder is null-checked but nothing is
 * read from it, so any parameters a caller passes are ignored.
 */
package app.di;

import android.app.Application;
import app.assessment.AppPreferences;
import app.repository.ContentCache;
import app.repository.ContentMapper;
import app.repository.ContentRepository;
import app.repository.FeatureFlagsRepository;
import app.repository.LockScreenMessagesRepository;
import app.repository.ObservationsRepository;
import app.repository.QueuedObservationRepository;
import app.repository.QueuedUpdatesRepo;
import app.repository.RemoteContentStore;
import app.repository.SessionRepository;
import app.repository.StoredCredentialsRepository;
import app.repository.UserRepository;
import app.repository.UsersCanWorkOfflineRepository;
import app.repository.UsersCanWorkOfflineRepository2;
import app.viewmodel3.LoginViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class DataViewModelProvider extends Lambda implements Function2 {
    public static final DataViewModelProvider instance = new DataViewModelProvider();

    DataViewModelProvider() {
        // Arity 2 covers the receiver scope and the parameter holder.
        super(2);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // Bridge that Koin calls through Function2; the casts route to the typed overload below
        // and throw ClassCastException for any other argument types.
        return invoke((Scope) p1, (ParametersHolder) p2);
    }

    /**
     * Arguments are positional, so their order must match the constructor; a type with no loaded
     * definition makes creation fail. The sixteenth parameter is the Application that Koin's
     * androidContext registers, the same one its Kotlin default names.
     */
    public final LoginViewModel invoke(Scope viewModel, ParametersHolder it) {
        // Kotlin runtime null check; it throws before any dependency is resolved and reports the
        // receiver under that name.
        Intrinsics.checkNotNullParameter(viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // The gets run left to right, so a missing definition stops creation at the first
        // unresolved type, and singletons built by the earlier gets stay created.
        // ContentRepository, RemoteContentStore, ContentCache and ContentMapper come from
        // DataModule; the other types must be supplied by other modules.
        return new LoginViewModel(
                (AppPreferences)viewModel.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null),
                (ObservationsRepository)viewModel.get(Reflection.getOrCreateKotlinClass(ObservationsRepository.class), null, null),
                (QueuedObservationRepository)viewModel.get(Reflection.getOrCreateKotlinClass(QueuedObservationRepository.class), null, null),
                (QueuedUpdatesRepo)viewModel.get(Reflection.getOrCreateKotlinClass(QueuedUpdatesRepo.class), null, null),
                (LockScreenMessagesRepository)viewModel.get(Reflection.getOrCreateKotlinClass(LockScreenMessagesRepository.class), null, null),
                (UsersCanWorkOfflineRepository2)viewModel.get(Reflection.getOrCreateKotlinClass(UsersCanWorkOfflineRepository2.class), null, null),
                (UsersCanWorkOfflineRepository)viewModel.get(Reflection.getOrCreateKotlinClass(UsersCanWorkOfflineRepository.class), null, null),
                (UserRepository)viewModel.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null),
                (SessionRepository)viewModel.get(Reflection.getOrCreateKotlinClass(SessionRepository.class), null, null),
                (FeatureFlagsRepository)viewModel.get(Reflection.getOrCreateKotlinClass(FeatureFlagsRepository.class), null, null),
                (StoredCredentialsRepository)viewModel.get(Reflection.getOrCreateKotlinClass(StoredCredentialsRepository.class), null, null),
                (ContentRepository)viewModel.get(Reflection.getOrCreateKotlinClass(ContentRepository.class), null, null),
                (RemoteContentStore)viewModel.get(Reflection.getOrCreateKotlinClass(RemoteContentStore.class), null, null),
                (ContentCache)viewModel.get(Reflection.getOrCreateKotlinClass(ContentCache.class), null, null),
                (ContentMapper)viewModel.get(Reflection.getOrCreateKotlinClass(ContentMapper.class), null, null), (Application)viewModel.get(Reflection.getOrCreateKotlinClass(Application.class), null, null));
    }
}
