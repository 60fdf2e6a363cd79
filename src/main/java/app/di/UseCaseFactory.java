/*
 * Builds a ChildVerificationViewModel for each Koin request from AppPreferences and
 * ChildRepository resolved in the scope, plus a newly created DefaultDispatcherProvider.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.assessment.AppPreferences;

import app.children.ChildVerificationViewModel;

import app.repository.ChildRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class UseCaseFactory extends Lambda implements Function2 {
    public static final UseCaseFactory INSTANCE = new UseCaseFactory();

    UseCaseFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    /**
     * UseCaseModule registers neither AppPreferences nor ChildRepository. When SessionModule5's
     * singleton supplies ChildRepository, every view model built here shares it, while each gets
     * its own dispatcher provider instance.
     */
    public final ChildVerificationViewModel create(Scope scope, ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$viewModel");
        Intrinsics.checkNotNullParameter(params, "it");
        // the third constructor argument is the dispatchers its Kotlin default names
        return new ChildVerificationViewModel(scope.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null), scope.get(Reflection.getOrCreateKotlinClass(ChildRepository.class), null, null), new DefaultDispatcherProvider());
    }
}
