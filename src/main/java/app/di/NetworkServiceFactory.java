package app.di;

import app.assessment.AppPreferences;

import app.repository.ChildRepository;

import app.viewmodel3.ChildrenMasterViewModel;

import n5.p_2;

import o5.I_2;
import o5.q_2;
import o5.r_2;

/**
 * Builds ChildrenMasterViewModel from AppPreferences and ChildRepository. ChildRepository is
 * registered in SessionModule5, not in NetworkModule4, which registers this view model with kind
 * Factory.
 */
final class NetworkServiceFactory extends r_2 implements p_2 {
    public static final NetworkServiceFactory INSTANCE = new NetworkServiceFactory();

    NetworkServiceFactory() {
        super(2);
    }

    @Override
    public Object D0(Object scope, Object params) {
        return create((w7.a_2) scope, (t7.a_2) params);
    }

    public final ChildrenMasterViewModel create(w7.a_2 scope, t7.a_2 params) {
        q_2.e(scope, "$this$viewModel");
        q_2.e(params, "it");
        // mask 4: the third constructor argument takes its default value
        return new ChildrenMasterViewModel(scope.c(I_2.b(AppPreferences.class), null, null), scope.c(I_2.b(ChildRepository.class), null, null), null, 4, null);
    }
}
