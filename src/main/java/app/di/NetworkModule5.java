/*
 * Declares the draft-observation chain in the root scope: SeriesSync as a singleton from
 * ClientFactory, DraftObservationRepository as a singleton from ApiRepositoryFactory, and
 * DraftViewModel as a per-request factory from ApiViewModelFactory. Koin calls invoke with the
 * Module under construction, and configure indexes each definition by its primary class. A
 * DraftViewModel request builds the repository once. The repository in turn pulls SeriesSync and a
 * NetworkClient, which has no definition in this module.
 */
package app.di;

import app.dao.SeriesSync;
import app.repository.DraftObservationRepository;
import app.viewmodel.DraftViewModel;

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

public final class NetworkModule5 extends Lambda implements Function1 {
    public static final NetworkModule5 instance = new NetworkModule5();

    NetworkModule5() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        configure((Module) obj);
        return Unit.INSTANCE;
    }

    public final void configure(Module moduleDeclaration) {
        Intrinsics.checkNotNullParameter(moduleDeclaration, "$this$module");
        ClientFactory clientFactory = ClientFactory.instance;
        ScopeRegistry.Companion companion = ScopeRegistry.Companion;
        // This kind is reused for both cached definitions; only DraftViewModel below is a factory.
        Kind singleton = Kind.Singleton;
        SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory(new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(SeriesSync.class), null, clientFactory, singleton, CollectionsKt.emptyList()));
        moduleDeclaration.indexPrimaryType(singleInstanceFactory);
        // eager modules prepare the singleton at start
        if (moduleDeclaration.get_createdAtStart()) {
            moduleDeclaration.prepareForCreationAtStart(singleInstanceFactory);
        }
        new Pair(moduleDeclaration, singleInstanceFactory);
        ApiRepositoryFactory apiRepositoryFactory = ApiRepositoryFactory.instance;
        // SettingsViewModelFactory also requests DraftObservationRepository, so CleanupViewModel
        // instances share this singleton with DraftViewModel.
        SingleInstanceFactory singleInstanceFactory2 = new SingleInstanceFactory(new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(DraftObservationRepository.class), null, apiRepositoryFactory, singleton, CollectionsKt.emptyList()));
        moduleDeclaration.indexPrimaryType(singleInstanceFactory2);
        if (moduleDeclaration.get_createdAtStart()) {
            moduleDeclaration.prepareForCreationAtStart(singleInstanceFactory2);
        }
        new Pair(moduleDeclaration, singleInstanceFactory2);
        ApiViewModelFactory apiViewModelFactory = ApiViewModelFactory.instance;
        // Without an eager check the view model is never built at start. Each get yields a new one
        // wrapping the same repository.
        FactoryInstanceFactory factoryInstanceFactory = new FactoryInstanceFactory(new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(DraftViewModel.class), null, apiViewModelFactory, Kind.Factory, CollectionsKt.emptyList()));
        moduleDeclaration.indexPrimaryType(factoryInstanceFactory);
        new Pair(moduleDeclaration, factoryInstanceFactory);
    }
}
