/*
 * Supplies the Koin builder that makes a new CommentViewModel around the CommentRepository
 * resolved from the calling scope.
 */
package app.di;

import app.comment.viewmodel.CommentViewModel;
import app.days.repository.CommentRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class PresenterFactory extends Lambda implements Function2 {
    public static final PresenterFactory instance = new PresenterFactory();

    PresenterFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final CommentViewModel create(Scope componentScope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(componentScope, "$this$viewModel");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // AppModule2 registers CommentRepository as a singleton that RepositoryFactory builds from
        // CommentDao. Every view model made here therefore shares that one repository and its DAO.
        return new CommentViewModel((CommentRepository) componentScope.get(Reflection.getOrCreateKotlinClass(CommentRepository.class), null, null));
    }
}
