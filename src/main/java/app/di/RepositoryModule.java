package app.di;

import app.repository.ReviewStatusRepository;
import app.viewmodel.ExportViewModel;

import kotlin.Pair;
import kotlin.Unit;

import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Registers ReviewStatusRepository as a Singleton and ExportViewModel as a Factory.
 * ExportViewModel depends on that repository.
 */
final class RepositoryModule extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final RepositoryModule INSTANCE = new RepositoryModule();

    RepositoryModule() {
        super(1);
    }

    @Override
    public Object invoke(Object module) {
        this.defineServices((s7.a_2) module);
        return Unit.INSTANCE;
    }

    public final void defineServices(s7.a_2 $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");

        RepositoryDefinition repositoryDefinition = RepositoryDefinition.INSTANCE;
        v7.c_2.a_2 qualifiers = v7.c_2.e;
        u7.c_2 qualifier = qualifiers.a();
        o7.d_2 kind = o7.d_2.Singleton;
        List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        o7.a_2 def = new o7.a_2(qualifier, Reflection.getOrCreateKotlinClass(ReviewStatusRepository.class), null, repositoryDefinition, kind, secondaryTypes);
        q7.d_2 factory = new q7.d_2(def);
        $this$module.f(factory);
        if ($this$module.e()) {
            $this$module.g(factory);
        }

        new Pair($this$module, factory);
        // --- PresenterDefinition → ExportViewModel ---
        PresenterDefinition presenterDefinition = PresenterDefinition.INSTANCE;
        // PresenterDefinition looks up the ReviewStatusRepository registered just above, so
        // removing or retyping that entry affects this one too.
        o7.a_2 presenterBean = new o7.a_2(
                qualifiers.a(),
                Reflection.getOrCreateKotlinClass(ExportViewModel.class),
                null,
                presenterDefinition,
                o7.d_2.Factory,
                kotlin.collections.CollectionsKt.emptyList()
        );
        q7.a_2 presenterFactory = new q7.a_2(presenterBean);
        $this$module.f(presenterFactory);
        new Pair($this$module, presenterFactory);
    }
}
