package app.di;

import app.assessment.AppPreferences;

import app.children.ChildVerificationViewModel;

import app.repository.ChildRepository;

import n5.p_2;

import o5.I_2;
import o5.q_2;
import o5.r_2;

/**
 * Builds a ChildVerificationViewModel from AppPreferences and ChildRepository in the scope.
 * ChildRepository comes from SessionModule5 with kind Singleton, and UseCaseModule registers this
 * with kind Factory.
 */
final class UseCaseFactory extends r_2 implements p_2 {
    public static final UseCaseFactory INSTANCE = new UseCaseFactory();

    UseCaseFactory() {
        super(2);
    }

    @Override
    public Object D0(Object scope, Object params) {
        return create((w7.a_2) scope, (t7.a_2) params);
    }

    public final ChildVerificationViewModel create(w7.a_2 scope, t7.a_2 params) {
        q_2.e(scope, "$this$viewModel");
        q_2.e(params, "it");
        // mask 4: the third constructor argument takes its default value
        return new ChildVerificationViewModel(scope.c(I_2.b(AppPreferences.class), null, null), scope.c(I_2.b(ChildRepository.class), null, null), null, 4, null);
    }
}
