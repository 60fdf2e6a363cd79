/*
 * Declares a Koin module that registers a ReviewStatusRepository singleton and an ExportViewModel
 * factory in the root scope. invoke passes the Module being built to defineServices.
 * ExportViewModel, built by PresenterDefinition, depends on the repository registered just before
 * it. That repository, built by RepositoryDefinition, needs a UserReviewStatusDao registered in
 * another loaded module.
 */
package app.di;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.registry.ScopeRegistry;

import app.repository.ReviewStatusRepository;
import app.viewmodel.ExportViewModel;

import kotlin.Pair;
import kotlin.Unit;

import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RepositoryModule extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final RepositoryModule INSTANCE = new RepositoryModule();

    RepositoryModule() {
        super(1);
    }

    @Override
    public Object invoke(Object module) {
        this.defineServices((Module) module);
        return Unit.INSTANCE;
    }

    public final void defineServices(Module $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");

        RepositoryDefinition repositoryDefinition = RepositoryDefinition.INSTANCE;
        ScopeRegistry.Companion qualifiers = ScopeRegistry.Companion;
        StringQualifier qualifier = qualifiers.getRootScopeQualifier();
        Kind kind = Kind.Singleton;
        List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        BeanDefinition def = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(ReviewStatusRepository.class), null, repositoryDefinition, kind, secondaryTypes);
        // There is one repository per container: SingleInstanceFactory keeps the first instance
        // and returns it to every later lookup, including each ExportViewModel build.
        SingleInstanceFactory factory = new SingleInstanceFactory(def);
        $this$module.indexPrimaryType(factory);
        // The repository is built at container start only when the module's createdAtStart flag is
        // set; otherwise it is first built when something asks for it.
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(factory);
        }

        new Pair($this$module, factory);
        // --- PresenterDefinition → ExportViewModel ---
        PresenterDefinition presenterDefinition = PresenterDefinition.INSTANCE;
        BeanDefinition presenterBean = new BeanDefinition(
                qualifiers.getRootScopeQualifier(),
                Reflection.getOrCreateKotlinClass(ExportViewModel.class),
                null,
                presenterDefinition,
                Kind.Factory,
                kotlin.collections.CollectionsKt.emptyList()
        );
        // Factory entries skip the eager step, so a new ExportViewModel is made for each lookup.
        FactoryInstanceFactory presenterFactory = new FactoryInstanceFactory(presenterBean);
        $this$module.indexPrimaryType(presenterFactory);
        new Pair($this$module, presenterFactory);
    }
}
