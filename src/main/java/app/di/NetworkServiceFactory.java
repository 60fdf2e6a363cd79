package app.di;

import app.assessment.AppPreferences;

import app.repository.ChildRepository;

import app.viewmodel3.ChildrenMasterViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Builds ChildrenMasterViewModel from AppPreferences and ChildRepository. ChildRepository is
 * registered in SessionModule5, not in NetworkModule4, which registers this view model with kind
 * Factory.
 */
final class NetworkServiceFactory extends Lambda implements Function2 {
    public static final NetworkServiceFactory INSTANCE = new NetworkServiceFactory();

    NetworkServiceFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((w7.a_2) scope, (t7.a_2) params);
    }

    public final ChildrenMasterViewModel create(w7.a_2 scope, t7.a_2 params) {
        Intrinsics.checkNotNullParameter(scope, "$this$viewModel");
        Intrinsics.checkNotNullParameter(params, "it");
        // mask 4: the third constructor argument takes its default value
        return new ChildrenMasterViewModel(scope.c(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null), scope.c(Reflection.getOrCreateKotlinClass(ChildRepository.class), null, null), null, 4, null);
    }
}
