/*
 * Koin definition callback that builds a MediaSaveViewModel without consulting the container: it
 * creates a new DefaultDispatcherProvider on each call instead of resolving one from the scope.
 */
package app.di;

import app.viewmodel3.MediaSaveViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class SessionViewModelProvider extends Lambda implements Function2 {
    public static final SessionViewModelProvider instance = new SessionViewModelProvider();

    SessionViewModelProvider() {
        super(2);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return invoke((Scope) p1, (ParametersHolder) p2);
    }

    /**
     * The only parameter is the dispatchers its Kotlin default names.
     */
    public final MediaSaveViewModel invoke(Scope viewModel, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // The dispatcher provider is made here, so a dispatcher definition in another module would
        // not reach this view model.
        return new MediaSaveViewModel(new DefaultDispatcherProvider());
    }
}
