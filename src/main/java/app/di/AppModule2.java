/*
 * Declares three Koin definitions for comments in the root scope: a singleton CommentDao built by
 * AuthProviderFactory, a singleton CommentRepository built by RepositoryFactory, and a per-request
 * CommentViewModel built by PresenterFactory. Koin calls invoke with the Module being configured,
 * and configure indexes each definition under its class so later get calls by that type find it.
 * Definitions only hold builders and look up dependencies when a builder runs. A CommentViewModel
 * request therefore pulls the repository, which in turn pulls the DAO.
 */
package app.di;

import app.comment.dao.CommentDao;
import app.comment.viewmodel.CommentViewModel;
import app.days.repository.CommentRepository;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;

import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.instance.SingleInstanceFactory;

import org.koin.core.module.Module;

import org.koin.core.registry.ScopeRegistry;

/**
 * Stateless, so the single shared instance can be handed to Koin's module builder.
 */
public final class AppModule2 extends Lambda implements Function1 {
    public static final AppModule2 instance = new AppModule2();

    AppModule2() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        configure((Module) obj);
        return Unit.INSTANCE;
    }

    public final void configure(Module moduleDeclaration) {
        Intrinsics.checkNotNullParameter(moduleDeclaration, "$this$module");
        AuthProviderFactory authProviderFactory = AuthProviderFactory.INSTANCE;
        ScopeRegistry.Companion companion = ScopeRegistry.Companion;
        // The empty secondary-type list binds the DAO only to CommentDao itself, so a lookup by
        // any supertype or interface of it will not match.
        SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory(new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(CommentDao.class), null, authProviderFactory, Kind.Singleton, CollectionsKt.emptyList()));
        moduleDeclaration.indexPrimaryType(singleInstanceFactory);
        // eager modules prepare the singleton at start
        if (moduleDeclaration.get_createdAtStart()) {
            moduleDeclaration.prepareForCreationAtStart(singleInstanceFactory);
        }
        new Pair(moduleDeclaration, singleInstanceFactory);
        RepositoryFactory repositoryFactory = RepositoryFactory.instance;
        // RepositoryFactory resolves CommentDao when it runs, so this definition may be indexed
        // after the DAO's without any ordering concern at lookup time.
        SingleInstanceFactory singleInstanceFactory2 = new SingleInstanceFactory(new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(CommentRepository.class), null, repositoryFactory, Kind.Singleton, CollectionsKt.emptyList()));
        moduleDeclaration.indexPrimaryType(singleInstanceFactory2);
        if (moduleDeclaration.get_createdAtStart()) {
            moduleDeclaration.prepareForCreationAtStart(singleInstanceFactory2);
        }
        new Pair(moduleDeclaration, singleInstanceFactory2);
        PresenterFactory presenterFactory = PresenterFactory.instance;
        // The factory kind has no eager check below. Each get creates a new view model, and none
        // is ever created at start.
        FactoryInstanceFactory factoryInstanceFactory = new FactoryInstanceFactory(new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(CommentViewModel.class), null, presenterFactory, Kind.Factory, CollectionsKt.emptyList()));
        moduleDeclaration.indexPrimaryType(factoryInstanceFactory);
        new Pair(moduleDeclaration, factoryInstanceFactory);
    }
}
