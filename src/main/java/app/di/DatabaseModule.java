/*
 * Declares the account and theme chain in the root scope: AccountDao as a singleton from
 * DatabaseFactory, ReviewStatusRepository2 as a singleton from DaoFactory, and ThemeViewModel as a
 * new instance per request from DaoViewModelFactory. Koin hands invoke the Module being built, and
 * configure indexes each definition under its primary class so type lookups find it. Builders run
 * only when their type is requested, so the DAO need not exist when the repository definition is
 * added.
 */
package app.di;

import app.dao.AccountDao;
import app.repository.ReviewStatusRepository2;
import app.viewmodel.ThemeViewModel;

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

public final class DatabaseModule extends Lambda implements Function1 {
    public static final DatabaseModule instance = new DatabaseModule();

    DatabaseModule() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        configure((Module) obj);
        return Unit.INSTANCE;
    }

    public final void configure(Module moduleDeclaration) {
        Intrinsics.checkNotNullParameter(moduleDeclaration, "$this$module");
        DatabaseFactory databaseFactory = DatabaseFactory.instance;
        ScopeRegistry.Companion companion = ScopeRegistry.Companion;
        // Both singleton definitions share this kind. The view model uses Kind.Factory instead, so
        // it is not cached.
        Kind singleton = Kind.Singleton;
        // With no qualifier and an empty secondary-type list, the DAO is found only by a get for
        // AccountDao with a null qualifier.
        SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory(new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(AccountDao.class), null, databaseFactory, singleton, CollectionsKt.emptyList()));
        moduleDeclaration.indexPrimaryType(singleInstanceFactory);
        // eager modules prepare the singleton at start
        if (moduleDeclaration.get_createdAtStart()) {
            moduleDeclaration.prepareForCreationAtStart(singleInstanceFactory);
        }
        new Pair(moduleDeclaration, singleInstanceFactory);
        DaoFactory daoFactory = DaoFactory.instance;
        SingleInstanceFactory singleInstanceFactory2 = new SingleInstanceFactory(new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(ReviewStatusRepository2.class), null, daoFactory, singleton, CollectionsKt.emptyList()));
        moduleDeclaration.indexPrimaryType(singleInstanceFactory2);
        // Each singleton gets its own eager check. In a createdAtStart module the repository is
        // therefore built at start as well, pulling the DAO through DaoFactory.
        if (moduleDeclaration.get_createdAtStart()) {
            moduleDeclaration.prepareForCreationAtStart(singleInstanceFactory2);
        }
        new Pair(moduleDeclaration, singleInstanceFactory2);
        DaoViewModelFactory daoViewModelFactory = DaoViewModelFactory.instance;
        // ThemeViewModel skips the eager check, so it is built only on request.
        FactoryInstanceFactory factoryInstanceFactory = new FactoryInstanceFactory(new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(ThemeViewModel.class), null, daoViewModelFactory, Kind.Factory, CollectionsKt.emptyList()));
        moduleDeclaration.indexPrimaryType(factoryInstanceFactory);
        new Pair(moduleDeclaration, factoryInstanceFactory);
    }
}
