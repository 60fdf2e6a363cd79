/*
 * Koin definition callback that builds a LockScreenViewModel by resolving every constructor
 * argument from the calling scope, one unqualified get per type, and passing them in order.
 * ScreenModule registers it as a factory, so each request assembles a new view model. The
 * repositories it receives are whatever instances their own definitions give, and they are shared
 * if those definitions are singletons. The parameter holder is null-checked and then ignored.
 */
package app.di;

import android.app.Application;
import app.assessment.AppPreferences;
import app.repository.EventRepository;
import app.repository.FeatureFlagsRepository;
import app.repository.LockScreenMessagesRepository;
import app.repository.ObservationsRepository;
import app.repository.QueuedObservationRepository;
import app.repository.QueuedUpdatesRepo;
import app.repository.SessionRepository;
import app.repository.StaffListRepository;
import app.repository.StoredCredentialsRepository;
import app.repository.UserRepository;
import app.repository.UsersCanWorkOfflineRepository;
import app.repository.UsersCanWorkOfflineRepository2;
import app.viewmodel3.LockScreenViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class ScreenViewModelProvider extends Lambda implements Function2 {
    public static final ScreenViewModelProvider instance = new ScreenViewModelProvider();

    ScreenViewModelProvider() {
        // Arity 2 covers the receiver scope and the parameter holder.
        super(2);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // Bridge for Koin's untyped Function2 call; any other argument types fail the cast.
        return invoke((Scope) p1, (ParametersHolder) p2);
    }

    /**
     * Arguments are positional and must follow the constructor order; a type without a loaded
     * definition makes creation fail. The fourteenth parameter is the Application that Koin's
     * androidContext registers, the same one its Kotlin default names.
     */
    public final LockScreenViewModel invoke(Scope viewModel, ParametersHolder it) {
        // The checks run before any lookup, so a null receiver fails without resolving any
        // dependency.
        Intrinsics.checkNotNullParameter(viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // The first nine types match, in order, those DataViewModelProvider passes to
        // LoginViewModel; after that, EventRepository and StaffListRepository appear here and the
        // content stores do not. The gets run left to right, so the first unresolved type is the
        // one reported, and singletons fetched before it stay created.
        return new LockScreenViewModel(
                (AppPreferences)viewModel.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null), (ObservationsRepository)viewModel.get(Reflection.getOrCreateKotlinClass(ObservationsRepository.class), null, null), (QueuedObservationRepository)viewModel.get(Reflection.getOrCreateKotlinClass(QueuedObservationRepository.class), null, null), (QueuedUpdatesRepo)viewModel.get(Reflection.getOrCreateKotlinClass(QueuedUpdatesRepo.class), null, null), (LockScreenMessagesRepository)viewModel.get(Reflection.getOrCreateKotlinClass(LockScreenMessagesRepository.class), null, null), (UsersCanWorkOfflineRepository2)viewModel.get(Reflection.getOrCreateKotlinClass(UsersCanWorkOfflineRepository2.class), null, null), (UsersCanWorkOfflineRepository)viewModel.get(Reflection.getOrCreateKotlinClass(UsersCanWorkOfflineRepository.class), null, null), (UserRepository)viewModel.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null), (SessionRepository)viewModel.get(Reflection.getOrCreateKotlinClass(SessionRepository.class), null, null), (EventRepository)viewModel.get(Reflection.getOrCreateKotlinClass(EventRepository.class), null, null), (FeatureFlagsRepository)viewModel.get(Reflection.getOrCreateKotlinClass(FeatureFlagsRepository.class), null, null), (StoredCredentialsRepository)viewModel.get(Reflection.getOrCreateKotlinClass(StoredCredentialsRepository.class), null, null), (StaffListRepository)viewModel.get(Reflection.getOrCreateKotlinClass(StaffListRepository.class), null, null), (Application)viewModel.get(Reflection.getOrCreateKotlinClass(Application.class), null, null));
    }
}
